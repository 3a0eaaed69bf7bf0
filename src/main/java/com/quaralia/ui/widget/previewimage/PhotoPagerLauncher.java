/*
 * A builder that gathers extras for PhotoPagerActivity and turns them into an explicit intent. Its
 * keys match the ones the activity reads; any extra left unset falls back to the activity's
 * defaults.
 */
package com.quaralia.ui.widget.previewimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class PhotoPagerLauncher {
    public static PhotoPagerBuilder newBuilder() {
        return new PhotoPagerBuilder();
    }

    public static class PhotoPagerBuilder {
        /**
         * One Intent is kept per builder, so each createIntent call fills in and returns the same
         * object.
         */
        private Intent intent;
        private Bundle extras;

        public PhotoPagerBuilder() {
            intent = new Intent();
            extras = new Bundle();
        }

        public void start(Activity activity) {
            activity.startActivity(createIntent(activity));
        }

        public Intent createIntent(Context context) {
            // Sets PhotoPagerActivity as the explicit target and copies every extra collected so
            // far.
            intent.setClass(context, PhotoPagerActivity.class);
            intent.putExtras(extras);
            return intent;
        }

        public PhotoPagerBuilder setPhotos(ArrayList<String> photos) {
            // The activity reads the size of this list, so it must be set before start.
            extras.putStringArrayList("photos", photos);
            return this;
        }

        public PhotoPagerBuilder setExitAnim(int animSlideIn, int animSlideOut) {
            extras.putInt("exit_anim_slide_in", animSlideIn);
            extras.putInt("exit_anim_slide_out", animSlideOut);
            return this;
        }

        /**
         * A zero-based index into the photo list; the activity defaults to 0 when it is unset.
         */
        public PhotoPagerBuilder setCurrentItem(int currentItem) {
            extras.putInt("current_item", currentItem);
            return this;
        }
    }
}
