/*
 * Shows one post as a header card above its paged comment list, lets the user add comments, and
 * keeps the card's counts live. onCreate reads the post, list id and comment type from the intent,
 * then builds the comment adapter with the card as its header. It registers for count events and
 * comment list updates before forcing the first load. The card is bound by hand from a one-item
 * SinglePostList that refetches the post, and count events rebind it with payloads. onDestroy
 * undoes the registrations and drops the cached comment list.
 */
package com.soldaren.wallpaper.ui.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.adapter.AdapterData;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.listeners.CommonMediaClickListener;
import com.soldaren.wallpaper.listeners.CommonPostShareClickListener;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.CommonUserHeadClickListener;
import com.soldaren.wallpaper.model.CommentData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.ui.community.adapter.PostListAdapter;
import com.soldaren.wallpaper.ui.community.dialog.SendCommentDialog;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.Collections;

/**
 * 帖子详情：帖子卡片在列表头部，下面是评论列表，底部输入框发评论
 */
@StatisticsPage("帖子详情")
public class PostDetailActivity extends BaseActivity implements Observer {
    private static final String KEY_POST_DATA = "key_post_data";
    private static final String KEY_LIST_ID = "key_list_id";
    private static final String KEY_COMMENT_TYPE = "key_comment_type";

    private PostData postData;
    private int listId;
    /**
     * Stays POST when the intent carries no type name.
     */
    private CommentList.COMMENT_TYPE commentType = CommentList.COMMENT_TYPE.POST;

    private PostListAdapter postAdapter;
    private ViewHolder postHolder;
    private CommentList commentList;
    private CommentAdapter commentAdapter;
    /**
     * Kept in a field so the same listener instance can be removed in onDestroy.
     */
    private final IMelnodexListListener commentListener = this::onCommentListUpdate;

    public static void start(Context context, PostData postData, int listId, CommentList.COMMENT_TYPE type) {
        if (context == null || postData == null) {
            return;
        }
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(KEY_POST_DATA, postData);
        intent.putExtra(KEY_LIST_ID, listId);
        // The type travels as its enum name and is read back with valueOf; a null type is sent as
        // POST.
        intent.putExtra(KEY_COMMENT_TYPE, type == null ? CommentList.COMMENT_TYPE.POST.name() : type.name());
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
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
        setContentView(R.layout.wallpaperdd_activity_post_detail);
        Intent intent = getIntent();
        postData = intent.getParcelableExtra(KEY_POST_DATA);
        listId = intent.getIntExtra(KEY_LIST_ID, 0);
        String type = intent.getStringExtra(KEY_COMMENT_TYPE);
        if (type != null) {
            // valueOf throws IllegalArgumentException for a name that is not a COMMENT_TYPE
            // constant.
            commentType = CommentList.COMMENT_TYPE.valueOf(type);
        }
        if (postData == null) {
            ToastUtils.showShort("无法打开页面！");
            finish();
            return;
        }

        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("帖子详情");
        topBar.setLeftBackClickListener(v -> finish());

        RecyclerView listRv = findViewById(R.id.list_rv);
        listRv.setLayoutManager(new FixLinearLayoutManager(mActivity));
        // The comment list comes from WallpaperListManager, keyed by comment type and post id, and
        // is removed from it again in onDestroy.
        commentList = WallpaperListManager.getInstance().getCommentList(commentType, postData.getId());
        commentAdapter = new CommentAdapter(mActivity, commentList);
        commentAdapter.addHeaderView(createPostView(listRv));
        commentAdapter.setOnLoadMoreListener(() -> {
            // Skips the request while one is already running, so repeated load-more triggers do
            // not overlap.
            if (commentList != null && !commentList.isRetrieving()) {
                commentList.retrieveData();
            }
        });
        listRv.setAdapter(commentAdapter);

        findViewById(R.id.comment_input_tv).setOnClickListener(v -> showCommentDialog());

        // Listeners are attached before forceRetrieveData so that onCommentListUpdate receives the
        // status of the first load.
        PostCountEvents.register(this);
        commentList.addListener(commentListener);
        commentList.forceRetrieveData();
    }

