/*
 * Binds a shared-goods chat message into a card with a name, description, picture and click
 * handlers. layoutVariableViews drops the bubble background and hands off to performImage. That
 * method first resets every view to an empty placeholder state, because holders are reused across
 * rows, and then fills them from the message's GoodsData. Free-ad and pendant goods show their
 * icon in contentImage on a colour taken from the goods data; all other goods show it in
 * contentSkinIv. Taps and long presses are passed to the holder's onItemClickListener.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.view.GifImageView;
import com.soldaren.common.utils.ColorUtils;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * 商品内容栏
 */
public class MessageShareGoodsHolder extends MessageContentHolder {

    private RelativeLayout contentRL;
    /**
     * Only one of contentImage and contentSkinIv is made visible once goods data is bound; the
     * goods type decides which.
     */
    private GifImageView contentImage;
    private RelativeLayout contentImageRl;
    private GifImageView contentSkinIv;
    private TextView mGoodsNameTv;
    private TextView mGoodsDescTv;

    public MessageShareGoodsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.common_view_share_goods;
    }

    @Override
    public void initVariableViews() {
        contentRL = rootView.findViewById(R.id.share_msg_content_rl);
        contentImage = rootView.findViewById(R.id.content_image_iv);
        mGoodsNameTv = rootView.findViewById(R.id.goods_name_tv);
        mGoodsDescTv = rootView.findViewById(R.id.goods_desc_tv);
        contentImageRl = rootView.findViewById(R.id.content_image_rl);
        contentSkinIv = rootView.findViewById(R.id.content_skin_iv);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        // Clearing the frame background leaves the card without the usual message bubble behind
        // it.
        msgContentFrame.setBackground(null);
        performImage(msg, position);
    }

    private void performImage(final MessageInfo msg, final int position) {
        // The card width is forced to the shared custom-message width; if the layout has no
        // params, the width is left as it is.
        ViewGroup.LayoutParams params = contentRL.getLayoutParams();
        if (params != null) {
            params.width = DEFAULT_CUSTOM_MESSAGE_WIDTH;
        }
        // These resets run before any early return, so a reused holder never keeps the previous
        // row's picture, texts or listeners.
        contentImage.setImageResource(GlideImageLoader.getPlaceHolder());
        contentImage.setVisibility(View.VISIBLE);
        contentSkinIv.setVisibility(View.GONE);
        mGoodsNameTv.setText(null);
        mGoodsDescTv.setText(null);
        contentRL.setOnClickListener(null);
        contentRL.setOnLongClickListener(null);
        MessageCustom custom = msg.getMessageCustom();
        if (custom == null) {
            return;
        }
        final GoodsData goodsData = custom.goodsData;
        // Goods for which isSupportGoods is false are not drawn. The name, description and click
        // handlers stay cleared.
        if (goodsData == null || !goodsData.isSupportGoods()) {
            return;
        }
        mGoodsNameTv.setText(goodsData.getName());
        mGoodsDescTv.setText(goodsData.getShareMessage());
        if (goodsData.isFreeAdGoods() || goodsData.isPendantGoods()) {
            contentImage.setVisibility(View.VISIBLE);
            contentSkinIv.setVisibility(View.GONE);
            // Color.TRANSPARENT is passed as the default for parsing the goods' background colour.
            contentImageRl.setBackgroundColor(ColorUtils.parseColor(goodsData.getBgColor(), Color.TRANSPARENT));
            CustomAvatarView.loadImage(contentImage.getContext(), goodsData.getIcon(), contentImage);
        } else {
            contentImage.setVisibility(View.GONE);
            contentSkinIv.setVisibility(View.VISIBLE);
            // This branch loads the icon through GlideImageLoader instead of CustomAvatarView.
            GlideImageLoader.bindImage(contentSkinIv.getContext(), goodsData.getIcon(), contentSkinIv);
        }
        // The goodsData captured here is the one bound for this row, so the click reports that
        // row's goods.
        contentRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onShareGoodsClick(v, position, msg, goodsData);
                }
            }
        });
        contentRL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageLongClick(v, position, msg);
                }
                // Returning true consumes the long press, so the click handler does not also fire.
                return true;
            }
        });
    }

}
