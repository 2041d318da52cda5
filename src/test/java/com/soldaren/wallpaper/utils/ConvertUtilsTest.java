package com.soldaren.wallpaper.utils;

import static org.junit.Assert.assertEquals;

import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertUtilsTest {

    @Test
    public void countsFromTenThousandShowInW() {
        assertEquals("9999", ConvertUtils.convertToWCount(9999));
        assertEquals("1w", ConvertUtils.convertToWCount(10000));
        assertEquals("1.2w", ConvertUtils.convertToWCount(12999));
        assertEquals("125w", ConvertUtils.convertToWCount(1250000));
    }

    @Test
    public void slideImagesAreImagesOnlyAndAtMostTheLimit() {
        List<Object> items = new ArrayList<>();
        items.add(new VideoData());
        for (int i = 0; i < 10; i++) {
            WallpaperData data = new WallpaperData();
            data.url = "http://cdn.example/" + i + ".jpg";
            items.add(data);
        }
        List<String> images = ConvertUtils.convertToSlideDataList(items, 9);
        assertEquals(9, images.size());
        assertEquals(Arrays.asList("http://cdn.example/0.jpg", "http://cdn.example/8.jpg"),
                Arrays.asList(images.get(0), images.get(8)));
    }
}
