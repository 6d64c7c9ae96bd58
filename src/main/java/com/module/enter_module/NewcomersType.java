/*
 * Declares an enum of sixteen newcomer-process step types; it holds only constants, the last being
 * Type_Unknown.
 */
package com.module.enter_module;

/**
 * 新生必修流程的类型
 */

public enum NewcomersType {
    Type_ZDY_008,
    Type_ZDY_012,
    Type_GD_004,
    Type_ZDY_001,
    Type_ZDY_014,
    Type_ZDY_015,
    Type_GD_003,
    Type_ZDY_025,
    Type_GD_002,
    Type_ZDY_023,
    Type_ZDY_026,
    Type_HS_001,
    Type_HS_003,
    Type_HS_002,
    Type_HSEJ_001,
    Type_Unknown

}
