/*
 * Binds user notification rows (follows, likes, dislikes, shares, comments, replies, posts from
 * followed users, and system notices) into a recycled list. The four-argument convert handles a
 * light payload that only refreshes the unread dot, and otherwise defers to the base adapter for a
 * full bind. The full bind sets the avatar and the divider indent, builds the message line with a
 * clickable user-name span, shows the body text, and fills up to nine media tiles through
 * bindMedia. Taps go to the two listeners set on the adapter, and either listener may be null.
 */
package com.soldaren.wallpaper.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.engine.DateFormatController;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.UserMessageList;
import com.soldaren.wallpaper.listeners.IMediaClickListener;
import com.soldaren.wallpaper.listeners.IUserHeadClickListener;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.UserMessageData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.view.ClickSpanTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */

public class UserMessageAdapter extends CommonAdapter<UserMessageData> {

    /**
     * Payload tag compared case-insensitively in the four-argument convert; posting it for a row
     * refreshes only the unread dot instead of rebinding the whole row.
     */
    public static final String PAYLOAD_UPDATE_NEW_MESSAGE = "payload_update_new_message";

    /**
     * 列表项分割线左边缩进的大小
     */
    private static final int dividerLeftMargin = CommonUtils.dip2px(63.0F);

    /**
     * Read when an image is tapped, not when the row is bound, so setting it after rows are shown
     * still takes effect; while it is null, media taps do nothing.
     */
    private IMediaClickListener mediaClickListener;
    /**
     * Read at tap time by UserHeadClickHandler but captured at bind time by UserNameSpan, so a
     * listener set later reaches name spans only after the rows rebind.
     */
    private IUserHeadClickListener userHeadClickListener;

    public UserMessageAdapter(Activity activity, UserMessageList list) {
        super(activity, list, R.layout.wallpaperdd_item_user_message);
    }

    public void setMediaClickListener(IMediaClickListener listener) {
        mediaClickListener = listener;
    }

    public void setUserHeadClickListener(IUserHeadClickListener listener) {
        userHeadClickListener = listener;
    }

