/*
 * Static bitmap helpers: copying a view's drawing cache, lowering JPEG quality toward a size
 * limit, stitching screen pieces into one long image, and writing a bitmap to a JPEG file.
 */
package com.quaralia.ejs.screenshot.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Bitmap工具类
 */
public class BitmapUtils {
    /**
     * 抓取View的内容
     */
    public static final Bitmap captureView(final View view) {
        if (view == null) {
            return null;
        }
        // The cache bitmap is copied with createBitmap before the cache is turned off, so the
        // result does not depend on the cache that gets dropped.
        view.setDrawingCacheEnabled(true);
        final Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bmp;
    }

    public final static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); // 质量压缩方法，把压缩后的数据存放到baos中
        // The KB count uses integer division, so the loop goes on while the data is at least 101
        // KB. Quality steps 100, 90, …, 10; when it drops to 0 the loop stops and keeps the
        // quality-10 data even if it is larger. The result is a decoded bitmap, not the bytes.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            options -= 10;
            if (options < 10) {
                break;
            }
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm);
    }

    /**
     * 拼接截图所得，给长图用的 做的图片拼接
     */
    public static final Bitmap stitchBitmaps(List<Bitmap> bitmaps, int totalHeight, int lastCutHeight) {
        if (bitmaps != null && bitmaps.size() > 0) {
            // Width comes from the first piece; RGB_565 has no alpha channel.
            Bitmap bitmap = Bitmap.createBitmap(bitmaps.get(0).getWidth(), totalHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            int count = bitmaps.size();
            for (int i = 0; i < count; i++) {
                Bitmap ch = bitmaps.get(i);
                // top takes every piece to be as tall as the current one.
                float top = i * ch.getHeight();
                Rect src;
                RectF dest;
                // Example: three 1000 px pieces, totalHeight 2400, lastCutHeight 400: rows
                // 600–1000 of the last piece are drawn at 2000–2400, so only its bottom
                // lastCutHeight rows are used.
                if (i == count - 1 && lastCutHeight > 0) {
                    int cutHeight = ch.getHeight() - lastCutHeight;
                    src = new Rect(0, cutHeight, ch.getWidth(), ch.getHeight());
                    dest = new RectF(0, top, ch.getWidth(), top + lastCutHeight);
                } else {
                    src = new Rect(0, 0, ch.getWidth(), ch.getHeight());
                    dest = new RectF(0, top, ch.getWidth(), top + ch.getHeight());
                }
                canvas.drawBitmap(ch, src, dest, paint);
            }
            return bitmap;
        }
        return null;
    }

    /**
     * 保存Bitmap到文件
     */
    public final static void saveToFile(Bitmap source, String filePath) {
        if (source == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // Writes a copy of source as JPEG at quality 100; a null source or empty path returns
        // without writing, and a failure to open the file is only logged.
        Bitmap bmo = Bitmap.createBitmap(source);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            //压缩
            bmo.compress(Bitmap.CompressFormat.JPEG, 100, out); // output
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
