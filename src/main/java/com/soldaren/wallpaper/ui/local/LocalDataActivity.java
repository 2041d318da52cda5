/*
 * Lists local pictures and videos for browsing or selection. onCreate() reads the LocalDataOption
 * from the intent and installs a LocalListFragment. loadDatas() queries the download folders and
 * the media store on the disk thread. The result is kept in pendingDatas until the fragment
 * reports it is initialised, and is handed over once from whichever of the load callback or
 * onResumeFragments() comes last. The finish button calls selectFinish(), which may crop the first
 * picture with UCrop before returning the selected list as the result.
 */
package com.soldaren.wallpaper.ui.local;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.CacheUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EStorageDir;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 本地图片/视频页：读取系统媒体库（需要时加上本应用下载的壁纸），交给 LocalListFragment 显示。
 * 选择模式下完成时以 RESULT_OK 返回，选中的数据在 "key_select_datas" 中；需要裁剪时先裁剪第一张图片。
 */
@StatisticsPage("本地图片视频")
public class LocalDataActivity extends BaseActivity {
    private static final String KEY_OPTION = "key_local_data_option";
    /**
     * Result extra holding the selected BaseData list as a parcelable ArrayList.
     */
    private static final String KEY_SELECT_DATAS = "key_select_datas";
    private static final String FRAGMENT_TAG = "local_all";

    private LocalDataOption option;
    private ArrayList<BaseData> selectDatas;
    private LocalListFragment listFragment;
    private ArrayList<BaseData> pendingDatas;

    public static void start(Context context, LocalDataOption option) {
        Intent intent = new Intent(context, LocalDataActivity.class);
        intent.putExtra(KEY_OPTION, option);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode, LocalDataOption option) {
        Intent intent = new Intent(activity, LocalDataActivity.class);
        intent.putExtra(KEY_OPTION, option);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode, LocalDataOption option) {
        Intent intent = new Intent(fragment.getActivity(), LocalDataActivity.class);
        intent.putExtra(KEY_OPTION, option);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_local_data);
        option = getIntent().getParcelableExtra(KEY_OPTION);
        if (option == null) {
            option = new LocalDataOption();
        }
        // A copy of the option's list, shared with the fragment, so selections change this list
        // and not the option's.
        selectDatas = new ArrayList<>(option.selectDatas);

        DDTopBar topBar = findViewById(R.id.top_bar);
        // 253 shows pictures only and 254 videos only, matching the withPic/withVideo checks in
        // queryLocalDatas(); any other value shows both.
        topBar.setTitle(option.dataType == 253 ? "本地图片" : option.dataType == 254 ? "本地视频" : "本地图片和视频");
        topBar.setLeftBackClickListener(v -> finish());

