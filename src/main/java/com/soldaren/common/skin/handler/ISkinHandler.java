package com.soldaren.common.skin.handler;

import android.view.View;

import com.soldaren.common.skin.SkinData;

/**
 * 皮肤属性处理器：把皮肤数据中 config 对应的值应用到 View 上
 */
public interface ISkinHandler {

    /**
     * @param view     要换肤的 View
     * @param skinData 当前皮肤数据
     * @param config   皮肤数据中的 key
     */
    void handle(View view, SkinData skinData, String config);
}
