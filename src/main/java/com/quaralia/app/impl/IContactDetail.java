/*
 * Declares view, presenter and model contracts for one contact's detail page: loading details,
 * filling widgets and toggling a favorite flag.
 */
package com.quaralia.app.impl;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.BasePresenter;
import com.quaralia.ui.widget.DrawableText;
import com.google.gson.JsonObject;

import java.util.Map;

public interface IContactDetail {
    interface ContactDetailView {
        void onLoadSuccess();

        void onFavoriteChanged();
    }

    interface IPresenter extends BasePresenter {
        boolean finishPage();

        /**
         * The presenter receives the actual widgets and fills them itself. The view only gets the
         * onLoadSuccess signal.
         */
        void addUserInfo(DrawableText dtName,DrawableText dtPhone, ImageView ivHead,TextView tvEmail,LinearLayout llToolbar);

        /**
         * llFunctions is the container the presenter adds shortcut entries to.
         */
        void addShortcutMenu(LinearLayout llFunctions);

        String getHeadUrl();

        void onDestroy();
    }

    interface ContactDetailModel {
        Map<String, String> getContactInfo();

        void loadDetail(ResponseCallback<JsonObject> responseCallback);

        /**
         * toggleFavorite takes no callback. isFavorite reads the resulting state, and
         * onFavoriteChanged tells the view.
         */
        void toggleFavorite();

        boolean isFavorite();

        String getName();

        String getEmail();

        String getPhone();

        void updateContact(ResponseCallback<JsonObject> responseCallback);
    }
}
