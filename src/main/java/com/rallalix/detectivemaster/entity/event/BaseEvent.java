/*
 * Root for event objects, each naming itself by a type string.
 */
package com.rallalix.detectivemaster.entity.event;

/**
 * 事件基类
 */
public abstract class BaseEvent {
    protected String type;
    public abstract String getType();
}
