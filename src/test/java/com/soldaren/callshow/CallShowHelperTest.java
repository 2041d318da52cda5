/*
 * Checks that call-show settings written through CallShowHelper read back unchanged, first for the
 * shared settings used for every caller and then for per-number settings. Each setter's boolean
 * return is asserted, so a write that reports failure stops the test before its values are read
 * back.
 */
package com.soldaren.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.soldaren.callshow.model.CallShowInfo;
import com.soldaren.callshow.ui.ImageContentView;
import com.soldaren.callshow.ui.VideoContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallShowHelperTest {

    @Test
    public void settingsRoundTripThroughProvider() {
        Context context = RuntimeEnvironment.getApplication();

        // For all callers: the content view switches call show on; a later disable is kept.
        assertTrue(CallShowHelper.Settings.setContentView(context, VideoContentView.class, "/sdcard/a.mp4"));
        assertTrue(CallShowHelper.Settings.setFlashEnable(context, true));
        CallShowInfo settings = CallShowHelper.Settings.getSettings(context);
        assertTrue(settings.isEnable());
        assertTrue(settings.isFlashEnable());
        // A content view set for all callers applies to every slot: its class reads back under
        // SLOT_ALL and its config reads back under SLOT_0.
        assertEquals(VideoContentView.class.getName(), settings.getContentView(CallShowConstants.SLOT_ALL));
        assertEquals("/sdcard/a.mp4", settings.getContentConfig(CallShowConstants.SLOT_0));
        assertTrue(CallShowHelper.Settings.setEnable(context, false));
        assertFalse(CallShowHelper.Settings.getSettings(context).isEnable());

        // Per number: the key loses its spaces, and one slot can differ.
        assertTrue(CallShowHelper.Personal.setContentView(context, " 138 0013 8000 ", ImageContentView.class, "/sdcard/b.jpg"));
        assertTrue(CallShowHelper.Personal.setContentView(context, "13800138000", VideoContentView.class,
                "/sdcard/c.mp4", CallShowConstants.SLOT_1));
        CallShowInfo personal = CallShowHelper.Personal.getSettings(context, "13800138000");
        assertTrue(personal.isEnable());
        assertEquals(ImageContentView.class.getName(), personal.getContentView(CallShowConstants.SLOT_0));
        assertEquals("/sdcard/c.mp4", personal.getContentConfig(CallShowConstants.SLOT_1));
        // A number with no saved settings gives null rather than a default object.
        assertNull(CallShowHelper.Personal.getSettings(context, "10086"));

        List<CallShowInfo> all = CallShowHelper.Personal.getAllSettings(context);
        // Both personal writes landed on the same key, so exactly one entry exists and it carries
        // the space-free number.
        assertEquals(1, all.size());
        assertEquals("13800138000", all.get(0).getPhone());
    }
}
