/*
 * Generic holder that Gson fills from the server envelope, with a status part and a typed custom
 * payload, and that can be turned back into a JSON tree.
 */
package com.quaralia.core.rxjava.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The server's response envelope: {"status":{"code":1,"text":""},"custom":...}. Code 1 or 200 is
 * success.
 */
public class BaseData<T> {
    private StatusBean status;
    private T custom;

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public T getCustom() {
        return custom;
    }

    public void setCustom(T custom) {
        this.custom = custom;
    }

    /**
     * Gson serializes by reflection, so the field names status and custom become the JSON keys,
     * and under default Gson settings a null custom is left out.
     */
    public JsonObject toJsonObject() {
        return new Gson().toJsonTree(this).getAsJsonObject();
    }

    public static class StatusBean {
        private int code;
        private String text;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
