/*
 * Plain data classes for request results, nested in one holder class. BaseResult carries a result
 * code and message and counts "0000", "000000" or "0" as success, the same codes
 * RequestHandler.sendResponseMessage uses. The three Check...Result classes hold several
 * sub-results typed as BaseResult. They answer feature questions by checking that a sub-result
 * exists, often that it succeeded, and that it has the expected subclass before reading its field.
 * The other classes mostly carry public fields, some with getters, and several default their
 * strings to empty.
 */
package com.soldaren.util.cailing;

import android.text.TextUtils;

import com.soldaren.base.bean.RingData;
import com.soldaren.common.log.DDLog;

import java.util.ArrayList;
import java.util.List;

public class RequstResult {
    private static final String LOG_TAG = "RequestResult";

    /**
     * Fields are public, so they can be set directly as well as through the setters.
     */
    public static class BaseResult {
        public String resCode;
        public String resMsg;

        /**
         * Starting both fields non-null lets isSucceed and toString run without a null check.
         */
        public BaseResult() {
            this.resCode = "";
            this.resMsg = "";
        }

        /**
         * Stores the arguments as given. A null code makes isSucceed throw NullPointerException,
         * while RequestHandler.sendResponseMessage treats it as failure.
         */
        public BaseResult(String resCode, String resMsg) {
            this.resCode = resCode;
            this.resMsg = resMsg;
        }

        public String getResCode() {
            return this.resCode;
        }

        public String getResMsg() {
            return this.resMsg;
        }

        /**
         * Success needs an exact match with one of three codes. For example, "0000" and "0"
         * succeed, while "00" and "0001" do not.
         */
        public boolean isSucceed() {
            return this.resCode.equals("0000") || this.resCode.equals("000000") || this.resCode.equals("0");
        }

        public void setResCode(String resCode) {
            this.resCode = resCode;
        }

        public void setResMsg(String resMsg) {
            this.resMsg = resMsg;
        }

        @Override
        public String toString() {
            return "code:" + this.resCode + ", msg:" + this.resMsg;
        }
    }

    /**
     * Each flag is false when its sub-result is null. Otherwise it is that sub-result's isSucceed,
     * so any of the three success codes counts as open.
     */
    public static class CmCheckCailingAndVipResult extends BaseResult {
        public BaseResult cailingResult;
        public BaseResult vipResult;

        public boolean isCailingOpen() {
            if (this.cailingResult != null) {
                return this.cailingResult.isSucceed();
            }
            return false;
        }

        public boolean isVipOpen() {
            if (this.vipResult != null) {
                return this.vipResult.isSucceed();
            }
            return false;
        }
    }

    public static class CtCheckCailingAndVipResult extends BaseResult {
        public BaseResult cailingResult;
        public BaseResult diyResult;
        public BaseResult vipResult;

        /**
         * Only the exact code "0000" counts as open here, so "0" or "000000" give false. A null
         * code in the sub-result would throw.
         */
        public boolean isCailingOpen() {
            if (this.cailingResult != null) {
                return this.cailingResult.getResCode().equals("0000");
            }
            return false;
        }

        /**
         * Only a QueryPackageListResult carries the flag. Any other subclass, or null (instanceof
         * is false for null), yields false, and the sub-result's code is not checked.
         */
        public boolean isVipOpen() {
            if (this.vipResult instanceof QueryPackageListResult) {
                return ((QueryPackageListResult) this.vipResult).vipOpen;
            }
            return false;
        }

        /**
         * Reads the vipOpen field of diyResult after the same QueryPackageListResult type check as
         * isVipOpen.
         */
        public boolean isDiyOpen() {
            if (this.diyResult instanceof QueryPackageListResult) {
                return ((QueryPackageListResult) this.diyResult).vipOpen;
            }
            return false;
        }
    }

    /**
     * Each reader guards its sub-result in the same way: non-null, isSucceed true and the expected
     * subclass. Failing any check gives the default, false or empty.
     */
    public static class CuCheckCailingAndVipResult extends BaseResult {
        public BaseResult cailingResult;
        public BaseResult locationResult;
        public BaseResult netTypeResult;
        public BaseResult vipResult;

        /**
         * Passing the guard can still return null if netType was never assigned.
         */
        public String getNetType() {
            if (this.netTypeResult != null && this.netTypeResult.isSucceed() && (this.netTypeResult instanceof UserNetTypeResult)) {
                return ((UserNetTypeResult) this.netTypeResult).netType;
            }
            return "";
        }

