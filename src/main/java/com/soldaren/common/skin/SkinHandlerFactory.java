/*
 * Holds a static registry from each SkinAttrType to the ISkinHandler that applies it to a View.
 * SkinManager.applySkinAttr fetches handlers from here. The static block registers one handler
 * instance for each of the seven types, and addSkinHandler can add a type or replace an existing
 * handler.
 */
package com.soldaren.common.skin;

import com.soldaren.common.skin.handler.ISkinHandler;
import com.soldaren.common.skin.handler.SkinAlphaHandler;
import com.soldaren.common.skin.handler.SkinBackgroundColorHandler;
import com.soldaren.common.skin.handler.SkinBackgroundDrawableHandler;
import com.soldaren.common.skin.handler.SkinDrawableColorHandler;
import com.soldaren.common.skin.handler.SkinImageSrcHandler;
import com.soldaren.common.skin.handler.SkinTextColorHandler;
import com.soldaren.common.skin.handler.SkinTextColorHintHandler;

import java.util.HashMap;

/**
 * 皮肤处理器工厂
 * 新增View属性时，实现ISkinHandler接口，并通过 addSkinHandler 注册
 */
public class SkinHandlerFactory {

    /**
     * A lookup for a type that has no handler returns null, and SkinManager then ignores that
     * attribute without error.
     */
    private static final HashMap<SkinAttrType, ISkinHandler> handlers = new HashMap<>();

    static {
        handlers.put(SkinAttrType.ALPHA, new SkinAlphaHandler());
        handlers.put(SkinAttrType.TEXT_COLOR, new SkinTextColorHandler());
        handlers.put(SkinAttrType.TEXT_COLOR_HINT, new SkinTextColorHintHandler());
        handlers.put(SkinAttrType.IMAGE_SRC, new SkinImageSrcHandler());
        handlers.put(SkinAttrType.DRAWABLE_COLOR, new SkinDrawableColorHandler());
        handlers.put(SkinAttrType.BACKGROUND_COLOR, new SkinBackgroundColorHandler());
        handlers.put(SkinAttrType.BACKGROUND_DRAWABLE, new SkinBackgroundDrawableHandler());
    }

    /**
     * put replaces any handler already registered for the type. Views that SkinManager recorded
     * earlier keep the old handler instance as their map key, so they still use the old handler on
     * refresh.
     */
    public static void addSkinHandler(SkinAttrType skinAttrType, ISkinHandler handler) {
        handlers.put(skinAttrType, handler);
    }

    public static ISkinHandler getSkinHandler(SkinAttrType skinAttrType) {
        return handlers.get(skinAttrType);
    }
}
