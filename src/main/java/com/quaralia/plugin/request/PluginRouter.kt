/*
 * Singleton registry that maps "domain.provider" keys to PluginBase providers and runs their
 * actions. Every dispatch and invoke overload that carries a path or plugin, provider and action
 * parts builds a PluginRequest and ends in dispatch(context, routerRequest, callback). That method
 * looks up the provider and its action and invokes it, with the request's payload when one is set.
 * Providers must be registered before a route to them is dispatched; otherwise the call gets an
 * ErrorAction.
 */
package com.quaralia.plugin.request

import android.content.Context
import com.quaralia.core.net.ResponseCallback
import com.quaralia.plugin.ErrorAction
import com.quaralia.plugin.PluginAction
import com.quaralia.plugin.PluginBase
import com.google.gson.JsonObject

class PluginRouter private constructor() {

    private val providers = HashMap<String, PluginBase>()

    /**
     * Holder object, so the router is created when first requested through getInstance or
     * instance.
     */
    private object RouterHolder {
        val router = PluginRouter()
    }

    companion object {
        @JvmStatic
        fun getInstance(): PluginRouter {
            return RouterHolder.router
        }

        /** Kotlin callers' name for [getInstance]. */
        @get:JvmName("instance")
        val instance: PluginRouter
            get() = RouterHolder.router
    }

    /**
     * 注册节点
     * @param pluginName 注册节点所属应用插件的域名
     * @param providerName 节点名称
     * @param provider 节点实例
     */
    fun register(pluginName: String, providerName: String, provider: PluginBase) {
        // The key must match the domain + "." + provider lookup in resolveAction. Registering
        // again under the same key replaces the earlier provider.
        providers["$pluginName.$providerName"] = provider
    }

    /** Plugin ApplicationLogic classes register their provider under these names too. */
    fun registerProvider(pluginName: String, providerName: String, provider: PluginBase) =
        register(pluginName, providerName, provider)

    fun registerPlugin(pluginName: String, providerName: String, provider: PluginBase) =
        register(pluginName, providerName, provider)

    /**
     * Despite its name, this three-argument dispatch registers a provider; it does not route a
     * call.
     */
    fun dispatch(pluginName: String, providerName: String, provider: PluginBase) =
        register(pluginName, providerName, provider)

    /** The same call as [dispatch] by route path, under the names other callers use. */
    fun dispatchRoute(context: Context?, path: String,
                      data: Map<String, String>?, callback: ResponseCallback<JsonObject>?) =
        dispatch(context, path, data, callback)

    fun invoke(context: Context?, path: String,
               data: Map<String, String>?, callback: ResponseCallback<JsonObject>?) =
        dispatch(context, path, data, callback)

    fun invoke(context: Context?, plugin: String?, provider: String?, action: String?,
               data: Map<String, String>?, callback: ResponseCallback<JsonObject>?) =
        dispatch(context, plugin, provider, action, data, callback)

    /**
     * 回调式插件调用
     * @param path 插件路由路径
     * @param data 可选参数
     * @param callback 回调
     */
    fun dispatch(context: Context?, path: String,
                 data: Map<String, String>?, callback: ResponseCallback<JsonObject>?) {
        // Expects "domain.provider.action"; split takes "." literally, so "a.b.c" gives three
        // parts and any fourth part is ignored. With fewer than three parts, neither the route nor
        // the data is set here.
        val args = path.split(".")
        val routerRequest = PluginRequest.obtain()
        if (args.size > 2) {
            routerRequest.setDomain(args[0]).setProvider(args[1]).setAction(args[2])
            routerRequest.setData(data)
        }
        dispatch(context, routerRequest, callback)
    }

    /**
     * 带参回调式插件调用
     * @param path 插件路由路径
     * @param bean 可选参数
     * @param callback 回调
     */
    fun <T> dispatch(context: Context?, path: String,
                     bean: T, callback: ResponseCallback<JsonObject>?) {
        val args = path.split(".")
        val routerRequest = PluginRequest.obtain()
        if (args.size > 2) {
            routerRequest
                .setDomain(args[0])
                .setProvider(args[1])
                .setAction(args[2])
            // The bean becomes the request's payload, which makes the final dispatch pick the
            // payload form of invoke.
            routerRequest.setPayload(bean)
        }
        dispatch(context, routerRequest, callback)
    }

    /**
     * 无参数回调式插件调用
     * @param plugin 插件域名
     * @param provider 插件提供者名称
     * @param action 插件行为
     * @param callback 回调函数
     */
    fun dispatch(context: Context?, plugin: String?, provider: String?,
                 action: String?, callback: ResponseCallback<JsonObject>?) {
        // No data is set, so the action gets an empty map unless the obtained request already
        // holds data.
        val routerRequest = PluginRequest.obtain()
        routerRequest.setDomain(plugin).setProvider(provider).setAction(action)
        dispatch(context, routerRequest, callback)
    }

    /**
     * 基于参数的插件调用
     * @param plugin 插件域名
     * @param provider 插件提供者
     * @param action 插件行为
     * @param data 参数
     * @param callback 回调函数
     */
    fun dispatch(context: Context?, plugin: String?, provider: String?, action: String?,
                 data: Map<String, String>?, callback: ResponseCallback<JsonObject>?) {
        val routerRequest = PluginRequest.obtain()
        routerRequest
            .setDomain(plugin)
            .setProvider(provider)
            .setAction(action)
            .setData(data)
        dispatch(context, routerRequest, callback)
    }

    /**
     * 回调式插件调用
     * @param context android 上下文对象
     * @param routerRequest 路由请求对象
     * @param callback 回调函数
     */
    fun dispatch(context: Context?,
                 routerRequest: PluginRequest, callback: ResponseCallback<JsonObject>?) {
        // The payload is taken before the action is chosen; a non-null payload selects the
        // four-argument invoke, and the data map is passed as well.
        val payload = routerRequest.takePayload()
        // Copies the request's data, giving the action a non-null map (empty when the request has
        // none) whose changes don't reach the request.
        val mData: Map<String, String> = HashMap(routerRequest.data ?: emptyMap<String, String>())
        // Called outside the try, so an exception thrown while resolving is not turned into
        // onFailure.
        val action = resolveAction(routerRequest)
        try {
            // 有body优先body
            if (payload == null) {
                action.invoke(context, mData, callback)
            } else {
                action.invoke(context, mData, payload, callback)
            }
        } catch (e: Exception) {
            // Any Exception from the action is reported as code -1 with an empty message and no
            // data. With a null callback, nothing is reported.
            callback?.onFailure(-1, "", null)
        }
    }

    /**
     * Looks up the provider under the key register builds, then asks it for the action. A missing
     * provider or action both return an ErrorAction with code -1 naming the route, so dispatch
     * always has an action to invoke.
     */
    private fun resolveAction(routerRequest: PluginRequest): PluginAction {
        val provider = providers[routerRequest.domain + "." + routerRequest.provider]
        if (provider != null) {
            val func = provider.findAction(routerRequest.action)
            if (func != null) {
                return func
            }
        }
        return ErrorAction(-1, "组件API[" + routerRequest.getRoute() + "]未找到")
    }

}
