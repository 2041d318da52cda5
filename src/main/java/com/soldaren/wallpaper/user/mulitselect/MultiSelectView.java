/*
 * Bottom bar for multi-select mode with a delete button and a select-all button. Each button's
 * click is forwarded to the BatchSelectCallBack, and updateView restyles both buttons from the
 * selection state the caller passes in.
 */
package com.soldaren.wallpaper.user.mulitselect;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.wallpaper.R;

public class MultiSelectView extends RelativeLayout {
	private TextView deleteTv;
	private TextView selectAllTv;
	private BatchSelectCallBack callBack;
	private Context context;

	public MultiSelectView(Context context) {
		this(context, null);
	}

	public void setCallBack(BatchSelectCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Delete is enabled when all items are selected or at least one is. The select-all label
	 * switches to its cancel form only when isAllSelect is true; e.g. (false, 10, 0) disables
	 * delete and gives it the un-click colour.
	 */
	public void updateView(boolean isAllSelect, int totalCount, int selectCount) {
		if (deleteTv == null || selectAllTv == null)
			return;
		if (isAllSelect) {
			deleteTv.setEnabled(true);
			deleteTv.setText("删除");
			deleteTv.setTextColor(ContextCompat.getColor(context, R.color.wallpaperdd_multi_delete_color));
			selectAllTv.setText("取消全选");
		} else {
			if (selectCount == 0) {
				deleteTv.setEnabled(false);
				deleteTv.setText("删除");
				deleteTv.setTextColor(ContextCompat.getColor(context, R.color.wallpaperdd_multi_delete_un_click_color));
				selectAllTv.setText("全选");
			} else {
				deleteTv.setEnabled(true);
				deleteTv.setText("删除");
				deleteTv.setTextColor(ContextCompat.getColor(context, R.color.wallpaperdd_multi_delete_color));
				selectAllTv.setText("全选");
			}
		}
	}

	public MultiSelectView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other constructors chain here, so the layout is inflated and click listeners are set
	 * before setCallBack can run; clicks that come earlier are dropped by the null checks.
	 */
	public MultiSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		View.inflate(context, R.layout.wallpaperdd_view_multi_select_bottom, this);
		deleteTv = (TextView) findViewById(R.id.delete_tv);
		selectAllTv = (TextView) findViewById(R.id.select_all_tv);
		deleteTv.setOnClickListener(v -> {
			if (callBack != null) {
				callBack.onDeleteClick();
			}
		});
		selectAllTv.setOnClickListener(v -> {
			if (callBack != null) {
				callBack.onSelectClick();
			}
		});
	}


	/**
	 * The select-all button raises onSelectClick and the delete button raises onDeleteClick.
	 */
	public interface BatchSelectCallBack {
		void onDeleteClick();

		void onSelectClick();
	}
}
