package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for Matisse's picker screen (the library is not served): opens the system picker and
 * returns copies of the picked files in the cache folder, as paths.
 */
public class MatisseActivity extends Activity {
    private static final int PICK = 1;

    public static Intent intent(Context context, String type, boolean multiple) {
        return new Intent(context, MatisseActivity.class).putExtra("type", type).putExtra("multiple", multiple);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(getIntent().getStringExtra("type"))
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra("multiple", false));
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        for (Uri uri : uris) {
            if ("file".equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            File copy = new File(dir, System.currentTimeMillis() + "_" + paths.size());
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                paths.add(copy.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the path list is returned, while Matisse's own picker also returns the picked Uris
        // under its selection extra.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(resultKey(), paths));
        finish();
    }

    /** The extra the paths are returned under. */
    protected String resultKey() {
        return Matisse.EXTRA_RESULT_SELECTION_PATH;
    }
}
