package com.soldaren.wallpaper.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaren.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogCallbacksTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void interstitialImageAndCloseReachTheirCallbacksAndDismiss() {
        List<String> calls = new ArrayList<>();
        CommonInterstitialDialog.OnDialogClickListener listener = new CommonInterstitialDialog.OnDialogClickListener() {
            @Override
            public void onClick() {
                calls.add("click");
            }

            @Override
            public void onClose() {
                calls.add("close");
            }
        };
        CommonInterstitialDialog dialog = new CommonInterstitialDialog.Builder(activity).icon("")
                .setOnDismissListener(d -> calls.add("dismiss")).setOnDialogClickListener(listener).show();
        dialog.findViewById(R.id.interstitial_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        dialog = new CommonInterstitialDialog.Builder(activity).animation(true).setOnDialogClickListener(listener).show();
        dialog.findViewById(R.id.close_iv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("click", "dismiss", "close"), calls);
    }

    @Test
    public void downloadProgressSetBeforeShowIsShown() {
        // 设壁纸流程在 show 之前就设了进度和文字
        DownloadDialog dialog = new DownloadDialog.Builder(activity).setCancelable(false).setRewardAdTip(true).create();
        dialog.setText("下载35%");
        dialog.setProgress(35);
        dialog.show();
        assertEquals("下载35%", ((TextView) dialog.findViewById(R.id.download_tv)).getText().toString());
        assertEquals(35, ((ProgressBar) dialog.findViewById(R.id.download_pb)).getProgress());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.reward_ad_tip_tv).getVisibility());

        dialog.setProgress(80);
        assertEquals(80, ((ProgressBar) dialog.findViewById(R.id.download_pb)).getProgress());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
