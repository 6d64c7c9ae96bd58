package com.amap.api.location;

/**
 * Stand-in for AMap location's AMapLocation (a plain stand-in: there is no location service). It
 * only carries a location error: no position, no address.
 */
public class AMapLocation {
    private final int mErrorCode;
    private final String mErrorInfo;

    AMapLocation(int errorCode, String errorInfo) {
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getAoiName() {
        return "";
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }
}
