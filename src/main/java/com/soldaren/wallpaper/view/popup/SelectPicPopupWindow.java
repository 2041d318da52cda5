/*
 * Lets the user take a photo or pick an image, can crop the result with UCrop, and reports either
 * a Uri with a file path or an error code to the listener. Builder collects the options and the
 * owner, an activity or a fragment. show inflates the overlay and wires its two buttons; the
 * camera button goes through a permission request first. Results arrive only when the owner
 * forwards its onActivityResult here, and the request code then selects album, camera, local-data
 * or crop handling. captureFile is shared across these paths: it is created once, receives the
 * camera shot, and also serves as the crop output that REQUEST_CODE_CROP reads back.
 */
package com.soldaren.wallpaper.view.popup;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnodex.componentbase.template.config.ISelectPicPopupWindow;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.FileProviderUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.common.utils.UserPermissionUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalCacheDir;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.local.LocalDataActivity;
import com.soldaren.wallpaper.ui.local.LocalDataOption;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 选择图片Popup，
 * 可以拍照，也可以去图库选择图片
 * 直接将Build的对象调用show方法显示即可
 *  new SelectPicPopupWindow.Builder(Activity|Fragment)
 *           .setNeedCrop(true)
 *           .setAspect(x, y)              //裁剪时的宽高比
 *           .setOnSelectListener(listener) //获取图片结果时的Listener
 *           .show();
 *
 * 该工具类只处理调用系统拍照和图库，以及可能的图片剪裁
 * 所有需要拍照或者图库需要手动调用onActivityResult以得到结果
 * Build时传入的Activity或Fragment即为主要用于调起其他activity的对象
 * 需要将其他Activity的result发送过来
 * @Override
 *  public void onActivityResult(int requestCode, int resultCode, Intent data) {
 *      super.onActivityResult(requestCode, resultCode, data);
 *      if (mPopupWindow != null) {
 *          mPopupWindow.onActivityResult(requestCode, resultCode, data);
 *      }
 *  }
 */

public class SelectPicPopupWindow extends PopupWindow implements ISelectPicPopupWindow {
	private static final String TAG = SelectPicPopupWindow.class.getSimpleName();
	private Builder builder;
	/**
	 * This file is created lazily and kept for the life of this popup. It serves as camera output,
	 * as the UCrop destination and as the crop target handed to the own album, so each later crop
	 * writes into the same file.
	 */
	private File captureFile;
	/**
	 * These codes reach onSelectFailed. Code 2002 covers both a file that could not be created and
	 * a file Uri that could not be built.
	 */
	public static final int ERROR_CODE_ACTIVITY_EMPTY   = 2001; //绑定的activity或fragment为null
	public static final int ERROR_CODE_CREATE_IMAGE_FILE  = 2002;
	public static final int ERROR_CODE_URI_EMPTY        = 2003; //获取图片Uri为null

	/**
	 * The owner must forward these request codes unchanged, because onActivityResult switches on
	 * them.
	 */
	public static final int REQUEST_CODE_CAMERA = 1003;
	private static final int REQUEST_CODE_LOCAL_DATA = 1004;
	public static final int REQUEST_CODE_ALBUM  = 1005;
	public static final int REQUEST_CODE_CROP   = 1006;


	private SelectPicPopupWindow(Builder builder) {
		this.builder = builder;
	}

