package com.quaralia.ejs.control;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.pagerouter.core.PageRouter;

/**
 * Opens a file chooser for a page: the app's own file chooser page when its route
 * (/activity/fileChoose2Activity) is registered, otherwise the system document chooser. Both
 * answer through onActivityResult with the given request code; FileProviderConfig reads either
 * result (the chooser page's path extras or the system chooser's URIs).
 */
public final class FileChooserLauncher {

    public static final String ROUTE = "/activity/fileChoose2Activity";

    private FileChooserLauncher() {
    }

    /**
     * @param multi 1 for several files, any other value for one
     * @return true when a chooser was opened
     */
    public static boolean launch(Fragment fragment, int multi, int requestCode) {
        if (fragment == null || fragment.getActivity() == null) {
            return false;
        }
        if (PageRouter.getsInstance().findRoute(ROUTE) != null) {
            Object result = PageRouter.getsInstance().build(ROUTE)
                    .withInt("multi", multi == 1 ? 1 : 0)
                    .withBoolean("fromEjs", true)
                    .navigation(fragment, requestCode);
            if (result != null) {
                return true;
            }
        }
        try {
            Intent chooser = FileProviderConfig.getFileChooseIntent(fragment.getActivity());
            fragment.startActivityForResult(chooser, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
