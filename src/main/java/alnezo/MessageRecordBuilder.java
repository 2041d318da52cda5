/*
 * Collects id, info and exts for a MessageRecord. Setters return this for chaining, and build
 * passes the builder to the record constructor, which copies id, info, exts and hasInfo.
 */
package alnezo;

import java.util.Vector;

public class MessageRecordBuilder {

            int id;
            SecurityInfo info;
            Vector exts;

            boolean hasInfo;

            MessageRecordBuilder() {
                      // default not set
                      this.hasId = false;
                      this.hasInfo = false;
                      // Starts as an empty Vector, so a record built without setExts still holds a
                      // non-null list.
                      this.exts = new Vector();
                      this.hasExts = false;
            }

            public MessageRecordBuilder setId(int id) {
                    this.id = id;
                    this.hasId = true;
                    return this;
            }

            /**
             * Raises hasInfo for any argument, null included.
             */
            public MessageRecordBuilder setInfo(SecurityInfo info) {
                    this.info = info;
                    this.hasInfo = true;
                    return this;
            }

            public MessageRecordBuilder setExts(Vector exts) {
                    this.hasExts = true;
                    // Keeps the caller's Vector reference, so the record shares that Vector.
                    this.exts = exts;
                    return this;
            }

            public MessageRecord build(){
                      return new MessageRecord(this);
            }
            private boolean hasId;
            private boolean hasExts;
}
