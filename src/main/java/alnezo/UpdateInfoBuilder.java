/*
 * Collects size, version, URL and note for UpdateInfo; each setter stores its value and sets the
 * matching has flag, and build() passes this builder to the UpdateInfo constructor, which copies
 * values and flags alike.
 */
package alnezo;

public class UpdateInfoBuilder {
    int size;
    long version;
    String url;
    String note;
    boolean hasSize = false;
    boolean hasVersion = false;
    boolean hasUrl = false;
    boolean hasNote = false;

    UpdateInfoBuilder() {}

    public UpdateInfoBuilder setSize(int size) {
        this.size = size;
        this.hasSize = true;
        return this;
    }

    public UpdateInfoBuilder setNote(String note) {
        this.note = note;
        this.hasNote = true;
        return this;
    }

    public UpdateInfoBuilder setVersion(long version) {
        this.version = version;
        this.hasVersion = true;
        return this;
    }

    public UpdateInfoBuilder setUrl(String url) {
        this.url = url;
        this.hasUrl = true;
        return this;
    }

    public UpdateInfo build() {
        return new UpdateInfo(this);
    }
}