        /**
         * True only when netType is exactly "4". The log and the return test make the same
         * comparison, and a null netType would throw in equals.
         */
        public boolean is4G() {
            if (this.netTypeResult == null || !this.netTypeResult.isSucceed() || !(this.netTypeResult instanceof UserNetTypeResult)) {
                DDLog.d(RequstResult.LOG_TAG, "is4G, return:false");
                return false;
            }
            UserNetTypeResult result = (UserNetTypeResult) this.netTypeResult;
            DDLog.d(RequstResult.LOG_TAG, "is4G, return:" + result.netType.equals("4"));
            if (result.netType.equals("4")) {
                return true;
            }
            return false;
        }

        /**
         * Returns the same value as is4G; no VIP sub-result is read.
         */
        public boolean is4GAndSupportVip() {
            return is4G();
        }

        /**
         * Needs both a success code on the sub-result and a userStatus that
         * UserBaseInfoResult.isCailingOpen accepts.
         */
        public boolean isCailingOpen() {
            if (this.cailingResult != null && this.cailingResult.isSucceed() && (this.cailingResult instanceof UserBaseInfoResult)) {
                return ((UserBaseInfoResult) this.cailingResult).isCailingOpen();
            }
            return false;
        }

        /**
         * A 4G net type qualifies at once, before the location sub-result is looked at. Otherwise
         * a missing, failed or wrongly typed location result gives false.
         */
        public boolean isFreeCailingQualified() {
            if (is4G()) {
                DDLog.d(RequstResult.LOG_TAG, "isFreeCailingQualified, return true");
                return true;
            } else if (this.locationResult == null || !this.locationResult.isSucceed() || !(this.locationResult instanceof UserLocationResult)) {
                DDLog.d(RequstResult.LOG_TAG, "isFreeCailingQualified, return false 2");
                return false;
            } else {
                UserLocationResult result = (UserLocationResult) this.locationResult;
                if (TextUtils.isEmpty("") || !"".contains(result.provinceId)) {
                    DDLog.d(RequstResult.LOG_TAG, "isFreeCailingQualified, return false");
                    return false;
                }
                DDLog.d(RequstResult.LOG_TAG, "isFreeCailingQualified, return true 2, provinceId:" + result.provinceId + ", ids:" + "");
                return true;
            }
        }

        /**
         * Uses the same guard as isFreeCailingQualified. It can still return null when provinceId
         * was never set.
         */
        public String getProvinceId() {
            if (this.locationResult == null || !this.locationResult.isSucceed() || !(this.locationResult instanceof UserLocationResult)) {
                return "";
            }
            return ((UserLocationResult) this.locationResult).provinceId;
        }

        /**
         * Reads melnodexVipOpen only after the same success and type checks. Its default is false.
         */
        public boolean isVipOpen() {
            if (this.vipResult != null && this.vipResult.isSucceed() && (this.vipResult instanceof QrySubedProductResult)) {
                return ((QrySubedProductResult) this.vipResult).melnodexVipOpen;
            }
            return false;
        }
    }

    public static class QryUserMobile extends BaseResult {
        public String apn;
        public String imsi;
        public String mobile;
        public String rateType;
    }

    /**
     * Every field starts empty rather than null.
     */
    public static class UserToneSettingInfo {
        public String settingID;
        public String settingObjType;
        public String timeType;
        public String toneID;
        public String toneType;

        public UserToneSettingInfo() {
            this.settingID = "";
            this.settingObjType = "";
            this.toneType = "";
            this.toneID = "";
            this.timeType = "";
        }
    }

    /**
     * All eight fields start empty rather than null.
     */
    public static class RingConciseInfo {
        public String accessPlatformID;
        public String ringID;
        public String ringName;
        public String ringPrice;
        public String ringProvider;
        public String ringSinger;
        public String subcribeDate;
        public String validDate;

        public RingConciseInfo() {
            this.ringID = "";
            this.ringName = "";
            this.ringPrice = "";
            this.ringSinger = "";
            this.ringProvider = "";
            this.subcribeDate = "";
            this.validDate = "";
            this.accessPlatformID = "";
        }
    }

    public static class ProductInfo {
        public String productId;
        public String productName;
    }

    public static class GenUniKeyResult extends BaseResult {
        public String uniKey;
    }

    /**
     * netType is compared with "4" by CuCheckCailingAndVipResult.is4G.
     */
    public static class UserNetTypeResult extends BaseResult {
        public String netType;
    }

    /**
     * provinceId is read by CuCheckCailingAndVipResult.getProvinceId and isFreeCailingQualified.
     */
    public static class UserLocationResult extends BaseResult {
        public String provinceId;
        public String provinceName;
    }

