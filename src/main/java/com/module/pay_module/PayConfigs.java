/*
 * Integer codes for where a payment comes from. They are passed as the "pay_type" extra and
 * matched in InThePaymentActivity's switches to choose the request and the success event. Each
 * value must stay unique, because most of them are case labels in the same switch.
 */
package com.module.pay_module;

public class PayConfigs {

	/**
	 * -------------这里定义的是支付的来源-------- 实现操作
	 * 付款的通用  如果是新的功能请添加新的 常量
	 */

	// 通用企业/个人工单支付服务费
	public static final int PAY_TYPE_CORPOR = 1;

	// 通用团购支付
	public static final int PAY_TYPE_GROUP_BUYING = 2;

	// 通用社区便民和校园生活 -生活服务-支付中心跳转
	public static final int PAY_TYPE_COMMON_SERVICE = 3;

	// 通用-支付中心-水电费费用详情
	public static final int PAY_TYPE_COST_DETAIL = 4;

	// 通用-社区便民-水电气缴费
	public static final int PAY_TYPE_COMMON_WORKS = 5;

	// 通用-开车总动员支付服务费
	public static final int PAY_TYPE_ONE_CAR_SOLUTION = 6;
    //校友捐款
    public static final int PAY_TYPE_Alumnus_Donation =101;
	// 商城订单（商品）支付
	public static final int PAY_TYPE_GOODS_CITY_DEAL = 7;
	public static final int PAY_TYPE_GOODS_CITY_ORDER = 8;
	/**
	 * InThePaymentActivity matches 9 and 10 as literals, so changing these values does not change
	 * those cases.
	 */
	public static final int PAY_TYPE_GOODS_WATER_FEE = 9;
	public static final int PAY_TYPE_GOODS_SCHOOL_FEE = 10;
	public static final int PAY_TYPE_GOODS_THIRD_SERVICE = 11;
	// 校园网
	public static final int PAY_TYPE_CAMPUS_NET = 12;

	//新离校刷卡
	public static final int  PAY_TYPE_New_Leave=886;

}
