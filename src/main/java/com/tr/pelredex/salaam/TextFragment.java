/*
 * Shows a titled page of text, read from a raw resource or passed in the arguments, either as
 * styled text in a ScrollView or as HTML in a WebView. onCreateView reads the page id, resource id
 * and display type from the arguments, sets the title, then picks a show method by type. Both
 * display paths add a floating button that appears once the content leaves the top and scrolls
 * back up on tap.
 */
package com.tr.pelredex.salaam;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tr.pelredex.salaam.menu.datalayer.ConfigItem;
import com.tr.pelredex.salaam.widgets.transitions.ScaleTransition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextFragment extends AnimationFragment {
    private static final String TAG = TextFragment.class.getSimpleName();
    /**
     * Values of the "type" argument: a raw resource shown as text, a raw resource shown as HTML in
     * a WebView, and text passed under ARG_TEXT.
     */
    public static final int TYPE_TEXT_SOURCE = 0;
    public static final int TYPE_WEB = 1;
    public static final int TYPE_TEXT = 2;
    public static final String TYPE_ARG_NAME = "type";
    public static final String ARG_TEXT = "text";
    /**
     * Scroll offset of the top of the page.
     */
    private static final int TOP = 0;

    private void showWebText(View view, int dataFile) {

        final WebView web = (WebView) view.findViewById(R.id.web);
        final FloatingActionButton mBtnToTop = (FloatingActionButton) view.findViewById(R.id.btnToTop);

        web.setVisibility(View.VISIBLE);
        String text = readFileText(dataFile);
        web.setFocusable(false);
        web.setScrollContainer(false);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setAppCacheEnabled(true);
        // Fits the page to the screen width and lays text out in a single column.
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // From KitKat the default font size comes from a dimension; older versions double the text
        // zoom instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web.getSettings().setDefaultFontSize(view.getResources().getDimensionPixelSize(R.dimen.webview_text_size));
        } else {
            web.getSettings().setTextZoom(200);
        }

        web.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        int scrollY = web.getScrollY();
                        final boolean onTopOfPage = scrollY == TOP;
                        // Checks isShown, so show and hide are called only when the state changes.
                        if (!onTopOfPage && !mBtnToTop.isShown()) {
                            mBtnToTop.show();
                        } else if (onTopOfPage && mBtnToTop.isShown()) {
                            mBtnToTop.hide();
                        }

                    }
                });

        mBtnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                web.scrollTo(0, 0);
            }
        });
        if (text != null) {
            // A null text, from a missing resource id, leaves the WebView empty.
            // loadData reads the text as a URL, so '%' and '#' are escaped to keep the page whole.
            web.loadData(text.replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", "UTF-8");
        }
    }


    /**
     * Definition of the transition animation
     *
     * @param args - the arguments passed to the fragment
     */
    @Override
    public void makeAnimation(Bundle args) {
        super.makeAnimation(args);

        int duration = 300;
        float startX = 1;
        float startY = 1;

        // startX and startY are fixed at 1, so only the version check decides; on KitKat and later
        // the page scales in over 300 ms.
        if ((startX > 0 || startY > 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ScaleTransition slideTransition = new ScaleTransition(startX, startY);
            slideTransition.setDuration(duration);
            setEnterTransition(slideTransition);
        }
    }

    public TextFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater,
                      ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        String pageName = null;
        // -1 marks no resource; readFileText then returns null.
        int dataFile = -1;
        // Stays -1 without arguments, which matches no case and leaves only the title; with
        // arguments but no "type" key, getInt gives 0, the text resource path.
        int type = -1;
        if (bundle != null) {
            pageName = getArguments().getString("arg_page_id");
            dataFile = bundle.getInt("data_source", -1);
            type = bundle.getInt("type");
        }
        View view = inflater.inflate(R.layout.fragment_text, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        // The drawer passes a menu item id, whose label is the title; other screens pass the title
        // itself.
        ConfigItem page = MySalaamApplication.ConfigHolder.getInstance(getContext()).findById(pageName);
        String title = page != null ? page.getLabel() : pageName;
        // An empty or null title clears the text.
        tvTitle.setText(!TextUtils.isEmpty(title) ? title.toUpperCase() : null);
        switch (type) {
            case TYPE_TEXT_SOURCE:
                showTextView(view, dataFile);
                break;
            case TYPE_WEB:
                showWebText(view, dataFile);
                break;
            case TYPE_TEXT:
                // bundle is non-null here, since type can only be TYPE_TEXT when the arguments
                // were read.
                String text = bundle.getString(ARG_TEXT);
                showTextView(view, text);
                break;
        }
        return view;
    }

    private void showTextView(View view, int dataFile) {
        String text = readFileText(dataFile);
        showTextView(view, text);

    }

    private void showTextView(View view, String text) {
        final ScrollView svContainerView = (ScrollView) view.findViewById(R.id.svContainerView);
        svContainerView.setVisibility(View.VISIBLE);
        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        final FloatingActionButton mBtnToTop = (FloatingActionButton) view.findViewById(R.id.btnToTop);
        // Unlike the WebView path, show or hide is called on every scroll event.
        svContainerView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        int scrollY = svContainerView.getScrollY();
                        final boolean onTopOfPage = scrollY==TOP;
                        if (onTopOfPage) {
                            mBtnToTop.hide();
                        } else  {
                            mBtnToTop.show();
                        }

                    }
                });

        mBtnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svContainerView.smoothScrollTo(0, TOP);
            }
        });
        // The text is parsed as HTML, so tags style it and plain line breaks are not kept.
        if (text != null) tvText.setText(Html.fromHtml(text));
    }

    /**
     * Returns null for -1, the file's content on success, or a fixed message if reading fails,
     * which is then shown as the page.
     */
    private String readFileText(int dataFile) {
        String webAFAQ = null;
        if (dataFile != -1) {
            try {
                InputStream inputStream = getResources().openRawResource(dataFile);
                try {
                    BufferedReader reader = new BufferedReader
                            (new InputStreamReader(inputStream, "UTF8"));
                    StringBuilder total = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined with nothing between them, so a word ending one line
                        // runs into the next.
                        total.append(line);
                    }
                    webAFAQ = total.toString();
                } finally {
                    // The stream is closed whether or not reading succeeded.
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "readFileText", e);
                webAFAQ = "Failed loading HTML.";
            }
        }
        return webAFAQ;
    }
}
