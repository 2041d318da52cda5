/*
 * Shows a circular avatar with an optional GIF layered over it, each loaded by Glide into one of
 * two stacked child images. Each display method first resizes both children according to whether a
 * GIF URL is given, then loads the avatar and the GIF. A URL equal (ignoring case) to the last one
 * is skipped only when repeat filtering is on. GIF loads download the file first and decode it
 * into a GifDrawable, and a view tag holding the requested URL makes a late download for an older
 * URL leave the view alone. The view measures itself as a square and re-applies the scales
 * whenever its size changes.
 */
package com.soldaren.commonres.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.view.GifImageView;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.R;
import com.soldaren.commonres.utils.GlideRequestOptions;

import java.io.File;
import java.lang.ref.WeakReference;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 支持PNG、GIF头像的自定义View
 */

public class CustomAvatarView extends RelativeLayout {

	private static final String LOG_TAG = CustomAvatarView.class.getSimpleName();

	private static final float FULL_SCALE = 1.0f;
	/**
	 * Avatar side relative to this view's width while a GIF is shown; e.g. a 120 px wide view
	 * gives a 96 px avatar under a 120 px GIF.
	 */
	private static final float SMALL_SCALE = 0.8f;
	// 没有GIF时头像的缩放比例
	private static final float EMPTY_SCALE = 0.8333333f;


	private ImageView avatarImage;
	private GifImageView gifImage;
	private final int defaultAvatarRes = com.soldaren.commonres.R.drawable.common_icon_default_avatar_circle;

	private String avatarUrl;
	private String gifUrl;

	/**
	 * False by default, so every display call reloads; when true, a load is skipped if its URL
	 * equals the stored one ignoring case.
	 */
	private boolean filterRepeatUrl ; // 用此变量来控制是否过滤相同的URL的重复显示


	public CustomAvatarView(Context context) {
		this(context, null);
	}

	public CustomAvatarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * Both children fill and center in the parent, and the GIF child is added second so it draws
	 * above the avatar; scaleView later overwrites their sizes.
	 */
	private void initViews() {
		avatarImage = new ImageView(getContext());
		avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(CENTER_IN_PARENT);
		addView(avatarImage, layoutParams);

		gifImage = new GifImageView(getContext());
		gifImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(CENTER_IN_PARENT);
		addView(gifImage, layoutParams);

		filterRepeatUrl = false;
	}

