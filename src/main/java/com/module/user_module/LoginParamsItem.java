/*
 * Plain holder of login fields, all public and unvalidated.
 */
package com.module.user_module;

public class LoginParamsItem {
	public String thirdType;

	public String unionid;
	public String userAccount;
	public int userType;
	public String userPassword;
}
