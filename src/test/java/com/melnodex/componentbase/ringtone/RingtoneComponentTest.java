package com.melnodex.componentbase.ringtone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melnodex.componentbase.ringtone.config.DDListFragmentConfig;
import com.melnodex.componentbase.ringtone.config.RingtoneAppConfig;
import com.melnodex.componentbase.ringtone.sevice.EmptyRingtoneService;
import com.melnodex.componentbase.slidevideo.SlideVideoComponent;
import com.melnodex.componentbase.slidevideo.service.EmptySlideVideoService;
import com.melnodex.componentbase.template.VideoTemplateComponent;
import com.melnodex.componentbase.template.service.EmptyVideoTemplateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingtoneComponentTest {

    @Test
    public void locatorsFallBackToEmptyServiceWithoutTheirModule() {
        Application app = RuntimeEnvironment.getApplication();
        RingtoneComponent.Ins.init(app, new RingtoneAppConfig.Builder().build());
        SlideVideoComponent.Ins.init(app);
        VideoTemplateComponent.Ins.init(app);

        assertTrue(RingtoneComponent.Ins.service() instanceof EmptyRingtoneService);
        assertNull(RingtoneComponent.Ins.service().newDDListFragment(app, new DDListFragmentConfig.Builder().build()));
        assertTrue(SlideVideoComponent.Ins.service() instanceof EmptySlideVideoService);
        assertFalse(SlideVideoComponent.Ins.service().isRecording());
        assertTrue(VideoTemplateComponent.Ins.service() instanceof EmptyVideoTemplateService);
        assertFalse(VideoTemplateComponent.Ins.service().showAETemp());
    }
}
