/*
 * Drives a contact list fragment whose behaviour depends on the "type" argument: 0 starts at the
 * top organization, 1 at the current user's ou from the provider's extra JSON, 2 uses
 * loadOrganizations and recent contacts only, and 3 opens the ou passed in the arguments. The map
 * field is the root entry that initData appends to model.getContacts(); updateData loads from the
 * last entry of that list and locate2ParentOU from the one before it. The presenter is itself the
 * ResponseCallback for most model calls, and onResponse picks which lists to show from type and
 * from whether recent contacts are empty.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContact;
import com.quaralia.app.launch.ContactPresenter2;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：通讯录
 */
public class ContactPresenter implements IContact.IPresenter, ResponseCallback {

    private PageHost control;// 显示控制
    private IContact.ContactView contactView;
    /**
     * Resolved when the presenter is created; used for the current user's ouguid and ouname in
     * type 1.
     */
    private ICommonInfoProvider mCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    public IContact.ContactModel model; // 业务
    /**
     * Read from the fragment arguments; 0 when there are no arguments or no "type" key.
     */
    private int type;

    //当前用户所在的组织的ouguid
    private String currentMyOuguid;

    /**
     * The root entry for the contacts list. Since the same instance is added to
     * model.getContacts(), clearing or changing it here also changes that entry.
     */
    Map<String, String> map = new HashMap<String, String>();

    @Override
    public int getType() {
        return type;
    }

    public IContact.ContactModel getModel() {
        return model;
    }

    public PageHost getControl() {
        return control;
    }

    public IContact.ContactView getContactView() {
        return contactView;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public String getCurrentMyOuguid() {
        return currentMyOuguid;
    }

    public ContactPresenter(PageHost control, IContact.ContactView contactView) {
        this.control = control;
        this.contactView = contactView;
        model = new ContactPresenter2();
        
        Bundle arguments = control.getFragment().getArguments();
        // Reading the type here means it stays fixed for the presenter's life, even if the
        // arguments change later.
        type = arguments == null ? 0 : arguments.getInt("type", 0);
    }

    @Override
    public void start() {
        // Clearing resets the root entry before initData adds it again.
        map.clear();
        Bundle bundle = control.getFragment().getArguments();
        // Type 3 without arguments returns before anything is added. An empty ouguid falls back to
        // the top organization and loads at once. Otherwise searchContacts must succeed before the
        // root is set and data loads, and a failure leaves the list as it was.
        if (type == 3) {
            if(bundle == null) return;
            final String ouguid = bundle.getString("ouguid");
            final String ouname = bundle.getString("ouname");
            if (TextUtils.isEmpty(ouguid)) {
                map.put("ouguid", "");
                map.put("ouname", AppContext.getApplication().getBaseContext().getString(R.string.org_topou));
                initData();
                updateData();
            } else {
                model.searchContacts(ouguid, new ResponseCallback() {
                    @Override
                    public void onResponse(Object o) {
                        map.put("ouguid", ouguid);
                        map.put("ouname", ouname);
                        currentMyOuguid = ouguid;
                        initData();
                        updateData();
                    }
                    @Override
                    public void onFailure(int statusCode, String statusMessage, JsonObject errorResponse) {
                    }
                });
            }
        } else {
            // Types 0 and 1 fill the root and add it, but fetch only when "positiveGetData" is
            // true. Type 2 adds an empty root here and loads through updateData or updateRecent.
            if (type == 0) {
                map.put("ouguid", "");
                map.put("ouname", control.getContext().getString(R.string.org_topou));
            } else if (type == 1) {
                currentMyOuguid = mCommonInfoProvider.getExtraJson().optString("ouguid");
                map.put("ouguid", mCommonInfoProvider.getExtraJson().optString("ouguid"));
                map.put("ouname", mCommonInfoProvider.getExtraJson().optString("ouname"));
            }
            initData();
            boolean positiveGetData = false;
            if(bundle != null)
                positiveGetData = bundle.getBoolean("positiveGetData",false);
            if(positiveGetData){
                updateData();
            }
        }
    }

    @Override
    public boolean locate2ParentOU() {
        List<Map<String, String>> contacts = model.getContacts();
        if (contacts.size() > 1) {
            locate2OU(contacts.get(contacts.size() - 2));
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (contactView != null) {
            contactView = null;
        }
        if (control != null) {
            control = null;
        }
    }
    
    @Override
    public void initData() {
        // Adds the shared map on every call, so calling start again appends the same instance once
        // more.
        model.getContacts().add(map);
    }

    @Override
    public void updateData() {
        // Type 2 loads organizations; other types save and load using the last entry of the list,
        // or null when the list is empty.
        Map<String, String> parameters = null;
        if(type == 2){
            model.loadOrganizations(this);
        } else {
            if (!model.getContacts().isEmpty()) {
                parameters = model.getContacts().get(model.getContacts().size() - 1);
            }
            model.saveContact(1, parameters, this);
        }
    }

    @Override
    public void updateRecent() {
       if(type==2){
           model.loadOrganizations(this);
       }
    }

    @Override
    public void locate2OU(Map<String, String> map) {
        if (map == null) {
            return;
        }
        model.saveContact(1, map, this);
    }

    /**
     *  长按弹框提示
     * @param position 最近联系人的位置
     */
    @Override
    public void longClickRecentContact(int position) {
        if (control != null) {
            DialogUtils.showListDialog(control.getContext(), "", true, new String[]{control.getContext().getString(R.string.delete), control.getContext().getString(R.string.contact_show_detail)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        model.loadContacts(position, ContactPresenter.this);
                    } else if (which == 1){
                        ContactDetailActivity.go(control.getContext(),model.getRecentContacts().get(position).get("userguid"));
                    }
                }
            });
        }
    }

