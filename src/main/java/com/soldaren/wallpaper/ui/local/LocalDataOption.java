/*
 * Holds the options for opening the local image and video page, set through chained setters that
 * each return this. It is Parcelable, so it can travel in an Intent or Bundle. writeToParcel and
 * the Parcel constructor must read and write the fields in exactly the same order and with the
 * same encodings. The options cover page mode, media type, selection limits and preselected items,
 * and an optional crop step whose UCrop options are kept as a Bundle.
 */
package com.soldaren.wallpaper.ui.local;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.soldaren.wallpaper.model.BaseData;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片/视频页的打开参数，链式设置。
 * dataType：252 图片和视频，253 图片，254 视频。
 */
public class LocalDataOption implements Parcelable {

    public enum EPageType {
        LIST,   // 浏览
        SELECT  // 选择后返回
    }

    /**
     * LIST is the default; SELECT makes the page return the chosen items.
     */
    public EPageType mode = EPageType.LIST;
    public int dataType = 252;
    /**
     * 最多选择的个数，0 或负数为不限
     */
    public int maxSelectCount = 0;
    /**
     * 是否包含本应用下载的壁纸
     */
    public boolean containWallpaperCache = true;
    public boolean upload;
    public boolean original;
    /**
     * 为 true 时已选中的数据不再出现在列表中，结果里保留它们
     */
    public boolean selectExclude;
    /**
     * Starts as an empty list, so the Parcel constructor can read directly into it.
     */
    public ArrayList<BaseData> selectDatas = new ArrayList<>();

    public boolean needCrop;
    public Bundle cropOptions;
    public Uri cropOutput;

    public LocalDataOption() {
    }

    public LocalDataOption setPageType(EPageType pageType) {
        this.mode = pageType;
        return this;
    }

    public LocalDataOption setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public LocalDataOption setSelectMaxSize(int maxSize) {
        this.maxSelectCount = maxSize;
        return this;
    }

    public LocalDataOption setContainWallpaperCache(boolean contain) {
        this.containWallpaperCache = contain;
        return this;
    }

    public LocalDataOption setUpload(boolean upload) {
        this.upload = upload;
        return this;
    }

    public LocalDataOption setOriginal(boolean original) {
        this.original = original;
        return this;
    }

    public LocalDataOption setSelectExclude(boolean exclude) {
        this.selectExclude = exclude;
        return this;
    }

    public LocalDataOption setSelectDatas(List<? extends BaseData> datas) {
        // A new list is made each time, so later changes to the caller's list do not affect this
        // option; a null argument leaves an empty selection.
        selectDatas = new ArrayList<>();
        if (datas != null) {
            selectDatas.addAll(datas);
        }
        return this;
    }

    public LocalDataOption setNeedCrop(boolean needCrop) {
        this.needCrop = needCrop;
        return this;
    }

    /**
     * 选中一张图片后先裁剪，裁剪结果写入 output
     */
    public LocalDataOption setCropOptions(UCrop.Options options, Uri output) {
        // Only the option Bundle is kept, because UCrop.Options itself is not parceled here; a
        // null options clears any earlier crop settings.
        this.cropOptions = options == null ? null : options.getOptionBundle();
        this.cropOutput = output;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is stored by ordinal, and the constructor turns it back with values()[index].
        // Reordering the EPageType constants therefore changes which mode a stored index means.
        dest.writeInt(mode.ordinal());
        dest.writeInt(dataType);
        dest.writeInt(maxSelectCount);
        // Booleans are written as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(containWallpaperCache ? (byte) 1 : 0);
        dest.writeByte(upload ? (byte) 1 : 0);
        dest.writeByte(original ? (byte) 1 : 0);
        dest.writeByte(selectExclude ? (byte) 1 : 0);
        // Every write from here on must stay in step with the reads in LocalDataOption(Parcel):
        // the list, then needCrop, then the Bundle, then the Uri.
        dest.writeList(selectDatas);
        dest.writeByte(needCrop ? (byte) 1 : 0);
        dest.writeBundle(cropOptions);
        dest.writeParcelable(cropOutput, flags);
    }

    @SuppressWarnings("unchecked")
    protected LocalDataOption(Parcel in) {
        mode = EPageType.values()[in.readInt()];
        dataType = in.readInt();
        maxSelectCount = in.readInt();
        containWallpaperCache = in.readByte() != 0;
        upload = in.readByte() != 0;
        original = in.readByte() != 0;
        selectExclude = in.readByte() != 0;
        // Field initializers run before this body, so selectDatas is already an empty ArrayList.
        // readList appends into it, using BaseData's class loader to rebuild the elements.
        in.readList(selectDatas, BaseData.class.getClassLoader());
        needCrop = in.readByte() != 0;
        cropOptions = in.readBundle(getClass().getClassLoader());
        cropOutput = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR; it simply delegates to the Parcel constructor.
     */
    public static final Creator<LocalDataOption> CREATOR = new Creator<LocalDataOption>() {
        @Override
        public LocalDataOption createFromParcel(Parcel source) {
            return new LocalDataOption(source);
        }

        @Override
        public LocalDataOption[] newArray(int size) {
            return new LocalDataOption[size];
        }
    };
}
