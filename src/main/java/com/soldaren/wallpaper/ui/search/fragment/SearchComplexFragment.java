/*
 * Builds the combined "all" search result page from one searchV2 request. loadData parses the
 * response into complexData and calls notifyDataSetChanged. initAllTypeView turns complexData into
 * vlayout sub-adapters in mAdapters, in the fixed order topics, circles, videos, wallpapers,
 * users, posts. Each section is a one-row title adapter followed by a content adapter, and is
 * skipped entirely when its list is null or empty. A title with a positive tab type shows a "more"
 * link that hands that type to OnSeeMoreListener. The page state moves from loading to failed,
 * empty or content.
 */
package com.soldaren.wallpaper.ui.search.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.adapter.AdapterListData;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseVLListFragment;
import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.common.ui.vlayout.CommonVLAdapter;
import com.soldaren.common.ui.vlayout.VLayoutDelegateAdapter;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.parser.SearchComplexParse;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.listeners.CommonMediaClickListener;
import com.soldaren.wallpaper.listeners.CommonPostShareClickListener;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.CommonUserHeadClickListener;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.SearchComplexData;
import com.soldaren.wallpaper.model.UserAttentionData;
import com.soldaren.wallpaper.model.topic.TopicCollData;
import com.soldaren.wallpaper.ui.community.PostDetailActivity;
import com.soldaren.wallpaper.ui.search.SearchActivity;
import com.soldaren.wallpaper.ui.search.adapter.SearchComplexPostAdapter;
import com.soldaren.wallpaper.ui.topic.TopicConstant;
import com.soldaren.wallpaper.ui.topic.TopicDetailActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索结果“综合”：专题、圈子、视频、壁纸、用户、帖子各取前几条，分区标题的“更多”切到对应tab
 */
public class SearchComplexFragment extends BaseVLListFragment<BaseViewModel> {
    /**
     * Argument keys, written by newInstance and read back by parseBundleData.
     */
    private static final String KEY_KEYWORD = "key_keyword";
    private static final String KEY_FROM = "key_from";
    /**
     * Display caps: six media cells fill two rows of the three-column grid, and users stop at
     * three. Topics, circles and posts are not capped here.
     */
    private static final int MEDIA_SHOW_COUNT = 6;
    private static final int USER_SHOW_COUNT = 3;

    /**
     * View types passed to the sub-adapters. Videos and wallpapers share TYPE_MEDIA because both
     * use the same cell layout.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_TOPIC = 2;
    private static final int TYPE_CIRCLES = 3;
    private static final int TYPE_MEDIA = 4;
    private static final int TYPE_USER = 5;

    private String keyword;
    private String searchFrom;
    /**
     * Stays null until a response body is parsed; initAllTypeView treats null as a failed load.
     */
    private SearchComplexData complexData;
    /**
     * Receives the tab type from a section's "more" link; while it is null the links do nothing.
     */
    private OnSeeMoreListener seeMoreListener;

