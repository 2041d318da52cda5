/*
 * Merges two user profiles section by section, only when the chosen sections actually differ.
 * merge takes a HashSet of SectionFlags values and asks hasDifference whether the selected
 * sections or the top-level timestamp differ. Only then does it build a new profile through
 * UserProfile's builder. For each selected section b's copy wins unless both copies share a
 * timestamp, in which case a's object is kept. Unselected sections always come from a.
 */
package alnezo;

import java.util.HashSet;

// 按指定字段合并两条数据
public class RecordMerger {

    /**
     * The order of the guards matters. An empty or null field set returns null before the profiles
     * are examined, so even two present profiles merge to null. With one side null, the other is
     * returned as it is. When hasDifference finds nothing, a itself is returned rather than a new
     * profile.
     */
    public static UserProfile merge(UserProfile a, UserProfile b, HashSet<Integer> fields) {
        if (fields == null || fields.size() == 0) {
            return null;
        } else if (a == null) {
            return b;
        } else if (b == null) {
            return a;
        } else if (!hasDifference(a, b, fields)) {
            return a;
        } else {
            RequestBuilder builder = UserProfile.newBuilder();
            // The result always carries b's top-level timestamp, even when every section is taken
            // from a.
            builder.setTimestamp(b.timestamp);

            // For a selected section, a's copy is kept only when both exist with equal timestamps;
            // otherwise b's copy is used. When b has none, the section stays unset even if a has
            // one. With a.phoneAttr at 5 and b.phoneAttr at 7, b's is taken; with both at 5, a's
            // is taken.
            if (fields.contains(SectionFlags.SECTION_BASIC)) {
                if (a.phoneAttr != null
                        && b.phoneAttr != null
                        && a.phoneAttr.timestamp == b.phoneAttr.timestamp) {
                    builder.setHeader(a.phoneAttr);
                } else {
                    if (b.phoneAttr != null) {
                        builder.setHeader(b.phoneAttr);
                    }
                }
            } else {
                // An unselected section comes from a, whatever b holds.
                if (a.phoneAttr != null) {
                    builder.setHeader(a.phoneAttr);
                }
            }
            // The remaining sections follow the same rule, each keyed by its own SectionFlags
            // constant.
            if (fields.contains(SectionFlags.SECTION_EXTRA)) {
                if (a.personalNum != null
                        && b.personalNum != null
                        && a.personalNum.timestamp == b.personalNum.timestamp) {
                    builder.setDevice(a.personalNum);
                } else {
                    if (b.personalNum != null) {
                        builder.setDevice(b.personalNum);
                    }
                }
            } else {
                if (a.personalNum != null) {
                    builder.setDevice(a.personalNum);
                }
            }
            if (fields.contains(SectionFlags.SECTION_SUMMARY)) {
                if (a.personalShow != null
                        && b.personalShow != null
                        && a.personalShow.timestamp == b.personalShow.timestamp) {
                    builder.setBasicInfo(a.personalShow);
                } else {
                    if (b.personalShow != null) {
                        builder.setBasicInfo(b.personalShow);
                    }
                }
            } else {
                if (a.personalShow != null) {
                    builder.setBasicInfo(a.personalShow);
                }
            }
            if (fields.contains(SectionFlags.SECTION_DETAIL)) {
                if (a.shopShow != null
                        && b.shopShow != null
                        && a.shopShow.timestamp == b.shopShow.timestamp) {
                    builder.setBusiness(a.shopShow);
                } else {
                    if (b.shopShow != null) {
                        builder.setBusiness(b.shopShow);
                    }
                }
            } else {
                if (a.shopShow != null) {
                    builder.setBusiness(a.shopShow);
                }
            }
            if (fields.contains(SectionFlags.SECTION_COMMENTS)) {
                if (a.shopShowComments != null
                        && b.shopShowComments != null
                        && a.shopShowComments.timestamp == b.shopShowComments.timestamp) {
                    builder.setLocation(a.shopShowComments);
                } else {
                    if (b.shopShowComments != null) {
                        builder.setLocation(b.shopShowComments);
                    }
                }
            } else {
                if (a.shopShowComments != null) {
                    builder.setLocation(a.shopShowComments);
                }
            }
            if (fields.contains(SectionFlags.SECTION_CONTACTS)) {
                if (a.shopShowExts != null
                        && b.shopShowExts != null
                        && a.shopShowExts.timestamp == b.shopShowExts.timestamp) {
                    builder.setNetwork(a.shopShowExts);
                } else {
                    if (b.shopShowExts != null) {
                        builder.setNetwork(b.shopShowExts);
                    }
                }
            } else {
                if (a.shopShowExts != null) {
                    builder.setNetwork(a.shopShowExts);
                }
            }
            // Extras follow the top-level timestamps, without checking the field set: b's when
            // they differ, a's when they are equal.
            if (a.timestamp != b.timestamp) {
                builder.setExtras(b.exts);
            } else {
                builder.setExtras(a.exts);
            }
            return builder.build();
        }
    }

