/*
 * Gathers CallLogItem values through chained setters, each of which also sets a companion flag
 * that tells toJson whether to emit the key. build passes this builder to the CallLogItem
 * constructor, which copies every field. Fields whose setter is never called keep their Java
 * defaults and a false flag, and the four Vector fields start empty. Setters can run in any order,
 * and a later call for the same field overwrites the earlier value.
 */
package alnezo;

import java.util.Vector;

public class CallLogItemBuilder {
    int id;
    private boolean idSet = false;
    boolean inContactBook = false;
    boolean inContactBookSet = false;
    boolean phoneCallDirect = false;
    boolean phoneCallDirectSet = false;
    TextEntry peerPhoneNumMd5;
    boolean peerPhoneNumMd5Set = false;
    long imageShowVer;
    boolean imageShowVerSet = false;
    long signatureShowVer;
    boolean signatureShowVerSet = false;
    int imageSize;
    boolean imageSizeSet = false;
    String ruleGroupId;
    boolean ruleGroupIdSet = false;
    /**
     * Shared with any Vector passed to setExts. After setExts(v), addExt appends to v itself, and
     * a null argument makes the next addExt throw NullPointerException.
     */
    Vector exts = new Vector();
    boolean extsSet = false;
    long callTimestamp;
    boolean callTimestampSet = false;
    int callDurationSec;
    boolean callDurationSecSet = false;
    int callAction;
    boolean callActionSet = false;
    String newMarkedType;
    boolean newMarkedTypeSet = false;
    String oldMarkedType;
    boolean oldMarkedTypeSet = false;
    long timestamp;
    boolean timestampSet = false;
    Vector serviceTimestamps = new Vector();
    private boolean serviceTimestampsSet = false;
    Vector extraParams = new Vector();
    boolean extraParamsSet = false;
    Vector extraUploadedInfo = new Vector();
    boolean extraUploadedInfoSet = false;
    /**
     * These four public fields have no setter. Code must assign both the value and its has-flag,
     * or toJson will not emit them.
     */
    public int calllogType;
    public boolean hasCalllogType;
    public boolean findInLocal = false;
    public boolean hasFindInLocal = false;

    CallLogItemBuilder() {
    }

    public CallLogItemBuilder setId(int id) {
        this.idSet = true;
        this.id = id;
        return this;
    }

    public CallLogItemBuilder setPhoneCallDirect(boolean phoneCallDirect) {
        this.phoneCallDirectSet = true;
        this.phoneCallDirect = phoneCallDirect;
        return this;
    }

    public CallLogItemBuilder setCallTimestamp(long callTimestamp) {
        this.callTimestampSet = true;
        this.callTimestamp = callTimestamp;
        return this;
    }

    public CallLogItemBuilder setTimestamp(long timestamp) {
        this.timestampSet = true;
        this.timestamp = timestamp;
        return this;
    }

    public CallLogItemBuilder setInContactBook(boolean inContactBook) {
        this.inContactBookSet = true;
        this.inContactBook = inContactBook;
        return this;
    }

    public CallLogItemBuilder setCallAction(int callAction) {
        this.callActionSet = true;
        this.callAction = callAction;
        return this;
    }

    /**
     * The if only ever changes false to true, so the flag stays true even if an empty Vector is
     * passed later. toJson then writes an empty extra_uploaded_info array.
     */
    public CallLogItemBuilder setExtraUploadedInfo(Vector extraUploadedInfo) {
        if (!this.extraUploadedInfoSet) {
            this.extraUploadedInfoSet = true;
        }

        this.extraUploadedInfo = extraUploadedInfo;
        return this;
    }

    public CallLogItemBuilder setPeerPhoneNumMd5(TextEntry peerPhoneNumMd5) {
        this.peerPhoneNumMd5Set = true;
        this.peerPhoneNumMd5 = peerPhoneNumMd5;
        return this;
    }

    public CallLogItemBuilder setCallDurationSec(int callDurationSec) {
        this.callDurationSecSet = true;
        this.callDurationSec = callDurationSec;
        return this;
    }

    public CallLogItemBuilder setExtraParams(Vector extraParams) {
        if (!this.extraParamsSet) {
            this.extraParamsSet = true;
        }

        this.extraParams = extraParams;
        return this;
    }

    public CallLogItemBuilder setImageShowVer(long imageShowVer) {
        this.imageShowVerSet = true;
        this.imageShowVer = imageShowVer;
        return this;
    }

    /**
     * CallLogItem has no flag for this list, so toJson writes it whether or not this setter ran.
     */
    public CallLogItemBuilder setServiceTimestamps(Vector serviceTimestamps) {
        if (!this.serviceTimestampsSet) {
            this.serviceTimestampsSet = true;
        }

        this.serviceTimestamps = serviceTimestamps;
        return this;
    }

    public CallLogItemBuilder setSignatureShowVer(long signatureShowVer) {
        this.signatureShowVerSet = true;
        this.signatureShowVer = signatureShowVer;
        return this;
    }

    public CallLogItemBuilder setExts(Vector exts) {
        if (!this.extsSet) {
            this.extsSet = true;
        }

        this.exts = exts;
        return this;
    }

    /**
     * Appends to whichever Vector is current. If setExtraUploadedInfo is called after the add, it
     * replaces the list and the added pairs are gone.
     */
    public CallLogItemBuilder addExtraUploadedInfo(StringPair info) {
        if (!this.extraUploadedInfoSet) {
            this.extraUploadedInfoSet = true;
        }

        this.extraUploadedInfo.addElement(info);
        return this;
    }

    public CallLogItemBuilder addExt(StringPair ext) {
        if (!this.extsSet) {
            this.extsSet = true;
        }

        this.exts.addElement(ext);
        return this;
    }

    public CallLogItemBuilder setOldMarkedType(String oldMarkedType) {
        this.oldMarkedTypeSet = true;
        this.oldMarkedType = oldMarkedType;
        return this;
    }

    /**
     * Each call returns a new CallLogItem, but items built from the same builder share its
     * Vectors. Adding pairs after one build also changes the earlier items.
     */
    public CallLogItem build() {
        return new CallLogItem(this);
    }

}
