package com.quaralia.core.receiver;

import java.util.Map;

/**
 * EventBus payload: an event code and an optional map of data. Callers read the code as type, code
 * or what, and the map as data, params or extras; the constructors set each name.
 */
public class EventMessage {
    public int type;
    public int code;
    public int what;
    public Map<String, Object> data;
    public Map<String, Object> params;
    public Map<String, Object> extras;

    public EventMessage(int type) {
        this(type, null);
    }

    public EventMessage(int type, Map<String, Object> data) {
        this.type = type;
        this.code = type;
        this.what = type;
        this.data = data;
        this.params = data;
        this.extras = data;
    }
}
