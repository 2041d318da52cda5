/*
 * ViewModel holding the detail screen's list, the selected position and a flattened copy of the
 * selected item's fields. setCurData checks the index, stores the position and item, then calls
 * resetData. resetData copies fields from WallpaperData or VideoData into public fields, or sets
 * defaults for any other type. onCleared destroys a TempMediaList when the ViewModel is discarded.
 */
package com.soldaren.wallpaper.ui.detail;

import android.arch.lifecycle.ViewModel;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.CommentData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.local.TempMediaList;

import java.util.List;

public class WpDetailViewMode extends ViewModel {

    public MelnodexList<BaseData> mList;
    public int mListId;

    /**
     * -1 means nothing is selected yet; only setCurData changes it, and only with an in-range
     * index.
     */
    public int mPosition = -1;
    public BaseData mCurData;
    /**
     * Nothing in this class reads or writes these two flags; callers set and read them.
     */
    public boolean supportDrawAd = false;
    public boolean isAdPos = false;

    //参数信息
    public ResType mResType = ResType.IMAGE;
    public boolean isOrigin;//原创
    public int userId;//作者id
    public int resId;//资源id

    public String userPic;//用户头像
    public String headPendant;//头像挂件

    public int commentNum;//评论数
    public int praiseNum;//点赞数
    public int dissNum;//踩数量
    public int downNum;//下载数

    public List<CommentData> hotComment;//热门评论
    public MediaData.TopicListBean topicData;  // 话题圈子列表数据
    public List<CirclesData> circlesTags;  // 关联的圈子列表

    @Override
    protected void onCleared() {
        super.onCleared();
        // Other list types are left as they are; only the temporary list is destroyed and nulled.
        if (mList instanceof TempMediaList) {   // 临时列表需要销毁
            ((TempMediaList) mList).onDestroy();
            mList = null;
        }
        mCurData = null;
    }

    public void resetData() {
        // Both typed branches copy the same set of fields, so a new field needs adding to each
        // branch and to the default branch.
        if (mCurData instanceof WallpaperData) {
            mResType = ResType.IMAGE;
            resId = mCurData.getDataid();
            isOrigin = ((WallpaperData) mCurData).original;
            userId = ((WallpaperData) mCurData).suid;
            userPic = ((WallpaperData) mCurData).user_pic_url;

            commentNum = ((WallpaperData) mCurData).commentnum;
            praiseNum = ((WallpaperData) mCurData).praisenum;
            dissNum = ((WallpaperData) mCurData).dissnum;
            downNum = ((WallpaperData) mCurData).downnum;
            headPendant = ((WallpaperData) mCurData).head_pendant;
            hotComment = ((WallpaperData) mCurData).hotcmt;
            circlesTags = ((WallpaperData) mCurData).circles_tags;
            topicData = ((WallpaperData) mCurData).topic_list;
        } else if (mCurData instanceof VideoData) {
            mResType = ResType.VIDEO;
            resId = mCurData.getDataid();
            isOrigin = ((VideoData) mCurData).original;
            userId = ((VideoData) mCurData).suid;
            userPic = ((VideoData) mCurData).user_pic_url;

            commentNum = ((VideoData) mCurData).commentnum;
            praiseNum = ((VideoData) mCurData).praisenum;
            dissNum = ((VideoData) mCurData).dissnum;
            downNum = ((VideoData) mCurData).downnum;
            headPendant = ((VideoData) mCurData).head_pendant;
            hotComment = ((VideoData) mCurData).hotcmt;
            circlesTags = ((VideoData) mCurData).circles_tags;
            topicData = ((VideoData) mCurData).topic_list;
        } else {
            // Covers a null mCurData as well; strings are reset to "" while the list and topic
            // fields become null.
            mResType = ResType.OTHER;
            resId = 0;
            isOrigin = false;
            userId = 0;
            userPic = "";

            commentNum = 0;
            praiseNum = 0;
            dissNum = 0;
            downNum = 0;
            headPendant = "";
            hotComment = null;
            circlesTags = null;
            topicData = null;
        }
    }

    public void setCurData(int curPosition) { // 设置数据
        // With a list of 3 items, index 3 or -1 returns here and keeps the previous position and
        // data.
        if (null == mList ||//cur mlist is null
                curPosition < 0 ||//params error
                curPosition >= mList.getListSize())//over range
            return;
        mPosition = curPosition;
        mCurData = mList.getListData(mPosition);
        resetData();//刷新数据
    }

    public enum ResType {
        IMAGE, VIDEO, OTHER
    }
}
