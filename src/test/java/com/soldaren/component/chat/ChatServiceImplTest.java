package com.soldaren.component.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melnodex.componentbase.chat.ChatComponent;
import com.melnodex.componentbase.chat.config.ChatAppConfig;
import com.melnodex.componentbase.chat.service.IChatService;
import com.melnodex.componentbase.chat.service.IGroupMemberInfoCallBack;
import com.soldaren.component.chat.ui.ChatActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatServiceImplTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IChatService loginAs(String user) {
        ChatComponent.Ins.init(app, new ChatAppConfig.Builder().build());
        IChatService service = ChatComponent.Ins.service();
        service.login(user, "sig", null);
        idle();
        return service;
    }

    private static List<Integer> send(String text, String receiver, String group) {
        List<Integer> codes = new ArrayList<>();
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage(text), receiver, group,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        codes.add(0);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        codes.add(code);
                    }
                });
        idle();
        return codes;
    }

    @Test
    public void blackListMuteAndKickReachTheIM() {
        IChatService service = loginAs("owner");
        V2TIMManager.getInstance().joinGroup("g1", "", null);
        V2TIMManager.getGroupManager().setGroupMemberRole("g1", "owner", 400, null);
        service.blackHandle("spammer", true);
        idle();
        assertTrue(BlackManager.getInstance().isAddedBlack("spammer"));

        loginAs("spammer");
        V2TIMManager.getInstance().joinGroup("g1", "", null);
        assertEquals(List.of(V2TIMMessageManager.ERR_BLOCKED_BY_RECEIVER), send("hi", "owner", null));
        assertEquals(List.of(0), send("hi all", null, "g1"));

        service = loginAs("owner");
        long[] roleAndMute = new long[2];
        service.getGroupMembersInfo("g1", "owner", new IGroupMemberInfoCallBack() {
            @Override
            public void onSuccess(int type, long muteTime) {
                roleAndMute[0] = type;
            }

            @Override
            public void onError(int code, String errMsg) {
            }
        });
        service.muteMember("g1", "spammer", 300);
        idle();
        assertEquals(400, roleAndMute[0]);

        loginAs("spammer");
        assertEquals(List.of(V2TIMGroupManager.ERR_MEMBER_MUTED), send("still here", null, "g1"));
        List<String> kicked = new ArrayList<>();
        loginAs("owner").kickMember("g1", "spammer", kicked::add);
        idle();
        assertEquals(List.of("spammer"), kicked);
    }

    @Test
    public void offlinePushOpensItsConversation() {
        IChatService service = loginAs("me");
        assertNull(service.parseOfflineMessage(new Intent().putExtra("ext", "{}")));

        Object message = service.parseOfflineMessage(new Intent()
                .putExtra("ext", "{\"entity\":{\"chatType\":2,\"sender\":\"g1\",\"nickname\":\"风景摄影\"}}"));
        assertTrue(service.redirect(message));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatInfo chatInfo = (ChatInfo) intent.getSerializableExtra("chatInfo");
        assertEquals(V2TIMConversation.V2TIM_GROUP, chatInfo.getType());
        assertEquals("g1", chatInfo.getId());
        assertEquals("风景摄影", chatInfo.getChatName());
    }
}
