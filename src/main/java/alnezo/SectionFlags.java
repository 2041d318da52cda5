/*
 * Re-exposes the ResultFlags section identifiers under SectionFlags names. RecordMerger tests a
 * set of these values to choose which profile sections to compare and merge, and it uses every
 * constant except SECTION_HEADER.
 */
package alnezo;

public class SectionFlags {
    // 表示整个profile的header
    public static final int SECTION_HEADER = ResultFlags.SECTION_HEADER;
    // 号码的基本信息
    public static final int SECTION_BASIC = ResultFlags.SECTION_BASIC;
    // 号码的某些补充信息
    public static final int SECTION_EXTRA = ResultFlags.SECTION_EXTRA;
    // 号码身份的概要信息, 如姓名, 标签等
    public static final int SECTION_SUMMARY = ResultFlags.SECTION_SUMMARY;
    // 号码身份的详细信息
    public static final int SECTION_DETAIL = ResultFlags.SECTION_DETAIL;
    // 号码的热门评论
    public static final int SECTION_COMMENTS= ResultFlags.SECTION_COMMENTS;
    // 号码的联系方式
    public static final int SECTION_CONTACTS = ResultFlags.SECTION_CONTACTS;
}
