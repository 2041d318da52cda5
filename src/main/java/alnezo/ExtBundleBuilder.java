/*
 * Gathers exts and timestamp for an ExtBundle; each setter returns this for chaining, and build
 * hands the builder to the bundle constructor, which copies the fields.
 */
package alnezo;

import java.util.Vector;

public class ExtBundleBuilder {

            Vector exts;
            long timestamp;

            boolean hasTimestamp;

            ExtBundleBuilder() {
                      // default value if needed
                      this.exts = new Vector();

                      // default not set
                      this.hasExts = false;
                      this.hasTimestamp = false;
            }

            public ExtBundleBuilder setExts(Vector exts) {
                    this.hasExts = true;
                    // Stores the caller's Vector itself, so the built ExtBundle shares it with
                    // whoever passed it in.
                    this.exts = exts;
                    return this;
            }

            /**
             * Any value, 0 included, marks the timestamp as present.
             */
            public ExtBundleBuilder setTimestamp(long timestamp) {
                    this.timestamp = timestamp;
                    this.hasTimestamp = true;
                    return this;
            }

            public ExtBundle build(){
                      return new ExtBundle(this);
            }
            private boolean hasExts;
}
