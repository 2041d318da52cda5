/*
 * Holds one decoded keyword lookup: the found flag, count, level, matched keyword (empty by
 * default) and the nested result.
 */
package alnezo;

public class LookupResult {
    public int count;
    public boolean found;
    public String keyword;
    public int level;
    public KeywordResult result;

    public LookupResult() {
        this.keyword = "";
    }
}
