/*
 * Integer codes for user kinds; the teacher screen sends Teacher as userType.
 */
package com.module.user_module.register;

public class UserType {
    public static final int Student = 1;
    public static final int Teacher = 2;
    public static final int Parent = 3;
    public static final int Company = 4;
}
