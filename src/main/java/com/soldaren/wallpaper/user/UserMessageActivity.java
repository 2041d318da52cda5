/*
 * Runs a message center in one activity that swaps between a head list of categories and a
 * RecyclerView for a single category. showPage is the only switch. It records the PageType,
 * retitles the bar and drops the previous UserMessageList listener. It then either rebuilds the
 * head list, or creates, binds and fetches a list for the category and clears that category's
 * new-message flag. Back returns to getFirstPage before closing, and a static field holds the
 * latest created instance for getInstance.
 */
package com.soldaren.wallpaper.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.adapter.UserMessageAdapter;
import com.soldaren.wallpaper.adapter.UserMessageFollowAdapter;
import com.soldaren.wallpaper.list.UserMessageList;
import com.soldaren.wallpaper.manager.MessageManager;
import com.soldaren.wallpaper.model.MessageHeadData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.List;

/**
 * 消息中心：首页列出新粉丝/赞/评论/分享四类消息（带新消息红点）和系统消息，点击进入对应的消息列表
 */
public class UserMessageActivity extends BaseActivity implements IMelnodexListListener {

    public enum PageType {
        /**
         * Main uses type 0 for the head page; 100 to 103 are matched against the messageType of
         * head rows clicked in onItemClick.
         */
        Main("消息", 0), Fans("新粉丝", 100), Praise("赞", 101), COMMENT("评论", 102), Share("分享", 103);

        public final String title;
        /** 消息类型，与MessageManager.hasNewMessage和服务端的type一致 */
        public final int type;

        PageType(String title, int type) {
            this.title = title;
            this.type = type;
        }
    }

    /**
     * Holds the latest created instance; it becomes null once that instance is destroyed.
     */
    private static UserMessageActivity instance;

    private PageType pageType = PageType.Main;
    private DDTopBar topBar;
    private ListView headListView;
    private RecyclerView messageRv;
    private UserMessageList messageList;

    public static UserMessageActivity getInstance() {
        return instance;
    }

    public static void start(Activity activity) {
        // Without a login, the login page opens instead of the message center.
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            UserLoginActivity.start(activity);
            return;
        }
        activity.startActivity(new Intent(activity, UserMessageActivity.class));
    }

    public boolean isMainPageType() {
        return pageType == PageType.Main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.wallpaperdd_activity_user_message);
        topBar = findViewById(R.id.top_bar);
        // The top-bar arrow goes through onBackPressed, so a category page returns to the first
        // page instead of closing.
        topBar.setLeftBackClickListener(v -> onBackPressed());
        headListView = findViewById(R.id.message_head_lv);
        messageRv = findViewById(R.id.message_list_rv);
        messageRv.setLayoutManager(new LinearLayoutManager(this));
        headListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageHeadData head = (MessageHeadData) parent.getItemAtPosition(position);
                // Each PageType whose type equals the head's messageType is shown; a head whose
                // messageType matches no PageType leaves the page unchanged.
                for (PageType type : PageType.values()) {
                    if (type.type == head.messageType) {
                        showPage(type);
                    }
                }
            }
        });
        // Subclasses choose the starting page; UserPraiseActivity opens straight on the praise
        // list.
        showPage(getFirstPage());
    }

    /** 打开时显示的页面 */
    protected PageType getFirstPage() {
        return PageType.Main;
    }

    private void showPage(PageType type) {
        pageType = type;
        topBar.setTitle(type.title);
        // The old list is unregistered first, so its late updates no longer trigger refreshes
        // meant for the new page.
        if (messageList != null) {
            messageList.removeListener(this);
            messageList = null;
        }
        if (type == PageType.Main) {
            headListView.setVisibility(View.VISIBLE);
            messageRv.setVisibility(View.GONE);
            // A new head list is built each time Main is shown, so the heads are read again after
            // a category was visited.
            headListView.setAdapter(new HeadAdapter(MessageHeadData.buildMsgHeadList()));
            return;
        }
        headListView.setVisibility(View.GONE);
        messageRv.setVisibility(View.VISIBLE);
        WallpaperLoginUtils login = WallpaperLoginUtils.getInstance();
        // Each category visit gets a new list keyed by user id, the PageType's type and the user
        // token.
        messageList = new UserMessageList(login.getUserId(), type.type, login.getUserToken());
        messageList.addListener(this);
        // New-fan messages use the follow adapter; praise, comment and share use the general
        // message adapter.
        messageRv.setAdapter(type == PageType.Fans ? new UserMessageFollowAdapter(this, messageList)
                : new UserMessageAdapter(this, messageList));
        messageList.forceRetrieveData();
        // The category's new-message flag is cleared as the category opens, right after the fetch
        // starts.
        clearNewMessage(type);
    }

    /**
     * 进入某类消息后，这类消息不再算新消息
     */
    private static void clearNewMessage(PageType type) {
        MessageManager manager = MessageManager.getInstance();
        // Main falls to default and clears nothing.
        switch (type) {
            case Fans:
                manager.clearFollowNewMessage();
                break;
            case Praise:
                manager.clearPraiseNewMessage();
                break;
            case COMMENT:
                manager.clearCmtNewMessage();
                break;
            case Share:
                manager.clearShareNewMessage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onListUpdate(MelnodexList list, int status) {
        // This is guarded because the RecyclerView has no adapter until a category page is first
        // shown.
        if (messageRv.getAdapter() != null) {
            messageRv.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from any page other than the first returns to the first page; for example, Main,
        // then Praise, then back shows Main, and another back closes the activity.
        if (pageType != getFirstPage()) {
            showPage(getFirstPage());
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (messageList != null) {
            messageList.removeListener(this);
        }
        // The field is cleared only while it still points here, so destroying an older instance
        // cannot wipe a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

    private class HeadAdapter extends BaseAdapter {
        private final List<MessageHeadData> heads;

        HeadAdapter(List<MessageHeadData> heads) {
            this.heads = heads;
        }

        @Override
        public int getCount() {
            return heads.size();
        }

        @Override
        public Object getItem(int position) {
            return heads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and the icon, name and dot are all reset each time so no state
            // carries over from a previous row.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.wallpaperdd_item_message_head, parent, false);
            MessageHeadData head = heads.get(position);
            ((ImageView) view.findViewById(R.id.message_head_icon_iv)).setImageResource(head.resId);
            ((TextView) view.findViewById(R.id.message_head_name_tv)).setText(head.name);
            view.findViewById(R.id.message_head_dot).setVisibility(head.hasNew ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
