/*
 * Immutable holder: all three values are set once in the constructor, and only type and ext are
 * readable.
 */
package com.elmevia.model;

/**
 * 通过EventBus发送的消息。type 2为登录状态变化，ext为true表示已退出登录，false表示已登录。
 */
public class EventMessage {
    private Object data;
    private int type;
    private Object ext;

    public EventMessage(Object data, int type, Object ext) {
        this.data = data;
        this.type = type;
        this.ext = ext;
    }

    public int getType() {
        return type;
    }

    public Object getExt() {
        return ext;
    }
}
