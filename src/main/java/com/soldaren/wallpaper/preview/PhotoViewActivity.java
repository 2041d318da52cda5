/*
 * Shows the wallpapers of one list as horizontally paged full-screen images, starting at the
 * "current_index" extra, and lets the user set one as wallpaper, save it to the album or toggle it
 * as a favorite. The list comes from the RingDDApp attribute "wallpaper_list" and is copied in
 * loadWallpapers during getLayoutId, so it exists before initViews builds the adapter; the
 * attribute is cleared when the activity finishes. Each action first checks the storage permission
 * group and then calls PhotoViewPresenter, which drives the progress dialog through the
 * ViewCallback methods. Page views and actions are reported with ReportHelper under listId, and a
 * right swipe on the first page closes the screen.
 */
package com.soldaren.wallpaper.preview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.aj;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnodex.hiwallpaper.R;
import com.linna.accessibility.utils.StatusBarUtils;
import com.soldaren.core.data.DataManager;
import com.soldaren.base.bean.WallpaperData;
import com.soldaren.base.mvp.MvpActivity;
import com.soldaren.base.mvp.MvpPresenter;
import com.soldaren.base.mvp.MvpViewCallback;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.DensityUtils;
import com.soldaren.util.PermissionChecker;
import com.soldaren.util.PermissionDialogHelper;
import com.soldaren.util.ReportHelper;
import com.soldaren.util.widget.CustomAlertDialog;
import com.soldaren.util.widget.LoadingDialog;
import com.soldaren.util.widget.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends MvpActivity implements PhotoViewPresenter.ViewCallback {
    private RecyclerView photoList;

    /**
     * This is the activity's own copy of the shared list; it stays empty if the intent or the
     * attribute is missing.
     */
    private List<WallpaperData> wallpapers;         // 图片的信息
    private LoadingDialog progressDialog;     // 正在进行的dialog
    /**
     * True while the first image is showing; it is set by the scroll listener and
     * scrollToCurrentIndex, and it enables swipe-to-close in touchListener.
     */
    private boolean atFirstPage;    // 是否在第一张图片
    /**
     * Taken from the "list_id" extra and sent with every report; it is "0" when the extra is
     * absent.
     */
    private String listId = "0";

    /**
     * Acts only while atFirstPage is true. Returning true keeps the event from the list, while a
     * leftward move returns false so the list can page forward. On release, a rightward distance
     * above 10 dp closes the screen: if 10 dp is 30 px, pressing at x=100 and releasing at x=140
     * gives 40 > 30 and the activity finishes.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // X of the last ACTION_DOWN, used as the origin for the move and release checks.
        private float downX;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            if (!atFirstPage || event == null) {
                return false;
            }
            int e = event.getAction();

            switch (e) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getX() - downX < 0) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (event.getX() - downX > DensityUtils.dip2px(10.0f)) {
                        finish();
                    } else {
                        return false;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    @NonNull
    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    @NonNull
    @Override
    protected MvpViewCallback createViewCallback() {
        return getViewCallback();
    }

    /**
     * Subclasses may override this to supply another presenter.
     */
    @NonNull
    protected PhotoViewPresenter newPresenter() {
        return new PhotoViewPresenter();
    }

    @Override
    protected int getLayoutId() {
        // setNavigationBarColor exists only from Lollipop, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.main_navi_bkg));
        }

        // Uses the same transition pair as finish, so opening and closing look alike.
        this.overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out);
        // Must run before initViews, which passes wallpapers to the adapter and reads its size in
        // the scroll listener.
        loadWallpapers();

        return R.layout.activity_photo_view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        photoList = (RecyclerView) findViewById(R.id.photo_list);
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) backBtn.getLayoutParams();
        // Pushes the back button below the status bar.
        lp.topMargin = StatusBarUtils.getStatusBarHeight(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoList.setLayoutManager(layoutManager);

        aj pageSnap = new aj();
        pageSnap.a(photoList);

        PhotoListAdapter adapter = new PhotoListAdapter(wallpapers);
        adapter.setOnActionListener(new PhotoListAdapter.OnActionListener() {
            @Override
            public void onSetWallpaper(int position) {
                setWallpaperWithPermission(position);
            }

            @Override
            public void onSaveToAlbum(int position) {
                saveToAlbumWithPermission(position);
            }

            @Override
            public void onFavorite(int position) {
                favoriteWithPermission(position);
            }
        });
        photoList.setAdapter(adapter);
        photoList.setOnTouchListener(touchListener);

        // 上报
        photoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Every scroll state change clears the flag. It is set again only when the list
                // comes to rest or starts dragging on index 0, so swipe-to-close works only from
                // the first page.
                atFirstPage = false;

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int firstVisibleItem = layoutManager.t();
                        // The current page is reported each time scrolling settles, so the same
                        // page can be reported more than once.
                        reportPageShown(firstVisibleItem);

                        // The first-page toast is skipped while the activity is finishing.
                        if (firstVisibleItem == 0 && !PhotoViewActivity.this.isFinishing()) {
                            ToastUtils.show("已经是第一张了");
                            atFirstPage = true;
                        } else if (firstVisibleItem == wallpapers.size() - 1) {
                            ToastUtils.show("已经是最后一张了");
                        }
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        if (layoutManager.t() == 0) {
                            atFirstPage = true;
                        }
                    }
                }
            }
        });

        // 最后，滚到准备显示的位置
        scrollToCurrentIndex();

    }

    // 切换收藏状态
    private void toggleFavorite(int position) {
        // Out-of-range positions and null entries are ignored.
        if (position < 0 || position >= wallpapers.size()) {
            return;
        }

        WallpaperData wallpaperData = wallpapers.get(position);
        if (wallpaperData != null) {
            // Favorite state is looked up by id in DataManager. Removal reports action code 2
            // without a toast; adding shows a toast and reports code 1.
            if (DataManager.getInstance().isFavorite(wallpaperData.getId())) {
                DataManager.getInstance().removeFavorite(wallpaperData);
                ReportHelper.reportAction(wallpaperData.getId(), 2, listId);
            } else {
                DataManager.getInstance().addFavorite(wallpaperData);
                ToastUtils.show("收藏成功");
                ReportHelper.reportAction(wallpaperData.getId(), 1, listId);
            }
        }
    }

    /**
     * Checks the storage permission group. When it is missing, PermissionDialogHelper asks for it
     * using the rationale and denied texts below; toggleFavorite runs only on grant, and
     * cancelling does nothing.
     */
    private void favoriteWithPermission(final int position) {
        if (!AndPermission.hasPermissions(PhotoViewActivity.this, Permission.Group.STORAGE)) {
            PermissionDialogHelper.requestPermission(this, new PermissionDialogHelper.Callback() {
                @Override
                public void onGranted() {
                    toggleFavorite(position);
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public String getRationale() {
                    return "收藏图片需要[存储]权限";
                }

                @Override
                public String getDeniedMessage() {
                    return "收藏图片失败，收藏图片需要 [存储] 权限";
                }
            });
        } else {
            toggleFavorite(position);
        }
    }

    /**
     * Uses the same permission flow as favoriteWithPermission, ending in saveToAlbum.
     */
    private void saveToAlbumWithPermission(final int position) {
        if (!AndPermission.hasPermissions(PhotoViewActivity.this, Permission.Group.STORAGE)) {
            PermissionDialogHelper.requestPermission(this, new PermissionDialogHelper.Callback() {
                @Override
                public void onGranted() {
                    saveToAlbum(position);
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public String getRationale() {
                    return "保存图片到相册需要[存储]权限";
                }

                @Override
                public String getDeniedMessage() {
                    return "保存图片失败，保存图片需要 [存储] 权限";
                }
            });
        } else {
            saveToAlbum(position);
        }
    }

    /**
     * Uses the same permission flow, ending in setAsWallpaper.
     */
    private void setWallpaperWithPermission(final int position) {
        if (!AndPermission.hasPermissions(PhotoViewActivity.this, Permission.Group.STORAGE)) {
            PermissionDialogHelper.requestPermission(this, new PermissionDialogHelper.Callback() {
                @Override
                public void onGranted() {
                    setAsWallpaper(position);
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public String getRationale() {
                    return "设置壁纸需要[存储]权限";
                }

                @Override
                public String getDeniedMessage() {
                    return "设置壁纸失败，设置壁纸需要 [存储] 权限";
                }
            });
        } else {
            setAsWallpaper(position);
        }
    }

    void saveToAlbum(int position) {
        if (position < 0 || position >= wallpapers.size()) {
            return;
        }

        // The presenter receives the entry even when it is null; only the report with action code
        // 3 is skipped for a null entry.
        WallpaperData wallpaperData = wallpapers.get(position);
        ((PhotoViewPresenter) getPresenter()).downloadWallpaper(wallpaperData);

        if (wallpaperData != null) {
            ReportHelper.reportAction(wallpaperData.getId(), 3, listId);
        }
    }

    void setAsWallpaper(int position) {
        if (position < 0 || position >= wallpapers.size()) {
            return;
        }

        WallpaperData wallpaperData = wallpapers.get(position);

        // From Android N a popup lets the user pick the type; older versions call setWallpaper
        // directly with type 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            showSetWallpaperDialog(wallpaperData);
        } else {
            ((PhotoViewPresenter) getPresenter()).setWallpaper(listId, wallpaperData, 3);
        }
    }

    /**
     * Shows WallpaperSetPopup at the bottom of the screen; the selected type decides which path
     * below is taken.
     */
    private void showSetWallpaperDialog(@NonNull final WallpaperData data) {
        final WallpaperSetPopup popup = new WallpaperSetPopup(this, new WallpaperSetPopup.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(final int type) {
                // When lock screens are supported and the type is not 2, the
                // "lock_screen_theme_id" system setting is read first. If it is 18, it is
                // rewritten to 15 before setting, which needs write-settings access; without that
                // access the request moves to requestSettingsPermission. The return keeps
                // setWallpaper from running a second time on those paths, and a thrown exception
                // is printed and falls through to the plain call.
                if (PermissionChecker.isLockScreenSupported() && type != 2) {
                    try {
                        int theme = Settings.System.getInt(getContentResolver(), "lock_screen_theme_id", 0);
                        if (theme == 18) {
                            if (DensityUtils.canWriteSettings(PhotoViewActivity.this)) {
                                Settings.System.putInt(getContentResolver(), "lock_screen_theme_id", 15);
                                ((PhotoViewPresenter) getPresenter()).setWallpaper(listId, data, type);
                            } else {
                                requestSettingsPermission(data, type);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ((PhotoViewPresenter) getPresenter()).setWallpaper(listId, data, type);
            }
        });

        popup.showAtLocation(photoList, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Asks before requesting the permission. The positive button closes the dialog and starts the
     * AndPermission request; its second Action writes 15 to "lock_screen_theme_id" and then sets
     * the wallpaper even if that write throws, while the first Action is empty. Cancelling sets
     * nothing.
     */
    private void requestSettingsPermission(@NonNull final WallpaperData data, final int type) {
        (new CustomAlertDialog.Builder(this)).setTitle("权限申请").setMessage("设置 [锁屏壁纸] 需要 [修改系统设置] 权限").setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                (AndPermission.with(PhotoViewActivity.this)).d().b(new Action<Void>() {
                    @Override
                    public void onAction(Void v) {
                    }
                }).a(new Action<Void>() {
                    @Override
                    public void onAction(Void v) {
                        try {
                            Settings.System.putInt(getContentResolver(), "lock_screen_theme_id", 15);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((PhotoViewPresenter) getPresenter()).setWallpaper(listId, data, type);
                    }
                }).f();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create().show();
    }

    // 滚动到需要显示的图片
    private void scrollToCurrentIndex() {
        // Reads "current_index" (default 0), sets atFirstPage to match, passes the index to the
        // list and reports that page, because the scroll listener reports only on scroll state
        // changes.
        Intent intent = getIntent();
        if (intent != null) {
            int currentIndex = intent.getIntExtra("current_index", 0);  // 默认显示第一张
            atFirstPage = (currentIndex == 0);

            photoList.c(currentIndex);
            // 上报当前看到的照片
            reportPageShown(currentIndex);
        }
    }

    // 上报当前显示的图片
    private void reportPageShown(int pos) {
        // Indexes outside wallpapers are ignored, which also covers an empty list.
        if (pos < 0 || pos >= wallpapers.size()) {
            return;
        }

        WallpaperData wallpaperData = wallpapers.get(pos);
        if (wallpaperData != null) {
            ReportHelper.report(wallpaperData.getId(), "success", listId);
        }
    }

    // 读取图片数据
    @SuppressWarnings({"unchecked"})
    private void loadWallpapers() {
        wallpapers = new ArrayList<>();

        Intent intent = getIntent();

        if (intent != null) {
            // 读取数据
            List<WallpaperData> data = null;
            // The attribute holds the fragment's live list; addAll below copies it, so later
            // changes in the fragment do not alter this screen.
            Object obj = RingDDApp.getInstance().getAttribute("wallpaper_list");
            try {
                // Only a non-List value fails this cast and leaves data null; element types are
                // not checked here.
                data = (List<WallpaperData>) obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 读取列表id
            listId = intent.getStringExtra("list_id");
            if (listId == null) {
                listId = "0";
            }

            if (data != null) {
                wallpapers.addAll(data);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out);
    }

    @Override
    protected void onDestroy() {
        // The shared list is cleared only when finishing. On a destroy without finishing it is
        // kept, so a recreated activity can read it again in loadWallpapers.
        super.onDestroy();
        // 清空一下
        if (isFinishing()) {
            RingDDApp.getInstance().putAttribute("wallpaper_list", null);
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Progress updates are dropped until showDownloadProgress has created the dialog.
        if (progressDialog != null) {
            progressDialog.setMessage("已下载 " + progress + " %");
        }
    }

    @Override
    public void showDownloadProgress() {
        // The dialog is created once, made non-cancelable and reused. Its message is set only at
        // creation, so a later download starts with the last text shown.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("下载中，请稍后");
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    public void showSettingProgress() {
        // Changes only the text of an existing dialog; nothing is shown if no download dialog was
        // created.
        if (progressDialog != null) {
            progressDialog.setMessage("设置中，请稍后");
        }
    }

    @NonNull
    protected PhotoViewPresenter.ViewCallback getViewCallback() {
        return this;
    }
}
