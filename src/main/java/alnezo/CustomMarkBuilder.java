/*
 * Collects title, code, level and note for a SourceItem through chained setters, each of which
 * also raises its set flag so an unset field can be told apart from a zero or null one; build()
 * passes this builder to SourceItem's constructor.
 */
package alnezo;

public class CustomMarkBuilder {
    String title;
    int code;
    int level;
    String note;
    boolean titleSet = false;
    boolean codeSet = false;
    boolean levelSet = false;
    boolean noteSet = false;

    CustomMarkBuilder(){}

    public CustomMarkBuilder setTitle(String title) {
        this.title = title;
        this.titleSet = true;
        return this;
    }

    public CustomMarkBuilder setLevel(int level) {
        this.level = level;
        this.levelSet = true;
        return this;
    }

    public CustomMarkBuilder setCode(int code) {
        this.code = code;
        this.codeSet = true;
        return this;
    }

    public CustomMarkBuilder setNote(String note) {
        this.note = note;
        this.noteSet = true;
        return this;
    }

    public SourceItem build() {
        return new SourceItem(this);
    }
}
