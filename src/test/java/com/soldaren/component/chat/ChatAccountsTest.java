/*
 * Runs end-to-end chats between stub server accounts on one Robolectric device, with each account
 * signed in one after another. Each test starts its own stub server and points HttpRequest at it.
 * signIn logs out, fetches the newest verification code from the server's "codes" records, logs in
 * by phone and then into the IM, blocking on each callback. Chats are opened through the app's own
 * entry points, chatC2C and circlesGroup. started then builds the ChatActivity from the intent the
 * application context received. Assertions read the message adapter and the laid-out rows, and
 * stop clears the main screen, the sign-in and the server so nothing carries into the next test.
 */
package com.soldaren.component.chat;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.melnodex.componentbase.chat.ChatComponent;
import com.melnodex.componentbase.chat.TIMUtils;
import com.melnodex.componentbase.chat.config.IChatCheckListener;
import com.melnodex.componentbase.chat.service.IGroupMemberInfoCallBack;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.component.chat.ui.BlackListActivity;
import com.soldaren.component.chat.ui.ChatActivity;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.manager.ChatHelper;
import com.soldaren.wallpaper.manager.MessageManager;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.test.ChatManagerActivity;
import com.soldaren.wallpaper.ui.SplashActivity;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;

import org.json.JSONArray;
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

