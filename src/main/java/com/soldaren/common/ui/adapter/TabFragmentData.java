/*
 * A tab entry that carries its Fragment, either passed in up front or built by a LazyInstantiate
 * on the first getInstance call and then kept in the fragment field for later calls.
 */
package com.soldaren.common.ui.adapter;

import android.support.v4.app.Fragment;

/**
 * 标签页数据，带对应的 Fragment；可以传入已创建的 Fragment，或在第一次使用时再创建
 */
public class TabFragmentData extends SimpleTabData {
    private Fragment fragment;
    private LazyInstantiate lazyInstantiate;

    public TabFragmentData(int id, String name, Fragment fragment) {
        super(id, name);
        this.fragment = fragment;
    }

    public TabFragmentData(int id, String name, LazyInstantiate lazyInstantiate) {
        super(id, name);
        this.lazyInstantiate = lazyInstantiate;
    }

    /**
     * 取 Fragment，延迟创建的在第一次调用时创建
     */
    public Fragment getInstance() {
        // With a null fragment and no factory this returns null; a factory that returned null is
        // simply called again next time.
        if (fragment == null && lazyInstantiate != null) {
            fragment = lazyInstantiate.instantiate();
        }
        return fragment;
    }

    public interface LazyInstantiate {
        Fragment instantiate();
    }
}
