/*
 * Two values for the store's VIP state, open or closed.
 */
package com.example.kingnew.enums;

/**
 * The store's VIP state. VIP is paid: the backend reports CLOSE unless the store bought it.
 */
public enum VipHelper {
    OPEN, CLOSE
}
