/*
 * Applies the skin's text color, possibly a state list, to TextViews.
 */
package com.soldaren.common.skin.handler;

import android.view.View;
import android.widget.TextView;

import com.soldaren.common.skin.SkinData;
import com.soldaren.common.skin.SkinResHelper;

/**
 * 文字颜色（部分 key 带选中态）
 */
public class SkinTextColorHandler implements ISkinHandler {
    @Override
    public void handle(View view, SkinData skinData, String config) {
        // Only TextView and its subclasses, such as Button and EditText, are changed; other views
        // are ignored.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(SkinResHelper.getTextColor(skinData, config));
        }
    }
}
