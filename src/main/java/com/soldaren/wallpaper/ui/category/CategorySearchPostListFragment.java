/*
 * Shows post search results as a linear list with refresh and paging, on top of BaseListFragment,
 * which builds the SearchPostList from getList and the adapter from getAdapter. initViews wires
 * the adapter's click listeners for user heads, media, share, comment, like and dislike, and
 * favorite. It also sets a selection callback that forwards to an ICategorySearchSelectListener
 * set from outside, then registers for five event names, which onDestroyView unregisters. update
 * handles those events: it finds the loaded post with the given id, changes one counter and
 * redraws only that row through a payload. Every media item of each arriving page is passed to the
 * selection listener.
 */
package com.soldaren.wallpaper.ui.category;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.listener.BottomFragmentSwitchInter;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.list.SearchPostList;
import com.soldaren.wallpaper.listeners.CommonFavorateClickListener;
import com.soldaren.wallpaper.listeners.CommonMediaClickListener;
import com.soldaren.wallpaper.listeners.CommonPostShareClickListener;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.CommonUserHeadClickListener;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.ui.category.adapter.CategorySearchPostListAdapter;
import com.soldaren.wallpaper.ui.category.listener.ICategorySearchSelectListener;
import com.soldaren.wallpaper.ui.community.PostDetailActivity;
import com.soldaren.wallpaper.utils.WallpaperShareUtils;

import java.util.ArrayList;

/**
 * 搜索结果 帖子
 * */
