package com.solnevik.union.base;

/**
 * EventBus event posted between screens: a type code and optional data (an Integer, a String
 * or a bean, as the type requires).
 */
public class EventMessage {

    /**
     * One field behind both setters and both getters, so a type set either way reads back from
     * getType and getCode.
     */
    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Same value as getType; some subscribers read the type under this name.
     */
    public int getCode() {
        return type;
    }

    /**
     * Same as setType.
     */
    public void setEventType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
