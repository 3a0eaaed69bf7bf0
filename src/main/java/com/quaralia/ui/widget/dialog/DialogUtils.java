/*
 * Static helpers that build and show the app's dialogs, mostly through CustomDialog.DialogBuilder.
 * The showConfirm and showDialog overloads fill in defaults and funnel into showCustomDialog.
 * List, date and time pickers are built into a container view that is passed to setCustomView.
 * Message dialogs go through ImageDialog.Builder, and showLoading opens a RecordDialog after an
 * audio permission check. Every entry point creates the dialog first and then skips show() when
 * the context is an Activity that is finishing.
 */
package com.quaralia.ui.widget.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.platform.widget.R;
import com.quaralia.ui.component.b.LoadingContent;
import com.quaralia.ui.component.b.RecordDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 统一处理对话框
 */
public class DialogUtils {

    /**
     * Passed as the third constructor argument of both the TimePicker and the DatePicker below; it
     * is package-visible and not final, so any code in this package can change it before a picker
     * is built.
     */
    static int pickerStyle = 3;

    /**
     * 显示自定义对话框
     *
     * @param context
     * @param title
     * @param titleGravity  标题居中方式
     * @param message
     * @param messageGravity
     * @param cancelable
     * @param positiveText
     * @param negativeText
     * @param positiveOnClickListener
     * @param negativeOnClickListener
     * @param dismissListener
     */
    public static void showCustomDialog(Context context, String title, int titleGravity, String message,
                                        int messageGravity, boolean cancelable, String positiveText, String negativeText,
                                        DialogInterface.OnClickListener positiveOnClickListener,
                                        DialogInterface.OnClickListener negativeOnClickListener,
                                        DialogInterface.OnDismissListener dismissListener) {
        // Each setter below is called only for non-empty input, so empty arguments keep the
        // builder defaults. Example: an empty positiveText still shows the confirm button, because
        // the constructor preset is never overwritten.
        final CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
        builder.setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
            // A gravity of 0 or less means "keep the builder's CENTER default"; real Gravity
            // constants such as CENTER or START are positive.
            if (titleGravity > 0) {
                builder.setTitleGravity(titleGravity);
            }
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
            if (messageGravity > 0) {
                builder.setMessageGravity(messageGravity);
            }
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveOnClickListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeOnClickListener);
        }
        // The dismiss listener is set only on API 17 or later; on older versions it is silently
        // dropped.
        if (dismissListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(dismissListener);
        }

        // create() returns null only when the context is null, hence the check.
        Dialog customDialog = builder.create();
        if (customDialog != null) {
            // Showing a dialog on a finishing Activity's window can fail, so the dialog is built
            // but never shown in that case.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            customDialog.show();
        }
    }

    public static void showDialog(Context context, String title, String message, boolean cancelable,
                                  String positiveText, String negativeText,
                                  DialogInterface.OnClickListener positiveOnClickListener,
                                  DialogInterface.OnClickListener negativeOnClickListener) {
        showDialog(context, title, message, cancelable, positiveText, negativeText, positiveOnClickListener,
                negativeOnClickListener, null);
    }

    /**
     * 显示Dialog
     *
     * @param context
     * @param title                   标题
     * @param message                 内容
     * @param positiveOnClickListener 右键
     * @param negativeOnClickListener 左键
     */
    public static void showDialog(Context context, String title, String message, boolean cancelable,
                                  String positiveText, String negativeText,
                                  DialogInterface.OnClickListener positiveOnClickListener,
                                  DialogInterface.OnClickListener negativeOnClickListener,
                                  DialogInterface.OnDismissListener dismissListener) {
        // Passes 0 for both gravities, so title and message stay centered.
        showCustomDialog(context, title, 0, message, 0, cancelable, positiveText, negativeText,
                positiveOnClickListener, negativeOnClickListener, dismissListener);
    }


    public static void showConfirm(Context context, String title, String message,
                                   boolean cancelable,
                                   DialogInterface.OnClickListener positiveOnClickListener,
                                   DialogInterface.OnClickListener negativeOnClickListener) {
        // Supplies the confirm and cancel strings as button texts, giving a two-button dialog.
        showDialog(context, title, message, cancelable, context.getString(R.string.confirm),
                context.getString(R.string.cancel), positiveOnClickListener,
                negativeOnClickListener);
    }

    /**
     * 显示Dialog 双按钮，“确定”和“取消”
     *  @param context
     * @param title
     * @param message
     * @param positiveOnClickListener
     * @param negativeOnClickListener
     */
    public static void showConfirm(Context context, String title, String message,
                                   DialogInterface.OnClickListener positiveOnClickListener,
                                   DialogInterface.OnClickListener negativeOnClickListener) {
        showConfirm(context, title, message, true, positiveOnClickListener, negativeOnClickListener);
    }

    /**
     * 显示Dialog 双按钮，“确定”和“取消”
     *
     * @param context
     * @param title
     */
    public static void showConfirm(Context context, String title,
                                   DialogInterface.OnClickListener positiveOnClickListener,
                                   DialogInterface.OnClickListener negativeOnClickListener) {
        // The empty message hides the message view, so only the title and the two buttons appear.
        showConfirm(context, title, "", true, positiveOnClickListener, negativeOnClickListener);
    }

    /**
     * 显示Dialog 单确定按钮
     *
     * @param context
     * @param title
     * @param message
     */
    public static void showConfirm(Context context, String title, String message,
                                   boolean cancelable,
                                   DialogInterface.OnClickListener positiveOnClickListener) {
        // A null negative text hides the negative button, and the positive button takes the
        // single-button background.
        showDialog(context, title, message, cancelable, context.getString(R.string.confirm),
                null, positiveOnClickListener, null);
    }

    /**
     * 显示Dialog 单确定按钮
     *  @param context
     * @param title
     * @param message
     * @param positiveOnClickListener
     */
    public static void showConfirm(Context context, String title, String message,
                                   DialogInterface.OnClickListener positiveOnClickListener) {
        showConfirm(context, title, message, true, positiveOnClickListener);
    }

    public static void showConfirm(Context context, String title, String message, String button) {
        // If button is null or empty, showCustomDialog skips setPositiveButton and the default
        // confirm text stays.
        showDialog(context, title, message, true, button, null, null, null);
    }

    /**
     * 显示Dialog 单确定按钮
     *
     * @param context
     * @param title
     * @param message
     */
    public static void showConfirm(Context context, String title, String message) {
        showConfirm(context, title, message, context.getString(R.string.confirm));
    }


    /**
     * 提示用户打开相应权限
     *
     * @param context
     * @param permissionName
     * @param positiveOnClickListener
     * @param negativeOnClickListener
     */
    public static void showPermissionRequest(Context context, String permissionName, final DialogInterface.OnClickListener positiveOnClickListener, DialogInterface.OnClickListener negativeOnClickListener) {
        // The format string is filled in order with the app name, the permission name and the app
        // name again. The dialog is not cancelable, so the user must tap one of the two buttons.
        DialogUtils.showDialog(context,
                context.getString(R.string.permission_request),
                String.format(context.getString(R.string.permission_remind_content),context.getString(R.string.app_name),permissionName,context.getString(R.string.app_name)),
                false,
                context.getString(R.string.permission_goset),
                context.getString(R.string.cancel),
                positiveOnClickListener,
                negativeOnClickListener);
    }

    /**
     * 提示跳转权限设置页面
     *
     * @param context
     * @param permissionName
     */
    public static void showPermissionDialog(final Context context, String permissionName) {
        // The positive button opens the app's settings page; the negative listener is empty, so
        // cancel only closes the dialog.
        showPermissionRequest(context,
                permissionName,
                (dialog, which) -> PermissionHelper.openAppSettings(context),
                (dialog, which) -> {
                }
        );
    }

    /**
     * 显示消息弹出框
     *
     * @param context
     * @param titleIconId
     * @param title
     * @param message
     * @param cancelable
     * @param positiveText
     * @param positiveOnClickListener
     * @param dismissListener
     */
    public static void showMessageDialog(Context context, int titleIconId, String title,
                                         String message, boolean cancelable, String positiveText,
                                         DialogInterface.OnClickListener positiveOnClickListener,
                                         DialogInterface.OnDismissListener dismissListener) {
        // Same flow as showCustomDialog, but through ImageDialog.Builder with a title icon and a
        // single positive button.
        final ImageDialog.Builder builder = new ImageDialog.Builder(context);
        builder.setCancelable(cancelable);
        builder.setIcon(titleIconId);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveOnClickListener);
        }
        // As in showCustomDialog, the dismiss listener is honored only on API 17 or later.
        if (dismissListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(dismissListener);
        }

        ImageDialog customDialog = builder.create();
        // There is no null check on create() here; the only guard before show() is the
        // finishing-Activity check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        customDialog.show();
    }

    /**
     * 显示消息弹出框
     *
     * @param context
     * @param titleIconId
     * @param closeIconRes
     * @param title
     * @param message
     * @param cancelable
     * @param positiveText
     * @param negativeText
     * @param positiveOnClickListener
     * @param closeOnClickListener
     * @param dismissListener
     */
    public static void showMessageDialog(Context context, int titleIconId, int closeIconRes, int closeVisibility, String title,
                                         String message, boolean cancelable, String positiveText, String negativeText,
                                         DialogInterface.OnClickListener positiveOnClickListener,
                                         DialogInterface.OnClickListener closeOnClickListener,
                                         DialogInterface.OnDismissListener dismissListener) {
        final ImageDialog.Builder builder = new ImageDialog.Builder(context);
        builder.setCancelable(cancelable);
        builder.setIcon(titleIconId);
        // The close icon and the negative button share closeOnClickListener, so both report
        // through the same callback.
        builder.setCloseButton(closeIconRes, closeOnClickListener);
        builder.setCloseVisibility(closeVisibility);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveOnClickListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, closeOnClickListener);
        }
        // Unlike the overload above, the dismiss listener is set without an API level check.
        if (dismissListener != null) {
            builder.setOnDismissListener(dismissListener);
        }
        ImageDialog customDialog = builder.create();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        customDialog.show();
    }

    /**
     * 弹出框，显示内容/复制/发送
     *
     * @param context
     * @param title   标题
     * @param message 显示/复制/发送的内容
     */
    public static void showCopySendDialog(Context context, String title, final String message) {
        // The title is centered and the message is start-aligned for readable text. The positive
        // button is labelled copy and the negative one send, each wired to the helpers below.
        // CustomDialog dismisses the dialog before either helper runs.
        showCustomDialog(context, title, Gravity.CENTER, message, Gravity.START, true,
                context.getString(R.string.copy), context.getString(R.string.send),
                (dialog, which) -> copyText(context, message, title, dialog, which),
                (dialog, which) -> shareText(message, title, context, dialog, which), null);
    }

    private static void copyText(Context context, String message, String title, DialogInterface dialog, int which) {
        // Falls back to the title when the message is empty, so something is always copied.
        ActivityUtil.copyToClipboard(context, TextUtils.isEmpty(message) ? title : message);
    }

    private static void shareText(String message, String title, Context context, DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Applies the same fallback as copyText: the shared text is the message, or the title when
        // the message is empty.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(message) ? title : message);
        intent.setType("text/plain");
        // The chooser lets the user pick the receiving app; the chooser title reuses the send
        // label.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.send)));
    }

    /**
     * 显示列表对话框
     *
     * @param context
     * @param title                   标题
     * @param cancelable              取消标志，默认为true
     * @param items                   内容列表
     * @param positiveOnClickListener 侦听
     */
    public static void showListDialog(Context context, String title, boolean cancelable, String[] items,
                                      int columnNumber, final DialogInterface.OnClickListener positiveOnClickListener) {
        // The container holds an optional 1 px divider and the list; it becomes the dialog's
        // custom view, which hides the message area.
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerParams);
        container.setOrientation(android.widget.LinearLayout.VERTICAL);
        // The divider under the title is added only when there is a title to separate from the
        // list.
        if (!TextUtils.isEmpty(title)) {
            LinearLayout lineLayout = new LinearLayout(context);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lineLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.line));
            lineLayout.setLayoutParams(lineParams);
            container.addView(lineLayout);
        }

        // Each item is wrapped in a map under the key "text". SelectAdapter and the SimpleAdapter
        // mapping (to R.id.tv) both read that key.
        ArrayList<HashMap<String, Object>> listItems = new ArrayList<>();
        for (String item : items) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("text", item);
            listItems.add(map);
        }

        AbsListView listView = null;
        // One column or fewer uses a ListView with SelectAdapter in single-select mode; more
        // columns use a GridView with frm_simple_adapter cells.
        if (columnNumber <= 1) {
            listView = new ListView(context);
            listView.setLayoutParams(containerParams);
            listView.setAdapter(new SelectAdapter(context, listItems));
        }
        else {
            listView = new GridView(context);
            ((GridView) listView).setNumColumns(columnNumber);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins of 15 px above and below, in raw pixels, are applied only to the grid.
            lp.setMargins(0, 15, 0, 15);
            listView.setLayoutParams(lp);
            listView.setAdapter(new SimpleAdapter(context, listItems, R.layout.frm_simple_adapter, new String[]{"text"},
                    new int[]{R.id.tv}));
        }
        container.addView(listView);
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
        builder.setCustomView(container);
        builder.setTitle(title);
        builder.setTitleBackground(true);
        builder.setCancelable(cancelable);
        // No message is set, so this gravity affects only the title: left for a list, centered for
        // a grid.
        builder.setGravity(columnNumber <= 1 ? Gravity.LEFT : Gravity.CENTER);
        // Storing empty text overrides the builder's default confirm button. With no negative
        // button either, create() hides the whole button bar, so a list item tap is the only way
        // to choose.
        builder.setPositiveButton("", null);

        final CustomDialog dlg = builder.create();
        // The listener is attached after create(), so dlg is in scope inside the lambda.
        listView.setOnItemClickListener((adapter, view, position, id) -> {
            // The tapped position is passed as the which argument, so callers index their items
            // array with it; the dialog is dismissed after the callback.
            positiveOnClickListener.onClick(dlg, position);
            if (dlg != null) {
                dlg.dismiss();
            }
        });
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dlg.show();
    }

    /**
     * 显示列表对话框
     *
     * @param context       Activity
     * @param items         内容列表
     * @param positiveOnClickListener   Dialog侦听
     */
    public static void showListDialog(Context context, String[] items,
                                      DialogInterface.OnClickListener positiveOnClickListener) {
        showListDialog(context, "", true, items, 1, positiveOnClickListener);
    }

    /**
     * 显示列表对话框
     *
     * @param context       Activity
     * @param title         标题
     * @param cancelable    取消标志，默认为true
     * @param items         内容列表
     * @param positiveOnClickListener   Dialog侦听
     */
    public static void showListDialog(Context context, String title, boolean cancelable, String[] items,
                                      DialogInterface.OnClickListener positiveOnClickListener) {
        showListDialog(context, title, cancelable, items, 1, positiveOnClickListener);
    }

    /**
     * @param context
     * @param dateTitle
     * @param timeTitle
     * @param calendar
     * @param positiveOnClickListener
     */
    public static void showTimePicker(Context context, String dateTitle, String timeTitle, final Calendar calendar,
                                      final TimePickerDialog.OnTimeSetListener positiveOnClickListener) {
        // A one-element array works as a mutable flag the lambda can change, since captured locals
        // must be effectively final. It makes sure the time picker opens at most once even if the
        // date callback fires again.
        final boolean[] timePickerShown = new boolean[]{false};
        showDatePicker(context, dateTitle, calendar,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // Only the date is written into the shared calendar. The caller's listener
                    // receives hour and minute separately and this code does not store them in the
                    // calendar.
                    calendar.set(year, monthOfYear, dayOfMonth);
                    if (!timePickerShown[0]) {
                        timePickerShown[0] = true;
                        // The time picker starts from the hour and minute already in the calendar,
                        // on the date just chosen.
                        showTimePicker(context, timeTitle, calendar, positiveOnClickListener);
                    }
                }
        );
    }

    /**
     * @param context
     * @param title
     * @param calendar
     * @param positiveOnClickListener
     */
    public static void showTimePicker(Context context, String title, final Calendar calendar,
                                      final TimePickerDialog.OnTimeSetListener positiveOnClickListener) {
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerParams);
        container.setOrientation(android.widget.LinearLayout.VERTICAL);

        LinearLayout lineLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.line));
        lineLayout.setLayoutParams(lineParams);
        container.addView(lineLayout);

        // The 1 px divider above separates the picker from the title, as in the list dialog.
        final TimePicker picker = new TimePicker(context, null, pickerStyle);
        picker.setLayoutParams(containerParams);
        // The picker starts from the calendar's 24-hour HOUR_OF_DAY and MINUTE.
        picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        picker.setIs24HourView(true);
        container.addView(picker);

        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
        builder.setCustomView(container);
        builder.setTitle(title);
        // CustomDialog dismisses the dialog and then runs this lambda, which reads the picker at
        // tap time and passes the current hour and minute to the caller's listener.
        builder.setPositiveButton(R.string.confirm,
                (dlg, l) -> {
                    dlg.dismiss();
                    positiveOnClickListener.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute());
                });
        CustomDialog dlg = builder.create();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dlg.show();
    }


    /**
     * 选择日期
     *
     * @param context
     * @param title
     * @param calendar
     * @param positiveOnClickListener
     */
    public static void showDatePicker(Context context, String title, Calendar calendar,
                                      DatePickerDialog.OnDateSetListener positiveOnClickListener) {

        // A pass-through to buildDatePicker, with the same arguments and behavior.
        buildDatePicker(context, title, calendar, positiveOnClickListener);
    }

    /**
     * 显示日期选择对话框
     *
     * @param context
     * @param title
     * @param calendar
     * @param positiveOnClickListener
     */
    public static void buildDatePicker(Context context, String title, Calendar calendar,
                                       DatePickerDialog.OnDateSetListener positiveOnClickListener) {
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerParams);
        container.setOrientation(android.widget.LinearLayout.VERTICAL);
        LinearLayout lineLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.line));
        lineLayout.setLayoutParams(lineParams);
        container.addView(lineLayout);

        // The picker starts at the calendar's date. Months are zero-based both in Calendar and in
        // DatePicker, so no offset is needed.
        final DatePicker picker = new DatePicker(context, null, pickerStyle);
        picker.setLayoutParams(containerParams);
        // A null change listener means only the confirm button reports the date.
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        picker.setCalendarViewShown(false);       //隐藏CalendarView
        // 阻止子控件获取焦点，避免弹出软键盘
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        container.addView(picker);
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
        builder.setCustomView(container);
        builder.setTitle(title);
        // The callback fires only on confirm. Dismissing through cancel or back reports nothing,
        // and the calendar argument is never changed here.
        builder.setPositiveButton(R.string.confirm,
                (dlg, which) -> {
                    dlg.dismiss();
                    positiveOnClickListener
                            .onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                });
        CustomDialog dlg = builder.create();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dlg.show();
    }

    /**
     * 自定义对话窗口接口
     *
     * @param context
     * @param title                   标题
     * @param cancelable              取消标志，默认为true
     * @param customView              自定义视图
     * @param positiveOnClickListener 右键
     */
    public static void showViewDialog(Context context, String title, boolean cancelable, View customView,
                                      DialogInterface.OnClickListener positiveOnClickListener,
                                      DialogInterface.OnClickListener negativeOnClickListener) {
        // Passes gravity 0, so title gravity stays centered, with confirm and cancel as the button
        // texts.
        showViewDialog(context, title, cancelable, customView, 0, context.getString(R.string.confirm),
                context.getString(R.string.cancel), positiveOnClickListener,
                negativeOnClickListener);
    }

    /**
     * 自定义对话窗口接口
     *
     * @param context
     * @param title                   标题
     * @param cancelable              取消标志，默认为true
     * @param customView              自定义视图
     * @param gravity                 gravity
     * @param positiveOnClickListener 右键
     */
    public static void showViewDialog(Context context, String title, boolean cancelable, View customView, int gravity,
                                      String positiveText, String negativeText,
                                      DialogInterface.OnClickListener positiveOnClickListener,
                                      DialogInterface.OnClickListener negativeOnClickListener) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
        builder.setCustomView(customView);
        builder.setTitle(title);
        builder.setCancelable(cancelable);
        // A gravity of 0 or less keeps the default center alignment.
        if (gravity > 0) {
            builder.setGravity(gravity);
        }
        // Both buttons are set unconditionally, so a null or empty text here hides that button.
        // This differs from showCustomDialog, which skips the setter and keeps the confirm
        // default.
        builder.setPositiveButton(positiveText, positiveOnClickListener);
        builder.setNegativeButton(negativeText, negativeOnClickListener);

        CustomDialog dlg = builder.create();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dlg.show();
    }

    /**
     * 显示loading
     *
     * @param context
     * @param content
     * @param cancelListener
     * @param cancelable
     * @param canceledOnTouchOutside
     */
    public static void showLoading(Context context, LoadingContent content, DialogInterface.OnCancelListener cancelListener,
                                   Boolean cancelable, Boolean canceledOnTouchOutside) {
        // Without the audio permissions the request is started and the method returns without
        // showing anything; the caller must call again once permission is granted.
        if (!PermissionHelper.isGranted(context, PermissionHelper.audioPermissions)) {
            PermissionHelper
                    .requestPermissions(context, PermissionHelper.audioPermissions, PermissionHelper.audioRequestCode);
            return;
        }
        RecordDialog recordDialog = new RecordDialog(context);
        recordDialog.setCallback(content);
        recordDialog.setOnCancelListener(cancelListener);
        // cancelable and canceledOnTouchOutside are boxed Booleans that get unboxed here and on
        // the next line, so they must not be null.
        recordDialog.setCancelable(cancelable);
        recordDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        recordDialog.show();
    }
}
