/*
 * Wraps a PersonalShow in final fields and reads the first label and the first item out of its
 * untyped vectors. The vectors are stored as given, and each reader checks the element type with
 * instanceof, returning a default instead of throwing.
 */
package alnezo;

import java.util.Vector;

public class NumberSummary {
    public final String title;
    public final boolean verified;
    public final Vector items;
    public final Vector labels;

    public final int level;
    public final long updatedAt;
    public final Vector extras;

    /**
     * verified takes the source's disable flag, and level takes themeId.
     */
    public NumberSummary(PersonalShow personalShow) {
        title = personalShow.name;
        items = personalShow.images;
        labels = personalShow.slogans;
        level = personalShow.themeId;
        verified = personalShow.disable;
        updatedAt = personalShow.timestamp;
        extras = personalShow.exts;
    }

    // 获得第一个标签的文字
    public String getFirstLabelText() {
        // A null or empty label list, or a first element that is not a VersionedText, yields an
        // empty string.
        if (labels != null && labels.size() > 0) {
            Object first = labels.get(0);
            if (first != null && first instanceof VersionedText) {
                VersionedText versionedText = (VersionedText) first;
                return versionedText.text;
            }
        }
        return "";
    }

    // 获得第一个标签的ID
    public long getFirstLabelId() {
        // Returns the first label's version, or 0 in the same cases.
        if (labels != null && labels.size() > 0) {
            Object first = labels.get(0);
            if (first != null && first instanceof VersionedText) {
                VersionedText versionedText = (VersionedText) first;
                return versionedText.version;
            }
        }
        return 0;
    }

    // 获得第一个条目的值
    public long getFirstItemValue() {
        // Returns the version of the first element when it is an UpdateInfo, or 0 when the list is
        // null, empty or starts with another type.
        if (items != null && items.size() > 0) {
            Object first = items.get(0);
            if (first != null && first instanceof UpdateInfo) {
                UpdateInfo updateInfo = (UpdateInfo) first;
                if (first != null) {
                    return updateInfo.version;
                }
            }
        }
        return 0;
    }
}
