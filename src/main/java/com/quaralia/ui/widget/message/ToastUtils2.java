/*
 * Shows a short Toast, returning silently when the context is null or the text is null or empty.
 */
package com.quaralia.ui.widget.message;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

@Deprecated
public class ToastUtils2 {

    public static void show(Context context, String text) {
        if(TextUtils.isEmpty(text) || context==null){
            return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

}
