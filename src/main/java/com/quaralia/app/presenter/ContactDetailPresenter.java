/*
 * Shows one contact's detail page. The constructor reads userguid, sequenceid and isOffline from
 * the launching Intent and builds the model from them. start() loads the detail and, when the
 * model is not favorite, schedules getServerData on a Handler after 200 ms. addUserInfo and
 * addShortcutMenu fill the header, the info rows and the action row from model.getContactInfo(),
 * tag each created view with a TAG_ value, and send clicks back to onClick, which dials, texts,
 * opens chat or email, or offers copy according to that tag. onDestroy drops pending Handler work
 * and nulls the references, which is why the callbacks test control and iView for null.
 */
package com.quaralia.app.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.app.launch.ContactDetailPresenter2;
import com.quaralia.app.v820.util.CommonUtil2;
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.FrmFunDelegatorUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.popmenu.ActionSheet;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：通讯录
 */
public class ContactDetailPresenter implements View.OnClickListener, IContactDetail.IPresenter {
    //显示控制
    protected PageHost control;
    //界面
    protected IContactDetail.ContactDetailView iView;
    //业务
    protected IContactDetail.ContactDetailModel model;
    /**
     * One ActionSheet serves number choice, phone actions and copy prompts, so every use sets its
     * title, items and listener again before show().
     */
    protected ActionSheet actionSheet;

    //点击事件类型
    public int TAG_NONE = -1, TAG_SENDMSG = 0, TAG_CALL = 1, TAG_IM = 2, TAG_EMAIL = 3, TAG_OU = 4;

    /**
     * Row positions for addInfo; only ITEM_TOP changes behaviour, by clearing the layout before
     * its row is added.
     */
    public final int ITEM_TOP = 1, ITEM_BOTTOM = -1, ITEM_MIDDLE = 0;

    /**
     * Event code that finishPage posts on the default EventBus after a call or SMS was started
     * from this page.
     */
    public static int RecentUpdate = 10;//最常联系人数据的EventBus code

    /**
     * Created lazily in start() and released in onDestroy, which also cancels any delayed
     * getServerData run still queued.
     */
    protected Handler mHandler;

    public int getInfoViewId() {
        return infoViewId;
    }

    /**
     * Id of the value TextView inside each info row; addInfo writes through it and onClick,
     * showCopyDialog and the TAG_OU branch read the shown value back through it.
     */
    protected int infoViewId;

    /**
     * Set only by call(); finishPage posts the RecentUpdate event only when this is true.
     */
    protected boolean isRecentUpdate = false;

    /**
     * Stays empty until addUserInfo resolves the "photourl" value through the config provider;
     * getHeadUrl returns it as is.
     */
    protected String userHeadPhoto = "";

    @Override
    public String getHeadUrl() {
        return userHeadPhoto;
    }

    public static int getRecentUpdate() {
        return RecentUpdate;
    }

    public IContactDetail.ContactDetailModel getModel() {
        return model;
    }

    public PageHost getControl() {
        return control;
    }

    public IContactDetail.ContactDetailView getiView() {
        return iView;
    }

    public ActionSheet getActionSheet() {
        return actionSheet;
    }

    public boolean isRecentUpdate() {
        return isRecentUpdate;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public String getUserHeadPhoto() {
        return userHeadPhoto;
    }

    public ContactDetailPresenter(PageHost control, IContactDetail.ContactDetailView iView) {
        this.control = control;
        this.iView = iView;
        this.infoViewId = R.id.contact_detail_value;
        Intent intent = control.getActivity().getIntent();
        String userguid = intent.getStringExtra("userguid");
        String sequenceid = intent.getStringExtra("sequenceid");
        // A missing "isOffline" extra reads as 0, so isoffline is true only when the extra is
        // exactly 1.
        boolean isoffline = intent.getIntExtra("isOffline", 0) == 1;
        // The model is built with the application context and the three Intent values, so the
        // presenter cannot be built before the Activity has its Intent.
        model = new ContactDetailPresenter2(control.getContext().getApplicationContext(), userguid, sequenceid, isoffline);
        actionSheet = new ActionSheet(control.getActivity());
    }

    @Override
    public void start() {
        // The Handler is created once, so a second start() reuses it and any runs already queued
        // on it.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Success and failure differ only in that success also calls onFavoriteChanged and failure
        // calls onLoadSuccess only while control is still set; both then run the same delayed
        // refresh.
        model.loadDetail(new ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                JsonObject json = (JsonObject) o;
                if (iView != null) {
                    iView.onLoadSuccess();
                    iView.onFavoriteChanged();
                }
                // The mHandler check skips the refresh when the response arrives after onDestroy;
                // the 200 ms run is posted on that Handler so onDestroy can still cancel it.
                if (!model.isFavorite() && mHandler != null) {
                    if (control != null) {
                        control.initViews();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getServerData();
                        }
                    }, 200);
                }
            }

