/*
 * Drives the scan module under Robolectric with native graphics, so QR pictures made with ZXing
 * can be written to PNG and decoded again. qrPicture and blankPicture write their pictures into
 * the cache folder, and the tests hand them back as the results of gallery picks. One test follows
 * ScanLauncher through the project's capture screen; the other goes through the holder screen, the
 * camera permission and the scan kit's own screen. Both check the codes given to the startScan
 * callback and that the screens close.
 */
package com.quaralia.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.quaralia.host.UserAnswers;
import com.quaralia.scan.custom.CustomCaptureActivity;
import com.quaralia.scan.middleware.CaptureHolderActivity;
import com.quaralia.ui.UiTest;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The scan module: the scanner screen started by ScanLauncher reads a code from a picked picture (F.SC1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    private static File qrPicture(String text) throws Exception {
        // Encoding at size 240 gives a 240 x 240 matrix; each set bit is painted black and every
        // other pixel white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        // The file is named by the text's length plus ".png", so a later text of the same length
        // overwrites it.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), text.length() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static File blankPicture() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A new ARGB bitmap starts fully transparent, so the saved picture holds no code.
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void F_SC1_scanFromPictureReturnsTheCode() throws Exception {
        // what the Application does at start
        com.quaralia.core.util.AppContext.INSTANCE.init(RuntimeEnvironment.getApplication(), true);
        List<String> results = new ArrayList<>();
        // startScan with true starts CustomCaptureActivity; the second test's false starts
        // CaptureHolderActivity instead.
        ScanLauncher.INSTANCE.startScan(true, null, r -> { results.add(r); return kotlin.Unit.INSTANCE; });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomCaptureActivity.class.getName(), started.getComponent().getClassName());
        // a second scan while one is open is dropped
        ScanLauncher.INSTANCE.startScan(true, null, r -> { results.add("second " + r); return kotlin.Unit.INSTANCE; });
        // A null here means the second call started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ActivityController<CustomCaptureActivity> controller = Robolectric.buildActivity(CustomCaptureActivity.class, started).setup();
        Activity screen = controller.get();
        // The gallery button starts a picture pick for a result.
        screen.findViewById(R.id.gallery_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // a picture without a code: "" is reported and the screen stays for another try
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blankPicture())));
        // The empty string reaches the callback as the first result.
        assertEquals("", results.get(0));
        assertFalse(screen.isFinishing());

        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrPicture("http://127.0.0.1:8787/scan?id=42"))));
        // Posted main-looper work runs before the second result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:8787/scan?id=42", results.get(1));
        assertTrue(screen.isFinishing());
        // Destroying the screen ends the scanning state; no further result is reported, so exactly
        // two entries remain.
        controller.destroy();
        assertFalse(ScanLauncher.INSTANCE.isScanning());
        assertEquals(2, results.size());
    }

    @Test
    public void F_SC1_holderAsksForTheCameraAndReportsTheKitsCode() throws Exception {
        com.quaralia.core.util.AppContext.INSTANCE.init(RuntimeEnvironment.getApplication(), true);
        List<String> results = new ArrayList<>();
        // false takes the holder path.
        ScanLauncher.INSTANCE.startScan(false, null, r -> { results.add(r); return kotlin.Unit.INSTANCE; });
        ActivityController<CaptureHolderActivity> holder = Robolectric.buildActivity(CaptureHolderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // the camera is asked of the user; allowed, the kit's scanning screen opens for a result
        assertTrue(UserAnswers.asked(shadowOf(holder.get()).getNextStartedActivityForResult().intent));
        // Answers the camera request with allowed.
        UserAnswers.permission(holder.get(), true);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the holder starts the kit's scanning screen for a result.
        ShadowActivity.IntentForResult kit = shadowOf(holder.get()).getNextStartedActivityForResult();
        ActivityController<ScanKitActivity> screen = Robolectric.buildActivity(ScanKitActivity.class, kit.intent).setup();
        // a picture picked from its album: the code is the scan's result
        UiTest.findText(screen.get().getWindow().getDecorView(), "相册").performClick();
        Intent pick = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        shadowOf(screen.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrPicture("http://127.0.0.1:8787/scan?id=7"))));
        assertTrue(screen.get().isFinishing());
        // The kit's result code and intent are handed to the holder by hand; the holder then
        // reports the code and finishes.
        shadowOf(holder.get()).receiveResult(kit.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        assertEquals(List.of("http://127.0.0.1:8787/scan?id=7"), results);
        assertTrue(holder.get().isFinishing());
        // Both controllers are destroyed to release their screens.
        holder.destroy();
        screen.destroy();
    }
}
