/*
 * Fills an author strip from a DetailStoryStrip. buildView looks up the child views once and
 * stores them in fields, then calls updateData, which can be called again with new data to set
 * visibility, load images with Picasso and attach click handlers. The whole strip is hidden when
 * both the author name and surname are empty. The provider appears either as a logo image or as a
 * text name, not both, and either one opens the provider's web address when one is given. An
 * author ID turns the name block into a link to the profile section.
 */
package com.tr.pelredex.salaam.widgets.decorators;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.rest.model.DetailStoryStrip;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.RoundedImageView;
import com.tr.pelredex.salaam.widgets.Section;

public class DetailAuthorDecorator {

    private RoundedImageView ivLogo;
    private ImageView ivProviderLogo;
    private TextView tvName;
    private TextView tvProviderName;
    private TextView tvSurname;
    private View rootView;

    /**
     * Must run before updateData, because updateData reads rootView and the view fields set here.
     */
    public void buildView(final View rootView, final DetailStoryStrip mStoryBean) {
        this.rootView = rootView;
        ivLogo = (RoundedImageView) rootView.findViewById(R.id.ivLogo);
        ivProviderLogo = (ImageView) rootView.findViewById(R.id.ivProviderLogo);
        tvProviderName = (TextView) rootView.findViewById(R.id.tvProviderName);
        tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvSurname = (TextView) rootView.findViewById(R.id.tvSurname);
        updateData(mStoryBean);

    }

    /**
     * A null bean leaves every view untouched. Example: name "Ali", empty surname, empty author
     * logo and empty provider logo give a visible strip, no avatar request, the provider as text,
     * tvName showing "Ali" and tvSurname GONE.
     */
    public void updateData(final DetailStoryStrip mStoryBean) {
        if (mStoryBean != null) {
            if (TextUtils.isEmpty(mStoryBean.getAuthorName()) && TextUtils.isEmpty(mStoryBean.getAuthorSurName())) {
                rootView.setVisibility(View.GONE);
            } else {
                rootView.setVisibility(View.VISIBLE);
                // getLogoURL resolves relative author logo paths; the male avatar drawable shows
                // until the image arrives, and fit() scales the image to ivLogo's bounds.
                if (!TextUtils.isEmpty(mStoryBean.getAuthorLogo()))
                    Picasso.with(rootView.getContext()).load(getLogoURL(mStoryBean.getAuthorLogo())).placeholder(R.drawable.avatar_male).fit().into(ivLogo);

                // The logo wins over the name: whenever a provider logo URL is present, the text
                // name is hidden even if a name exists.
                if (!TextUtils.isEmpty(mStoryBean.getProviderLogoUrl())) {
                    ivProviderLogo.setVisibility(View.VISIBLE);
                    tvProviderName.setVisibility(View.GONE);
                    Picasso.with(rootView.getContext()).load(getProviderLogoURL(mStoryBean.getProviderLogoUrl())).into(ivProviderLogo);
                    if (!TextUtils.isEmpty(mStoryBean.getProviderUrl()))
                        setProviderClickListener(ivProviderLogo, mStoryBean.getProviderUrl());
                } else {
                    tvProviderName.setVisibility(View.VISIBLE);
                    ivProviderLogo.setVisibility(View.GONE);
                    tvProviderName.setText(mStoryBean.getProviderName());
                    if (!TextUtils.isEmpty(mStoryBean.getProviderUrl())) {
                        // Orange marks the provider name as tappable; without a provider URL it
                        // keeps the layout colour and gets no listener.
                        tvProviderName.setTextColor(rootView.getResources().getColor(R.color.textColorOrange));
                        setProviderClickListener(tvProviderName, mStoryBean.getProviderUrl());
                    }
                }


                String name = mStoryBean.getAuthorName();
                if (TextUtils.isEmpty(name)) {
                    tvName.setVisibility(View.GONE);
                } else {
                    tvName.setText(name);
                    tvName.setVisibility(View.VISIBLE);

                }

                String surname = mStoryBean.getAuthorSurName();
                if (TextUtils.isEmpty(surname)) {
                    tvSurname.setVisibility(View.GONE);
                } else {
                    tvSurname.setText(surname);
                    tvSurname.setVisibility(View.VISIBLE);

                }

                // Name and surname turn orange and the llName container becomes tappable only when
                // the bean carries an author ID.
                if ((tvName.getVisibility() == View.VISIBLE || tvSurname.getVisibility() == View.VISIBLE)
                        && !TextUtils.isEmpty(mStoryBean.getAuthorID())) {
                    tvName.setTextColor(rootView.getResources().getColor(R.color.textColorOrange));
                    tvSurname.setTextColor(rootView.getResources().getColor(R.color.textColorOrange));
                    rootView.findViewById(R.id.llName).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args = new Bundle();
                            args.putString("arg_user_id", mStoryBean.getAuthorID());
                            // The view's context is cast to Activity, so the strip must live in an
                            // Activity; the author ID reaches the profile section under the key
                            // "arg_user_id".
                            ActionHandler.onHeaderClick((Activity) v.getContext(), Section.PROFILE, args, 0, 0, false);
                        }
                    });
                }
            }

        }

    }

    public void setProviderClickListener(final View view, final String url) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                String newUrl = url;
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    newUrl = "http://" + url;
                i.setData(Uri.parse(newUrl));
                // Uses the clicked view's own context to launch the ACTION_VIEW intent.
                view.getContext().startActivity(i);
            }
        });
    }


    public String getProviderLogoURL(String providerLogoUrl) {
        if (providerLogoUrl.contains("http://") || providerLogoUrl.contains("https://")) {
            return providerLogoUrl;
        } else {
            return "https://images.provider-logos.example/images/cia/small/" + providerLogoUrl;
        }
    }

    /**
     * Same rule as getProviderLogoURL, but with the user gallery path as the prefix.
     */
    private String getLogoURL(String authorLogo) {
        if (authorLogo.contains("http://") || authorLogo.contains("https://"))
            return authorLogo;
        return "https://repository.media-host.example/images/iep/galleries/user/" + authorLogo;
    }
}
