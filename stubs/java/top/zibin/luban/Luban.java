package top.zibin.luban;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quaralia.core.util.image.ImageCompressor;

import java.io.File;

/**
 * Stand-in for the Luban image compressor (not served): scales the image to at most 1080 px wide
 * as JPEG into the cache folder, off the main thread; paths the filter refuses come back as they
 * are.
 */
public final class Luban {
    private final Context context;
    private String path;
    private CompressionPredicate filter;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        // Each call replaces the path here, so only the last one is compressed, where Luban adds
        // every loaded path and reports each one.
        this.path = path;
        return this;
    }

    public Luban filter(CompressionPredicate filter) {
        this.filter = filter;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        new Thread(() -> {
            File result;
            Throwable error = null;
            if (filter != null && !filter.apply(path)) {
                result = new File(path);
            } else {
                File target = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
                result = ImageCompressor.compress(path, target.getPath(), 1080, 80);
                if (result == null) {
                    error = new IllegalArgumentException("not an image: " + path);
                }
            }
            File done = result;
            Throwable failed = error;
            main.post(() -> {
                if (listener == null) {
                    return;
                }
                if (failed != null) {
                    listener.onError(failed);
                } else {
                    listener.onSuccess(done);
                }
            });
        }).start();
    }
}
