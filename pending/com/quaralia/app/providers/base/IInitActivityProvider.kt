/*
 * Declares the service contract behind the launch screen. An implementation attaches to and
 * detaches from a PageHost. It reports flags that decide what the screen shows: resync only, skip
 * button, splash, permission and update. It also answers whether network, login or global
 * initialization are needed, and it receives the launch activity's lifecycle calls.
 */
package com.quaralia.app.providers.base

import android.os.Bundle
import com.quaralia.app.view.InitActivity
import com.quaralia.core.receiver.EventMessage
import com.quaralia.platform.service.providers.base.ServiceProvider
import com.quaralia.ui.baseactivity.control.PageHost

/**
 * 启动页业务逻辑具体实现者
 */

interface IInitActivityProvider : ServiceProvider {

    /**
     * 绑定activity和control生命周期
     *
     * @param control
     */
    fun attachControl(control: PageHost?)

    /**
     * 解绑activity和control生命周期
     *
     * @param control
     */
    fun detachControl(control: PageHost?)

    /**
     * 上一次同步失败的时候，是否不显示启动页的其他东西，只显示重新同步
     */
    val isInitPending: Boolean

    /**
     * 是否需要Skip按钮
     */
    val isSkipAllowed: Boolean

    /**
     * 是否初始化就绪
     */
    val isInitReady: Boolean

    /**
     * 是否加载splash
     */
    val isSplashShown: Boolean

    /**
     * 是否加载权限
     */
    val isPermissionGranted: Boolean

    /**
     * 是否加载更新版本
     */
    val isUpdateRequired: Boolean

    /**
     * 网络是否连接
     */
    fun isNetworkReady(): Boolean

    /**
     * 是否需要登录
     */
    fun isLoginRequired(): Boolean

    /**
     * 是否需要初始化全局信息
     */
    fun isInitRequired(): Boolean

    /**
     * 注册渠道
     */
    fun registerInitReceiver(activity: InitActivity?, eventMessage: EventMessage?)

    /**
     * 对应activity生命周期方法
     */

    fun onInitStart(activity: InitActivity?)

    /**
     * Every lifecycle hook takes a nullable InitActivity, so implementations must cope with a null
     * activity; the saved state bundle is null on a fresh start.
     */
    fun onInitCreate(activity: InitActivity?, savedInstanceState: Bundle?)

    fun onInitResume(activity: InitActivity?)

    fun onInitPause(activity: InitActivity?)

    fun onInitStop(activity: InitActivity?)

    /**
     * Pairs with onInitCreate as the last hook for the launch activity.
     */
    fun onInitDestroy(activity: InitActivity?)
}
