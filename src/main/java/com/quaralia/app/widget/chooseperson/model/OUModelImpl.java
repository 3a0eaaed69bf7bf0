/*
 * Each request goes through ContactRequest.send to the contact plugin's server operation, using
 * the context given at construction. Every answer passes through read, so the root, a department's
 * children and a department by type all arrive as one OUBean holding a department list and a
 * person list. Plugin failures reach the callback unchanged.
 */
package com.quaralia.app.widget.chooseperson.model;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePersonModule;
import com.quaralia.core.net.ResponseCallback;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The chooser's departments and people from the contact plugin's server operations: a department's sub-departments
 * and people (by dimension when one is chosen), and the starred (common) contacts as the root of that page.
 */
public class OUModelImpl implements IChoosePersonModule.OUModel {
    private static final String SERVER = "contact.provider.serverOperation";
    private final Context context;

    public OUModelImpl(Context context) {
        this.context = context;
    }

    @Override
    public void requestRootOU(ResponseCallback<OUBean> callback) {
        ContactRequest.send(context, SERVER, ContactRequest.params("starUserList", "currentpageindex", "1", "pagesize", "-1",
                "photourl_optimize", "1"), OUModelImpl::read, callback);
    }

    @Override
    public void requestChildOU(String parentOuGuid, String dimensionGuid, int type, ResponseCallback<OUBean> callback) {
        // A null or empty dimension guid uses the plain department listing. Otherwise the listing
        // under that dimension is asked for, with the parent guid sent as parentouguid.
        if (TextUtils.isEmpty(dimensionGuid)) {
            ContactRequest.send(context, SERVER, ContactRequest.params("getOUAndUserListV8", "ouguid", parentOuGuid),
                    OUModelImpl::read, callback);
        } else {
            ContactRequest.send(context, SERVER, ContactRequest.params("getOuAndUserListDimension", "dimensionguid", dimensionGuid,
                    "parentouguid", parentOuGuid, "photourl_optimize", "1"), OUModelImpl::read, callback);
        }
    }

    @Override
    public void requestOUByType(int type, String ouGuid, ResponseCallback<OUBean> callback) {
        ContactRequest.send(context, SERVER, ContactRequest.params("getOUAndUserList", "ouguid", ouGuid), OUModelImpl::read, callback);
    }

    /**
     * Departments come from oulists when the answer has that array, else from oulist. A missing
     * array leaves an empty list, never null, in either field.
     */
    static OUBean read(JsonObject answer) {
        OUBean bean = new OUBean();
        bean.oulist = ContactRequest.list(answer, new TypeToken<List<OUBean>>() {
        }.getType(), "oulists", "oulist");
        bean.userlist = ContactRequest.list(answer, new TypeToken<List<UserBean>>() {
        }.getType(), "userlist");
        return bean;
    }
}
