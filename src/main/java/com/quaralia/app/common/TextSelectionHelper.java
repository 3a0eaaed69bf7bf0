/*
 * Stops text selection on an edit field in two ways: long presses are switched off and consumed,
 * and the selection action mode is refused.
 */
package com.quaralia.app.common;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * Keeps a field's text from being selected, copied or pasted (password fields): no long press, no selection
 * handles, no copy/cut/paste menu.
 */
public final class TextSelectionHelper {
    /**
     * Has only static helpers; it is never instantiated.
     */
    private TextSelectionHelper() {
    }

    public static void disableTextSelection(EditText field) {
        if (field == null) {
            return;
        }
        // Returning true consumes the long press before the field's default handler can start a
        // selection.
        field.setOnLongClickListener(v -> true);
        field.setLongClickable(false);
        field.setTextIsSelectable(false);
        // Returning false from onCreateActionMode cancels the selection action mode, so the copy,
        // cut and paste toolbar cannot open.
        field.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }
}
