/*
 * Holds one promotion attached to a goods item. Gson fills it from JSON keys, for example "desp"
 * lands in desc, and it travels between Android components as a Parcelable. OrderData embeds it,
 * reads its title, desc and integer promotionsId, and falls back to defaults when it is absent.
 * Apart from parceling, each method only reads or writes a single field, so nothing is computed or
 * validated here. The fourteen fields must be written and read in the same order by writeToParcel
 * and the Parcel constructor.
 */
package com.soldaren.wallpaper.model.coin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 商品的活动
 */
public class PromotionsData implements Parcelable {

    /**
     * 活动的唯一Id
     */
    @SerializedName("id")
    private String id;

    /**
     * 活动关联的商品的Id
     */
    @SerializedName("goodsid")
    private String goodsId;

    /**
     * 活动的名字
     */
    @SerializedName("title")
    private String title;

    /**
     * 活动完成对应的行为
     */
    @SerializedName("action")
    private String action;
    /**
     * 活动的描述
     */
    @SerializedName("desp")
    private String desc;
    /**
     * 活动的类型
     */
    @SerializedName("type")
    private int type;
    /**
     * 活动的时间类型
     */
    @SerializedName("repeat_type")
    private String repeatType;

    /**
     * 活动的开始时间
     */
    @SerializedName("begin_time")
    private long beginTime;

    /**
     * 活动的结束时间
     */
    @SerializedName("end_time")
    private long endTime;
    /**
     * 已经完成活动几次了
     */
    @SerializedName("do_times")
    private int doTimes;
    /**
     * 完成活动所需的次数
     */
    @SerializedName("need_times")
    private int needTimes;
    /**
     * 最近一次完成活动的时间
     */
    @SerializedName("do_last_timestamp")
    private long doLastTimesTamp;

    /**
     * 活动的Id
     */
    @SerializedName("promotions_id")
    private int promotionsId;

    /**
     * 活动任务的Id
     */
    @SerializedName("promotions_task_id")
    private int promotionsTaskId;


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Stored exactly as received; this class does no unit conversion on it.
     */
    public long getDoLastTimesTamp() {
        return doLastTimesTamp;
    }

    public void setDoLastTimesTamp(long doLastTimesTamp) {
        this.doLastTimesTamp = doLastTimesTamp;
    }

    /**
     * doTimes and needTimes are kept separately and are not compared or checked against each other
     * in this class.
     */
    public int getDoTimes() {
        return doTimes;
    }

    public void setDoTimes(int doTimes) {
        this.doTimes = doTimes;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNeedTimes() {
        return needTimes;
    }

    public void setNeedTimes(int needTimes) {
        this.needTimes = needTimes;
    }

    /**
     * Integer promotion id, distinct from the string id field. OrderData.getPromotionsId returns
     * this one.
     */
    public int getPromotionsId() {
        return promotionsId;
    }

    public void setPromotionsId(int promotionsId) {
        this.promotionsId = promotionsId;
    }

    public int getPromotionsTaskId() {
        return promotionsTaskId;
    }

    public void setPromotionsTaskId(int promotionsTaskId) {
        this.promotionsTaskId = promotionsTaskId;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 0 means none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the wire order the Parcel constructor reads back. Changing one side alone misaligns
     * every following field, and each string, int or long must stay in the same slot on both
     * sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.goodsId);
        dest.writeString(this.title);
        dest.writeString(this.action);
        dest.writeString(this.desc);
        dest.writeInt(this.type);
        dest.writeString(this.repeatType);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.doTimes);
        dest.writeInt(this.needTimes);
        dest.writeLong(this.doLastTimesTamp);
        dest.writeInt(this.promotionsId);
        dest.writeInt(this.promotionsTaskId);
    }

    /**
     * The only constructor in this class; it mirrors writeToParcel field for field.
     */
    protected PromotionsData(Parcel in) {
        this.id = in.readString();
        this.goodsId = in.readString();
        this.title = in.readString();
        this.action = in.readString();
        this.desc = in.readString();
        this.type = in.readInt();
        this.repeatType = in.readString();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.doTimes = in.readInt();
        this.needTimes = in.readInt();
        this.doLastTimesTamp = in.readLong();
        this.promotionsId = in.readInt();
        this.promotionsTaskId = in.readInt();
    }

    /**
     * Required by Parcelable so the framework can rebuild single promotions and arrays, including
     * the nested promotionsData that OrderData reads from its parcel.
     */
    public static final Parcelable.Creator<PromotionsData> CREATOR = new Parcelable.Creator<PromotionsData>() {
        @Override
        public PromotionsData createFromParcel(Parcel source) {
            return new PromotionsData(source);
        }

        @Override
        public PromotionsData[] newArray(int size) {
            return new PromotionsData[size];
        }
    };

}
