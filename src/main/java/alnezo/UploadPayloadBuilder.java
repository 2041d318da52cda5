/*
 * Collects textMsg and exts for an UploadPayload. Both start as empty Vectors, the setters return
 * this for chaining, and build passes the builder to the payload constructor, which copies both
 * references.
 */
package alnezo;

import java.util.Vector;

public class UploadPayloadBuilder {

            Vector textMsg;
            Vector exts;


            UploadPayloadBuilder() {
                      // default value if needed
                      this.textMsg = new Vector();

                      // default not set
                      this.hasTextMsg = false;
                      // A non-null default keeps a payload built without setExts from holding
                      // null.
                      this.exts = new Vector();
                      this.hasExts = false;
            }

            public UploadPayloadBuilder setTextMsg(Vector textMsg) {
                    this.hasTextMsg = true;
                    // Keeps the caller's Vector itself, so the payload shares it.
                    this.textMsg = textMsg;
                    return this;
            }

            public UploadPayloadBuilder setExts(Vector exts) {
                    this.hasExts = true;
                    this.exts = exts;
                    return this;
            }

            /**
             * Every payload built from this builder shares the same two Vectors.
             */
            public UploadPayload build(){
                      return new UploadPayload(this);
            }
            private boolean hasExts;
            private boolean hasTextMsg;
}