    /**
     * userStatus defaults to "-1", which isCailingOpen treats as closed. Only "0", "2" or "4"
     * count as open, for example "1" gives false, and a null status set later would throw in
     * equals.
     */
    public static class UserBaseInfoResult extends BaseResult {
        public String userStatus = "-1";

        public boolean isCailingOpen() {
            return this.userStatus.equals("0") || this.userStatus.equals("2") || this.userStatus.equals("4");
        }
    }

    /**
     * Defaults to false, so an unset flag reads as not open.
     */
    public static class QrySubedProductResult extends BaseResult {
        public boolean melnodexVipOpen;
    }

    public static class FindMdnByImsiResult extends BaseResult {
        public String mdn;

        public String getMdn() {
            return this.mdn;
        }
    }

    public static class LaunchResult extends BaseResult {
        public String feeType;

        public String getFeeType() {
            return this.feeType;
        }
    }

    public static class SubProcuctResult extends BaseResult {
        public String confirmUrl;
        public ProductInfo info;
        public String orderId;
    }

    public static class OrderToneResult extends BaseResult {
        public String confirmUrl;
        public String orderId;
    }

    public static class OrderToneResult5G extends BaseResult {
        public String orderId;
    }

    /**
     * totalCount is a separate field; nothing here ties it to ringList's length.
     */
    public static class QryUserToneResult extends BaseResult {
        public RingConciseInfo[] ringList;
        public int totalCount;
    }

    public static class RingClipJTResponse extends BaseResult {
        public String audioId;
        public String audioUrl;
    }

    public static class DiyRingStatus extends BaseResult {
        public String audioUrl;
        public String ringId;
        public String ringStatus;
    }

    /**
     * Not a BaseResult, so it carries no result code; all three strings start empty.
     */
    public static class UserInfo {
        public String uid = "";
        public String username = "";
        public String memLevel = "";
    }

    public static class DiyCailingResult extends BaseResult {
        public String crbtId = "";

        public String getCrbtId() {
            return this.crbtId;
        }
    }

    /**
     * String fields start empty and bitRate starts at 0; the getters return the fields unchanged.
     */
    public static class GetStreamUrlResult extends BaseResult {
        public int bitRate;
        public String streamUrl = "";
        public String format = "";
        public String resourceId = "";

        public int getBitRate() {
            return this.bitRate;
        }

        public String getStreamUrl() {
            return this.streamUrl;
        }

        public String getForamt() {
            return this.format;
        }

        public String getResourceId() {
            return this.resourceId;
        }
    }

    /**
     * vipOpen is the flag read by both isVipOpen and isDiyOpen in CtCheckCailingAndVipResult.
     * status is not used there.
     */
    public static class QueryPackageListResult extends BaseResult {
        public String status;
        public boolean vipOpen;
    }

    public static class UserPackage {
        public String countDownNum;
        public String orderTime;
        public String packageId;
        public String status;
        public String unSubscribeTime;
    }

    public static class QueryPlayModeResult extends BaseResult {
        public String playMode = "";

        public String getPlayMode() {
            return this.playMode;
        }
    }

    public static class UserInfoResult extends BaseResult {
        public String memLevel = "";

        public String getMemLevel() {
            return this.memLevel;
        }
    }

    /**
     * getDefaultTone returns toneInfo, which is null until assigned.
     */
    public static class DefaultRingResult extends BaseResult {
        public RingData toneInfo;

        public RingData getDefaultTone() {
            return this.toneInfo;
        }
    }

    public static class QryRingByIdResult extends BaseResult {
        public Ring info;
    }

    public static class Ring {
        public String ringId;
        public String ringName;
        public String ringPrice;
        public String ringValidDate;
        public String ringValidDays;
        public String singerName;
        public String songId;
        public String url;
    }

    public static class AuthTokenResult extends BaseResult {
        public String token;
    }

    /**
     * getToneInfos returns the field itself, so a caller's changes to the list show up in this
     * result. It is null until assigned.
     */
    public static class RingBoxResult extends BaseResult {
        public List<ToneInfo> toneInfos;

        public List<ToneInfo> getToneInfos() {
            return this.toneInfos;
        }
    }

    /**
     * This nested Data is a different type from CtccUploadVideoResult.Data despite the shared
     * name, so references must qualify it by its outer class.
     */
    public static class CtccApplyVideoResult extends BaseResult {
        public Data data;

        public static class Data {
            public String taskCode;
        }
    }

    /**
     * Adds orderNo and quotes each string, unlike BaseResult's "code:..., msg:..." format.
     */
    public static class CtccOrderResult extends BaseResult {
        public String orderNo;

