/*
 * Checks that generated resources work under Robolectric: a binding class inflates its layout with
 * the expected view id, and one string resolved through two R classes gives the same text.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import com.quaralia.app.databinding.MessageTagBinding;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build: aapt's resource apk and R reach Robolectric; ids the code uses as numbers keep their values. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void bindingInflatesItsLayoutAndPinnedStringIdResolves() {
        Context app = RuntimeEnvironment.getApplication();
        MessageTagBinding binding = MessageTagBinding.inflate(LayoutInflater.from(app), null, false);
        // Inflated without a parent and not attached, the tag button is its own root view, which
        // shows it is the layout's top view.
        assertSame(binding.tagButton, binding.tagButton.getRootView());
        assertEquals(com.quaralia.app.R.id.qbtn_tag, binding.tagButton.getId());
        assertEquals(app.getString(R.string.app_name), app.getString(com.example.huawei.R.string.app_name));
    }
}
