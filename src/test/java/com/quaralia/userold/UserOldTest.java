/*
 * Robolectric tests that drive the older user screens against the shared stub server, each
 * starting from a login set up through the user-centre test. Each test builds a host activity and
 * either attaches a fragment or navigates by route. It then builds the next screen from the intent
 * the previous one started, so the flow moves from screen to screen as on a device. Asynchronous
 * answers are waited for with await, which polls a condition. Assertions check both the shown
 * views and the stub server's stored JSON for the user.
 */
package com.quaralia.userold;

import static com.quaralia.host.AppCalls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.quaralia.app.v820.main.usercenter.UserCenterFragment;
import com.quaralia.app.view.PersonalInfoActivity;
import com.quaralia.app.view.MainStatusActivity;
import com.quaralia.app.view.MainStatusFragment;
import com.quaralia.app.view.MineFragment;
import com.quaralia.app.view.PersonalInfoEditActivity;
import com.quaralia.stubserver.StubServer;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.usercentre.UserCentreTest;
import com.quaralia.workarea.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The older user screens the workplatform's route tables and pools name (personal info, settings, intro, ...). */
@RunWith(RobolectricTestRunner.class)
public class UserOldTest {

    @Before
    public void setUp() throws Exception {
        // Runs the user-centre test's own setup before every test, so the preconditions that login
        // and the service lookups rely on there hold here as well.
        new UserCentreTest().setUp();
    }

    private static String text(Activity screen, int id) {
        // The id must name a TextView in the screen's layout: another view type fails the cast,
        // and a missing id gives null and then a NullPointerException on getText.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void A_U9_personalInfoEditsTheHomePhoneOnTheServer() throws Exception {
        // The returned object is read again after the edit to find the saved home phone, so the
        // test treats it as the stub server's live record of this user.
        JsonObject me = UserCentreTest.login("zhaoliu");
        // the user's photo address (answering nothing here): the name's disc is laid over the picture's view, kept for the photo
        com.quaralia.platform.service.providers.ICommonInfoProvider session = com.quaralia.platform.service.ServiceLocator
                .requireService(com.quaralia.platform.service.providers.ICommonInfoProvider.class);
        // getExtraJson returns the session's JSON and put returns that same object, so the whole
        // session JSON, now with the photo field, is written back.
        session.setExtraJson(session.getExtraJson().put("photourl", "http://127.0.0.1:9/zhaoliu.png"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserCenterFragment centre = new UserCenterFragment();
        // commitNow attaches the fragment synchronously, so its binding and the edit icon exist
        // before the click.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        centre.getBinding().ivEdit.performClick();
        // The click only records an intent on the host's shadow; the personal-info screen is built
        // from that intent, as the system would start it.
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // the server's detail of the user: name, department, title, sex, the masked mobile and the rows
        await(() -> "工程师".equals(text(info, R.id.tv_title)));
        // The title is awaited first because the detail arrives asynchronously; once it shows, the
        // other fields are checked without any further wait.
        assertEquals("赵六", text(info, R.id.tv_name));
        assertEquals(android.view.View.VISIBLE, info.findViewById(R.id.iv_head).getVisibility());
        assertEquals("男", text(info, R.id.tv_sex));
        LinearLayout rows = info.findViewById(R.id.info_container);
        // Exactly four rows are expected; the one at index 2 is the home phone row used below.
        assertEquals(4, rows.getChildCount());
        // A reference to the row's value view is kept so its text can be checked after the
        // editor's result comes back.
        TextView home = rows.getChildAt(2).findViewById(R.id.tv_value);
        // the home phone row opens the editor; a value that is no phone number is refused before the server
        rows.getChildAt(2).performClick();
        // The editor is started for a result, so its answer later returns to the info screen
        // through receiveResult.
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        PersonalInfoEditActivity editor = Robolectric.buildActivity(PersonalInfoEditActivity.class, edit.intent).setup().get();
        EditText field = editor.findViewById(R.id.et_content);
        field.setText("住址");
        // The first right-hand text of the editor's navigation bar acts as the save action.
        editor.getNbViewHolder().rightTexts[0].performClick();
        // The editor stays open and the server record has no home phone (the field is absent or
        // JSON null), showing the invalid value never reached the server.
        assertFalse(editor.isFinishing());
        assertFalse(me.has("telephonehome") && !me.get("telephonehome").isJsonNull());
        field.setText("0512-66001234");
        editor.getNbViewHolder().rightTexts[0].performClick();
        // Saving is asynchronous; the editor finishes only after the server has taken the value.
        await(editor::isFinishing);
        assertEquals("0512-66001234", me.get("telephonehome").getAsString());
        // Robolectric does not deliver activity results by itself, so the editor's result intent
        // is handed back to the info screen by hand.
        shadowOf(info).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The expected text is built with the same masking utility rather than written out, so the
        // check follows whatever mask that utility produces.
        assertEquals(com.quaralia.core.util.text.PhoneNumberUtil.maskTelephoneNumber("0512-66001234"), home.getText().toString());
    }

    @Test
    public void A_U1_mineFragmentShowsTheUserAndItsAvatarOpensPersonalInfo() throws Exception {
        UserCentreTest.login("zhouba");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The route resolves to the fragment object itself, which is then attached to the host the
        // same way as in the test above.
        MineFragment mine = (MineFragment) PageRouter.getsInstance().build("/fragment/mainsetting").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        await(() -> "周八".equals(mine.getBinding().tvDisplayname.getText().toString()));
        // The module list must have exactly one item for each entry of the fragment's static
        // setting list.
        assertEquals(MineFragment.Companion.getSettingItems().size(), mine.getBinding().rvModules.getAdapter().getItemCount());
        mine.getBinding().ivHead.performClick();
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void A_S7_statusScreenRetriesTheTabListUntilTheMainScreenOpens() throws Exception {
        UserCentreTest.login("zhouba");
        // While this stub-server flag is 1, the tab-list request fails; it is set back to 0
        // further down to let the retry succeed.
        StubServer.shared().store.data.addProperty("startTablistOutage", 1);
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the app key, as the splash sets it before the start params
        com.quaralia.platform.service.ServiceLocator.requireService(com.quaralia.platform.service.providers.ICommonInfoProvider.class)
                .setLanguage(host.getString(R.string.app_key));
        // Navigating with the host as context records the started intent on the host's shadow, and
        // the status screen is built from that intent.
        PageRouter.getsInstance().build("/activity/mainstatus").navigation(host);
        MainStatusActivity status = Robolectric.buildActivity(MainStatusActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The refresh button is awaited because it is not yet in the view tree when the screen
        // first sets up.
        await(() -> status.findViewById(R.id.btnRefresh) != null);
        status.findViewById(R.id.btnRefresh).performClick();
        // The outage flag is still on, so this retry fails too and the failure toast is the latest
        // one.
        await(() -> "刷新失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        StubServer.shared().store.data.addProperty("startTablistOutage", 0);
        // With the flag cleared, this tap's retry gets the tab list.
        status.findViewById(R.id.btnRefresh).performClick();
        // the router opens the main screen from the application
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(com.quaralia.workarea.project.view.Custom_MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
