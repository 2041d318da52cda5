/*
 * A share card for a post. It shows an author row with a circular avatar and the title "<name>
 * 的动态", the post text, and the post's media through MediaLayout. The author row and the text are
 * each hidden when their source data is missing.
 */
package com.soldaren.wallpaper.ui.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.base.BaseView;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.view.MediaLayout;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.UserData;

/**
 * @Description: 分享时展示动态的View
 */
public class SharePostView extends BaseView {
    private TextView nameText;
    private TextView descText;
    private ImageView avatarView;
    /**
     * Holds the avatar and name; the whole row is hidden together when the post has no user.
     */
    private LinearLayout userInfoLayout;
    private MediaLayout mediaLayout;

    public SharePostView(Context context) {
        super(context);
    }

    public SharePostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharePostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_view_share_post;
    }

    @Override
    protected void initView() {
        userInfoLayout = (LinearLayout) findViewById(R.id.user_info_ll);
        nameText = (TextView) findViewById(R.id.post_name_tv);
        descText = (TextView) findViewById(R.id.post_desc_tv);
        avatarView = (ImageView) findViewById(R.id.post_avatar_iv);
        mediaLayout = (MediaLayout) findViewById(R.id.post_media_layout);
    }

    @Override
    protected void initListener() {
    }

    /**
     * Every section is set on each call, both VISIBLE and GONE, so reusing the view for another
     * post leaves no stale visibility.
     */
    public void initData(PostData data) {
        UserData user = data.getUser();
        if(user != null){
            userInfoLayout.setVisibility(VISIBLE);
            nameText.setText(String.format("%1$s 的动态", user.getName()));
            // Until the picture loads, or if it fails, the default circular avatar drawable is
            // shown.
            GlideImageLoader.bindCircleImage(getContext(), user.getPicurl(),
                      avatarView, R.drawable.common_icon_default_avatar_circle);
        }else{
            userInfoLayout.setVisibility(GONE);
        }

        // An empty post text hides the description row instead of showing an empty line.
        if(!StringUtils.isEmpty(data.getText())){
            descText.setVisibility(VISIBLE);
            descText.setText(data.getText());
        }else{
            descText.setVisibility(GONE);
        }

        // The media list is passed to MediaLayout whether or not it is empty; how it handles that
        // case is decided there.
        mediaLayout.setData(data.getMedia());
    }
}
