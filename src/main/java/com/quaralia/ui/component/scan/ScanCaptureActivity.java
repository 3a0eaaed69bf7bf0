package com.quaralia.ui.component.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.quaralia.scan.ScanLauncher;

import kotlin.Unit;

/**
 * Scans a code for a caller that waits for a result: it opens the scanner of the scan module and
 * answers RESULT_OK with the code's text under SCAN_RESULT, or RESULT_CANCELED when the scanner
 * closes without a code.
 */
public class ScanCaptureActivity extends Activity {

    public static final int REQUEST_CODE = 0x5C4;
    public static final String SCAN_RESULT = "scan_result";

    private boolean scanned;

    public static void go(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanCaptureActivity.class), REQUEST_CODE);
    }

    public static void go(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), ScanCaptureActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanLauncher.INSTANCE.startScan(true, null, result -> {
            if (!TextUtils.isEmpty(result)) {
                scanned = true;
                setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, result));
                finish();
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the scanner: it has closed, with or without a code.
        getWindow().getDecorView().post(() -> {
            if (!scanned && !isFinishing()) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
