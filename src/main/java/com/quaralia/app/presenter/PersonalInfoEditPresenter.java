/*
 * Validates and saves one edited personal-info field. The model is built from the launching
 * activity's intent and supplies the field type (getEditValue) and key. start() shows the current
 * value, and save() checks the input format by type before sending it through the model. On
 * success the caller gets the result as "key" and "text" extras, a mobile number is also written
 * to ConfigStorage under the login id, and the activity finishes. onDestroy clears the view and
 * page host, and the callbacks check the page host for null before touching it.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfoEdit;
import com.quaralia.app.launch.PersonalInfoEditModel;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.PhoneNumberUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class PersonalInfoEditPresenter implements IPersonalInfoEdit.IPersenter
{

    /**
     * Built once in the constructor from the activity intent, so the edit type and key stay fixed
     * for the page's lifetime.
     */
    private final IPersonalInfoEdit.IPersonalInfoEditModel iModel;
    private IPersonalInfoEdit.IPersonalInfoEditView iView;
    private PageHost mPageControl;

    public IPersonalInfoEdit.IPersonalInfoEditModel getiModel()
    {
        return iModel;
    }

    public IPersonalInfoEdit.IPersonalInfoEditView getiView()
    {
        return iView;
    }

    public PageHost getPageControl()
    {
        return mPageControl;
    }

    public PersonalInfoEditPresenter(PageHost mPageControl, IPersonalInfoEdit.IPersonalInfoEditView iView)
    {
        this.mPageControl = mPageControl;
        this.iView = iView;
        // Needs the page host to already have an activity, because the intent that started it
        // carries the field being edited.
        this.iModel = new PersonalInfoEditModel(mPageControl.getActivity().getIntent());
    }

    @Override
    public void start()
    {
        if (iView != null)
        {
            iView.showSavedValue(iModel.getEditValue(), iModel.getEditKey());
        }
    }

    @Override
    public void onDestroy()
    {
        if (iView != null)
        {
            // Clearing these makes later network callbacks skip all UI and result work, since each
            // one checks mPageControl before use.
            iView = null;
        }
        if (mPageControl != null)
        {
            mPageControl = null;
        }
    }

    /**
     * 保存到服务器
     *
     * @param value
     */
    @Override
    public void save(final String value)
    {
        // The type string picks the validation rule below and, after a successful save, decides
        // whether the value is also synced locally.
        final String type = iModel.getEditValue();
        // An empty value skips every format check, so clearing a field is still sent to the
        // server. For example, an empty mobile ends up stored with _isPhone set to "false".
        if (!"".equals(value))
        {
            if (TextUtils.equals(type, "mobile"))
            {
                if (!PhoneNumberUtil.isMobileNumber(value))
                {
                    if (mPageControl != null)
                    {
                        mPageControl.setSubtitle(mPageControl.getContext().getString(R.string.user_mobile_format_error));
                        return;
                    }
                }
            }
            else if (TextUtils.equals(type, "telephonehome"))
            {
                // A home number passes if it is in either landline or mobile format.
                if (!PhoneNumberUtil.isTelephoneNumber(value) && !PhoneNumberUtil.isMobileNumber(value))
                {
                    if (mPageControl != null)
                    {
                        mPageControl.setSubtitle(mPageControl.getContext().getString(R.string.user_num_format_error));
                        return;

                    }

                }
            }
            else if (TextUtils.equals(type, "email"))
            {
                // For example, with type "email" and value "abc", isEmail fails, the email format
                // error is shown as the subtitle, and no request is made.
                if (!PhoneNumberUtil.isEmail(value))
                {
                    if (mPageControl != null)
                    {
                        mPageControl.setSubtitle(mPageControl.getContext().getString(R.string.user_email_format_error));
                        return;
                    }
                }
            }
            else
            {
                // Any type not matched above must pass isNumeric to be saved.
                if (!PhoneNumberUtil.isNumeric(value))
                {
                    if (mPageControl != null)
                    {
                        mPageControl.setSubtitle(mPageControl.getContext().getString(R.string.user_num_format_error));
                        return;
                    }
                }
            }


        }
        if (mPageControl != null)
        {
            // initViews runs before the request and onBack runs in both callbacks, so the pair
            // brackets the save.
            mPageControl.initViews();
        }
        iModel.updateInfo(mPageControl.getContext(), value, new ResponseCallback<JsonElement>()
        {
            @Override
            public void onResponse(JsonElement response)
            {
                if (mPageControl != null)
                {
                    mPageControl.onBack();

                    mPageControl.setSubtitle(mPageControl.getContext().getString(R.string.toast_save_success));

                    Intent intent = new Intent();
                    // The caller receives the edited field under "key" and the submitted text
                    // under "text", with RESULT_OK.
                    intent.putExtra("key", iModel.getEditValue());
                    intent.putExtra("text", value);
                    (mPageControl.getActivity()).setResult(Activity.RESULT_OK, intent);

                    // 保存手机号时，同步到本地。
                    if (TextUtils.equals(type, "mobile"))
                    {
                        // The login id from the common-info extra JSON prefixes both local keys,
                        // so each account keeps its own mobile value and _isPhone flag.
                        ICommonInfoProvider mCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
                        JSONObject object = mCommonInfoProvider.getExtraJson();
                        String userId = object.optString("loginid");
                        ConfigStorage.INSTANCE.putString(userId + "_mobile", String.valueOf(value));

                        if (TextUtils.isEmpty(String.valueOf(value)))
                        {
                            ConfigStorage.INSTANCE.putString(userId + "_isPhone", "false");
                        }
                        else
                        {
                            ConfigStorage.INSTANCE.putString(userId + "_isPhone", "true");
                        }
                    }

                    // The activity finishes only after setResult, so the result is in place when
                    // the caller resumes.
                    mPageControl.getActivity().finish();
                }
            }

            @Override
            public void onFailure(int i, String s, JsonObject object)
            {
                if (mPageControl != null)
                {
                    mPageControl.onBack();

                    // Uses the server's message if there is one, and the generic save-failure text
                    // when it is empty.
                    mPageControl.setSubtitle(TextUtils.isEmpty(s) ? mPageControl.getContext().getString(R.string.toast_save_fail) : s);
                }

            }
        });

    }

}