            @Override
            public void onFailure(int statusCode, String statusMessage, JsonObject errorResponse) {
                if (control != null && iView != null) {
                    iView.onLoadSuccess();
                }
                if (!model.isFavorite() && mHandler != null) {
                    if (control != null) {
                        control.initViews();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getServerData();
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Fills the header from the model's contact map and then always calls addUserInfoDetail, which
     * adds nothing when the map is null.
     */
    @Override
    public void addUserInfo( DrawableText displayName, DrawableText title, ImageView userIcon, TextView usericonTV, LinearLayout layout1) {
        final Map<String, String> map = model.getContactInfo();
        if (map != null) {
            String nickName = map.get("displayname");
            String sex = map.get("sex");
            String photoUrlName = map.get("photourl");
            String photoExist = map.get("photoexist");
            displayName.setText(nickName);
            int size = DensityUtil.dpToPx(18.0F);
            // The gender icon is chosen by comparing the "sex" value with the localized man and
            // woman strings; any other value leaves displayName without an icon.
            if (TextUtils.equals(control.getContext().getString(R.string.contact_man), sex)) {
                displayName.setDrawable(R.mipmap.img_boy_tag, 3, size, size);
            } else if (TextUtils.equals(control.getContext().getString(R.string.contact_woman), sex)) {
                displayName.setDrawable(R.mipmap.img_girl_tag, 3, size, size);
            }
            // getTitle joins ouname and title; an empty result hides the title view instead of
            // showing a blank line.
            String showTitle = getTitle(map);
            if (TextUtils.isEmpty(showTitle)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(showTitle);
            }

            ICommonInfoProvider provider = ServiceLocator.requireService(ICommonInfoProvider.class);
            userHeadPhoto = provider.getConfigValue(photoUrlName);
            // A null nickname is replaced by the contact_no_net_username string before it reaches
            // the loader, and "photoexist" is turned into a boolean with CommonUtil2.parseBoolean.
            ImageLoader.loadImageOrPlaceholder(userIcon,usericonTV,nickName==null? control.getContext().getString(R.string.contact_no_net_username):nickName,userHeadPhoto,CommonUtil2.parseBoolean(photoExist));
        }

        // 加载个人信息列表
        addUserInfoDetail(map, layout1);
    }

    /**
     * Adds four rows in a fixed order: mobile, office phone, home phone, email. The first is
     * ITEM_TOP, so layout1 is cleared first and a repeated call replaces the rows rather than
     * adding a second set. Phone rows carry TAG_CALL, while the email row carries TAG_NONE, so
     * tapping it only offers copy.
     */
    public void addUserInfoDetail(Map<String, String> map, LinearLayout layout1) {
        if (map != null) {
            String mobile = map.get("mobile");
            String telephonehome = map.get("telephonehome");
            String telephoneoffice = map.get("telephoneoffice");
            String email = map.get("email");

            addInfo(layout1, ITEM_TOP, control.getContext().getString(R.string.contact_personal_mobile), mobile, TAG_CALL);
            addInfo(layout1, ITEM_MIDDLE, control.getContext().getString(R.string.contact_office_num), telephoneoffice, TAG_CALL);
            addInfo(layout1, ITEM_MIDDLE, control.getContext().getString(R.string.contact_home_num), telephonehome, TAG_CALL);
            addInfo(layout1, ITEM_MIDDLE, control.getContext().getString(R.string.contact_e_mail), email, TAG_NONE);
        }
    }

    /**
     * Inflates one key/value row, appends two tabs to the key, stores the click type as the view
     * tag (onClick casts it back to int) and registers this presenter as the click listener before
     * adding the row.
     */
    public void addInfo(LinearLayout layout1, int pos, String key, String value, int type) {
        View view = View.inflate(control.getContext(), R.layout.wpl_contact_detail_item, null);
        TextView keyTV = view.findViewById(R.id.contact_detail_key);
        TextView valueTV = view.findViewById(infoViewId);

        keyTV.setText(key + "\t\t");
        valueTV.setText(value);
        view.setTag(type);
        view.setOnClickListener(this);
        //第一项先清空已有的条目
        switch (pos) {
            case ITEM_TOP:
                layout1.removeAllViews();
                break;
            case ITEM_MIDDLE:
                break;
            case ITEM_BOTTOM:
                break;
        }
        layout1.addView(view);
    }

    /**
     * Refreshes the contact through model.updateContact. On success it calls control.onBack,
     * reloads the view and then calls model.toggleFavorite even when control or iView is already
     * null. On failure it calls onBack and shows statusMessage as the subtitle only when that
     * message is non-empty.
     */
    public void getServerData() {
        model.updateContact(new ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                JsonObject json = (JsonObject) o;
                if (control != null && iView != null) {
                    control.onBack();
                    if (iView != null) {
                        iView.onLoadSuccess();
                        iView.onFavoriteChanged();
                    }
                }
                model.toggleFavorite();
            }

            @Override
            public void onFailure(int statusCode, String statusMessage, JsonObject errorResponse) {
                if (control != null) {
                    control.onBack();
                    if (!TextUtils.isEmpty(statusMessage)) {
                        control.setSubtitle(statusMessage);
                    }
                }
            }
        });
    }

    /**
     * 构建title
     */
    public static String getTitle(Map<String, String> map) {
        // Returns null for a null map. With ouname "Sales" and title "Lead" the result is
        // "Sales—Lead"; with an empty title it is just ouname, which may itself be null or empty;
        // with an empty ouname it is the title alone.
        if (map == null) {
            return null;
        }
        String ou = map.get("ouname");
        String dbTitle = map.get("title");
        String title = dbTitle;
        if (TextUtils.isEmpty(title)) {
            title = ou;
        } else {
            if (!TextUtils.isEmpty(ou)) {
                title = ou + "—" + title;
            }
        }
        return title;
    }

    @Override
    public void onClick(View v) {
        // Every view that registers this listener sets an Integer tag first, and this cast relies
        // on it.
        final int tag = (int) v.getTag();
        // Call and SMS split by the clicked view's type: a TextView gathers all of the contact's
        // numbers, while a LinearLayout acts on the single number shown in that row.
        if (tag == (TAG_CALL) || tag == TAG_SENDMSG) {
            if (v instanceof TextView) {
                List<String> numberlist = new ArrayList<>();
                Map<String, String> map = model.getContactInfo();
                if (map == null) {
                    map = new HashMap<>();
                }
                String mobile = map.get("mobile");
                String telephoneoffice = map.get("telephoneoffice");
                String telephonehome = map.get("telephonehome");
                // Empty numbers and numbers containing '*' are left out. The list keeps the order
                // mobile, office, home, which is the order the sheet shows.
                if (!TextUtils.isEmpty(mobile) && !mobile.contains("*")) {
                    numberlist.add(mobile);
                }

                if (!TextUtils.isEmpty(telephoneoffice) && !telephoneoffice.contains("*")) {
                    numberlist.add(telephoneoffice);
                }

                if (!TextUtils.isEmpty(telephonehome) && !telephonehome.contains("*")) {
                    numberlist.add(telephonehome);
                }

                final String[] numbers = numberlist.toArray(new String[numberlist.size()]);
                // Two or more numbers open a chooser, exactly one is used at once, and none sets a
                // subtitle. Example: mobile "5551234", office empty, home "55**" gives one number,
                // so call() runs with "5551234" without a sheet.
                if (numbers.length > 1) {
                    actionSheet.setTitle(control.getContext().getString(R.string.contact_select_num));
                    actionSheet.setItems(numbers);
                    actionSheet.setOnItemClickListener(new ActionSheet.PopMenuItemClickListener() {

                        @Override
                        public void onItemClick(int position, View showContent) {
                            // position indexes the same numbers array that was given to setItems,
                            // so it maps to the chosen number.
                            call(tag, numbers[position]);
                        }
                    });
                    actionSheet.show();
                } else if (numbers.length == 1) {
                    call(tag, numbers[0]);
                } else {
                    control.setSubtitle("无可用号码");
                }

            } else if (v instanceof LinearLayout) {

                TextView def_value = v.findViewById(infoViewId);
                // The number is read from the row's value TextView and trimmed; an empty value
                // does nothing.
                final String phone = def_value.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    if (!phone.contains("*")) {
                        actionSheet.setTitle(phone);
                        actionSheet.setItems(control.getContext().getString(R.string.contact_call_phone), control.getContext().getString(R.string.copy), control.getContext().getString(R.string.contact_add_contact));
                        actionSheet.setOnItemClickListener(new ActionSheet.PopMenuItemClickListener() {
                            @Override
                            public void onItemClick(int position, View showContent) {
                                // Positions follow the setItems order above: 0 calls, 1 copies, 2
                                // opens the system insert-contact screen with the display name and
                                // number.
                                if (position == 0) {
                                    call(tag, phone);
                                } else if (position == 1) {
                                    ActivityUtil.copyText(control.getContext(), phone);
                                    if (control != null) {
                                        control.setSubtitle(control.getContext().getString(R.string.copy_success));
                                    }
                                } else if (position == 2) {
                                    addToContacts(model.getContactInfo().get("displayname"), phone);
                                }
                            }
                        });
                        actionSheet.show();
                    } else {
                        // A value containing '*' opens no sheet; the subtitle names the row by its
                        // key text instead.
                        TextView keyTV = v.findViewById(R.id.contact_detail_key);
                        control.setSubtitle(keyTV.getText() + "号码已被隐藏");
                    }
                }
            }
        } else if (tag == TAG_IM) {
            // The subtitle defaults to a data-error message and is replaced only by the self-chat
            // warning; a successful dispatch returns before the subtitle is set.
            Map<String, String> contactMap = model.getContactInfo();
            String msg = control.getContext().getString(R.string.status_data_error);
            if (contactMap != null) {
                String sequenceId = contactMap.get("sequenceid");
                if (!TextUtils.isEmpty(sequenceId)) {
                    // Chat opens unless the model name is "fastmsg" and the contact's sequenceid
                    // equals the current user's sequenceid from the provider's extra JSON; that
                    // exact case gets the self-chat warning.
                    if (!"fastmsg".equals(model.getName())
                            || !TextUtils.equals(sequenceId, ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("sequenceid"))) {

                        //打开聊天页
                        model.toggleFavorite();
                        Map<String, String> parameter = new HashMap<>();
                        parameter.put("method", "goChatting");
                        parameter.put("sequenceid", sequenceId);
                        parameter.put("name", contactMap.get("displayname"));
                        parameter.put("usertype", "1");
                        // The request goes to the plugin named by model.getName(); on success the
                        // detail Activity is finished, on failure statusMessage becomes the
                        // subtitle.
                        PluginRouter.getInstance().dispatch(control.getContext(), model.getName(), "provider", "openNewPage", parameter, new ResponseCallback() {
                            @Override
                            public void onResponse(Object o) {
                                JsonObject obj = (JsonObject) o;
                                if (control != null) {
                                    control.getActivity().finish();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String statusMessage, JsonObject errorResponse) {
                                if (control != null) {
                                    control.setSubtitle(statusMessage);
                                }
                            }
                        });
                        return;
                    } else {
                        msg = control.getContext().getString(R.string.contact_chatto_self_warning);
                    }
                }
            }
            if (control != null) {
                control.setSubtitle(msg);
            }
        } else if (tag == TAG_EMAIL) {
            // With no contact info the email tap does nothing; with info but an empty userguid or
            // name, a data-error subtitle is shown.
            if (model.getContactInfo() != null) {
                String userguid = model.getContactInfo().get("userguid");
                String username = model.getContactInfo().get("displayname");
                if (!TextUtils.isEmpty(userguid) && !TextUtils.isEmpty(username)) {
                    String email = model.getEmail();
                    // Picks the query separator from the base address: "mail.html" becomes
                    // "mail.html?touserguid=…", and "mail.html?a=1" becomes
                    // "mail.html?a=1&touserguid=…". Both values are percent-encoded with
                    // Uri.encode.
                    email += email.contains("?") ? "&" : "?";
                    String pageurl = email + "touserguid=" + Uri.encode(userguid) + "&tousername=" + Uri.encode(username);
                    Map<String, String> parameter = new HashMap<>();
                    parameter.put("pageurl", pageurl);
                    PluginRouter.getInstance().dispatch(AppContext.getApplication(), "ejs.provider.openNewPage", parameter, null);
                } else {
                    if (control != null) {
                        control.setSubtitle(control.getContext().getString(R.string.status_data_error));
                    }
                }
            }
        } else if (tag == TAG_OU) {
            String phone = model.getPhone();
            // Prefers the model's phone and falls back to the text shown in the tapped row.
            showCopyDialog(TextUtils.isEmpty(phone) ? ((TextView) v.findViewById(infoViewId)).getText().toString() : phone);
        } else if (tag == TAG_NONE) {
            showCopyDialog(((TextView) v.findViewById(infoViewId)).getText().toString());
        }
    }

    /**
     * Opens the system insert screen for a new contact, with the name and number already filled
     * in, by sending ACTION_INSERT on the Contacts content URI.
     */
    public void addToContacts(String name, String number) {
        Uri insert = ContactsContract.Contacts.CONTENT_URI;
        Intent insertIntent = new Intent(Intent.ACTION_INSERT, insert);
        //此处可填写想要保存的联系人姓名
        insertIntent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        insertIntent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        control.getContext().startActivity(insertIntent);
    }

    /**
     * Builds one shortcut button with a 40 dp icon, 13 sp text, 20 dp top and bottom padding and a
     * 5 px right margin; the tag decides which onClick branch a tap takes.
     */
    public DrawableText getText(String val, int id, int tag) {
        int size = DensityUtil.dpToPx(40.0F);
        DrawableText tv = new DrawableText(control.getContext(), val, id, 1, size, size);
        int height = DensityUtil.dpToPx(20.0F);
        tv.setCompoundDrawablePadding(10);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(ContextCompat.getColor(control.getContext(), R.color.login_black_2E3033));
        tv.setTag(tag);
        tv.setOnClickListener(this);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, height, 0, height);
        tv.getMyLayoutParams().rightMargin = 5;
        return tv;
    }

