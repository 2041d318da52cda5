/*
 * Collects the comment, count and attitude for a Comment, and each setter also raises the matching
 * flag and returns the builder for chaining. build passes the builder to Comment's constructor,
 * which copies the values into final fields, so later setter calls do not alter a Comment already
 * built.
 */
package alnezo;

public class CommentBuilder {
    String comment;
    boolean hasComment = false;
    int attitude;
    boolean hasAttitude = false;
    int count;
    boolean hasCount = false;

    CommentBuilder() {}

    public CommentBuilder setComment(String content) {
        comment = content;
        hasComment = true;
        return this;
    }

    public CommentBuilder setCount(int count) {
        this.count = count;
        hasCount = true;
        return this;
    }

    public CommentBuilder setAttitude(int attitude) {
        this.attitude = attitude;
        hasAttitude = true;
        return this;
    }

    public Comment build() {
        return new Comment(this);
    }
}
