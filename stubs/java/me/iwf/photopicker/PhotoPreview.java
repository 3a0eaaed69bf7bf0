package me.iwf.photopicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for PhotoPicker's preview (the library is not served): shows the current photo in the
 * system viewer.
 */
public final class PhotoPreview {
    private ArrayList<String> photos = new ArrayList<>();
    private int current;

    public static PhotoPreview builder() {
        return new PhotoPreview();
    }

    public PhotoPreview setPhotos(ArrayList<String> photos) {
        this.photos = photos;
        return this;
    }

    public PhotoPreview setCurrentItem(int index) {
        this.current = index;
        return this;
    }

    public PhotoPreview setShowDeleteButton(boolean show) {
        // Ignored in this stub, where PhotoPicker's own preview shows a delete button when this is
        // true.
        return this;
    }

    public Intent getIntent(Context context) {
        String photo = photos.get(current);
        Uri uri = photo.contains("://") ? Uri.parse(photo) : Uri.fromFile(new File(photo));
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
