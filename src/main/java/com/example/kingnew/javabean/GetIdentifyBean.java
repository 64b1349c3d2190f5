/*
 * No constructor or setters exist, so name and idCardNo are only ever set by code that writes the
 * fields directly.
 */
package com.example.kingnew.javabean;

/**
 * The identity read from an uploaded ID-card image.
 */
public class GetIdentifyBean {
    private String name;
    private String idCardNo;

    public String getName() {
        return name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }
}
