/*
 * Turns push SDK callbacks into app-level signals. A pass-through text message is repackaged as
 * one JSON string and broadcast only to this app's own package under a fixed action. A shown
 * notification posts EventMessage(4098) on the default EventBus, the same event that follows each
 * text broadcast. Account, attribute, tag and registration result callbacks are empty overrides,
 * so those results are dropped here.
 */
package com.quaralia.push.tpnspush.receiver

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.quaralia.core.receiver.EventMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonParser
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import org.greenrobot.eventbus.EventBus

class XinGeReceiver : XGPushBaseReceiver() {

    override fun onTextMessage(context: Context, message: XGPushTextMessage) {
        var intent = Intent("com.quaralia.pushplugin.PUSH_MESSAGE")
        // Setting the package limits delivery to receivers inside this app, so other installed
        // apps do not get the push payload.
        intent.setPackage(context.packageName)
        val dataObj = JsonObject()
        dataObj.addProperty("title", message.title)
        dataObj.addProperty("content", message.content)
        // customContent is parsed so it is nested as JSON rather than as a quoted string; text that
        // is not valid JSON is kept as a string. A null value becomes JSON null.
        dataObj.add(
            "customContent",
            if (message.customContent == null) null else try {
                JsonParser().parse(message.customContent)
            } catch (e: JsonParseException) {
                JsonPrimitive(message.customContent)
            }
        )
        // For title "Hi", content "Body" and customContent "{\"id\":7}", the extra holds
        // {"title":"Hi","content":"Body","customContent":{"id":7}}.
        intent.putExtra("PushMessage", dataObj.toString())
        context.sendBroadcast(intent)
        // Posted after the broadcast has been sent. Subscribers get the same code as for a shown
        // notification, so they cannot tell the two events apart by the code alone.
        EventBus.getDefault().post(EventMessage(4098))
    }

    override fun onNotificationClickedResult(context: Context, xgPushClickedResult: XGPushClickedResult) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onNotificationShowedResult(context: Context, xgPushShowedResult: XGPushShowedResult) {
        EventBus.getDefault().post(EventMessage(4098))
    }

    override fun onDeleteAccountResult(context: Context, i: Int, s: String) {
    }

    override fun onDeleteAttributeResult(context: Context, i: Int, s: String) {
    }

    override fun onDeleteTagResult(context: Context, i: Int, tagName: String) {
    }

    override fun onQueryTagsResult(context: Context, i: Int, s: String, s1: String) {
    }

    override fun onRegisterResult(context: Context, i: Int, message: XGPushRegisterResult) {
    }

    override fun onSetAccountResult(context: Context, i: Int, s: String) {
    }

    override fun onSetAttributeResult(context: Context, i: Int, s: String) {
    }

    override fun onSetTagResult(context: Context, i: Int, tagName: String) {
    }

    override fun onUnregisterResult(context: Context, i: Int) {
    }
}
