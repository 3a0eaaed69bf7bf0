/*
 * Decides once, when the singleton is built, which IM plugin type the current user may use, and
 * answers feature questions from that type. Permissions from the common info provider are checked
 * in a fixed order. The choice is dropped when the provider's extra JSON has keys but no
 * sequenceid.
 */
package com.quaralia.app.common;

import android.text.TextUtils;

import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * 当前IM状态的判断
 */
public class ImSession {
    private static ImSession instance = null;

    private static final ICommonInfoProvider infoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    private String imType = null;

    public ImSession() {
        detectImType();
    }

    /**
     * The method is already synchronized, so the inner locked block only repeats the null test.
     */
    public static synchronized ImSession getInstance() {
        if (instance == null) {
            synchronized (ImSession.class) {
                if (instance == null) {
                    instance = new ImSession();
                }
            }
        }
        return instance;
    }


    public void detectImType() {

        final ICommonInfoProvider infoProvider = ImSession.infoProvider;
        // The first match wins, so a user with both qim and rongy permissions gets qim, and every
        // chat feature flag below is then off.
        if (infoProvider.hasPermission("qim")) {
            imType = "qim";
        } else if (infoProvider.hasPermission("fastmsg")) {
            imType = "fastmsg";
        } else if (infoProvider.hasPermission("ccim")) {
            imType = "ccim";
        } else if (infoProvider.hasPermission("rongy")) {
            imType = "rongy";
        }

        // An extra JSON with no keys skips this check and keeps the detected type.
        if (!TextUtils.isEmpty(imType) && infoProvider.getExtraJson().keys().hasNext()) {
            boolean hasCheckIm = !TextUtils.isEmpty(infoProvider.getExtraJson().optString("sequenceid"));
            if (!hasCheckIm) {
                imType = null;
            }
        }
    }

    public String getImType() {
        return imType;
    }

    public Boolean hasImType() {
        return !TextUtils.isEmpty(getImType());
    }

    public Boolean isCcim() {
        return TextUtils.equals("ccim", getImType());
    }

    public Boolean isQim() {
        return TextUtils.equals("qim", getImType());
    }

    public Boolean isRongy() {
        return TextUtils.equals("rongy", getImType());
    }

    public Boolean isImPinEnabled() {
        // Needs rongy, and the provider's value for the key im_pin_enalbe must be exactly "1".
        return isRongy() && TextUtils.equals("1", infoProvider.resolveUrl("im_pin_enalbe"));
    }

    public Boolean isChatEnabled() {
        // Only ccim and rongy qualify, so qim and fastmsg return false here and in the three
        // methods below.
        return isCcim() || isRongy();
    }

    public Boolean isGroupChatEnabled() {
        return isCcim() || isRongy();
    }

    public Boolean isContactsEnabled() {
        return isCcim() || isRongy();
    }

    public Boolean isNotifyEnabled() {
        return isCcim() || isRongy();
    }
}
