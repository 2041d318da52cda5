/*
 * Stores the three values and their presence flags for an ExtCountRecord. Each setter writes one
 * value, raises its flag and returns this for chaining; build passes the builder to the record
 * constructor, which copies all six fields.
 */
package alnezo;

public class ExtCountRecordBuilder {

            String type;
            int count;
            StringPair exts;

            boolean hasType;
            boolean hasCount;
            boolean hasExts;

            /**
             * All flags start false, so a record built without setters writes an empty {} from
             * toJson.
             */
            ExtCountRecordBuilder() {
                      // default not set
                      this.hasType = false;
                      this.hasCount = false;
                      this.hasExts = false;
            }

            /**
             * Raises hasType for any argument, null included; the flag records that the setter was
             * called.
             */
            public ExtCountRecordBuilder setType(String type) {
                    this.type = type;
                    this.hasType = true;
                    return this;
            }

            public ExtCountRecordBuilder setCount(int count) {
                    this.count = count;
                    this.hasCount = true;
                    return this;
            }

            public ExtCountRecordBuilder setExts(StringPair exts) {
                    this.exts = exts;
                    this.hasExts = true;
                    return this;
            }

            /**
             * Each call creates a new record from the current fields; the StringPair reference is
             * shared, not copied.
             */
            public ExtCountRecord build(){
                      return new ExtCountRecord(this);
            }
}
