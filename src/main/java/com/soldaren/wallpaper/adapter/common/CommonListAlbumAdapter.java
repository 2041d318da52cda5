/*
 * Binds AlbumData items in one vlayout section: name, count, author and avatar, three preview
 * images, and praise state. Whether an album is praised comes from the local record in
 * CommonPraiseAndDissClickListener, not from the item. A praise change is redrawn through a
 * payload, so only the praise area is rebound. Clicking the card looks up the album's picture list
 * in WallpaperListManager. That list's id is the album id plus a fixed offset. The card then opens
 * WpDetailActivity at once if the list has items, or after its first successful load.
 */
package com.soldaren.wallpaper.adapter.common;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.vlayout.CommonVLAdapter;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.IUserHeadClickListener;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.utils.ConvertUtils;

import java.util.List;

/**
 * vlayout 列表中的一段套图：作者、名称、前三张预览和点赞。点卡片查看套图（先加载套图的图片列表）。
 */
public class CommonListAlbumAdapter extends CommonVLAdapter<BaseData> {
    /**
     * Payload marker; convert only checks it against the first payload.
     */
    private static final String PAYLOAD_PRAISE = "payloads_addpraisenum";
    /** 套图图片列表的 id = 套图 id + 此值 */
    private static final int ALBUM_LIST_ID_BASE = 800000000;

    /**
     * Both click listeners are optional, and clicks do nothing while they are null.
     */
    private IUserHeadClickListener userHeadClickListener;
    private IPraiseAndDissClickListener praiseAndDissClickListener;

    public CommonListAlbumAdapter(Activity activity, LayoutHelper layoutHelper, int showCount, int viewType,
                                  MelnodexList<BaseData> list) {
        super(activity, layoutHelper, R.layout.wallpaperdd_item_common_list_album, showCount, viewType, list);
    }

    public void setOnUserHeadClickListener(IUserHeadClickListener listener) {
        this.userHeadClickListener = listener;
    }

    public void setOnItemPraiseAndDissClickListener(IPraiseAndDissClickListener listener) {
        this.praiseAndDissClickListener = listener;
    }

    /**
     * 收到套图点赞（或取消）的广播后调用：按本地点赞记录把该项的点赞数加一或减一，只刷新点赞区域
     */
    public void payloadsAddPraiseNum(int position) {
        // Positions that hold other data types are ignored.
        BaseData data = getListData(position);
        if (!(data instanceof AlbumData)) {
            return;
        }
        AlbumData album = (AlbumData) data;
        // Reads the local record after it has been updated, so the count moves the same way as the
        // record.
        boolean praised = CommonPraiseAndDissClickListener.hasPraiseAndDiss(
                IPraiseAndDissClickListener.TYPE.PRAISE, IPraiseAndDissClickListener.RES.ALBUM, album.getDataid());
        // Example: praise 5 now praised gives 6; praise 0 now unpraised stays 0 because of the
        // clamp.
        album.praise = Math.max(0, album.praise + (praised ? 1 : -1));
        notifyItemChanged(position, PAYLOAD_PRAISE);
    }

    @Override
    protected void convert(ViewHolder holder, BaseData data, int position, List<Object> payloads) {
        // Takes the partial path only when the first payload is the praise marker and the item is
        // an album; anything else gets a full bind.
        if (payloads != null && !payloads.isEmpty() && PAYLOAD_PRAISE.equals(payloads.get(0)) && data instanceof AlbumData) {
            bindPraise(holder, (AlbumData) data);
            return;
        }
        convert(holder, data, position);
    }

