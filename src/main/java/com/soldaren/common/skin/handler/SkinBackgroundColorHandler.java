/*
 * Replaces the view's background with the color drawable SkinResHelper.getBackgroundColor resolves
 * for the config key.
 */
package com.soldaren.common.skin.handler;

import android.view.View;

import com.soldaren.common.skin.SkinData;
import com.soldaren.common.skin.SkinResHelper;

/**
 * 背景颜色
 */
public class SkinBackgroundColorHandler implements ISkinHandler {
    @Override
    public void handle(View view, SkinData skinData, String config) {
        view.setBackground(SkinResHelper.getBackgroundColor(skinData, config));
    }
}
