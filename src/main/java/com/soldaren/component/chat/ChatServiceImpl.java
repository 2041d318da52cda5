/*
 * Implements the host-facing chat service on top of the V2TIM IM SDK and the TUIKit chat UI.
 * Actions that open a conversation go through runWithIMLogin, which runs the action at once when
 * IM is logged in and otherwise asks the host config to log in first. startChat then builds a
 * ChatInfo and starts ChatActivity from the application context. The unreadWatcher field is shared
 * by the conversation listener that init installs, by refreshUnread after login, and by
 * setUnreadMessageWatcher. Unread changes are pushed only after init has run. Black-list, mute and
 * kick calls report their outcome only as short toasts.
 */
package com.soldaren.component.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.melnodex.componentbase.chat.config.IChatCheckListener;
import com.melnodex.componentbase.chat.config.IChatConfig;
import com.melnodex.componentbase.chat.service.IChatService;
import com.melnodex.componentbase.chat.service.IGroupMemberInfoCallBack;
import com.melnodex.componentbase.chat.service.IKickMemberListener;
import com.melnodex.componentbase.chat.service.ILoginCallBack;
import com.melnodex.componentbase.chat.service.IUnreadMessageWatcher;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.component.chat.ui.BlackListActivity;
import com.soldaren.component.chat.ui.ChatActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * 聊天模块对宿主提供的服务，基于 IM：登录、打开单聊与群聊、禁言、踢人、黑名单、未读数、离线推送跳转
 */
class ChatServiceImpl implements IChatService {
    /**
     * 离线推送点击后打开聊天页时记录的来源
     */
    private static final String SRC_OFFLINE_PUSH = "offline_push";

    /**
     * Application context used to start ChatActivity. ChatActivity.start always adds
     * FLAG_ACTIVITY_NEW_TASK, so a non-activity context works.
     */
    private final Application application;
    /**
     * May be null. Every use checks it first, so unread events that arrive before
     * setUnreadMessageWatcher are dropped.
     */
    private IUnreadMessageWatcher unreadWatcher;

    ChatServiceImpl(Application application) {
        this.application = application;
    }

