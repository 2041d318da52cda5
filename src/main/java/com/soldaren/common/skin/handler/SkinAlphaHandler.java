/*
 * Sets the view's alpha to the value SkinResHelper.getAlpha resolves for the config key of the
 * given skin.
 */
package com.soldaren.common.skin.handler;

import android.view.View;

import com.soldaren.common.skin.SkinData;
import com.soldaren.common.skin.SkinResHelper;

/**
 * 透明度
 */
public class SkinAlphaHandler implements ISkinHandler {
    @Override
    public void handle(View view, SkinData skinData, String config) {
        view.setAlpha(SkinResHelper.getAlpha(skinData, config));
    }
}
