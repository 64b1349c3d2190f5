/*
 * Bundles one recipient's name, id, account and phone. All four are fixed by the constructor,
 * since there are no setters. It implements Serializable, so it can be written whole with Java
 * serialization.
 */
package com.example.kingnew.javabean;

import java.io.Serializable;

/**
 * A message recipient: the customer's name, id, account (debt when positive) and phone.
 */
public class CustomerSimpleBean implements Serializable {
    private String name;
    private String id;
    private String account;
    private String phone;

    public CustomerSimpleBean(String name, String id, String account, String phone) {
        this.name = name;
        this.id = id;
        this.account = account;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }
}