    @Override
    public void init() {
        // Forwards the SDK's total unread count to the watcher.
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                if (unreadWatcher != null) {
                    // The long total is narrowed to int, so a count above Integer.MAX_VALUE would
                    // wrap.
                    unreadWatcher.updateUnread((int) totalUnreadCount);
                }
            }
        });
    }

    @Override
    public boolean isLogin() {
        return TUIKit.isLogin();
    }

    /**
     * 成功后同步黑名单与未读数，onSuccess 收到登录的 userId
     */
    @SuppressWarnings("unchecked")
    @Override
    public void login(final String userId, String signVale, final ILoginCallBack callBack) {
        // signVale is passed as the signature that the SDK login checks together with userId.
        V2TIMManager.getInstance().login(userId, signVale, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The black list is synced with no completion callback. The unread total is
                // fetched next, which works only here because refreshUnread needs isLogin to be
                // true.
                BlackManager.getInstance().sync(null);
                refreshUnread();
                if (callBack != null) {
                    callBack.onSuccess(userId);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    // The first argument labels the failure as coming from IM. The SDK code and
                    // description are passed on unchanged.
                    callBack.onError("IM", code, desc);
                }
            }
        });
    }

    @Override
    public void logout() {
        // The logout result is not observed. The local black list is cleared at once, whether or
        // not logout succeeds.
        V2TIMManager.getInstance().logout(null);
        BlackManager.getInstance().clear();
    }

    /**
     * 离线推送的 ext：{"entity":{"chatType":1|2,"sender":"单聊对方或群的 ID","nickname":"标题"}}。
     * 华为、OPPO 放在 extras 的 ext 中，小米、vivo 由宿主取出。不是聊天推送时为 null。
     */
    @Override
    public Object parseOfflineMessage(Intent intent) {
        // A null intent, or an intent without extras, is not a chat push.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        IChatConfig config = App.getConfig().config();
        // Lookup order: the "ext" extra first. If that is empty and "key_message" is present, the
        // host's MI parser is used; if still empty, the host's vivo parser. For example, a push
        // with a non-empty "ext" never reaches either host parser.
        String ext = extras.getString("ext");
        if (TextUtils.isEmpty(ext) && extras.containsKey("key_message")) {
            ext = config.getMIOfflineMessage(extras);
        }
        if (TextUtils.isEmpty(ext)) {
            ext = config.getViVoOfflineMessage();
        }
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        try {
            // A missing "entity" or an empty "sender" gives null. Malformed JSON is caught below
            // and also gives null.
            JSONObject entity = new JSONObject(ext).optJSONObject("entity");
            if (entity == null || TextUtils.isEmpty(entity.optString("sender"))) {
                return null;
            }
            ChatInfo chatInfo = new ChatInfo();
            // A push without chatType opens a one-to-one chat.
            chatInfo.setType(entity.optInt("chatType", V2TIMConversation.V2TIM_C2C));
            chatInfo.setId(entity.optString("sender"));
            chatInfo.setChatName(entity.optString("nickname"));
            chatInfo.setChatSrc(SRC_OFFLINE_PUSH);
            return chatInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 打开推送中的会话（IM 未登录时先请宿主登录）
     */
    @Override
    public boolean redirect(Object offlineMessage) {
        // Anything that is not a ChatInfo, null included, returns false and does nothing. true
        // means the open was scheduled, even if the login requested by runWithIMLogin later fails.
        if (!(offlineMessage instanceof ChatInfo)) {
            return false;
        }
        final ChatInfo chatInfo = (ChatInfo) offlineMessage;
        runWithIMLogin(() -> ChatActivity.start(application, chatInfo));
        return true;
    }

    /**
     * 本模块没有会话列表页
     */
    @Override
    public Fragment getConversationFragment() {
        return null;
    }

    @Override
    public void blackHandle(String userId, final boolean black) {
        // Success and failure are shown only as toasts. The caller gets no result.
        BlackManager.getInstance().setBlack(userId, black, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showShort(black ? "已加入黑名单" : "已移出黑名单");
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.showShort("操作失败");
            }
        });
    }

    /**
     * time 为禁言秒数，0 为解除禁言
     */
    @Override
    public void muteMember(String groupId, String userId, final int time) {
        // Any time that is not above zero shows the unmute message.
        V2TIMManager.getGroupManager().muteGroupMember(groupId, userId, time, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showShort(time > 0 ? "已禁言" : "已解除禁言");
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.showShort("操作失败");
            }
        });
    }

    /**
     * 移出成功后 listener 收到被移出者的 ID
     */
    @Override
    public void kickMember(String groupId, final String userId, final IKickMemberListener listener) {
        // Kicks exactly one member with an empty reason. The listener hears only of success.
        V2TIMManager.getGroupManager().kickGroupMember(groupId, Collections.singletonList(userId), "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showShort("已移出群聊");
                if (listener != null) {
                    listener.kickMember(userId);
                }
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.showShort("操作失败");
            }
        });
    }

    /**
     * 与 targetId（对方的 IM ID）单聊；userId 是当前用户的 IM ID。标题为对方在 IM 中的昵称。
     */
    @Override
    public void chatC2C(String userId, final String targetId) {
        // userId is not used. The title falls back to targetId when the SDK returns no profile, an
        // empty nickname or an error, so the chat always opens once IM is logged in.
        runWithIMLogin(() -> V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(targetId),
                new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMUserFullInfo> infos) {
                        String name = infos.isEmpty() ? null : infos.get(0).getNickName();
                        startChat(V2TIMConversation.V2TIM_C2C, targetId, TextUtils.isEmpty(name) ? targetId : name, null);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        startChat(V2TIMConversation.V2TIM_C2C, targetId, targetId, null);
                    }
                }));
    }

    /**
     * 打开群聊 gid：宿主确认可加入后先在 IM 中入群（入群后才能发言），再打开聊天页。
     * targetType 为会话类型（V2TIMConversation.V2TIM_GROUP），pid 为打开聊天页的来源页面（统计用）。
     */
    @Override
    public void chatGroup(final int targetType, final String gid, final String pid) {
        // Order: IM login, then the host's join check, then the IM joinGroup, then the chat page.
        // A host error or a join failure shows a toast and opens nothing. The chat name is left
        // null and pid becomes the chat source.
        runWithIMLogin(() -> App.getConfig().config().checkJoinGroup(gid, new IChatCheckListener() {
            @Override
            public void work() {
                V2TIMManager.getInstance().joinGroup(gid, "", new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        startChat(targetType, gid, null, pid);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtils.showShort("加入群聊失败");
                    }
                });
            }

            @Override
            public void error(String error) {
                ToastUtils.showShort(error);
            }
        }));
    }

    /**
     * IM 替身的用户资料都在本进程中，没有要预先取回的
     */
    @Override
    public void getUserInfo(String userId) {
    }

    /**
     * 设置当前用户在 IM 中的头像
     */
    @Override
    public void setUserPic(String url) {
        // Only the face URL is set on the profile. The result is not observed.
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setFaceUrl(url);
        V2TIMManager.getInstance().setSelfInfo(info, null);
    }

    /**
     * IM 替身没有厂商离线推送通道，无需配置
     */
    @Override
    public void setOfflinePushConfig(long sdkappid, String token) {
    }

    /**
     * userId 在群 groupId 中的角色（200 成员，300 管理员，400 群主）与禁言截止时间（秒）；不是群成员时回调错误
     */
    @Override
    public void getGroupMembersInfo(String groupId, String userId, final IGroupMemberInfoCallBack callBack) {
        // One member is queried. An empty result is reported through onError as
        // ERR_INVALID_PARAMETERS with "not a member".
        V2TIMManager.getGroupManager().getGroupMembersInfo(groupId, Collections.singletonList(userId),
                new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupMemberFullInfo> members) {
                        if (members.isEmpty()) {
                            callBack.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "not a member");
                        } else {
                            // Role and mute deadline of the single queried member.
                            callBack.onSuccess(members.get(0).getRole(), members.get(0).getMuteUntil());
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(code, desc);
                    }
                });
    }

    @Override
    public void openBlackManager(Context context) {
        Intent intent = new Intent(context, BlackListActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 设置后先报告一次当前的未读总数，之后随 IM 会话变化报告
     */
    @Override
    public void setUnreadMessageWatcher(IUnreadMessageWatcher watcher) {
        // Reports the current total right away when IM is logged in. Later changes come through
        // the listener that init installs.
        unreadWatcher = watcher;
        refreshUnread();
    }

    /**
     * IM 替身没有前后台之分（离线推送只在后台时下发），无需处理
     */
    @Override
    public void onAppActivityStarted(Activity activity) {
    }

    @Override
    public void onAppActivityStopped(Activity activity) {
    }

    private void refreshUnread() {
        // Nothing is fetched without a watcher or before login. Fetch errors are ignored, so the
        // watcher keeps its last value.
        if (unreadWatcher == null || !isLogin()) {
            return;
        }
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long count) {
                // Checked again because setUnreadMessageWatcher may have set the watcher to null
                // while the request was pending.
                if (unreadWatcher != null) {
                    unreadWatcher.updateUnread(count.intValue());
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * IM 已登录时直接执行，否则请宿主登录 IM，成功后执行
     */
    private void runWithIMLogin(final Runnable runnable) {
        if (isLogin()) {
            runnable.run();
            return;
        }
        // The host performs the IM login. isLogin is checked again in work so the action runs only
        // if the login actually took effect. A host error is shown as a toast.
        App.getConfig().config().checkTIMLogin(new IChatCheckListener() {
            @Override
            public void work() {
                if (isLogin()) {
                    runnable.run();
                }
            }

            @Override
            public void error(String error) {
                ToastUtils.showShort(error);
            }
        });
    }

    /**
     * Packs the conversation type, id, title and source into a ChatInfo and opens ChatActivity. A
     * null name or src is passed through as is.
     */
    private void startChat(int type, String id, String name, String src) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(type);
        chatInfo.setId(id);
        chatInfo.setChatName(name);
        chatInfo.setChatSrc(src);
        ChatActivity.start(application, chatInfo);
    }
}