    @Override
    public void addShortcutMenu(LinearLayout layout2) {
        layout2.removeAllViews();
        if (model.getName() != null && !TextUtils.isEmpty(model.getContactInfo() == null ? "" : model.getContactInfo().get("sequenceid"))) {
            layout2.addView(getText(control.getContext().getString(R.string.contact_im), R.mipmap.contacts_icon_msg_old, TAG_IM));
        }
        layout2.addView(getText(control.getContext().getString(R.string.contact_phone), R.mipmap.contacts_icon_call_old, TAG_CALL));
        layout2.addView(getText(control.getContext().getString(R.string.contact_message), R.mipmap.contacts_icon_sendmsg, TAG_SENDMSG));

        if (!TextUtils.isEmpty(model.getEmail())) {
            layout2.addView(getText(control.getContext().getString(R.string.contact_mail), R.mipmap.img_email_address_btn, TAG_EMAIL));
        }

    }

    /**
     * Posts the RecentUpdate event when a call or SMS was made here, finishes the Activity when
     * control is still set, and returns false in every case.
     */
    @Override
    public boolean finishPage() {
        if (isRecentUpdate) {
            EventMessage msg = new EventMessage(RecentUpdate);
            EventBus.getDefault().post(msg);
        }

        if (control != null) {
            control.getActivity().finish();
        }
        return false;
    }

