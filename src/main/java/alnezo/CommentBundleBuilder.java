/*
 * Collects the values for a CommentBundle. Setters return this so calls can chain, and build
 * passes the builder to the package-private bundle constructor, which copies each field.
 */
package alnezo;

import java.util.Vector;

public class CommentBundleBuilder {

            Vector comments;
            long timestamp;

            boolean hasTimestamp;

            /**
             * Package-private, so outside code gets a builder only through
             * CommentBundle.builder().
             */
            CommentBundleBuilder() {
                      // default value if needed
                      this.comments = new Vector();

                      // default not set
                      this.hasComments = false;
                      this.hasTimestamp = false;
            }

            public CommentBundleBuilder setComments(Vector comments) {
                    this.hasComments = true;
                    // Keeps the caller's Vector reference rather than a copy, so later changes to
                    // that Vector also show in every bundle built from it.
                    this.comments = comments;
                    return this;
            }

            /**
             * Raises hasTimestamp for any value, 0 included, so an explicit 0 is still written by
             * toJson.
             */
            public CommentBundleBuilder setTimestamp(long timestamp) {
                    this.timestamp = timestamp;
                    this.hasTimestamp = true;
                    return this;
            }

            public CommentBundle build(){
                      return new CommentBundle(this);
            }
            private boolean hasComments;
}
