/*
 * Shrinks an image in two steps, a power-of-two sample size while decoding and then an exact
 * scale, before saving it as JPEG at the given quality.
 */
package com.quaralia.core.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Scales an image down to a maximum width and writes it as JPEG.
 */
public class ImageCompressor {

    /**
     * @return the written file, or null when the source is not an image or cannot be written
     */
    public static File compress(String sourcePath, String targetPath, int maxWidth, int quality) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the size, with no pixels, to choose the sample size.
        BitmapFactory.decodeFile(sourcePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // Doubles while half the width still reaches maxWidth: for 4000 wide and max 1000 it gives
        // 2, then 4, and stops before 8 since 500 < 1000.
        while (bounds.outWidth / (sample * 2) >= maxWidth) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > maxWidth) {
            // Keeps the aspect ratio: 1500×1200 with max 1000 becomes 1000×800. max(1, …) keeps a
            // very wide image from getting height 0.
            int height = Math.round(bitmap.getHeight() * (maxWidth / (float) bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, Math.max(1, height), true);
        }
        File target = new File(targetPath);
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
