package com.amap.api.location;

/**
 * Stand-in for AMap location's client options (a plain stand-in): accepted and not used, since no
 * position is ever taken.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setNeedAddress(boolean needAddress) {
    }
}
