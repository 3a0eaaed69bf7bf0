package com.quaralia.plugin;

import android.content.Context;

import io.reactivex.Observable;

import com.quaralia.core.net.ResponseCallback;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 插件行为抽象基类;<br/>
 * 所有的插件方法需在该类中进行继承实现;
 */
@Deprecated
public abstract class PluginAction {

    public PluginAction() {
    }

    /**
     * 组件执行方法，不带参数。
     *
     * @param context  上下文
     * @param config   配置
     * @param callback 操作返回
     */
    public abstract void invoke(Context context, Map<String, String> config,
                                ResponseCallback<JsonObject> callback);

    /**
     * 组件执行方法，带参数，默认返回未实现的错误
     *
     * @param context  上下文
     * @param config   配置
     * @param data     参数
     * @param callback 操作返回
     */
    public void invoke(Context context, Map<String, String> config, Object data,
                       ResponseCallback<JsonObject> callback) {
        // Unless a subclass overrides it, the overload with data always fails with code 0. A null
        // callback means the failure is silently dropped.
        if (callback != null) {
            callback.onFailure(0, "该方法未被组件实现", null);
        }

    }

    /**
     * 用于rxjava的组件执行方法，不带参数。
     *
     * @param context 上下文
     * @param config  配置
     * @return Observable
     */
    public Observable<JsonObject> rxInvoke(Context context, Map<String, String> config) {
        // The rx and sync variants return null by default, so callers must handle null when a
        // subclass does not override them.
        return null;
    }

    /**
     * 用于rxjava的组件执行方法，带参数，默认返回null
     *
     * @param context 上下文
     * @param config  配置
     * @param data    参数
     * @return Observable
     */
    public Observable<JsonObject> rxInvoke(Context context, Map<String, String> config, Object data) {
        return null;
    }

    public JsonObject syncInvoke(Context context, Map<String, String> config) {
        return null;
    }

    public JsonObject syncInvoke(Context context, Map<String, String> config, Object data) {
        return null;
    }

    /**
     * 检查方法参数
     *
     * @param data     参数
     * @param callback 返回
     * @return true：参数ok，false：参数错误
     */
    public boolean checkNotNull(Object data, ResponseCallback callback) {

        // A null data value is reported through dataError with code -1 before false is returned.
        // Callers should stop on false, because the callback has already been told.
        if (data == null) {
            dataError(callback);
            return false;
        }
        return true;
    }

    public void dataError(ResponseCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "参数错误", null);
        }
    }

    /**
     * 行为验证方法<br/>
     * 适用与web访问本地方法的情况<br/>
     * 校验方法的鉴权、拦截等操作，若该方法未做特殊需求，默认可以调用
     *
     * @return true:验证通过  false:不通过
     */
    public boolean ejsVaild() {
        // Every action passes by default; a subclass overrides this to refuse web calls.
        return true;
    }
}