    @Override
    protected void convert(ViewHolder holder, BaseData data, int position) {
        // Data that is not an album binds nothing.
        if (!(data instanceof AlbumData)) {
            return;
        }
        final AlbumData album = (AlbumData) data;
        holder.setText(R.id.album_name_tv, album.getName());
        // Shows the picture count followed by the unit character.
        holder.setText(R.id.album_count_tv, album.count + "张");
        holder.setText(R.id.user_name_tv, album.uname);
        CustomAvatarView.loadImage(mActivity, album.user_pic_url, (ImageView) holder.getView(R.id.user_head_iv));
        holder.getView(R.id.user_head_iv).setOnClickListener(v -> {
            if (userHeadClickListener != null) {
                userHeadClickListener.onUserHeadClick(mActivity, album.getUserData());
            }
        });
        GlideImageLoader.bindImage(mActivity, album.thumblink1, (ImageView) holder.getView(R.id.album_pic1_iv));
        GlideImageLoader.bindImage(mActivity, album.thumblink2, (ImageView) holder.getView(R.id.album_pic2_iv));
        GlideImageLoader.bindImage(mActivity, album.thumblink3, (ImageView) holder.getView(R.id.album_pic3_iv));
        bindPraise(holder, album);

        final LinearLayout praiseLayout = holder.getView(R.id.praise_ll);
        praiseLayout.setOnClickListener(v -> {
            // The list id comes from mData, so the click is ignored unless the backing data is a
            // MelnodexList.
            if (praiseAndDissClickListener != null && mData instanceof MelnodexList) {
                // Sends the layout's selected state, which bindPraise set from the local record,
                // together with the album, its id, the list id and the owner's id.
                praiseAndDissClickListener.onPraiseAndDissClick(IPraiseAndDissClickListener.TYPE.PRAISE,
                        IPraiseAndDissClickListener.RES.ALBUM, praiseLayout.isSelected(), album, album.getDataid(),
                        ((MelnodexList) mData).getListID(), album.suid);
            }
        });
        // Listeners are set again on every full bind so they point at the album that is currently
        // bound.
        holder.itemView.setOnClickListener(v -> openAlbum(album));
    }

    private void bindPraise(ViewHolder holder, AlbumData album) {
        boolean praised = CommonPraiseAndDissClickListener.hasPraiseAndDiss(
                IPraiseAndDissClickListener.TYPE.PRAISE, IPraiseAndDissClickListener.RES.ALBUM, album.getDataid());
        holder.getView(R.id.praise_ll).setSelected(praised);
        // A locally praised album shows at least 1. Example: praise 0 and praised shows the
        // converted value of 1.
        holder.setText(R.id.praise_tv, ConvertUtils.convertToWCount(Math.max(album.praise, praised ? 1 : 0)));
    }

    /**
     * 套图的图片列表已加载时直接打开，否则加载完成后打开
     */
    private void openAlbum(final AlbumData album) {
        // Example: album id 123 gives list id 800000123.
        final int listId = album.getDataid() + ALBUM_LIST_ID_BASE;
        MelnodexList list = WallpaperListManager.getInstance().getWallpaperList(listId);
        // If the manager has no list for that id, nothing is logged or opened.
        if (list == null) {
            return;
        }
        // The click is logged once the list exists, before the list is known to have any items.
        AppDepend.Ins.provideDataManager().logAlbumClick(album.getDataid()).enqueue(null);
        // Surrounding whitespace is trimmed from the intro; a missing intro stays null.
        final String desc = album.intro == null ? null : album.intro.trim();
        if (list.getListSize() > 0) {
            // The album is opened at its first picture.
            WpDetailActivity.start(mActivity, listId, 0, desc);
            return;
        }
        // Opens only on the first successful load that returns at least one picture; other
        // statuses do nothing.
        list.setListener((loaded, status) -> {
            // The mActivity check keeps a load that finishes later from starting a screen with no
            // activity.
            if (status == IMelnodexListListener.MSG_FIRST_SUCCESS && loaded.getListSize() > 0 && mActivity != null) {
                WpDetailActivity.start(mActivity, listId, 0, desc);
            }
        });
        // The listener is set before the fetch starts, so the first result cannot arrive before it
        // is in place.
        list.retrieveData();
    }
}
