/*
 * Binds a preview row that shows the first reply of a comment, plus a button that names the total
 * reply count. Tapping the button reports the row position to showAllOnClickListener.
 */
package com.tr.pelredex.salaam.commentary;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;

import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.v2.Comment;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;

public class ReplyViewHolder extends BaseViewHolder implements View.OnClickListener
{

    private OnItemClickListener showAllOnClickListener;
    private Button btnViewReplies;

    public ReplyViewHolder(View itemView)
    {
        super(itemView);
        btnViewReplies = (Button) itemView.findViewById(R.id.btnViewReplies);
    }


    @Override
    public void bind(CommentItem pr, int position)
    {
        super.bind(pr, position);
        // bind expects a ReplyItem, and any other CommentItem fails this cast. The reply shown is
        // index 0, so the comment needs at least one reply.
        ReplyItem ci = (ReplyItem) pr;
        Comment c = ci.comment.replies.get(0);
        if (c.iepUser != null)
        {
            tvName.setText(c.iepUser.getFullName());
            loadAvatar(c.iepUser.photo);
        }
        // The reply body gets the same link handling as other rows, through the base class.
        tvComment.setText(getSpannedText(c.commentBody));
        Resources res = itemView.getResources();
        SpannableString spannable1 = new SpannableString(res.getString(R.string.view_all));
        SpannableString spannable2 = new SpannableString(res.getString(R.string.replies));
        // Only the two string resources are coloured with textColorPrimary. The count between them
        // keeps the button's own text colour.
        spannable1.setSpan(new ForegroundColorSpan(res.getColor(R.color.textColorPrimary)), 0, spannable1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable2.setSpan(new ForegroundColorSpan(res.getColor(R.color.textColorPrimary)), 0, spannable2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With 4 replies, the pieces join as the view_all text, " 4 ", and the replies text. The
        // spaces come from the middle string, so the resources need no padding.
        btnViewReplies.setText(TextUtils.concat(spannable1, " " + String.valueOf(ci.comment.replies.size() + " "), spannable2));
        btnViewReplies.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        // A null listener means the tap does nothing.
        if (showAllOnClickListener != null)
        {
            showAllOnClickListener.onItemClick(itemView, position);
        }

    }

    public void setShowAllOnClickListener(OnItemClickListener showAllOnClickListener)
    {
        this.showAllOnClickListener = showAllOnClickListener;
    }

}
