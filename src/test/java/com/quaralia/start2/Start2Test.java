package com.quaralia.start2;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quaralia.ejs.EjsTest;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start part's rest: the project's JS module custom (A.J2-A.J7) through a page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class Start2Test {

    @Before
    public void setUp() {
        // the web container as the ejs tests set it up
        new EjsTest().setUp();
    }

    @Test
    public void A_J2_isLoginFollowsTheLoginState() throws Exception {
        View root = EjsTest.open(EjsTest.PAGE);
        ICommonInfoProvider info = ServiceLocator.requireService(ICommonInfoProvider.class);
        info.setOfflineMode(false);
        String answer = EjsTest.call(root, "custom.isLogin", "{}");
        assertTrue(answer, answer.contains("\"isLogin\":\"0\""));
        info.setOfflineMode(true);
        answer = EjsTest.call(root, "custom.isLogin", "{}");
        assertTrue(answer, answer.contains("\"isLogin\":\"1\""));
    }
}
