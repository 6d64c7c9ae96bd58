package com.amap.api.location;

/**
 * Stand-in for AMap location's listener (a plain stand-in): receives the answer of
 * AMapLocationClient.startLocation.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
