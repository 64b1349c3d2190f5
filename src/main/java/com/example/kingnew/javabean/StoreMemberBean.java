/*
 * Read-only id and name of one staff member; it is Serializable, so it can be passed whole with
 * Java serialization.
 */
package com.example.kingnew.javabean;

import java.io.Serializable;

/**
 * A member of the store's staff, as the staff list returns it.
 */
public class StoreMemberBean implements Serializable {
    private String userId;
    private String name;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
