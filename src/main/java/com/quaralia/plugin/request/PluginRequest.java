/*
 * A mutable request holding a route made of domain, provider and action, a string map of data and
 * an optional one-shot payload, with fluent setters and a JSON rendering. obtain hands out one of
 * 64 preallocated objects. It picks a slot with an atomic counter and claims it with an atomic
 * flag, falling back to a new object when claims keep colliding.
 */
package com.quaralia.plugin.request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PluginRequest {
    private Object payload;
    private String domain;
    private String provider;
    private String action;
    private Map<String, String> data;

    /**
     * True means the pooled object is free; obtainPooled claims it by flipping the flag to false
     * atomically, so two threads cannot take the same slot.
     */
    private AtomicBoolean inUse = new AtomicBoolean(true);

    private PluginRequest() {
        domain = "";
        provider = "";
        action = "";
        data = new HashMap<>();
    }

    /**
     * 获取请求领域
     *
     * @return domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * 获取请求提供商
     *
     * @return provider
     */
    public String getProvider() {
        return provider;
    }

    /**
     * 获取请求动作
     *
     * @return action
     */
    public String getAction() {
        return action;
    }

    /**
     * 获取请求数据
     *
     * @return dataMap
     */
    public Map<String, String> getData() {
        return data;
    }

    /**
     * 获取请求路由
     */
    public String getRoute() {
        // Joins the three parts with dots, so domain ccim, provider provider and action
        // localOperation give ccim.provider.localOperation; empty parts still leave their dots.
        return domain + "." + provider + "." + action;
    }

    /**
     * 获取携带的自定义参数(获取参数后将会自动置空)
     *
     * @return payload
     */
    public Object takePayload() {
        // Only the first caller after setPayload receives the object; later calls return null.
        Object target = payload;
        payload = null;
        return target;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("domain", domain);
            jsonObject.put("provider", provider);
            jsonObject.put("action", action);
            // This inner catch keeps domain, provider and action in the output if the data map
            // cannot be serialized, for example after setData(null). In that case the string {} is
            // written instead of an object.
            try {
                JSONObject dataJsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    dataJsonObject.put(entry.getKey(), entry.getValue());
                }
                jsonObject.put("data", dataJsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                jsonObject.put("data", "{}");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 设置请求领域
     */
    public PluginRequest setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    /**
     * 设置请求提供商
     */
    public PluginRequest setProvider(String provider) {
        this.provider = provider;
        return this;
    }

    /**
     * 设置请求动作
     */
    public PluginRequest setAction(String action) {
        this.action = action;
        return this;
    }

    /**
     * 设置请求数据
     */
    public PluginRequest setData(Map<String, String> data) {
        this.data = data;
        return this;
    }

    /**
     * 设置自定义参数
     */
    public PluginRequest setPayload(Object payload) {
        this.payload = payload;
        return this;
    }

    private static AtomicInteger sCounter = new AtomicInteger(0);
    /**
     * The length must stay a power of two, because the slot index is taken with a bit mask of
     * length minus one.
     */
    private static volatile PluginRequest[] pool = new PluginRequest[64];

    static {
        // Every slot is filled up front, so obtainPooled never reads a null entry.
        for (int i = 0; i < pool.length; i++) {
            pool[i] = new PluginRequest();
        }
    }

    public static PluginRequest obtain() {
        return obtainPooled(0);
    }

    // 从对象池中取实例，多次冲突后新建实例
    private static PluginRequest obtainPooled(int retryCount) {
        int count = sCounter.getAndIncrement();
        // Keeps the counter small: past 1000 it is reset to zero if no other thread has moved it,
        // and past 2000 it is reset unconditionally.
        if (count > 1000) {
            sCounter.compareAndSet(count, 0);
            if (count > 2000) {
                sCounter.set(0);
            }
        }
        // With 64 slots the mask is 63, so a count of 130 picks slot 130 & 63 = 2.
        int index = count & (pool.length - 1);
        PluginRequest request = pool[index];
        if (request.inUse.compareAndSet(true, false)) {
            return request;
        }
        // Allows up to five retries, six attempts in all, each taking the next counter value.
        // After that a fresh unpooled instance is returned, with its flag still true.
        if (retryCount < 5) {
            return obtainPooled(retryCount + 1);
        }
        return new PluginRequest();
    }

}
