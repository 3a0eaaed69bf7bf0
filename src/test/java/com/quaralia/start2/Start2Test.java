package com.quaralia.start2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;

import com.quaralia.ejs.EjsTest;

import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void A_J3_cacheSizeOfImagesAndFiles() throws Exception {
        View root = EjsTest.open(EjsTest.PAGE);
        String size = EjsTest.call(root, "custom.getCacheSize", "{}");
        assertTrue(size, size.contains("cachesize") && size.contains("B"));
    }

    @Test
    public void A_J4_shareHandsThePageToAndroidsShare() throws Exception {
        View root = EjsTest.open(EjsTest.PAGE);
        EjsTest.call(root, "custom.share", "{\"platformType\":\"1\",\"shareContentType\":\"1\",\"shareTitle\":\"办事指南\",\"shareURL\":\"http://127.0.0.1:8787/g\"}");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(sent), sent != null && String.valueOf(sent.getExtras()).contains("办事指南"));
    }

    @Test
    public void A_J5_realNameNeedsNameAndNumber() throws Exception {
        View root = EjsTest.open(EjsTest.PAGE);
        assertTrue(EjsTest.call(root, "custom.realNameAction", "{\"name\":\"张三\"}").contains("参数异常"));
        assertTrue(EjsTest.call(root, "custom.realPeopleFaceAuth", "{}").contains("参数异常"));
    }

    @Test
    public void A_J6_startActionGivesARecordIdThatEndActionCloses() throws Exception {
        View root = EjsTest.open(EjsTest.PAGE);
        String start = EjsTest.call(root, "custom.startAction", "{}");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("record_gid\\\\?\":\\\\?\"([0-9a-f-]{36})").matcher(start);
        assertTrue(start, m.find());
        String end = EjsTest.call(root, "custom.endAction", "{\"record_gid\":\"" + m.group(1) + "\",\"event_name\":\"办事\"}");
        assertTrue(end, end.contains("callback"));
    }
}
