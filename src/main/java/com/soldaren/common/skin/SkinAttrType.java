package com.soldaren.common.skin;

/**
 * 皮肤属性
 */
enum SkinAttrType {
    // View 的透明度属性
    ALPHA,

    // ImageView 设置图像属性
    IMAGE_SRC,

    // TextView 文字颜色属性
    TEXT_COLOR,

    // TextView 文字提示颜色属性
    TEXT_COLOR_HINT,

    // Drawable 着色属性
    DRAWABLE_COLOR,

    // View 的背景采用颜色代表皮肤
    BACKGROUND_COLOR,

    // View 的背景采用图片代表皮肤
    BACKGROUND_DRAWABLE
}
