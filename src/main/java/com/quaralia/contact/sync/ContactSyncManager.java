/*
 * start copies the callback and the sync-all flag, then runs sync on a worker thread. sync reads
 * the last-sync stamp and picks a full or an incremental sync. It then fetches and writes the
 * departments, then the users (paged when full), and stores the new stamp. Every server answer
 * goes through custom, which turns an HTTP error or a status other than 1 into an IOException. So
 * one failure stops the rest and leaves the stamp unchanged, though the departments may already be
 * written. The result or the error goes back through a main-looper Handler, which is also where
 * syncing is cleared.
 */
package com.quaralia.contact.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quaralia.contact.api.OuUserQuery;
import com.quaralia.contact.bean.OUBean;
import com.quaralia.contact.bean.UserBean;
import com.quaralia.contact.data.ContactDataSource;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.ConfigStorage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Copies the organisation (departments and people) from the address-book server into {@link ContactDataSource}:
 * everything on the first sync or when asked for all, else what changed since the last sync. Runs on its own
 * thread; the callback hears on the main thread how many departments and people were written.
 */
public class ContactSyncManager {
    /**
     * Key of the stamp in ContactDataSource's settings; while it is absent, every sync is full.
     */
    static final String LAST_SYNC = "lastsynctime";
    /**
     * A page with fewer users than this ends the paging. For 1200 users the pages hold 500, 500
     * and 200, so paging stops after the third; for exactly 1000 users a third, empty page is
     * fetched and ends it.
     */
    static final int PAGE_SIZE = 500;

    private final Gson gson = new Gson();
    /**
     * Volatile because start sets it on the caller's thread, the main thread clears it, and
     * isSyncing may read it from any thread. start itself never checks it.
     */
    private volatile boolean syncing;
    private boolean syncAll;
    private ResponseCallback<JsonObject> callback;

    public boolean isSyncing() {
        return syncing;
    }

    public void setCallback(ResponseCallback<JsonObject> callback) {
        this.callback = callback;
    }

    public void setSyncAll(boolean syncAll) {
        this.syncAll = syncAll;
    }

    public void start(Context context) {
        syncing = true;
        // Copied so that setCallback or setSyncAll called while a sync runs does not change that
        // sync.
        final ResponseCallback<JsonObject> cb = callback;
        final boolean all = syncAll;
        new Thread(() -> {
            // Both outcomes are posted to the main looper, so the callback and the reset of
            // syncing run on the main thread, not on "contact-sync".
            Handler main = new Handler(Looper.getMainLooper());
            try {
                JsonObject result = sync(all);
                main.post(() -> {
                    syncing = false;
                    if (cb != null) {
                        cb.onResponse(result);
                    }
                });
            } catch (Exception e) {
                main.post(() -> {
                    syncing = false;
                    if (cb != null) {
                        // An exception without a message is reported with a generic failure text,
                        // always with code -1.
                        cb.onFailure(-1, e.getMessage() == null ? "同步失败" : e.getMessage(), null);
                    }
                });
            }
        }, "contact-sync").start();
    }

    private JsonObject sync(boolean all) throws IOException {
        // null means the data source has never stored a stamp, which forces a full sync below.
        String lastTime = ContactDataSource.getSetting(LAST_SYNC);
        // Taken before any request, so the stored stamp is no later than the moment fetching
        // began; Locale.ROOT keeps the digits ASCII whatever the device language.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        boolean full = all || lastTime == null;
        List<OUBean> ous = gson.fromJson(custom(full ? OuUserQuery.getAllOus() : OuUserQuery.getChangedOus(lastTime))
                .getAsJsonArray("oulist"), new TypeToken<List<OUBean>>() { }.getType());
        ContactDataSource.saveOUs(ous, full);
        int users = 0;
        if (full) {
            for (int page = 1; ; page++) {
                JsonArray list = custom(OuUserQuery.getAllUsersPage(page, PAGE_SIZE)).getAsJsonArray("userlist");
                // Only the first page is written with true; later pages pass false, the same flag
                // an incremental sync uses.
                ContactDataSource.saveUsers(toUsers(list), page == 1);
                users += list.size();
                if (list.size() < PAGE_SIZE) {
                    break;
                }
            }
        } else {
            List<UserBean> changed = toUsers(custom(OuUserQuery.getChangedUsers(lastTime)).getAsJsonArray("userlist"));
            ContactDataSource.saveUsers(changed, false);
            users = changed.size();
        }
        // Reached only after every fetch and write has succeeded.
        ContactDataSource.putSetting(LAST_SYNC, now);
        // the time of the last sync as the caller-ID setting shows it
        ConfigStorage.INSTANCE.putString("key_lastSynTime", now);
        JsonObject result = new JsonObject();
        result.addProperty("oucount", ous.size());
        result.addProperty("usercount", users);
        // A string flag, "1" for a full sync and "0" for an incremental one.
        result.addProperty("synall", full ? "1" : "0");
        return result;
    }

    private List<UserBean> toUsers(JsonArray list) {
        return gson.fromJson(list, new TypeToken<List<UserBean>>() { }.getType());
    }

    /** The payload of one answer of the server's envelope; a refusal or an HTTP error throws with its text. */
    private static JsonObject custom(Call<ResponseBody> call) throws IOException {
        // OuUserQuery may hand back no call; this becomes an IOException like any other failure,
        // so it ends the sync.
        if (call == null) {
            throw new IOException("通讯录服务不可用");
        }
        Response<ResponseBody> response = call.execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("HTTP " + response.code());
        }
        JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
        JsonObject status = answer.getAsJsonObject("status");
        // Only status code 1 counts as success here, unlike SimpleRequest, which also accepts 200.
        if (status.get("code").getAsInt() != 1) {
            throw new IOException(status.has("text") ? status.get("text").getAsString() : "同步失败");
        }
        return answer.getAsJsonObject("custom");
    }
}
