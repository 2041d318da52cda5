/*
 * Shows one of four page states inside a FrameLayout: content, loading, empty or failed. The first
 * XML child is the content view. The other three views are either supplied through the set*View
 * methods or inflated lazily from layout attributes the first time their state is shown.
 * setPageState leaves only the current state's view visible, and for the failed state it refreshes
 * the image and text from network availability.
 */
package com.soldaren.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.R;
import com.soldaren.common.utils.NetUtils;

public class StateLayout extends FrameLayout {
	/**
	 * These state codes are private, so the show* methods are the public way to reach setPageState
	 * with them.
	 */
	private static final int STATE_EMPTY   = 1005;
	private static final int STATE_FAILED  = 1004;
	private static final int STATE_CONTENT = 1003;
	private static final int STATE_LOADING = 1002;
	private static final int STATE_NONE    = 1001;
	private LayoutInflater inflater;
	// 正在加载视图布局
	@LayoutRes
	private int loadingLayoutId;
	// 加载失败视图布局
	@LayoutRes
	private int failedLayoutId;
	// 无数据视图布局
	@LayoutRes
	private int emptyLayoutId;
	// 页面状态
	private int pageState = STATE_NONE;
	// 无数据视图
	private View emptyView = null;
	// 加载失败视图
	private View failedView = null;
	// 正在加载视图
	private View loadingView = null;
	// 加载成功的内容视图
	private View contentView = null;
	// 自定义加载失败占位图提示
	private String failedText;
	// 加载失败视图的图片和文字
	private ImageView failedImageView;
	private TextView failedTextView;
	// 加载失败布局视图点击事件
	private OnClickListener failedClickListener;

	public StateLayout(@NonNull Context context) {
		this(context, null);
	}

	public StateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StateLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadAttributes(context, attrs);
	}

	/**
	 * 加载Attribute属性
	 */
	private void loadAttributes(Context context, AttributeSet attrs) {
		inflater = LayoutInflater.from(context);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateLayout);
		if (typedArray == null) {
			return;
		}

		// Each layout falls back to a bundled default when its attribute is absent from the XML.
		emptyLayoutId = typedArray.getResourceId(R.styleable.StateLayout_state_layout_empty,
				R.layout.common_base_list_empty);
		failedLayoutId = typedArray.getResourceId(R.styleable.StateLayout_state_layout_failed,
				R.layout.common_list_failed_page);
		loadingLayoutId = typedArray.getResourceId(R.styleable.StateLayout_state_layout_loading,
				R.layout.common_base_list_loading);
		typedArray.recycle();
	}

	/**
	 * 更新加载失败视图
	 */
	private void updateFailedState() {
		// Both views come from bindFailedViews. A failed layout without pic_iv or text_tv leaves
		// them null, and this update is skipped.
		if (failedImageView == null || failedTextView == null) {
			return;
		}
		// With a network, a custom failedText takes precedence over the default failure string.
		// Without one, the no-network text and icon are used and failedText is ignored.
		if (NetUtils.isNetworkAvailable(getContext())) {
			if (!TextUtils.isEmpty(failedText)) {
				failedTextView.setText(failedText);
			} else {
				failedTextView.setText(R.string.common_load_list_failed);
			}
			failedImageView.setImageResource(R.drawable.common_icon_failed_prompt);
		} else {
			failedTextView.setText(R.string.common_load_list_no_network);
			failedImageView.setImageResource(R.drawable.common_icon_nonet_prompt);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		int childCount = getChildCount();
		if (childCount > 0) {
			// Only the first child counts as content, and it stays GONE until the state becomes
			// STATE_CONTENT.
			contentView = getChildAt(0);

			if (contentView != null) {
				contentView.setVisibility(GONE);
			}
		}
	}

	public void setEmptyView(View view) {
		if (view == null || view == emptyView) {
			return;
		}

		// The previously set view is detached before the new one is added, so the replaced view
		// does not linger in the layout.
		if (emptyView != null && emptyView.getParent() != null) {
			removeView(emptyView);
		}

		emptyView = view;
		addView(emptyView);
	}

	public void setFailedText(String text) {
		failedText = text;
	}

	public void setFailedView(View view) {
		if (view == null || view == failedView) {
			return;
		}

		if (failedView != null && failedView.getParent() != null) {
			removeView(failedView);
		}

		failedView = view;
		addView(failedView);

		// This looks up the image and text views and attaches failedClickListener as it is at this
		// moment. The click listener must therefore be set before the failed view is bound.
		bindFailedViews();
	}

	/**
	 * 设置loading布局
	 */
	public void setLoadingView(View view) {
		if (view != null && view != loadingView) {
			if (loadingView != null && loadingView.getParent() != null) {
				removeView(loadingView);
			}

			loadingView = view;
			addView(loadingView);
		}
	}

	public void setOnFailedClickListener(OnClickListener listener) {
		failedClickListener = listener;
	}

	public void setPageState(int state) {
		// Repeating the current state returns early, so a second showFailedView call does not
		// refresh the failed text and image.
		if (pageState == state) {
			return;
		}

		pageState = state;
		if (contentView != null) {
			contentView.setVisibility(pageState == STATE_CONTENT ? VISIBLE : GONE);
		}

		// Views are inflated only when their state is first entered. For example, a page that goes
		// from loading to content never inflates the empty or failed layout.
		if (pageState == STATE_EMPTY && emptyView == null) {
			emptyView = inflateStateView(emptyLayoutId);
		}

		if (emptyView != null) {
			emptyView.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
		}

		if (pageState == STATE_FAILED && failedView == null) {
			failedView = inflateStateView(failedLayoutId);
			bindFailedViews();
		}
		if (failedView != null) {
			failedView.setVisibility(state == STATE_FAILED ? VISIBLE : GONE);

			if (state == STATE_FAILED) {
				updateFailedState();
			}
		}

		if (pageState == STATE_LOADING && loadingView == null) {
			loadingView = inflateStateView(loadingLayoutId);
		}

		if (loadingView != null) {
			loadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
		}
	}

	public void showContentView() {
		setPageState(STATE_CONTENT);
	}

	public void showEmptyView() {
		setPageState(STATE_EMPTY);
	}

	public void showFailedView() {
		setPageState(STATE_FAILED);
	}

	public void showLoadingView() {
		setPageState(STATE_LOADING);
	}

	private void bindFailedViews() {
		if (failedView != null) {
			failedImageView = failedView.findViewById(R.id.pic_iv);
			failedTextView = failedView.findViewById(R.id.text_tv);
			failedView.setOnClickListener(failedClickListener);
		}
	}

	/**
	 * 加载布局文件视图
	 */
	private View inflateStateView(@LayoutRes int layoutId) {
		try {
			// With attachToRoot set to false, the layout params come from this FrameLayout, while
			// the actual add is left to addView below.
			View stateView = inflater.inflate(layoutId, this, false);
			if (stateView != null) {
				addView(stateView);
			}

			return stateView;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
