package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's SHARE_MEDIA (a plain stand-in): the share platforms the app names.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
