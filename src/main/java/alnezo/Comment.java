/*
 * Holds a comment text, a count and an attitude, each paired with a flag recording whether it was
 * set. Values are filled through CommentBuilder. fromJson and toJson map them to and from the keys
 * "comment", "count" and "attitude", and only flagged fields are written out.
 */
package alnezo;

import org.json.JSONObject;

// 评论数据
public class Comment {
    public final String comment;
    public final boolean hasComment;
    public final int count;
    public final boolean hasCount;
    public final int attitude;
    public final boolean hasAttitude;
    private final static String EMPTY = "";

    public static CommentBuilder newBuilder() {
        return new CommentBuilder();
    }
    Comment(CommentBuilder commentBuilder) {
        comment = commentBuilder.comment;
        hasComment = commentBuilder.hasComment;
        attitude = commentBuilder.attitude;
        hasAttitude = commentBuilder.hasAttitude;
        count = commentBuilder.count;
        hasCount = commentBuilder.hasCount;
    }

    /**
     * Each key is read on its own, so a missing or wrongly typed key only leaves that field unset.
     * {"comment":"hi"} gives hasComment true, while attitude and count stay 0 with their flags
     * false.
     */
    public static Comment fromJson(JSONObject jsonObject) {
        CommentBuilder builder = Comment.newBuilder();
        try {
            builder.setComment(jsonObject.getString("comment"));
        } catch (Exception ignored) {
        }
        try {
            builder.setAttitude(jsonObject.getInt("attitude"));
        } catch (Exception ignored) {
        }
        try {
            builder.setCount(jsonObject.getInt("count"));
        } catch (Exception ignored) {
        }
        return builder.build();
    }

    /**
     * Every access to enity sits inside a try block, so a null entity produces an empty object
     * instead of throwing.
     */
    public static JSONObject toJson(Comment enity) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (enity.hasComment) {
                jsonObject.put("comment", enity.comment);
            }
        } catch (Exception ignored) {
        }
        try {
            if (enity.hasAttitude) {
                jsonObject.put("attitude", enity.attitude);
            }
        } catch (Exception ignored) {
        }
        try {
            if (enity.hasCount) {
                jsonObject.put("count", enity.count);
            }
        } catch (Exception ignored) {
        }
        return jsonObject;
    }
}
