/*
 * Applies the skin's hint text color to TextViews, ignoring every other kind of view.
 */
package com.soldaren.common.skin.handler;

import android.view.View;
import android.widget.TextView;

import com.soldaren.common.skin.SkinData;
import com.soldaren.common.skin.SkinResHelper;

/**
 * 提示文字颜色
 */
public class SkinTextColorHintHandler implements ISkinHandler {
    @Override
    public void handle(View view, SkinData skinData, String config) {
        // setHintTextColor takes the ColorStateList returned for the config key.
        if (view instanceof TextView) {
            ((TextView) view).setHintTextColor(SkinResHelper.getTextColorHint(skinData, config));
        }
    }
}
