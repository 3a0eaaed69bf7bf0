/*
 * Meizu push receiver. On registration it asks PushRegistrar for an alias and subscribes the push
 * id to it. Pass-through messages are forwarded over EventBus as EventMessage 20481 and
 * notification arrivals as 20482, with the raw string under "content". The app id and key come
 * from the epoint_push_meizu_* resources, falling back to push_meizu_* when those are empty. If
 * the alias request fails, nothing is subscribed and nothing is retried.
 */
package com.quaralia.push.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.push.R;
import com.quaralia.push.util.PushRegistrar;
import com.google.gson.JsonObject;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.tencent.android.mzpush.MZPushMessageReceiver;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/* *
 * @类介绍:魅族推送接收
 */
public class MeiZuReceiver extends MZPushMessageReceiver {
    // 获取到pushid后,取得别名并订阅
    @Override
    public void onRegister(Context context, String pushid) {
        // The SDK's own handling runs first, then the alias request starts.
        super.onRegister(context, pushid);
        // The alias arrives asynchronously, so the subscription happens later, inside this
        // callback.
        PushRegistrar.request(context, new ResponseCallback<String>() {
            @Override
            public void onResponse(String alias) {
                // Each ternary picks the epoint_push_meizu resource when it is non-empty and
                // otherwise the push_meizu one; the pushid is the value passed into onRegister.
                PushManager.subScribeAlias(context, TextUtils.isEmpty(context.getString(R.string.epoint_push_meizu_appid))? context.getString(R.string.push_meizu_appid): context.getString(R.string.epoint_push_meizu_appid), TextUtils.isEmpty(context.getString(R.string.epoint_push_meizu_appkey))? context.getString(R.string.push_meizu_appkey): context.getString(R.string.epoint_push_meizu_appkey), pushid, alias);
            }

            @Override
            public void onFailure(int requestCode, String error, JsonObject response) {
            }
        });
    }

    // 透传消息,以事件形式转发
    @Override
    public void onMessage(Context context, String message) {
        super.onMessage(context, message);
        // Code 20481 marks pass-through payloads, the same code the Xiaomi and Huawei handlers
        // use, so subscribers get one event type whatever the vendor.
        EventMessage eventMessage = new EventMessage(20481);
        Map<String, Object> map = new HashMap<>();
        map.put("content", message);
        eventMessage.data = map;
        EventBus.getDefault().post(eventMessage);
    }

    // 注册状态回调,订阅别名并打开推送开关
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        super.onRegisterStatus(context, registerStatus);
        // This repeats the alias flow from onRegister, but takes the push id from the status
        // object.
        PushRegistrar.request(context, new ResponseCallback<String>() {
            @Override
            public void onResponse(String alias) {
                PushManager.subScribeAlias(context, TextUtils.isEmpty(context.getString(R.string.epoint_push_meizu_appid))? context.getString(R.string.push_meizu_appid): context.getString(R.string.epoint_push_meizu_appid), TextUtils.isEmpty(context.getString(R.string.epoint_push_meizu_appkey))? context.getString(R.string.push_meizu_appkey): context.getString(R.string.epoint_push_meizu_appkey), registerStatus.getPushId(), alias);
                // After subscribing the alias, push is switched on with the same id and key
                // fallback and the same push id.
                PushManager.switchPush(context, TextUtils.isEmpty(context.getString(R.string.epoint_push_meizu_appid))? context.getString(R.string.push_meizu_appid): context.getString(R.string.epoint_push_meizu_appid),
                        TextUtils.isEmpty(context.getString(R.string.epoint_push_meizu_appkey))? context.getString(R.string.push_meizu_appkey): context.getString(R.string.epoint_push_meizu_appkey),
                        registerStatus.getPushId(),
                        0,
                        true);
            }

            @Override
            public void onFailure(int requestCode, String error, JsonObject response) {
            }
        });
    }

    // 应用接受到消息回调
    @Override
    public void onNotifyMessageArrived(Context context, String message) {
        super.onNotifyMessageArrived(context, message);
        // Code 20482 marks notification arrivals, separate from the pass-through code.
        EventMessage eventMessage = new EventMessage(20482);
        Map<String, Object> map = new HashMap<>();
        map.put("content", message);
        eventMessage.data = map;
        EventBus.getDefault().post(eventMessage);
    }
}
