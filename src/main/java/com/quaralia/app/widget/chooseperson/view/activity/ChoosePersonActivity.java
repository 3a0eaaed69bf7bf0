package com.quaralia.app.widget.chooseperson.view.activity;

import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * The person chooser (contacts part, A.C13) is not in the build yet: this holds only what the main presenter asks of
 * an open chooser, whether an IM opened it. The IM plugins are other programs, absent here, so none did. The
 * contacts part's screen replaces this file.
 */
public class ChoosePersonActivity extends FrmBaseActivity {
    public Options getOptions() {
        return () -> false;
    }

    public interface Options {
        boolean isFromIm();
    }
}
