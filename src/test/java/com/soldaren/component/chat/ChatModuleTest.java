package com.soldaren.component.chat;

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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.melnodex.componentbase.chat.ChatComponent;
import com.melnodex.componentbase.chat.config.ChatAppConfig;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.component.chat.ui.ChatActivity;
import com.soldaren.stubserver.StubServer;
import com.soldaren.videoplayer.ZVideoView;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.moudle.ChatConfig;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.CirclesData;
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
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;

import java.io.File;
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
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatComponent.Ins.init(app, new ChatAppConfig.Builder().setChatConfig(new ChatConfig()).build());
        ChatComponent.Ins.service().init();

        String phone = "13800000001";
        AppDepend.Ins.provideDataManager().requestVerifyCode(phone).execute();
        JsonArray codes = server.records("codes");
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

    @After
    public void stop() {
        ChatComponent.Ins.service().logout();
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Work on the network and download threads reports back on the main thread.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ChatActivity openCircleChat() throws Exception {
        CirclesData circle = AppDepend.Ins.provideDataManager().getCirclesTagDetail(1, null).execute().getData();
        Activity circleScreen = Robolectric.buildActivity(Activity.class).setup().get();
        RouterManger.circlesGroup(circleScreen, circle);
        // 登录 IM（服务器给签名）并入群后打开聊天页
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.chat_message_layout);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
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
        assertEquals(5, adapter.getItemCount());
        assertEquals("大家好", adapter.getItem(4).getExtra());
        // 打开群聊时已在 IM 中入群，所以发送成功
        assertEquals(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC, adapter.getItem(4).getStatus());
        assertEquals("大家好", ((TextView) messageView(activity, 4, R.id.msg_body_tv)).getText().toString());
    }

    private static void clickInDialog(Class<? extends Dialog> type, int viewId) throws InterruptedException {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        idle();
    }

    @Test
    public void sharedWallpaperIsSetFromItsMessage() throws Exception {
        ChatActivity activity = openCircleChat();

        messageView(activity, 2, R.id.set_wallpaper_tv).performClick();
        clickInDialog(DDAlertDialog.class, com.soldaren.common.R.id.rightButton);

        // 原图从消息的地址下载后交给宿主设置壁纸：没有壁纸插件时确认两次，由应用的动态壁纸显示这张图片
        clickInDialog(InstallWPPluginDialog.class, com.soldaren.wallpaper.R.id.try_set_up_tv);
        clickInDialog(TrySetUpConfirmDialog.class, com.soldaren.wallpaper.R.id.try_set_up_tv);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, LiveWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        String wallpaper = CurrentLiveWallpaperParamsData.getInstance().getPath();
        assertTrue(FileUtils.fileExists(wallpaper));
        assertEquals(new File("stubs/server/data/files/img/green.png").length(), new File(wallpaper).length());
    }

    @Test
    public void photoAndVideoViewersOpenFromMessages() throws Exception {
        ChatActivity activity = openCircleChat();

        messageView(activity, 2, R.id.content_image_iv).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("image_data").endsWith("/files/img/green.png"));
        PhotoViewActivity photoView = Robolectric.buildActivity(PhotoViewActivity.class, photo).setup().get();
        assertEquals(View.VISIBLE, photoView.findViewById(R.id.down_original).getVisibility());

        messageView(activity, 3, R.id.content_image_iv).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        VideoViewActivity videoView = Robolectric.buildActivity(VideoViewActivity.class, video).setup().get();
        idle();
        ZVideoView player = videoView.findViewById(R.id.video_play_view);
        assertNotNull(player.getController());
    }
}
