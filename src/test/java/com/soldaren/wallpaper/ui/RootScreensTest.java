/*
 * Covers three root screens whose job is to start others. A push click's JSON body is unpacked and
 * its sys_msg string is passed on to the splash. The image-to-video proxy opens the local picker
 * in select mode and forwards the picked URLs to the ISlideVideoService set on
 * SlideVideoComponent.Ins. Task 1013 opens the template screen with a single list page. The slide
 * service is static state shared across tests, so it is set to null after every test.
 */
package com.soldaren.wallpaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.melnodex.componentbase.slidevideo.SlideVideoComponent;
import com.melnodex.componentbase.slidevideo.service.ISlideVideoService;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.local.LocalDataActivity;
import com.soldaren.wallpaper.ui.local.LocalDataOption;
import com.soldaren.wallpaper.utils.TaskHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens at the ui root that other parts open: the push click, the image-to-video proxy, the DIY templates. */
@RunWith(RobolectricTestRunner.class)
public class RootScreensTest {

    @After
    public void noSlideModule() {
        SlideVideoComponent.Ins.setService(null);
    }

    @Test
    public void pushClickHandsItsMessageToTheSplashAndCloses() {
        // The body holds sys_msg as a JSON string inside extra. The expected extra is therefore
        // that inner string with one level of escaping removed: {"id":3}.
        Intent click = new Intent(RuntimeEnvironment.getApplication(), PushLaunchActivity.class)
                .putExtra("body", "{\"extra\":{\"sys_msg\":\"{\\\"id\\\":3}\"}}");
        PushLaunchActivity push = Robolectric.buildActivity(PushLaunchActivity.class, click).setup().get();

        Intent splash = shadowOf(push).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("{\"id\":3}", splash.getStringExtra("sys_msg"));
        assertTrue(push.isFinishing());
    }

    @Test
    public void imageToVideoPicksUpToNineImagesAndHandsThemToTheSlideModule() {
        // Each call to the fake service adds the image list it was handed, so a single call shows
        // up as a one-element list.
        List<List<String>> made = new ArrayList<>();
        SlideVideoComponent.Ins.setService(new ISlideVideoService() {
            @Override
            public void startSlidePreviewActivity(Activity activity, String from, String title, int albumId, List<String> images) {
                made.add(images);
            }

            @Override
            public boolean isRecording() {
                return false;
            }
        });
        // A plain activity is enough to start the proxy. The proxy is then built from the intent
        // that this host recorded.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SlideProxyActivity.start(host);
        ActivityController<SlideProxyActivity> proxy =
                Robolectric.buildActivity(SlideProxyActivity.class, shadowOf(host).getNextStartedActivity()).setup();

        // the picker opens in select mode, pictures only, at most nine
        Intent pick = shadowOf(proxy.get()).getNextStartedActivityForResult().intent;
        assertEquals(LocalDataActivity.class.getName(), pick.getComponent().getClassName());
        LocalDataOption option = pick.getParcelableExtra("key_local_data_option");
        assertEquals(LocalDataOption.EPageType.SELECT, option.mode);
        assertEquals(253, option.dataType);
        assertEquals(9, option.maxSelectCount);

        WallpaperData a = new WallpaperData();
        a.url = "http://x/a.png";
        WallpaperData b = new WallpaperData();
        b.url = "http://x/b.png";
        // Only url is set on each picked item, and these urls are what the service is expected to
        // receive, in picked order.
        Intent picked = new Intent().putParcelableArrayListExtra("key_select_datas", new ArrayList<BaseData>(Arrays.asList(a, b)));
        shadowOf(proxy.get()).receiveResult(pick, Activity.RESULT_OK, picked);

        // Exactly one call with both URLs in order, after which the proxy finishes.
        assertEquals(Arrays.asList(Arrays.asList("http://x/a.png", "http://x/b.png")), made);
        assertTrue(proxy.get().isFinishing());
    }

    @Test
    public void diyTemplatesOpenFromTheirTaskWithTheTemplateVideoTab() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Handling task id 1013 from the host starts the template screen, which is built next from
        // that recorded intent.
        TaskHelper.handleTask(host, "1013", false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AeTemplateActivity.class.getName(), intent.getComponent().getClassName());

        AeTemplateActivity templates = Robolectric.buildActivity(AeTemplateActivity.class, intent).setup().get();
        ViewPager pager = templates.findViewById(R.id.pager_vp);
        // There is one page only, titled 模板视频, and its list fragment is bound to LID_AE_TEMP_LIST
        // through its key_list_id argument.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("模板视频", pager.getAdapter().getPageTitle(0).toString());
        WallpaperListFragment page = BrowseTestSupport.findFragment(templates, WallpaperListFragment.class);
        assertEquals(WallpaperListManager.LID_AE_TEMP_LIST, page.getArguments().getInt("key_list_id"));
    }
}
