/*
 * Contact presenter for an offline directory. It reuses ContactPresenter but keeps its own
 * page-host reference. initData shows an empty-state image and text when no last sync time is
 * stored, then appends map to the model's contacts. updateData and locate2OU both go through
 * model.saveContact at index 0, passing this presenter as the third argument.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContact;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.ui.baseactivity.control.PageHost;

import java.util.Map;

/**
 * 离线人员通信录presenter
 */
public class OfflineContactPresenter extends ContactPresenter {

    /**
     * A separate final copy of the host, which getControl returns instead of whatever the parent
     * holds.
     */
    private final PageHost control;

    @Override
    public PageHost getControl() {
        return control;
    }

    public OfflineContactPresenter(PageHost control, IContact.ContactView view) {
        super(control, view);
        this.control = control;
    }

    @Override
    public void initData() {
        String lastSynTime = ConfigStorage.INSTANCE.getString("key_lastSynTime");
        // An empty or missing sync time only shows the empty status. The append below happens
        // either way.
        if (TextUtils.isEmpty(lastSynTime)) {
            if (control != null) {
                control.getSearchController()
                        .showStatus(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.org_user_empty));
            }
        }
        model.getContacts().add(map);
    }

    @Override
    public void updateData() {
        Map<String, String> currentOu = null;
        if (!model.getContacts().isEmpty()) {
            // The last contact entry is used as the current unit. With an empty list, null is
            // passed on.
            currentOu = model.getContacts().get(model.getContacts().size() - 1);
        }
        model.saveContact(0, currentOu, this);
    }

    @Override
    public void locate2OU(Map<String, String> ou) {
        // A null unit is ignored, so nothing is saved.
        if (ou == null) {
            return;
        }
        model.saveContact(0, ou, this);
    }

}
