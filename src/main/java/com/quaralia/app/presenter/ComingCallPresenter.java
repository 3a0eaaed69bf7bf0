/*
 * Listens for phone call state changes and, while a call is ringing, shows the caller's contact
 * name and department. In the idle state it starts PhoneService with the idle code in the
 * "phoneState" extra. In the ringing state it runs a one-result contact search for the number
 * through the plugin router. When a contact is found it starts PhoneService with "displayname", a
 * newline and "ouname". Other states do nothing, and exceptions thrown while a state is handled
 * are printed and swallowed.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quaralia.app.service.PhoneService;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 来电时显示联系人姓名和部门
 */
public class ComingCallPresenter extends PhoneStateListener {
    /**
     * Used to start the service and as the dispatch context, including inside the asynchronous
     * search callback.
     */
    private final Context context;

    public ComingCallPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        try {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 空闲状态，未接电话，挂断电话
                    Intent intent = new Intent(context, PhoneService.class);
                    intent.putExtra("phoneState", TelephonyManager.CALL_STATE_IDLE);
                    context.startService(intent);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:// 来电状态，未接电话
                    // Numbers shorter than 11 characters are skipped without a search: "12345" is
                    // ignored, while "12345678901" is searched.
                    if (TextUtils.isEmpty(incomingNumber) || incomingNumber.length() < 11) {
                        return;
                    }

                    Map<String, String> commonParams = new HashMap<>();
                    commonParams.put("method", "searchContactsWithKeyword");
                    commonParams.put("keyword", incomingNumber);
                    commonParams.put("currentpageindex", "1");
                    // Page 1 with page size 1, so at most the first match comes back and is used.
                    commonParams.put("pagesize", "1");
                    PluginRouter.getInstance().dispatch(context, "contact.provider.localOperation", commonParams, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            List<Map<String, String>> contactList = new Gson().fromJson(response.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                            String status = "";
                            if (contactList != null && !contactList.isEmpty()) {
                                // Once a contact is found the text always contains the newline, so
                                // the empty check below only catches a null or empty result list.
                                status = contactList.get(0).get("displayname") + "\n" + contactList.get(0).get("ouname");
                            }
                            if (TextUtils.isEmpty(status)) {
                                return;
                            }
                            PhoneService.startPhoneStateService(context, status, TelephonyManager.CALL_STATE_RINGING);
                        }

                        // A failed search shows nothing.
                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject response) {

                        }
                    });

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
