package com.soldaren.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockScreenParamsDataTest {

    @Test
    public void settingsPersistInTheirStores() {
        LockScreenParamsData params = LockScreenParamsData.getInstance();
        params.setEnable(true);
        params.setPath("/sdcard/a.mp4");
        params.getDisplayType(2);
        assertTrue(params.isEnable());
        assertEquals("/sdcard/a.mp4", params.getPath());
        assertEquals(2, params.getDisplayType());

        SPUtils.savePrefLong(BaseApplication.getContext(), "k", 42L);
        assertEquals(42L, SPUtils.loadPrefLong(BaseApplication.getContext(), "k", 0L));
    }
}
