/*
 * Turns the camera flash into a torch that the user switches with one button. onCreate opens the
 * camera and taps the toggle once, so the torch comes on as soon as the screen appears. The click
 * handler flips flashOn, picks a flash mode, applies it, and starts or stops a preview on an
 * off-screen SurfaceTexture. onPause switches the flash off and releases the camera, onResume
 * reopens it with the flash left off, and onDestroy repeats the cleanup if the camera is still
 * held. The camera field is shared by all these callbacks.
 */
package com.soldaren.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.soldaren.common.log.DDLog;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

@StatisticsPage("相机页面")
public class CameraFlashActivity extends BaseActivity {
	private static final String TAG = "CameraFlashActivity";
	private Camera camera;
	private boolean flashOn = false;
	private SurfaceTexture mSurfaceTexture;

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because a non-Activity
	 * context cannot start an activity into an existing task. A failed launch is only printed,
	 * never thrown to the caller.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, CameraFlashActivity.class);

		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen_activity_camera_flash);
		ImageButton backButton = findViewById(R.id.btn_back_from_torch);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final ImageButton btn = findViewById(R.id.btn_torch);
		try {
			// Camera.open() throws when the camera is busy or permission is missing, and it
			// returns null when there is no back-facing camera, so both cases are handled below.
			camera = Camera.open();
		} catch (Exception e) {
			ToastUtils.showShort("获取闪光灯权限失败");
			finish();
		}

		// finish() does not end onCreate, so the listener setup and the performClick below still
		// run; the camera null check in the handler keeps them from touching a missing camera.
		if (camera == null) {
			ToastUtils.showShort("获取闪光灯权限失败");
			finish();
		}


		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (camera != null) {
					Camera.Parameters parameters = camera.getParameters();
					if (parameters == null) {
						ToastUtils.showShort("获取闪光灯参数失败，无法使用手电筒。");
						return;
					}
					if (flashOn) {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						flashOn = false;
						btn.setImageResource(R.drawable.lockscreen_icon_flash_off);
					} else {
						// Prefers FLASH_MODE_TORCH and falls back to FLASH_MODE_ON. When neither
						// is listed, or the device reports no modes at all (null list), it still
						// tries TORCH.
						List<String> flashModeList = parameters.getSupportedFlashModes();
						if (flashModeList != null) {
							if (flashModeList.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
								parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							} else if (flashModeList.contains(Camera.Parameters.FLASH_MODE_ON)) {
								parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
							} else {
								parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							}
						} else {
							parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						}
						flashOn = true;
						btn.setImageResource(R.drawable.lockscreen_icon_flash_on);
					}
					try {
						camera.setParameters(parameters);
						if (flashOn) {
							// 开启闪光灯
							if (mSurfaceTexture == null) {
								// Starting a preview needs a target, and an unattached
								// SurfaceTexture gives one with no view on screen. It is created
								// on the first switch-on, reused after that, and released in
								// onDestroy.
								mSurfaceTexture = new SurfaceTexture(1);
							}
							try {
								camera.setPreviewTexture(mSurfaceTexture);
								camera.startPreview();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							// 关闭预览
							camera.stopPreview();
						}
					} catch (RuntimeException e) {
						// setParameters throws a RuntimeException when the device rejects the
						// chosen mode; catching it keeps the activity alive.
						ToastUtils.showShort("设置照相机参数失败，无法使用手电筒。");
					}

				}
			}
		});
		// Simulates a tap, so the torch turns on straight after the screen opens.
		btn.performClick();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onPause normally has already released the camera and nulled it, so this block runs only
		// if that release did not complete.
		if (camera != null) {
			if (flashOn) {
				Camera.Parameters parameters = camera.getParameters();
				if (parameters != null) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
					camera.stopPreview();
				}
			}
			camera.release();
			camera = null;
			flashOn = false;
		}
		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
	}

	@Override
	public void onPause() {
		((ImageButton) findViewById(R.id.btn_torch)).setImageResource(R.drawable.lockscreen_icon_flash_off);
		super.onPause();
		if (camera != null) {
			try {
				if (flashOn) {
					Camera.Parameters parameters = camera.getParameters();
					if (parameters != null) {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						camera.setParameters(parameters);
						camera.stopPreview();
					}
				}
				// Releasing in onPause frees the camera while the screen is hidden. Any exception
				// is logged so the pause still completes.
				camera.release();
				camera = null;
				flashOn = false;
			} catch (Exception e) {
				DDLog.e(TAG, "onPause: " + e.getMessage());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only reopens the camera; the flash stays off until the next tap. If opening fails,
		// camera stays null and taps do nothing.
		if(camera == null){
			try {
				camera = Camera.open();
			} catch (RuntimeException e) {
				DDLog.e(TAG, "onResume: " + e.getMessage());
			}
		}


	}
}
