/*
 * Opens one of three pages for a circle passed in the intent: its newest posts, its hottest posts,
 * or its topics. The topic page shows the circle's own topic list in a RecyclerView and makes no
 * request. The two post pages host PostsFragment, which owns a CirclesPostList that fetches pages
 * from the server. PostsFragment wires the adapter's head, media, share, praise and comment
 * callbacks. Item and comment taps open the post detail. PostCountEvents keeps the counts current
 * between initViews and onDestroyView.
 */
package com.soldaren.wallpaper.ui.circles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.adapter.AdapterListData;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.listeners.CommonMediaClickListener;
import com.soldaren.wallpaper.listeners.CommonPostShareClickListener;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.CommonUserHeadClickListener;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.ui.circles.adapter.CirclesTopicAdapter;
import com.soldaren.wallpaper.ui.community.PostCountEvents;
import com.soldaren.wallpaper.ui.community.PostDetailActivity;
import com.soldaren.wallpaper.ui.community.adapter.PostListAdapter;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 圈子的功能页：1001 最新动态、1002 热门动态（圈子里的帖子）、1003 圈子专题
 */
@StatisticsPage("圈子功能页")
public class CirclesPageActivity extends BaseActivity {
    public static final int TYPE_UPDATE = 1001;
    public static final int TYPE_HOT = 1002;
    public static final int TYPE_TOPIC = 1003;
    private static final String KEY_CIRCLES_DATA = "key_circles_data";
    private static final String KEY_PAGE_TYPE = "key_page_type";

    public static void start(Context context, CirclesData circlesData, int type) {
        if (context == null || circlesData == null) {
            return;
        }
        Intent intent = new Intent(context, CirclesPageActivity.class);
        intent.putExtra(KEY_CIRCLES_DATA, circlesData);
        intent.putExtra(KEY_PAGE_TYPE, type);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_circles_page);
        CirclesData circlesData = getIntent().getParcelableExtra(KEY_CIRCLES_DATA);
        // A missing page type falls back to the newest-posts page.
        int type = getIntent().getIntExtra(KEY_PAGE_TYPE, TYPE_UPDATE);
        // Without a circle, only a toast is shown and the page closes before any view is set up.
        if (circlesData == null) {
            ToastUtils.showShort("无法打开页面！");
            finish();
            return;
        }

        DDTopBar topBar = findViewById(R.id.top_bar);
        // For example, a circle named "A" opened with TYPE_HOT is titled "A · 热门".
        topBar.setTitle(circlesData.getName() + " · " + getPageName(type));
        topBar.setLeftBackClickListener(v -> finish());

        if (type == TYPE_TOPIC) {
            RecyclerView listRv = findViewById(R.id.list_rv);
            // list_rv is made visible only for topics; the post pages use content_fl instead.
            listRv.setVisibility(View.VISIBLE);
            listRv.setLayoutManager(new FixLinearLayoutManager(mActivity));
            listRv.setAdapter(new CirclesTopicAdapter(mActivity, new AdapterListData<>(circlesData.getTopicList())));
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_fl, PostsFragment.newInstance(circlesData.getId(), type == TYPE_HOT))
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Any type other than TYPE_HOT and TYPE_TOPIC, including unknown values, is named "最新".
     */
    private static String getPageName(int type) {
        switch (type) {
            case TYPE_HOT:
                return "热门";
            case TYPE_TOPIC:
                return "专题";
            default:
                return "最新";
        }
    }

    /**
     * 圈子里的帖子
     */
    public static class PostsFragment extends BaseListFragment<CirclesPostList, PostListAdapter> implements Observer {
        private static final String KEY_CIRCLES_ID = "key_circles_id";
        private static final String KEY_HOT = "key_hot";

