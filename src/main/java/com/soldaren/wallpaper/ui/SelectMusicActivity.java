/*
 * Lets the user search ringtone-library songs, download the chosen MP3 into the RECORD external
 * cache dir, and return its path, name, URL and id to the caller as an activity result. onCreate
 * pre-fills the search box and clicks search at once, which places the ringtone component's list
 * fragment in content_fl with a RingSelectListener attached. Selecting a song starts a download
 * whose listener drives a progress dialog. A finished download stores the music fields and calls
 * finish, which turns them into RESULT_OK; any other exit returns RESULT_CANCELED. The listener is
 * kept in a field so its callbacks and onDestroy can unregister it from the shared
 * DownloadManager.
 */
package com.soldaren.wallpaper.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;

import com.melnodex.componentbase.ringtone.RingtoneComponent;
import com.melnodex.componentbase.ringtone.config.DDListFragmentConfig;
import com.melnodex.componentbase.ringtone.config.IRingData;
import com.soldaren.common.download.DownloadData;
import com.soldaren.common.download.DownloadManager;
import com.soldaren.common.download.IDownloadListener;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalCacheDir;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.view.DDSearchBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择音乐的 activity
 */


@StatisticsPage("选择音乐")
public class SelectMusicActivity extends BaseActivity {

    /**
     * Extra keys under which finish returns the downloaded track; all four are filled only when
     * the result is RESULT_OK.
     */
    public static final String KEY_MUSIC_PATH = "key_music_path";
    public static final String KEY_MUSIC_NAME = "key_music_name";
    public static final String KEY_MUSIC_URL = "key_music_url";
    public static final String KEY_MUSIC_ID = "key_music_id";

    private static final String KEY_REQUEST_CODE = "key_request_code";

    private EditText searchEditText;

    private RingSelectListener selectListener;

    /**
     * The dialog and download listener live in fields so the listener callbacks, finish and
     * onDestroy can each reach and clear them.
     */
    ProgressDialog progressDialog;
    IDownloadListener downloadListener;

    /**
     * Set together only in onDownloadFinish; finish checks musicPath for non-null to decide
     * whether the pick succeeded.
     */
    String musicUrl = null;
    String musicPath = null;
    String musicName = null;
    String musicId = null;

    /**
     * For example, progress callbacks arriving at 0, 150 and 220 ms after a previous update
     * produce updates only at 0 and 220, because 150 is still inside the window.
     */
    long lastProgressTime = 0;  // 记录上次更新进度的时间，时间限额取 200 ms