@StatisticsPage(value = "搜索帖子列表")
public class CategorySearchPostListFragment extends BaseListFragment<SearchPostList, CategorySearchPostListAdapter>
        implements BottomFragmentSwitchInter, Observer {
    /**
     * Overwritten from the arguments in getList. The empty defaults hold only before getList runs.
     */
    private String keyword = "", operate = "";
    private static final String KEY_KEYWORD = "key_keyword";
    private static final String KEY_OPERATE = "key_operate";

    /**
     * Keyword and operate go into the arguments Bundle so they are restored when the fragment is
     * recreated. getList reads them back under the same keys.
     */
    public static CategorySearchPostListFragment newInstance(String keyword, String operate) {
        Bundle b = new Bundle();
        b.putString(KEY_KEYWORD, keyword);
        b.putString(KEY_OPERATE, operate);
        CategorySearchPostListFragment f = new CategorySearchPostListFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected boolean isCanRefresh() {
        return true;
    }

    @Override
    protected CategorySearchPostListAdapter getAdapter() {
        return new CategorySearchPostListAdapter(mActivity, mList);
    }

    @Override
    protected String getFailedText() {
        return getString(R.string.wallpaperdd_search_error_text);
    }

    @Override
    protected IAdapterNativeAd getAdapterNativeAd() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_fragment_upload_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Row spacing comes from a dimension resource, cut to whole pixels.
        addItemDecoration(new LinearItemDecoration((int) getResources().getDimension(R.dimen.wallpaperdd_list_divider_height)));
        // These subclassed listeners keep the shared behaviour by calling super, then log a
        // search-result click for posts.
        mAdapter.setOnUserHeadClickListener(new CommonUserHeadClickListener() {
            @Override
            public void onUserHeadClick(Activity activity, UserData userData) {
                super.onUserHeadClick(activity, userData);
                UmengEvent.logSearchResultListClick("帖子");
            }
        }.setLogPage("搜索帖子列表"));
        mAdapter.setOnItemMediaClickListener(new CommonMediaClickListener() {
            @Override
            public void onMediaClick(Activity activity, int pos, ArrayList mediaDatas) {
                super.onMediaClick(activity, pos, mediaDatas);
                UmengEvent.logSearchResultListClick("帖子");
            }
        }.setLogName("搜索帖子列表"));
        // Selection works per media item, not per post. A check click passes the MediaData to the
        // listener, and then notifySelectStatus redraws the check marks. With no listener, every
        // item reports false and clicks do nothing.
        mAdapter.setCallBack(new CategorySearchPostListAdapter.CallBack() {
            @Override
            public boolean isAdded(int position) {
                if(selectListener != null){
                    return selectListener.isAdded(position);
                }
                return false;
            }

            @Override
            public boolean isSelected(int position) {
                if(selectListener != null){
                    return selectListener.isSelected(position);
                }
                return false;
            }

            @Override
            public void onCheckClick(MediaData mediaData, int position) {
                if(selectListener != null){
                    selectListener.onCheckClick(mediaData);
                    mAdapter.notifySelectStatus();
                }
            }
        });
        mAdapter.setOnItemShareClickListener(new CommonPostShareClickListener());
        mAdapter.setOnItemCommentClickListener(new CommentClickListener());
        mAdapter.setOnItemPraiseAndDissClickListener(new CommonPraiseAndDissClickListener());
        mAdapter.setOnItemFavorateClickListener(new CommonFavorateClickListener());
        setEmptyView(View.inflate(mActivity, R.layout.wallpaperdd_search_empty_page, null));

        // Registration happens here and removal in onDestroyView, so update is tied to the view's
        // lifetime. These names must match the strings tested in update and the ones unregistered
        // below.
        EventManager.getInstance().registerEvent("event_post_addpraisenum", this);
        EventManager.getInstance().registerEvent("event_post_adddissnum", this);
        EventManager.getInstance().registerEvent("event_comment_add", this);
        EventManager.getInstance().registerEvent("event_share_success", this);
        EventManager.getInstance().registerEvent("event_update_res_detail", this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes exactly the five names registered in initViews, so registration and removal stay
        // paired with the view.
        EventManager.getInstance().unregisterEvent("event_post_addpraisenum", this);
        EventManager.getInstance().unregisterEvent("event_post_adddissnum", this);
        EventManager.getInstance().unregisterEvent("event_comment_add", this);
        EventManager.getInstance().unregisterEvent("event_share_success", this);
        EventManager.getInstance().unregisterEvent("event_update_res_detail", this);
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
        super.onItemClick(view, vh, position);
        // Positions outside the loaded list are ignored. A valid tap logs the click twice, once
        // through the statistics helper and once as a request with no callback, then opens the
        // post.
        if (mList != null && mList.getListSize() > position) {
            BaseUmengEvent.logClickListItem("搜索帖子");
            AppDepend.Ins.provideDataManager()
                    .logClickListItem("搜索帖子")
                    .enqueue(null);
            // Opens the post detail for the tapped post, passing 0 and the POST comment type.
            PostDetailActivity.start(mActivity, mList.getListData(position), 0, CommentList.COMMENT_TYPE.POST);
        }
    }

    /**
     * A comment tap is logged under the list's own name and then handled like a row tap, with a
     * null view holder, so it opens the same post detail.
     */
    private class CommentClickListener implements CategorySearchPostListAdapter.OnItemCommentClickListener {
        @Override
        public void onCommentClick(View v, int position, PostData postData) {
            BaseUmengEvent.logClickListItem("搜索帖子列表");
            UmengEvent.logSearchResultListClick("帖子");
            AppDepend.Ins.provideDataManager()
                    .logClickListItem("搜索帖子列表")
                    .enqueue(null);
            CategorySearchPostListFragment.this.onItemClick(v, null, position);
        }
    }

    @Override
    public void reClick() {
        // Tapping the bottom tab that is already selected scrolls the list to the top and
        // refreshes it.
        scrollToTopRefresh();
    }

    /**
     * show and hide are empty, so switching this fragment in or out has no extra effect.
     */
    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    protected SearchPostList getList() {
        // Without arguments no list is created, and null goes back to the base class.
        Bundle b = getArguments();
        if(b == null){
            return null;
        }
        keyword = b.getString(KEY_KEYWORD);
        operate = b.getString(KEY_OPERATE);

        // Requests posts with the fixed type "post", passing false where the wallpaper search
        // passes its video flag.
        SearchPostList list = new SearchPostList(keyword, "post", operate, false);
        list.setOnListUpdateListener(new SearchPostList.OnListUpdateListener() {
            @Override
            public void onListUpdate(MyArrayList<PostData> dataList) {
                // Walks the media of every post, skipping null posts, posts without media and null
                // media. For two posts with three and zero media items, onChecked runs three times
                // and notifySelectStatus runs once.
                if(!ListUtils.isEmpty(dataList)){
                    for (PostData e : dataList) {
                        if (e == null) continue;
                        ArrayList<MediaData> medias = e.getMedia();
                        if(ListUtils.isEmpty(medias))continue;
                        for (MediaData m : medias) {
                            if(m == null)continue;
                            if(selectListener != null) selectListener.onChecked(m);
                        }
                    }
                    mAdapter.notifySelectStatus();
                }
            }
        });
        return list;
    }

    @Override
    public void update(Observable o, EventInfo arg) {
        // Event names are compared without regard to case.
        if (arg.getEventName().equalsIgnoreCase("event_post_addpraisenum")){
            // The like and dislike branches need the list, the adapter and a non-negative id in
            // the bundle. A missing id reads as -1 and the event is ignored.
            if (mList == null || mAdapter == null) {
                return;
            }

            if (arg.getBundle() == null) {
                return;
            }

            int id = arg.getBundle().getInt("key_praiseanddiss_id", -1);
            if (id < 0) {
                return;
            }

            // Stops at the first post with that id. A cancel subtracts one and clamps at 0,
            // otherwise one is added: a count of 0 that is cancelled stays 0, and a count of 4
            // becomes 5. The payload lets the adapter redraw only that counter.
            for (int i = 0; i < mList.getListSize(); i++) {
                PostData post = mList.getListData(i);
                if (post != null && post.getId() == id) {
                    boolean isCancel = arg.getBundle().getBoolean("key_praiseanddiss_cancel", false);
                    int now = isCancel ? post.getPraisenum()-1 : post.getPraisenum()+1;
                    post.setPraisenum(Math.max(now, 0));
                    mAdapter.notifyDataItemChanged(i, "payloads_addpraisenum");
                    break;
                }
            }
        }else if (arg.getEventName().equalsIgnoreCase("event_post_adddissnum")){
            if (mList == null || mAdapter == null) {
                return;
            }

            if (arg.getBundle() == null) {
                return;
            }

            int id = arg.getBundle().getInt("key_praiseanddiss_id", -1);
            if (id < 0) {
                return;
            }

            // Same search and clamping as the like branch, applied to the dislike count with its
            // own payload.
            for (int i = 0; i < mList.getListSize(); i++) {
                PostData post = mList.getListData(i);
                if (post != null && post.getId() == id) {
                    boolean isCancel = arg.getBundle().getBoolean("key_praiseanddiss_cancel", false);
                    int now = isCancel ? post.getDissnum()-1 : post.getDissnum()+1;
                    post.setDissnum(Math.max(now, 0));
                    mAdapter.notifyDataItemChanged(i, "payloads_adddissnum");
                    break;
                }
            }
        }else if (arg.getEventName().equalsIgnoreCase("event_comment_add")) {
            if (arg.getBundle() == null) {
                return;
            }

            Bundle b = arg.getBundle();
            // getInt returns 0 when the id key is absent, so such an event can only match a post
            // whose id is 0.
            int id = b.getInt("key_comment_id");
            String type = b.getString("key_comment_type");
            if (type == null) {
                return;
            }

            // The type string must name a COMMENT_TYPE constant. Only POST comments change a row
            // here, raising its comment count by one.
            if (CommentList.COMMENT_TYPE.valueOf(type) == CommentList.COMMENT_TYPE.POST) {
                for (int i = 0; i < mList.getListSize(); i++) {
                    PostData post = mList.getListData(i);
                    if (post != null && post.getId() == id) {
                        post.setCommentnum(post.getCommentnum() + 1);
                        mAdapter.notifyDataItemChanged(i, "payloads_addcommentnum");
                        break;
                    }
                }
            }
        }else if (arg.getEventName().equalsIgnoreCase("event_share_success")) {
            if(arg.getBundle() == null){
                return;
            }

            Bundle b = arg.getBundle();
            // A share counts only when its type string matches the post share type, ignoring case.
            // The first post with that id then gets its share count raised by one.
            int id = b.getInt("key_share_id");
            String type = b.getString("key_share_type");
            if(type == null){
                return;
            }

            if(type.equalsIgnoreCase(WallpaperShareUtils.EShareType.POST.typeStr())){
                for (int i = 0; i < mList.getListSize(); i++) {
                    PostData data = mList.getListData(i);
                    if(data != null && data.getId() == id){
                        data.setSharenum(data.getSharenum()+1);
                        mAdapter.notifyDataItemChanged(i, "payloads_addsharenum");
                        break;
                    }
                }
            }
        }
    }

    /**
     * May be null. Every use in this class checks it before calling.
     */
    private ICategorySearchSelectListener selectListener;// 选中的data
    public void setSearchSelectListener(ICategorySearchSelectListener l){
        this.selectListener = l;
    }
}
