/*
 * Runs the QR helper's encode-and-decode round trip in Robolectric's native graphics mode, where
 * bitmaps hold real pixels, after the shared application context is set up for each test.
 */
package com.quaralia.core;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.QrCodeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The core's jobs that draw and read pictures (F.C6): real pixels need the native graphics mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreGraphicsTest {

    @Before
    public void setUp() {
        // The context singleton is initialised before every test so the helper has an application
        // to work with.
        AppContext.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void F_C6_qrCodeEncodesToBase64AndDecodesBack() throws Exception {
        String text = "https://127.0.0.1:8787/rest/mobile/扫码?id=42";
        String base64 = QrCodeHelper.encodeToBase64(text, BarcodeFormat.QR_CODE, 300, 300);
        // The text mixes a loopback address, a port and non-ASCII characters, so a pass shows the
        // 300 by 300 image keeps multibyte text intact.
        assertEquals(text, QrCodeHelper.decodeFromBase64(base64));
        assertEquals("", QrCodeHelper.decodeFromBase64(""));
    }
}
