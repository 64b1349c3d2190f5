package com.example.kingnew.javabean;

/**
 * A collection detail row of CollecDetailView; no member is read yet.
 */
public class CollecDetailBean {
}
