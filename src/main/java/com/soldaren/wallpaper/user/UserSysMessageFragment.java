/*
 * Shows one kind of system message in a plain ListView and opens the matching screen when a
 * message is tapped. The static messageClickHandle can also be called by other code with any
 * message. onCreateView builds the adapter and a UserSysMessageList, registers the fragment as its
 * listener and starts a load. Each onListUpdate rebuilds every row from the list. The static
 * isRefreshData flag, set by other code, makes the next onResume reload once. The listener is
 * removed again in onDestroyView.
 */
package com.soldaren.wallpaper.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.list.UserSysMessageList;
import com.soldaren.wallpaper.model.UserSysMessageData;
import com.soldaren.wallpaper.ui.webview.WebViewActivity;
import com.soldaren.wallpaper.utils.TaskHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息（互动/官方）列表，以及系统消息（含推送通知）的点击处理
 */
public class UserSysMessageFragment extends Fragment implements IMelnodexListListener {
    /**
     * newInstance stores the interact flag in the arguments under this key, and onCreateView reads
     * it back. If there is no bundle, the flag reads as false.
     */
    private static final String KEY_INTERACT = "key_interact";

    /** 有新的系统消息（如领取了活动奖励），下次显示时刷新 */
    public static boolean isRefreshData = false;

    private UserSysMessageList messageList;
    private ArrayAdapter<String> adapter;

    /**
     * The flag goes into the arguments instead of a field, so it survives when the system
     * recreates the fragment.
     */
    public static UserSysMessageFragment newInstance(boolean isInteract) {
        UserSysMessageFragment fragment = new UserSysMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_INTERACT, isInteract);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 按消息类型跳转：链接、版本更新打开网页，应用内页与金币任务交给TaskHelper，互动消息进入消息中心
     */
    public static void messageClickHandle(Activity activity, UserSysMessageData message) {
        if (activity == null || message == null) {
            return;
        }
        // The message type decides the target. Types not listed fall through to default and do
        // nothing.
        switch (message.getType()) {
            case UserSysMessageData.MSG_TYPE_URL:
                // For link messages, the web address is the message content.
                WebViewActivity.start(activity, message.getContent(), message.getTitle(), true);
                break;
            case UserSysMessageData.MSG_TYPE_NEW_VERSION:
                // A new-version message with an empty update URL is ignored.
                if (!StringUtils.isEmpty(message.getUpdateUrl())) {
                    WebViewActivity.start(activity, message.getUpdateUrl(), message.getTitle(), true);
                }
                break;
            case UserSysMessageData.MSG_TYPE_APP_PAGE:
            case UserSysMessageData.MSG_TYPE_COIN_TASK:
                // The content is handed to TaskHelper unchanged.
                TaskHelper.handleTask(activity, message.getContent(), false);
                break;
            case UserSysMessageData.MSG_TYPE_SHARED:
            case UserSysMessageData.MSG_TYPE_PRAISED:
            case UserSysMessageData.MSG_TYPE_FANS:
            case UserSysMessageData.MSG_TYPE_COMMENTED:
                UserMessageActivity.start(activity);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // The lambda reads messageList when the click happens, and messageList is assigned before
        // any click can arrive. The tap position is used directly as a list index, which works
        // because onListUpdate adds the rows in the same order.
        listView.setOnItemClickListener((parent, view, position, id) ->
                messageClickHandle(getActivity(), messageList.getListData(position)));
        boolean isInteract = getArguments() != null && getArguments().getBoolean(KEY_INTERACT);
        messageList = new UserSysMessageList(isInteract);
        messageList.addListener(this);
        // Results arrive later through onListUpdate, not as a return value.
        messageList.forceRetrieveData();
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefreshData && messageList != null) {
            isRefreshData = false;
            messageList.forceRetrieveData();
        }
    }

    @Override
    public void onListUpdate(MelnodexList list, int status) {
        // The status is not checked, and all rows are rebuilt each time. Each row is the title, a
        // line break, then the content.
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < messageList.getListSize(); i++) {
            UserSysMessageData data = messageList.getListData(i);
            lines.add(data.getTitle() + "\n" + data.getContent());
        }
        adapter.clear();
        adapter.addAll(lines);
    }

    @Override
    public void onDestroyView() {
        // Without this, the list would keep calling back into a fragment whose adapter and views
        // are gone.
        messageList.removeListener(this);
        super.onDestroyView();
    }
}