/**
 * Chat between accounts of the stub server (小蓝 1001, 管理员 1003), each signed in by phone code
 * and into the IM as the app does it, one after the other on this device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ChatAccountsTest {
    /**
     * Phone numbers the stub server knows. The tests chat with them as suid 1001 and 1003, the ids
     * chatWith and getTimId are given.
     */
    private static final String BLUE = "13800000001";
    private static final String ADMIN = "13800000003";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Only the unread-dot test sets this, so stop must handle null.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test, so records such as "codes" and "group_msgs" start from the
        // server's own data each time.
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
    }

    @After
    public void stop() {
        // leaves no running main screen (MainActivity.getInstance()) to the next test
        if (main != null) {
            main.destroy();
        }
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    /** Signs the earlier account out, this phone's account in, and it into the IM (the server gives the signature). */
    private void signIn(String phone) throws Exception {
        // Logging out first is what lets a test call signIn twice and end up as the second account
        // in both the app and the IM.
        WallpaperLoginUtils.getInstance().logout();
        AppDepend.Ins.provideDataManager().requestVerifyCode(phone).execute();
        // requestVerifyCode ran synchronously through execute, so the last record is the code just
        // issued for this phone.
        JsonArray codes = server.records("codes");
        // Index 0 is set by the phone login and index 1 by the IM login; an array is used because
        // the anonymous listeners can only write into an effectively final variable.
        boolean[] done = {false, false};
        WallpaperLoginUtils.getInstance().phoneLogin(codes.get(codes.size() - 1).getAsJsonObject().get("code").getAsString(),
                phone, new WallpaperLoginUtils.OnLoginListener() {
                    @Override
                    protected void onLoginSuccess() {
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
        // The IM login starts only after done[0], since the server signs the IM login for the
        // account now signed in.
        ChatHelper.getInstance().loginIM(new IChatCheckListener() {
            @Override
            public void work() {
                done[1] = true;
            }

            // A failed IM login leaves done[1] false, so the wait below never sees it become true.
            @Override
            public void error(String error) {
            }
        });
        waitFor(() -> done[1]);
    }

    private ChatActivity started() {
        // The chat helpers start ChatActivity through the application context, so the intent is
        // peeked on the application's shadow. getNextStartedActivity then consumes it, which makes
        // the next call wait for a new start.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The one-to-one chat with that account, opened as a profile's chat button opens it. */
    private ChatActivity chatWith(int suid) {
        // A throwaway resumed Activity serves as the context that chatC2C needs.
        ChatHelper.getInstance().chatC2C(Robolectric.buildActivity(Activity.class).setup().get(), suid, "", "");
        return started();
    }

    /** Circle 1's group chat, opened as the circle screens open it, once its history is listed. */
    private ChatActivity circleChat() throws Exception {
        // Circle 1's details come synchronously from the stub server and are passed to
        // circlesGroup as the circle screens pass them.
        RouterManger.circlesGroup(Robolectric.buildActivity(Activity.class).setup().get(),
                AppDepend.Ins.provideDataManager().getCirclesTagDetail(1, null).execute().getData());
        ChatActivity chat = started();
        // The adapter holds one leading item before the messages, so a count above 1 means at
        // least one history message is listed.
        waitFor(() -> adapter(chat).getItemCount() > 1);
        return chat;
    }

    private static MessageListAdapter adapter(Activity chat) {
        return (MessageListAdapter) ((RecyclerView) chat.findViewById(R.id.chat_message_layout)).getAdapter();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_message_input_et)).setText(text);
        chat.findViewById(R.id.chat_send_tv).performClick();
        waitFor(() -> true);
    }

    private static View messageView(Activity chat, int position, int id) {
        RecyclerView list = chat.findViewById(R.id.chat_message_layout);
        // Measuring and laying out at 1080 by 6000 pixels binds a view holder for every row.
        // Without that, findViewHolderForAdapterPosition returns null for rows that were never
        // laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * The sender writes three messages, so the receiver has unread messages and the mine-tab dot
     * shows; opening that chat reads them and hides the dot.
     */
    @Test
    public void unreadChatsShowTheMineDotUntilRead() throws Exception {
        // 从启动图标进入，同意隐私协议后到主页
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The privacy dialog appears on first launch, and agreeing is what lets the splash screen
        // start the main screen.
        ShadowDialog.getLatestDialog().findViewById(com.soldaren.commonres.R.id.privacy_agree_tv).performClick();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // The dot view is taken once and checked after both sign-ins, so this one main screen must
        // update it in place.
        View dot = main.get().findViewById(com.soldaren.wallpaper.R.id.mycenter_dot_view);

        signIn(BLUE);
        ChatActivity chat = chatWith(1003);
        for (String text : new String[]{"在吗", "看看这张", "好看吗"}) {
            send(chat, text);
        }
        signIn(ADMIN);
        assertTrue(MessageManager.getInstance().hasUnreadIMNewMessage());
        assertEquals(View.VISIBLE, dot.getVisibility());

        // Opening the chat with 1001 as 1003 marks its messages read.
        chatWith(1001);
        waitFor(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void theNextSignInIsTheNewAccountInTheIM() throws Exception {
        signIn(BLUE);
        signIn(ADMIN);
        // The IM's logged-in user must follow the second signIn, not stay as the first account.
        assertEquals(TIMUtils.getTimId(1003), V2TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void receivedMessagesSitOnTheLeft() throws Exception {
        signIn(BLUE);
        send(chatWith(1003), "你好");
        signIn(ADMIN);
        ChatActivity chat = chatWith(1001);
        waitFor(() -> adapter(chat).getItemCount() > 1);
        // The newest message is the last adapter position.
        int last = adapter(chat).getItemCount() - 1;
        assertEquals("你好", adapter(chat).getItem(last).getExtra());
        // A received message shows the left avatar and hides the right one; the next test checks
        // the same pair for a group message.
        assertEquals(View.VISIBLE, messageView(chat, last, R.id.left_user_icon_iv).getVisibility());
        assertEquals(View.GONE, messageView(chat, last, R.id.right_user_icon_iv).getVisibility());
    }

    @Test
    public void titlesAndBlacklistShowNames() throws Exception {
        signIn(ADMIN);
        signIn(BLUE);
        ChatActivity chat = chatWith(1003);
        // The title shows the peer's name rather than its id.
        assertEquals("管理员", ((TextView) chat.findViewById(R.id.title_center_tv)).getText().toString());

        ChatComponent.Ins.service().blackHandle(TIMUtils.getTimId(1003), true);
        ChatComponent.Ins.service().openBlackManager(chat);
        // openBlackManager starts the screen from the chat activity, so the intent is taken from
        // the chat's shadow and not the application's.
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        waitFor(() -> "管理员".equals(blackNames(black)));
    }

    private static String blackNames(Activity black) {
        // The blacklist list is found by position as the last child of the content root's first
        // child, not by id.
        ViewGroup root = (ViewGroup) ((ViewGroup) black.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(root.getChildCount() - 1);
        // Gives null unless exactly one entry is listed, so the wait keeps polling until the
        // blacklist has loaded a single name.
        return list.getCount() == 1 ? String.valueOf(list.getItemAtPosition(0)) : null;
    }

    @Test
    public void aMembersGroupMessageIsListedForTheOthers() throws Exception {
        // 1003 sends into circle 1 and 1001 then opens the same group, where the message must be
        // last and carry the sender's name on the left.
        signIn(ADMIN);
        send(circleChat(), "大家好");
        signIn(BLUE);
        ChatActivity chat = circleChat();
        MessageListAdapter list = adapter(chat);
        int last = list.getItemCount() - 1;
        assertEquals("大家好", list.getItem(last).getExtra());
        assertEquals("管理员", ((TextView) messageView(chat, last, R.id.msg_user_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, messageView(chat, last, R.id.left_user_icon_iv).getVisibility());
    }

    /** The member's role in circle 1's group, as the member card asks the chat module for it. */
    private static int role(int suid) {
        int[] role = {0};
        // "@TGS#circle1" is circle 1's group, the id the invitation test in ChatModuleTest expects
        // for circle 1.
        ChatComponent.Ins.service().getGroupMembersInfo("@TGS#circle1", TIMUtils.getTimId(suid), new IGroupMemberInfoCallBack() {
            @Override
            public void onSuccess(int type, long muteTime) {
                role[0] = type;
            }

            @Override
            public void onError(int code, String errMsg) {
            }
        });
        // role starts at 0 and onError leaves it there, so the wait ends only on a successful
        // lookup.
        waitFor(() -> role[0] != 0);
        return role[0];
    }

    @Test
    public void chatManagerScreenSetsAndCancelsManagersAndMutesForGood() throws Exception {
        // a new account of its own, as the mute lasts in the IM
        signIn("13800000077");
        // The new account's suid is read while it is signed in, because the manager screen is
        // later filled in as 1003.
        int member = WallpaperLoginUtils.getInstance().getUserId();
        // Opening the circle chat joins this account to the group in the IM, which makes it a
        // member the manager actions can reach.
        circleChat();
        signIn(ADMIN);
        ChatManagerActivity manager = Robolectric.buildActivity(ChatManagerActivity.class).setup().get();
        ((EditText) manager.findViewById(com.soldaren.wallpaper.R.id.user_id_edt)).setText(String.valueOf(member));
        // Request code 1000 with the key_select_circles_data extra hands the manager screen circle
        // 1 as its chosen circle.
        manager.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("key_select_circles_data",
                AppDepend.Ins.provideDataManager().getCirclesTagDetail(1, null).execute().getData()));

        manager.findViewById(com.soldaren.wallpaper.R.id.set_manager_btn).performClick();
        // Per the role lookup, setting a manager moves the member to 300 and cancelling moves it
        // back to 200.
        waitFor(() -> role(member) == 300);
        manager.findViewById(com.soldaren.wallpaper.R.id.cancel_manager_btn).performClick();
        waitFor(() -> role(member) == 200);
        manager.findViewById(com.soldaren.wallpaper.R.id.forever_mute_btn).performClick();
        waitFor(() -> true);

        signIn("13800000077");
        ChatActivity chat = circleChat();
        send(chat, "还能说话吗");
        MessageListAdapter list = adapter(chat);
        // Muted for good, the member's new message stays in the list with the send-failed status.
        assertEquals(V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL, list.getItem(list.getItemCount() - 1).getStatus());
    }

    @Test
    public void aRecalledGroupMessageIsGone() throws Exception {
        signIn(BLUE);
        // The count is taken with 1001 signed in, before the message with MsgSeq 1 is recalled on
        // the server.
        int before = adapter(circleChat()).getItemCount();
        App.getConfig().config().groupMsgRecall("@TGS#circle1", new JSONArray("[{\"MsgSeq\": 1}]")).execute();

        MessageListAdapter list = adapter(circleChat());
        assertEquals(before - 1, list.getItemCount());
        // Position 1, the first history row, must no longer hold the text of circle 1's first
        // history message.
        assertTrue(!"今天的晚霞真好看".equals(list.getItem(1).getExtra()));
    }
}
