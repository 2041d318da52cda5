/*
 * Collects the parts of a UserProfile, pairing each single-valued part with a has-flag that its
 * setter raises. Setters chain by returning the builder. build passes the builder to the
 * UserProfile constructor, which can read the package-private fields.
 */
package alnezo;

import java.util.Vector;

public class RequestBuilder {
    MarkConfig header;

    PersonalShow basicInfo;

    BusinessInfo business;

    long timestamp;

    Announcement device;

    CommentBundle location;

    ExtBundle network;

    /**
     * Starts as an empty Vector, so a profile built without setExtras still sees a non-null list.
     */
    Vector extras;

    boolean hasHeader;

    boolean hasBasicInfo;

    boolean hasBusiness;

    boolean hasTimestamp;

    boolean hasDevice;

    boolean hasLocation;

    boolean hasNetwork;

    /**
     * Private, unlike the other flags, so the UserProfile constructor cannot read it; package code
     * sees only the extras vector itself.
     */
    private boolean hasExtras;


    /**
     * Package-private, so builders are created only by code in alnezo.
     */
    RequestBuilder() {
        extras = new Vector();
        hasHeader = false;
        hasBasicInfo = false;
        hasBusiness = false;
        hasTimestamp = false;
        hasDevice = false;
        hasLocation = false;
        hasNetwork = false;
        hasExtras = false;
    }

    public RequestBuilder setHeader(final MarkConfig header) {
        this.header = header;
        hasHeader = true;
        return this;
    }

    public RequestBuilder setBasicInfo(final PersonalShow basicInfo) {
        this.basicInfo = basicInfo;
        hasBasicInfo = true;
        return this;
    }

    public RequestBuilder setBusiness(final BusinessInfo business) {
        this.business = business;
        hasBusiness = true;
        return this;
    }

    public RequestBuilder setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
        hasTimestamp = true;
        return this;
    }

    public RequestBuilder setDevice(final Announcement device) {
        this.device = device;
        hasDevice = true;
        return this;
    }

    public RequestBuilder setLocation(final CommentBundle location) {
        this.location = location;
        hasLocation = true;
        return this;
    }

    public RequestBuilder setNetwork(final ExtBundle network) {
        this.network = network;
        hasNetwork = true;
        return this;
    }

    /**
     * Stores the caller's vector rather than a copy, so later changes to it reach the built
     * profile.
     */
    public RequestBuilder setExtras(final Vector extras) {
        if (!hasExtras) {
            hasExtras = true;
        }
        this.extras = extras;
        return this;
    }

    public UserProfile build() {
        return new UserProfile(this);
    }

}