	@Override
	public void setOnSelectListener(ISelectPicPopupWindow.OnSelectListener listener) {
		// Replaces the builder's listener with an adapter to the interface type. A null listener
		// is accepted, and every callback is then dropped.
		builder.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelectFailed(int code) {
				if (listener != null) {
					listener.onSelectFailed(code);
				}
			}

			@Override
			public void onSelectFinish(Uri uri, String filePath) {
				if (listener != null) {
					listener.onSelectFinish(uri, filePath);
				}
			}
		});
	}

	@Override
	public void setUseOwnerAlubm(boolean use) {
		builder.setUseOwnerAlbum(use);
	}

	@Override
	public void setNeedCrop(boolean needCrop) {
		builder.setNeedCrop(needCrop);
	}

	@Override
	public void setOutput(int width, int height) {
		builder.setOutput(width, height);
	}

	@Override
	public void setAspect(int aspectX, int aspectY) {
		builder.setAspect(aspectX, aspectY);
	}

	/**
	 * 显示popup window
	 */
	@Override
	public void show() {
		if (builder == null) {
			return;
		}

		// If a Fragment builder ran while its fragment was not attached, getActivity gave null. In
		// that case this fails with ERROR_CODE_ACTIVITY_EMPTY before anything is inflated.
		if (builder.activity == null) {
			if (builder.listener != null) {
				builder.listener.onSelectFailed(ERROR_CODE_ACTIVITY_EMPTY);
			}
			return;
		}

		View contentView = View.inflate(builder.activity, R.layout.wallpaperdd_select_pic_popupwindow,null);
		TextView tvTake  = contentView.findViewById(R.id.take_photos_tv);
		TextView tvAlbum = contentView.findViewById(R.id.album_choose_tv);
		tvTake.setOnClickListener(v -> {
			//动画效果
			fadeOverlay(false, contentView);
			// The popup closes first, and only then is camera permission requested; nothing here
			// launches the camera directly.
			UserPermissionUtils.requestCameraPermission(builder.activity, new PhotoPermissionListener(this));
		});

		tvAlbum.setOnClickListener(v -> {
			pickFromAlbum();
			//执行动画效果
			fadeOverlay(false, contentView);
		});
		// Tapping the overlay anywhere outside the two buttons closes the popup.
		contentView.setOnClickListener(v -> fadeOverlay(false, contentView));
		//执行动画效果
		fadeOverlay(true, contentView);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setTouchable(true);
		// Being focusable, the window receives key input, including the back key.
		setFocusable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable());

		showAtLocation((View) builder.activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
	}

	//调起拍照
	final void launchCamera() {
		if (builder.activity == null) {
			if (builder.listener != null) {
				builder.listener.onSelectFailed(ERROR_CODE_ACTIVITY_EMPTY);
			}
			return;
		}

		if (captureFile == null) {
			// createImageFile always assigns captureFile, even when creating the file failed. The
			// exists check below is what catches that failure.
			createImageFile();
		}

        if (!captureFile.exists()) {
            if (builder.listener != null) {
                builder.listener.onSelectFailed(ERROR_CODE_CREATE_IMAGE_FILE);
            }
            return;
        }

		//下面调用android自带的照相机拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full image into captureFile through this FileProviderUtils
		// Uri, instead of returning it in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(captureFile));
		// resolveActivity returns null when no app handles the capture intent. The user then sees
		// only a toast, and the listener is not called.
		if (builder.activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {

			// Launching through the fragment, when there is one, makes the result arrive in the
			// fragment's onActivityResult.
			if (builder.fragment != null) {
				builder.fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);
			} else {
				builder.activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}

		} else {
			ToastUtils.showShort("\u6253\u5f00\u76f8\u673a\u5931\u8d25\uff01");
		}
	}

	//处理从图库，相机，剪裁返回的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//如果没有选择，则直接返回
		if (Activity.RESULT_OK != resultCode) {
			// Cancelled results are dropped silently, and the listener gets no callback.
			return;
		}

		switch (requestCode) {
			case REQUEST_CODE_ALBUM: {
				Uri photoUri = null;
				// With the own album and crop both on, pickFromAlbum gave the album captureFile as
				// its crop destination. So the result intent is not read, and that file is
				// reported directly.
				if (builder.needCrop && builder.useOwnerAlbum) {
					if (builder.listener == null) {
						return;
					}
					if (captureFile == null) {
						builder.listener.onSelectFailed(ERROR_CODE_CREATE_IMAGE_FILE);
						return;
					}

					photoUri = FileProviderUtils.getUriForFile23(captureFile);
					if (photoUri == null) {
						builder.listener.onSelectFailed(ERROR_CODE_CREATE_IMAGE_FILE);
						return;
					}

					String fileName = parseFilePath(builder.activity, photoUri);
					builder.listener.onSelectFinish(photoUri, fileName);
					return;
				} else {
					if (builder.useOwnerAlbum) {
						if (data != null) {
							// The own album returns its picks under this key. Because
							// selectMaxSize is 1, only the first entry is used, and the instanceof
							// test also skips a null entry.
							ArrayList<WallpaperData> wallpaperDataList = data.getParcelableArrayListExtra("key_select_datas");
							if (wallpaperDataList != null && wallpaperDataList.size() > 0) {
								WallpaperData wallpaperData = wallpaperDataList.get(0);
								if (wallpaperData instanceof WallpaperData) {
									photoUri = FileProviderUtils.getUriForFile23(new File(wallpaperData.url));
								}
							}
						}
					} else {
						if (data != null) {
							// The system picker returns the chosen image as the intent's data Uri.
							photoUri = data.getData();
						}
					}
				}

				if (photoUri == null) {
					if (builder.listener != null) {
						builder.listener.onSelectFailed(ERROR_CODE_URI_EMPTY);
					}
					return;
				}

				// With crop on, the work is handed to UCrop, and the listener is called later from
				// the REQUEST_CODE_CROP branch.
				if (builder.needCrop) {
					cropImage(photoUri);
				} else {
					if (builder.listener != null) {
						String filePath = parseFilePath(builder.activity, photoUri);
						builder.listener.onSelectFinish(photoUri, filePath);
					}
				}
				break;
			}

			case REQUEST_CODE_CAMERA: {
				if (captureFile == null) {
					if (builder.listener != null) {
						builder.listener.onSelectFailed(ERROR_CODE_CREATE_IMAGE_FILE);
					}
					return;
				}

				// captureFile holds the camera image because launchCamera passed it as
				// EXTRA_OUTPUT. When cropping, cropImage also uses it as the destination, so the
				// crop replaces the photo in the same file.
				Uri photoUri = FileProviderUtils.getUriForFile23(captureFile);
				if (photoUri == null) {
					if (builder.listener != null) {
						builder.listener.onSelectFailed(ERROR_CODE_CREATE_IMAGE_FILE);
					}
					return;
				}

				if (builder.needCrop) {
					cropImage(photoUri);
				} else {
					if (builder.listener != null) {
						String fileName = parseFilePath(builder.activity, photoUri);
						builder.listener.onSelectFinish(photoUri, fileName);
					}
				}

				break;
			}

			case REQUEST_CODE_LOCAL_DATA: {

				ArrayList<WallpaperData> wallpaperDataList = data.getParcelableArrayListExtra("key_select_datas");
				String filePath;
				WallpaperData wallpaperData;
				if (wallpaperDataList != null
						&& wallpaperDataList.get(0) instanceof WallpaperData) {
					wallpaperData = wallpaperDataList.get(0);
					// This branch reads localPath of the first item, while the album branch uses
					// its url field.
					filePath = wallpaperData.localPath;
				} else {
					if (builder.listener != null) {
						builder.listener.onSelectFailed(ERROR_CODE_URI_EMPTY);
					}
					return;
				}

				if (builder.needCrop) {
					Uri fileUri = FileProviderUtils.getUriForFile23(new File(filePath));
					cropImage(fileUri);
				} else {
					if (builder.listener != null) {
						Uri photoUri = FileProviderUtils.getUriForFile(new File(filePath));
						builder.listener.onSelectFinish(photoUri, filePath);
					}
				}
				break;
			}

			case REQUEST_CODE_CROP: {
				// With no listener, the crop result is discarded. Otherwise the cropped image is
				// read back from captureFile, the destination that cropImage gave UCrop.
				if (builder.listener != null) {

					if (captureFile == null) {
						builder.listener.onSelectFailed(ERROR_CODE_CREATE_IMAGE_FILE);
						return;
					}

					Uri photoUri = FileProviderUtils.getUriForFile23(captureFile);
					if (photoUri == null) {
						builder.listener.onSelectFailed(ERROR_CODE_CREATE_IMAGE_FILE);
						return;
					}

					String filePath = parseFilePath(builder.activity, photoUri);
					builder.listener.onSelectFinish(photoUri, filePath);
				}
			}
				break;
		}
	}

	/**
	 * Holds the options until build. applyDefaults turns crop on, sets a 1:1 aspect and a 600x600
	 * maximum output, and selects the own album.
	 */
	public static class Builder {
		//绑定的activity
		private Activity activity;
		//绑定的fragment
		private Fragment fragment;

		private boolean needCrop;//是否要剪裁
		private int aspectX;     //剪裁时的宽高比
		private int aspectY;

		private int outputWidth, outputHeight;//剪裁输出的宽高

		private boolean useOwnerAlbum;

		private OnSelectListener listener;

		public Builder(@NonNull Activity activity) {
			this.activity = activity;
			applyDefaults();
		}

		public Builder(@NonNull Fragment fragment) {
			this.fragment = fragment;
			// The activity is taken from the fragment here. If the fragment is not attached yet it
			// is null, and show then reports ERROR_CODE_ACTIVITY_EMPTY.
			this.activity = fragment.getActivity();
			applyDefaults();
		}

		//设置剪裁时的宽高比例
		public Builder setAspect(int x, int y) {
			this.aspectX = x;
			this.aspectY = y;
			return this;
		}

		//设置是否需要剪裁
		public Builder setNeedCrop(boolean needCrop) {
			this.needCrop = needCrop;
			return this;
		}

		//设置输出的图片宽高
		public Builder setOutput(int width, int height) {
			this.outputWidth = width;
			this.outputHeight = height;
			return this;
		}

		//设置自带壁纸图库还是系统的图库
		public Builder setUseOwnerAlbum(boolean useOwnerAlbum) {
			this.useOwnerAlbum = useOwnerAlbum;
			return this;
		}

		public Builder setOnSelectListener(OnSelectListener listener) {
			this.listener = listener;
			return this;
		}

		public SelectPicPopupWindow build() {
			// Each build creates a new popup with its own captureFile but the same Builder, so
			// setter calls made afterwards still affect that popup.
			return new SelectPicPopupWindow(this);
		}

		public void show () {
			build().show();
		}

		private void applyDefaults() {
			this.needCrop    = true;
			this.aspectX     = 1;
			this.aspectY     = 1;
			this.outputWidth = 600;
			this.outputHeight= 600;
			this.useOwnerAlbum = true;
		}
	}

	//打开图库选择图片
	private void pickFromAlbum() {
		if (builder.activity == null) {
			if (builder.listener != null) {
				builder.listener.onSelectFailed(ERROR_CODE_ACTIVITY_EMPTY);
			}
			return;
		}

		if (builder.useOwnerAlbum) {
			// Opens LocalDataActivity in select mode with data type 253 and allows at most one
			// pick.
			LocalDataOption option = new LocalDataOption()
					.setPageType(LocalDataOption.EPageType.SELECT)
					.setDataType(253)
					.setSelectMaxSize(1);
			if (builder.needCrop) {
				// When cropping, the UCrop options and captureFile's Uri go along as the crop
				// destination. The REQUEST_CODE_ALBUM branch later reports that file.
				option.setNeedCrop(true);

				if (captureFile == null) {
					createImageFile();
				}

                if (!captureFile.exists()) {
                    if (builder.listener != null) {
                        builder.listener.onSelectFailed(ERROR_CODE_CREATE_IMAGE_FILE);
                    }
                    return;
                }

				Uri photoUri = FileProviderUtils.getUriForFile23(captureFile);
				if (photoUri == null) {
					if (builder.listener != null) {
						builder.listener.onSelectFailed(ERROR_CODE_CREATE_IMAGE_FILE);
					}
					return;
				}

				UCrop.Options options = buildCropOptions();
				option.setCropOptions(options, photoUri);
			}

            if (builder.fragment != null) {
			    LocalDataActivity.startForResult(builder.fragment, REQUEST_CODE_ALBUM, option);
            } else {
                LocalDataActivity.startForResult(builder.activity, REQUEST_CODE_ALBUM, option);
            }
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			if (builder.activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
				// Starting the system picker can still throw even after resolveActivity found a
				// handler. Both failure paths only show a toast.
				try {
					if (builder.fragment != null) {
						builder.fragment.startActivityForResult(intent, REQUEST_CODE_ALBUM);
					} else {
						builder.activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
					}
				} catch (Exception e) {
					ToastUtils.showShort("\u6253\u5f00\u56fe\u5e93\u5931\u8d25\uff01");
				}
			} else {
				ToastUtils.showShort("\u6253\u5f00\u56fe\u5e93\u5931\u8d25\uff01");
			}
		}
	}

	//构建剪裁参数
	private UCrop.Options buildCropOptions() {
		UCrop.Options options = new UCrop.Options();
		// The aspect ratio and size cap come from the builder; with the defaults, the frame is 1:1
		// and the result is capped at 600x600 pixels.
		options.withAspectRatio(builder.aspectX, builder.aspectY);
		options.withMaxResultSize(builder.outputWidth, builder.outputHeight);
		options.setHideBottomControls(true);
		options.setStatusBarColor(AppDepend.Ins.provideContext().getResources().getColor(R.color.wallpaperdd_colorPrimaryDark));
		options.setToolbarColor(AppDepend.Ins.provideContext().getResources().getColor(R.color.wallpaperdd_crop_title_bg_color));
		// Passing ALL for each of the three tabs allows scale, rotate and resize gestures on every
		// tab.
		options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.ALL);
		return options;
	}

	//开始剪裁图片
	private void cropImage(Uri imageUri) {
		if (builder.activity == null) {
			if (builder.listener != null) {
				builder.listener.onSelectFailed(ERROR_CODE_ACTIVITY_EMPTY);
			}
			return;
		}

		if (captureFile == null) {
			createImageFile();
		}

		if (!captureFile.exists()) {
			if (builder.listener != null) {
				builder.listener.onSelectFailed(ERROR_CODE_CREATE_IMAGE_FILE);
			}
			return;
		}
		Uri photoUri = FileProviderUtils.getUriForFile23(captureFile);
		if (photoUri == null) {
			if (builder.listener != null) {
				builder.listener.onSelectFailed(ERROR_CODE_CREATE_IMAGE_FILE);
			}
			return;
		}
		// imageUri is the crop source and captureFile's Uri is the destination. UCrop reports back
		// under REQUEST_CODE_CROP to the fragment if one exists, otherwise to the activity.
		UCrop uCrop = UCrop.of(imageUri, photoUri)
				.withOptions(buildCropOptions());

		if (builder.fragment != null) {
			uCrop.start(builder.activity, builder.fragment, REQUEST_CODE_CROP);
		} else {
			uCrop.start(builder.activity, REQUEST_CODE_CROP);
		}
	}

	//创建临时缓存file文件
	private void createImageFile() {
		// The name comes from the current time in milliseconds; for example, a time of 1000 gives
		// selectpic_1000.jpg in the CACHE external cache dir.
		File capture = new File(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.CACHE),
				"selectpic_" + System.currentTimeMillis() + ".jpg");
		try {
			// An IOException is only logged. captureFile is assigned anyway, and callers test
			// exists afterwards.
			capture.createNewFile();
		} catch (IOException e) {
			DDLog.e(TAG, "createImageFile: " + e.getMessage());
		}
		captureFile = capture;
	}

	//获取图片的文件路径
	private String parseFilePath (Context context, @NonNull Uri uri) {
		Cursor cursor = null;
		try {
			// Reads the MediaStore DATA column for the Uri. Any exception, such as one from a null
			// cursor or an empty result, is logged, and the Uri's own path is returned instead.
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(uri, proj,
					null, null, null);
			cursor.moveToFirst();
			String picturePath = cursor.getString(cursor
					.getColumnIndex(proj[0]));
			return picturePath;
		} catch (Exception e) {
			DDLog.e(TAG, "parseFilePath: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	//设置显示和隐藏时的渐变效果
	private void fadeOverlay(boolean isShow, final View contentView) {
		if (isShow) {
			// Animates from 0 to 0.6 and scales each value to an alpha out of 255, so the last
			// frame is 0.6 * 255 = 153, a black backdrop at alpha 153.
			ValueAnimator animator = ValueAnimator.ofFloat(0, 0.6f).setDuration(150);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int val = (int) ((float) animation.getAnimatedValue() * 255.0f);
					contentView.setBackgroundColor(Color.argb(val, 0, 0, 0));
				}
			});
			animator.start();
		} else {
			// Hiding has no animation; the popup closes at once.
			dismiss();
		}
	}

	/**
	 * On success the callback receives the image Uri and a resolved path; on failure it receives
	 * one of the ERROR_CODE_ constants.
	 */
	public interface OnSelectListener {
		void onSelectFailed(int errorCode);

		void onSelectFinish(Uri uri, String filePath);
	}
}