    /**
     * Nulls the field after dismissing, so repeated calls do nothing and the next
     * showProgressDialog builds a fresh dialog.
     */
    final void closeProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Skipped once the activity is finishing so no dialog is shown over a closing window; an
     * existing dialog is reused, and progress is reset to 0 only when the dialog is not already
     * visible.
     */
    final void showProgressDialog() {
        if (mActivity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            //this 必须为Activity，否则不显示
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("音乐下载中");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // A max of 100 matches the percentage computed in onDownloadProgress.
            progressDialog.setMax(100);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
    }

    /**
     * The request code is passed both as the startActivityForResult code and as an extra.
     */
    public static void startForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, SelectMusicActivity.class);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    private class RingSelectListener implements DDListFragmentConfig.OnSelectClickListener {
        @Override
        public void onSelectClick(int position, final IRingData ringData) {
            // A song without an MP3 URL cannot be downloaded, so the click only shows a toast.
            if (ringData == null || StringUtils.isEmpty(ringData.getMp3URL())) {
                ToastUtils.showShort("该歌曲暂时不支持下载");
                return;
            }
            // The target path is the RECORD cache dir followed by name_rid.mp3, so a song named
            // Rain with rid 42 becomes Rain_42.mp3 there; the rid keeps songs with the same name
            // apart.
            String downPath = DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.RECORD)
                    + ringData.getName() + "_" + ringData.getRid() + ".mp3";
            // Replaces the field on each selection; every callback except the progress throttle
            // check switches to the UI thread before touching the dialog or the fields.
            downloadListener = new IDownloadListener() {
                @Override
                public void onDownloadStart(DownloadData data) {
                    CommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog();
                        }
                    });
                }

                @Override
                public void onDownloadFinish(final DownloadData data) {
                    CommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                            // Unregistered before finish, so this listener receives no further
                            // callbacks from the shared DownloadManager.
                            DownloadManager.getInstance().removeListener(downloadListener);
                            downloadListener = null;
                            // These fields must be set before finish, which reads musicPath to
                            // choose between RESULT_OK and RESULT_CANCELED.
                            musicUrl = data.url;
                            musicPath = data.destPath;
                            musicName = ringData.getName();
                            musicId = String.valueOf(ringData.getRid());
                            finish();
                        }
                    });
                }

                @Override
                public void onDownloadFailed(DownloadData data, final int errorCode) {
                    CommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                            DownloadManager.getInstance().removeListener(downloadListener);
                            downloadListener = null;
                            // -1: network connection error
                            if (errorCode == -1) {
                                ToastUtils.showShort("网络连接错误！");
                            } else {
                                ToastUtils.showShort("下载失败");
                            }
                        }
                    });
                }

                @Override
                public void onDownloadCancel(DownloadData data) {
                    CommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 取消下载
                            DownloadManager.getInstance().removeListener(downloadListener);
                            downloadListener = null;
                            closeProgressDialog();
                        }
                    });
                }

                @Override
                public void onDownloadProgress(final DownloadData data) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastProgressTime < 200) {  // 时间限额 200 ms
                        return;
                    }
                    lastProgressTime = currentTime;
                    CommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the update when the dialog is already closed or the total size
                            // is unknown or zero, which would divide by zero; 3000 of 12000 bytes
                            // gives 25.
                            if (progressDialog != null && data.total_size > 0) {
                                progressDialog.setProgress((int)(data.down_size * 100 / data.total_size));
                            }
                        }
                    });

                }
            };
            // The listener is added before the download starts, so it is in place for the first
            // callback.
            DownloadManager.getInstance().addListener(downloadListener);
            DownloadManager.getInstance().startDownload(ringData.getMp3URL(), downPath, ringData.getMp3URL());
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SelectMusicActivity.this.finish();
        }
    }


    private class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (searchEditText == null) {
                return;
            }
            String keyword = searchEditText.getText().toString();
            // 不允许输入空格和符号。
            Pattern p = Pattern.compile("[\\p{Blank}|\\p{Punct}]*");
            Matcher m1 = p.matcher(keyword);
            if (m1.matches()) {
                ToastUtils.showShort("请输入合法的字符");
                return;
            }

            UmengEvent.logSelectMusicSearchClick(keyword);

            // Each search builds a new list fragment that replaces whatever is in content_fl, so
            // the previous search's results are dropped.
            Fragment fragment = RingtoneComponent.Ins.service()
                    .newDDListFragment(mActivity,
                            new DDListFragmentConfig.Builder()
                                    .setFrom("wallpaper")
                                    .setKeyword(keyword)
                                    .setListType("select")
                                    .setOnSelectClickListener(selectListener == null ? new RingSelectListener() : selectListener)
                                    .build());
            if (fragment != null) {
                FragmentTransaction trans = getSupportFragmentManager()
                        .beginTransaction();
                trans.replace(R.id.content_fl, fragment);
                // commitAllowingStateLoss lets the replace go through even after state has been
                // saved, at the cost of it not being restored.
                trans.commitAllowingStateLoss();
            }

            CommonUtils.closeSoftKeyboard(mActivity);
        }
    }

    /**
     * The back arrow, the back key and a finished download all pass through here, so the result is
     * always set before closing; the ringtone service is also stopped and any dialog closed.
     */
    @Override
    public void finish() {
        if (musicPath != null) {
            Intent intent = new Intent();
            intent.putExtra(KEY_MUSIC_PATH, musicPath);
            intent.putExtra(KEY_MUSIC_NAME, musicName);
            intent.putExtra(KEY_MUSIC_URL, musicUrl);
            intent.putExtra(KEY_MUSIC_ID, musicId);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        RingtoneComponent.Ins.service().serviceStop();

        closeProgressDialog();
        super.finish();
    }

    /**
     * Fragment variant; the result is delivered to the fragment's onActivityResult.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SelectMusicActivity.class);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_slide_select_music);
        DDSearchBar searchBar = findViewById(R.id.search_bar);
        searchEditText = searchBar.getTitleSearchEt();
        View v = searchBar.getTitleSearchTv();
        // Uses the server-configured default search term, with the same literal applied again if
        // the configured value turns out empty.
        searchEditText.setText(ConvertUtils.convertToString(ServerConfig.getInstance().getConfig("default_search_music"), "抖音"));
        if (StringUtils.isEmpty(searchEditText.getText().toString())) {
            searchEditText.setText("抖音");
        }
        // Places the cursor at the end of the pre-filled text.
        searchEditText.setSelection(searchEditText.length());

        v.setOnClickListener(new SearchClickListener());

        View backButton = findViewById(R.id.title_back_iv);
        backButton.setOnClickListener(new BackClickListener());
        // Runs the search at once so the list for the default keyword appears on open; the click
        // listener must already be set for this to work.
        v.performClick();
    }

    @Override
    protected void onDestroy() {
        // Unregisters a download still in flight so the shared DownloadManager stops calling back
        // into a destroyed activity.
        if (downloadListener != null) {
            DownloadManager.getInstance().removeListener(downloadListener);
            downloadListener = null;
        }
        super.onDestroy();
    }
}
