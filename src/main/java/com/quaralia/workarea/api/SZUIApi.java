/*
 * Bridges two web-page UI calls to native Android widgets. A confirm request becomes a
 * ConfirmDialog, and its button taps report back through the callback. A toast request shows a
 * short or long toast. Both read their options from the params JSON, and confirm fails early,
 * showing nothing, when there is no message.
 */
package com.quaralia.workarea.api;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.core.util.text.JsonUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.api.UIApi;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The project's ui overrides: confirm through the project's dialog, toast as a plain toast.
 */
public class SZUIApi extends UIApi {

    @Override
    public void confirm(EJSPageHost jsView, EJSWebView jsWebView, JSONObject params, final Callback callback) {
        String title = params.optString("title");
        String message = params.optString("message");
        // Only the exact string "0" turns cancelling off; a missing key reads as "" and leaves the
        // dialog cancelable.
        boolean cancelable = !"0".equals(params.optString("cancelable"));

        JSONArray buttonArray = params.optJSONArray("buttonLabels");
        if (TextUtils.isEmpty(message)) {
            callback.applyFail(jsView.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }

        final String[] labels = JsonUtil.toStringArray(buttonArray, null);
        String confirmLabel = "";
        String cancelLabel = "";
        // One label fills only the confirm button. Two or more put index 1 on confirm and index 0
        // on cancel and ignore the rest, and none leaves both empty. Example: ["No","Yes"] gives
        // cancel "No" and confirm "Yes".
        if (labels != null) {
            if (labels.length == 1) {
                confirmLabel = labels[0];
            }
            if (labels.length > 1) {
                confirmLabel = labels[1];
                cancelLabel = labels[0];
            }
        }

        // The page's activity must be a FragmentActivity, because the dialog is shown through its
        // support fragment manager; any other activity type fails the cast.
        new ConfirmDialog(title, message, confirmLabel, cancelLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 确定
                Map<String, Object> result = new HashMap<>(1);
                // "which" is the tapped button's index in the label array: 0 when a single label
                // was given, otherwise 1, matching the two-label mapping above.
                result.put("which", labels != null && labels.length == 1 ? 0 : 1);
                callback.applySuccess(result);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 取消
                Map<String, Object> result = new HashMap<>(1);
                result.put("which", 0);
                callback.applySuccess(result);
            }
        }, cancelable).show(((FragmentActivity) jsView.getPageControl().getActivity()).getSupportFragmentManager());
    }

    @Override
    public void toast(EJSPageHost jsView, EJSWebView jsWebView, JSONObject params, final Callback callback) {
        String message = params.optString("message");
        String duration = params.optString("duration");

        // Any duration other than "long", compared ignoring case, gives a short toast, and so does
        // a missing one. Success is reported right after showing, not when the toast ends.
        if ("long".equalsIgnoreCase(duration)) {
            ToastUtil.showLong(message);
        } else {
            ToastUtil.showShort(message);
        }
        callback.applySuccess();
    }

}
