/*
 * Checks that an offline push payload is parsed into a message and redirected to the matching
 * conversation screen. An ext with no entity gives null. A group entity is parsed into a message,
 * and redirect returns true and starts ChatActivity. That activity's ChatInfo carries the group
 * type, the sender id as the conversation id and the nickname as the chat name.
 */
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
import com.soldaren.component.chat.ui.ChatActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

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

    /**
     * Initialises the module with a default config, then logs in with a fixed signature and no
     * callback. It idles the main looper so queued login work runs before the service is used.
     */
    private IChatService loginAs(String user) {
        ChatComponent.Ins.init(app, new ChatAppConfig.Builder().build());
        IChatService service = ChatComponent.Ins.service();
        service.login(user, "sig", null);
        idle();
        return service;
    }

    @Test
    public void offlinePushOpensItsConversation() {
        IChatService service = loginAs("me");
        // An ext holding only an empty object has no entity, so there is nothing to open.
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
