/*
 * Drives the personal-info page. start() shows the name and org unit from the common-info
 * provider, loads cached user data, and 200 ms later requests server data whether or not the cache
 * load worked. Contact rows are built from the user map into a LinearLayout. Each row is tagged
 * with its item map so later updates and clicks can find it, and shown values are masked while the
 * unmasked text is kept on the view. onDestroy drops pending handler posts and the view
 * references, so late callbacks do nothing.
 */
package com.quaralia.app.presenter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.app.launch.PersonalInfoModel;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.text.PhoneNumberUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.SafeDrawableText;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PersonalInfoPresenter implements IPersonalInfo.IPresenter
{
    /**
     * These are the keys of each row's item map: KEY_INFO holds the value, KEY_TITLE the label,
     * and KEY_TAG the user-info field name used to find the row again.
     */
    public static final String KEY_INFO = "KEY_INFO";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_TAG = "KEY_TAG";
    private final PersonalInfoModel model;
    private IPersonalInfo.IPersonalInfoView iView;
    private PageHost pageControl;
    /**
     * Created lazily in start on the calling thread's looper. It delays the server request and is
     * emptied in onDestroy.
     */
    private Handler mHandler;
    /**
     * Resolved once when the presenter is created. It supplies the device id and the extra JSON
     * holding the display name and org unit.
     */
    private ICommonInfoProvider mCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
    private long startTime = 0L;
    private long endTime = 0L;

    public IPersonalInfo.IPersonalInfoModel getModel()
    {
        return model;
    }

    public IPersonalInfo.IPersonalInfoView getiView()
    {
        return iView;
    }

    public PageHost getPageControl()
    {
        return pageControl;
    }

    public Handler getmHandler()
    {
        return mHandler;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public PersonalInfoPresenter(PageHost pageControl, IPersonalInfo.IPersonalInfoView iView)
    {
        this.pageControl = pageControl;
        this.iView = iView;
        // The model gets the application context rather than the page's context.
        this.model = new PersonalInfoModel(pageControl.getContext().getApplicationContext());

    }


    @Override
    public void start()
    {
        if (pageControl != null)
        {
            pageControl.initViews();
        }
        // The name and org unit come from the provider rather than the model, so they show before
        // any data has loaded.
        showMyName();

        if (mHandler == null)
            mHandler = new Handler();

        // Local data is shown first. The server request follows 200 ms later in both outcomes, so
        // a failed cache load still leads to a refresh.
        model.getLocalData(new ResponseCallback<JsonObject>()
        {
            @Override
            public void onResponse(JsonObject response)
            {
                if (iView != null)
                {
                    iView.showUserInfo(model.getUserInfo());
                }

                if (mHandler != null)
                    mHandler.postDelayed(() -> getServerData(), 200);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData)
            {
                if (mHandler != null)
                    mHandler.postDelayed(() -> getServerData(), 200);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        if (mHandler != null)
        {
            // Passing null removes every pending post, so a queued getServerData cannot run after
            // destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (iView != null)
        {
            iView = null;
        }
        if (pageControl != null)
        {
            pageControl = null;
        }
    }

    public void getServerData()
    {
        model.requestServerData(new ResponseCallback<JsonObject>()
        {
            @Override
            public void onResponse(JsonObject response)
            {
                // Both references must still be set. After onDestroy they are null, and the
                // refreshed data is dropped.
                if (pageControl != null && iView != null)
                {
                    pageControl.onBack();
                    showMyName();
                    iView.showUserInfo(model.getUserInfo());
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData)
            {
                if (pageControl != null)
                {
                    pageControl.onBack();
                    pageControl.setSubtitle(errorMsg);
                }

            }
        });
    }

    @Override
    public void addUserInfo(LinearLayout llBottom, Map<String, String> userinfo)
    {
        List<Map<String, String>> list = new ArrayList<>();
        if (pageControl != null)
        {
            // Rows appear on screen in this order, and each row's tag is the user-info field name,
            // such as "email".
            list.add(getItemMap(pageControl.getContext().getString(R.string.contact_office_num), userinfo, "telephoneoffice"));
            list.add(getItemMap(pageControl.getContext().getString(R.string.contact_short_num), userinfo, "shortmobile"));
            list.add(getItemMap(pageControl.getContext().getString(R.string.contact_home_num), userinfo, "telephonehome"));
            list.add(getItemMap(pageControl.getContext().getString(R.string.contact_mail_address), userinfo, "email"));
            addUserInfo(llBottom, list);
        }
    }

    @Override
    public void quitLogin()
    {
        // The dialog's second listener is null, so only the confirm action runs the logout flow.
        DialogUtils.showConfirm(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.user_quit), (dialog, which) -> {
            // With push permission, the push plugin is first asked to unregister. Logout then
            // follows on success and on failure alike, so a failed unregister never blocks logout.
            if (mCommonInfoProvider.hasPermission("push"))
            {
                HashMap<String, String> params = new HashMap<>();
                params.put("method", "unRegisterXG");


                PluginRouter.getInstance().dispatch(pageControl.getContext(), "push.provider.operation", params, new ResponseCallback<JsonObject>()
                {
                    @Override
                    public void onResponse(JsonObject response)
                    {
                        AppManager.getInstance().logout();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData)
                    {
                        AppManager.getInstance().logout();
                    }
                });
            }
            else
            {
                AppManager.getInstance().logout();
            }
        }, null);

    }

    @Override
    public void updatePhoto(String url)
    {
        if (pageControl != null)
        {
            pageControl.initViews();
        }
        model.updatePhoto(url, new ResponseCallback<JsonObject>()
        {
            @Override
            public void onResponse(JsonObject response)
            {
                if (pageControl != null && iView != null)
                {
                    pageControl.onBack();
                    pageControl.setSubtitle(pageControl.getContext().getString(R.string.user_change_success));
                    showMyName();
                    iView.showUserInfo(model.getUserInfo());
                    // Broadcasts an EventMessage on the default EventBus after the name and user
                    // info have been shown again.
                    EventBus.getDefault().post(new EventMessage(28673));
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData)
            {
                if (pageControl != null)
                {
                    pageControl.onBack();
                    pageControl.setSubtitle(TextUtils.isEmpty(errorMsg) ? pageControl.getContext().getString(R.string.user_change_fail) : errorMsg);
                }

            }
        });
    }

    @Override
    public void updateInfo(LinearLayout llBottom, String key, String value)
    {
        // A blank key or a missing layout is ignored, because no row could match.
        if (TextUtils.isEmpty(key) || llBottom == null)
        {
            return;
        }
        for (int i = 0; i < llBottom.getChildCount(); i++)
        {
            Object objTag = llBottom.getChildAt(i).getTag();
            // A row matches only if its item map has a KEY_TAG equal to key, so rows built without
            // a tag are never updated. The first matching row is updated and the loop stops.
            if (objTag != null && TextUtils.equals(key, ((Map<String, String>) objTag).get(KEY_TAG)))
            {
                SafeDrawableText tvValue = llBottom.getChildAt(i).findViewById(R.id.tv_value);
                model.saveUserInfo(String.valueOf(objTag), value);
                // The real text keeps the unmasked value, while the displayed text is masked by
                // getEntryptInfo.
                tvValue.setRealText(value);
                tvValue.setText(getEntryptInfo(value));
                return;
            }
        }
    }


    public void showMyName()
    {
        JSONObject extraObj = mCommonInfoProvider.getExtraJson();
        if (iView != null)
        {
            iView.showInfoItem(mCommonInfoProvider.getDeviceId(),extraObj.optString("displayname"), extraObj.optString("ouname"));
        }
    }


    public void addUserInfo(LinearLayout llBottom, List<Map<String, String>> maps)
    {
        // Old rows are removed first, so repeated calls rebuild the list instead of appending to
        // it.
        llBottom.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(pageControl.getContext());
        for (int i = 0; i < maps.size(); i++)
        {

            String tvGet = maps.get(i).get(KEY_TITLE);
            View view = layoutInflater.inflate(R.layout.wpl_textinfo_signline_adapter, null);
            View toplien = view.findViewById(R.id.toplien);
            View middlelien = view.findViewById(R.id.middlelien);
            View bottomlien = view.findViewById(R.id.bottomlien);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            SafeDrawableText tvValue = view.findViewById(R.id.tv_value);

            // The first row shows the top line and every other row the middle line; the last row
            // also shows the bottom line. With four items, row 0 gets the top line, rows 1 to 3
            // the middle line, and row 3 also the bottom line. A single row gets top and bottom.
            if (i == 0)
            {
                toplien.setVisibility(View.VISIBLE);
            }
            else
            {
                middlelien.setVisibility(View.VISIBLE);
            }
            if (i == maps.size() - 1)
            {
                bottomlien.setVisibility(View.VISIBLE);
            }
            String info = maps.get(i).get(KEY_INFO);
            // The item map is stored as the tag so updateInfo and the click listener can read the
            // field name back from it.
            view.setTag(maps.get(i));
            tvTitle.setText(tvGet);
            tvValue.setRealText(info);
            tvValue.setText(getEntryptInfo(info));
            tvValue.setDrawableResource(R.mipmap.contacts_btn_next, 3, -1, -1);
            tvValue.setCompoundDrawablePadding(DensityUtil.dp2px(10.0f));
            // The model is keyed by the map's string form, the same form the click listener passes
            // to getEncryptedInfo.
            model.saveUserInfo(String.valueOf(maps.get(i)), info);
            view.setOnClickListener(view1 ->
            {
                // Clicks do nothing until the model has user info and the row has a tag.
                if (model.getUserInfo() != null && view1.getTag() != null)
                {
                    if (iView != null)
                    {
                        iView.showPhoto(((Map<String, String>) view1.getTag()), model.getEncryptedInfo(String.valueOf(view1.getTag())));
                    }
                }
            });

            llBottom.addView(view);
        }

    }

    public Map<String, String> getItemMap(String title, Map<String, String> contactInfo, String keyTag)
    {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_TITLE, title);
        // If the user map or the tag is null, the row gets an empty value and no KEY_TAG, so
        // updateInfo can never find it. For example, a null user map gives four rows with titles
        // and empty values.
        if (contactInfo != null && keyTag != null)
        {
            map.put(KEY_INFO, contactInfo.get(keyTag));
            map.put(KEY_TAG, keyTag);
        }
        else
        {
            map.put(KEY_INFO, "");
        }

        return map;
    }

    @Override
    public String getEntryptInfo(String info)
    {
        // The first matching format decides the mask, checked as mobile, then email, then
        // landline. A value matching none of these is returned unchanged.
        if (PhoneNumberUtil.isMobileNumber(info))
        {
            return PhoneNumberUtil.maskMobileNumber(info);
        }
        else if (PhoneNumberUtil.isEmail(info))
        {
            return PhoneNumberUtil.maskEmail(info);
        }
        else if (PhoneNumberUtil.isTelephoneNumber(info))
        {
            return PhoneNumberUtil.maskTelephoneNumber(info);
        }
        return info;
    }


}
