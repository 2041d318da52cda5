/*
 * Shows a still image as a full-size display view. onCreateView builds a centred TouchImageView
 * with zoom disabled, and setPath loads the given path into it through Glide. The lifecycle hooks
 * are left empty.
 */
package com.soldaren.lockscreen;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.request.RequestOptions;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.view.imageview.TouchImageView;
import com.soldaren.common.utils.StringUtils;

public class ImageDisplayView extends BaseDisplayView {
	private TouchImageView imageView;

	public ImageDisplayView(@NonNull Context context) {
		super(context);
	}

	@Override
	protected View onCreateView(Context context) {
		imageView = new TouchImageView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		imageView.setZoomEnabled(false);
		imageView.setFitScale(true);
		imageView.setLayoutParams(params);
		return imageView;
	}


	@Override
	public void setPath(String path) {
		// setPath does nothing before onCreateView has created imageView, or for a null or empty
		// path. One default background serves as the placeholder while loading, the error image
		// and the fallback.
		if (imageView != null) {
			if (!StringUtils.isEmpty(path)) {
				RequestOptions requestOptions = new RequestOptions().error(R.drawable.lockscreen_image_display_detault_bkg)
						.fallback(R.drawable.lockscreen_image_display_detault_bkg)
						.placeholder(R.drawable.lockscreen_image_display_detault_bkg);

				GlideImageLoader.bindImage(getContext(), path, imageView, requestOptions);
			}
		}
	}

	@Override
	protected void onResume() {

	}

	@Override
	protected void onPause() {

	}

	@Override
	protected void onStop() {

	}

	@Override
	protected void onDestroy() {

	}
}
