/*
 * Home menu codes returned by Definds.getMenuCodeType, with MenuCodeEnum_UnKnown as the fallback.
 */
package com.module.campus_module.mode;

/**
 * 首页菜单栏目定义
 */
public enum MenuCodeEnum {
	MenuCodeType_Campus,
	MenuCodeType_Profession,
	MenuCodeType_Traffic,
	MenuCodeType_Figure,
	MenuCodeType_Activity,
	MenuCodeType_Donate,
	MenuCodeType_Trace,
	MenuCodeEnum_UnKnown,
}