    /**
     * 帖子卡片沿用列表的 PostListAdapter（详情页样式），绑定后作为评论列表的头部
     */
    private android.view.View createPostView(RecyclerView parent) {
        SinglePostList postList = new SinglePostList(listId, postData);
        postAdapter = new PostListAdapter(mActivity, postList);
        postAdapter.setDetailPage(true);
        postAdapter.setCurrentUser(WallpaperLoginUtils.getInstance().isCurrentUser(postData.getUser()));
        postAdapter.setOnUserHeadClickListener(new CommonUserHeadClickListener().setLogPage("帖子详情"));
        postAdapter.setOnItemMediaClickListener(new CommonMediaClickListener().setLogName("帖子详情"));
        postAdapter.setOnItemShareClickListener(new CommonPostShareClickListener());
        postAdapter.setOnItemPraiseAndDissClickListener(new CommonPraiseAndDissClickListener());
        postAdapter.setOnItemCommentClickListener((view, position, data) -> showCommentDialog());
        // The header view is created and bound at position 0 directly, because postAdapter is not
        // set on any RecyclerView and only supplies the holder's itemView.
        postHolder = postAdapter.createViewHolder(parent, postAdapter.getItemViewType(0));
        postAdapter.bindViewHolder(postHolder, 0);
        // 取帖子的最新计数后重新绑定
        postList.addListener((list, status) -> {
            if (status == IMelnodexListListener.MSG_FIRST_SUCCESS && postAdapter != null && list.getListSize() > 0) {
                // postData is replaced by the fetched object, so later count events and new
                // comments apply to the fresh copy.
                postData = (PostData) list.getListData(0);
                postAdapter.bindViewHolder(postHolder, 0);
            }
        });
        postList.forceRetrieveData();
        AppDepend.Ins.provideDataManager().logPost(postData.getId(),
                postData.getUser() != null ? postData.getUser().getSuid() : -1, "view").enqueue(null);
        return postHolder.itemView;
    }

    private void showCommentDialog() {
        new SendCommentDialog.Builder(mActivity)
                .setPostData(postData, listId)
                .setOnSendCommentListener((content, postId) -> {
                    // 新评论在服务端列表的最后，重新拉取第一页
                    if (commentList != null) {
                        commentList.forceRetrieveData();
                    }
                })
                .show();
    }

    private void onCommentListUpdate(MelnodexList list, int status) {
        if (commentAdapter == null) {
            return;
        }
        switch (status) {
            // The loading status changes nothing on screen.
            case IMelnodexListListener.MSG_FIRST_LOADING:
                break;
            case IMelnodexListListener.MSG_FIRST_FAILED:
            case IMelnodexListListener.MSG_MORE_FAILED:
                // A failed first load and a failed later page both end in the load-more failure
                // state.
                commentAdapter.loadMoreFail();
                break;
            default:
                commentAdapter.notifyDataSetChanged();
                // Every other status is treated as new data: the whole list is redrawn, and
                // hasMoreData decides between allowing another page and showing the end footer.
                if (list.hasMoreData()) {
                    commentAdapter.loadMoreComplete();
                } else {
                    commentAdapter.loadMoreEnd();
                }
                break;
        }
    }

    @Override
    public void update(Observable observable, EventInfo info) {
        if (info == null || postData == null || postAdapter == null || postHolder == null) {
            return;
        }
        String payload = PostCountEvents.apply(postData, info);
        if (payload != null) {
            // The card's holder is bound directly with the payload, so only the changed count is
            // redrawn.
            postAdapter.onBindViewHolder(postHolder, 0, Collections.<Object>singletonList(payload));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PostCountEvents.unregister(this);
        if (commentList != null) {
            commentList.removeListener(commentListener);
            // postData is non-null here because commentList is only assigned after the null check
            // in onCreate.
            WallpaperListManager.getInstance().removePostDetailCommentList(commentType, postData.getId());
            commentList = null;
        }
        // With the adapters cleared, late list callbacks and events return early at their null
        // checks.
        commentAdapter = null;
        postAdapter = null;
        postHolder = null;
    }

    /**
     * 只含当前帖子的列表，刷新时取帖子的最新数据
     */
    private static class SinglePostList extends MelnodexList<PostData> {
        private final int postId;

        SinglePostList(int listId, PostData postData) {
            super(listId);
            postId = postData.getId();
            // The passed post is added up front, so position 0 can be bound before the network
            // request returns.
            mData.add(postData);
        }

        @Override
        protected MyArrayList<PostData> onRetrieveData(boolean isRefresh) {
            // execute() blocks until the detail response arrives; a failed response or missing
            // data returns null instead of a page.
            ApiResponse<PostData> response = AppDepend.Ins.provideDataManager()
                    .getPostResDetail(String.valueOf(postId)).execute();
            if (!response.isSucceed() || response.getData() == null) {
                return null;
            }
            MyArrayList<PostData> page = new MyArrayList<>();
            page.add(response.getData());
            return page;
        }
    }

    /**
     * 评论条目：评论人头像、昵称、时间和内容
     */
    public static class CommentAdapter extends CommonAdapter<CommentData> {
        public CommentAdapter(Activity activity, AdapterData<CommentData> list) {
            super(activity, list, R.layout.wallpaperdd_item_post_comment);
        }

        @Override
        protected void convert(ViewHolder holder, CommentData data, int position) {
            if (data == null) {
                return;
            }
            // A comment without a user shows an empty name and gets the default round avatar.
            holder.setText(R.id.username_tv, data.getUser() != null ? data.getUser().getName() : "");
            holder.setText(R.id.date_tv, data.getTime());
            holder.setText(R.id.comment_content_tv, data.getText());
            GlideImageLoader.bindCircleImage(mActivity, data.getUser() != null ? data.getUser().getPic() : "",
                    (ImageView) holder.getView(R.id.head_iv), R.drawable.common_icon_default_avatar_circle);
        }
    }
}
