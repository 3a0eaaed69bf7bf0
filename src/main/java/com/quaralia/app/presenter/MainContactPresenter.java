/*
 * Deprecated presenter for MainContactFragment, backed by a ContactPresenter2 model.
 * requestRecentContact loads through the model and hands the model's recent-contact list to the
 * fragment. A click opens contact detail by userguid, and the long-press menu either runs the
 * model's loadContacts for that position and then reloads, or opens detail. goChatMyDevice opens a
 * chat page through an IM plugin chosen by permission, and onDestroy nulls the view, host and
 * model.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContact;
import com.quaralia.app.launch.ContactPresenter2;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.MainContactFragment;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class MainContactPresenter {
    protected PageHost pageControl;
    protected MainContactFragment view;
    protected IContact.ContactModel model;
    private final ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    public MainContactPresenter(PageHost pageControl, MainContactFragment view) {
        this.pageControl = pageControl;
        this.view = view;
        this.model = new ContactPresenter2();
    }

    public void start() {
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public MainContactFragment getView() {
        return view;
    }

    public IContact.ContactModel getModel() {
        return model;
    }

    public void requestRecentContact() {
        model.loadOrganizations(new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object data) {
                if (view != null) {
                    view.onRecentData(model.getRecentContacts());
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMsg, JsonObject error) {
                if (view != null) {
                    // Falls back to the localized data-error string when errorMsg is null or
                    // empty.
                    view.showError(TextUtils.isEmpty(errorMsg) ? pageControl.getContext().getString(R.string.toast_data_get_error) : errorMsg);
                }
            }
        });

    }

    public void clickRecentContact(int position) {
        // position indexes the model's current recent-contact list, so an index outside it makes
        // List.get throw.
        Map<String, String> contact = model.getRecentContacts().get(position);
        ContactDetailActivity.go(pageControl.getContext(), contact.get("userguid"));
    }

    public void longClickRecentContact(final int position) {
        final Context context = pageControl.getContext();
        DialogUtils.showListDialog(context, "", true, new String[]{context.getString(R.string.delete), context.getString(R.string.contact_show_detail)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which 0 is the first entry (the delete label) and which 1 the second (show
                // detail).
                if (which == 0) {
                    model.loadContacts(position, new ResponseCallback<Object>() {
                        @Override
                        public void onResponse(Object data) {
                            // Reloads the recent list after success so the fragment shows the
                            // change.
                            if (model != null) {
                                requestRecentContact();
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String errorMsg, JsonObject error) {
                            ToastUtil.showShort(errorMsg);
                        }
                    });
                } else if (which == 1) {
                    ContactDetailActivity.go(context, model.getRecentContacts().get(position).get("userguid"));
                }
            }
        });
    }

    public void goChatMyDevice() {
        String im = null;
        // Later checks overwrite earlier ones, so the order of precedence is qim, then rongy, then
        // ccim; with none of these permissions nothing is dispatched.
        if (commonInfoProvider.hasPermission("ccim")) {
            im = "ccim";
        }
        if (commonInfoProvider.hasPermission("rongy")) {
            im = "rongy";
        }
        if (commonInfoProvider.hasPermission("qim")) {
            im = "qim";
        }
        if (!TextUtils.isEmpty(im)) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "goChatting");
            // The request carries goChatting with the current user's own sequenceid and
            // displayname from the extra JSON. It goes to the chosen plugin's provider
            // openNewPage; a failure shows errorMsg as the host subtitle, and success does
            // nothing.
            params.put("sequenceid", commonInfoProvider.getExtraJson().optString("sequenceid"));
            params.put("name", commonInfoProvider.getExtraJson().optString("displayname"));
            params.put("usertype", "7");
            PluginRouter.getInstance().dispatch(pageControl.getContext(), im, "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {

                @Override
                public void onResponse(JsonObject data) {

                }

                @Override
                public void onFailure(int errorNo, String errorMsg, JsonObject error) {
                    if (pageControl != null) {
                        pageControl.setSubtitle(errorMsg);
                    }
                }
            });
        }
    }

    public void onDestroy() {
        // After this the response callbacks find a null view or host and skip their UI updates.
        if (view != null) {
            view = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (model != null) {
            model = null;
        }
    }
}
