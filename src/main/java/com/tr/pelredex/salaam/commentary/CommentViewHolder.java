/*
 * Fills a comment row from a CommentItem: author, body, reply count, time, like icon and delete
 * button. Taps on likes, replies, delete and report all come through one onClick, which switches
 * on the view id and calls one of four optional listeners with the row view and the position
 * stored by bind. Nested rows (level above 0) get the base class indent, drop the inner left
 * margin and hide the reply counter. Each bind resets every view it touches for that level, so a
 * recycled holder does not show stale state from an earlier row.
 */
package com.tr.pelredex.salaam.commentary;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.model.v2.Comment;
import com.tr.pelredex.salaam.support.Utility;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

import java.util.Date;

public class CommentViewHolder extends BaseViewHolder implements View.OnClickListener
{

    private OnItemClickListener onLikeListener;
    private OnItemClickListener onReplyListener;
    private OnItemClickListener onReportListener;
    private OnItemClickListener onDeleteListener;
    public TextView tvReplies;
    public TextView tvLikes;
    public ImageView ivDelete;
    public TextView tvTime;
    public RelativeLayout rlRows;
    public TextView tvReport;
    /**
     * The layout's original inner margin, captured once, so that bind can restore it after an
     * earlier nested row set it to zero.
     */
    private final int rlRowsLeftMargin;

    public CommentViewHolder(View itemView)
    {
        super(itemView);
        tvReplies = (TextView) itemView.findViewById(R.id.tvReplies);
        tvLikes = (TextView) itemView.findViewById(R.id.tvLikes);
        ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        rlRows = (RelativeLayout) itemView.findViewById(R.id.rlRows);
        tvReport = (TextView) itemView.findViewById(R.id.tvReport);
        // The cast requires rlRows to sit directly inside a FrameLayout.
        rlRowsLeftMargin = ((FrameLayout.LayoutParams) rlRows.getLayoutParams()).leftMargin;
    }

    @Override
    public void bind(CommentItem pc, int position)
    {
        super.bind(pc, position);
        // The base bind already shifts nested rows, so their inner margin is removed. Top-level
        // rows get the captured margin back.
        if (pc.level > 0)
        {
            ((FrameLayout.LayoutParams) rlRows.getLayoutParams()).leftMargin = 0;
        } else
        {
            ((FrameLayout.LayoutParams) rlRows.getLayoutParams()).leftMargin = rlRowsLeftMargin;
        }
        Comment c = pc.comment;
        if (c.iepUser != null)
        {
            tvName.setText(c.iepUser.getFullName());
            loadAvatar(c.iepUser.photo);
        }

        tvComment.setText(getSpannedText(c.commentBody));
        // INVISIBLE hides the counter on nested rows but keeps the space it takes, so the layout
        // stays aligned.
        if (pc.level > 0)
        {
            tvReplies.setVisibility(View.INVISIBLE);
        } else
        {
            // A null or empty reply list gives null text, so the counter shows no number. For
            // example, three replies show "3".
            String numReplies = c.replies != null && c.replies.size() > 0 ? String.valueOf(c.replies.size()) : null;
            tvReplies.setVisibility(View.VISIBLE);
            tvReplies.setText(numReplies);
            tvReplies.setOnClickListener(this);
        }
        Date date = c.getDate();
        // Without a date, tvTime is cleared.
        if (date != null)
            tvTime.setText(Utility.prettyDate(date));
        else
            tvTime.setText(null);

        // Switches the end drawable of the likes view between the orange and plain heart, to match
        // the liked state.
        if (c.isLikedByUser)
        {
            tvLikes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_favorite_orange_24dp, 0);
        } else
        {
            tvLikes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_favorite_24dp, 0);
        }

        // Delete is offered only when the author's idUser equals CustomerManager.getUserId(). In
        // every other case it is GONE and takes no space.
        if (c.iepUser != null && c.iepUser.idUser.equals(CustomerManager.getUserId()))
        {
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(this);
        } else
        {
            ivDelete.setVisibility(View.GONE);
        }

        // The report and like listeners are set on every bind, at any level.
        tvReport.setOnClickListener(this);
        tvLikes.setOnClickListener(this);
    }

    public void setOnReplyListener(OnItemClickListener onReplyListener)
    {
        this.onReplyListener = onReplyListener;
    }

    public void setOnLikeListener(OnItemClickListener onLikeListener)
    {
        this.onLikeListener = onLikeListener;
    }

    public void setOnReportListener(OnItemClickListener onReportListener)
    {
        this.onReportListener = onReportListener;
    }

    public void setOnDeleteListener(OnItemClickListener onDeleteListener)
    {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public void onClick(View v)
    {
        // Ids outside the four cases are ignored, and a null listener means the tap does nothing.
        switch (v.getId())
        {
            case R.id.tvLikes:
                if (onLikeListener != null)
                {
                    onLikeListener.onItemClick(itemView, position);
                }
                break;
            case R.id.tvReplies:
                if (onReplyListener != null)
                {
                    onReplyListener.onItemClick(itemView, position);
                }
                break;
            case R.id.ivDelete:
                if (onDeleteListener != null)
                {
                    onDeleteListener.onItemClick(itemView, position);
                }
                break;
            case R.id.tvReport:
                if (onReportListener != null)
                {
                    onReportListener.onItemClick(itemView, position);
                }
                break;
        }
    }


}