    // Local Function, 判断辅助函数, 校验两个数据在指定字段上是否不同
    private static boolean hasDifference(UserProfile a, UserProfile b, HashSet<Integer> fields) {
        if (a == null && b == null) {
            return false;
        } else if (a != null && b == null) {
            return true;
        } else if (a == null && b != null) {
            return true;
        } else if (a.timestamp != b.timestamp) {
            return true;
        }

        // Presence comes from the has-flags, not from null checks on the section objects.
        if (fields.contains(SectionFlags.SECTION_BASIC)) {
            boolean hasA = a.hasPhoneAttr;
            boolean hasB = b.hasPhoneAttr;
            if (hasA == hasB) {
                MarkConfig mark1 = a.phoneAttr;
                MarkConfig mark2 = b.phoneAttr;
                if (mark1 != null && mark2 != null) {
                    if (mark1.timestamp != mark2.timestamp) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        if (fields.contains(SectionFlags.SECTION_EXTRA)) {
            boolean hasA = a.hasPersonalNum;
            boolean hasB = b.hasPersonalNum;
            if (hasA == hasB) {
                Announcement first = a.personalNum;
                Announcement second = b.personalNum;
                if (first != null && second != null) {
                    if (first.timestamp != second.timestamp) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        if (fields.contains(SectionFlags.SECTION_SUMMARY)) {
            boolean hasA = a.hasPersonalShow;
            boolean hasB = b.hasPersonalShow;
            if (hasA == hasB) {
                PersonalShow first = a.personalShow;
                PersonalShow second = b.personalShow;
                if (first != null && second != null) {
                    if (first.timestamp != second.timestamp) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        if (fields.contains(SectionFlags.SECTION_DETAIL)) {
            boolean hasA = a.hasShopShow;
            boolean hasB = b.hasShopShow;
            if (hasA == hasB) {
                BusinessInfo first = a.shopShow;
                BusinessInfo second = b.shopShow;
                if (first != null && second != null) {
                    if (first.timestamp != second.timestamp) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        if (fields.contains(SectionFlags.SECTION_COMMENTS)) {
            boolean hasA = a.hasShopShowComments;
            boolean hasB = b.hasShopShowComments;
            if (hasA == hasB) {
                CommentBundle first = a.shopShowComments;
                CommentBundle second = b.shopShowComments;
                if (first != null && second != null) {
                    if (first.timestamp != second.timestamp) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        if (fields.contains(SectionFlags.SECTION_CONTACTS)) {
            boolean hasA = a.hasShopShowExts;
            boolean hasB = b.hasShopShowExts;
            if (hasA == hasB) {
                ExtBundle first = a.shopShowExts;
                ExtBundle second = b.shopShowExts;
                if (first != null && second != null) {
                    if (first.timestamp != second.timestamp) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        // Every selected section agrees, so merge treats the profiles as equal.
        return false;
    }
}
