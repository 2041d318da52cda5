/*
 * Serves as a hop with no layout of its own between a caller and the image picker. On first
 * creation it opens LocalDataActivity in select mode for up to 9 items. When the result arrives,
 * it either opens the slide-video preview with the selected items or logs a cancellation, and it
 * finishes in every path. On recreation savedInstanceState is non-null, so the picker is not
 * opened a second time.
 */
package com.soldaren.wallpaper.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melnodex.componentbase.slidevideo.SlideVideoComponent;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.ui.local.LocalDataActivity;
import com.soldaren.wallpaper.ui.local.LocalDataOption;
import com.soldaren.wallpaper.utils.ConvertUtils;

import java.util.ArrayList;

public class SlideProxyActivity extends BaseActivity {
    private static final int REQUEST_SELECT_IMAGES = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, SlideProxyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the picker request goes forward; any other request code or a
        // cancel falls through to the finish and cancel log at the end.
        if (requestCode == REQUEST_SELECT_IMAGES && resultCode == RESULT_OK) {
            if (data == null) {
                finish();
                UmengEvent.logSlideRetention("图片生成视频-选择图片取消");
                return;
            }
            // The picker's selection is read from key_select_datas; a missing list is treated the
            // same as a cancel.
            ArrayList infoList = data.getParcelableArrayListExtra("key_select_datas");
            if (infoList == null) {
                finish();
                UmengEvent.logSlideRetention("图片生成视频-选择图片取消");
                return;
            }
            // The same limit of 9 used for the picker's selectMaxSize is passed to the conversion.
            SlideVideoComponent.Ins.service().startSlidePreviewActivity(mActivity, "图片转视频", null, -1,
                    ConvertUtils.convertToSlideDataList(infoList, 9));
            UmengEvent.logSlideRetention("图片转视频-选择图片成功");
            // finish is called in every branch, so this proxy never stays on the back stack behind
            // the preview.
            finish();
            return;
        }
        finish();
        UmengEvent.logSlideRetention("图片生成视频-选择图片取消");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalDataOption option = new LocalDataOption()
                .setPageType(LocalDataOption.EPageType.SELECT)
                .setDataType(253)
                .setSelectMaxSize(9);
        // The picker opens when this activity is first created. Its result comes back with
        // REQUEST_SELECT_IMAGES.
        if (savedInstanceState == null) {
            LocalDataActivity.startForResult(mActivity, REQUEST_SELECT_IMAGES, option);
        }
    }
}