    /**
     * TAG_CALL dials; any other tag sends an SMS with an empty body. Either way the model's
     * toggleFavorite runs and isRecentUpdate is set, so finishPage will post the event.
     */
    public void call(int tag, String number) {
        if (tag == TAG_CALL) {
            if (control != null) {
                FrmFunDelegatorUtil.INSTANCE.getDelegate().dial(control.getContext(), number);
            }
        } else {
            if (control != null) {
                FrmFunDelegatorUtil.INSTANCE.getDelegate().sendSms(control.getContext(), number, "");
            }
        }
        model.toggleFavorite();
        isRecentUpdate = true;

    }

    /**
     * Shows nothing for empty text; otherwise a one-item sheet whose only item, position 0, copies
     * the text and confirms in the subtitle.
     */
    public void showCopyDialog(final String text) {
        if (!TextUtils.isEmpty(text)) {
            actionSheet.setTitle(text);
            actionSheet.setSingleItem(control.getContext().getString(R.string.copy));
            actionSheet.setOnItemClickListener(new ActionSheet.PopMenuItemClickListener() {
                @Override
                public void onItemClick(int position, View showContent) {
                    if (position == 0 && control != null) {
                        ActivityUtil.copyText(control.getContext(), text);
                        control.setSubtitle(control.getContext().getString(R.string.copy_success));
                    }
                }
            });
            actionSheet.show();
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Passing null removes every pending callback and message, including a delayed
            // getServerData run not yet executed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (actionSheet != null) {
            actionSheet = null;
        }
        if (iView != null) {
            iView = null;
        }
        if (control != null) {
            control = null;
        }
    }
}
