/*
 * A share card that invites the viewer to join a circle. The title is a fixed line of text. The
 * description puts the logged-in user's name, from UserInfoMgr, together with the circle's name.
 * The icon view gets the author URL list to display.
 */
package com.soldaren.wallpaper.ui.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soldaren.common.ui.base.BaseView;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.commonres.userinfo.UserInfoMgr;
import com.soldaren.commonres.widget.gatherimage.UserIconView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.CirclesData;

/**
 * @Description: 分享时展示群组的View
 */
public class ShareGroupView extends BaseView {
    private TextView nameText;
    private TextView descText;
    private UserIconView iconView;

    public ShareGroupView(Context context) {
        super(context);
    }

    public ShareGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_view_share_group;
    }

    @Override
    protected void initView() {
        nameText = (TextView) findViewById(R.id.group_name_tv);
        descText = (TextView) findViewById(R.id.group_desc_tv);
        iconView = (UserIconView) findViewById(R.id.content_image_iv);
    }

    @Override
    protected void initListener() {
    }

    /**
     * Argument 1 of the format is the current user's name and argument 2 is the circle name, so
     * the user name must be set in UserInfoMgr.
     */
    public void initData(CirclesData data) {
        nameText.setText("邀请你加入圈子");
        descText.setText(String.format("”%1$s“邀请你加入%2$s圈子，快来和志同道合的朋友一起畅聊",
                UserInfoMgr.getInstance().getUserName(), data.getName()));
        // The radius is converted from 39dp to pixels and set before the URLs, so the icons are
        // drawn with that rounding.
        iconView.setRadius((int) DensityUtils.dp2px(39));
        iconView.setIconUrls(data.getAuthorUrlObjectList());
    }

}
