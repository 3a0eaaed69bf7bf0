/*
 * Implements the push provider on the Tencent XGPush SDK with vendor channels. init must run first
 * because it stores the Context that every other method reads; registerPush, setDebug and
 * createOppoChannels do nothing until then. Unregistering with flag false clears pushEnabled until
 * the SDK replies. While it is cleared, registerPush re-posts itself on a Handler every 5 seconds.
 * Registration configures Xiaomi, Meizu and OPPO keys from string resources before calling the
 * SDK.
 */
package com.quaralia.push.tpnspush

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import com.quaralia.push.vendor.RomChecker
import com.meizu.cloud.pushsdk.PushManager
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.xiaomi.mipush.sdk.MiPushClient

/**
 * 推送管理实现类
 *
 */
open class TpnsPushManagerImpl : IPushManagerProvider {
    private var pushEnabled = true
    /**
     * Null until init; bindAlias and unregisterPush pass it to the SDK even when it is null.
     */
    private var context: Context? = null
    // Retries a delayed registration while an unregister is still in progress
    @SuppressLint("HandlerLeak")
    private val messageHandler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            // obj is always the callback stored by registerPush. Re-entering registerPush checks
            // pushEnabled again and may defer once more.
            registerPush(message.obj as (PushResultBean) -> Unit)
        }
    }

    override fun init(context: Context) {
        this.context = context
        // Only the exact resource value "0" turns off pulling up other apps; any other value
        // leaves the SDK setting untouched.
        if (TextUtils.equals("0", context.getString(R.string.xg_enable_pullupotherapp))) {
            XGPushConfig.enablePullUpOtherApp(context, false)
        }
        // Runs after the context is stored, because createOppoChannels reads it.
        if (RomChecker.isOppo()) {
            createOppoChannels()
        }
    }

    override fun setDebug(value: Boolean) {
        context?.let {
            XGPushConfig.enableDebug(it, value)
            XGPushConfig.setHuaweiDebug(value)
        }
    }

    override fun registerPush(result: (PushResultBean) -> Unit) {
        context?.run {
            if (!pushEnabled) {
                // A new Message has what = 0, which matches removeMessages(0, result) below.
                val message = Message()
                message.obj = result
                // Delay in milliseconds: a pending unregister is checked again after 5 seconds.
                messageHandler.sendMessageDelayed(message, 5000)
                return
            }
            // Discards queued retries that carry this same callback; retries deferred by other
            // calls stay queued.
            messageHandler.removeMessages(0, result)
            XGPushConfig.enableOtherPush(this, true)
            XGPushConfig.enableAutoStart(this, true)
            XGPushConfig.setMiPushAppId(this, getString(R.string.epoint_push_xiaomi_appid))
            XGPushConfig.setMiPushAppKey(this, getString(R.string.epoint_push_xiaomi_appkey))
            XGPushConfig.setMzPushAppId(this, getString(R.string.epoint_push_meizu_appid))
            XGPushConfig.setMzPushAppKey(this, getString(R.string.epoint_push_meizu_appkey))
            XGPushConfig.setOppoPushAppId(this, getString(R.string.epoint_push_oppo_appkey))
            XGPushConfig.setOppoPushAppKey(this, getString(R.string.epoint_push_oppo_appsecret))
            // Registers through the application context. ResultCallback delivers the outcome to
            // the callback on the main thread.
            XGPushManager.registerPush(applicationContext, ResultCallback(result, this))
        }
    }

    override fun unregisterPush(flag: Boolean?) {
        // Only an explicit false unregisters; true or null does nothing.
        if (flag == false) {
            pushEnabled = false
            XGPushManager.unregisterPush(context, object : XGIOperateCallback {
                override fun onSuccess(data: Any, flag: Int) {
                    // Both replies set the flag again, so a failed unregister still releases
                    // deferred registrations.
                    pushEnabled = true
                }

                override fun onFail(data: Any, errCode: Int, msg: String) {
                    pushEnabled = true
                }
            })
        }
    }

    override fun bindAlias(token: String, imei: String) {
        // On Xiaomi the alias is set from imei alone. On Meizu imei is subscribed as an alias with
        // the token and app credentials. Other ROMs bind nothing.
        if (RomChecker.isXiaomi()) {
            MiPushClient.setAlias(context, imei, null)
        } else if (RomChecker.isMeizu()) {
            PushManager.subScribeAlias(context, context?.getString(R.string.epoint_push_meizu_appid), context?.getString(R.string.epoint_push_meizu_appkey), token, imei)
        }
    }

    fun createOppoChannels() {
        context?.run {
            val idArr = getString(R.string.epoint_push_oppo_channel_id)
            if (idArr.isNotBlank()) {
                // Ids and names pair by position. For example, ids "a;b;c" with names "A;B" give
                // channels a/A and b/B, and c gets the default name.
                val channelIds = idArr.split(";")
                val channelNames = getString(R.string.epoint_push_oppo_channel_name).split(";")
                channelIds.forEachIndexed { index, s ->
                    if (s.isNotBlank()) {
                        val name = if (index < channelNames.size) channelNames[index] else "默认分类"
                        XGPushManager.createNotificationChannel(applicationContext, s, name, true, true, true, null);
                    }
                }

            }
        }
    }
}
