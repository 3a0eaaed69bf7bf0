package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

/**
 * Stand-in for HMS ScanKit's scanning screen (not served), opened by {@link ScanUtil#startScan}: a dark camera preview
 * with no camera and the album button; a picture picked there is decoded (ZXing) and its code answered to the caller
 * under {@link ScanUtil#RESULT}, as the kit answers; a picture without a code leaves the screen open.
 */
public class ScanKitActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.rgb(20, 20, 20));
        TextView album = new TextView(this);
        album.setText("相册");
        album.setTextColor(Color.WHITE);
        album.setPadding(40, 40, 40, 40);
        album.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setType("image/*"), PICK));
        preview.addView(album, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(preview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK || resultCode != RESULT_OK || data == null) return;
        try {
            HmsScan[] codes = ScanUtil.decodeWithBitmap(this, MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()),
                    new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(getIntent().getIntExtra("scanTypes", 0)).setPhotoMode(true).create());
            if (codes.length > 0) {
                setResult(RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, codes[0]));
                finish();
            }
        } catch (java.io.IOException e) {
            // the picture cannot be read: the screen stays for another
        }
    }
}
