/*
 * Holds a list of Comment objects and an optional long timestamp, and converts them to and from
 * org.json objects. fromJson reads each key in its own try block and feeds a CommentBundleBuilder,
 * whose build call hands the builder to the constructor to copy. toJson writes the comments
 * through Comment.toJson and adds the timestamp only when hasTimestamp is set. A missing or
 * malformed key is dropped without stopping the other key.
 */
package alnezo;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON model with the keys "comments" (list of Comment) and "timestamp".
 */

public class CommentBundle {
        
            private final static String TAG = "en";
            /**
             * Raw Vector of Comment with no presence flag: when "comments" is missing or fails to
             * parse, this is the builder's empty Vector.
             */
            public final Vector comments;
            public final long timestamp;

            /**
             * Separates a parsed timestamp from the default 0 that stays when "timestamp" is
             * absent or not numeric.
             */
            public final boolean hasTimestamp;

            public static CommentBundleBuilder builder() {
                      return new CommentBundleBuilder();
            }

            CommentBundle(CommentBundleBuilder builder) {
                    this.comments = builder.comments;
                    this.timestamp = builder.timestamp;

                    this.hasTimestamp = builder.hasTimestamp;
            }

            public static CommentBundle fromJson(JSONObject json) {
                    // try parse each field
                    CommentBundleBuilder builder = CommentBundle.builder();
                    
                    // Any failure drops the whole list, not just one element: for [{...}, "x"] the
                    // cast at index 1 throws, setComments is never called, and comments stays
                    // empty.
                    try {
                           Vector active = new Vector();
                           JSONArray entities = json.getJSONArray("comments");
                           int length = entities.length();
                           for (int i = 0; i < length; ++i) {
                                Comment t = Comment.fromJson((JSONObject)entities.get(i));
                                active.add(t);
                           }
                           builder.setComments(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           long active = json.getLong("timestamp");
                           builder.setTimestamp(active);
                    } catch (Exception e) {
                    
                    }

                    return builder.build();
            }

            public static JSONObject toJson(CommentBundle self) {
                    JSONObject json = new JSONObject();
                    try {
                           JSONArray entities = new JSONArray();
                           // If comments is null or one Comment.toJson call throws, the partly
                           // filled array is discarded and "comments" is left out.
                           for (Iterator iter = self.comments.iterator(); iter.hasNext();) {
                                Comment a = (Comment)iter.next();
                                entities.put(Comment.toJson(a));
                           }
                           json.put("comments", entities);
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           // The flag keeps a bundle parsed without a timestamp from emitting
                           // "timestamp": 0 on the way back out.
                           if(self.hasTimestamp) {
                                long active = self.timestamp;
                                json.put("timestamp", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    return json;
            }
}
