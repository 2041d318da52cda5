/*
 * Drives the 我的收藏 screen under Robolectric into its auto-change list and checks what it shows
 * against the AutoChangeImageList behind it. Each test seeds or empties that list and opens the
 * screen through openCurrentUse, which taps 更多玩法 and waits for AutoChangeListFragment. It then
 * works the list, the play-mode and period controls, the video tab's sound toggle, the empty-state
 * picker or the add tile. It asserts on list contents, views, toasts, dialogs and started intents.
 * setUp points HttpRequest at a fresh StubServer and rebuilds the list cache, and tearDown empties
 * the list and resets the shared CurrentLiveWallpaperParamsData; several tests call
 * WallpaperListManager.onDestroy and fetch the list again to prove a change was stored, not just
 * held in memory.
 */
package com.soldaren.wallpaper.user.autochange;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.AutoChangeImageList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.detail.SdkWallpaperManagerShadow;
import com.soldaren.wallpaper.ui.local.LocalDataActivity;
import com.soldaren.wallpaper.ui.main.BaseHomeFragment;
import com.soldaren.wallpaper.ui.main.ImageHomeFragment;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.user.collect.UserCollectActivity;
import com.soldaren.wallpaper.video.LiveWallpaperModule;
import com.soldaren.wallpaper.video.dialog.ImagePlayModeDialog;
import com.soldaren.wallpaper.video.dialog.InstallWPPluginDialog;
import com.soldaren.wallpaper.video.dialog.TrySetUpConfirmDialog;
import com.soldaren.wallpaper.view.dialog.SelectCurrentUseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The image tab of 我的收藏 switched to its current-use (auto-change) list by 更多玩法. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkWallpaperManagerShadow.class)
public class AutoChangeListFragmentTest {
    /**
     * Started fresh in setUp and stopped in tearDown; HttpRequest is pointed at its base URL so
     * the screens talk only to this stub.
     */
    private StubServer server;
    /**
     * The list under test, fetched after the manager is reset so it belongs to this test's
     * Application; setUp and tearDown both empty it so no test sees another test's pictures.
     */
    private AutoChangeImageList currentUse;

    @Before
    public void setUp() throws Exception {
        // Mounted external storage and granted storage permissions let the screen go straight to
        // its content instead of stopping at the storage permission request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        // lists made under an earlier test's Application keep that test's cache folder
        WallpaperListManager.getInstance().onDestroy();
        // The cast fails the setup outright if this id yields any other list type, and fetching
        // right after onDestroy makes a new list rather than reusing one cached earlier.
        currentUse = (AutoChangeImageList) WallpaperListManager.getInstance().getWallpaperList(999999982);
        currentUse.removeAll();
    }

    @After
    public void tearDown() {
        // Emptied again after the test so pictures added here never leak into a later test's list.
        currentUse.removeAll();
        // back to the default period, changing on each screen-on
        CurrentLiveWallpaperParamsData.getInstance().setImagePlayMode(-1f);
        CurrentLiveWallpaperParamsData.getInstance().setHasVoice(false);
        server.stop();
    }

    /**
     * Builds a WallpaperData with only an id and a localPath naming a temp .jpg. With onDisk false
     * the file is deleted at once, so the path points at nothing; that is how a picture whose file
     * was removed is modelled.
     */
    private static WallpaperData picture(int id, boolean onDisk) throws Exception {
        File file = File.createTempFile("use" + id, ".jpg");
        file.deleteOnExit();
        // deleteOnExit is registered before the optional delete, so a kept file is still removed
        // when the JVM ends.
        if (!onDisk) {
            file.delete();
        }
        WallpaperData data = new WallpaperData();
        data.setDataid(id);
        data.localPath = file.getPath();
        return data;
    }

    /** Opens the image tab and taps 更多玩法; returns the page. */
    private static UserCollectActivity openCurrentUse() {
        return openCurrentUse(UserCollectActivity.TAB_TYPE_IMAGE);
    }

