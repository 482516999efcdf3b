/*
 * Shows a story's comment thread in a RecyclerView and lets a logged-in user post, reply to, like,
 * report and delete comments, with @-mention suggestions while typing. Fragment arguments pick the
 * mode: with a story id and item type but no parcel, onViewCreated calls loadData, whose callback
 * rebuilds mData as flat CommentItem and ReplyItem rows for CommentsAdapter; with a Comment
 * parcel, the fragment shows that comment and its direct replies. Typing after '@' schedules a
 * delayed lookup that fills MentioningAdapter, and onSendComment turns mention spans into
 * bracketed names before posting. onCreateView must run before onViewCreated, because the latter
 * uses the views it binds.
 */
package com.tr.pelredex.salaam.commentary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tr.pelredex.salaam.AnimationFragment;
import com.tr.pelredex.salaam.BaseActivity;
import com.tr.pelredex.salaam.HomeScreen;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.TextActivity;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.ExtendedCallAdapter;
import com.tr.pelredex.salaam.rest.ExtendedCallBackImpl;
import com.tr.pelredex.salaam.rest.ExtendedCallback;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.ServerErrorBean;
import com.tr.pelredex.salaam.rest.model.v2.Comment;
import com.tr.pelredex.salaam.rest.model.v2.CommentDelete;
import com.tr.pelredex.salaam.rest.model.v2.CommentPost;
import com.tr.pelredex.salaam.rest.model.v2.Mention;
import com.tr.pelredex.salaam.rest.model.v2.Mentions;
import com.tr.pelredex.salaam.support.Analytics;
import com.tr.pelredex.salaam.support.DeepLinking;
import com.tr.pelredex.salaam.support.TrackingUtility;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.EmptyRecyclerView;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.SuggestionsTextView;
import com.tr.pelredex.salaam.widgets.slider.OnItemClickListener;
import com.tr.pelredex.salaam.widgets.slider.OnUrlClickListener;
import com.tr.pelredex.salaam.widgets.transitions.ScaleTransition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CommentaryFragment extends AnimationFragment {
    public static final String TAG = CommentaryFragment.class.getSimpleName();
    /**
     * Argument keys read in onViewCreated and written back in showAllRepliesOnClickListener when a
     * child thread is opened; "action_event", "analytic_params", "pivotX" and "pivotY" use literal
     * keys instead.
     */
    public static final String ARG_DATA = "data";
    public static final String ARG_ITEM_TYPE = "itemType";
    public static final String ARG_STORY_ID = "storyId";
    public static final String ARG_STORY_TITLE = "storyTitle";
    public static final String ARG_STORY_CONTENT_TYPE = "contentType";
    /**
     * Debounce delay in milliseconds between the last text change and the mention lookup.
     */
    private final int REQUEST_DELAY = 1000;
    private String mStoryTitle;
    private String mContentType;
    /**
     * Analytics parameters from the arguments; trackCommented adds an entry to this map, and the
     * map is also put into a child fragment's arguments.
     */
    private HashMap<String, String> mParamsForAnalytics;
    private String mActionEvent;
    private SuggestionsTextView etComment;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeContainer;
    private EmptyRecyclerView rvComments;
    private RecyclerView.Adapter mAdapter;

    /**
     * Rows bound by CommentsAdapter and indexed by adapter position in every row listener; rebuilt
     * by ExtendedCallBackComments.success, and filled once from the parcel in reply mode.
     */
    private List<CommentItem> mData = new ArrayList<>(0);
    private String mStoryId;
    private String mItemType;
    /**
     * Each in-flight call is kept so that isInvoking() can stop a second identical request from
     * starting while one is still running.
     */
    private ExtendedCallAdapter commentsCall;
    private ExtendedCallAdapter mCommentingApiCall;
    private ExtendedCallAdapter mMentionsApiCall;

    /**
     * Comment id picked with the reply button; in onSendComment it takes precedence over
     * mReplyComment, and the layout listener clears it when it detects that the keyboard was
     * hidden.
     */
    private String mReplyToMessageId;
    /**
     * Last on-screen y of the comment field, compared on each layout change to tell the soft
     * keyboard showing from hiding.
     */
    private int mLastYPos = 0;
    /**
     * Non-null only in reply mode: the parent comment whose thread is shown, replaced by its fresh
     * copy after each reload.
     */
    private Comment mReplyComment;
    private TextView tvTitle;
    private MentioningAdapter mMentioningAdapter;
    /**
     * Pending mention lookup; it is removed before a new one is posted, so only the text present
     * after a quiet period is searched.
     */
    private MentionRunnable mGetMentionsRunnable;

    /**
     * Picks the enter transition from "pivotX"/"pivotY". With no bundle both default to 1 and a
     * scale transition is used; with a bundle, missing keys read as -1. Any positive pivot gives a
     * 300 ms ScaleTransition on KitKat and later, and no transition below it. Otherwise pivotY of
     * -2 gives a right-side Slide on Lollipop and later. For example, showAllReplies sets only
     * pivotY = -2, so pivotX reads -1, the scale branch is skipped and the slide is used.
     */
    @Override
    public void makeAnimation(Bundle data) {
        super.makeAnimation(data);
        float pivotX = 1;
        float pivotY = 1;
        if (data != null) {
            pivotX = data.getFloat("pivotX", -1);
            pivotY = data.getFloat("pivotY", -1);
        }
        if (pivotX > 0 || pivotY > 0) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) return;
            ScaleTransition slideTransition = new ScaleTransition(pivotX, pivotY);
            slideTransition.setDuration(300);
            setEnterTransition(slideTransition);
        } else if (pivotY == -2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide(Gravity.RIGHT);
            setEnterTransition(slide);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mStoryId = args.getString(ARG_STORY_ID);
            mItemType = args.getString(ARG_ITEM_TYPE);
            mStoryTitle = args.getString(ARG_STORY_TITLE);
            mContentType = args.getString(ARG_STORY_CONTENT_TYPE);
            mActionEvent = args.getString("action_event");
            mParamsForAnalytics = (HashMap<String, String>) args.getSerializable("analytic_params");
            final Parcelable parcelable = args.getParcelable(ARG_DATA);
            // Three modes: a story id and item type with no parcel load the whole thread from the
            // server; a parcel is a comment whose replies are shown from the parcel itself, with
            // pull-to-refresh disabled; neither shows the empty view straight away.
            if (mStoryId != null && mItemType != null && parcelable == null) {
                loadData(mStoryId, mItemType);
            } else if (parcelable != null) {
                mReplyComment = (Comment) parcelable;
                mSwipeContainer.setNestedScrollingEnabled(false);
                mSwipeContainer.setEnabled(false);
                // The parent goes in at level 0 and its replies at level 1, with a "show all" row
                // for any reply that has its own replies.
                addReplies(mData, mReplyComment, mReplyComment.replies);
            } else
                rvComments.setEmptyView(getEmptyView(view, null));
        }
    }

    /**
     * Inflates the layout and wires the send button, the login gate on the input, keyboard-hide
     * detection, mention autocomplete, the guideline link, pull-to-refresh and the comment list.
     * It also sets mSwipeContainer and rvComments, which onViewCreated uses afterwards.
     */
    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        final TextView tvGuideline = (TextView) view.findViewById(R.id.tv_guideline);
        ImageButton btnSend = (ImageButton) view.findViewById(R.id.btn_send);
        rvComments = (EmptyRecyclerView) view.findViewById(R.id.rvContainerView);
        etComment = (SuggestionsTextView) view.findViewById(R.id.tv_add_comment);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tvTitle = (TextView) ((BaseActivity) getActivity()).getToolbar().findViewById(R.id.tvTitle);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendComment();
            }
        };
        btnSend.setOnClickListener(onClickListener);
        etComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // For a logged-out user, lifting the finger runs onSendComment, which only shows
                // the login dialog in that case.
                if (MotionEvent.ACTION_UP == motionEvent.getAction() && !CustomerManager.isUserLoggedIn()) {
                    onSendComment();
                }
                // Returning true consumes the touch, so a logged-out user can't focus or edit the
                // field; a logged-in user gets normal handling.
                return CustomerManager.isUserLoggedIn() ? false : true;
            }
        });
        // Reused buffer for getLocationOnScreen; index 1 is the field's screen y.
        final int loc[] = new int[2];
        etComment.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            int mLastHeight = 0;
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.getLocationOnScreen(loc);
                // The field moving up means the keyboard pushed it. Moving down with an unchanged
                // height means the keyboard went away rather than the field shrinking. For
                // example, y going from 1800 to 1100 is logged as shown; going back to 1800 at the
                // same height counts as hidden and drops the reply target and the draft. mLastYPos
                // != 0 skips the first layout pass.
                if (mLastYPos > loc[1]) {
                    // Soft keyboard is showed
                    Log.d(TAG, "onLayoutChange, keyboard showed");
                } else if (mLastHeight == v.getHeight() && mLastYPos != 0 && mLastYPos < loc[1]) {
                    // Soft keyboard is hidden
                    Log.d(TAG, "onLayoutChange, keyboard hidden");
                    mReplyToMessageId = null;
                    etComment.clearFocus();
                    etComment.setText(null);
                }
                // Saved after each pass so the next layout change compares against the latest
                // position and height.
                mLastYPos = loc[1];
                mLastHeight = v.getHeight();
            }
        });

        mMentioningAdapter = new MentioningAdapter(getContext());
        etComment.setTokenizer(new ProfileTagTokenizer());
        etComment.setAdapter(mMentioningAdapter);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Find the start of the text after the last mention span
                int p = 0;
                int t;
                // Walks the mention span boundaries forward until nextSpanTransition reports the
                // end of the text. p ends at the last boundary before the end, or 0 when there is
                // no mention span, so '@' characters inside earlier mentions are not searched
                // again.
                do {
                    t = editable.nextSpanTransition(p, editable.length(), SpannableStringExt.class);
                    if (t != editable.length()) {
                        p = t;
                    }
                } while (t != editable.length());
                String str = editable.toString();
                // The query runs from just after the first '@' at or after p to the end of the
                // text. For example, "hi @jo" with no spans gives p = 0, first = 3 and the query
                // "jo"; a lone trailing "@" gives an empty query.
                int first = str.indexOf('@', p);
                Log.d(TAG, "afterTextChanged, first: " + first);
                if (first != -1) {
                    final int last = str.length();
                    final String text = str.substring(first + 1, last);
                    // Cancelling the pending lookup before posting a new one means that typing "j"
                    // then "o" within a second sends a single lookup for "jo".
                    handleTextChange.removeCallbacks(mGetMentionsRunnable);
                    mGetMentionsRunnable = new MentionRunnable(text);
                    handleTextChange.postDelayed(mGetMentionsRunnable, REQUEST_DELAY);
                }
            }
        });
        etComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen suggestion is handed to SuggestionsTextView.replace, and the mention
                // spans that onSendComment and the tokenizer look for are read back from this
                // text.
                Mention mention = (Mention) adapterView.getItemAtPosition(i);
                etComment.replace(mention);
            }
        });

        Spannable span = new SpannableString(getString(R.string.guideline));
        Spannable spanLink = new SpannableString(getString(R.string.guideline_link));
        spanLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // Collapses the selection that the link click leaves on the guideline text before
                // opening the guideline page.
                Selection.setSelection(((Spannable) tvGuideline.getText()), 0);
                showGuideline();
            }
        }, 0, spanLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // getColor(int, Theme) exists only from API 23; older devices use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            spanLink.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textColorOrange, null)), 0, spanLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanLink.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textColorOrange)), 0, spanLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mSwipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // Pull-to-refresh reloads the full thread for the current story and item type.
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(mStoryId, mItemType);
            }
        });
        // The guideline sentence is the plain text, a space, the orange clickable link and a full
        // stop; LinkMovementMethod is needed for the ClickableSpan to receive clicks.
        CharSequence guidelines = TextUtils.concat(span, " ", spanLink, ".");
        tvGuideline.setText(guidelines);
        tvGuideline.setMovementMethod(LinkMovementMethod.getInstance());
        // The adapter reads mData directly, so every change to the list must be followed by a
        // notify call.
        mAdapter = new CommentsAdapter();
        rvComments.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvComments.setLayoutManager(layoutManager);
        rvComments.addItemDecoration(new CommentDividerDecoration(getContext()));
        return view;
    }

    /**
     * Starts a comment fetch unless one is already running. The empty view is detached first so
     * the "no comments" text doesn't show during loading. The request starts 300 ms later on the
     * swipe container, with the user id sent only when someone is logged in, and
     * ExtendedCallBackComments handles the result.
     */
    private void loadData(final String storyId, final String itemType) {
        if (commentsCall == null || !commentsCall.isInvoking()) {
            rvComments.setEmptyView(null);
            mSwipeContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeContainer.setRefreshing(true);
                    commentsCall = new ExtendedCallAdapter<>(RestClient
                            .getInstance().getCommentaryService()
                            .getComments(storyId, itemType,
                                    CustomerManager.isUserLoggedIn() ? CustomerManager.getUserId() : null));
                    commentsCall.enqueue(new ExtendedCallBackComments(), false, new Bundle());
                }
            }, 300);
        }
    }

    /**
     * Returns the layout's empty_view with its title set to the message, or to the default
     * no-comments text when the message is null; returns null when the root is null or has no such
     * child.
     */
    protected View getEmptyView(View v, String message) {
        View ret = null;
        if (v != null) {
            ret = v.findViewById(R.id.empty_view);
            if (ret != null) {
                TextView title = (TextView) ret.findViewById(R.id.tvTitle);
                if (message != null) {
                    title.setText(message);
                } else {
                    title.setText(R.string.no_comments);
                }
            }
        }
        return ret;
    }

    /**
     * Opens TextActivity with the raw guideline resource as "data_source" and "type" 1.
     */
    private void showGuideline() {
        Log.d(TAG, "showGuideline: Opening a guideline page");
        Bundle extras = new Bundle();
        extras.putInt("data_source", R.raw.guidelines);
        extras.putInt("type", 1);
        FragmentActivity a = getActivity();
        (a != null ? a : new FragmentActivity()).startActivity(new Intent(a, TextActivity.class).putExtras(extras));
    }

    private void onSendComment() {
        final SpannableStringBuilder commentSpan = (SpannableStringBuilder) etComment.getText();
        SpannableStringExt[] in = commentSpan.getSpans(0, commentSpan.length(), SpannableStringExt.class);
        Arrays.sort(in, new Comparator<SpannableStringExt>() {
            @Override
            public int compare(SpannableStringExt a, SpannableStringExt b) {
                return commentSpan.getSpanStart(a) - commentSpan.getSpanStart(b);
            }
        });
        final StringBuffer sb = new StringBuffer();
        boolean hasMentioned = false;
        int startE = 0, endE = commentSpan.length();
        if (in.length > 0) {
            hasMentioned = true;
        }
        for (SpannableStringExt s : in) {
            int start = commentSpan.getSpanStart(s);
            int end = commentSpan.getSpanEnd(s);
            // Copies the plain text between the previous span's end and this span's start;
            // adjacent spans have nothing between them.
            if (startE != start) {
                sb.append((commentSpan.subSequence(startE, start)));
            }
            startE = end;
            sb.append('[').append(s.mention.name).append(']');
            endE = end;
        }
        // After the loop, only the text after the last span is still missing; without spans startE
        // is 0, so the whole text is appended.
        if (in.length == 0) {
            sb.append(commentSpan.subSequence(startE, commentSpan.length()));
        } else if (endE < commentSpan.length()) {
            sb.append(commentSpan.subSequence(endE, commentSpan.length()));
        }

        // A logged-out user gets the login dialog instead of a post; an empty result posts
        // nothing.
        if (!CustomerManager.isUserLoggedIn()) {
            AlertDialog alertDialog = CustomerManager.initAlertDialog(getActivity());
            alertDialog.show();
        } else if (!TextUtils.isEmpty(sb)) {
            // Reply target order: the comment picked with the reply button, then the parent shown
            // in reply mode, else null for a top-level comment.
            final String replyId = mReplyToMessageId != null ? mReplyToMessageId
                    : (mReplyComment != null ? mReplyComment.idComment : null);
            // A tap while a post is in flight is ignored. The story title is sent only when the
            // text has a mention.
            if (mCommentingApiCall == null || !mCommentingApiCall.isInvoking()) {
                Log.d(TAG, "onSendComment");
                showCommentingProgress();
                mCommentingApiCall = new ExtendedCallAdapter<>(RestClient
                        .getInstance().getCommentaryService()
                        .addComment(new CommentPost(mStoryId,
                                mItemType,
                                CustomerManager.getUserId(),
                                sb.toString(),
                                replyId,
                                hasMentioned ? mStoryTitle : null,
                                mContentType)));
                mCommentingApiCall.enqueue(new ExtendedCallBackImpl() {

                    @Override
                    public void success(Response response, boolean offline, Bundle extras) {
                        super.success(response, offline, extras);
                        // The reload, keyboard hiding and analytics run only while the fragment is
                        // attached, because they need its activity and views.
                        if (isAdded()) {
                            loadData(mStoryId, mItemType);
                            hideCommentingProgress();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
                            etComment.setText(null);
                            etComment.clearFocus();

                            trackCommented(mActionEvent, mParamsForAnalytics);
                        }
                    }

                    @Override
                    public void fail(ServerErrorBean serverError, ExtendedCallback apiCall, boolean offline, Bundle extras) {
                        super.fail(serverError, apiCall, offline, extras);
                        hideCommentingProgress();
                        if (isAdded() && getView() != null) {
                            Snackbar.make(getView(), R.string.comment_cannot_to_add, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }, false, new Bundle());
            }
        }
    }

    /**
     * Adds "Action" = "Comment" to the given map and sends it with the event name; params must not
     * be null, because put is called on it directly.
     */
    private void trackCommented(String actionEvent, HashMap<String, String> params) {
        params.put("Action", "Comment");
        Analytics.track(getContext(), actionEvent, params, true);
    }

    /**
     * Depth-first search through the comments and all nested replies; returns the first comment
     * whose id equals id, or null when the list is null, when id is null or when nothing matches.
     */
    private Comment findComment(List<Comment> comments, String id) {
        if (comments == null) return null;
        for (Comment comment : comments) {
            if (id != null && id.equals(comment.idComment)) return comment;
            Comment found = findComment(comment.replies, id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Appends rows to the list: the optional parent c at level 0, then each comment at the next
     * level, each followed by a ReplyItem one level deeper when it has replies. For example, [A
     * with 2 replies, B] and no parent give A at 0, ReplyItem(A) at 1 and B at 0. Nested replies
     * are not expanded here; comments must not be null.
     */
    private void addReplies(List<CommentItem> mData, Comment c, List<Comment> comments) {
        int level = 0;
        if (c != null) {
            mData.add(new CommentItem(c, level++));
        }
        for (Comment comment : comments) {
            mData.add(new CommentItem(comment, level));
            if (comment.replies != null && comment.replies.size() > 0) {
                ReplyItem ri = new ReplyItem(comment, level + 1);
                mData.add(ri);
            }
        }
    }

    /**
     * Result handler for loadData: it stops the refresh spinner, rebuilds mData, sets the empty
     * view and the title count, and refreshes the list.
     */
    private class ExtendedCallBackComments extends ExtendedCallBackImpl<Parcelable> {
        @Override
        public void success(Response<Parcelable> response, boolean offline, Bundle extras) {
            super.success(response, offline, extras);
            mSwipeContainer.setRefreshing(false);
            List<Comment> comments = (List<Comment>) response.body();
            mData.clear();
            // In reply mode the parent is looked up again in the fresh tree, so newly posted
            // replies show; if it is no longer found, the top-level comments are shown instead.
            Comment parent = mReplyComment != null ? findComment(comments, mReplyComment.idComment) : null;
            if (parent != null) {
                mReplyComment = parent;
                addReplies(mData, parent, parent.replies != null ? parent.replies : new ArrayList<Comment>(0));
            } else if (comments != null) {
                addReplies(mData, null, comments);
            }
            if (comments == null || comments.size() == 0) {
                rvComments.setEmptyView(getEmptyView(getView(), null));
            }
            if (isAdded() && comments != null) {
                // The count is the number of top-level comments returned, and replies are not
                // counted.
                tvTitle.setText(getResources().getQuantityString(R.plurals.comments, comments.size(), comments.size()));
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void fail(ServerErrorBean serverError, ExtendedCallback<Parcelable> apiCall, boolean offline, Bundle extras) {
            super.fail(serverError, apiCall, offline, extras);
            mSwipeContainer.setRefreshing(false);
            if (isAdded()) {
                // The server's user message is shown in the empty view when there is one,
                // otherwise the generic network error text.
                String s = serverError != null ? serverError.getUserMessage() : getString(R.string.common_network_error_text);
                rvComments.setEmptyView(getEmptyView(getView(), s));
            }
        }
    }

    /**
     * Sends an abuse report with the user's text for the comment's id; both callbacks only defer
     * to the base class, so the user sees no result.
     */
    private void onSendReport(String text, CommentItem c) {
        final String userId = CustomerManager.getUserId();
        Call<String> call = TrackingUtility.reportComment(c.comment.idComment, mItemType, userId, text);
        new ExtendedCallAdapter<String>(call).enqueue(new ExtendedCallBackImpl() {
            @Override
            public void success(Response response, boolean offline, Bundle extras) {
                super.success(response, offline, extras);
            }

            @Override
            public void fail(ServerErrorBean serverError, ExtendedCallback apiCall, boolean offline, Bundle extras) {
                super.fail(serverError, apiCall, offline, extras);
            }
        }, false);
    }

    /**
     * Deletes a comment using its id, the current user id and the comment's token; on success the
     * thread is reloaded and a confirmation is shown if the fragment still has a view.
     */
    private void onDeleteReport(CommentItem c) {
        CommentDelete cd = new CommentDelete(c.comment.idComment, CustomerManager.getUserId(), c.comment.token);
        Call<String> call = RestClient.getInstance().getCommentaryService().deleteComment(cd);
        new ExtendedCallAdapter<String>(call).enqueue(new ExtendedCallBackImpl() {
            @Override
            public void success(Response response, boolean offline, Bundle extras) {
                loadData(mStoryId, mItemType);
                if (isAdded() && getView() != null) {
                    Snackbar.make(getView(), R.string.comment_deleted, Snackbar.LENGTH_SHORT).show();
                }
                super.success(response, offline, extras);
            }

            @Override
            public void fail(ServerErrorBean serverError, ExtendedCallback apiCall, boolean offline, Bundle extras) {
                super.fail(serverError, apiCall, offline, extras);
            }
        }, false);
    }

    /**
     * Reply button: records which comment the next post answers, then focuses the input and asks
     * for the keyboard; logged-out users get the login dialog.
     */
    private OnItemClickListener onReplyListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Log.d(TAG, "onReply");
            if (CustomerManager.isUserLoggedIn()) {
                CommentItem c = mData.get(position);
                mReplyToMessageId = c.comment.idComment;
                etComment.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
            } else {
                AlertDialog alertDialog = CustomerManager.initAlertDialog(getActivity());
                alertDialog.show();
            }
        }
    };

    private OnItemClickListener onLikeListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Log.d(TAG, "onLike");
            final CommentItem c = mData.get(position);
            if (CustomerManager.isUserLoggedIn()) {
                final String userId = CustomerManager.getUserId();
                // The current flag chooses between an unlike and a like request. The flag is
                // flipped only after the server succeeds, so a failed call leaves the heart as it
                // was. For example, a liked comment sends unlike, and on success isLikedByUser
                // becomes false and the list rebinds.
                final boolean like = c.comment.isLikedByUser;
                Call<String> call = like ? TrackingUtility.unlikeComment(c.comment.idComment, mItemType, userId) : TrackingUtility.likeComment(c.comment.idComment, mItemType, userId, null);
                new ExtendedCallAdapter<String>(call).enqueue(new ExtendedCallBackImpl() {
                    @Override
                    public void success(Response response, boolean offline, Bundle extras) {
                        super.success(response, offline, extras);
                        c.comment.isLikedByUser = !like;
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void fail(ServerErrorBean serverError, ExtendedCallback apiCall, boolean offline, Bundle extras) {
                        super.fail(serverError, apiCall, offline, extras);
                        if (isAdded() && getView() != null) {
                            Snackbar.make(getView(), R.string.comment_cannot_like, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }, false);
            } else {
                AlertDialog alertDialog = CustomerManager.initAlertDialog(getActivity());
                alertDialog.show();
            }
        }
    };

    /**
     * Report button: opens a dialog with a multi-line reason field and sends the report only when
     * the reason isn't empty.
     */
    private OnItemClickListener onReportListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, final int position) {
            Log.d(TAG, "onReport");
            if (CustomerManager.isUserLoggedIn()) {
                final CommentItem c = mData.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.report_abuse));
                final EditText input = new EditText(getContext());
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                input.setHint(R.string.add_comment);
                builder.setView(input);
                // The positive button gets a null listener here and its real one after show(),
                // because getButton needs a shown dialog. This also keeps the dialog from closing
                // automatically, so an empty reason can show an error and leave it open.
                builder.setPositiveButton(getString(R.string.report), null);
                builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                final AlertDialog dialog = builder.show();
                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = input.getText().toString();
                        // The item was read when the row was tapped.
                        if (!TextUtils.isEmpty(text)) {
                            dialog.dismiss();
                            onSendReport(text, c);
                        } else
                            input.setError(getString(R.string.contact_us_invalid_empty_message));
                    }
                });
            } else {
                AlertDialog alertDialog = CustomerManager.initAlertDialog(getActivity());
                alertDialog.show();
            }
        }
    };

    /**
     * Turns a tapped URL into an ACTION_VIEW intent aimed at HomeScreen with
     * FLAG_ACTIVITY_CLEAR_TOP and passes it to DeepLinking; any exception is logged and the tap is
     * dropped.
     */
    private OnUrlClickListener urlClickListener = new OnUrlClickListener() {
        @Override
        public void onUrlClick(View v, String url, int position) {
            Log.d(TAG, "onUrlClick, url: " + url);
            try {
                Uri myUri = Uri.parse(url);
                Intent intent = new Intent(getContext(), HomeScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(myUri);
                DeepLinking.handleIntentForDeepLinking(getActivity(), intent);
            } catch (Exception e) {
                Log.w(TAG, "onUrlClick", e);
            }
        }
    };

    /**
     * Opens the full reply thread of the tapped row in a new instance of this fragment. It copies
     * this fragment's arguments and passes the row's comment as ARG_DATA. pivotY = -2 selects the
     * slide transition in makeAnimation, and the back stack entry returns to this list.
     */
    private OnItemClickListener showAllRepliesOnClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Log.d(TAG, "showAllReplies");
            CommentItem c = mData.get(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable(ARG_DATA, c.comment);
            bundle.putString(ARG_ITEM_TYPE, mItemType);
            bundle.putString(ARG_STORY_ID, mStoryId);
            bundle.putString(ARG_STORY_TITLE, mStoryTitle);
            bundle.putString(ARG_STORY_CONTENT_TYPE, mContentType);
            bundle.putString("action_event", mActionEvent);
            bundle.putSerializable("analytic_params", mParamsForAnalytics);
            bundle.putFloat("pivotY", -2);
            CommentaryFragment fragment = new CommentaryFragment();
            fragment.setArguments(bundle);
            fragment.makeAnimation(bundle);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContainerView, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    };

    /**
     * Delete button: asks for confirmation, and only "yes" calls onDeleteReport with the row
     * captured at tap time.
     */
    private OnItemClickListener onDeleteListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, final int position) {
            Log.d(TAG, "onDelete");
            final CommentItem c = mData.get(position);
            Activity activity = getActivity();
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.comment_delete)
                    .setMessage(R.string.comment_delete_message)
                    .setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            onDeleteReport(c);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.show();
        }
    };

    /**
     * Opens the profile section for the comment author's user id; the clicked view's context must
     * be an Activity for the cast.
     */
    private OnItemClickListener onAuthorClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Log.d(TAG, "showAuthor");
            CommentItem c = mData.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("arg_user_id", c.comment.iepUser.idUser);
            ActionHandler.onHeaderClick((Activity) v.getContext(), Section.PROFILE, bundle, 0, 0, false);
        }
    };

    /**
     * Two row types: ReplyItem rows, which are CommentItem subtypes since they sit in mData, use
     * the "show all replies" layout, and every other row uses the full comment layout. Comment
     * rows get the reply, like, report and delete listeners, reply rows get the show-all listener,
     * and both get the URL and author listeners.
     */
    class CommentsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private static final int HOLDER_COMMENT = 0;
        private static final int HOLDER_REPLY = 1;

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            if (viewType == HOLDER_COMMENT) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
                holder = new CommentViewHolder(v);
                ((CommentViewHolder) holder).setOnReplyListener(onReplyListener);
                ((CommentViewHolder) holder).setOnLikeListener(onLikeListener);
                ((CommentViewHolder) holder).setOnReportListener(onReportListener);
                ((CommentViewHolder) holder).setOnDeleteListener(onDeleteListener);
            } else if (viewType == HOLDER_REPLY) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_reply_item, parent, false);
                holder = new ReplyViewHolder(v);
                ((ReplyViewHolder) holder).setShowAllOnClickListener(showAllRepliesOnClickListener);
            }
            if (holder != null) {
                holder.setSetUrlClickListener(urlClickListener);
                holder.setOnAuthorClickListener(onAuthorClickListener);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.bind(mData.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is chosen by the row's runtime class, not by its level.
            return mData.get(position) instanceof ReplyItem ? HOLDER_REPLY : HOLDER_COMMENT;
        }
    }

    /**
     * INVISIBLE in the hide method keeps the bar's space in the layout, so the input row doesn't
     * shift when progress toggles.
     */
    private void showCommentingProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideCommentingProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches mention suggestions for the text unless a lookup is already running, in which case
     * this text is not searched. On success the suggestion adapter gets the returned list and is
     * notified; on failure its data is set to null.
     */
    public void findMentions(String text) {
        if (mMentionsApiCall == null || !mMentionsApiCall.isInvoking()) {
            mMentionsApiCall = new ExtendedCallAdapter<>(RestClient
                    .getInstance().getCommentaryService()
                    .getMentions(text));
            Log.d(TAG, "findMentions, text: " + text);
            mMentionsApiCall.enqueue(new ExtendedCallBackImpl<Parcelable>() {
                @Override
                public void success(Response response, boolean offline, Bundle extras) {
                    super.success(response, offline, extras);
                    Mentions mentionsBody = (Mentions) response.body();
                    List<Mention> mentions = mentionsBody.mentions;
                    if (mMentioningAdapter != null) {
                        mMentioningAdapter.setData(mentions);
                        mMentioningAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void fail(ServerErrorBean serverError, ExtendedCallback apiCall, boolean offline, Bundle extras) {
                    super.fail(serverError, apiCall, offline, extras);
                    if (mMentioningAdapter != null) {
                        mMentioningAdapter.setData(null);
                    }
                }
            }, false, new Bundle());
        }
    }


    /**
     * Captures the query at the moment it is scheduled, so later edits don't change a pending
     * lookup.
     */
    class MentionRunnable implements Runnable {
        private String text;

        MentionRunnable(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            findMentions(text);
        }
    }

    /**
     * Created when the fragment is constructed, so delayed lookups run on that thread's looper.
     */
    private Handler handleTextChange = new Handler();

    /**
     * Tells the autocomplete field which part of the text a suggestion replaces: from an '@' back
     * from the cursor up to the cursor.
     */
    class ProfileTagTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            // Walks back from the cursor until the character before is '@' or the position touches
            // a mention span. Spaces don't stop it. For example, in "hi @jo" with the cursor at 6,
            // i stops at 4, so the token starts at 3 and "@jo" is replaced.
            int i = cursor;
            while (i > 0 && text.charAt(i - 1) != '@' && !(text instanceof Spanned && ((Spanned) text).getSpans(i, i, SpannableStringExt.class).length > 0)) {
                i--;
            }
            if (i > 0 && text.charAt(i - 1) == '@') {
                Log.d(TAG, "findTokenStart, i = "+i);
                // With no '@' found, or when stopped at a mention span, the cursor is returned
                // unchanged, giving an empty token and so no suggestions.
                cursor = i - 1;
            } else if (i > 0) {
                // Stopped at an existing mention span
                Log.d(TAG, "findTokenStart, ignore: "+i);
            }
            return cursor;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            // The token always ends at the cursor, so text after the cursor is never part of the
            // replacement.
            return cursor;
        }

        /**
         * Returns the token with one space appended. For Spanned input, the spans are copied to
         * the same offsets of the new SpannableString, so a mention span on the inserted text
         * survives the completion.
         */
        @Override
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();

            while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
            }

            if (i > 0 && text.charAt(i - 1) == ' ') {
                return text;
            } else {
                if (text instanceof Spanned) {
                    SpannableString sp = new SpannableString(text + " ");
                    TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                            Object.class, sp, 0);
                    return sp;
                } else {
                    return text + " ";
                }
            }
        }
    }

}
