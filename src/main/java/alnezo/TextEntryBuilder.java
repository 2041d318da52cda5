/*
 * Buffers type, rawText and md5 with their flags for a TextEntry. Each setter stores one value,
 * raises its flag and returns this, so calls can chain in any order; build passes the builder to
 * the entry constructor, which copies all six fields.
 */
package alnezo;

public class TextEntryBuilder {

            int type;
            String rawText;
            String md5;

            boolean hasType;
            boolean hasRawText;
            boolean hasMd5;

            /**
             * Every flag starts false, so an entry built with no setters serializes to {}.
             */
            TextEntryBuilder() {
                      // default not set
                      this.hasType = false;
                      this.hasRawText = false;
                      this.hasMd5 = false;
            }

            /**
             * Any int, 0 included, marks the type as present.
             */
            public TextEntryBuilder setType(int type) {
                    this.type = type;
                    this.hasType = true;
                    return this;
            }

            public TextEntryBuilder setMd5(String md5) {
                    this.md5 = md5;
                    this.hasMd5 = true;
                    return this;
            }

            public TextEntryBuilder setRawText(String rawText) {
                    this.rawText = rawText;
                    this.hasRawText = true;
                    return this;
            }

            /**
             * Each call creates a new TextEntry from the builder's current state.
             */
            public TextEntry build(){
                      return new TextEntry(this);
            }
}
