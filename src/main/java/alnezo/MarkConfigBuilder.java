/*
 * Accumulates MarkConfig values through chained setters; build() passes this builder to the
 * MarkConfig constructor, which copies its package-visible fields. List fields start as fresh
 * empty vectors and popupType starts at 0, so a config built with no setter called serializes with
 * empty arrays and popup_type 0.
 */
package alnezo;

import java.util.Vector;

public class MarkConfigBuilder {
    Vector stdMarks = new Vector();
    /**
     * The four private list flags are set by their setters, but MarkConfig cannot read private
     * fields of this class; only hasPopupMarks among the list flags is copied over.
     */
    private boolean hasStdMarks = false;
    Vector cusMarks = new Vector();
    private boolean hasCusMarks = false;
    int securityLevel;
    boolean hasSecurityLevel = false;
    int blockThreshold;
    boolean hasBlockThreshold = false;
    int secLevelCode;
    boolean hasSecLevelCode = false;
    int minBlockNum;
    boolean hasMinBlockNum = false;
    long timestamp;
    boolean hasTimestamp = false;
    Vector tucaoTags = new Vector();
    private boolean hasTucaoTags = false;
    Vector exts = new Vector();
    private boolean hasExts = false;
    int popupType = 0;
    boolean hasPopupType = false;
    Vector popupMarks = new Vector();
    boolean hasPopupMarks = false;

    MarkConfigBuilder() {
    }

    /**
     * The list setters keep the given vector itself, so later changes by the caller show through
     * in the built MarkConfig; passing null makes toJson omit that key.
     */
    public MarkConfigBuilder setStdMarks(Vector stdMarks) {
        if (!this.hasStdMarks) {
            this.hasStdMarks = true;
        }
        this.stdMarks = stdMarks;
        return this;
    }

    public MarkConfigBuilder setCusMarks(Vector cusMarks) {
        if (!this.hasCusMarks) {
            this.hasCusMarks = true;
        }
        this.cusMarks = cusMarks;
        return this;
    }

    public MarkConfigBuilder setSecLevelCode(int secLevelCode) {
        this.secLevelCode = secLevelCode;
        this.hasSecLevelCode = true;
        return this;
    }

    public MarkConfigBuilder setMinBlockNum(int minBlockNum) {
        this.minBlockNum = minBlockNum;
        this.hasMinBlockNum = true;
        return this;
    }

    /**
     * hasPopupType only matters for reading back, since toJson writes popup_type either way.
     */
    public MarkConfigBuilder setPopupType(int popupType) {
        this.popupType = popupType;
        this.hasPopupType = true;
        return this;
    }

    public MarkConfigBuilder setTucaoTags(Vector tucaoTags) {
        if (!this.hasTucaoTags) {
            this.hasTucaoTags = true;
        }
        this.tucaoTags = tucaoTags;
        return this;
    }

    public MarkConfigBuilder setExts(Vector exts) {
        if (!this.hasExts) {
            this.hasExts = true;
        }
        this.exts = exts;
        return this;
    }

    public MarkConfigBuilder setPopupMarks(Vector popupMarks) {
        if (!this.hasPopupMarks) {
            this.hasPopupMarks = true;
        }
        this.popupMarks = popupMarks;
        return this;
    }

    public MarkConfigBuilder setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
        this.hasSecurityLevel = true;
        return this;
    }

    public MarkConfigBuilder setBlockThreshold(int blockThreshold) {
        this.blockThreshold = blockThreshold;
        this.hasBlockThreshold = true;
        return this;
    }

    public MarkConfigBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        this.hasTimestamp = true;
        return this;
    }

    public MarkConfig build() {
        return new MarkConfig(this);
    }
}