    public static SearchComplexFragment newInstance(String keyword, String from) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_KEYWORD, keyword);
        bundle.putString(KEY_FROM, from);
        SearchComplexFragment fragment = new SearchComplexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The click lambda reads this field when clicked, so setting it after the sections are bound
     * still takes effect.
     */
    public void setSeeMoreListener(OnSeeMoreListener listener) {
        this.seeMoreListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_base_vlayout_list;
    }

    @Override
    protected void parseBundleData(Bundle bundle) {
        super.parseBundleData(bundle);
        keyword = bundle.getString(KEY_KEYWORD);
        searchFrom = bundle.getString(KEY_FROM);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Falls back to looking up the state layout when the base class has not assigned
        // mStateLayout.
        if (mStateLayout == null) {
            mStateLayout = findViewById(R.id.state_layout);
        }
        if (mStateLayout != null) {
            // Replaces the default empty view and failure text with search-specific ones.
            mStateLayout.setEmptyView(View.inflate(mActivity, R.layout.wallpaperdd_search_empty_page, null));
            mStateLayout.setFailedText(getString(R.string.wallpaperdd_search_error_text));
        }
    }

    @Override
    protected void loadData() {
        setPageState(BaseViewModel.PAGE_STATE_LOADING);
        // keyword and searchFrom come from the arguments, and type "all" asks for every section in
        // a single response.
        AppDepend.Ins.provideDataManager().searchV2(keyword, 0, "all", searchFrom, false)
                .enqueue(new HttpCallback<byte[]>() {
                    @Override
                    public void onSuccess(ApiResponse<byte[]> response) {
                        // The view may already be destroyed when the callback arrives, so UI
                        // updates are skipped.
                        if (isDestroyView()) {
                            return;
                        }
                        // A missing body counts as failure. Otherwise the body is decoded as UTF-8
                        // and parsed.
                        if (response.getData() == null) {
                            setPageState(BaseViewModel.PAGE_STATE_FAILED);
                            return;
                        }
                        complexData = new SearchComplexParse().parse(new String(response.getData(), StandardCharsets.UTF_8));
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String msg, int code) {
                        if (!isDestroyView()) {
                            setPageState(BaseViewModel.PAGE_STATE_FAILED);
                        }
                    }
                });
    }

    @Override
    protected void initAllTypeView() {
        // Without parsed data there is nothing to build, so the failed state is shown.
        if (complexData == null) {
            setPageState(BaseViewModel.PAGE_STATE_FAILED);
            return;
        }
        addTopicSection(complexData.getTopics());
        addCirclesSection(complexData.getCircles());
        addMediaSection(complexData.getVideos(), "视频", SearchActivity.SEARCH_VIDEO);
        addMediaSection(complexData.getPics(), "壁纸", SearchActivity.SEARCH_IMAGE);
        addUserSection(complexData.getAuthors());
        addPostSection();
        // If all six lists are empty, no adapters are added and the empty view shows. A single
        // non-empty list adds a title and a content adapter, which gives content.
        setPageState(mAdapters.isEmpty() ? BaseViewModel.PAGE_STATE_EMPTY : BaseViewModel.PAGE_STATE_CONTENT);
    }

    /**
     * moreTabType 0 hides the "more" link; other values are SearchActivity tab constants passed on
     * unchanged.
     */
    private void addTitle(String title, final int moreTabType) {
        mAdapters.add(new VLayoutDelegateAdapter(mActivity, new LinearLayoutHelper(),
                R.layout.wallpaperdd_item_search_complex_title, 1, TYPE_TITLE) {
            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                holder.setText(R.id.title_tv, title);
                holder.setVisible(R.id.more_tv, moreTabType > 0);
                // The listener is set on each bind and reads seeMoreListener at click time.
                holder.setOnClickListener(R.id.more_tv, v -> {
                    if (seeMoreListener != null) {
                        seeMoreListener.onSeeMore(moreTabType);
                    }
                });
            }
        });
    }

    private void addTopicSection(List<TopicCollData> topics) {
        if (topics == null || topics.isEmpty()) {
            return;
        }
        // Topics get no "more" link, and every topic gets its own row.
        addTitle("专题", 0);
        CommonVLAdapter<TopicCollData> adapter = new CommonVLAdapter<TopicCollData>(mActivity, new LinearLayoutHelper(),
                R.layout.wallpaperdd_view_search_complex_type_topic, topics.size(), TYPE_TOPIC, new AdapterListData<>(topics)) {
            @Override
            protected void convert(ViewHolder holder, TopicCollData data, int position) {
                if (data == null) {
                    return;
                }
                holder.setText(R.id.topic_name_tv, data.getName());
                holder.setText(R.id.view_count_tv, ConvertUtils.convertToWCount(data.getViewcnt()));
                holder.setText(R.id.video_count_tv, String.format(Locale.getDefault(), "视频 %d", data.getVideo_cnt()));
                holder.setText(R.id.pic_count_tv, String.format(Locale.getDefault(), "图片 %d", data.getPic_cnt()));
                GlideImageLoader.bindImage(mActivity, data.getHeader_pic(), (ImageView) holder.getView(R.id.topic_head_iv),
                        CommonUtils.getListRadius());
                // The tap target is content_view. A fast-click guard stops double opens, and the
                // event is logged before the topic detail opens with the search page source.
                holder.setOnClickListener(R.id.content_view, v -> {
                    if (!CommonUtils.isFastClick()) {
                        UmengEvent.logSearchResultListClick("专题");
                        TopicDetailActivity.start(mActivity, data.getId(), data.getName(), TopicConstant.PAGE_SRC_SEARCH);
                    }
                });
            }
        };
        mAdapters.add(adapter);
    }

    private void addCirclesSection(List<CirclesData> circles) {
        if (circles == null || circles.isEmpty()) {
            return;
        }
        // Circles get no "more" link and show every entry.
        addTitle("圈子", 0);
        CommonVLAdapter<CirclesData> adapter = new CommonVLAdapter<CirclesData>(mActivity, new LinearLayoutHelper(),
                R.layout.wallpaperdd_item_upload_search_circles, circles.size(), TYPE_CIRCLES, new AdapterListData<>(circles)) {
            @Override
            protected void convert(ViewHolder holder, CirclesData data, int position) {
                if (data == null) {
                    return;
                }
                holder.setText(R.id.circles_name_tv, data.getName());
                holder.setText(R.id.participant_num_tv, ConvertUtils.convertToWCount(data.getParticipator()) + "人参与");
            }
        };
        adapter.setOnItemClickListener(mDelegateAdapter, new CommonVLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position is bounds-checked before it indexes the circles list.
                if (position < circles.size() && !CommonUtils.isFastClick()) {
                    UmengEvent.logSearchResultListClick("圈子");
                    RouterManger.circlesGroup(mActivity, circles.get(position));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        mAdapters.add(adapter);
    }

    private void addMediaSection(final List<MediaData> medias, String title, int tabType) {
        if (medias == null || medias.isEmpty()) {
            return;
        }
        addTitle(title, tabType);
        // Three columns with 12dp side padding, 6dp gaps between cells and a white background.
        GridLayoutHelper helper = new GridLayoutHelper(3);
        int padding = (int) DensityUtils.dp2px(12);
        helper.setPadding(padding, 0, padding, 0);
        helper.setHGap((int) DensityUtils.dp2px(6));
        helper.setVGap((int) DensityUtils.dp2px(6));
        // With auto-expand off, an incomplete last row keeps the normal cell width; for example,
        // four items show as three cells, then one cell a third wide.
        helper.setAutoExpand(false);
        helper.setBgColor(Color.WHITE);
        CommonVLAdapter<MediaData> adapter = new CommonVLAdapter<MediaData>(mActivity, helper,
                R.layout.wallpaperdd_item_search_complex_media, Math.min(MEDIA_SHOW_COUNT, medias.size()), TYPE_MEDIA,
                new AdapterListData<>(medias)) {
            @Override
            protected void convert(ViewHolder holder, MediaData data, int position) {
                if (data == null) {
                    return;
                }
                // The video badge shows only when getVideo() is exactly 1.
                holder.setVisible(R.id.video_logo_iv, data.getVideo() == 1);
                GlideImageLoader.bindImage(mActivity, data.getThumb(), (ImageView) holder.getView(R.id.image_iv),
                        CommonUtils.getListRadius());
            }
        };
        adapter.setOnItemClickListener(mDelegateAdapter, new CommonVLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (!CommonUtils.isFastClick()) {
                    UmengEvent.logSearchResultListClick(title);
                    // Passes a copy of the whole medias list, not just the cells shown. Cells
                    // follow list order, so position is a valid index into it.
                    new CommonMediaClickListener().setLogName("搜索综合").onMediaClick(mActivity, position,
                            new ArrayList<>(medias));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapters.add(adapter);
    }

    private void addUserSection(final List<UserAttentionData> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        // The users title always passes SEARCH_USER for its "more" link.
        addTitle("用户", SearchActivity.SEARCH_USER);
        CommonVLAdapter<UserAttentionData> adapter = new CommonVLAdapter<UserAttentionData>(mActivity, new LinearLayoutHelper(),
                R.layout.wallpaperdd_item_search_user, Math.min(USER_SHOW_COUNT, users.size()), TYPE_USER,
                new AdapterListData<>(users)) {
            @Override
            protected void convert(ViewHolder holder, UserAttentionData data, int position) {
                if (data == null) {
                    return;
                }
                CommonUtils.setUserName(holder.getView(R.id.username_tv), data);
                holder.setText(R.id.fans_tv, String.format(Locale.getDefault(), "粉丝 %s",
                        ConvertUtils.convertToWCount(data.getFollower_cnt())));
                // The follow button is hidden for every user in this section.
                holder.setVisible(R.id.follow_btn, false);
                GlideImageLoader.bindCircleImage(mActivity, data.getPicurl(), (ImageView) holder.getView(R.id.head_iv),
                        R.drawable.common_icon_default_avatar_circle);
            }
        };
        adapter.setOnItemClickListener(mDelegateAdapter, new CommonVLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position is bounds-checked, then the entry is converted to user data for the
                // detail page.
                if (position < users.size() && !CommonUtils.isFastClick()) {
                    UmengEvent.logSearchResultListClick("用户");
                    RouterManger.userDetail(mActivity, users.get(position).convertUserData());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapters.add(adapter);
    }

    private void addPostSection() {
        if (complexData.getPosts() == null || complexData.getPosts().isEmpty()) {
            return;
        }
        // The posts "more" link shows only when the post list reports hasMore; otherwise 0 hides
        // it.
        addTitle("帖子", complexData.getPosts().hasMore ? SearchActivity.SEARCH_POST : 0);
        // Rows are separated by 8dp, and the full post list is handed over without a cap.
        SearchComplexPostAdapter adapter = new SearchComplexPostAdapter(mActivity, new LinearLayoutHelper(
                (int) DensityUtils.dp2px(8)), complexData.getPosts());
        adapter.setOnUserHeadClickListener(new CommonUserHeadClickListener().setLogPage("搜索综合"));
        adapter.setOnItemMediaClickListener(new CommonMediaClickListener().setLogName("搜索综合"));
        adapter.setOnItemShareClickListener(new CommonPostShareClickListener());
        adapter.setOnItemPraiseAndDissClickListener(new CommonPraiseAndDissClickListener());
        // A tap on comments opens the post detail with the POST comment type.
        adapter.setOnItemCommentClickListener((v, position, data) ->
                PostDetailActivity.start(mActivity, data, 0, CommentList.COMMENT_TYPE.POST));
        mAdapters.add(adapter);
    }

    /**
     * tabType is the moreTabType that addTitle received for the clicked section.
     */
    public interface OnSeeMoreListener {
        void onSeeMore(int tabType);
    }
}
