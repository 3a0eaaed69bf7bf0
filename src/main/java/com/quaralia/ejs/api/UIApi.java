/*
 * Exposes native UI operations to JavaScript under the module name "ui". callMethod routes each
 * call by its method-name string to one handler, and provideMethodNames returns that same set of
 * names. Each handler reads its arguments from the JSON object with opt getters, so a missing key
 * gives a default instead of an exception. It then drives native UI through the page host
 * (snackbars, dialogs, pickers, menus, popups) and answers through the Callback, often with a map
 * holding a "which" index. Pull-to-refresh keeps the callback's port in a page parameter between
 * the enable and disable calls; the class itself keeps no other state.
 */
package com.quaralia.ejs.api;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.text.DateFormatUtils;
import com.quaralia.core.util.text.JsonUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.popup.ArcPopupDialog;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.Snackbars;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.ui.widget.dialog.MessageDialogFragment;
import com.quaralia.ui.widget.popmenu.ActionSheet;
import com.quaralia.ui.widget.popmenu.single_choice.SingleChoiceMenu;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless handler: every method works only on the host, web view, parameters and callback it is
 * given, so one instance can serve any number of pages.
 */
public class UIApi implements IBridgeImpl {

    /**
     * Static and not final, so any code with access can reassign the value "ui" at runtime.
     */
    public static String RegisterName = "ui";

    //提示信息
    public void toast(final EJSPageHost host, EJSWebView webView, JSONObject jsonObject, Callback callback) {

        // optString gives "" for a missing key, so message and duration are never null here.
        String message = jsonObject.optString("message");
        String duration = jsonObject.optString("duration");


        //长提示
        if ("long".equalsIgnoreCase(duration)) {
            host.getPageControl().setSubtitle(message);

        } else {

            //短提示
            host.getPageControl().setSubtitle(message);
        }

        // Success is reported straight after the subtitle is set; JS is not told when or whether
        // the text is seen.
        callback.applySuccess();

    }


    /**
     * 桥接--提示框带回调
     */
    public void toastAndEvent(EJSPageHost host, EJSWebView webView, JSONObject jsonObject, final Callback callback) {

        String message = jsonObject.optString("message");
        String duration = jsonObject.optString("duration");
        String actionText = jsonObject.optString("buttonName");
        String position = jsonObject.optString("position");
        String iconType = jsonObject.optString("iconType");

        // A non-numeric or missing iconType falls back to 0. The value 1 picks the right icon, 2
        // picks the wrong icon, and any other value keeps the info icon, which is then hidden by
        // setShowIcon(iconInt != 0).
        int iconInt = StringUtil.toIntWithDefault(iconType, 0);
        int iconId = R.drawable.icon_info;
        iconId = iconInt == 1 ? R.drawable.icon_right : iconId;
        iconId = iconInt == 2 ? R.drawable.icon_wrong : iconId;

        // Bottom is the starting value, so a missing position or any unknown string such as "left"
        // also ends at the bottom.
        int gravity = Gravity.BOTTOM;
        if (TextUtils.equals(position, "top")) {
            gravity = Gravity.TOP;
        } else if (TextUtils.equals(position, "center")) {
            gravity = Gravity.CENTER;
        } else if (TextUtils.equals(position, "bottom")) {
            gravity = Gravity.BOTTOM;
        }

        // setShowIcon is called twice, and the later call decides: with iconType "0" the icon is
        // hidden. Duration is parsed as milliseconds, so "3500" gives 3500 and "" gives 2000. JS
        // only gets a success reply when the action button is tapped; a snackbar that times out
        // sends nothing.
        new Snackbars.SnackbarBuilder()
                .setMessage(message)
                .setShowIcon(true)
                .setGravity(gravity)
                .setDuration(StringUtil.toIntWithDefault(duration, 2000))
                .setShowIcon(iconInt != 0)
                .setIconResId(iconId)
                .setActionText(actionText)
                .setActionListener(view -> callback.applySuccess())
                .setGravity(gravity)
                .showInActivity(host.getPageControl())
                .show();
    }

    /**
     * 桥接--取消等待框
     */
    public void closeWaiting(final EJSPageHost host, final EJSWebView webView, JSONObject jsonObject, final Callback callback) {
        // Posting to the web view's queue runs the page work on the view's UI thread, whatever
        // thread the bridge call arrived on.
        webView.post(new Runnable() {
            @Override
            public void run() {
                PageHost pageHost = host.getPageControl();
                // With no page host the runnable does nothing, and the callback is never answered.
                if (pageHost != null) {
                    pageHost.onBack();
                    callback.applySuccess();
                }
            }
        });

    }

