package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Matisse media picker (the library is not served): the selection is made in the
 * system picker (MatisseActivity) and comes back as file paths.
 */
public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final Fragment fragment;

    private Matisse(Fragment fragment) {
        this.fragment = fragment;
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment);
    }

    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        // Here an intent with no paths gives an empty list, where Matisse returns null.
        return paths == null ? new ArrayList<>() : paths;
    }

    public SelectionCreator choose(Set<MimeType> types) {
        return new SelectionCreator(this, types);
    }

    /** The settings of one selection; those the system picker cannot apply are kept and ignored. */
    public static final class SelectionCreator {
        private final Matisse matisse;
        private final Set<MimeType> types;
        private int maxSelectable = 1;

        SelectionCreator(Matisse matisse, Set<MimeType> types) {
            this.matisse = matisse;
            this.types = types;
        }

        public SelectionCreator countable(boolean countable) {
            return this;
        }

        public SelectionCreator showSingleMediaType(boolean single) {
            return this;
        }

        public SelectionCreator captureStrategy(CaptureStrategy strategy) {
            return this;
        }

        public SelectionCreator capture(boolean enable) {
            return this;
        }

        public SelectionCreator maxSelectable(int max) {
            this.maxSelectable = max;
            return this;
        }

        public SelectionCreator restrictOrientation(int orientation) {
            return this;
        }

        public SelectionCreator thumbnailScale(float scale) {
            return this;
        }

        public SelectionCreator theme(int theme) {
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine engine) {
            return this;
        }

        public void forResult(int requestCode) {
            Activity activity = matisse.fragment.requireActivity();
            String type = types.size() == 1 ? types.iterator().next().pattern : "*/*";
            // Only whether more than one item is allowed reaches the system picker, so more than
            // maxSelectable items can come back, which Matisse's own screen prevents.
            matisse.fragment.startActivityForResult(MatisseActivity.intent(activity, type, maxSelectable > 1), requestCode);
        }
    }
}
