/*
 * A phone book record whose id, name and phone are set only in the constructor and are not exposed
 * by any getter.
 */
package com.module.alumni_module.entity;

/**
 * 电话本的一条(PhoneBookActivity 的示例数据)
 */
public class PhoneBook {

    private int id;
    private String name;
    private String phone;

    public PhoneBook(int id, String name, String phone) {
        this.id = id;
        this.name = name;
        this.phone = phone;
    }
}
