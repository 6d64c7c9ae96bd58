package com.umeng.socialize;

/**
 * Stand-in for Umeng share's PlatformConfig (a plain stand-in: the share service is not
 * rebuilt). The platform keys are not used.
 */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