	/**
	 * Acts only on a GifImageView; any other ImageView is left untouched. Both branches first tag
	 * the view with the URL, which GifLoadListener checks before showing a downloaded GIF, so a
	 * newer call replaces the tag and turns an older pending download into a no-op.
	 */
	public static void loadImage(Context context, String url, ImageView imageView) {
		if (imageView instanceof GifImageView) {
			if (!StringUtils.contains(url, ".gif")) { // 当非GIF图片时，直接使用Glide加载显示
				imageView.setTag(R.id.common_gif_avatar_view_target_tag, url);
				GlideImageLoader.bindImage(context, url, imageView, GlideRequestOptions.getTransparentOptions());
			}
			else { // 当GIF图片时，先使用Glide加载GIF文件，成功加载后显示
				try {
					imageView.setTag(R.id.common_gif_avatar_view_target_tag, url); // 以GIF图片的URL作为tag进行绑定

					// 先设置一张透明图，避免加载期间仍显示之前的头像
					imageView.setImageResource(R.drawable.common_transparent_bg_color_shape);

					// downloadOnly fetches the raw file and preload starts it without a view
					// target, so decoding into a GifDrawable happens in the listener.
					Glide.with(context)
							.downloadOnly()
							.load(url)
							.listener(new GifLoadListener(url, (GifImageView) imageView))
							.preload();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The two URLs are reloaded independently, and each stored URL changes only when its own load
	 * is started.
	 */
	public void display(Context context, String avatarUrl, String gifUrl) {
		if (context == null || avatarImage == null || gifImage == null) {
			return;
		}

		// Scaling runs before the filter checks, so visibility and sizes follow gifUrl even when
		// nothing is reloaded.
		updateScaleForGif(gifUrl);
		if (!StringUtils.equalsIgnoreCase(avatarUrl, this.avatarUrl) || !filterRepeatUrl) {
			this.avatarUrl = avatarUrl;
			GlideImageLoader.bindCircleImage(context, avatarUrl, avatarImage, defaultAvatarRes);
		}

		if (!StringUtils.equalsIgnoreCase(gifUrl, this.gifUrl) || !filterRepeatUrl) {
			this.gifUrl = gifUrl;
			loadImage(context, gifUrl, gifImage);
		}
	}

	public void display(Context context, @DrawableRes int defaultAvatar, String gifUrl) {
		if (context == null || avatarImage == null || gifImage == null) {
			return;
		}

		updateScaleForGif(gifUrl);
		// A 0 resource is skipped. Otherwise the resource is loaded on every call regardless of
		// the filter, and the stored avatarUrl is left unchanged, so a later URL call still
		// compares against the previous URL.
		if (defaultAvatar != 0) {
			try {
				Glide.with(context).load(defaultAvatar).into(avatarImage);
			}
			catch (Exception e) {
				// 可能传入的非法的参数,用户加载默认的头像，忽略
			}
		}

		if (!StringUtils.equalsIgnoreCase(gifUrl, this.gifUrl) || !filterRepeatUrl) {
			this.gifUrl = gifUrl;
			loadImage(context, gifUrl, gifImage);
		}
	}

	public void displayWithBorder(Context context, String avatarUrl, String gifUrl) {
		// Default border is 1 dp converted to pixels, in white.
		displayWithBorder(context, avatarUrl, gifUrl, (int) DensityUtils.dp2px(1), Color.WHITE);
	}


	public void displayWithBorder(Context context, String avatarUrl, String gifUrl, int borderSize, @ColorInt int borderColor) {
		if (context == null || avatarImage == null || gifImage == null) {
			return;
		}

		updateScaleForGif(gifUrl);
		if (!StringUtils.equalsIgnoreCase(avatarUrl, this.avatarUrl) || !filterRepeatUrl) {
			this.avatarUrl = avatarUrl;
			// Crops the avatar to a circle with the given border and shows the default avatar
			// while loading and on error.
			RequestOptions options = RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(borderSize, borderColor))
					.placeholder(defaultAvatarRes)
					.error(defaultAvatarRes);
			GlideImageLoader.bindImage(context, avatarUrl, avatarImage, options);
		}

		if (!StringUtils.equalsIgnoreCase(gifUrl, this.gifUrl) || !filterRepeatUrl) {
			this.gifUrl = gifUrl;
			loadImage(context, gifUrl, gifImage);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 固定比例 1：1
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Width wins when known; height is used only when width is 0. E.g. 200×300 becomes an
		// exact 200×200, 0×150 becomes 150×150, and 0×0 stays 0×0.
		int size = 0;
		if (width > 0) {
			size = width;
		}
		else if (height > 0) {
			size = height;
		}
		int widthSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		super.onMeasure(widthSpec, heightSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) { // 尺寸改变时需要重新设置头像与GIF的尺寸
			// scaleView does nothing while getWidth() is 0, so sizes requested before the first
			// layout are applied only here, using the stored gifUrl.
			updateScaleForGif(gifUrl);
		}
	}

	/**
	 * 控制是否过滤相同的URL的重复显示
	 *
	 * @param filter true,过滤相同的URL，当URL相同时则不加载；false，不过滤相同的URL，即每次都加载
	 */
	public void setFilterRepeatURL(boolean filter) {
		filterRepeatUrl = filter;
	}

	/**
	 * Without a GIF the GIF child is hidden but keeps its space, and only the avatar is resized,
	 * by EMPTY_SCALE; with a GIF both children are resized.
	 */
	private void updateScaleForGif(String gifUrl) {
		if (avatarImage == null || gifImage == null) {
			return;
		}
		if (StringUtils.isEmpty(gifUrl)) {
			gifImage.setVisibility(View.INVISIBLE);
			scaleView(avatarImage, EMPTY_SCALE);
		}
		else {
			gifImage.setVisibility(View.VISIBLE);
			scaleView(avatarImage, SMALL_SCALE);
			scaleView(gifImage, FULL_SCALE);
		}
	}

	/**
	 * Sets the child's square side to this view's width times scale, truncated to int; it returns
	 * without change while the view has no width yet.
	 */
	private void scaleView(ImageView view, float scale) {
		int fullWidth = getWidth();
		if (view == null || fullWidth <= 0) {
			return;
		}
		int size = (int) (fullWidth * scale);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			params.width = size;
			params.height = size;
		}
		view.setLayoutParams(params);
	}

	/**
	 * Holds the view weakly so a pending download does not keep a detached view alive; it draws
	 * only when the view still exists and its tag equals the URL this listener was created with.
	 */
	private static class GifLoadListener implements RequestListener<File> {
		private String url = "";
		private WeakReference<GifImageView> imageRef = null;

		public GifLoadListener(String imageUrl, GifImageView image) {
			url = imageUrl;
			imageRef = new WeakReference<GifImageView>(image);
		}

		@Override
		public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
			if (imageRef != null && imageRef.get() != null) {
				GifImageView image = imageRef.get();
				Object bindUrl = image.getTag(R.id.common_gif_avatar_view_target_tag); // 获取图片的TAG，如果不是当前的URL，则不显示
				if (bindUrl instanceof String) {
					if (StringUtils.equals((String) bindUrl, url)) {
						try {
							// Decodes the downloaded file; a decode failure is printed and the
							// view keeps its current drawable.
							image.setImageDrawable(new GifDrawable(resource));
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Returning true reports the resource as handled, so Glide does not pass it on to the
			// preload target.
			return true;
		}

		@Override
		public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {

			// Returning false leaves failure handling to Glide, and the view keeps the transparent
			// image set before the download.
			return false;
		}
	}
}
