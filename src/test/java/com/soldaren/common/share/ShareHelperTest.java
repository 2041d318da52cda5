/*
 * Drives ShareHelper and LocalShare inside a Robolectric activity and records every ShareListener
 * callback as a "kind:media" string. One test walks three cases in order, sharing state through
 * the same activity and recorder. With no target app installed, each share reports start and then
 * an error code, and starts no activity. A local file goes to the system chooser wrapping an
 * ACTION_SEND image intent that carries its URI. Once QQ_PACKAGE is installed in the shadow
 * package manager, a web share is sent straight to that package and reported as a result.
 */
package com.soldaren.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * Keeps callbacks in arrival order so order and error codes are compared as one list.
     */
    private static class Recorder implements ShareListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onStart(ShareMedia media) {
            calls.add("start:" + media);
        }

        @Override
        public void onResult(ShareMedia media) {
            calls.add("result:" + media);
        }

        @Override
        public void onError(ShareMedia media, ShareException e) {
            calls.add("error:" + media + ":" + e.getCode());
        }

        @Override
        public void onCancel(ShareMedia media) {
            calls.add("cancel:" + media);
        }
    }

    @Test
    public void shareFallsBackWhenNoTargetIsInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper.init(activity);
        Recorder recorder = new Recorder();

        // 没有安装QQ、微信：通过监听报告，不启动任何界面
        ShareHelper.shareWeb(activity, ShareMedia.QQ, recorder, "看看", "http://s/1", "标题", "http://s/1.jpg", "看看");
        ShareHelper.shareMinApp(activity, ShareMedia.WEIXIN, recorder, "http://s/2", "http://s/2.jpg", 0,
                "标题", "内容", "pages/image", "user");
        // Each share reports start before its error, and the two media fail with different codes.
        assertEquals(List.of("start:QQ", "error:QQ:-4", "start:WEIXIN", "error:WEIXIN:-5"), recorder.calls);
        // The failures were reported only through the listener; no activity was launched.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 本地文件走系统分享选择器
        Uri uri = Uri.parse("content://com.melnodex.hiwallpaper.fileprovider/cache/a.jpg");
        new LocalShare.Builder(activity).setContentType(EFileContentType.IMAGE).setShareFileUri(uri)
                .setTitle("分享图片").build().shareBySystem();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser intent carries the real send intent in EXTRA_INTENT, and its MIME type
        // follows the IMAGE content type.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // 安装了QQ：内容直接交给QQ
        PackageInfo qq = new PackageInfo();
        qq.packageName = ShareHelper.QQ_PACKAGE;
        // Installing this package is what moves the next share from the error path to a direct
        // hand-off.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        // Cleared so that only the callbacks from the QZONE share are compared.
        recorder.calls.clear();
        ShareHelper.shareWeb(activity, ShareMedia.QZONE, recorder, "看看", "http://s/1", "标题", -1, "看看");
        Intent toQQ = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareHelper.QQ_PACKAGE, toQQ.getPackage());
        // The shared text is the text argument and the link joined by a newline, even though the
        // medium is QZONE and the intent targets QQ_PACKAGE.
        assertEquals("看看\nhttp://s/1", toQQ.getStringExtra(Intent.EXTRA_TEXT));
        // The hand-off counts as a result immediately, with no cancel or error callback.
        assertEquals(List.of("start:QZONE", "result:QZONE"), recorder.calls);
    }
}