    @Override
    public void onResponse(Object o) {
        // Responses that arrive while the Activity is finishing are ignored.
        if (control != null) {
            if (control.getActivity().isFinishing()) {
                return;
            }
        }
        if (contactView != null) {
            // When recent contacts are empty, types 0, 1 and 3 show only the organization list and
            // type 2 shows nothing more. onRefreshComplete runs in both cases.
            if (checkNotEmpty()) {
                switch (type){
                    case 0:
                    case 1:
                    case 3:
                        contactView.showContactsAndRecent(model.getContacts(), model.getRecentContacts());
                        if(type == 1){
                            currentMyOuguid = mCommonInfoProvider.getExtraJson().optString("ouguid");
                        }
                        break;
                    case 2:
                        contactView.showContacts(model.getRecentContacts());
                        break;
                }
            } else {
                switch (type){
                    case 0:
                    case 1:
                    case 3:
                        contactView.showOrganization(model.getContacts());
                        break;
                    case 2:
                         break;
                }
            }
            contactView.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(int statusCode, String statusMessage, JsonObject errorResponse) {
        if (control == null || contactView == null) {
            return;
        }
        // Failures delivered off the main thread are dropped without ending the refresh indicator.
        if(Looper.myLooper() != Looper.getMainLooper()){
            return;
        }
        contactView.onRefreshComplete();
        checkNotEmpty();
        // Falls back to the generic load-error string when the server gives no message.
        control.setSubtitle(TextUtils.isEmpty(statusMessage) ? control.getContext().getString(R.string.toast_data_get_error) : statusMessage);
    }

    @Override
    public void refreshMyOu() {
        if(type == 1){
            if (!TextUtils.equals(currentMyOuguid,mCommonInfoProvider.getExtraJson().optString("ouguid"))) {
                map.put("ouguid", mCommonInfoProvider.getExtraJson().optString("ouguid"));
                map.put("ouname", mCommonInfoProvider.getExtraJson().optString("ouname"));
                model.getContacts().clear();
                model.getContacts().add(map);
                model.saveContact(1, map, this);
            }
        }
    }

    /**
     * Also drives the empty-state UI: it shows the type's empty message when recent contacts are
     * empty and hides it otherwise. Types outside 0–3 always hide it, and a null control returns
     * true without touching the UI.
     */
    public boolean checkNotEmpty() {
        if (control != null) {
            switch (type) {
                case 3:
                case 0:
                case 1:
                    if (model.getRecentContacts().isEmpty()) {
                        control.getSearchController().showEmpty(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.org_user_empty));
                        return false;
                    }
                    break;
                case 2:
                    if (model.getRecentContacts().isEmpty()) {
                        control.getSearchController().showEmpty(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.org_recent_empty));
                        return false;
                    }
                    break;
            }
            control.getSearchController().hide();
        }
        return true;
    }

}
