/*
 * Exercises the chat UI against the stub server, with the chat module initialised as the app does
 * it and signed in as account 1001. Setup order matters: the server starts, storage permissions
 * are granted and storage mounted, earlier saved media is cleared, then ChatComponent and its
 * service are initialised before the phone login. Each test opens a circle's group chat through
 * circlesGroup and waits until the history is listed. It then checks rendered rows, taps into
 * viewers, wallpaper setting and share cards, or drives polling and voice recording. Helpers reset
 * the static fast-tap guards, run the main looper and lay the list out at a fixed size.
 */
package com.soldaren.component.chat;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melnodex.componentbase.chat.ChatComponent;
import com.melnodex.componentbase.chat.config.ChatAppConfig;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.utils.ClickUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.component.chat.ui.ChatActivity;
import com.soldaren.stubserver.StubServer;
import com.soldaren.videoplayer.ZVideoView;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EStorageDir;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.moudle.ChatConfig;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.ui.BrowseTestSupport;
import com.soldaren.wallpaper.ui.coin.skin.SkinDetailActivity;
import com.soldaren.wallpaper.ui.community.PostDetailActivity;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.ui.detail.SdkWallpaperManagerShadow;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.dialog.InstallWPPluginDialog;
import com.soldaren.wallpaper.video.dialog.TrySetUpConfirmDialog;
import com.soldaren.wallpaper.video.service.LiveWallpaperService;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.PhotoViewActivity;
import com.tencent.qcloud.tim.uikit.component.VideoViewActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.EnumSet;
import java.util.function.BooleanSupplier;

