/*
 * Enum without fields. A constant carries no code string or title, so the constant itself is the
 * whole value, and any mapping from server codes has to compare against these names or switch on
 * them.
 */
package com.common.http;

/**
 * 原生服务类型，由服务器下发的 nativeCode 对应（见 DefineHandler.getNativeType）
 */
public enum NativeType {
    Type_RXBL, Type_XRXBL, Type_KCB, Type_ESSC, Type_SWZL, Type_ZPFW, Type_SLJ, Type_YKT, Type_TYFW, Type_SZXF,
    Type_LXBL, Type_TYBS, Type_djfzx, Type_tg, Type_DGSX, Type_SXRZ, Type_XYZX, Type_XYZX_TXL, Type_XYZX_XYZZ,
    Type_XYZX_XYJZ, Type_XYZX_JZML, Type_XYZX_WYJZ, Type_CJCX, Type_DCWJ, Type_JXZX, Type_ZXKS, Type_KSAP, Type_KJXZ,
    Type_ZXJX, Type_TYZXKS, Type_JWXT, Type_Service_H5,
    /** 未知的 nativeCode：按网页打开 */
    Type_Other
}
