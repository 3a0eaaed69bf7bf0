package me.iwf.photopicker;

import com.zhihu.matisse.ui.MatisseActivity;

/**
 * Stand-in for PhotoPicker's picker screen (the library is not served): the system picker, paths
 * under SELECTED_PHOTOS.
 */
public class PhotoPickerActivity extends MatisseActivity {
    @Override
    protected String resultKey() {
        return PhotoPicker.KEY_SELECTED_PHOTOS;
    }
}
