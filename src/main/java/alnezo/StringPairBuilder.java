/*
 * Holds key and val with their flags for a StringPair. Each setter stores one value, raises its
 * flag and returns this; build passes the builder to the pair's constructor, which copies all four
 * fields.
 */
package alnezo;

public class StringPairBuilder {

            String key;
            String val;

            boolean hasKey;
            boolean hasVal;

            StringPairBuilder() {
                      // default not set
                      this.hasKey = false;
                      this.hasVal = false;
            }

            /**
             * Raises hasKey for any argument, null included, so the flag records the call, not a
             * non-null value.
             */
            public StringPairBuilder setKey(String key) {
                    this.key = key;
                    this.hasKey = true;
                    return this;
            }

            public StringPairBuilder setVal(String val) {
                    this.val = val;
                    this.hasVal = true;
                    return this;
            }

            /**
             * Each call returns a new StringPair from the current fields.
             */
            public StringPair build(){
                      return new StringPair(this);
            }
}
