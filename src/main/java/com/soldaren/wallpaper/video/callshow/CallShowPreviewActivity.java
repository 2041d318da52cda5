/*
 * Previews a video as an incoming-call screen and lets the user apply it. onCreate reads the
 * VideoData and list id from the intent, loops the video through the player onto a texture view,
 * and slides in a settings drawer where contacts and SIM slot go into a shared options object. The
 * set button runs runtime permissions, then special permissions, then either uses the file already
 * at the video's path or downloads it there. A background SettingTask then writes the call-show
 * settings and hands its result back to the activity, which dismisses the progress dialog and
 * reports success.
 */
package com.soldaren.wallpaper.video.callshow;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.soldaren.callshow.CallShowHelper;
import com.soldaren.callshow.ui.CustomTextureView;
import com.soldaren.callshow.ui.VideoContentView;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StatusBarUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.core.permissioncompat.PermissionCompat;
import com.soldaren.core.permissioncompat.utils.CommonUtil;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalCacheDir;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.InCallUiUtils;
import com.soldaren.wallpaper.view.dialog.DownloadDialog;
import com.soldaren.wallpaper.widget.SlideDrawerLayout;
import com.soldaren.wallpaper.widget.SurfaceTextureListenerAdapter;
import com.soldaren.wallpaper.widget.VideoCoverImageView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CallShowPreviewActivity extends BaseActivity {

    // 设为默认拨号应用的请求码
    private final int defaultRequestCode = 1;
    /**
     * Intent extra keys shared by show(), which writes them, and readIntentExtras(), which reads
     * them back.
     */
    private static final String EXTRA_RING_DATA = "extra_ring_data";
    private static final String EXTRA_LIST_ID = "extra_list_id";
    /**
     * Request code for the contact picker; onActivityResult matches it to read the chosen
     * contacts.
     */
    public static final int REQUEST_CONTACTS_CODE = 11;

    private VideoData videoData;
    private String listId;   // 视频列表id
    /**
     * Set by the player's prepared callback and cleared in releasePlayer, so onResume only calls
     * start on a player that has finished preparing.
     */
    private boolean prepared;
    /**
     * Mirrors the lifecycle so a prepare that completes while the activity is in the background
     * does not start playback.
     */
    private boolean paused;
    private CustomTextureView textureView;
    private AliPlayer player;
    /**
     * Kept so a repeated tap can pause the earlier download before a new task for the same path is
     * created.
     */
    private BaseDownloadTask downloadTask;
    private DownloadDialog progressDialog;
    /**
     * Mutable settings shared by the drawer listeners and onActivityResult, then handed to
     * SettingTask when the video is applied.
     */
    private CallshowOptions options = new CallshowOptions();
    private SlideDrawerLayout slideDrawer;
    private TextView contactsTextView;
    private VideoCoverImageView coverImage;

    /**
     * Called when the player renders its first frame, so the thumbnail stays on screen until real
     * video replaces it.
     */
    private void hideCover() {
        coverImage.setVisibility(View.GONE);
    }

    /**
     * Must run before setupTextureView and bindListeners, which use coverImage and slideDrawer.
     * The drawer starts invisible and is slid in later by onCreate.
     */
    private void initViews() {
        contactsTextView = findViewById(R.id.contactsList);
        slideDrawer = findViewById(R.id.slideLayout);
        coverImage = findViewById(R.id.videoCover);
        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> onBackPressed());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
        // The status bar is made translucent in initStatusBar, so the back button is pushed down
        // by its height to stay clear of it.
        lp.topMargin = CommonUtil.getStatusBarHeight(this);
        slideDrawer.setVisibility(View.INVISIBLE);
        findViewById(R.id.rdg_set_effect).setVisibility(View.GONE);
        findViewById(R.id.set_effect_title).setVisibility(View.GONE);
    }

    /**
     * Creates the player lazily when a surface becomes available, with a disk cache in the video
     * cache directory, looping playback and hardware decoding.
     */
    private void initPlayer() {
        player = AliPlayerFactory.createAliPlayer(this);
        CacheConfig cacheConfig = new CacheConfig();
        cacheConfig.mEnable = true;
        cacheConfig.mMaxDurationS = 100; // 单个视频的最大缓存时长
        cacheConfig.mDir = DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.VIDEO); // 缓存文件所在目录
        cacheConfig.mMaxSizeMB = 800; // 设置可以占用的最大磁盘空间，单位MB
        player.setCacheConfig(cacheConfig);
        player.setLoop(true);
        player.enableHardwareDecoder(true);

        player.setOnRenderingStartListener(this::hideCover);
        // Playback starts here only if the activity is in the foreground; otherwise onResume
        // starts it later because prepared is now true.
        player.setOnPreparedListener(() -> {
            prepared = true;
            if (!paused) {
                player.start();
            }
        });
    }

    /**
     * Either field stays null when the intent lacks the extra; onCreate finishes the activity when
     * videoData is null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            videoData = intent.getParcelableExtra(EXTRA_RING_DATA);
            listId = intent.getStringExtra(EXTRA_LIST_ID);
        }

    }

    /**
     * The thumbnail is bound to the cover first so something is visible while the surface and
     * player are being prepared.
     */
    private void setupTextureView() {
        textureView = findViewById(R.id.videoTexture);
        GlideImageLoader.bindImage(this, videoData.thumb_url, coverImage);

        textureView.setSurfaceTextureListener(new SurfaceTextureListenerAdapter() {
            private Surface surface1;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                super.onSurfaceTextureAvailable(surface, width, height);
                if (player == null) {
                    initPlayer();
                }
                // The Surface wrapper is kept in surface1 so it can be released when the texture
                // goes away.
                surface1 = new Surface(surface);
                player.setSurface(surface1);
                UrlSource urlSource = new UrlSource();
                urlSource.setUri(videoData.url);
                player.setDataSource(urlSource);
                player.prepare();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                releasePlayer();
                if (surface1 != null) {
                    surface1.release();
                    surface1 = null;
                }
                return super.onSurfaceTextureDestroyed(surface);
            }
        });
    }

    /**
     * Entry point once runtime permissions are granted; it hands off to the special-permission
     * step, which in turn leads to downloading and applying the video.
     */
    private void resumeAfterPermissions() {
        requestPermissionFix();
    }

    /**
     * Stops, resets, detaches the surface and releases the player before dropping the reference. Both texture
     * destruction and onDestroy call this, and the second call does nothing because the field is
     * already null.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.reset();
            player.setSurface(null);
            player.release();
            player = null;
            // Reset so onResume will not call start on a later player before that player's own
            // prepare completes.
            prepared = false;
        }
    }

    private void requestPermissionFix() {
        startPermissionFix();
    }

    private void checkVideoData() {
        if (videoData == null) {

        }
    }

    /**
     * Wires the contact picker, the set button, the effect and slot radio groups, and the drawer.
     * The drawer listener keeps its visibility in step with the slide animations, because
     * toggleDrawer, onBackPressed and showSetSuccessToast all use that visibility as the drawer's
     * open state.
     */
    private void bindListeners() {
        View contactsView = findViewById(R.id.selectedContacts);
        if (contactsView != null) {
            contactsView.setOnClickListener(view -> startActivityForResult(new Intent(this, ContactsSelectActivity.class), REQUEST_CONTACTS_CODE));
        }

        View button = findViewById(R.id.setButton);
        if (button != null) {
            button.setOnClickListener(view -> {
                // Below KitKat the feature is refused with a toast and no permission or download
                // step runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    checkAndRequestPermissions();
                } else {
                    ToastUtils.showShort("您的设备不支持该功能");
                }
            });
        }

        RadioGroup settingGroup = findViewById(R.id.rdg_set_effect);
        if (settingGroup != null) {
            settingGroup.setOnCheckedChangeListener((radioGroup, i) -> {
                // The videoVoice choice maps to ring type 1; any other checked id maps to 2.
                if (i == R.id.videoVoice) {
                    options.setRingType(1);
                } else {
                    options.setRingType(2);
                }
            });
        }

        slideDrawer.setSlideOutListener(new SlideDrawerLayout.SlideOutListener() {
            @Override
            public void onSlideIn() {
                slideDrawer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSlideOut() {
                // Visibility is only set to INVISIBLE once the slide-out finishes, so the drawer
                // still counts as open while animating out.
                slideDrawer.setVisibility(View.INVISIBLE);
            }
        });

        View imageContainer = findViewById(R.id.previewContainer);
        // Tapping the preview area opens or closes the settings drawer.
        imageContainer.setOnClickListener(v -> toggleDrawer());
    }

    /**
     * Static launcher; a null context is ignored. The VideoData is put as a parcelable extra
     * because readIntentExtras reads it back with getParcelableExtra.
     */
    public static void show(Context context, VideoData videoData, String listId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CallShowPreviewActivity.class);
        intent.putExtra(EXTRA_RING_DATA, videoData);
        intent.putExtra(EXTRA_LIST_ID, listId);
        context.startActivity(intent);
    }

    /**
     * Built once and reused; it cannot be cancelled by the user. Each call resets the label and
     * progress to zero, which the download's pending callback relies on when a new download
     * begins.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new DownloadDialog.Builder(this)
                    .setCancelable(false)
                    .setRewardAdTip(false)
                    .create();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setText("开始下载");
        progressDialog.setProgress(0);
    }

    /**
     * Closes the drawer and reports success. Below Android N a toast is enough; from N on, if the
     * app is not the default dialer, a dialog offers to make it one using defaultRequestCode,
     * whose outcome comes back in onActivityResult.
     */
    private void showSetSuccessToast() {
        checkVideoData();
        if (slideDrawer != null && slideDrawer.getVisibility() == View.VISIBLE) {
            slideDrawer.animationOut();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            ToastUtils.showShort("设置成功");
        } else {
            if (InCallUiUtils.isDefaultDialer()) {
                ToastUtils.showShort("设置成功");
            } else {
                // A dialog cannot be shown on a finishing activity, so a long toast carries the
                // advice instead.
                if (!isFinishing()) {
                    SetCallShowSuccessDialog.showIfAllowed(this, () -> InCallUiUtils.asDefaultDialer(this, defaultRequestCode));
                } else {
                    ToastUtils.showLong("建议开启替换来电页面可以防止视频铃声失效哦");
                }
            }
        }
    }

    @Override
    protected void initStatusBar() {
        // Makes the status bar translucent; initViews compensates by moving the back button down.
        StatusBarUtils.setTranslucent(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONTACTS_CODE && data != null) {
            ArrayList<SimpleContact> contactList = data.getParcelableArrayListExtra("contacts_key");
            options.setContactList(contactList);
            String contacts = null;
            if (contactList == null || contactList.isEmpty()) {
                contacts = "所有联系人";
            } else {
                StringBuilder builder = new StringBuilder();
                for (SimpleContact contact : contactList) {
                    builder.append(contact.getName()).append("  ");
                }
                contacts = builder.toString();
            }
            if (contactsTextView != null) {
                contactsTextView.setText(contacts);
            }
        } else if (requestCode == defaultRequestCode) {
            if (resultCode != Activity.RESULT_OK) {
                ToastUtils.showShort("设置失败，请从系统的【应用管理->默认应用管理->拨号】位置进行设置");
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (slideDrawer.getVisibility() == View.VISIBLE) {
            slideDrawer.animationOut();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_callshow_preview);
        readIntentExtras();
        if (videoData == null) {
            finish();
            return;
        }
        initViews();
        setupTextureView();
        setupSlotSelection();
        bindListeners();
        slideDrawer.postDelayed(() -> {
            if (!isFinishing()) {
                slideDrawer.setVisibility(View.VISIBLE);
                slideDrawer.animationIn();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (player != null) {
            player.start();
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (player != null) {
            if (prepared) {
                player.start();
            }
        }
    }

    /**
     * Reached on the main thread from SettingTask.onPostExecute via handleSettingResult; it always
     * closes the progress dialog first.
     */
    protected void onSettingCallshowResult(boolean isSuccess) {
        dismissProgressDialog();
        if (isSuccess) {
            showSetSuccessToast();
        } else {
            ToastUtils.showShort("设置失败");
        }
    }

    /**
     * Packs the video and options into a SettingParams and runs SettingTask in the background. The
     * task holds the activity only weakly, so no result is delivered if the activity has been
     * collected.
     */
    protected void settingCallshowResource(@Nullable Context context, VideoData videoData, @Nullable CallshowOptions options) {
        AsyncTask<SettingParams, Void, Boolean> task = new SettingTask(this, listId);
        SettingParams settingParams = new SettingParams();
        settingParams.videoData = videoData;
        settingParams.options = options;
        task.execute(settingParams);
    }

    /**
     * If the special-permission scan already passes, the download starts at once; otherwise the
     * fix flow runs and downloading proceeds only when it reports a grant.
     */
    protected void startPermissionFix() {
        if (PermissionCompat.getInstance().scanSpecialPermissions()) {
            startDownloadAndSet();
        } else {
            PermissionCompat.getInstance().startPermissionFixProcess(this, isGranted -> {
                if (isGranted) {
                    startDownloadAndSet();
                } else {
                    ToastUtils.showShort("设置失败");
                }
            });
        }
    }

    /**
     * Uses visibility as the open state; the out animation hides the drawer through the slide-out
     * listener.
     */
    private void toggleDrawer() {
        if (slideDrawer.getVisibility() == View.VISIBLE) {
            slideDrawer.animationOut();
        } else {
            slideDrawer.setVisibility(View.VISIBLE);
            slideDrawer.animationIn();
        }
    }

    /**
     * Above Lollipop, only the missing permissions are collected; if any remain, an explanation
     * dialog is shown first and the system request runs from its open button. Denied permissions
     * are turned into readable names, for example " [A]  [B] ", for the settings dialog. On
     * Lollipop and below this goes straight to the special-permission step.
     */
    private void checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            final String[] permissions = collectMissingPermissions();
            if (AndPermission.hasPermissions(this, permissions)) {
                resumeAfterPermissions();
            } else {
                PermissionExplainDialog dialog = new PermissionExplainDialog(this, new PermissionExplainDialog.ButtonClickListener() {
                    @Override
                    public void onOpenClick() {
                        AndPermission.with(CallShowPreviewActivity.this)
                                .runtime().permission(permissions)
                                .onGranted(permissions -> resumeAfterPermissions())
                                .onDenied(permissions -> {
                                    StringBuilder builder = new StringBuilder();
                                    List<String> deniedPermissions = Permission.transformText(CallShowPreviewActivity.this, permissions);
                                    for (String deniedPermission :
                                            deniedPermissions) {
                                        builder.append(" [").append(deniedPermission).append("] ");
                                    }
                                    showPermissionDialog(builder.toString());
                                })
                                .start();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }, permissions);
                dialog.show();
            }
        } else {
            requestPermissionFix();
        }
    }

    /**
     * When the helper reports that SIM slots cannot be told apart, the slot title and group are
     * hidden. Otherwise "all cards" maps to 2, the first card to 0, and any other choice to 1.
     */
    private void setupSlotSelection() {
        RadioGroup slotsGroup = findViewById(R.id.selectionCard);
        if (!CallShowHelper.distinguishSlotEnable(getApplicationContext())) {
            findViewById(R.id.selectCardTitle).setVisibility(View.GONE);
            slotsGroup.setVisibility(View.GONE);
        } else {
            slotsGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.cardAll) {
                    options.setSlot(2);
                } else if (checkedId == R.id.cardOne) {
                    options.setSlot(0);
                } else {
                    options.setSlot(1);
                }
            });
        }
    }

    /**
     * The target file is videoData.path. If that file exists, settings are applied at once without
     * downloading.
     */
    private void startDownloadAndSet() {
        String path = getVideoPath(videoData);
        if (FileUtils.fileExists(path)) {
            settingCallshowResource(CallShowPreviewActivity.this, videoData, options);
        } else {
            if (downloadTask != null) {
                // An earlier task is paused first so two downloads are not writing the same path.
                FileDownloader.getImpl().pause(downloadTask.getId());
            }
            String realDownloadUrl = videoData.url;
            // For original videos the download URL comes from OriginManager by data id instead of
            // videoData.url.
            if (videoData.original) {
                String originUrl = OriginManager.getInstance().getOriginUrl(videoData.getDataid());
                realDownloadUrl = originUrl;
            }
            // setPath with false treats the path as a file rather than a directory; progress is
            // reported up to 300 times, with a speed-update interval of 400 ms.
            downloadTask = FileDownloader
                    .getImpl()
                    .create(realDownloadUrl)
                    .setPath(path, false)
                    .setCallbackProgressTimes(300)
                    .setMinIntervalUpdateSpeed(400)
                    .setListener(new FileDownloadSampleListener() {
                        @Override
                        protected void completed(BaseDownloadTask task) {
                            settingCallshowResource(CallShowPreviewActivity.this, videoData, options);
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            ToastUtils.showShort("设置失败");
                            dismissProgressDialog();
                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            showProgressDialog();
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // The total can be zero or unknown, and the guard avoids dividing by
                            // it. For example, 2,500,000 of 10,000,000 bytes gives 25.0, shown as
                            // 25 on the progress label.
                            if (totalBytes > 0) {
                                updateProgress((float) ((double) soFarBytes / totalBytes * 100));
                            }
                        }
                    });
            downloadTask.start();
        }
    }

    /**
     * Returns only the permissions not yet granted: phone calling, answering calls from Android O
     * on, where that permission exists, and external storage writes.
     */
    private String[] collectMissingPermissions() {
        List<String> permissions = new ArrayList<>();
        if (!AndPermission.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
            permissions.add(Manifest.permission.CALL_PHONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!AndPermission.hasPermissions(this, Manifest.permission.ANSWER_PHONE_CALLS)) {
                permissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
            }
        }
        if (!AndPermission.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions.toArray(new String[0]);
    }

    /**
     * Does nothing when no download has created the dialog or it is already hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * The message names the app twice and lists the denied permissions. The dialog cannot be
     * dismissed by back or by touching outside; its right button opens this package's app details
     * settings page.
     */
    private void showPermissionDialog(String permissionName) {
        Dialog dialog = new DDAlertDialog.Builder(this).setTitle("权限申请")
                .setMessage("在设置-应用-"
                        + getResources().getString(R.string.app_name)
                        + "-权限中开启"
                        + permissionName
                        + "权限，以正常使用"
                        + getResources().getString(R.string.app_name)
                        + "功能"
                )
                .setRightButtonTextColor(ContextCompat.getColor(BaseApplication.getContext(),
                        R.color.wallpaperdd_theme_color))
                .setRightButton("去开启",
                        dialog1 -> {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", CommonUtils.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            dialog1.dismiss();
                        })
                .setLeftButton("取消", dialog12 -> dialog12.dismiss()).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The same path is the download target, the file-existence check, and the content file handed
     * to CallShowHelper by SettingTask.
     */
    private String getVideoPath(VideoData videoData) {
        return videoData.path;
    }

    /**
     * Truncates to a whole percent and only updates while the dialog is showing, so late callbacks
     * after dismissal are ignored.
     */
    private void updateProgress(float pr) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress((int) pr);
            progressDialog.setText("下载 " + ((int) pr) + " %");
        }
    }


    /**
     * Applies the call-show settings off the main thread. A weak reference keeps a pending task
     * from holding a finished activity; if it is gone, doInBackground returns false and
     * onPostExecute delivers nothing.
     */
    private static class SettingTask extends AsyncTask<SettingParams, Void, Boolean> {
        private WeakReference<CallShowPreviewActivity> activityRef;
        private String listId;

        public SettingTask(CallShowPreviewActivity activity, String listId) {
            activityRef = new WeakReference<>(activity);
            this.listId = listId;
        }

        @Override
        protected Boolean doInBackground(SettingParams... settingParams) {
            CallShowPreviewActivity activity = activityRef.get();
            if (activity == null) {
                return false;
            }
            SettingParams settingParams1 = settingParams[0];
            if (settingParams1 == null) {
                return false;
            }
            CallshowOptions options = settingParams1.options;
            VideoData videoData = settingParams1.videoData;
            if (videoData == null) {
                return false;
            }
            // Per-contact branch: each contact gets the global enable plus a content view keyed by
            // phone number and slot. A contact id counts only when both calls succeed, and the
            // whole run succeeds if at least one contact did; for three contacts where the second
            // fails, two ids remain, giving true.
            if (options != null && options.getContactList() != null && !options.getContactList().isEmpty()) {
                boolean enableResult = false;
                boolean contentViewResult = false;
                ArrayList<SimpleContact> contactList = options.getContactList();
                List<String> contactIds = new ArrayList();
                for (SimpleContact contact : contactList) {
                    enableResult = CallShowHelper.Settings.setEnable(activity, true);
                    contentViewResult = CallShowHelper.Personal.setContentView(activity, contact.getPhone(), VideoContentView.class, activity.getVideoPath(videoData), options.getSlot());
                    if (enableResult && contentViewResult) {
                        contactIds.add(contact.getContactId());
                    }
                }
                return !contactIds.isEmpty();
            } else {
                boolean isSuccess = false;
                boolean enableResult = CallShowHelper.Settings.setEnable(activity, true);
                boolean contentResult = false;
                if (options != null) {
                    int slot;
                    // Slots 0 and 1 pass through unchanged; any other value becomes 2.
                    if (options.getSlot() == 0) {
                        slot = 0;
                    } else if (options.getSlot() == 1) {
                        slot = 1;
                    } else {
                        slot = 2;
                    }
                    contentResult = CallShowHelper.Settings
                            .setContentView(activity, VideoContentView.class, activity.getVideoPath(videoData), slot);
                } else {
                    // Without options the overload that takes no slot is used.
                    contentResult = CallShowHelper.Settings
                            .setContentView(activity, VideoContentView.class, activity.getVideoPath(videoData));
                }
                if (enableResult && contentResult) {
                    isSuccess = true;
                }
                return isSuccess;
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            CallShowPreviewActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleSettingResult(this, isSuccess);
            }
        }
    }

    /**
     * Holder for the task's varargs; doInBackground reads only the first element.
     */
    private static class SettingParams {
        private VideoData videoData;
        private CallshowOptions options;
    }

    /**
     * Forwards the task's result to the overridable onSettingCallshowResult.
     */
    private void handleSettingResult(SettingTask settingTask, boolean isSuccess) {
        onSettingCallshowResult(isSuccess);
    }

}