    /**
     * Loads the thumbnail of dataList[index] into imageView, shows the video badge when that
     * item's video flag is 1, and makes a tap report index together with a new list holding the
     * whole list converted to base data. A null list, null entry or null imageView returns before
     * anything changes; index must lie within the list.
     */
    private void bindMedia(List<MediaData> dataList, ImageView imageView, ImageView videoIconIV, final int index) {
        if (dataList == null || dataList.get(index) == null) {
            return;
        }
        if(imageView == null)
            return;

        GlideImageLoader.bindImage(mActivity, dataList.get(index).getThumb(), imageView);

        imageView.setVisibility(View.VISIBLE);
        videoIconIV.setVisibility((dataList.get(index).getVideo() == 1) ? View.VISIBLE : View.GONE);

        // The lambda captures dataList and index, so a tap reports the list this row was last
        // bound with.
        imageView.setOnClickListener(view -> {
            if (mediaClickListener != null) {
                mediaClickListener.onMediaClick(mActivity, index, new ArrayList<>(ConvertUtils.convertToBaseDataList(dataList)));
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, UserMessageData info, int position, List<Object> payloads) {
        // Only the first payload is checked. A match with the new-message tag updates the unread
        // dot and returns without touching the rest of the row, and any other payload leads to a
        // full bind.
        if (payloads != null && payloads.size() > 0 && payloads.get(0) != null &&
                StringUtils.equalsIgnoreCase(payloads.get(0).toString(), PAYLOAD_UPDATE_NEW_MESSAGE)) {
            // The dot state comes from UserMessageList, so with any other list type the dot is
            // left as it was.
            if(mData instanceof UserMessageList) {
                holder.setVisible(R.id.user_head_dot_view, ((UserMessageList)mData).isNewMsg(info.getId()));
            }
            return;
        }
        super.convert(holder, info, position, payloads);
    }

    @Override
    protected void convert(ViewHolder holder, UserMessageData info, int position) {
        // A null message or act skips the whole bind, since every branch below compares act.
        if(info == null || info.getAct() == null) {
            return;
        }

        // 显示头像
        if(info.getFrom() != null && !info.getAct().equalsIgnoreCase("system")) {
            CustomAvatarView userHeadView = holder.getView(R.id.user_head_iv);
            userHeadView.display(mActivity,
                    info.getFrom().getPic(), info.getFrom().getHeadPendant());

            // A new handler is made on each bind, so a recycled avatar reports the sender of the
            // row now shown.
            userHeadView.setOnClickListener(new UserHeadClickHandler(info.getFrom()));

            userHeadView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams bottomLineLP = (LinearLayout.LayoutParams)
                    holder.getView(R.id.bottom_line_view).getLayoutParams();
            // Layout params are reassigned only when the margin differs, because setLayoutParams
            // requests a new layout pass; repeated binds of the same kind of row skip that.
            if(bottomLineLP != null && bottomLineLP.leftMargin != dividerLeftMargin) {
                bottomLineLP.leftMargin = dividerLeftMargin;
                holder.getView(R.id.bottom_line_view).setLayoutParams(bottomLineLP);
            }

        } else { // 系统消息，不显示用户头像
            holder.getView(R.id.user_head_iv).setVisibility(View.GONE);

            LinearLayout.LayoutParams bottomLineLP = (LinearLayout.LayoutParams)
                    holder.getView(R.id.bottom_line_view).getLayoutParams();
            if(bottomLineLP != null && bottomLineLP.leftMargin != 0) {
                bottomLineLP.leftMargin = 0;
                holder.getView(R.id.bottom_line_view).setLayoutParams(bottomLineLP);
            }
        }

        holder.setText(R.id.date_tv, DateFormatController.getInstance().formatPostDate(info.getDate()));

        // Full binds also set the unread dot, since the recycled view may carry another message's
        // dot state.
        if(mData instanceof UserMessageList) {
            holder.setVisible(R.id.user_head_dot_view, ((UserMessageList)mData).isNewMsg(info.getId()));
        }

        // 设置消息内容
        String userName = "";
        // userName stays empty for system rows and for rows without a sender name, which makes the
        // clickable span below zero-length.
        if(!info.getAct().equalsIgnoreCase("system") && info.getFrom() != null &&
                info.getFrom().getName() != null) {
            userName = info.getFrom().getName();
        }

        StringBuilder msgSB = new StringBuilder();
        // spanOffset is where the name starts in msgSB; it becomes 4 only when the four-character
        // prefix for follow_post is prepended.
        int spanOffset = 0;
        if(info.getAct().equalsIgnoreCase("follow_post")) {
            msgSB.append("你关注的");
            spanOffset = 4;
        }
        if(!info.getAct().equalsIgnoreCase("system")) {
            msgSB.append(userName);
        }
        if(info.getAct().equalsIgnoreCase("follow")) {
            msgSB.append(" 关注了我");
        } else if(info.getAct().equalsIgnoreCase("up")) {
            msgSB.append(" 赞了我的");
        } else if(info.getAct().equalsIgnoreCase("diss")) {
            msgSB.append(" 踩了我的");
        } else if(info.getAct().equalsIgnoreCase("share")) {
            msgSB.append(" 分享了我的");
        } else if(info.getAct().equalsIgnoreCase("comment")) {
            msgSB.append(" 评论了我的");
        } else if(info.getAct().equalsIgnoreCase("reply")) {
            // Unlike the other acts, reply appends no leading space, so the name runs straight
            // into the verb.
            msgSB.append("回复了我的");
        } else if(info.getAct().equalsIgnoreCase("follow_post")) {
            msgSB.append("发了一个");
        }

        String msgContent = "";
        List<MediaData> mediaDataList = null;
        // The object noun and the body come from the part that matches type. A post or comment
        // supplies its own text and media list, while a video or picture supplies its name and
        // becomes a one-item media list. Matching ignores case, and a null or unknown type leaves
        // the body empty and no media.
        if("post".equalsIgnoreCase(info.getType()) && info.getPostData() != null) {
            msgSB.append("帖子");
            msgContent = info.getPostData().getText();
            mediaDataList = info.getPostData().getMedia();
        } else if("video".equalsIgnoreCase(info.getType()) && info.getMediaData() != null) {
            msgSB.append("视频");
            msgContent = info.getMediaData().getName();
            if(info.getMediaData() != null) {
                mediaDataList = new ArrayList<>();
                mediaDataList.add(info.getMediaData());
            }
        } else if("pic".equalsIgnoreCase(info.getType()) && info.getMediaData() != null) {
            msgSB.append("图片");
            msgContent = info.getMediaData().getName();
            if(info.getMediaData() != null) {
                mediaDataList = new ArrayList<>();
                mediaDataList.add(info.getMediaData());
            }
        } else if("comment".equalsIgnoreCase(info.getType()) && info.getCommentData() != null) {
            msgSB.append("评论");
            msgContent = info.getCommentData().getText();
            mediaDataList = info.getCommentData().getMedia();
        }

        // System rows append their title (null becomes empty) and replace any body picked above
        // with the system text.
        if(info.getAct().equalsIgnoreCase("system")) {
            msgSB.append(ConvertUtils.convertToString(info.getSysTitle(), ""));
            msgContent = info.getSysText();
        }

        TextView userNameTV = holder.getView(R.id.user_name_tv);
        // Example: act follow_post, type post and name Ann give 你关注的 + Ann + 发了一个 + 帖子, with the
        // span from 4 to 7; act up with type pic gives Ann 赞了我的图片, with the span from 0 to 3.
        SpannableString spanStr = new SpannableString(msgSB);
        spanStr.setSpan(new UserNameSpan(mActivity, userHeadClickListener, info.getFrom()),
                spanOffset, spanOffset + userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Clickable spans only receive taps when the TextView has a link-aware movement method,
        // which this sets.
        userNameTV.setMovementMethod(ClickSpanTextView.LocalLinkMovementMethod.getInstance());

        userNameTV.setText(spanStr);

        // 设置文本和多媒体信息
        if(StringUtils.isEmpty(msgContent)) {
            holder.setVisible(R.id.text_tv, false);
        } else {
            holder.setVisible(R.id.text_tv, true);
            holder.setText(R.id.text_tv, msgContent);
        }

        // Both media rows are hidden first, so a row with no media, which returns just below, does
        // not keep tiles from a recycled view.
        holder.setVisible(R.id.media1_ll, false);
        holder.setVisible(R.id.media2_ll, false);

        if(mediaDataList == null || mediaDataList.size() == 0) {
            return;
        }

        // All nine tiles are hidden before the switch shows only the ones needed.
        holder.setVisible(R.id.media1_fl,false);
        holder.setVisible(R.id.media2_fl,false);
        holder.setVisible(R.id.media3_fl,false);
        holder.setVisible(R.id.media4_fl,false);
        holder.setVisible(R.id.media5_fl,false);
        holder.setVisible(R.id.media6_fl,false);
        holder.setVisible(R.id.media7_fl,false);
        holder.setVisible(R.id.media8_fl,false);
        holder.setVisible(R.id.media9_fl,false);

        // No case breaks, so a list of n items starts at case n and binds tiles n down to 1; for
        // example, five items bind tiles 5, 4, 3, 2 and 1. The second row is shown only when the
        // fall-through passes case 6, which means six to nine items, and the first row for any
        // size from one to nine. A list of ten or more matches no case and shows no media.
        switch (mediaDataList.size()) {
            // 9图
            case 9: {
                bindMedia(mediaDataList, holder.getView(R.id.media9_iv), holder.getView(R.id.media9_video_iv), 8);
                holder.setVisible(R.id.media9_fl,true);
            }
            // 8图
            case 8: {
                bindMedia(mediaDataList,holder.getView(R.id.media8_iv), holder.getView(R.id.media8_video_iv), 7);
                holder.setVisible(R.id.media8_fl,true);
            }
            // 7图
            case 7: {
                bindMedia(mediaDataList,holder.getView(R.id.media7_iv), holder.getView(R.id.media7_video_iv), 6);
                holder.setVisible(R.id.media7_fl,true);
            }
            // 6图
            case 6: {
                bindMedia(mediaDataList,holder.getView(R.id.media6_iv), holder.getView(R.id.media6_video_iv), 5);
                holder.setVisible(R.id.media6_fl,true);

                holder.setVisible(R.id.media2_ll, true); // 显示第二行图片
            }
            // 5图
            case 5: {
                bindMedia(mediaDataList,holder.getView(R.id.media5_iv), holder.getView(R.id.media5_video_iv), 4);
                holder.setVisible(R.id.media5_fl,true);
            }
            // 4图
            case 4: {
                bindMedia(mediaDataList,holder.getView(R.id.media4_iv), holder.getView(R.id.media4_video_iv), 3);
                holder.setVisible(R.id.media4_fl,true);
            }
            // 3图
            case 3: {
                bindMedia(mediaDataList,holder.getView(R.id.media3_iv), holder.getView(R.id.media3_video_iv), 2);
                holder.setVisible(R.id.media3_fl,true);
            }
            // 2图
            case 2: {
                bindMedia(mediaDataList,holder.getView(R.id.media2_iv), holder.getView(R.id.media2_video_iv), 1);
                holder.setVisible(R.id.media2_fl,true);
            }
            // 1图
            case 1: {
                bindMedia(mediaDataList,holder.getView(R.id.media1_iv), holder.getView(R.id.media1_video_iv), 0);
                holder.setVisible(R.id.media1_fl,true);
            }
            // Reached by fall-through from every case, after tile 1 is bound.
            holder.setVisible(R.id.media1_ll, true); // 显示第一行图片
        }
    }

    /**
     * Static, so it holds no adapter reference. The activity is held weakly, so the span stored in
     * the text does not keep it alive, and a tap after it is collected does nothing. The listener
     * and user are fixed at bind time.
     */
    private static class UserNameSpan extends ClickableSpan {
        private WeakReference<Activity> activityRef;
        private IUserHeadClickListener headClickListener;
        private UserData user;

        UserNameSpan(Activity activity, IUserHeadClickListener headClickListener, UserData user) {
            this.activityRef = new WeakReference<>(activity);
            this.headClickListener = headClickListener;
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            if(this.headClickListener != null && this.activityRef.get() != null) {
                this.headClickListener.onUserHeadClick(this.activityRef.get(), this.user);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Calling super first keeps the base link styling, and only the colour and underline
            // are overridden afterwards.
            super.updateDrawState(ds);

            // 设置颜色
            ds.setColor(Color.rgb(81,171,233));
            // 去掉下划线
            ds.setUnderlineText(false);
        }
    }

    /**
     * An inner class, so it reads the adapter's current userHeadClickListener at tap time; a null
     * listener or a null sender makes the tap do nothing.
     */
    private class UserHeadClickHandler implements View.OnClickListener {
        private UserData user;

        UserHeadClickHandler(UserData user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            if(userHeadClickListener != null && user != null) {
                userHeadClickListener.onUserHeadClick(mActivity, this.user);
            }
        }
    }
}
