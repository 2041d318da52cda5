/*
 * Builds a read-only view of a UserProfile by wrapping each of its sections in its own class. The
 * profile timestamp and the extras vector are taken over directly. Each section object is created
 * only when its source section is non-null, and the field is left null otherwise.
 */
package alnezo;

import java.util.Vector;

public class ProfileData {
    public final long version;
    public final BasicInfo basic;
    public final ExtraInfo extra;
    public final NumberSummary summary;
    public final NumberDetail detail;
    public final HotComments comments;
    public final ContactLinks contacts;
    public final Vector tags;

    public ProfileData(UserProfile userProfile) {
        // 1.整个profile的版本号
        this.version = userProfile.timestamp;
        // 2.号码基本信息
        MarkConfig header = userProfile.phoneAttr;
        // A missing section gives null here as well, so callers must null-check basic and extra
        // just as they do the later fields.
        if (header != null) {
            this.basic = new BasicInfo(header);
        } else {
            this.basic = null;
        }

        // 3.号码补充信息
        Announcement extraInfo = userProfile.personalNum;
        if (extraInfo != null) {
            this.extra = new ExtraInfo(extraInfo);
        } else {
            this.extra = null;
        }
        // 4.号码的概要信息, 没有时此字段为null
        PersonalShow simple = userProfile.personalShow;
        if (simple != null) {
            this.summary = new NumberSummary(simple);
        } else {
            this.summary = null;
        }
        // 5.号码的详细信息, 没有时此字段为null
        BusinessInfo full = userProfile.shopShow;
        if (full != null) {
            this.detail = new NumberDetail(full);
        } else {
            this.detail = null;
        }
        // 6.号码的热评, 没有时此字段为null
        CommentBundle hotComment = userProfile.shopShowComments;
        if (hotComment != null) {
            this.comments = new HotComments(hotComment);
        } else {
            this.comments = null;
        }
        // 7.号码可联系的渠道, 没有时此字段为null
        ExtBundle commentBundle = userProfile.shopShowExts;
        if (commentBundle != null) {
            this.contacts = new ContactLinks(commentBundle);
        } else {
            this.contacts = null;
        }

        // 8.Extras的内容
        this.tags = userProfile.exts;
    }
}
