package com.quaralia.workarea.project.view;

import androidx.fragment.app.Fragment;

/**
 * The home tab's page (workbench part, A.M3–A.M6) is not in the build yet: this holds only what the main screen
 * uses of it, the message page its message button asked for while the user was not logged in (the main screen
 * opens it after login). The workbench part's page replaces this file.
 */
public class Custom_MainModuleFragment extends Fragment {
    public static String message_url;
}
