package com.quaralia.framework;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.workarea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The framework part: application start, routing, plugins, services, boot check. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void A_S1_packageSignedWithTheProjectCertificate() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.jks_md5).toLowerCase(), ActivityUtil.getAppSignatureMd5(app).toLowerCase());
    }
}
