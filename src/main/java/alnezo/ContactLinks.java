/*
 * Reads a bundle of key/value string pairs describing how a number can be reached and copies known
 * entries into fields. The constructor keeps the bundle's vector and timestamp. It fills
 * candidate, weibo, weixin, website and name from pairs that have both key and value set. A second
 * scan of the same vector then sets lmCertified.
 */
package alnezo;

import java.util.Vector;

// 号码的联系方式
public class ContactLinks {
    public final Vector<StringPair> links;
    public final long version;
    public String name;
    public String candidate;
    public String weibo;
    public String weixin;
    public String website;

    public final boolean lmCertified;

    public ContactLinks(ExtBundle links) {
        this.links = links.exts;
        this.version = links.timestamp;
        // When a key appears more than once, the later pair overwrites the earlier value. A null
        // or empty vector leaves every one of these fields null.
        if (this.links != null && this.links.size() > 0) {
            for (int i = 0; i < this.links.size(); ++i) {
                StringPair pair = this.links.get(i);
                if (pair != null && pair.hasKey && pair.hasVal) {
                    String key = pair.key;
                    if (key.equals("")) {
                        name = pair.val;
                    }
                    if (key.equals("candidate")) {
                        candidate = pair.val;
                    }
                    if (key.equals("weibo")) {
                        weibo = pair.val;
                    }
                    if (key.equals("weixin")) {
                        weixin = pair.val;
                    }
                    if (key.equals("website")) {
                        website = pair.val;
                    }
                }
            }
        }
        lmCertified = hasLmCertificate();
    }

    /**
     * True when any pair has key "src" and value "lm-cert". Unlike the field scan, it checks
     * hasKey and non-null strings but not hasVal.
     */
    private boolean hasLmCertificate() {
        if (links != null && links.size() != 0) {
            for (int i = 0; i < links.size(); ++i) {
                StringPair pair = links.get(i);
                if (pair != null
                        && pair.hasKey
                        && pair.key != null
                        && pair.val != null
                        && pair.key != null
                        && pair.val != null
                        && pair.key.equals("src")
                        && pair.val.equals("lm-cert")) {
                    return true;
                }
            }
        }
        return false;
    }
}
