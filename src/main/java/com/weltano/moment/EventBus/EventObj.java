/*
 * Event payload with one message string, set once in the constructor; there is no setter.
 */
package com.weltano.moment.EventBus;

/**
 * 携带一段文字的事件内容
 */
public class EventObj {
    private String message;

    public EventObj(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