        @Override // com.soldaren.util.cailing.RequstResult.BaseResult
        public String toString() {
            return "CtccOrderResult{resCode='" + this.resCode + "', resMsg='" + this.resMsg + "', orderNo='" + this.orderNo + "'}";
        }
    }

    public static class CtccUploadVideoResult extends BaseResult {
        public Data data;

        public static class Data {
            public String fileUrl;
            public String httpPrefix;
        }
    }

    /**
     * The int fields default to 0 when never set.
     */
    public static class QueryVideoBasicResult extends BaseResult {
        public int chargeType;
        public String lastUpdateTime;
        public String openTime;
        public String phoneNumber;
        public int ringStatus;
        public int userStatus;
    }

    /**
     * Numeric fields are ints that default to 0 when absent.
     */
    public static class RingInfo {
        public int bit_rate;
        public String content_id;
        public String file_address;
        public int file_size;
        public String format;
        public int play_time;
        public String resource_id;
    }

    /**
     * resource_id starts empty; the other strings and ringList stay null until assigned.
     */
    public static class QueryRingInfoResult extends BaseResult {
        public String content_id;
        public String invalid_time;
        public String product_id;
        public ArrayList<RingInfo> ringList;
        public String singer_name;
        public String song_name;
        public String resource_id = "";
    }

    /**
     * The VRBT_FLAG constants name the values expected in openVrbtFlag. Nothing here enforces
     * them, and an unset int is 0, which equals VRBT_FLAG_NO_EXECUTE.
     */
    public static class CtccQueryOrderResult extends BaseResult {
        public static final int VRBT_FLAG_CONFIRMING = 3;
        public static final int VRBT_FLAG_NO_EXECUTE = 0;
        public static final int VRBT_FLAG_OPEN_FAIL = 2;
        public static final int VRBT_FLAG_OPEN_SUCCESS = 1;
        public String mdn;
        public String openVrbtCode;
        public String openVrbtDesc;
        public int openVrbtFlag;
        public String orderNo;
        public String orderPackageCode;
        public String orderPackageDesc;
        public int orderPackageFlag;
        public String packageId;
        public int state;

        /**
         * Lists every field, quoting strings and leaving ints bare, for readable debug output.
         */
        @Override // com.soldaren.util.cailing.RequstResult.BaseResult
        public String toString() {
            return "CtccQueryOrderResult{resCode='" + this.resCode + "', resMsg='" + this.resMsg + "', orderNo='" + this.orderNo + "', mdn='" + this.mdn + "', packageId='" + this.packageId + "', state=" + this.state + ", openVrbtFlag=" + this.openVrbtFlag + ", openVrbtCode='" + this.openVrbtCode + "', openVrbtDesc='" + this.openVrbtDesc + "', orderPackageFlag=" + this.orderPackageFlag + ", orderPackageCode='" + this.orderPackageCode + "', orderPackageDesc='" + this.orderPackageDesc + "'}";
        }
    }

    /**
     * As in QryUserToneResult, totalCount is not tied to the array's length.
     */
    public static class QryToneSetResult extends BaseResult {
        public UserToneSettingInfo[] settings;
        public int totalCount;
    }

    /**
     * Every string starts empty rather than null; getters cover only five of the ten fields.
     */
    public static class ToneInfo {
        public String price = "";
        public String toneValidDay = "";
        public String info = "";
        public String toneID = "";
        public String toneType = "";
        public String tonePreListenAddress = "";
        public String toneName = "";
        public String toneNameLetter = "";
        public String singerName = "";
        public String singerNameLetter = "";

        public String getPrice() {
            return this.price;
        }

        public String getSingerName() {
            return this.singerName;
        }

        public String getToneID() {
            return this.toneID;
        }

        public String getToneName() {
            return this.toneName;
        }

        public String getToneValidDay() {
            return this.toneValidDay;
        }
    }

    public static class GetRingbackPolicyResult extends BaseResult {
        public BizInfo bizInfoMon;
        public BizInfo bizInfoOnce;
        public String mobile;
        public String monLevel;
        public MusicInfo musicInfo;
    }

    /**
     * bizInfoMon here is typed with the BizInfoMon class declared below.
     */
    public static class GetCrbtMonthPolicyResult extends BaseResult {
        public BizInfoMon bizInfoMon;
        public String mobile;
    }

    /**
     * Prices are held as strings, and all fields are null until set.
     */
    public static class BizInfoMon {
        public String bizCode;
        public String desc;
        public String hold2;
        public String offReason;
        public String originalPrice;
        public String salePrice;
    }
}