        static PostsFragment newInstance(int circlesId, boolean hot) {
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_CIRCLES_ID, circlesId);
            bundle.putBoolean(KEY_HOT, hot);
            PostsFragment fragment = new PostsFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        protected CirclesPostList getList() {
            Bundle bundle = getArguments();
            // Each fragment builds its own list from its arguments, so it shares no state with
            // other screens.
            return bundle == null ? null : new CirclesPostList(bundle.getInt(KEY_CIRCLES_ID), bundle.getBoolean(KEY_HOT));
        }

        @Override
        protected PostListAdapter getAdapter() {
            return new PostListAdapter(mActivity, mList);
        }

        @Override
        protected IAdapterNativeAd getAdapterNativeAd() {
            return null;
        }

        @Override
        protected boolean isCanRefresh() {
            return true;
        }

        @Override
        protected boolean isCanLoadMore() {
            return true;
        }

        @Override
        protected void initViews() {
            super.initViews();
            mAdapter.setOnUserHeadClickListener(new CommonUserHeadClickListener().setLogPage("圈子帖子列表"));
            mAdapter.setOnItemMediaClickListener(new CommonMediaClickListener().setLogName("圈子帖子"));
            mAdapter.setOnItemShareClickListener(new CommonPostShareClickListener());
            mAdapter.setOnItemPraiseAndDissClickListener(new CommonPraiseAndDissClickListener());
            // A comment tap opens the same detail page as a row tap.
            mAdapter.setOnItemCommentClickListener((view, position, data) -> openDetail(data));
            // Paired with unregister in onDestroyView.
            PostCountEvents.register(this);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            PostCountEvents.unregister(this);
        }

        @Override
        public void update(Observable observable, EventInfo info) {
            // Count changes from other screens are applied to this list and adapter by
            // PostCountEvents.
            PostCountEvents.update(mList, mAdapter, info);
        }

        @Override
        protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            super.onItemClick(view, holder, position);
            openDetail(mList == null ? null : mList.getListData(position));
        }

        private void openDetail(PostData data) {
            // Null data, such as a tap when the list is missing, opens nothing.
            if (data != null) {
                PostDetailActivity.start(mActivity, data, mList.getListID(), CommentList.COMMENT_TYPE.POST);
            }
        }
    }

    /**
     * 按圈子取帖子，sort 1 为最新、2 为最热
     */
    static class CirclesPostList extends MelnodexList<PostData> {
        private final int circlesId;
        private final boolean hot;

        CirclesPostList(int circlesId, boolean hot) {
            super(circlesId);
            this.circlesId = circlesId;
            this.hot = hot;
            // Pages hold 20 posts, and onRetrieveData derives the page number from this size.
            mPageSize = 20;
        }

        @Override
        protected MyArrayList<PostData> onRetrieveData(boolean isRefresh) {
            // A refresh asks for page 0. Otherwise the page is the loaded count divided by 20:
            // with 40 posts loaded, page 2 is requested. This assumes the earlier pages were full.
            int page = isRefresh ? 0 : getListSize() / mPageSize;
            ApiResponse<byte[]> response = AppDepend.Ins.provideDataManager()
                    .getCirclesPostList(hot ? 2 : 1, circlesId, page, mPageSize).execute();
            // A failed request or an empty body returns null rather than an empty page.
            if (!response.isSucceed() || response.getData() == null) {
                return null;
            }
            try {
                // The reply carries a "data" object whose "res" holds the post array and whose
                // "hasmore" tells whether further pages exist.
                JSONObject data = new JSONObject(new String(response.getData(), StandardCharsets.UTF_8)).optJSONObject("data");
                List<PostData> posts = GsonUtils.jsonToList(JsonUtils.getString(data, "res"), PostData.class);
                MyArrayList<PostData> result = new MyArrayList<>();
                // If no posts parse, the result is an empty page, but hasMore is still read from
                // the reply.
                if (posts != null) {
                    result.addAll(posts);
                }
                result.hasMore = JsonUtils.getBoolean(data, "hasmore");
                return result;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
