package com.example.kingnew.javabean;

/**
 * A chain company row of ChainCompanyView; no member is read yet.
 */
public class ChainCompanyBean {
}
