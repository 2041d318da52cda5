/*
 * Collects an id, number, label, type, timestamp and extension pairs through chained setters, with
 * a set flag for each scalar. build returns an Announcement constructed from this builder.
 */
package alnezo;

import java.util.Vector;

public class PersonalNumBuilder {
    int id;
    String number;
    String label;
    int type;
    long timestamp;
    /**
     * Package-private like the values, so code in the package can read them. Each flag starts
     * false and only its own setter turns it true.
     */
    boolean idSet = false;
    boolean numberSet = false;
    boolean labelSet = false;
    boolean typeSet = false;
    boolean timestampSet = false;
    /**
     * Starts empty. setExts replaces the reference instead of copying it, so later changes to the
     * passed Vector show through here.
     */
    Vector exts = new Vector();
    private boolean extsSet = false;

    PersonalNumBuilder() {
    }

    public PersonalNumBuilder setLabel(String label) {
        this.labelSet = true;
        this.label = label;
        return this;
    }

    public PersonalNumBuilder setType(int type) {
        this.typeSet = true;
        this.type = type;
        return this;
    }

    public PersonalNumBuilder setTimestamp(long timestamp) {
        this.timestampSet = true;
        this.timestamp = timestamp;
        return this;
    }

    public PersonalNumBuilder setId(int id) {
        this.idSet = true;
        this.id = id;
        return this;
    }

    public PersonalNumBuilder setNumber(String number) {
        this.numberSet = true;
        this.number = number;
        return this;
    }


    public PersonalNumBuilder setExts(Vector exts) {
        if(!this.extsSet) {
            this.extsSet = true;
        }

        this.exts = exts;
        return this;
    }

    public Announcement build() {
        return new Announcement(this);
    }

}
