/*
 * The text is final and set once. Match it against the MessageCollectUtil constants with equals,
 * since only its content identifies the event.
 */
package com.example.kingnew.javabean;

/**
 * An EventBus message: a text naming what changed (see MessageCollectUtil).
 */
public class MessageEvent {
    private final String msg;

    public MessageEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