    /**
     * 桥接--出现等待框
     */
    public void showWaiting(final EJSPageHost host, EJSWebView webView, JSONObject jsonObject, final Callback callback) {

        String message = jsonObject.optString("message");

        // The message goes into the page title, and success is reported at once.
        host.getPageControl().setTitle(message);

        callback.applySuccess();
    }

    /**
     * 桥接--页面下拉刷新---开启
     */
    public void pullToRefreshEnable(final EJSPageHost host, EJSWebView webView, JSONObject jsonObject, final Callback callback) {
        String color = jsonObject.optString("color");
        // The colour comes without a leading '#'; "ff0000" becomes "#ff0000". An empty value
        // keeps the current colour; a malformed value makes parseColor throw here, before
        // anything is posted.
        final boolean hasColor = !TextUtils.isEmpty(color);
        final int finalColor = hasColor ? Color.parseColor("#" + color) : 0;
        // The colour is parsed before posting, so a malformed colour fails on the caller's thread
        // and none of the refresh changes are applied.
        webView.post(new Runnable() {
            @Override
            public void run() {
                host.setSwipeRefreshEnable(true);
                if (hasColor) {
                    host.setSwipeRefreshColor(finalColor);
                }
                // No reply is sent now. The callback's port is kept under "OnSwipeRefresh" until
                // pullToRefreshDisable removes it, so the JS callback outlives this single call.
                host.getWebloaderControl().putPageParam("OnSwipeRefresh", callback.getPort());
            }
        });

    }

