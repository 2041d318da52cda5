/*
 * Holds one circle record (a group with IM chats, topics and member avatars) filled by Gson from
 * the JSON keys in its annotations. Several values are derived on first request and cached in
 * fields that are not part of the JSON: two avatar URL lists built from groupChatUserList, and a
 * set of admin accounts built from manager. isGroupAdmin and isGroupOwner answer role questions
 * from the manager data. Parcelable support writes a fixed sequence of fields that the Parcel
 * constructor reads back in the same order, so the two must stay aligned.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.topic.TopicCollData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CirclesData implements Parcelable {
    private int id;
    private String icon;
    private String name;
    @SerializedName("desp")
    private String desc;
    // 帖子数
    @SerializedName("post_count")
    private int postCnt;
    // 热度
    @SerializedName("participator")
    private int participator;
    // 是否已关注
    @SerializedName("is_follow")
    private boolean followed;
    // TIM 群聊 IM id 列表，取第一个作为群 id
    @SerializedName("chat_group_ids")
    private List<String> groupIdList;
    /**
     * Each TopicCollData is parcelled through its own CREATOR, so that type must stay Parcelable.
     */
    @SerializedName("topic_list")
    private List<TopicCollData> topicList;
    /**
     * Filled from the JSON key talent_list; the getter and setter keep the field's own name.
     */
    @SerializedName("talent_list")
    private List<SimpleUserData> contritionUserList;
    /**
     * Each of the four cover fields holds a name and icon pair for one section of the circle page.
     */
    @SerializedName("hot_cover")
    private CoverData hotCover;
    @SerializedName("topic_cover")
    private CoverData topicCover;
    @SerializedName("talent_cover")
    private CoverData talentCover;
    @SerializedName("update_cover")
    private CoverData updateCover;
    @SerializedName("labels")
    private List<String> labels;
    // 成员数
    @SerializedName("member_count")
    private int memberCount;

    /**
     * Plain name and icon holder filled by Gson; it has no logic of its own.
     */
    public static class CoverData {
        private String name;
        private String icon;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    // 圈子成员头像列表
    @SerializedName("chat_group_users")
    private List<SimpleUserData> groupChatUserList;
    // 封面图
    @SerializedName("cover_img")
    private String coverImg;
    // 群规
    @SerializedName("chat_group_regu")
    private String chatGroupRegu;
    // 群管理员信息
    @SerializedName("manager")
    private GroupManagerData manager;
    // 游客是否可发消息
    @SerializedName("tourists_msg_enabled")
    private boolean touristsMsgEnabled;
    // 分享信息
    @SerializedName("share_message")
    private String shareMessage;

    // 本地缓存字段，不写入 Parcel
    private List<String> authorUrlList;
    /**
     * Holds the same avatar strings as authorUrlList, typed as Object, but is built and cached
     * separately.
     */
    private List<Object> authorUrlObjectList;
    /**
     * Built on the first isGroupAdmin call that gets past its early checks, then reused for every
     * later call.
     */
    private Set<String> managerAdminSet;

    public CirclesData() {

    }

    /**
     * Only id and name are carried over; every other circle field is dropped.
     */
    public UploadTagData convertUploadTagData() {
        UploadTagData uploadTagData = new UploadTagData(id, name);
        return uploadTagData;
    }

    /**
     * Built once from groupChatUserList, skipping null users and users whose pic is empty.
     * Example: members [A with pic "a", null, B with pic ""] give ["a"]. If the member list is
     * null the result is null, and the build is retried on the next call. After the first build, a
     * later setGroupChatUserList does not change the cached list.
     */
    public List<String> getAuthorUrlList() {
        if (authorUrlList == null && groupChatUserList != null) {
            authorUrlList = new ArrayList<>();
            for (SimpleUserData userData : groupChatUserList) {
                if (userData == null || StringUtils.isEmpty(userData.getPic())) {
                    continue;
                }
                authorUrlList.add(userData.getPic());
            }
        }
        return authorUrlList;
    }

    /**
     * Same filtering and caching rule as getAuthorUrlList, but with its own cache, so both lists
     * can be built at different times.
     */
    public List<Object> getAuthorUrlObjectList() {
        if (authorUrlObjectList == null && groupChatUserList != null) {
            authorUrlObjectList = new ArrayList<>();
            for (SimpleUserData userData : groupChatUserList) {
                if (userData == null || StringUtils.isEmpty(userData.getPic())) {
                    continue;
                }
                authorUrlObjectList.add(userData.getPic());
            }
        }
        return authorUrlObjectList;
    }

    public String getChatGroupRegu() {
        return chatGroupRegu;
    }

    public List<SimpleUserData> getContritionUserList() {
        return contritionUserList;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getDesc() {
        return desc;
    }

    public List<SimpleUserData> getGroupChatUserList() {
        return groupChatUserList;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public CoverData getHotCover() {
        return hotCover;
    }

    /**
     * Returns an empty string rather than null when there are no ids. Example: ["g1", "g2"] gives
     * "g1", and null or [] gives "".
     */
    public String getIMGroupId() {
        if (groupIdList != null && groupIdList.size() > 0) {
            return groupIdList.get(0);
        }
        return "";
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public List<String> getLabels() {
        return labels;
    }

    public GroupManagerData getManager() {
        return manager;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }

    public int getParticipator() {
        return participator;
    }

    public int getPostCnt() {
        return postCnt;
    }

    /**
     * A non-empty server message wins. Otherwise getName() is put into the %1$s slot of the
     * default invitation text, and a null name is rendered by String.format as "null".
     */
    public String getShareMessage() {
        if (!StringUtils.isEmpty(shareMessage)) {
            return shareMessage;
        }
        return String.format("邀请你加入\"%1$s\"圈子，快来和志同道合的朋友一起畅聊", getName());
    }

    public CoverData getTalentCover() {
        return talentCover;
    }

    public CoverData getTopicCover() {
        return topicCover;
    }

    public List<TopicCollData> getTopicList() {
        return topicList;
    }

    public CoverData getUpdateCover() {
        return updateCover;
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * Returns false for an empty account or when there is no admin list. Otherwise it checks the
     * cached set of admin TIM accounts, skipping null members and empty accounts while building
     * it. The match is exact and case-sensitive, unlike isGroupOwner. The set is built once, so a
     * later setManager does not rebuild it.
     */
    public boolean isGroupAdmin(String account) {
        if (TextUtils.isEmpty(account)
                || manager == null
                || manager.getAdmin() == null
                || manager.getAdmin().size() == 0) {
            return false;
        }

        if (managerAdminSet == null) {
            managerAdminSet = new HashSet<>();
            for (GroupMemberData member : manager.getAdmin()) {
                if (member == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(member.getTimAccount())) {
                    managerAdminSet.add(member.getTimAccount());
                }
            }
        }
        return managerAdminSet.contains(account);
    }

    /**
     * The owner's TIM account is compared ignoring case; there is no cache here, so a new manager
     * takes effect at once.
     */
    public boolean isGroupOwner(String account) {
        if (TextUtils.isEmpty(account)
                || manager == null
                || manager.getOwner() == null) {
            return false;
        }
        return StringUtils.equalsIgnoreCase(account, manager.getOwner().getTimAccount());
    }

    public boolean isTouristsMsgEnabled() {
        return touristsMsgEnabled;
    }

    public void setChatGroupRegu(String chatGroupRegu) {
        this.chatGroupRegu = chatGroupRegu;
    }

    public void setContritionUserList(List<SimpleUserData> contritionUserList) {
        this.contritionUserList = contritionUserList;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setGroupChatUserList(List<SimpleUserData> groupChatUserList) {
        this.groupChatUserList = groupChatUserList;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setHotCover(CoverData hotCover) {
        this.hotCover = hotCover;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setManager(GroupManagerData manager) {
        this.manager = manager;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParticipator(int participator) {
        this.participator = participator;
    }

    public void setPostCnt(int postCnt) {
        this.postCnt = postCnt;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public void setTalentCover(CoverData talentCover) {
        this.talentCover = talentCover;
    }

    public void setTopicCover(CoverData topicCover) {
        this.topicCover = topicCover;
    }

    public void setTopicList(List<TopicCollData> topicList) {
        this.topicList = topicList;
    }

    public void setTouristsMsgEnabled(boolean touristsMsgEnabled) {
        this.touristsMsgEnabled = touristsMsgEnabled;
    }

    public void setUpdateCover(CoverData updateCover) {
        this.updateCover = updateCover;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes is the wire format. A field added here must be read at the same position
     * in CirclesData(Parcel), or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeInt(this.postCnt);
        dest.writeInt(this.participator);
        // A boolean is stored as a byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.groupIdList);
        dest.writeTypedList(this.topicList);
        dest.writeTypedList(this.contritionUserList);
        dest.writeTypedList(this.groupChatUserList);
        dest.writeString(this.coverImg);
        dest.writeString(this.chatGroupRegu);
        // Writes manager through its own writeToParcel; the constructor reads it back with
        // GroupManagerData's class loader.
        dest.writeParcelable(this.manager, flags);
        dest.writeByte(this.touristsMsgEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareMessage);
        dest.writeStringList(this.labels);
        dest.writeInt(this.memberCount);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Lists come back as new
     * ArrayLists, and a list written as null is read back as null.
     */
    protected CirclesData(Parcel in) {
        this.id = in.readInt();
        this.icon = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.postCnt = in.readInt();
        this.participator = in.readInt();
        this.followed = in.readByte() != 0;
        this.groupIdList = in.createStringArrayList();
        this.topicList = in.createTypedArrayList(TopicCollData.CREATOR);
        this.contritionUserList = in.createTypedArrayList(SimpleUserData.CREATOR);
        this.groupChatUserList = in.createTypedArrayList(SimpleUserData.CREATOR);
        this.coverImg = in.readString();
        this.chatGroupRegu = in.readString();
        this.manager = in.readParcelable(GroupManagerData.class.getClassLoader());
        this.touristsMsgEnabled = in.readByte() != 0;
        this.shareMessage = in.readString();
        this.labels = in.createStringArrayList();
        this.memberCount = in.readInt();
    }

    /**
     * The Parcelable framework uses this to rebuild single instances and typed arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<CirclesData> CREATOR = new Parcelable.Creator<CirclesData>() {
        @Override
        public CirclesData createFromParcel(Parcel source) {
            return new CirclesData(source);
        }

        @Override
        public CirclesData[] newArray(int size) {
            return new CirclesData[size];
        }
    };
}
