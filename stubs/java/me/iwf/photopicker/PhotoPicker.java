package me.iwf.photopicker;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for the PhotoPicker library (not served): picking happens in the system picker
 * (PhotoPickerActivity); the paths come back under {@link #KEY_SELECTED_PHOTOS}.
 */
public final class PhotoPicker {
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private int photoCount = 9;

    public static PhotoPicker builder() {
        return new PhotoPicker();
    }

    public PhotoPicker setPhotoCount(int count) {
        this.photoCount = count;
        return this;
    }

    public PhotoPicker setShowCamera(boolean show) {
        return this;
    }

    public PhotoPicker setShowGif(boolean show) {
        return this;
    }

    public PhotoPicker setSelected(ArrayList<String> selected) {
        return this;
    }

    public PhotoPicker setPreviewEnabled(boolean enabled) {
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, PhotoPickerActivity.class).putExtra("type", "image/*").putExtra("multiple", photoCount > 1);
    }
}
