/*
 * A single-method callback that hands back a result of any type, which the receiver must cast.
 */
package com.example.kingnew.service;

public interface ResultCallback {
    void onResult(Object result);
}
