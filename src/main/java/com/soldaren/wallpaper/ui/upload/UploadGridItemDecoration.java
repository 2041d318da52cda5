/*
 * Adds the same inset to all four sides of each cell in the upload grid.
 */
package com.soldaren.wallpaper.ui.upload;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 上传页四列网格的间距：每格四周留出相同的空白
 */
class UploadGridItemDecoration extends RecyclerView.ItemDecoration {
	private final int space = CommonUtils.dip2px(3);

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Two neighbouring cells each add 3dp, so they sit 6dp apart, while the outer edge gets
		// 3dp.
		outRect.set(space, space, space, space);
	}
}
