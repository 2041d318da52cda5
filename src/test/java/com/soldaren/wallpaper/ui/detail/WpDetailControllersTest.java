/*
 * Exercises the detail screen's bars, each test against its own StubServer: the album title and
 * back button, the share sheet and its targets, a signed-out praise the server refuses, the admin
 * long press that adds a picture to a list, a post picture's circle and topic tags, and upload of
 * a locally made video. Most tests open the screen through open, which fetches a list, starts
 * WpDetailActivity from a host activity and builds it from the recorded intent. Before each test
 * the server, the tap guard and the praise records in CommonPraiseAndDissClickListener's static
 * map are reset. After each test the user is logged out and the server stopped, so a sign-in does
 * not carry into the next test.
 */
package com.soldaren.wallpaper.ui.detail;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnodex.componentbase.chat.ChatComponent;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EStorageDir;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener.RES;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener.TYPE;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.ui.BrowseTestSupport;
import com.soldaren.wallpaper.ui.community.PostDetailActivity;
import com.soldaren.wallpaper.ui.share.ImShareDialog;
import com.soldaren.wallpaper.ui.topic.TopicDetailActivity;
import com.soldaren.wallpaper.ui.upload.UploadEntranceActivity;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The detail page's bars: title, share, admin, upload of a local item, and the circle tag. */
@RunWith(RobolectricTestRunner.class)
public class WpDetailControllersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // HttpRequest must point at this test's server before any list is fetched.
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        WallpaperListManager.getInstance().onDestroy();
        BrowseTestSupport.resetTapGuard();
        // the praises held in memory outlive the earlier tests' stores, and an earlier test's praise
        // whose refusal had not come back when it ended stays counted there
        Field records = CommonPraiseAndDissClickListener.class.getDeclaredField("records");
        records.setAccessible(true);
        ((Map<?, ?>) records.get(null)).clear();
    }

    @After
    public void stopServer() {
        // Logging out here keeps a sign-in from the admin, circle or upload tests from reaching
        // the signed-out checks of the next test, such as the praise and the non-admin long press.
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    /** The detail page opened from the list with this id on the item at position, as the list screens open it. */
    private static WpDetailActivity open(int listId, int position, int size) {
        MelnodexList<?> list = WallpaperListManager.getInstance().getWallpaperList(listId);
        list.retrieveData();
        // retrieveData loads asynchronously, so waiting for size items makes sure position is in
        // range when the page opens.
        waitFor(() -> list.getListSize() >= size);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Ids above 800000000 take the album path and get a description string that the album test
        // reads back from desc_tv; other lists get null.
        WpDetailActivity.start(host, listId, position, listId > 800000000 ? "海边三连拍" : null);
        WpDetailActivity detail = Robolectric.buildActivity(WpDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return detail;
    }

    /**
     * Reads a TextView's text by id; it throws ClassCastException if the id names a view of
     * another type.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The share sheet's target with this title, once the sheet has been laid out. */
    private View shareTarget(String title) {
        // The share sheet is a popup window, so its targets are found through the app's latest
        // popup rather than the activity's views. Its RecyclerView lays out asynchronously, and
        // the wait for exactly three children matches the three targets a picture with a server id
        // shows.
        RecyclerView targets = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.media_rv);
        waitFor(() -> targets.getChildCount() == 3);
        // Each child is matched by its title_tv text; a title with no match fails the test with an
        // AssertionError.
        for (int i = 0; i < targets.getChildCount(); i++) {
            View item = targets.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.title_tv)).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no share target " + title);
    }

    @Test
    public void albumPageTitleCountsItsPlaceAndBackCloses() {
        // Album 800000001 is opened at position 1 of 3, so the title appends the 1-based place and
        // the count: position 1 shows the name followed by (2/3).
        WpDetailActivity detail = open(800000001, 1, 3);
        String name = ((BaseData) WallpaperListManager.getInstance().getWallpaperList(800000001).getListData(1)).getName();
        assertEquals(name + "(2/3)", text(detail, R.id.title_tv));
        assertEquals("海边三连拍", text(detail, R.id.desc_tv));

        // tap goes through BrowseTestSupport's throttle, whose guard was reset in setup, and the
        // back button finishes the activity.
        tap(detail.findViewById(R.id.back_ib));
        assertTrue(detail.isFinishing());
    }

    /** Category 2 lists video 7, then pictures 4 and 3. */
    @Test
    public void shareSendsTheLinkToQQOnceItIsInstalled() {
        // Position 1 of category 2 is picture 4, whose id appears in the share link checked at the
        // end.
        WpDetailActivity detail = open(2, 1, 2);
        View share = detail.findViewById(R.id.share_iv);
        // 非管理员长按分享没有作用
        assertFalse(share.performLongClick());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // 有服务器 id 的图片：站内分享、QQ空间、QQ好友
        tap(share);
        // The first two lookups only check that those targets exist. Tapping the third while its
        // package is not installed shows a toast instead of sending.
        shareTarget("站内分享");
        shareTarget("QQ空间");
        tap(shareTarget("QQ好友"));
        assertEquals("分享失败，请先安装QQ", ShadowToast.getTextOfLatestToast());

        // Registering a package under that name lets the same target send. The sheet is opened
        // again before its target is tapped.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        tap(share);
        tap(shareTarget("QQ好友"));
        // The ACTION_SEND intent is aimed at that package, and its text carries the share link
        // with the picture's id, 4.
        Intent sent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("/wpshare/index.php?ddpid=4"));
    }

    /** Signed out, a praise counts on the right bar at once and is taken back when the server refuses it, as in the lists. */
    @Test
    public void praiseWhileSignedOutIsTakenBack() {
        WpDetailActivity detail = open(2, 1, 2);
        View praise = detail.findViewById(R.id.praise_view);
        TextView count = praise.findViewById(R.id.desc_tv);
        String before = count.getText().toString();
        tap(praise);
        // Checked right after the tap, before the server's refusal arrives: the praise is already
        // recorded locally.
        assertTrue(CommonPraiseAndDissClickListener.hasPraiseAndDiss(TYPE.PRAISE, RES.PIC, 4));
        // These waits poll until the refusal has removed the record, the view is unselected and
        // the count text equals the value read before the tap.
        waitFor(() -> !CommonPraiseAndDissClickListener.hasPraiseAndDiss(TYPE.PRAISE, RES.PIC, 4));
        waitFor(() -> !praise.isSelected() && before.equals(count.getText().toString()));
    }

    @Test
    public void adminAddsThePictureToAListAndSharesItInTheApp() throws Exception {
        // The account signed in here is the one the test treats as admin, which makes the long
        // press on share do something.
        login(server, "13800000003");
        WpDetailActivity detail = open(2, 1, 2);
        View share = detail.findViewById(R.id.share_iv);

        // The long press now returns true and shows an AlertDialog whose view is an EditText for
        // the target list id.
        assertTrue(share.performLongClick());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("12");
        // Pressing the positive button with 12 entered asks the server to add the picture to list
        // 12, and the toast text shows that the answer came back.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已加入列表".equals(ShadowToast.getTextOfLatestToast()));
        // list 12 (no category's) now holds the picture
        MelnodexList list = WallpaperListManager.getInstance().getWallpaperList(12);
        list.retrieveData();
        waitFor(() -> list.getListSize() == 1);
        assertEquals(4, ((BaseData) list.getListData(0)).getDataid());

        // Sharing inside the app adds ImShareDialog as a fragment on the detail activity, which
        // findFragment finds once it is attached.
        tap(share);
        tap(shareTarget("站内分享"));
        waitFor(() -> BrowseTestSupport.findFragment(detail, ImShareDialog.class) != null);
    }

    /** 小蓝's own original picture (so not locked for her) in the 风景摄影 circle, opened from her post. */
    @Test
    public void circleTagOfAPostPictureOpensTheCircleChat() throws Exception {
        // The chat service is initialised before anything else, and the finally block logs it out
        // even if an assertion fails.
        ChatComponent.Ins.service().init();   // what the app does once the privacy terms are accepted
        try {
            login(server, "13800000001");
            // The post is fetched synchronously with execute, then the post page is started and
            // built from the recorded intent, in the same way open builds the detail page.
            PostData post = AppDepend.Ins.provideDataManager().getPostResDetail("1").execute().getData();
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            PostDetailActivity.start(from, post, 0, CommentList.COMMENT_TYPE.POST);
            PostDetailActivity postPage = Robolectric.buildActivity(PostDetailActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            // The post page fills in its images after loading, so the test waits for the first
            // image view to exist before tapping it.
            waitFor(() -> postPage.findViewById(R.id.img1_iv) != null);
            // Tapping the image starts WpDetailActivity for that picture, built here from the post
            // page's recorded intent.
            tap(postPage.findViewById(R.id.img1_iv));
            WpDetailActivity detail = Robolectric.buildActivity(WpDetailActivity.class,
                    shadowOf(postPage).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals("海 蓝天", text(detail, R.id.title_tv));
            assertTrue(detail.findViewById(R.id.circles_content_ll).isShown());
            assertEquals("风景摄影", text(detail, R.id.circles_tag_tv));
            assertEquals("2人", text(detail, R.id.circles_num_tv));
            // the picture's topic shows its slogan and opens the topic
            assertTrue(detail.findViewById(R.id.goods_ll).isShown());
            assertEquals("夏日风景专题", text(detail, R.id.goods_name_tv));
            // The topic row starts TopicDetailActivity from the detail activity itself, so the
            // intent is read from the detail's shadow.
            tap(detail.findViewById(R.id.goods_ll));
            Intent topic = shadowOf(detail).getNextStartedActivity();
            assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());

            // The circle chat is started through the application rather than the detail activity,
            // so both the wait and the lookup use the app's shadow, and the chatInfo extra carries
            // the group id.
            tap(detail.findViewById(R.id.circles_content_ll));
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            ChatInfo group = (ChatInfo) shadowOf(app).getNextStartedActivity().getSerializableExtra("chatInfo");
            assertEquals("@TGS#circle1", group.getId());
        } finally {
            ChatComponent.Ins.service().logout();
        }
    }

    @Test
    public void madeVideoIsUploadedAfterLogin() throws Exception {
        // Storage is mounted before DirManager resolves the directory that the made video is
        // copied into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(DirManager.getInstance().getStorageDir(EStorageDir.USER_SLIDE));
        dir.mkdirs();
        File made = new File(dir, "made.mp4");
        // A copy of a server video becomes the only local item in the user-made list. Files.copy
        // fails if made.mp4 already exists, so the finally block deletes it, which lets a later
        // run copy it again.
        Files.copy(Paths.get("stubs/server/data/files/video/6.mp4"), made.toPath());
        try {
            // size 1 makes open wait until the local file is listed before the page starts.
            WpDetailActivity detail = open(WallpaperListManager.LID_USER_MADE_LIST, 0, 1);
            // 本地视频：没有作者、点赞和下载，只能上传
            assertEquals(View.GONE, detail.findViewById(R.id.right_ll).getVisibility());
            View upload = detail.findViewById(R.id.upload_iv);
            assertEquals(View.VISIBLE, upload.getVisibility());

            // Signed out, the upload tap leads to UserLoginActivity. After login the same tap
            // starts UploadEntranceActivity for a result with request code 3075.
            tap(upload);
            assertEquals(UserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            login(server, "13800000001");
            tap(upload);
            ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
            assertEquals(UploadEntranceActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(3075, started.requestCode);
        } finally {
            made.delete();
        }
    }
}
