/*
 * Singleton that holds the current skin, remembers which attributes each View uses, and reapplies
 * them when the skin changes. A setXxx call goes through applySkinAttr, which gets the handler for
 * the attribute type, applies it right away if a skin is loaded, and by default records the
 * handler and config key for that View. loadSKin goes through switchSkin: it loads data with
 * SkinDataLoader, caches it by path, makes it current, and then refreshViews reapplies every
 * recorded pair before notifying listeners. restoreToDefaultSkin takes the same refresh path using
 * the factory's default data. Views are held weakly through a WeakHashMap and listeners through
 * WeakReference.
 */
package com.soldaren.common.skin;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.soldaren.common.skin.handler.ISkinHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 皮肤管理器
 * 1. 负责皮肤加载、记录
 * 2. 负责通知界面换肤
 */
public class SkinManager {

    /**
     * 换肤版本
     */
    public static final int SKIN_VERSION = 1;

    private static SkinManager instance;
    private ISkinDataFactory skinDataFactory;
    // 客户端默认皮肤数据，
    // 当使用其他皮肤的时候，如果皮肤数据中没有对应的图像，则使用
    // 默认皮肤的图像
    private SkinData defaultSkinData = null;
    // 皮肤数据缓存
    private final HashMap<String, SkinData> skinDataCache = new HashMap<>();
    // 当前皮肤路径
    private String curSkinPath;
    /**
     * This is separate from curSkinPath: it is only stored and returned by setSkinPath and
     * getSkinPath, and loading never reads it.
     */
    private String skinPath;
    // 当前皮肤数据
    private SkinData curSkinData;
    // 皮肤变化监听器
    private final List<WeakReference<OnSkinChangeListener>> skinChangeListeners = new ArrayList<>();
    // 记录的 View 及其皮肤属性
    private final WeakHashMap<View, HashMap<ISkinHandler, String>> viewHandlers = new WeakHashMap<>();

    // 禁止外部创建
    private SkinManager() {
    }

