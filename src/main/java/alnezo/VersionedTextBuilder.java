/*
 * Buffers version and text with their flags for a VersionedText. Each setter stores one value,
 * raises its flag and returns this; build passes the builder to the VersionedText constructor,
 * which copies all four fields.
 */
package alnezo;

public class VersionedTextBuilder {

            long version;
            String text;

            boolean hasVersion;
            boolean hasText;

            VersionedTextBuilder() {
                      // default not set
                      this.hasVersion = false;
                      this.hasText = false;
            }

            /**
             * Any long, 0 included, marks the version as present.
             */
            public VersionedTextBuilder setVersion(long version) {
                    this.version = version;
                    this.hasVersion = true;
                    return this;
            }

            public VersionedTextBuilder setText(String text) {
                    this.text = text;
                    this.hasText = true;
                    return this;
            }

            /**
             * Each call creates a new VersionedText from the current fields.
             */
            public VersionedText build(){
                      return new VersionedText(this);
            }
}