        listFragment = LocalListFragment.newInstance(option, 11, null, FRAGMENT_TAG, null, selectDatas);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fl, listFragment, FRAGMENT_TAG).commit();
        loadDatas();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Covers the case where the data finished loading before the fragment was ready to take
        // it.
        deliverDatas();
    }

    /**
     * 在磁盘线程读取，读完回到主线程交给列表
     */
    private void loadDatas() {
        // The option and resolver are captured before the background task so it touches no
        // activity field off the main thread.
        final LocalDataOption loadOption = option;
        final ContentResolver resolver = getContentResolver();
        AppExecutors.getInstance().diskIO().execute(() -> {
            ArrayList<BaseData> datas = queryLocalDatas(resolver, loadOption);
            AppExecutors.getInstance().mainThread().execute(() -> {
                // Stored rather than delivered directly, because the fragment may not be
                // initialised yet.
                pendingDatas = datas;
                deliverDatas();
            });
        });
    }

    private void deliverDatas() {
        // Delivery waits for both data and an initialised fragment; pendingDatas is cleared
        // afterwards so the list is appended only once.
        if (pendingDatas == null || listFragment == null || !listFragment.isHasInit()) {
            return;
        }
        listFragment.startLoading(option.dataType);
        listFragment.appendData(pendingDatas, 0, option.dataType);
        listFragment.onLoadFinished();
        pendingDatas = null;
    }

    /**
     * 由 LocalListFragment 的完成按钮调用
     */
    public void selectFinish() {
        // Cropping applies only when asked for, with an output uri, and only when the first
        // selected item is a picture; otherwise the selection returns at once.
        if (option.needCrop && option.cropOutput != null && !selectDatas.isEmpty()
                && selectDatas.get(0) instanceof WallpaperData) {
            Uri source = Uri.fromFile(new File(((WallpaperData) selectDatas.get(0)).localPath));
            Intent intent = UCrop.of(source, option.cropOutput).getIntent(this);
            if (option.cropOptions != null) {
                // Caller-supplied UCrop options are merged into the crop intent's extras.
                intent.putExtras(option.cropOptions);
            }
            startActivityForResult(intent, UCrop.REQUEST_CROP);
            return;
        }
        setSelectResult();
    }

    private void setSelectResult() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(KEY_SELECT_DATAS, selectDatas);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop returns the selection; a cancelled crop leaves the user on this
        // page.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            setSelectResult();
        }
    }

    /**
     * 按 dataType 读取媒体库中的图片和视频，再加上本应用下载目录中的文件；
     * 同一路径只出现一次，文件不存在的不要。selectExclude 时已选中的不列出。
     */
    static ArrayList<BaseData> queryLocalDatas(ContentResolver resolver, LocalDataOption option) {
        // paths tracks every path already listed, and the first entry for a path wins.
        ArrayList<BaseData> datas = new ArrayList<>();
        Set<String> paths = new HashSet<>();
        if (option.selectExclude) {
            for (BaseData data : option.selectDatas) {
                // Pre-seeding with the selected paths makes every later source skip them.
                paths.add(pathOf(data));
            }
        }
        boolean withPic = option.dataType != 254;
        boolean withVideo = option.dataType != 253;
        // Download folders are read before the media store. A video that is in both is listed from
        // its folder entry, with duration 0.
        if (option.containWallpaperCache) {
            DirManager dirManager = DirManager.getInstance();
            if (withPic) {
                addDir(datas, paths, dirManager.getStorageDir(EStorageDir.USER_IMAGE), false);
            }
            if (withVideo) {
                addDir(datas, paths, dirManager.getStorageDir(EStorageDir.USER_VIDEO), true);
                addDir(datas, paths, dirManager.getStorageDir(EStorageDir.USER_SLIDE), true);
            }
        }
        if (withPic) {
            addMedia(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, datas, paths);
        }
        if (withVideo) {
            addMedia(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, datas, paths);
        }
        return datas;
    }

    private static void addMedia(ContentResolver resolver, Uri uri, boolean isVideo, ArrayList<BaseData> datas, Set<String> paths) {
        String[] projection = isVideo
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA};
        // Newest files come first. If the query returns a null cursor, the loop does not run and
        // try-with-resources skips the close.
        try (Cursor cursor = resolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is DATA, the file path, and for videos column 1 is DURATION, in the
                // order of the projection.
                String path = cursor.getString(0);
                // Media store rows whose file no longer exists on disk are dropped.
                if (path != null && !paths.contains(path) && FileUtils.fileExists(path)) {
                    paths.add(path);
                    datas.add(isVideo ? createVideo(path, cursor.getInt(1)) : createPic(path));
                }
            }
        } catch (Exception e) {
            // 没有读取权限或媒体库不可用时只列出下载目录
        }
    }

    private static void addDir(ArrayList<BaseData> datas, Set<String> paths, String dir, boolean isVideo) {
        // A null directory or an unreadable one gives null and lists nothing; subfolders are
        // skipped by the isFile() check.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = file.getAbsolutePath();
            if (file.isFile() && !paths.contains(path)) {
                paths.add(path);
                // Folder files carry no duration, so they get 0.
                datas.add(isVideo ? createVideo(path, 0) : createPic(path));
            }
        }
    }

    private static String pathOf(BaseData data) {
        if (data instanceof VideoData) {
            return ((VideoData) data).path;
        } else if (data instanceof WallpaperData) {
            return ((WallpaperData) data).localPath;
        }
        return null;
    }

    private static WallpaperData createPic(String path) {
        // The id is derived from the path, and the url fields are set to the path so code
        // expecting network fields loads the local file.
        WallpaperData data = new WallpaperData();
        data.setDataid(CacheUtils.generateLocalDataID(path));
        data.setName(new File(path).getName());
        data.localPath = path;
        data.url = path;
        data.thumblink = path;
        return data;
    }

    private static VideoData createVideo(String path, int duration) {
        VideoData data = new VideoData();
        data.setDataid(CacheUtils.generateLocalDataID(path));
        data.setName(new File(path).getName());
        data.path = path;
        data.url = path;
        data.preview_url = path;
        data.duration = duration;
        // Size is read from the file on disk at listing time.
        data.size_in_byte = (int) new File(path).length();
        return data;
    }
}