    /** Opens the given tab and taps 更多玩法; returns the page. */
    private static UserCollectActivity openCurrentUse(int tab) {
        // A plain host activity launches the screen through UserCollectActivity.start, so the
        // intent and its tab extra are the ones the app builds; that started intent is then
        // replayed into a real UserCollectActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserCollectActivity.start(host, tab);
        UserCollectActivity page = Robolectric.buildActivity(UserCollectActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The header row holding 更多玩法 appears asynchronously, so it is waited for before its text
        // is read.
        waitFor(() -> page.findViewById(R.id.more_expend_ll) != null);
        TextView more = page.findViewById(R.id.more_expend_tv);
        assertEquals("更多玩法", more.getText().toString());
        // Before the tap the options strip is hidden and the label reads 更多玩法. After it the
        // fragment is attached, the label reads 收起 and the strip shows; a test that gets a page
        // back can rely on all three.
        assertEquals(View.GONE, page.findViewById(R.id.auto_change_options_view).getVisibility());
        tap(page.findViewById(R.id.more_expend_ll));
        waitFor(() -> findFragment(page, AutoChangeListFragment.class) != null);
        assertEquals("收起", more.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.auto_change_options_view).getVisibility());
        return page;
    }

    private static RecyclerView list(UserCollectActivity page) {
        // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView bind its rows, so
        // getChildCount reflects the adapter. It is redone on every lookup so later changes are
        // seen.
        RecyclerView list = findFragment(page, AutoChangeListFragment.class).getView().findViewById(R.id.list_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void listDropsPicturesWhoseFileIsGoneAndLongPressRemovesOne() throws Exception {
        // Picture 21 keeps its file on disk; picture 22 points at a deleted file.
        currentUse.addData(picture(21, true));
        currentUse.addData(picture(22, false));

        // Opening the list removes 22 from the stored list itself, not only from the view, so size
        // is 1 with 21 left at index 0.
        UserCollectActivity page = openCurrentUse();
        assertEquals(1, currentUse.size());
        assertEquals(21, currentUse.get(0).getDataid());
        RecyclerView list = list(page);
        // the picture and the add tile behind it
        assertEquals(2, list.getChildCount());

        // The long press opens a popup whose delete item raises a confirmation dialog; leftButton
        // confirms it.
        list.getChildAt(0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();

        // With the last picture gone, the fragment swaps the list for its empty-state layout.
        assertEquals(0, currentUse.size());
        View empty = findFragment(page, AutoChangeListFragment.class).getView().findViewById(R.id.empty_content_rl);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // the removal is kept: a fresh load of the list finds nothing
        WallpaperListManager.getInstance().onDestroy();
        assertEquals(0, ((AutoChangeImageList) WallpaperListManager.getInstance().getWallpaperList(999999982)).size());
    }

    @Test
    public void playModeCyclesOrderLoopRandomAndTheRotationPeriodIsChosen() {
        CurrentLiveWallpaperParamsData params = CurrentLiveWallpaperParamsData.getInstance();
        // Starting from 201, which the screen draws with the order icon, each tap advances one
        // step: 201 to 202, 202 to 203, and 203 back to 201. The three parallel arrays hold the
        // mode, toast and icon expected after each tap in that order.
        params.setMode(201);
        UserCollectActivity page = openCurrentUse();
        View modeButton = page.findViewById(R.id.change_mode_ll);
        ImageView icon = page.findViewById(R.id.change_mode_iv);
        assertEquals(R.drawable.wallpaperdd_icon_change_mode_order, shadowOf(icon.getDrawable()).getCreatedFromResId());

        int[] modes = {202, 203, 201};
        String[] toasts = {"单曲循环", "随机播放", "顺序播放"};
        int[] icons = {R.drawable.wallpaperdd_icon_change_mode_looper, R.drawable.wallpaperdd_icon_change_mode_random,
                R.drawable.wallpaperdd_icon_change_mode_order};
        for (int i = 0; i < modes.length; i++) {
            tap(modeButton);
            // the icon follows the mode-changed event, which the event bus hands on through the main looper
            ShadowLooper.idleMainLooper();
            assertEquals(modes[i], params.getMode());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // On the image tab the second control is labelled 轮播时间; on the video tab the same view
        // reads 背景音乐, as the sound test checks.
        assertEquals("轮播时间", ((TextView) page.findViewById(R.id.voice_mode_tv)).getText().toString());

        // 轮播时间 (no wallpaper plugin): the interval dialog sets the rotation period
        tap(page.findViewById(R.id.voice_mode_ll));
        // ImagePlayModeDialog lists its periods as TextViews inside play_mode_ll, and the loop
        // clicks the one whose text matches rather than relying on its position.
        Dialog periods = ShadowDialog.getLatestDialog();
        assertTrue(periods instanceof ImagePlayModeDialog);
        LinearLayout choices = periods.findViewById(R.id.play_mode_ll);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if ("每5分钟切换".contentEquals(((TextView) choices.getChildAt(i)).getText())) {
                choices.getChildAt(i).performClick();
            }
        }
        // Choosing 每5分钟切换 stores exactly 5 as the image play mode (delta 0) and dismisses the
        // dialog.
        assertEquals(5f, params.getImagePlayMode(), 0f);
        assertFalse(periods.isShowing());
    }

    @Test
    public void videoTabSoundToggleSwitchesTheLiveWallpaperVoiceAndItsIcon() {
        CurrentLiveWallpaperParamsData params = CurrentLiveWallpaperParamsData.getInstance();
        // Sound starts off so the first tap turns it on; tearDown sets it back to false.
        params.setHasVoice(false);
        UserCollectActivity page = openCurrentUse(UserCollectActivity.TAB_TYPE_VIDEO);
        assertEquals("背景音乐", ((TextView) page.findViewById(R.id.voice_mode_tv)).getText().toString());
        ImageView icon = page.findViewById(R.id.voice_mode_iv);
        assertEquals(R.drawable.wallpaperdd_icon_voice_mode_close, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Index i holds the voice flag, toast, icon and broadcast action expected after the i-th
        // tap: first on, then off.
        boolean[] voices = {true, false};
        String[] toasts = {"视频桌面声音已打开", "视频桌面声音已关闭"};
        int[] icons = {R.drawable.wallpaperdd_icon_voice_mode_open, R.drawable.wallpaperdd_icon_voice_mode_close};
        int[] actions = {LiveWallpaperModule.ACTION_VOICE_NORMAL, LiveWallpaperModule.ACTION_VOICE_SILENCE};
        for (int i = 0; i < voices.length; i++) {
            tap(page.findViewById(R.id.voice_mode_ll));
            ShadowLooper.idleMainLooper();
            assertEquals(voices[i], params.isHasVoice());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // the running wallpaper service is told through its params broadcast
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // The broadcast list keeps what earlier taps sent, so only the last entry belongs to
            // this tap.
            Intent told = sent.get(sent.size() - 1);
            assertEquals(LiveWallpaperModule.ACTION_LIVE_WALLPAPER_PARAMS, told.getAction());
            // getIntExtra falls back to 0 when the extra is missing, and 0 matches neither
            // expected action.
            assertEquals(actions[i], told.getIntExtra("action", 0));
        }
    }

    @Test
    public void emptyListPicksLocalPicturesAndSetsTheNewestAsWallpaper() throws Exception {
        // Opened with an empty list, so the fragment shows its empty state with the local-picture
        // button.
        UserCollectActivity page = openCurrentUse();
        View empty = findFragment(page, AutoChangeListFragment.class).getView().findViewById(R.id.empty_content_rl);
        TextView local = empty.findViewById(R.id.go_local_btn);
        assertEquals("选择本地图片", local.getText().toString());
        tap(local);
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(LocalDataActivity.class.getName(), pick.getComponent().getClassName());

        // LocalDataActivity answers with the chosen pictures
        WallpaperData first = picture(31, true);
        WallpaperData newest = picture(32, true);
        ArrayList<BaseData> chosen = new ArrayList<>(Arrays.asList(first, newest));
        // The result is fed back as LocalDataActivity would return it, under key_select_datas. The
        // two pictures are stored at once and the empty state hides.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_select_datas", chosen));
        assertEquals(2, currentUse.size());
        assertEquals(View.GONE, empty.getVisibility());

        // half a second later the newest goes through the set-wallpaper flow (no plugin: the app's own live wallpaper)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // clickInDialog waits for each dialog to be the latest one showing before clicking,
        // because the confirm dialog only appears once the install dialog is answered.
        clickInDialog(InstallWPPluginDialog.class, R.id.try_set_up_tv);
        clickInDialog(TrySetUpConfirmDialog.class, R.id.try_set_up_tv);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(page).getNextStartedActivity().getAction());
        // The newest picture, the last one in the returned list, becomes the live wallpaper's
        // path.
        assertEquals(newest.localPath, CurrentLiveWallpaperParamsData.getInstance().getPath());
        WallpaperListManager.getInstance().onDestroy();
        // Both chosen pictures survive a rebuild of the lists, so they were stored, not only
        // shown.
        assertEquals(2, ((AutoChangeImageList) WallpaperListManager.getInstance().getWallpaperList(999999982)).size());
    }

    @Test
    public void editModeSelectsAllAndDeletesTheWholeList() throws Exception {
        currentUse.addData(picture(41, true));
        currentUse.addData(picture(42, true));
        UserCollectActivity page = openCurrentUse();
        // The top bar's right text toggles edit mode: 编辑 becomes 取消 and the batch-select bar
        // appears.
        TextView edit = ((DDTopBar) page.findViewById(R.id.top_bar)).getRightTv();
        tap(edit);
        assertEquals("取消", edit.getText().toString());
        View bar = findFragment(page, AutoChangeListFragment.class).getView().findViewById(R.id.batch_select_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        TextView all = bar.findViewById(R.id.select_all_tv);
        // Select all flips its own label to 取消全选, which is how the test knows both pictures are
        // selected.
        all.performClick();
        assertEquals("取消全选", all.getText().toString());

        // With everything selected, delete asks the whole-list question. Confirming empties the
        // list, leaves edit mode, restores 编辑 and hides the bar.
        bar.findViewById(R.id.delete_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要全部删除吗？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.leftButton).performClick();
        assertEquals(0, currentUse.size());
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void addTileAsksWhereToPickFromAndGoesHomeToTheHotPicturesOrToLocalPictures() throws Exception {
        currentUse.addData(picture(51, true));
        // A running MainActivity lets the add dialog's go-home choice switch its page. The image
        // page is first moved to 套图 so that returning to position 0 can be seen.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        tap(main.findViewById(R.id.category_rl));
        ShadowLooper.idleMainLooper();
        BaseHomeFragment images = (BaseHomeFragment) main.getCurrentPage().getInstance();
        ViewPager imageTabs = images.getView().findViewById(R.id.pager_vp);
        // 套图 sits at pager position 2.
        images.changeTab("套图");
        assertEquals(2, imageTabs.getCurrentItem());
        // Going back home means the image page being current afterwards can only be the dialog's
        // doing.
        tap(main.findViewById(R.id.home_rl));

        UserCollectActivity page = openCurrentUse();
        // With one picture stored, child 1 is the add tile behind it; its pic_add_fl opens
        // SelectCurrentUseDialog.
        tap(list(page).getChildAt(1).findViewById(R.id.pic_add_fl));
        Dialog select = ShadowDialog.getLatestDialog();
        assertTrue(select instanceof SelectCurrentUseDialog);
        assertEquals("选择本地图片", ((TextView) select.findViewById(R.id.go_local_tv)).getText().toString());
        tap(select.findViewById(R.id.go_home_tv));
        assertFalse(select.isShowing());
        // go_home_tv closes the dialog, starts MainActivity and moves the running one to the image
        // page's first tab.
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.getCurrentPage().getInstance() instanceof ImageHomeFragment);
        assertEquals(0, imageTabs.getCurrentItem());   // 最热 (list 20000)

        // A second tap on the tile, choosing go_local_tv this time, opens the local picker
        // instead.
        tap(list(page).getChildAt(1).findViewById(R.id.pic_add_fl));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.go_local_tv));
        assertEquals(LocalDataActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        mainScreen.destroy();
    }

    /**
     * Waits until the latest dialog is of the given type and showing, clicks the view, then drains
     * the main looper so whatever the click posts runs before the next step.
     */
    private static void clickInDialog(Class<? extends Dialog> type, int viewId) {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }
}
