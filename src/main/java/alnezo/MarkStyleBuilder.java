/*
 * Collects type, URL and color for MarkStyle; the setters also raise private has flags, but
 * MarkStyle copies only the three values, so presence is lost at build().
 */
package alnezo;

public class MarkStyleBuilder {
    String type;
    String url;
    int color;
    private boolean hasType = false;
    private boolean hasUrl = false;
    private boolean hasColor = false;

    MarkStyleBuilder() {}

    public MarkStyleBuilder setType(String type) {
        this.type = type;
        this.hasType = true;
        return this;
    }

    public MarkStyleBuilder setUrl(String url) {
        this.url = url;
        this.hasUrl = true;
        return this;
    }

    public MarkStyleBuilder setColor(int color) {
        this.color = color;
        this.hasColor = true;
        return this;
    }

    public MarkStyle build() {
        return new MarkStyle(this);
    }
}
