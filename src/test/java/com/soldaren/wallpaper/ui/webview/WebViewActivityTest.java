/*
 * Opens the user-level web page through RouterManger.userLevelWeb while signed out. It checks that
 * the WebView loads Constant.LEVEL_DETAIL_URL, that the top bar title reads "等级说明", and that the
 * top bar's right button starts UserLoginActivity. Signing out first is what routes that button to
 * login.
 */
package com.soldaren.wallpaper.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.Constant;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void levelPageOpensWithItsTitleAndLinksToMyLevel() {
        // Login state lives in a singleton, so it is cleared before the page reads it.
        WallpaperLoginUtils.getInstance().logout();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouterManger.userLevelWeb(host, true);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        WebView webView = web.findViewById(R.id.web_view);
        // ShadowWebView records the last loadUrl call, so the requested url is checked without any
        // network access.
        assertEquals(Constant.LEVEL_DETAIL_URL, shadowOf(webView).getLastLoadedUrl());
        DDTopBar topBar = web.findViewById(R.id.top_bar);
        assertEquals("等级说明", topBar.getTitleNameTv().getText().toString());

        // "我的等级" leads to the user's own level, which asks a signed-out user to sign in first
        topBar.getRightTv().performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}
