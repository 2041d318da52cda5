/*
 * A share card that shows a goods item or an order: its name, share message and icon. Each
 * initData overload checks isFreeAdGoods and isPendantGoods to choose between two image views.
 * Items that are neither get the skin image, loaded with Glide. The rest get the content image,
 * loaded through CustomAvatarView over a colored background. Both overloads use the same branch
 * logic.
 */
package com.soldaren.wallpaper.ui.share.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.base.BaseView;
import com.soldaren.common.ui.view.GifImageView;
import com.soldaren.common.utils.ColorUtils;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.OrderData;

/**
 * @Description: 分享时展示商品的View
 */
public class ShareGoodsView extends BaseView {
    private GifImageView contentImage;
    private GifImageView skinImage;
    private TextView nameText;
    private TextView descText;
    /**
     * Wraps contentImage; its background color is set only in the free-ad or pendant branch.
     */
    private RelativeLayout contentLayout;

    public ShareGoodsView(Context context) {
        super(context);
    }

    public ShareGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_view_share_goods;
    }

    /**
     * Looks up the child views from common_view_share_goods; initData depends on every one of them
     * being found.
     */
    @Override
    protected void initView() {
        contentLayout  = (RelativeLayout) findViewById(R.id.content_image_rl);
        contentImage = (GifImageView) findViewById(R.id.content_image_iv);
        skinImage = (GifImageView) findViewById(R.id.content_skin_iv);
        nameText = (TextView) findViewById(R.id.goods_name_tv);
        descText = (TextView) findViewById(R.id.goods_desc_tv);
    }

    @Override
    protected void initListener() {

    }

    /**
     * An ordinary goods item (not free-ad, not pendant) hides contentImage and shows skinImage. A
     * free-ad or pendant item does the reverse and also sets the background color. For example, an
     * item with isPendantGoods true goes to the else branch.
     */
    public void initData(GoodsData data) {
        nameText.setText(data.getName());
        descText.setText(data.getShareMessage());
        if(!data.isFreeAdGoods() && !data.isPendantGoods()){
            contentImage.setVisibility(GONE);
            skinImage.setVisibility(VISIBLE);
            GlideImageLoader.bindImage(skinImage.getContext(), data.getIcon(), skinImage);
        }else{
            contentImage.setVisibility(VISIBLE);
            skinImage.setVisibility(GONE);
            contentLayout.setBackgroundColor(
                    ColorUtils.parseColor(data.getBgColor(), Color.TRANSPARENT));
            CustomAvatarView.loadImage(contentImage.getContext(),
                    data.getIcon(), contentImage);
        }

    }

    /**
     * Same branching and loading as the GoodsData overload, but the fields come from an OrderData.
     */
    public void initData(OrderData data) {
        nameText.setText(data.getName());
        descText.setText(data.getShareMessage());
        if(!data.isFreeAdGoods() && !data.isPendantGoods()){
            contentImage.setVisibility(GONE);
            skinImage.setVisibility(VISIBLE);
            GlideImageLoader.bindImage(skinImage.getContext(), data.getIcon(), skinImage);
        }else{
            contentImage.setVisibility(VISIBLE);
            skinImage.setVisibility(GONE);
            contentLayout.setBackgroundColor(
                    ColorUtils.parseColor(data.getBgColor(), Color.TRANSPARENT));
            CustomAvatarView.loadImage(contentImage.getContext(),
                    data.getIcon(), contentImage);
        }
    }
}
