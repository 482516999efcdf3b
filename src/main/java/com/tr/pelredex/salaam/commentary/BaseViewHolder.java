/*
 * Binds the parts that every comment row shares: the author avatar, the author name, the HTML
 * comment body and an indent that grows with the comment's nesting level. Subclasses call bind
 * first and then fill in their own views. getSpannedText turns each link in the body into a tap
 * that goes to the URL listener instead of opening directly. The position saved by bind is the
 * value that every click callback reports, so it always refers to the last item bound into this
 * holder.
 */
package com.tr.pelredex.salaam.commentary;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;
import com.tr.pelredex.salaam.widgets.slider.OnUrlClickListener;

public class BaseViewHolder extends RecyclerView.ViewHolder
{

    /**
     * Receives taps on tvName, together with the row view and the saved position.
     */
    public OnItemClickListener onAuthorClickListener;
    /**
     * The adapter position from the latest bind call. The name, link and subclass click handlers
     * read this field when the tap happens, so it must be refreshed on every rebind.
     */
    public int position;
    public ImageView ivLogo;
    public TextView tvName;
    public TextView tvComment;

    /**
     * This listener is optional, and link taps do nothing while it is null. It is read at tap
     * time, so setting it after getSpannedText still takes effect.
     */
    private OnUrlClickListener onUrlClickListener;

    public void setSetUrlClickListener(OnUrlClickListener onUrlClickListener)
    {
        this.onUrlClickListener = onUrlClickListener;
    }


    public void setOnAuthorClickListener(OnItemClickListener onAuthorClickListener)
    {
        this.onAuthorClickListener = onAuthorClickListener;
    }

    /**
     * Looks up the three shared views by id, so every layout used with this holder needs ivLogo,
     * tvName and tvComment.
     */
    public BaseViewHolder(View itemView)
    {
        super(itemView);
        ivLogo = (ImageView) itemView.findViewById(R.id.ivLogo);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvComment = (TextView) itemView.findViewById(R.id.tvComment);
        tvName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the position field when the tap happens, not when the holder is
                // constructed, so the callback gets the item that is currently bound.
                onAuthorClickListener.onItemClick(itemView, position);
            }
        });
    }


    /**
     * Sets the left margin to level times the sub_comment_margin dimension. For example, level 2
     * with a 16px margin gives 32px. Level 0 gives 0, which clears the indent a recycled row may
     * carry. The cast assumes the view's layout params come from a RecyclerView.
     */
    public void bind(CommentItem c, int position)
    {
        this.position = position;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.leftMargin = c.level * itemView.getResources().getDimensionPixelOffset(R.dimen.sub_comment_margin);
    }

    /**
     * Loads the photo from the URL that CustomerManager builds for it. The default avatar shows
     * while loading, and the image is resized to the thumbnail dimension in both width and height.
     */
    public void loadAvatar(String photo)
    {
        Picasso.with(ivLogo.getContext())
                .load(CustomerManager.getAvatarURL(photo))
                .placeholder(R.drawable.profile_avatar)
                .resizeDimen(R.dimen.comment_author_thumbnail_height_width, R.dimen.comment_author_thumbnail_height_width)
                .into(ivLogo);
    }


    public Spannable getSpannedText(String body)
    {
        // The cast relies on Html.fromHtml returning a SpannableStringBuilder, which the platform
        // implementation does.
        SpannableStringBuilder strBuilder = (SpannableStringBuilder) Html.fromHtml(body);
        URLSpan[] urls = strBuilder.getSpans(0, strBuilder.length(), URLSpan.class);
        for (final URLSpan url : urls)
        {
            int start = strBuilder.getSpanStart(url);
            int end = strBuilder.getSpanEnd(url);
            // A span that is no longer attached reports -1, and such spans are skipped.
            if (start != -1 && end != -1)
            {
                // Captures the URLSpan so that a tap reports that link's target, along with the
                // position at tap time.
                ClickableSpan clickable = new ClickableSpan()
                {
                    @Override
                    public void onClick(View widget)
                    {
                        if (onUrlClickListener != null)
                            onUrlClickListener.onUrlClick(widget, url.getURL(), position);
                    }
                };
                strBuilder.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The getColor overload that takes a theme exists only from API 23, so older
                // versions use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    strBuilder.setSpan(new ForegroundColorSpan(tvComment.getResources().getColor(R.color.textColorOrange, null)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else
                {
                    strBuilder.setSpan(new ForegroundColorSpan(tvComment.getResources().getColor(R.color.textColorOrange)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // URLSpan is itself clickable, so it is removed to make the tap reach only the new
                // span.
                strBuilder.removeSpan(url);

                // Links respond to taps only with this movement method set. It is set only when a
                // link exists, and it stays on the TextView for later comments bound into this
                // holder.
                tvComment.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        return strBuilder;
    }
}
