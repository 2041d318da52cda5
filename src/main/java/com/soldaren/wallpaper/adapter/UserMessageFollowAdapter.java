/*
 * Binds follow-notification rows: the sender's avatar with pendant, the name, the formatted date,
 * and a follow button keyed by the sender's suid. updateAttentionView posts a payload to every
 * row, and the four-argument convert answers it by refreshing only each follow button's state.
 * Other payloads defer to the base adapter for a full bind.
 */
package com.soldaren.wallpaper.adapter;

import android.app.Activity;
import android.view.View;

import com.soldaren.common.engine.DateFormatController;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.UserMessageList;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.UserMessageData;
import com.soldaren.wallpaper.view.FollowButton;

import java.util.List;

/**
 * 关注消息列表适配器
 */
public class UserMessageFollowAdapter extends CommonAdapter<UserMessageData> {

    /**
     * Matched case-insensitively against the first payload only.
     */
    public static final String PAYLOADS_UPDATE_ATTENTION_VIEW = "payloads_update_attention_view";

    public UserMessageFollowAdapter(Activity activity, UserMessageList list) {
        super(activity, list, R.layout.wallpaperdd_item_message_follow);
    }

    public void updateAttentionView() {
        // Covers positions 0 to getItemCount()-1, so the whole list refreshes its follow state
        // without reloading avatars or text.
        notifyItemRangeChanged(0, getItemCount(), PAYLOADS_UPDATE_ATTENTION_VIEW);
    }

    @Override
    protected void convert(ViewHolder holder, UserMessageData data, int position, List<Object> payloads) {
        if(payloads != null && payloads.size() > 0 && payloads.get(0) != null &&
                payloads.get(0).toString().equalsIgnoreCase(PAYLOADS_UPDATE_ATTENTION_VIEW)) { // update attention
            // Rows without a sender are skipped, leaving their invisible button untouched.
            if(data != null && data.getFrom() != null) {
                FollowButton follow_btn = holder.getView(R.id.follow_btn);
                follow_btn.convert(data.getFrom().getSuid());
            }
        } else {
            super.convert(holder, data, position, payloads);
        }
    }

    @Override
    protected void convert(ViewHolder holder, UserMessageData info, int position) {
        if(info == null) {
            return;
        }

        // Empty defaults still feed the name and avatar calls when the sender is null, so the row
        // shows blank text instead of a recycled row's data.
        String pic = "", name = "", pendantUrl = "";
        UserData user = info.getFrom();
        if(user != null) {
            pic = user.getPic();
            name = user.getName();
            pendantUrl = user.getHeadPendant();
        }
        holder.setText(R.id.author_name_tv, name);
        holder.setText(R.id.author_desc_tv, DateFormatController.getInstance().formatPostDate(info.getDate()));
        CustomAvatarView userHeadView = holder.getView(R.id.author_iv);
        userHeadView.display(mActivity, pic, pendantUrl);

        FollowButton follow_btn = holder.getView(R.id.follow_btn);
        if(user != null) {
            follow_btn.setVisibility(View.VISIBLE);
            follow_btn.convert(user.getSuid());
            // The lambda captures this bind's user, so a recycled button acts for the row now
            // shown.
            follow_btn.setOnClickListener(v -> follow_btn.clickAction(user.getName(), user.getPic()));
        } else {
            // The listener is cleared and the button made INVISIBLE, which keeps its space in the
            // layout, so a recycled row cannot act on an earlier sender.
            follow_btn.setOnClickListener(null);
            follow_btn.setVisibility(View.INVISIBLE);
        }
    }
}
