/*
 * Runs one chat conversation screen: after the view is created it reads a serialized ChatInfo from
 * the fragment arguments, publishes its id in a static field, builds the ChatLayout with
 * title-bar, message-item and input listeners, and logs statistics events. Most message-item
 * callbacks first check login and guard against rapid repeat taps, then hand the work to
 * App.getConfig().config(). The member-mention flow goes out through startActivityForResult with
 * request code 1 and returns through onActivityResult, which writes the chosen name and id into
 * the input box. Teardown clears the static id and exits the chat in onDestroyView, and pausing
 * stops audio playback.
 */
package com.soldaren.component.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnodex.componentbase.chat.TIMUtils;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ClickUtils;
import com.soldaren.component.chat.App;
import com.soldaren.component.chat.BlackManager;
import com.soldaren.component.chat.help.ChatLayoutHelper;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.StartGroupMemberSelectActivity;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.SetWallpaperController;

import java.util.HashMap;

/**
 * Depends on a "chatInfo" Serializable argument; without it initChatLayout never runs and
 * chatLayout stays null for the fragment's whole life.
 */
public class ChatFragment extends BaseFragment {
    private static final String TAG = ChatFragment.class.getSimpleName();

    //记录在屏幕上正在显示的会话id
	public static String mCurrentId = "";

    private View rootView;
    private ChatInfo chatInfo;
    /**
     * Stays null until initChatLayout runs, which is why onActivityResult, onDestroyView and
     * updateInputTextIfLoggedIn each test it before use.
     */
    private ChatLayout chatLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the member-select launch in onStartGroupMemberSelectActivity, and
        // result code 3 is treated as a pick. Every other request or result is forwarded to the
        // input layout so it can handle results from its own launches.
        if (requestCode == 1 && resultCode == 3) {
            // In this branch data is read without a null check, so the picker must return an
            // Intent carrying the extras user_id_select and user_namecard_select.
            String userId = data.getStringExtra("user_id_select");
            String nameCard = data.getStringExtra("user_namecard_select");
            updateInputTextIfLoggedIn(nameCard, userId);
        } else {
            if(chatLayout!=null)
                chatLayout.getInputLayout().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment framework attaches the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCurrentId = "";
        if(chatLayout!=null){
            chatLayout.exitChat();
        }
        
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice message still playing once the screen leaves the foreground.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Chat setup runs here rather than in onCreateView because initChatLayout looks up
        // R.id.chat_layout inside rootView, which must already exist.
        initChatData();
    }

