/*
 * Shows a chat image full screen and lets the user download its original version to a local save
 * path. initView picks what to display from the intent extras and the static mOriginalImage.
 * initListener wires up the back control, the image, the download icon and the view-original
 * button. downOriginal runs the storage permission check, progress dialog and SDK download, and
 * then downImageFinish refreshes the views. mPicDownPath is derived once in initView and is shared
 * by the display choice, the download target, the saved-path toast and the media scan.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.permission.PermissionDeniedDialog;
import com.soldaren.common.permission.PermissionDialog;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.ui.view.imageview.TouchImageView;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.PermissionUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.component.chat.App;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;

import java.io.File;
import java.util.List;

public class PhotoViewActivity extends Activity {
    private ProgressDialog mLoginDialog;

    private TouchImageView mPhotoView;
    private ImageView mDownOriginalIv;
    private TextView mViewOriginalBtn;
    private String mPicDownPath;
    /**
     * Static, so it must be set before this activity is created: initView reads it to build the
     * save path, and onDestroy clears it.
     */
    public static V2TIMImageElem.V2TIMImage mOriginalImage;

    /**
     * Runs the runnable when permission is granted, when it is denied without the always-deny
     * flag, and when the always-deny dialog's cancel button is clicked, so callers go ahead even
     * without permission.
     */
    public static void checkStoragePermission(Activity context,final Runnable runnable) {
        PermissionUtils.requestStoragePermission(context, PermissionDialog.ACTION_MESSAGE_SAVE_TO_PHOTOS,
                new PermissionUtils.PermissionListener() {
                    @Override
                    public void onGranted(List<String> permissions, boolean is_always_deny) {
                        runnable.run();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean is_always_deny) {
                        // Only a permanent denial shows the explanatory dialog; a plain denial
                        // proceeds straight away.
                        if (is_always_deny) {
                            new PermissionDeniedDialog.Builder(context)
                                    .setCancelable(false)
                                    .setMessage("开启存权限才能添加到相册中哦，请在设置应用权限中允许使用存储权限")
                                    .permission(1)
                                    .setOnCancelClickListener(new DDAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(DDAlertDialog dialog) {
                                            runnable.run();
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            runnable.run();
                        }
                    }
                });
    }

    /**
     * Shared end of a download, reached both from the SDK success callback and when the file is
     * found to exist already.
     */
    final void downImageFinish(boolean show_saved_hint) {
        closeLoginDialog();
        // Only the download icon asks for the hint, so only that path marks the icon as
        // downloaded, shows the save path and triggers a media scan of the new file.
        if (show_saved_hint) {
            if (mDownOriginalIv != null) {
                mDownOriginalIv.setImageResource(R.drawable.chat_icon_downed);
            }
            ToastUtils.showLong("已保存到" + mPicDownPath);
            //通知相册更新
            App.getConfig().config().sysMediaScanFile(mPicDownPath, false);
        }
        if (mPhotoView != null && mViewOriginalBtn != null) {
            // Swaps the preview for the saved original and retires the button so it cannot start
            // another download.
            setImage(mPicDownPath);
            mViewOriginalBtn.setText("已完成");
            mViewOriginalBtn.setOnClickListener(null);
        }
    }

    /**
     * show_saved_hint is true from the download icon and false from the view-original button; with
     * no original image set, neither does anything.
     */
    private void downOriginal(boolean show_saved_hint) {
        if (mOriginalImage != null) {
            // An already-saved file is neither downloaded nor reloaded here; at most the save path
            // is shown again.
            if (FileUtils.fileExists(mPicDownPath)) {
                if (show_saved_hint) {
                    ToastUtils.showLong("已保存到" + mPicDownPath);
                }
            } else {
                checkStoragePermission(this,() -> {
                    showLoginDialog(this);
                    File file = new File(mPicDownPath);
                    // Existence is checked again inside the permission callback, because the file
                    // may appear between the first check and the permission result.
                    if (!file.exists()) {
                        mOriginalImage.downloadImage(mPicDownPath, new V2TIMDownloadCallback() {
                            @Override
                            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                            }

                            @Override
                            public void onSuccess() {
                                downImageFinish(show_saved_hint);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                // On failure only the dialog is closed, so the button stays active
                                // for a retry.
                                closeLoginDialog();
                                ToastUtils.showShort("下载失败");
                            }
                        });
                    } else {
                        downImageFinish(show_saved_hint);
                    }
                });
            }
        }
    }

    private void initListener() {
        findViewById(R.id.photo_view_back).setOnClickListener(view -> finish());
        mPhotoView.setOnClickListener(view -> finish());
        mDownOriginalIv.setOnClickListener(view -> downOriginal(true));
        mViewOriginalBtn.setOnClickListener(view -> downOriginal(false));
    }

    private void initView() {
        String imageMessage = getIntent().getStringExtra("image_data");
        String originImage = getIntent().getStringExtra("origin_image_data");
        mPhotoView = findViewById(R.id.photo_view);
        mPhotoView.setFitScale(true);
        mDownOriginalIv = findViewById(R.id.down_original);
        mViewOriginalBtn = findViewById(R.id.view_original_btn);

        // mPicDownPath stays null when no original image was supplied.
        if (mOriginalImage != null) {
            mPicDownPath = App.getConfig().config().getSavePath(ImageUtil.generateImagePath(mOriginalImage.getUUID(), mOriginalImage.getType()), false);
        }
        // Display priority: a saved original shows with the downloaded icon and no button;
        // otherwise a local original-image extra shows with both controls hidden; otherwise the
        // preview from image_data shows with the button and the download icon.
        if (FileUtils.fileExists(mPicDownPath)) {
            mViewOriginalBtn.setVisibility(View.GONE);
            mDownOriginalIv.setVisibility(View.VISIBLE);
            mDownOriginalIv.setImageResource(R.drawable.chat_icon_downed);
            setImage(mPicDownPath);
        } else if (FileUtils.fileExists(originImage)) {
            mViewOriginalBtn.setVisibility(View.GONE);
            mDownOriginalIv.setVisibility(View.GONE);
            setImage(originImage);
        } else {
            mViewOriginalBtn.setVisibility(View.VISIBLE);
            mDownOriginalIv.setVisibility(View.VISIBLE);
            mDownOriginalIv.setImageResource(R.drawable.chat_icon_down);
            setImage(imageMessage);
        }
    }

    private void setImage(String imagePath) {
        if(mPhotoView != null){
            GlideEngine.loadFullImage(mPhotoView, imagePath);
        }
    }

    public void closeLoginDialog() {
        // Skips dismissal once the activity is destroyed, since the SDK callback can arrive after
        // the screen has closed.
        if (ActivityUtils.isDestroy(this)) {
            return;
        }
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            ProgressDialog loginDialog = mLoginDialog;
            // The field is cleared before dismissing, so the next showLoginDialog builds a fresh
            // dialog.
            mLoginDialog = null;
            loginDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_view);
        // initView must run first, because initListener attaches listeners to the views that
        // initView looks up.
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handoff so that a later instance cannot pick up this image.
        mOriginalImage = null;
    }

    public void showLoginDialog(Activity context) {
        if (ActivityUtils.isDestroy(context)) {
            return;
        }
        // The dialog is created lazily and reused, and it cannot be cancelled, so it stays up
        // until closeLoginDialog dismisses it.
        if (mLoginDialog == null) {
            mLoginDialog = new ProgressDialog(context);
            mLoginDialog.setCancelable(false);
            mLoginDialog.setIndeterminate(false);
            mLoginDialog.setTitle("");
            mLoginDialog.setMessage("下载中，请稍候...");
        }
        if (!mLoginDialog.isShowing()) {
            mLoginDialog.show();
        }
    }
}
