package com.quaralia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.core.util.AppContext;
import com.quaralia.ui.baseactivity.BaseFragment;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ui framework: page host, dialogs and widgets. */
@RunWith(RobolectricTestRunner.class)
public class UiTest {

    @Before
    public void setUp() {
        // what the Application does first at start
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppContext.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void F_U1_pageHostShowsNavBarAndStatusPage() {
        Application app = RuntimeEnvironment.getApplication();
        FrmFragmentActivity.go(app, BaseFragment.class);
        Intent started = shadowOf(app).getNextStartedActivity();
        FragmentActivity activity = Robolectric.buildActivity(FrmFragmentActivity.class, started).setup().get();
        idle();
        BaseFragment page = (BaseFragment) activity.getSupportFragmentManager().getFragments().get(0);
        PageHost host = page.pageControl;
        host.setTitle("通讯录");
        assertEquals("通讯录", ((TextView) host.getTitleView()).getText().toString());

        boolean[] retried = {false};
        host.getStatusPage().setOnRetryListener(v -> retried[0] = true);
        host.getStatusPage().showStatus(0);
        View status = host.getStatusPage().getStatusView();
        assertEquals(View.VISIBLE, status.getVisibility());
        assertTrue(((TextView) status.findViewById(R.id.tvStatus)).getText().toString().startsWith("网络未连接"));
        assertEquals(View.GONE, host.getNavBarView().getVisibility());

        status.findViewById(R.id.btnRefresh).performClick();
        assertTrue(retried[0]);
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(View.VISIBLE, host.getNavBarView().getVisibility());

        page.getNbViewHolder().leftIcon1.performClick();
        assertTrue(activity.isFinishing());
    }
}
