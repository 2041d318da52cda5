/*
 * Shows a bottom popup that lists share targets in a grid and passes the tapped target, along with
 * the popup itself, to the listener. Builder holds the activity, an optional anchor view and the
 * target list, which is QZONE then QQ by default, with IM prepended by showImShare. Builder.show
 * builds the popup and calls its private show, which inflates the layout, binds ShareMediaAdapter
 * and shows the window at the bottom with a slide animation style. Selecting a target does not
 * close the popup, so the listener gets the popup in order to close it.
 */
package com.soldaren.wallpaper.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.share.ShareMedia;
import com.soldaren.common.ui.base.popup.BasePopupWindow;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.wallpaper.R;

import java.util.Arrays;
import java.util.List;

public class ShareBottomPopupWindow extends BasePopupWindow {
	private Builder builder;
	private View contentView;
	private RecyclerView mediaRecyclerView;

	@Override
	protected boolean isDimAmount() {
		return true;
	}

	private ShareBottomPopupWindow(Builder builder) {
		super(builder.activity);
		this.builder = builder;
	}

	private void show() {

		if (builder == null || builder.activity == null) {
			return;
		}

		contentView = View.inflate(builder.activity, R.layout.wallpaperdd_bottom_share_popupwindow, null);
		mediaRecyclerView = contentView.findViewById(R.id.media_rv);
		// The column count equals the number of targets, so all of them sit in one row; the
		// defaults give two columns.
		mediaRecyclerView.setLayoutManager(new FixGridLayoutManager(
				builder.activity, builder.mediaList.length));
		// Arrays.asList wraps the builder's array, so the adapter shows the exact targets from the
		// builder, in that order.
		mediaRecyclerView.setAdapter(new ShareMediaAdapter(builder.activity, Arrays.asList(builder.mediaList)) {

			@Override
			protected void onMediaClick(ShareMedia media) {
				if (builder.listener != null) {
					builder.listener.onMediaSelect(ShareBottomPopupWindow.this, media);
				}
			}
		});

		// Tapping the full-screen backdrop closes the popup.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable());
		setAnimationStyle(R.style.Common_Animation_PopupWindow_Bottom);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// The popup is anchored to locationView when one is set, and to the activity's content
		// view otherwise; either way it uses gravity BOTTOM with no offset.
		if (builder.locationView != null) {
			showAtLocation(builder.locationView,
					Gravity.BOTTOM, 0, 0);
		} else {
			showAtLocation((View) builder.activity.findViewById(android.R.id.content),
					Gravity.BOTTOM, 0, 0);
		}
	}

	public static class Builder {
		private Activity activity;
        private ShareBottomPopupWindow.OnMediaSelectListener listener;
        private ShareMedia[] mediaList = new ShareMedia[]{ShareMedia.QZONE, ShareMedia.QQ};

        private View locationView;            //用于定位弹窗的view

		public Builder(@NonNull Activity activity) {
			this.activity = activity;
		}

        public ShareBottomPopupWindow build() {
            return new ShareBottomPopupWindow(this);
		}

        public Builder setLocationView(View locationView) {
            this.locationView = locationView;
            return this;
        }

        /**
         * The varargs replace the whole list; calling this with no arguments gives an empty array.
         */
        public Builder setMediaList(ShareMedia... mediaList) {
            this.mediaList = mediaList;
            return this;
        }

        public Builder setOnMediaSelectListener(OnMediaSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder showImShare() {
            // Overrides any earlier setMediaList call, and a later setMediaList overrides this
            // one, so the last call wins.
            mediaList = new ShareMedia[]{ShareMedia.IM, ShareMedia.QZONE, ShareMedia.QQ};
            return this;
        }

        public void show() {
            build().show();
        }
    }

	public interface OnMediaSelectListener {
        void onMediaSelect(ShareBottomPopupWindow popup, ShareMedia media);
    }

    abstract static class ShareMediaAdapter extends RecyclerView.Adapter<ShareMediaAdapter.ShareItemHolder> {

		private Activity activity;
		private List<ShareMedia> mediaList;

		public ShareMediaAdapter(Activity activity, List<ShareMedia> mediaList) {
			this.activity = activity;
			this.mediaList = mediaList;
		}

		@Override
		public void onBindViewHolder(ShareItemHolder holder, int position) {
			final ShareMedia media = mediaList.get(position);

			// Each listed target gets a fixed title and icon. A target without a case here gets no
			// title or icon from this method.
			switch (media) {
                case IM:
                    holder.titleView.setText("\u7ad9\u5185\u5206\u4eab");
                    holder.iconView.setImageResource(R.drawable.wallpaperdd_icon_share_im);
                    break;
                case QQ:
					holder.titleView.setText("QQ\u597d\u53cb");
					holder.iconView.setImageResource(R.drawable.wallpaperdd_icon_share_qq);
				break;
				case QZONE:
					holder.titleView.setText("QQ\u7a7a\u95f4");
					holder.iconView.setImageResource(R.drawable.wallpaperdd_icon_share_qzone);
				break;
				case WEIXIN_CIRCLE:
					holder.titleView.setText("\u5fae\u4fe1\u670b\u53cb\u5708");
					holder.iconView.setImageResource(R.drawable.wallpaperdd_icon_share_weixin_circle);
				break;
				case WEIXIN:
					holder.titleView.setText("\u5fae\u4fe1\u597d\u53cb");
					holder.iconView.setImageResource(R.drawable.wallpaperdd_icon_share_weixin);
				break;
			}

			// The click listener captures this position's media, and rebinding the holder replaces
			// the listener.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMediaClick(media);
				}
			});
		}

		protected abstract void onMediaClick (ShareMedia media);

		@Override
		public int getItemCount() {
			return mediaList.size();
		}

		@Override
		public ShareItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = View.inflate(activity, R.layout.wallpaperdd_item_bottom_share_popupwindow, null);
			return new ShareItemHolder(v);
		}

		static class ShareItemHolder extends RecyclerView.ViewHolder {

			TextView titleView;
			ImageView iconView;
			public ShareItemHolder(View itemView) {
				super(itemView);
				titleView = itemView.findViewById(R.id.title_tv);
				iconView = itemView.findViewById(R.id.icon_iv);
			}
		}
	}
}