    /**
     * API注释---页面下拉刷新---关闭
     */
    public void pullToRefreshStop(final EJSPageHost host, EJSWebView webView, JSONObject jsonObject, final Callback callback) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Only the spinning indicator is stopped; pull-to-refresh stays enabled and the
                // stored "OnSwipeRefresh" port is kept.
                host.setSwipeRefreshing(false);
                callback.applySuccess();
            }
        });

    }

    /**
     * API注释---关闭下拉刷新
     */
    public void pullToRefreshDisable(final EJSPageHost host, EJSWebView webView, JSONObject jsonObject, final Callback callback) {

        webView.post(new Runnable() {
            @Override
            public void run() {
                // Turning swipe refresh off and removing the stored port happen in the same
                // runnable, so the two stay in step. This call sends no reply to JS.
                host.setSwipeRefreshEnable(false);
                host.getWebloaderControl().removePageParam("OnSwipeRefresh");
            }
        });

    }

    /**
     * API注释---调试系统
     */
    public void showDebugDialog(EJSPageHost host, EJSWebView webView, JSONObject jsonObject, final Callback callback) {

        // A missing debugInfo gives "", which is still passed to the dialog. No reply is sent to
        // JS.
        String debugInfo = jsonObject.optString("debugInfo");
        DialogUtils.showCopySendDialog(host.getPageControl().getActivity(), debugInfo, "");


    }

    /**
     * API注释---带有文本信息和操作列表的提示框
     */
    public void confirm(final EJSPageHost host, EJSWebView webView, JSONObject jsonObject, final Callback callback) {
        String title = jsonObject.optString("title");
        final String message = jsonObject.optString("message");
        // Cancelable unless the value is exactly "0". A missing key, "1" or "false" all leave the
        // dialog cancelable.
        boolean cancelable = !"0".equals(jsonObject.optString("cancelable"));
        final JSONArray buttonLabels = jsonObject.optJSONArray("buttonLabels");

        // An empty or missing message shows nothing and fails with the localized request-error
        // string.
        if (TextUtils.isEmpty(message)) {
            callback.applyFail(host.getPageControl().getContext().getString(R.string.status_request_error));
        } else {
            final MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
            messageDialogFragment.setTitle(title);
            messageDialogFragment.setMessage(message);
            messageDialogFragment.setCancelable(cancelable);
            // JSON labels become a String array, with null as the fallback when buttonLabels is
            // absent.
            String[] list = JsonUtil.toStringArray(buttonLabels, null);
            if (list != null) {
                // One label gives one positive button that replies which 0, and the negative
                // button is hidden.
                if (list.length == 1) {
                    messageDialogFragment.setPositiveText(list[0]);
                    messageDialogFragment.setPositiveListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Map<String, Object> result = new HashMap<>(1);
                            result.put("which", 0);
                            callback.applySuccess(result);

                        }
                    });
                    messageDialogFragment.setNegativeVisible(false);

                } else if (list.length > 1) {
                    messageDialogFragment.setPositiveText(list[1]);
                    messageDialogFragment.setNegativeVisible(true);
                    messageDialogFragment.setNegativeText(list[0]);
                    messageDialogFragment.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> result = new HashMap<>(1);
                            result.put("which", 0);
                            callback.applySuccess(result);
                        }
                    });
                    messageDialogFragment.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> result = new HashMap<>(1);
                            result.put("which", 1);
                            callback.applySuccess(result);
                        }
                    });
                }

                try {
                    // A failure while showing is printed and reported to JS as a failure.
                    messageDialogFragment.show(host.getPageControl().getFragment().getActivity().getSupportFragmentManager(), "ejs_dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.applyFail(e.getMessage());
                }

            }


        }


    }

    /**
     * 弹出文本输入框
     */
    public void prompt(final EJSPageHost host, EJSWebView webView, JSONObject jsonObject, final Callback callback) {

        // Same rule as confirm: only the exact string "0" makes the prompt non-cancelable.
        boolean cancelable = !"0".equals(jsonObject.optString("cancelable"));
        String title = jsonObject.optString("title");
        String hint = jsonObject.optString("hint");
        // The line count defaults to 1, and only values above 1 switch the field to multi-line; 0
        // or negative values keep the layout's default.
        final int lines = jsonObject.optInt("lines", 1);
        // optInt gives 0 when maxLength is missing, and 0 or less skips the length filter, so
        // input is unlimited.
        int maxLength = jsonObject.optInt("maxLength");
        String text = jsonObject.optString("text");


        View contentView = LayoutInflater.from(host.getPageControl().getContext()).inflate(R.layout.frm_prompt, null);

        final EditText editText = contentView.findViewById(R.id.et);

        editText.setHint(hint);
        editText.setText(text);
        // The cursor is placed after the preset text; with "" the selection is 0.
        editText.setSelection(text.length());

        if (lines > 1) {
            editText.setSingleLine(false);
            editText.setLines(lines);
        }


        if (maxLength > 0) {
            // setFilters replaces the whole filter array, so any filters from the layout are
            // dropped when a limit is given.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        // The labels map as in confirm: one label fills only the positive text, and two or more
        // put the first on the negative side and the second on the positive side. Missing labels
        // stay "".
        String[] buttonList = JsonUtil.toStringArray(jsonObject.optJSONArray("buttonLabels"), null);
        String negativeText = "";
        String positiveText = "";

        if (buttonList != null) {
            if (buttonList.length == 1) {

                positiveText = buttonList[0];


            } else if (buttonList.length > 1) {
                negativeText = buttonList[0];
                positiveText = buttonList[1];

            }
        }

        DialogUtils.showViewDialog(host.getPageControl().getActivity(), title, cancelable, contentView, 3, positiveText, negativeText, new DialogInterface.OnClickListener() {

            // The first listener replies which 1 and the second which 0. Both send the trimmed
            // field text, so "  abc " becomes "abc".
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, Object> result = new HashMap<>();
                result.put("which", 1);
                result.put("content", editText.getText().toString().trim());
                callback.applySuccess(result);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, Object> result = new HashMap<>();
                result.put("which", 0);
                result.put("content", editText.getText().toString().trim());
                callback.applySuccess(result);

            }
        });


    }

    /**
     * select(type, columns, title, cancelable, isMultiSelect, selectedItemIndex, items)
     */
    public void select(final EJSPageHost host, EJSWebView webView, JSONObject jsonObject, final Callback callback) {
        // type 1 (single select only) shows a grid list dialog with the given columns, default 3.
        // Any other type uses SingleChoiceMenu.
        int type = jsonObject.optInt("type", 0);
        int columns = jsonObject.optInt("columns", 3);
        String title = jsonObject.optString("title");
        boolean cancelable = !"0".equals(jsonObject.optString("cancelable"));
        // Multi-select is on only for the exact string "1".
        boolean isMultiSelect = "1".equals(jsonObject.optString("isMultiSelect"));
        // -1 is the default and means no index is preselected.
        int selectedItemIndex = jsonObject.optInt("selectedItemIndex", -1);
        String[] items = JsonUtil.toStringArray(jsonObject.optJSONArray("items"), null);

        // A missing or empty items array fails before any menu is built.
        if (items == null || items.length < 1) {
            callback.applyFail(host.getPageControl().getContext().getString(R.string.status_request_error));
        } else {
            String[] choiceState = JsonUtil.toStringArray(jsonObject.optJSONArray("choiceState"), null);
            if (isMultiSelect) {
                // A given choiceState must match items one to one; 3 items with 2 states fails. A
                // missing choiceState is accepted.
                if (choiceState != null && choiceState.length != items.length) {
                    callback.applyFail(host.getPageControl().getContext().getString(R.string.status_request_error));
                } else {
                    List<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < items.length; i++) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("text", items[i]);
                        // Without choiceState every row starts as "0"; with it, each row takes the
                        // string at the same index.
                        if (choiceState == null) {
                            map.put("isChecked", "0");
                        } else {
                            map.put("isChecked", choiceState[i]);
                        }
                        datas.add(map);
                    }
                    SingleChoiceMenu singleListPopView = new SingleChoiceMenu(host.getPageControl().getActivity(), cancelable, false);
                    singleListPopView.addMapItems(datas);
                    singleListPopView.prependTitle(title);
                    singleListPopView.setOnSingleChoiceListener(new SingleChoiceMenu.OnSingleChoiceListener() {
                        @Override
                        public void onItemSelected(int position) {

                        }

                        @Override
                        public void onItemsConfirmed(List<HashMap<String, Object>> chooseState) {
                            JSONArray array = new JSONArray();
                            for (HashMap<String, Object> map : chooseState) {
                                array.put(map.get("isChecked"));
                            }
                            Map<String, Object> result = new HashMap<>();
                            result.put("choiceState", array);
                            callback.applySuccess(result);

                        }
                    });
                    singleListPopView.show();

                }
            } else {
                if (type == 1) {

                    DialogUtils.showListDialog(host.getPageControl().getActivity(), title, cancelable, items, columns, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before the tapped index is sent back.
                            dialog.dismiss();
                            Map<String, Object> result = new HashMap<>();
                            result.put("which", which);
                            callback.applySuccess(result);

                        }
                    });
                } else {
                    SingleChoiceMenu singleListPopView = new SingleChoiceMenu(host.getPageControl().getActivity(), cancelable, true);
                    singleListPopView.addStringItems(items);
                    singleListPopView.setSelectedIndex(selectedItemIndex);
                    singleListPopView.prependTitle(title);
                    singleListPopView.setOnSingleChoiceListener(new SingleChoiceMenu.OnSingleChoiceListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // A position of -1 is filtered out, so JS only hears about a real row
                            // index.
                            if (position != -1) {
                                Map<String, Object> result = new HashMap<>();
                                result.put("which", position);
                                callback.applySuccess(result);
                            }
                        }

                        @Override
                        public void onItemsConfirmed(List<HashMap<String, Object>> chooseState) {

                        }
                    });
                    singleListPopView.show();

                }


            }


        }
    }

    /**
     * 选择年月日
     */
    public void pickDate(final EJSPageHost host, EJSWebView webView, JSONObject jsonObject, final Callback callback) {

        String title = jsonObject.optString("title");
        String datetime = jsonObject.optString("datetime");
        final Calendar calendar = Calendar.getInstance();

        if (!TextUtils.isEmpty(datetime)) {
            // The datetime is read as yyyy-MM-dd; an empty value leaves the calendar at the
            // current time.
            Date date = DateFormatUtils.parseDate(datetime, "yyyy-MM-dd");
            calendar.setTime(date);

        }

        // Only pickDate posts its dialog to the web view's thread; the other pickers show theirs
        // directly on the calling thread.
        webView.post(new Runnable() {
            @Override
            public void run() {

                DialogUtils.showDatePicker(host.getPageControl().getActivity(), title, calendar, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker's month is zero-based, like Calendar.MONTH, so it can be
                        // stored without adjustment before the date is formatted back as
                        // yyyy-MM-dd.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);

                        String dateStr = DateFormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");

                        Map<String, Object> result = new HashMap<>();
                        result.put("date", dateStr);
                        callback.applySuccess(result);
                    }
                });

            }
        });

    }

    /**
     * @api {JS} pickMonth(datetime, title) 单月选择
     * @apiGroup UIApi
     * @apiDescription 选择年月
     * @apiName pickMonth
     * @apiParam (string) datetime 选中时间，如：yyyy-MM，可为空,默认为当前时间
     * @apiParam (string) title 选择时间说明，可为空
     * @apiSuccess (回调参数) {string} month 选择的月份
     * @apiSuccessExample {json} 回调:
     * {
     * "month":"1990-10"
     * }
     */
    public void pickMonth(final EJSPageHost host, EJSWebView webView, JSONObject jsonObject, final Callback callback) {
        String title = jsonObject.optString("title");
        String datetime = jsonObject.optString("datetime");

        final Calendar calendar = Calendar.getInstance();

        if (!TextUtils.isEmpty(datetime)) {
            // An empty datetime keeps the current time; a value such as "yyyy-MM" text is parsed
            // with that pattern only.
            Date date = DateFormatUtils.parseDate(datetime, "yyyy-MM");
            calendar.setTime(date);
        }

        DialogUtils.buildDatePicker(host.getPageControl().getActivity(), title, calendar, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The day is set as well, but only year and month reach the yyyy-MM reply.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                String dateStr = DateFormatUtils.formatDate(calendar.getTime(), "yyyy-MM");

                Map<String, Object> result = new HashMap<>();
                result.put("month", dateStr);
                callback.applySuccess(result);
            }
        });
    }

    /**
     * 选择时分
     */
    public void pickTime(final EJSPageHost host, EJSWebView webView, JSONObject jsonObject, final Callback callback) {
        String title = jsonObject.optString("title");
        String datetime = jsonObject.optString("datetime");
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(datetime)) {
            // A space in the value selects the full "yyyy-MM-dd HH:mm" pattern; otherwise only
            // "HH:mm" is parsed.
            if (datetime.contains(" ")) {
                Date date = DateFormatUtils.parseDate(datetime, "yyyy-MM-dd HH:mm");
                calendar.setTime(date);
            } else {
                Date date = DateFormatUtils.parseDate(datetime, "HH:mm");
                calendar.setTime(date);
            }
        }

        DialogUtils.showTimePicker(host.getPageControl().getActivity(), title, calendar, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Only the hour and minute change, and the reply holds just "HH:mm".
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);

                String timeStr = DateFormatUtils.formatDate(calendar.getTime(), "HH:mm");

                Map<String, Object> result = new HashMap<>();
                result.put("time", timeStr);
                callback.applySuccess(result);
            }
        });


    }

    /**
     * 选择年月日时分
     */
    public void pickDateTime(final EJSPageHost host, EJSWebView webView, JSONObject jsonObject, final Callback callback) {
        String title1 = jsonObject.optString("title1");
        String title2 = jsonObject.optString("title2");
        String datetime = jsonObject.optString("datetime");
        final Calendar calendar = Calendar.getInstance();

        if (!TextUtils.isEmpty(datetime)) {
            // The parsed value supplies both the date and the time shown at first; empty means
            // now.
            Date date = DateFormatUtils.parseDate(datetime, "yyyy-MM-dd HH:mm");
            calendar.setTime(date);
        }

        DialogUtils.showTimePicker(host.getPageControl().getActivity(), title1, title2, calendar, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // This listener only sets the hour and minute, so the date part of the reply comes
                // from the parsed datetime or today.
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);

                String dateTimeStr = DateFormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm");

                Map<String, Object> result = new HashMap<>();
                result.put("datetime", dateTimeStr);
                callback.applySuccess(result);

            }
        });

    }

    /**
     * 弹出操作菜单，取消时回调 which 为 -1
     */
    public void actionSheet(final EJSPageHost host, EJSWebView webView, JSONObject jsonObject, final Callback callback) {

        // A missing or empty items array fails before the sheet is built.
        String[] items = JsonUtil.toStringArray(jsonObject.optJSONArray("items"), null);
        if (items == null || items.length < 1) {
            callback.applyFail(host.getPageControl().getContext().getString(R.string.status_request_error));
        } else {
            ActionSheet actionSheet = new ActionSheet(host.getPageControl().getActivity());
            actionSheet.setItems(items);

            actionSheet.setItemClickListener(new ActionSheet.PopMenuItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {

                    // A tap replies with the zero-based index of the chosen item.
                    Map<String, Object> result = new HashMap<>();
                    result.put("which", position);
                    callback.applySuccess(result);

                }
            });

            actionSheet.setDismissListener(new ActionSheet.DismissListener() {
                @Override
                public void onDismiss(boolean isCancel) {
                    // Only dismissals flagged as cancel reply, with which -1; other dismissals add
                    // no second reply.
                    if (isCancel) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("which", -1);
                        callback.applySuccess(result);
                    }
                }
            });
            actionSheet.show();

        }

    }

    /**
     * 弹出窗口
     */
    public void popWindow(EJSPageHost host, EJSWebView webView, JSONObject jsonObject, Callback callback) {

        String iconFilterColor = jsonObject.optString("iconFilterColor");
        JSONArray titleItems = jsonObject.optJSONArray("titleItems");
        JSONArray iconItems = jsonObject.optJSONArray("iconItems");

        // Titles are required; a missing or empty titleItems array fails at once.
        if (titleItems == null || titleItems.length() < 1) {
            callback.applyFail(host.getPageControl().getContext().getString(R.string.status_request_error));
        } else {

            String[] titleArray = JsonUtil.toStringArray(titleItems, null);

            String[] iconArray = JsonUtil.toStringArray(iconItems, null);

            // Icons are optional, but when given their count must equal the title count; 3 titles
            // with 2 icons fails.
            boolean haveIcon = iconArray != null && iconArray.length != 0;
            if (haveIcon && titleArray.length != iconArray.length) {
                callback.applyFail(host.getPageControl().getContext().getString(R.string.status_request_error));
            } else {

                // Each entry pairs a title (key) with its icon source (value), or "" when there
                // are no icons.
                final List<Map.Entry<String, String>> items = new ArrayList<>();

                for (int i = 0; i < titleArray.length; i++) {
                    if (haveIcon) {
                        items.add(new AbstractMap.SimpleEntry<String, String>(titleArray[i], iconArray[i]));
                    } else {
                        items.add(new AbstractMap.SimpleEntry<String, String>(titleArray[i], ""));
                    }
                }

                // The nav bar root view is the fallback anchor; the loop below replaces it with
                // the first right icon that is not null.
                View defaultAnchor = host.getPageControl().getNbController().getRootView();

                // 优先使用导航栏上第一个存在的锚点视图
                for (int i = 0; i < host.getPageControl().getNbController().getViews().rightIcons.length; i++) {
                    if (host.getPageControl().getNbController().getViews().rightIcons[i] != null) {
                        defaultAnchor = host.getPageControl().getNbController().getViews().rightIcons[i];
                        break;
                    }
                }

                final boolean showIcon = haveIcon;
                // The adapter keeps its own copy of items and always reads the entry at the given
                // position from it, inflating a row only when no recycled view is passed in.
                ArrayAdapter<Map.Entry<String, String>> adapter = new ArrayAdapter<Map.Entry<String, String>>(host.getPageControl().getContext(), R.layout.frm_list_pop_adapter, items) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = LayoutInflater.from(host.getPageControl().getContext()).inflate(R.layout.frm_list_pop_adapter, null);

                        }
                        convertView.findViewById(R.id.ivIcon);
                        ImageView ivIcon = convertView.findViewById(R.id.ivIcon);
                        TextView tvIcon = convertView.findViewById(R.id.tvIcon);
                        Map.Entry<String, String> item = items.get(position);
                        if (showIcon) {
                            ivIcon.setVisibility(View.VISIBLE);
                            // Glide uses the application context here, and a load error shows the
                            // load-fail image.
                            Glide.with(AppContext.getApplication()).load(item.getValue()).apply(RequestOptions.errorOf(R.mipmap.frm_pic_load_fail)).into(ivIcon);
                        } else {
                            ivIcon.setVisibility(View.GONE);
                            // Without icons the image is hidden and the title is centred in the
                            // row.
                            tvIcon.setGravity(Gravity.CENTER);
                        }
                        tvIcon.setText(item.getKey());

                        // The colour is given without '#' and is parsed again for each row. A
                        // malformed value throws while the row is being built.
                        if (!TextUtils.isEmpty(iconFilterColor)) {
                            ivIcon.setColorFilter(Color.parseColor("#" + iconFilterColor));
                        }


                        return convertView;
                    }
                };

                // The width is in dp (155 with icons, 100 without) and is converted to pixels
                // before it is passed to the builder.
                float width = haveIcon ? 155 : 100;

                new ArcPopupDialog.Builder(host.getPageControl().getContext(), defaultAnchor)
                        .setListContent(DensityUtil.dipToPx(width), adapter, (view, position) -> {
                            Map<String, Object> result = new HashMap<>();
                            result.put("which", position);
                            callback.applySuccess(result);
                            return null;
                        })
                        .build()
                        .show();


            }


        }

    }

    /**
     * 水印
     */
    public void addWaterMark(EJSPageHost host, EJSWebView webView, JSONObject jsonObject, Callback callback) {

        String title=jsonObject.optString("title");

        // optString never returns null, so the value passed on is simply the title or "".
        host.getPageControl().showMessage(TextUtils.isEmpty(title)?"":title);



        // Replies with an empty map rather than no data.
        callback.applySuccess(new HashMap());

    }
    /*
     *取消水印
     * */
    public void removeWaterMark(EJSPageHost host, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        // The reload runs first and success is reported right after it, without waiting for the
        // page to finish loading.
        host.getPageControl().reload();
        callback.applySuccess(new HashMap());

    }

    @Override
    public void callMethod(String methodName, EJSPageHost host, EJSWebView webView, JSONObject paramsObj, Callback callback) {
        // Names are matched exactly, case included. An unknown name reaches default, so nothing
        // runs and the callback is never answered.
        switch (methodName) {
            case "toast":
                toast(host, webView, paramsObj, callback);
                break;
            case "toastAndEvent":
                toastAndEvent(host, webView, paramsObj, callback);
                break;
            case "closeWaiting":
                closeWaiting(host, webView, paramsObj, callback);
                break;
            case "showWaiting":
                showWaiting(host, webView, paramsObj, callback);
                break;
            case "pullToRefreshEnable":
                pullToRefreshEnable(host, webView, paramsObj, callback);
                break;
            case "pullToRefreshStop":
                pullToRefreshStop(host, webView, paramsObj, callback);
                break;
            case "pullToRefreshDisable":
                pullToRefreshDisable(host, webView, paramsObj, callback);
                break;
            case "showDebugDialog":
                showDebugDialog(host, webView, paramsObj, callback);
                break;
            case "confirm":
                confirm(host, webView, paramsObj, callback);
                break;
            case "prompt":
                prompt(host, webView, paramsObj, callback);
                break;
            case "select":
                select(host, webView, paramsObj, callback);
                break;
            case "pickDate":
                pickDate(host, webView, paramsObj, callback);
                break;
            case "pickMonth":
                pickMonth(host, webView, paramsObj, callback);
                break;
            case "pickTime":
                pickTime(host, webView, paramsObj, callback);
                break;
            case "pickDateTime":
                pickDateTime(host, webView, paramsObj, callback);
                break;
            case "actionSheet":
                actionSheet(host, webView, paramsObj, callback);
                break;
            case "popWindow":
                popWindow(host, webView, paramsObj, callback);
                break;
            case "addWaterMark":
                addWaterMark(host, webView, paramsObj, callback);
                break;
            case "removeWaterMark":
                removeWaterMark(host, webView, paramsObj, callback);
                break;
            default:
                break;

        }
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        // This list must stay in step with the switch in callMethod: a name listed here but not
        // handled there would be accepted and then silently do nothing.
        ArrayList<String> methodNames = new ArrayList<>();
        methodNames.add("toast");
        methodNames.add("toastAndEvent");
        methodNames.add("closeWaiting");
        methodNames.add("showWaiting");
        methodNames.add("pullToRefreshEnable");
        methodNames.add("pullToRefreshStop");
        methodNames.add("pullToRefreshDisable");
        methodNames.add("showDebugDialog");
        methodNames.add("confirm");
        methodNames.add("prompt");
        methodNames.add("select");
        methodNames.add("pickDate");
        methodNames.add("pickMonth");
        methodNames.add("pickTime");
        methodNames.add("pickDateTime");
        methodNames.add("actionSheet");
        methodNames.add("popWindow");
        methodNames.add("addWaterMark");
        methodNames.add("removeWaterMark");

        return methodNames;
    }
}
