/*
 * Binds circle rows with a name, a participant count, an icon and a follow button, and can refresh
 * just the follow buttons. updateFollowState marks every item as changed with a string payload.
 * The payload-aware convert recognises that payload and rebinds only the follow button. Any other
 * bind is handed to the base class.
 */
package com.soldaren.wallpaper.ui.circles.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.AdapterData;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.view.CircleFollowButton;

import java.util.List;

public class CirclesListAdapter extends CommonAdapter<CirclesData> {

    /**
     * Compared case-insensitively with the first payload entry, so it must stay the same string
     * that updateFollowState sends.
     */
    private static final String FOLLOW_STATE_PAYLOAD = "payloads_update_follow_state";

    public CirclesListAdapter(Activity activity, AdapterData<CirclesData> listData) {
        super(activity, listData, R.layout.wallpaperdd_item_circles_list);
    }

    /**
     * Covers positions 0 to getItemCount(), so every row gets a follow-button-only rebind instead
     * of a full one.
     */
    public void updateFollowState() {
        notifyDataItemRangeChanged(0, getItemCount(), FOLLOW_STATE_PAYLOAD);
    }


    @Override
    protected void convert(ViewHolder helper, CirclesData data, int position, List<Object> payloads) {
        // Only the first payload is checked, so a payload list that starts with anything else
        // takes the full-bind path. This path never calls setFollowMode, so the button keeps the
        // mode set by the last full bind.
        if (payloads != null && payloads.size() > 0 && payloads.get(0) != null && FOLLOW_STATE_PAYLOAD.equalsIgnoreCase(payloads.get(0).toString())) {
            if (data != null) {
                CircleFollowButton followBtn = helper.getView(R.id.follow_btn);
                followBtn.convert(data.getId());
                followBtn.clickAction();
            }
        } else {
            super.convert(helper, data, position, payloads);
        }
    }

    @Override
    protected void convert(ViewHolder helper, CirclesData data, int position) {
        // A null item returns before any view is touched.
        if (data == null) {
            return;
        }
        helper.setText(R.id.name_tv, data.getName());
        String strNum = String.format("%1$s人参与", ConvertUtils.convertToWCount(data.getParticipator()));
        helper.setText(R.id.desc_tv, strNum);
        Activity activity = mActivity;
        GlideImageLoader.bindImage(activity, data.getIcon(), (ImageView) helper.getView(R.id.pic_iv), CommonUtils.getListRadius());

        CircleFollowButton followBtn = helper.getView(R.id.follow_btn);
        // The full bind sets mode 102 first and then binds the id and the click action. The
        // payload path repeats only those last two steps.
        followBtn.setFollowMode(102);
        followBtn.convert(data.getId());
        followBtn.clickAction();
    }
}
