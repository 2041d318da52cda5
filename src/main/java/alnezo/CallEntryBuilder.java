/*
 * Collects the fields of a CallEntry through chained setters. build hands the builder itself to
 * CallEntry's constructor, which copies id, info, infoSet and exts.
 */
package alnezo;

import java.util.Vector;

public class CallEntryBuilder {
    int id;
    private boolean idSet = false;
    UserProfile info;
    boolean infoSet = false;
    /**
     * Starts as an empty Vector, so an entry built without setExts never holds null here unless
     * setExts is given null.
     */
    Vector exts = new Vector();
    private boolean extsSet = false;

    CallEntryBuilder() {
    }

    public CallEntryBuilder setId(int id) {
        this.idSet = true;
        this.id = id;
        return this;
    }

    public CallEntryBuilder setInfo(UserProfile info) {
        this.infoSet = true;
        this.info = info;
        return this;
    }

    public CallEntryBuilder setExts(Vector exts) {
        if (!this.extsSet) {
            this.extsSet = true;
        }

        this.exts = exts;
        return this;
    }

    public CallEntry build() {
        return new CallEntry(this);
    }

}
