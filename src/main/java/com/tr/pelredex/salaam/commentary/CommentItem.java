package com.tr.pelredex.salaam.commentary;

import com.tr.pelredex.salaam.rest.model.v2.Comment;

/**
 * One row of the flattened comment list: the comment and its nesting level, which sets the row's
 * indent.
 */
public class CommentItem {

    public Comment comment;
    public int level;

    public CommentItem(Comment comment, int level) {
        this.comment = comment;
        this.level = level;
    }
}
