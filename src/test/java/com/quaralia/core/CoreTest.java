package com.quaralia.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.QrCodeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The framework core's jobs (F.C*, F.D1, F.SM1, F.CR1) through the program's own classes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.init(app, false);
    }

    @Test
    public void F_C6_qrCodeEncodesToBase64AndDecodesBack() throws Exception {
        String text = "https://127.0.0.1:8787/rest/mobile/扫码?id=42";
        String base64 = QrCodeHelper.encodeToBase64(text, BarcodeFormat.QR_CODE, 300, 300);
        assertEquals(text, QrCodeHelper.decodeFromBase64(base64));
        assertEquals("", QrCodeHelper.decodeFromBase64(""));
    }
}
