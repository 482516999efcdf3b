package com.tr.pelredex.salaam.commentary;

import com.tr.pelredex.salaam.rest.model.v2.Comment;

/**
 * The "show all replies" row under a comment that has replies. It holds the parent comment, whose
 * first reply is previewed.
 */
public class ReplyItem extends CommentItem {

    public ReplyItem(Comment comment, int level) {
        super(comment, level);
    }
}
