/*
 * Keep each text unique, since an event is told apart only by its text.
 */
package com.example.kingnew.model;

/**
 * The texts of the app's EventBus MessageEvents.
 */
public class MessageCollectUtil {
    public static final String UPDATE_GOODSOUT_RETURN_LIST = "update_goodsout_return_list";
}
