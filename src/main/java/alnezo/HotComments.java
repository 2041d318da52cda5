/*
 * Wraps a CommentBundle's timestamp and comment Vector, sharing that Vector rather than copying
 * it, and copies the last comment's text, attitude and count; with no comments these stay null and
 * 0.
 */
package alnezo;

import java.util.Vector;

// Struct, 号码的热评
public class HotComments {
    public final long timestamp;
    public final Vector<Comment> comments;

    public String lastComment;
    public int lastAttitude;
    public int lastCount;
    // 只保留热门评论中的最后一个

    public HotComments(CommentBundle bundle) {
        comments = bundle.comments;
        timestamp = bundle.timestamp;
        for (Comment comment : comments) {
            lastComment = comment.comment;
            lastAttitude = comment.attitude;
            lastCount = comment.count;
        }
    }
}