    private void initChatLayout() {
        chatLayout = rootView.findViewById(R.id.chat_layout);
        chatLayout.initDefault();
        chatLayout.setChatInfo(chatInfo);

        TitleBarLayout titleBar = chatLayout.getTitleBar();
        // Pressing back in the title bar does not simply pop the stack. It starts the main
        // activity through the config and then finishes the host activity, and it does nothing
        // once the fragment is detached.
        titleBar.setOnLeftClickListener((view) -> {
            Activity activity = getActivity();
            if(activity!=null){
                App.getConfig().config().startMainActivity(activity);
                activity.finish();
            }
        });

        // The right-hand report icon is shown only for one-to-one chats. The report call also
        // passes whether the peer is currently in BlackManager's blacklist.
        if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
            titleBar.getRightIcon().setVisibility(View.VISIBLE);
            titleBar.setOnRightClickListener((view) -> {
                App.getConfig().config().reportChatUser(getActivity(),chatInfo.getId(),BlackManager.getInstance().isAddedBlack(chatInfo.getId()));
            });
        }

        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                if (TUIKit.isLogin()) {
                    chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
                }
            }

            @Override
            public void onSetWallpaper(View view, int position, MessageInfo messageInfo, MediaData mediaData){
                // Setting a wallpaper requires login. If checkLogin fails the callback returns
                // before any dialog is built.
                if(!TUIKit.checkLogin(mActivity))
                    return;
                if (messageInfo != null) {
                    new DDAlertDialog.Builder(mActivity)
                            .setMessage("确认要设置壁纸吗？")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setLeftButton("取消", null)
                            .setRightButtonTextColor(ContextCompat.getColor(mActivity.getApplicationContext(), R.color.common_theme_color))
                            .setRightButton("确认", new DDAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DDAlertDialog dialog) {
                                    dialog.dismiss();
                                    App.getConfig().config().setWallpaper(mActivity,mediaData);
                                }

                            }).show();
                }
            }

            @Override
            public void onSharePostClick(View view, int position, MessageInfo messageInfo, PostData postData) {
                if(!TUIKit.checkLogin(mActivity))
                    return;
                // isFastClick drops taps that come in quick succession, so a double tap cannot
                // open the share target twice.
                if(ClickUtils.isFastClick())
                    return;
                App.getConfig().config().clickSharePost(mActivity,postData);
            }

            @Override
            public void onShareGroupClick(View view, int position, MessageInfo messageInfo, CirclesData circlesData) {
                if(!TUIKit.checkLogin(mActivity))
                    return;
                if(ClickUtils.isFastClick())
                    return;
                App.getConfig().config().clickShareGroup(mActivity,circlesData);
            }

            @Override
            public void onShareGoodsClick(View view, int position, MessageInfo messageInfo, GoodsData goodsData) {
                if(!TUIKit.checkLogin(mActivity))
                    return;
                if(ClickUtils.isFastClick())
                    return;
                App.getConfig().config().clickShareGoods(mActivity,goodsData);
            }

            @Override
            public void onShareMediaClick(View view, int position, MessageInfo messageInfo, MediaData mediaData) {
                if(!TUIKit.checkLogin(mActivity))
                    return;
                App.getConfig().config().clickShareMedia(mActivity,mediaData);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if(ClickUtils.isFastClick())
                    return;
                if(messageInfo==null){
                    return;
                }

                // The event name depends on which side the avatar sits: the user's own messages
                // log the right-head event and other people's log the left-head event.
                StatisticsHelper.onEvent(BaseApplication.getContext(),messageInfo.isSelf()?"EVENT_CHAT_PAGE_RIGHT_HEAD_CLICK":"EVENT_CHAT_PAGE_LEFT_HEAD_CLICK");

                // TIMUtils.getSuid maps the IM user id to a numeric uid. Any negative result stops
                // the handler, so neither the dialog nor the profile opens.
                int uid = TIMUtils.getSuid(messageInfo.getFromUser());
                if(uid<0){
                    return;
                }

                // For another member's message in a group, a user dialog opens scoped to this
                // group's id. Own messages and one-to-one chats go straight to the user's profile.
                if(messageInfo.isGroup()&&!messageInfo.isSelf()){
                    App.getConfig().config().showChatUserDialog(mActivity, chatInfo.getId(),uid,null);
                }else{
                    App.getConfig().config().userIconClick(getActivity(),uid);
                }
            }

            @Override
            public void onUserIconClick(View view, int position, UserData userData) {
                if(ClickUtils.isFastClick())
                    return;
                if(userData!=null){
                    App.getConfig().config().userIconClick(getActivity(),userData.getSuid());
                }
            }

            @Override
            public boolean onCheckLogin(){
                return TUIKit.checkLogin(mActivity);
            }

            @Override
            public void onUserVipClick(){
                if(ClickUtils.isFastClick())
                    return;
               App.getConfig().config().openVipPage(mActivity);
            }

            @Override
            public void onUserLevelClick(int level){
                if(ClickUtils.isFastClick())
                    return;
                App.getConfig().config().openLevelPage(mActivity,level);
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo messageInfo) {
                // Long-pressing an avatar in a group inserts a mention of that sender's nickname
                // and id. This uses the same path as a result from the member picker.
                if(messageInfo!=null&&messageInfo.isGroup()){
                    updateInputTextIfLoggedIn(messageInfo.getNickName(),messageInfo.getFromUser());
                }
            }

            @Override
            public void onSetWallpaper(View view, int position, MessageInfo messageInfo){
                if(!TUIKit.checkLogin(mActivity))
                    return;
                if (messageInfo != null) {
                    new DDAlertDialog.Builder(mActivity)
                            .setMessage("确认要设置壁纸吗？")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setLeftButton("取消", null)
                            .setRightButtonTextColor(ContextCompat.getColor(mActivity.getApplicationContext(), R.color.common_theme_color))
                            .setRightButton("确认", new DDAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DDAlertDialog dialog) {
                                    dialog.dismiss();
                                    // Unlike the MediaData overload above, this variant hands the
                                    // raw TIM message to SetWallpaperController instead of going
                                    // through the app config.
                                    new SetWallpaperController(mActivity).setWallpaper(messageInfo.getTimMessage());
                                }

                            }).show();
                }
            }
        });
        chatLayout.getInputLayout().setStartActivityListener(new InputLayout.OnStartActivityListener() {
            @Override
            public void onStartGroupMemberSelectActivity() {
                if (!TUIKit.isLogin()) {
                    return;
                }
                Intent intent = new Intent(BaseApplication.getContext(), StartGroupMemberSelectActivity.class);
                // A fresh GroupInfo is filled with only the conversation id and name, because the
                // picker receives it as the "groupInfo" extra. Request code 1 sends the result
                // back to the matching branch in onActivityResult.
                ChatInfo mChatInfo = new GroupInfo();
                mChatInfo.setId(chatInfo.getId());
                mChatInfo.setChatName(chatInfo.getChatName());
                intent.putExtra("groupInfo", mChatInfo);
                startActivityForResult(intent, 1);

                StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_CHAT_GROUP_AT_SELECT_PAGE_SHOW");

            }

        });
    }

    private void initChatData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // If the arguments or the ChatInfo are missing, setup stops silently. The layout stays
        // uninitialised and no statistics are sent.
        chatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        if (chatInfo == null) {
            return;
        }

        // This records the id of the conversation now shown on screen.
        mCurrentId = chatInfo.getId();

        // Writes the chat name into the shared TUIKit general config, so the value persists beyond
        // this fragment.
        TUIKitConfigs.getConfigs().getGeneralConfig().setUserNickname(chatInfo.getChatName());

        // Must run before the ChatLayoutHelper customisation below, because that customisation
        // needs the non-null chatLayout assigned here.
        initChatLayout();

        //添加添加界面定制逻辑
        new ChatLayoutHelper(getActivity()).customizeChatLayout(chatLayout);

        String chatSrc = chatInfo.getChatSrc();
        // The open-source event is logged only when the ChatInfo carries a non-empty source
        // string.
        if(!TextUtils.isEmpty(chatSrc)){
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_CHAT_PAGE_OPEN_SRC",chatSrc);
        }

        HashMap<String,String> map = new HashMap<String, String>();
        // String.valueOf turns a null id or name into the text "null" instead of failing.
        map.put("id",String.valueOf(chatInfo.getId()));
        map.put("name",String.valueOf(chatInfo.getChatName()));
        // Only one-to-one and group conversations log a page-show event. Any other conversation
        // type logs nothing.
        if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C){
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_CHAT_C2C_PAGE_SHOW",map);
        }else if(chatInfo.getType() == V2TIMConversation.V2TIM_GROUP){
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_CHAT_GROUP_PAGE_SHOW",map);
        }
    }

    /**
     * This is the single entry for inserting a mention, used by both the picker result and the
     * avatar long-press. It does nothing when the user is logged out or the layout was never
     * built.
     */
    private void updateInputTextIfLoggedIn(String name, String id) {
        if (!TUIKit.isLogin()) {
            return;
        }
        if(chatLayout!=null){
            chatLayout.getInputLayout().updateInputText(name, id);
        }
    }
}