import org.junit.After;
import android.os.Environment;
import org.robolectric.shadows.ShadowEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat module as the app starts it (ChatComponent.init with the host's ChatConfig), signed in as
 * 小蓝 against the stub server; a circle's group chat is opened as the circle screens open it
 * (RouterManger.circlesGroup).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp", shadows = SdkWallpaperManagerShadow.class)
public class ChatModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startChat() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        // The photo and video viewers save into shared storage, which needs both permissions and a
        // mounted external storage state.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clearSavedMedia();
        // The module is initialised with the host's ChatConfig before service().init(). In this
        // order the later phone login and circlesGroup see a ready chat service.
        ChatComponent.Ins.init(app, new ChatAppConfig.Builder().setChatConfig(new ChatConfig()).build());
        ChatComponent.Ins.service().init();

        String phone = "13800000001";
        AppDepend.Ins.provideDataManager().requestVerifyCode(phone).execute();
        JsonArray codes = server.records("codes");
        // The newest code record is the one requestVerifyCode just created for this phone.
        String code = codes.get(codes.size() - 1).getAsJsonObject().get("code").getAsString();
        boolean[] signedIn = {false};
        WallpaperLoginUtils.getInstance().phoneLogin(code, phone, new WallpaperLoginUtils.OnLoginListener() {
            @Override
            protected void onLoginSuccess() {
                signedIn[0] = true;
            }
        });
        waitFor(() -> signedIn[0]);
    }

    /**
     * Media an earlier test saved stays in the shared storage folders; the viewers start with none.
     */
    private static void clearSavedMedia() {
        for (EStorageDir dir : EnumSet.of(EStorageDir.USER_IMAGE, EStorageDir.USER_VIDEO)) {
            File[] saved = new File(DirManager.getInstance().getStorageDir(dir)).listFiles();
            // listFiles gives null when the folder is missing or unreadable, which counts as
            // nothing to delete.
            for (File file : saved == null ? new File[0] : saved) {
                file.delete();
            }
        }
    }

    @Before
    public void clearTapGuards() throws Exception {
        // lastClickTime is a static field, reached by reflection and set to 0 so the first tap of
        // a test is not taken for a fast repeat.
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        BrowseTestSupport.resetTapGuard();
    }

    @After
    public void stop() {
        ChatComponent.Ins.service().logout();
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    private static void idle() {
        // Runs every task due now on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ChatActivity openCircleChat() throws Exception {
        // Circle 1's server history has three messages.
        return openCircleChat(1, 3);
    }

    /**
     * Keeps the clock moving (the group looper's timers) until done.
     */
    private static void advanceUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds, each with 20 ms of real sleep so background work can finish and 100
        // ms of looper time so timers fire. That adds up to 25 s of looper time before the
        // assertion fails.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A user's tap, a while after the last one: the fast-click guards keep the last tap's time in
     * static fields, while the test clock starts over with each test (so they are cleared before
     * each test too).
     */
    private void tap(View view) throws Exception {
        clearTapGuards();
        // performClick returns true only when a click listener ran, so a tap with nothing attached
        // fails here.
        assertTrue(view.performClick());
        idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The circle's group chat, opened once its server history (items messages) is listed.
     */
    private ChatActivity openCircleChat(int circleId, int items) throws Exception {
        CirclesData circle = AppDepend.Ins.provideDataManager().getCirclesTagDetail(circleId, null).execute().getData();
        Activity circleScreen = Robolectric.buildActivity(Activity.class).setup().get();
        RouterManger.circlesGroup(circleScreen, circle);
        // 登录 IM（服务器给签名）并入群后打开聊天页
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // circlesGroup must have opened the chat screen and not some other screen.
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.chat_message_layout);
        // The adapter has one leading item plus the history, so circle 1 with 3 messages waits for
        // 4.
        waitFor(() -> list.getAdapter().getItemCount() == items + 1);
        // Lets pending binding work finish before the test reads rows.
        idle();
        return activity;
    }

    private static View messageView(Activity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.chat_message_layout);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void groupChatOfACircleShowsItsServerHistory() throws Exception {
        ChatActivity activity = openCircleChat();

        // 服务器的群消息按时间从旧到新排在头部之后，群聊中显示他人的昵称
        assertEquals("今天的晚霞真好看", ((TextView) messageView(activity, 1, R.id.msg_body_tv)).getText().toString());
        assertEquals("小蓝", ((TextView) messageView(activity, 1, R.id.msg_user_name_tv)).getText().toString());
        MessageListAdapter adapter = (MessageListAdapter) ((RecyclerView) activity.findViewById(R.id.chat_message_layout)).getAdapter();
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, adapter.getItem(2).getMsgType());
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO, adapter.getItem(3).getMsgType());
    }

    @Test
    public void sentTextJoinsTheListAndTheGroup() throws Exception {
        ChatActivity activity = openCircleChat();

        ((EditText) activity.findViewById(R.id.chat_message_input_et)).setText("大家好");
        activity.findViewById(R.id.chat_send_tv).performClick();
        idle();

        MessageListAdapter adapter = (MessageListAdapter) ((RecyclerView) activity.findViewById(R.id.chat_message_layout)).getAdapter();
        // The sent text becomes position 4, after the leading item and three history messages.
        assertEquals(5, adapter.getItemCount());
        assertEquals("大家好", adapter.getItem(4).getExtra());
        // 打开群聊时已在 IM 中入群，所以发送成功
        assertEquals(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC, adapter.getItem(4).getStatus());
        assertEquals("大家好", ((TextView) messageView(activity, 4, R.id.msg_body_tv)).getText().toString());
    }

    private static void clickInDialog(Class<? extends Dialog> type, int viewId) throws InterruptedException {
        // Waiting for the type as well as the showing state keeps this from clicking a dialog that
        // an earlier step left as the latest one.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        idle();
    }

    @Test
    public void sharedWallpaperIsSetFromItsMessage() throws Exception {
        ChatActivity activity = openCircleChat();

        // The image message at position 2 carries the set-wallpaper button.
        messageView(activity, 2, R.id.set_wallpaper_tv).performClick();
        clickInDialog(DDAlertDialog.class, com.soldaren.common.R.id.rightButton);

        // 原图从消息的地址下载后交给宿主设置壁纸：没有壁纸插件时确认两次，由应用的动态壁纸显示这张图片
        clickInDialog(InstallWPPluginDialog.class, com.soldaren.wallpaper.R.id.try_set_up_tv);
        clickInDialog(TrySetUpConfirmDialog.class, com.soldaren.wallpaper.R.id.try_set_up_tv);
        // After both confirmations the wallpaper is offered through the live-wallpaper chooser
        // intent, aimed at the app's LiveWallpaperService.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, LiveWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        String wallpaper = CurrentLiveWallpaperParamsData.getInstance().getPath();
        assertTrue(FileUtils.fileExists(wallpaper));
        // The file the live wallpaper shows must match the stub server's green.png in size; only
        // lengths are compared.
        assertEquals(new File("stubs/server/data/files/img/green.png").length(), new File(wallpaper).length());
    }

    @Test
    public void photoAndVideoViewersOpenFromMessages() throws Exception {
        ChatActivity activity = openCircleChat();

        messageView(activity, 2, R.id.content_image_iv).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        // The viewer receives the image's server address, ending in the stub's green.png path.
        assertTrue(photo.getStringExtra("image_data").endsWith("/files/img/green.png"));
        PhotoViewActivity photoView = Robolectric.buildActivity(PhotoViewActivity.class, photo).setup().get();
        assertEquals(View.VISIBLE, photoView.findViewById(R.id.down_original).getVisibility());
        // 下载图标把原图存进相册目录，原图随之显示
        tap(photoView.findViewById(R.id.down_original));
        assertSavedAs(new File("stubs/server/data/files/img/green.png"));
        // After saving, the original-image button shows its completed label.
        assertEquals("已完成", text(photoView.findViewById(R.id.view_original_btn)));

        messageView(activity, 3, R.id.content_image_iv).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        VideoViewActivity videoView = Robolectric.buildActivity(VideoViewActivity.class, video).setup().get();
        idle();
        ZVideoView player = videoView.findViewById(R.id.video_play_view);
        // A controller means the player was set up for the message's video.
        assertNotNull(player.getController());
        ShadowToast.reset();   // the photo's toast is not the video's
        // Clearing the guards inside tap lets this tap follow the photo's tap without being
        // dropped as too fast.
        tap(videoView.findViewById(R.id.down_original));
        assertSavedAs(new File("stubs/server/data/files/video/6.mp4"));
    }

    private static void assertSavedAs(File original) throws InterruptedException {
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到"));
        // The rest of the toast after its prefix is the saved file's path.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("已保存到".length()));
        assertEquals(original.length(), saved.length());
    }

    @Test
    public void membersBadgesAndCardComeFromTheirFaceUrl() throws Exception {
        // 小红的头像框文件名带 %
        JsonArray msgs = server.records("group_msgs");
        // Records index 1 is the second history message, shown at adapter position 2. It is edited
        // and saved before the chat opens, so the listed history already carries the avatar file
        // name with a percent sign.
        msgs.get(1).getAsJsonObject().getAsJsonObject("FromUser").addProperty("head", "100%.png");
        server.save("group_msgs", msgs);
        ChatActivity activity = openCircleChat();

        // 服务器消息的 VIP 与等级随头像 URL 的 dd_data 带到条目上
        assertEquals(View.GONE, messageView(activity, 1, R.id.msg_user_vip_tv).getVisibility());
        // Position 1's sender has level 3 and no VIP badge, while position 2's sender has VIP and
        // level 5.
        assertEquals("Lv.3", text(messageView(activity, 1, R.id.msg_user_level_tv)));
        assertEquals(View.VISIBLE, messageView(activity, 2, R.id.msg_user_vip_tv).getVisibility());
        assertEquals("Lv.5", text(messageView(activity, 2, R.id.msg_user_level_tv)));

        // 点他人头像：由 IM ID 还原出的 suid 取回该用户的资料卡
        tap(messageView(activity, 2, R.id.left_user_icon_iv));
        // Tapping the avatar shows the profile card as the latest popup window.
        View card = shadowOf(app).getLatestPopupWindow().getContentView();
        TextView name = card.findViewById(com.soldaren.wallpaper.R.id.user_name_tv);
        // The name fills in once the card's profile request returns.
        waitFor(() -> "小红".equals(name.getText().toString()));
    }

    @Test
    public void newGroupMessagesArriveByPolling() throws Exception {
        ChatActivity activity = openCircleChat();
        JsonArray msgs = server.records("group_msgs");
        // A deep copy of the first message, so editing the new one leaves the stored original as
        // it was.
        JsonObject next = msgs.get(0).getAsJsonObject().deepCopy();
        next.addProperty("MsgSeq", 4);
        // MsgSeq 4 is newer than the three listed messages, and a changed Random keeps the copy
        // distinct from its source.
        next.addProperty("Random", 14);
        next.getAsJsonArray("MsgBody").get(0).getAsJsonObject().getAsJsonObject("MsgContent").addProperty("Text", "晚上好");
        msgs.add(next);
        server.save("group_msgs", msgs);

        // 首次加载 3 秒后取比最新 seq 更新的消息，再逐条加入列表
        RecyclerView list = activity.findViewById(R.id.chat_message_layout);
        // The poll is timer driven, so advanceUntil moves the looper clock; idle alone would never
        // reach it.
        advanceUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("晚上好", ((MessageListAdapter) list.getAdapter()).getItem(4).getExtra());
    }

    @Test
    public void shareCardsOpenWhatTheyShare() throws Exception {
        // Circle 3 has four share messages: a wallpaper at 1, a post at 2, a circle invitation at
        // 3 and a goods card at 4.
        ChatActivity activity = openCircleChat(3, 4);

        assertEquals("今天的海边", text(messageView(activity, 2, R.id.post_desc_tv)));
        assertEquals("邀请你加入圈子", text(messageView(activity, 3, R.id.group_name_tv)));
        assertEquals("粉色主题", text(messageView(activity, 4, R.id.goods_name_tv)));

        tap(messageView(activity, 1, R.id.content_image_iv));
        // The wallpaper, post and goods cards start their detail screens from the chat activity,
        // so each is read from the chat's shadow.
        assertEquals(WpDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(messageView(activity, 2, R.id.share_msg_content_ll));
        assertEquals(PostDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(messageView(activity, 4, R.id.share_msg_content_rl));
        assertEquals(SkinDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // 圈子邀请：入群后打开该圈子的群聊
        tap(messageView(activity, 3, R.id.share_msg_content_rl));
        // The invitation joins the group first and then starts the group chat through the
        // application context, so that intent is awaited on the application's shadow.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ChatInfo group = (ChatInfo) shadowOf(app).getNextStartedActivity().getSerializableExtra("chatInfo");
        assertEquals("@TGS#circle1", group.getId());
    }

    @Test
    public void holdToTalkSendsAVoiceMessage() throws Exception {
        ChatActivity activity = openCircleChat();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Switches the input to the hold-to-talk button.
        tap(activity.findViewById(R.id.chat_voice_switch_tv));
        View button = activity.findViewById(R.id.audio_btn);
        MessageListAdapter adapter = (MessageListAdapter) ((RecyclerView) activity.findViewById(R.id.chat_message_layout)).getAdapter();

        // 按下不足 1 秒：提示太短，不发送
        press(button, MotionEvent.ACTION_DOWN, 0, 300);
        press(button, MotionEvent.ACTION_UP, 0, 0);
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());
        // 上滑超过 100 像素后松手：取消
        press(button, MotionEvent.ACTION_DOWN, 0, 1500);
        // dy of -150 moves the finger 150 pixels up, to height 50, past the 100-pixel cancel
        // distance.
        press(button, MotionEvent.ACTION_MOVE, -150, 0);
        press(button, MotionEvent.ACTION_UP, -150, 0);
        // Both attempts sent nothing: still the leading item and three history messages.
        assertEquals(4, adapter.getItemCount());

        press(button, MotionEvent.ACTION_DOWN, 0, 2000);
        press(button, MotionEvent.ACTION_UP, 0, 0);
        idle();
        assertEquals(5, adapter.getItemCount());
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, adapter.getItem(4).getMsgType());
        // A 2000 ms hold gives a voice message labelled 2 seconds.
        assertEquals("2''", text(messageView(activity, 4, R.id.audio_time_tv)));
    }

    /**
     * A touch at height 200 + dy on the button, then the finger stays for holdMillis: the clock
     * moves without running the main looper, where the wave animation repeats without end.
     */
    private static void press(View button, int action, float dy, long holdMillis) {
        // x is fixed at 40. Each event uses the current uptime, so the hold between DOWN and UP is
        // what SystemClock.sleep added.
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 40, 200 + dy, 0));
        SystemClock.sleep(holdMillis);
    }
}