    /**
     * Double-checked locking creates the single instance on first use.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listeners are compared by identity, and cleared references are pruned during the same scan.
     */
    public synchronized void addSkinChangeListener(@NonNull OnSkinChangeListener listener) {
        // 避免监听器被多次添加
        Iterator<WeakReference<OnSkinChangeListener>> iterator = skinChangeListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<OnSkinChangeListener> ref = iterator.next();
            OnSkinChangeListener item = ref.get();
            if (item != null) {
                if (item == listener) {
                    // 已经加入列表，返回
                    return;
                }
            } else {
                // 失效的监听器，去掉
                iterator.remove();
            }
        }
        // 添加监听器
        WeakReference<OnSkinChangeListener> weakReference = new WeakReference<>(listener);
        skinChangeListeners.add(weakReference);
    }

    /**
     * This is null until a skin loads successfully or restoreToDefaultSkin finds default data.
     */
    public SkinData getCurSkinData() {
        return curSkinData;
    }

    /**
     * The default data is fetched from the factory once and then kept. If no factory is set yet,
     * the method returns null and tries again on the next call.
     */
    public SkinData getDefaultSkinData() {
        if (defaultSkinData == null && skinDataFactory != null) {
            defaultSkinData = skinDataFactory.getDefaultSkinData();
        }
        return defaultSkinData;
    }

    public String getSkinPath() {
        return skinPath;
    }

    /**
     * 加载皮肤
     * 仅当皮肤路径与当前皮肤不同且皮肤文件存在时，才会加载皮肤
     *
     * @param path 皮肤路径
     */
    public void loadSKin(String path) {
        // TextUtils.equals is null-safe, so calling loadSKin(null) before any skin is loaded
        // returns here.
        if (TextUtils.equals(curSkinPath, path)) {
            return;
        }
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        // Reached only for a new path whose file exists. A failed load keeps the current skin and
        // curSkinPath, so the same path can be tried again.
        switchSkin(path);
    }

    /**
     * The loop runs backward so that remove(i) does not skip the element after a cleared
     * reference. Each listener gets curSkinData, which is null if this method runs before any skin
     * is set.
     */
    public synchronized void notifySkinChange() {
        for (int i = skinChangeListeners.size() - 1; i >= 0; i--) {
            OnSkinChangeListener item = skinChangeListeners.get(i).get();
            if (item == null) {
                // 清除失效的引用
                skinChangeListeners.remove(i);
                continue;
            }
            item.onSkinChange(this, curSkinData);
        }
    }

    public synchronized void removeSkinChangeListener(OnSkinChangeListener listener) {
        Iterator<WeakReference<OnSkinChangeListener>> iterator = skinChangeListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<OnSkinChangeListener> ref = iterator.next();
            OnSkinChangeListener item = ref.get();
            if (item != null) {
                if (item == listener) {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * 删除 View 记录的皮肤属性信息
     *
     * @param view    View
     * @param configs 属性值
     */
    public void removeView(View view, String configs) {
        // The configs argument only acts as a guard. Once it is non-empty, every attribute
        // recorded for the view is removed, not only the one named.
        if (view == null || TextUtils.isEmpty(configs)) {
            return;
        }
        // 移除皮肤属性
        viewHandlers.remove(view);
    }

    /**
     * This does nothing unless a custom skin is active. The loaded data stays in skinDataCache, so
     * loading the same path again does not reload it. If the default data is null, refreshViews
     * returns before it touches any views or listeners.
     */
    public void restoreToDefaultSkin() {
        // 将当前皮肤路径置空，并使用默认皮肤数据刷新界面
        if (curSkinPath != null) {
            curSkinPath = null;
            curSkinData = getDefaultSkinData();
            refreshViews();
        }
    }

    /**
     * The two-argument overloads pass record = true, so the view is remembered and restyled on
     * each later skin change.
     */
    public void setDrawableColor(View view, String config) {
        setDrawableColor(view, config, true);
    }

    public void setHintTextColor(View view, String config) {
        setHintTextColor(view, config, true);
    }

    /**
     * 设置工厂
     *
     * @param skinDataFactory ISkinDataFactory
     */
    public void setSkinDataFactory(ISkinDataFactory skinDataFactory) {
        this.skinDataFactory = skinDataFactory;
    }

    /**
     * 设置皮肤路径
     *
     * @param skinPath 皮肤路径
     */
    public void setSkinPath(String skinPath) {
        this.skinPath = skinPath;
    }

    public void setImageDrawable(View view, String config) {
        setImageDrawable(view, config, true);
    }

    public void setTextViewColor(View view, String config) {
        setTextViewColor(view, config, true);
    }

    public void setViewAlpha(View view, String config) {
        setViewAlpha(view, config, true);
    }

    public void setViewBackgroundColor(View view, String config) {
        setViewBackgroundColor(view, config, true);
    }

    public void setViewBackgroundDrawable(View view, String config) {
        setViewBackgroundDrawable(view, config, true);
    }

    /**
     * With record = false, the attribute is applied once with the current skin only. Any record
     * the view already has is left unchanged.
     */
    public void setDrawableColor(View view, String config, boolean record) {
        applySkinAttr(view, SkinAttrType.DRAWABLE_COLOR, config, record);
    }

    public void setHintTextColor(View view, String config, boolean record) {
        applySkinAttr(view, SkinAttrType.TEXT_COLOR_HINT, config, record);
    }

    public void setImageDrawable(View view, String config, boolean record) {
        applySkinAttr(view, SkinAttrType.IMAGE_SRC, config, record);
    }

    public void setTextViewColor(View view, String config, boolean record) {
        applySkinAttr(view, SkinAttrType.TEXT_COLOR, config, record);
    }

    public void setViewAlpha(View view, String config, boolean record) {
        applySkinAttr(view, SkinAttrType.ALPHA, config, record);
    }

    public void setViewBackgroundColor(View view, String config, boolean record) {
        applySkinAttr(view, SkinAttrType.BACKGROUND_COLOR, config, record);
    }

    public void setViewBackgroundDrawable(View view, String config, boolean record) {
        applySkinAttr(view, SkinAttrType.BACKGROUND_DRAWABLE, config, record);
    }

    /**
     * 切换皮肤
     */
    private void switchSkin(String path) {
        // Each path is loaded at most once and then served from the cache, and nothing in this
        // class removes entries. A failed load is not cached, so the next call tries the file
        // again.
        if (!skinDataCache.containsKey(path)) {
            SkinData skinData = SkinDataLoader.loadSkinData(path);
            if (skinData != null) {
                skinDataCache.put(path, skinData);
            }
        }
        SkinData loaded = skinDataCache.get(path);
        // On a failed load both fields keep the current skin, and views and listeners are not
        // touched.
        if (loaded == null) {
            return;
        }
        this.curSkinData = loaded;
        this.curSkinPath = path;
        refreshViews();
    }

    /**
     * 刷新界面元素，更换皮肤
     */
    private void refreshViews() {
        // With no skin data, the method returns before changing any views or notifying listeners.
        if (curSkinData == null) {
            return;
        }

        // Entries whose View has been garbage-collected are dropped by the WeakHashMap itself; the
        // null check is an extra guard.
        for (Map.Entry<View, HashMap<ISkinHandler, String>> entry : viewHandlers.entrySet()) {
            View view = entry.getKey();
            if (view == null) {
                continue;
            }
            HashMap<ISkinHandler, String> viewHandler = entry.getValue();
            for (Map.Entry<ISkinHandler, String> entry2 : viewHandler.entrySet()) {
                ISkinHandler handler = entry2.getKey();
                if (handler == null) {
                    continue;
                }
                // The handler gets the config key that was recorded, such as
                // "title_name_text_color", and resolves its value from curSkinData.
                handler.handle(view, curSkinData, entry2.getValue());
            }
        }
        // Listeners are notified only after every recorded view has been restyled.
        notifySkinChange();
    }

    /**
     * 设置元素属性，同时判断是否需要缓存元素
     *
     * @param view      View
     * @param attrType  属性
     * @param config    属性值
     * @param needCache 是否需要记录 view
     */
    private void applySkinAttr(View view, SkinAttrType attrType, String config, boolean needCache) {
        // A null view or an empty config key is ignored entirely and is not recorded.
        if (view == null || TextUtils.isEmpty(config)) {
            return;
        }
        ISkinHandler handler = SkinHandlerFactory.getSkinHandler(attrType);
        if (handler == null) {
            return;
        }

        // Before any skin is loaded, the view is only recorded, and it gets styled on the first
        // refreshViews.
        if (curSkinData != null) {
            handler.handle(view, curSkinData, config);
        }

        if (needCache) {
            recordViewHandler(view, handler, config);
        }
    }

    /**
     * Each view keeps one config per handler. Because every attribute type has a single shared
     * handler, setTextViewColor(v, "a") followed by setTextViewColor(v, "b") leaves only "b" to
     * reapply.
     */
    private void recordViewHandler(View view, ISkinHandler handler, String config) {
        HashMap<ISkinHandler, String> viewHandler = viewHandlers.get(view);
        if (viewHandler == null) {
            viewHandler = new HashMap<>();
            viewHandlers.put(view, viewHandler);
        }
        viewHandler.put(handler, config);
    }

    /**
     * Listeners are called on the thread that runs refreshViews, which is the thread that called
     * loadSKin or restoreToDefaultSkin.
     */
    public interface OnSkinChangeListener {
        /**
         * 当皮肤变化时被回调
         *
         * @param skinManager 皮肤管理器
         * @param skinData    修改后的皮肤数据
         */
        void onSkinChange(SkinManager skinManager, SkinData skinData);
    }
}
