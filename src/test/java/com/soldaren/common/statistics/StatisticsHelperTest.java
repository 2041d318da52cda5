package com.soldaren.common.statistics;

import static org.junit.Assert.assertEquals;

import com.soldaren.common.BaseApplication;
import com.soldaren.util.UmengEvent;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsHelperTest {

    @Test
    public void recordsEventWithItsParameters() {
        StatisticsHelper.init(BaseApplication.getContext(), "key", false);
        int before = MobclickAgent.getEvents().size();

        UmengEvent.logSetColorRingtoneResult("cm", "success");
        BaseUmengEvent.logClickListItem("套图");

        List<MobclickAgent.Event> events = MobclickAgent.getEvents();
        assertEquals(before + 2, events.size());
        MobclickAgent.Event withMap = events.get(before);
        assertEquals(UmengEvent.EVENT_SET_COLOR_RINGTONE_RESULT, withMap.id);
        assertEquals(Collections.singletonMap("cm", "success"), withMap.map);
        MobclickAgent.Event withLabel = events.get(before + 1);
        assertEquals(BaseUmengEvent.EVENT_CLICK_LIST_ITEM, withLabel.id);
        assertEquals("套图", withLabel.label);
    }
}
