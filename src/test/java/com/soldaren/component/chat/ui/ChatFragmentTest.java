/*
 * Drives the chat screen under Robolectric against a stub server, starting each chat through the
 * app's own entry points (a one-to-one chat, or a circle's group) and tapping its real views.
 * Results are checked in the stub server's records, in toasts, or in the IM SDK's group state.
 * Each test signs in during signIn, and nextChat turns the intent an entry point started into a
 * built ChatActivity. circleChatAvatar and redsCardAs build on nextChat for the group tests. Tests
 * that change 小蓝's group role end by setting it back to a plain member, and the mute test also
 * lifts the mute.
 */
package com.soldaren.component.chat.ui;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnodex.componentbase.chat.ChatComponent;
import com.melnodex.componentbase.chat.TIMUtils;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.utils.ClickUtils;
import com.soldaren.component.chat.BlackManager;
import com.soldaren.stubserver.StubServer;
import com.tencent.qcloud.tim.uikit.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.manager.ChatHelper;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.popup.ChatMutePopupWindow;
import com.soldaren.wallpaper.view.popup.ChatUserPopupWindow;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat page's own actions through the host's ChatConfig (the Application registers it), signed in
 * as 小蓝: the one-to-one chat's report and blacklist popup, and a group member's card and mention.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    /**
     * The shadow of this Application is where started activities and the latest popup window are
     * read from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh server is started for each test and stopped in stop; assertions read the requests it
     * recorded through records.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        // The server starts and HttpRequest is pointed at its URL before the IM init and the
        // sign-in, so every request the test causes reaches it.
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatComponent.Ins.service().init();   // as the Application does once the privacy terms are accepted
        login(server, "13800000001");
    }

    /**
     * ClickUtils keeps the last tap time in a static field while each test's clock starts over, so
     * it is cleared before a guarded tap and after the test.
     */
    private static void resetClickGuard() throws Exception {
        // The field is static, so setLong gets a null receiver; storing 0 means the next guarded
        // tap is measured from time zero.
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    @After
    public void stop() throws Exception {
        // Logging out of both the chat component and the app account means the next test's signIn
        // does not find a session left from this one.
        resetClickGuard();
        ChatComponent.Ins.service().logout();
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    private ChatActivity nextChat() {
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity then takes
        // the same intent the wait saw.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Checking the class first makes a wrong route fail here, not later on a missing view.
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    @Test
    public void oneToOneChatReportsAndBlacklistsThePeer() throws Exception {
        // 从小红的主页发起私信
        ChatHelper.getInstance().chatC2C(Robolectric.buildActivity(Activity.class).setup().get(), 1002, "小红", null);
        // The chat was started with user 1002, whose name 小红 it carries; the title's right button
        // is the one-to-one chat's settings entry.
        ChatActivity chat = nextChat();
        View settings = chat.findViewById(R.id.title_right_tv);
        assertEquals(View.VISIBLE, settings.getVisibility());

        tap(settings);
        // The settings tap opens a popup; its report item in turn opens the report dialog read on
        // the next line.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.soldaren.wallpaper.R.id.report_tv).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(com.soldaren.common.R.id.text_et)).setText("发广告");
        report.findViewById(com.soldaren.common.R.id.rightButton).performClick();
        // The report is sent in the background, so the test polls for the success toast before
        // reading the server's records.
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The report's target is the peer's user id 1002, sent as a string, and its content is the
        // typed reason.
        assertEquals("1002", server.records("reports").get(0).getAsJsonObject().get("target").getAsString());
        assertEquals("发广告", server.records("reports").get(0).getAsJsonObject().get("content").getAsString());

        // The popup is opened again; 1002 is not yet blacklisted, so its item reads 加入黑名单.
        tap(settings);
        TextView black = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.soldaren.wallpaper.R.id.black_tv);
        assertEquals("加入黑名单", black.getText().toString());
        black.performClick();
        // BlackManager is keyed by IM id, so the check uses TIMUtils.getTimId(1002), not the plain
        // user id.
        waitFor(() -> BlackManager.getInstance().isAddedBlack(TIMUtils.getTimId(1002)));
    }

    @Test
    public void aMembersAvatarOpensTheirCardAndALongPressMentionsThem() throws Exception {
        // Circle 1 is fetched synchronously from the stub server and handed to the route that
        // opens its group chat.
        CirclesData circle = AppDepend.Ins.provideDataManager().getCirclesTagDetail(1, null).execute().getData();
        RouterManger.circlesGroup(Robolectric.buildActivity(Activity.class).setup().get(), circle);
        ChatActivity chat = nextChat();
        RecyclerView list = chat.findViewById(R.id.chat_message_layout);
        // Messages load asynchronously; the test waits for all four before laying out the list.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Without a measure and layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition returns null. A 1080 by 6000 box is tall enough to bind
        // all four rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        // Adapter position 2 holds 小红's message, so this is her avatar on the left side.
        View avatar = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.left_user_icon_iv);
        // The click guard's static time is left by earlier tests, so it is cleared or this tap
        // could be dropped as too quick.
        resetClickGuard();
        avatar.performClick();
        PopupWindow card = shadowOf(app).getLatestPopupWindow();
        assertTrue(card instanceof ChatUserPopupWindow);
        TextView name = card.getContentView().findViewById(com.soldaren.wallpaper.R.id.user_name_tv);
        // The card's name is filled in after the card opens, so the test polls for it.
        waitFor(() -> "小红".equals(name.getText().toString()));
        card.dismiss();

        // A long press on the same avatar puts an @-mention with a trailing space into the input
        // box instead of opening the card.
        avatar.performLongClick();
        assertEquals("@小红 ", ((EditText) chat.findViewById(R.id.chat_message_input_et)).getText().toString());
    }

    /** The circle 风景摄影's group chat, laid out, and 小红's avatar on her picture. */
    private View circleChatAvatar() {
        CirclesData circle = AppDepend.Ins.provideDataManager().getCirclesTagDetail(1, null).execute().getData();
        RouterManger.circlesGroup(Robolectric.buildActivity(Activity.class).setup().get(), circle);
        ChatActivity chat = nextChat();
        RecyclerView list = chat.findViewById(R.id.chat_message_layout);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        // Same layout steps as the avatar test: four messages, an exact 1080 by 6000 layout, then
        // position 2's avatar.
        return list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.left_user_icon_iv);
    }

    /** The member's info in the IM group, or null once they are no longer in it. */
    private static V2TIMGroupMemberFullInfo member(String group, String member) {
        // The callback may run later, so its result is collected into a list that the wait below
        // can see change.
        List<List<V2TIMGroupMemberFullInfo>> found = new ArrayList<>();
        V2TIMManager.getGroupManager().getGroupMembersInfo(group, Collections.singletonList(member),
                new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupMemberFullInfo> members) {
                        found.add(members);
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
        // Only onSuccess adds to found, so this returns once the SDK has answered with a member
        // list.
        waitFor(() -> !found.isEmpty());
        // An empty list means the user is not a member, which the removal test waits for as null.
        return found.get(0).isEmpty() ? null : found.get(0).get(0);
    }

    /**
     * GROUP is the circle's IM group id. ME and RED are the IM ids of users 1001 and 1002, RED
     * being 小红 as the one-to-one chat shows.
     */
    private static final String GROUP = "@TGS#circle1";
    private static final String ME = TIMUtils.getTimId(1001);
    private static final String RED = TIMUtils.getTimId(1002);

    /**
     * 小红 is in the circle's group on her own phone and the IM console gave 小蓝 this role; 小蓝 opens
     * 小红's card from her avatar. The IM keeps its groups for the whole run, so callers set the role back.
     */
    private View redsCardAs(int role) throws Exception {
        // 小红 must be the signed-in IM user to join the group herself; the login then switches back
        // to ME so the chat opens as 小蓝.
        V2TIMManager.getInstance().login(RED, "sig", null);
        V2TIMManager.getInstance().joinGroup(GROUP, "", null);
        V2TIMManager.getInstance().login(ME, "sig", null);
        View avatar = circleChatAvatar();
        // The role is set after the chat has opened and before the avatar tap, so the card opened
        // by the tap is shown with that role.
        V2TIMManager.getGroupManager().setGroupMemberRole(GROUP, ME, role, null);
        resetClickGuard();
        avatar.performClick();
        // The card's content view is returned, and callers find the mute or kick button in it.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void aGroupAdminMutesAMemberFromTheirCard() throws Exception {
        View card = redsCardAs(V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN);
        View mute = card.findViewById(com.soldaren.wallpaper.R.id.mute_btn);
        // The mute button becomes visible only after the card has loaded the viewer's role, so the
        // test waits on isShown.
        waitFor(mute::isShown);
        assertEquals(View.GONE, card.findViewById(com.soldaren.wallpaper.R.id.kick_btn).getVisibility());   // owners only
        tap(mute);

        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertTrue(picker instanceof ChatMutePopupWindow);
        GridView options = picker.getContentView().findViewById(com.soldaren.wallpaper.R.id.options_gridview);
        // The grid is not laid out, so option 3 is built straight from the adapter and then
        // clicked as if it were on screen.
        View hour = options.getAdapter().getView(3, null, options);
        assertEquals("1小时", ((TextView) hour.findViewById(com.soldaren.wallpaper.R.id.options_tv)).getText().toString());
        options.performItemClick(hour, 3, 3);
        picker.getContentView().findViewById(com.soldaren.wallpaper.R.id.confirm_btn).performClick();
        waitFor(() -> "已禁言".equals(ShadowToast.getTextOfLatestToast()));
        // getMuteUntil is in seconds, as is now. For a one-hour mute the end must fall in
        // (now+3500, now+3600]: with now 1000, any end from 4501 to 4600 passes, which leaves up
        // to 100 seconds between the confirm and this check.
        long now = System.currentTimeMillis() / 1000;
        long end = member(GROUP, RED).getMuteUntil();
        assertTrue(end > now + 3500 && end <= now + 3600);

        // The IM keeps roles and mutes between tests, so 小蓝 goes back to a plain member and a mute
        // of 0 lifts 小红's mute.
        V2TIMManager.getGroupManager().setGroupMemberRole(GROUP, ME, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER, null);
        V2TIMManager.getGroupManager().muteGroupMember(GROUP, RED, 0, null);
    }

    @Test
    public void aMembersCardKeepsItsGroupOnceAChatOpenedOverItCloses() throws Exception {
        V2TIMManager.getInstance().login(RED, "sig", null);
        V2TIMManager.getInstance().joinGroup(GROUP, "", null);
        V2TIMManager.getInstance().login(ME, "sig", null);
        View avatar = circleChatAvatar();
        // A one-to-one chat with 小红 is opened over the group chat and destroyed at once, before
        // the role change and the avatar tap.
        ChatHelper.getInstance().chatC2C(Robolectric.buildActivity(Activity.class).setup().get(), 1002, "小红", null);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().destroy();
        V2TIMManager.getGroupManager().setGroupMemberRole(GROUP, ME, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN, null);
        resetClickGuard();
        // The card opened from the group chat still shows the admin's mute button, which it could
        // only do while still tied to GROUP.
        avatar.performClick();
        View mute = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.soldaren.wallpaper.R.id.mute_btn);
        waitFor(mute::isShown);

        // Only the role is restored here, since this test mutes nobody.
        V2TIMManager.getGroupManager().setGroupMemberRole(GROUP, ME, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER, null);
    }

    @Test
    public void theGroupOwnerRemovesAMemberFromTheirCard() throws Exception {
        View kick = redsCardAs(400).findViewById(com.soldaren.wallpaper.R.id.kick_btn);   // 400: the group's owner
        waitFor(kick::isShown);
        tap(kick);
        // The kick asks for confirmation; its right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(com.soldaren.common.R.id.rightButton).performClick();
        // member returns null once 小红 is out of the group, so the test polls until the removal has
        // gone through.
        waitFor(() -> member(GROUP, RED) == null);

        // The role is set back, but 小红 stays removed; redsCardAs joins her again for any later
        // test.
        V2TIMManager.getGroupManager().setGroupMemberRole(GROUP, ME, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER, null);
    }
}
