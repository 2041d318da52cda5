package com.melnodex.componentbase.template.config;

import android.content.Intent;
import android.net.Uri;

/**
 * Picks a picture from the camera or the album, optionally cropped. The host Activity forwards its
 * onActivityResult here.
 */
public interface ISelectPicPopupWindow {
    void setOnSelectListener(OnSelectListener listener);

    void setUseOwnerAlubm(boolean use);

    void setNeedCrop(boolean needCrop);

    void setOutput(int width, int height);

    void setAspect(int aspectX, int aspectY);

    void show();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface OnSelectListener {
        void onSelectFailed(int code);

        void onSelectFinish(Uri uri, String filePath);
    }
}
