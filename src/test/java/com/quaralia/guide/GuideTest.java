/*
 * Robolectric tests of the first-start flow and of language handling: the permission screen, the
 * version guide and its package-hash check, and a saved language applied to new screens and
 * request headers. setUp gives each test an application context, MMKV, the SM plugin, the platform
 * account and a language. Screens are started through PageRouter or by clicks, and next() picks up
 * each activity started on the application so the test can build it with Robolectric. loadConfig
 * fetches the start params from the server the same way the splash screen does, for the tests that
 * need them.
 */
package com.quaralia.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.v820.openbox.guide.GuideActivity;
import com.quaralia.app.v820.openbox.privacy_auth.AccessPermissionsActivity;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.stubserver.StubServer;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.view.Custom_LoginActivity;
import com.quaralia.workplatform.locale.LocaleHelper;
import com.tencent.mmkv.MMKV;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The version guide with its permission explanation (A.S6) and the saved language on screens (F.W1). */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private static final StubServer SERVER = StubServer.shared();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.init(app, false);
        MMKV.initialize(app);
        // The SM plugin is set up before every test, so the start-param load and the guide's
        // checks below have it.
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        ICommonInfoProvider info = ServiceLocator.requireService(ICommonInfoProvider.class);
        info.setAccount(app.getString(R.string.platform_url));
        info.setLanguage(app.getString(R.string.app_key));
    }

    /** The next screen the app starts, within 20 s. */
    private Intent next() throws InterruptedException {
        // Up to 2000 passes, each running the main looper for 10 ms and sleeping 10 ms of real
        // time, which gives the 20 s limit.
        Intent started = null;
        for (int i = 0; i < 2000 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            // getNextStartedActivity removes the intent it returns, so each call to next() yields
            // the following screen rather than the same one again.
            started = shadowOf(app).getNextStartedActivity();
        }
        assertTrue("no screen started", started != null);
        return started;
    }

    /** Loads the start params from the server as the splash does; returns "ok" or the failure. */
    private Object loadConfig() throws InterruptedException {
        // The callback writes into a one-element array because an anonymous class can only assign
        // to an element; on failure this version returns only the message, not the code.
        Object[] answer = new Object[1];
        new com.quaralia.app.launch.LaunchManager().loadConfig(new com.quaralia.core.net.ResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                answer[0] = "ok";
            }

            @Override
            public void onFailure(int code, String message, com.google.gson.JsonObject data) {
                answer[0] = message;
            }
        });
        com.quaralia.host.AppCalls.await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void A_S6_permissionExplanationLeadsThroughTheGuideToTheLogin() throws Exception {
        // an earlier start kept the start params (the guide checks the package against their hash); no version kept
        assertEquals("ok", loadConfig());
        ConfigStorage.INSTANCE.putString("current_version", "");
        // Navigating without a context starts the screen from the application, which is why next()
        // reads the started activities from the application's shadow.
        PageRouter.getsInstance().build("/activity/accessPermissionsActivity").navigation();
        AccessPermissionsActivity permissions = Robolectric.buildActivity(AccessPermissionsActivity.class, next()).setup().get();
        RecyclerView items = permissions.findViewById(R.id.rv_permission_content);
        View agree = permissions.findViewById(R.id.btn_agree);
        // agreeing needs every item checked
        items.getChildAt(1).performClick();
        assertFalse(agree.isClickable());
        items.getChildAt(1).performClick();
        assertTrue(agree.isClickable());
        // The permissions are granted before agreeing, so the step after agreeing can move on to
        // the guide.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        agree.performClick();
        // no version kept yet: the guide, which runs the start checks and loads the start params
        Intent guideIntent = next();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp);
        // The experience button is checked on the last guide page, so the test moves the pager
        // there directly.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Runs one second of main-looper time so that the page change and any delayed work on the
        // guide take effect before the button is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View experience = guide.findViewById(R.id.qmbt_experience);
        assertEquals(View.VISIBLE, experience.getVisibility());
        experience.performClick();
        // the program's login ('/activity/loginaccount' is the project's login screen) after the guide's wait
        assertEquals(Custom_LoginActivity.class.getName(), next().getComponent().getClassName());
        // Finishing the guide stores this build's version name, replacing the empty value set at
        // the start of the test.
        assertEquals(ActivityUtil.getVersionName(app), ConfigStorage.INSTANCE.getString("current_version"));
    }

    /**
     * Collects, depth-first, the text of every TextView in the tree, including its subclasses such
     * as buttons, so a dialog can be searched for a message.
     */
    private static java.util.List<String> texts(View v) {
        java.util.List<String> found = new java.util.ArrayList<>();
        if (v instanceof android.widget.TextView) found.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) found.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return found;
    }

    @Test
    public void A_S6_guideRefusesAPackageTheStartParamsDoNotName() throws Exception {
        // With an empty stored hash, the guide's check cannot accept this package.
        ConfigStorage.INSTANCE.putString("app-apk-hash", "");
        PageRouter.getsInstance().build("/activity/guideActivity").withBoolean("isInitData", true).navigation();
        Robolectric.buildActivity(GuideActivity.class, next()).setup();
        // The dialog appears asynchronously, so the test waits up to 30 s for it.
        com.quaralia.host.AppCalls.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.warn_hash_wrong)));
    }

    @Test
    public void F_W1_savedLanguageWrapsNewScreens() throws Exception {
        // The default locale is saved so the finally block can restore the JVM-wide and Android
        // defaults that setLanguage may change.
        Locale before = Locale.getDefault();
        String[] sent = new String[1];
        // Records the language header of each request and then passes the request on unchanged, so
        // the config load still reaches the server.
        okhttp3.Interceptor seen = chain -> {
            sent[0] = chain.request().header("languagetype");
            return chain.proceed(chain.request());
        };
        // Added to the shared client's interceptor list, so it must be removed in finally or later
        // tests would keep recording.
        com.quaralia.core.net.client.HttpClientHolder.INSTANCE.getInterceptors().add(seen);
        try {
            LocaleHelper.INSTANCE.setLanguage("en-us");
            android.app.Activity screen = Robolectric.buildActivity(
                    com.quaralia.workplatform.setting.view.LanguageSettingActivity.class).setup().get();
            // The new screen's resources must report en-US as their first locale, which shows the
            // saved language was applied to the screen.
            assertEquals(new Locale("en", "US"), screen.getResources().getConfiguration().getLocales().get(0));
            // requests tell the server the language
            assertEquals("ok", loadConfig());
            assertEquals("en-us", sent[0]);
        } finally {
            com.quaralia.core.net.client.HttpClientHolder.INSTANCE.getInterceptors().remove(seen);
            // Clearing the saved language and restoring both default locales keeps this test's
            // language from affecting later tests.
            LocaleHelper.INSTANCE.setLanguage("");
            Locale.setDefault(before);
            android.os.LocaleList.setDefault(new android.os.LocaleList(before));
        }
    }
}
