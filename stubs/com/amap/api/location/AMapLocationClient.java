package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap location's AMapLocationClient (a plain stand-in: there is no location
 * service). startLocation answers the listener, on the main thread, with a location error.
 */
public class AMapLocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private boolean mStarted;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStarted && mListener != null) {
                    mListener.onLocationChanged(new AMapLocation(-1, "定位服务不可用"));
                }
            }
        });
    }

    public void stopLocation() {
        mStarted = false;
    }
}
