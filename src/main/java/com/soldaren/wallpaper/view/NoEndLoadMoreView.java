package com.soldaren.wallpaper.view;

import com.soldaren.common.ui.adapter.SimpleLoadMoreView;
import com.soldaren.wallpaper.R;

/**
 * Load-more footer that uses the common no-end layout in place of the default one.
 */
public class NoEndLoadMoreView extends SimpleLoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.common_no_end_load_more_view;
    }
}
