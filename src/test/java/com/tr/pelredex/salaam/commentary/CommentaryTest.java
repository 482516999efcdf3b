/*
 * Exercises CommentaryActivity against the StandIn server, mostly by opening the screen with
 * hand-built extras and reading rows straight from the visible RecyclerView. Before each test the
 * server and ActionHandler's last action time are reset; after it, every comment or reply on s1
 * other than c1 and c2 is deleted through the REST service, so later tests see only the seeded
 * comments. Server calls are checked by scanning the recorded request strings. Asynchronous screen
 * changes are awaited with StandIn.until, and the main looper is advanced in 300 ms steps. rows()
 * counts only laid-out children, which the 2000dp-tall screen qualifier on the class leaves room
 * for.
 */
package com.tr.pelredex.salaam.commentary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tr.pelredex.salaam.AITNDetailActivity;
import com.tr.pelredex.salaam.HomeScreen;
import com.tr.pelredex.salaam.LoginActivity;
import com.tr.pelredex.salaam.R;
import com.tr.pelredex.salaam.StandIn;
import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.profile.ProfileActivity;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.LoginData;
import com.tr.pelredex.salaam.rest.model.v2.Comment;
import com.tr.pelredex.salaam.rest.model.v2.CommentDelete;
import com.tr.pelredex.salaam.rest.model.v2.CommentPost;
import com.tr.pelredex.salaam.rest.model.v2.core.ItemInfoImpl;
import com.tr.pelredex.salaam.rest.services.CommentaryService;
import com.tr.pelredex.salaam.widgets.ActionHandler;
import com.tr.pelredex.salaam.widgets.Section;
import com.tr.pelredex.salaam.widgets.SuggestionsTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comments of a story (CommentaryActivity): reading, posting, replying, mentioning, liking and
 * deleting, against the stand-in server. Comments a test adds to s1 are removed after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommentaryTest {

    /**
     * The story every test but storyWithoutCommentsInvitesTheFirst opens; its seeded comments c1
     * and c2 are the ones removeAddedComments keeps.
     */
    private static final String STORY = "s1";
    /**
     * Prefix of a recorded comment post; lastRequest uses it to find the latest post.
     */
    private static final String COMMENTS = "POST /api/v3/comments/post/";

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.reset();
        // Without this, a tap early in one test could be dropped as too close to an action from
        // the previous test.
        ActionHandler.clearLastActionTime();
    }

    @After
    public void removeAddedComments() throws Exception {
        // Fetches s1's top-level comments without a user id, checks each together with its
        // replies, and trashes every other one using the token it came with.
        for (Comment c : service().getComments(STORY, "A", null).execute().body()) {
            List<Comment> all = new ArrayList<>(c.replies);
            all.add(c);
            for (Comment x : all) {
                // The test is by id alone, so a reply that is not c1 or c2 is deleted even when
                // its parent is kept.
                if (!x.idComment.equals("c1") && !x.idComment.equals("c2")) {
                    service().deleteComment(new CommentDelete(x.idComment, null, x.token)).execute();
                }
            }
        }
    }

    @Test
    public void storyCommentButtonListsCommentsAndReplies() {
        // Builds a list intent like the one a story list sends: a one-item data source holding s1,
        // in the ALSO_IN_THE_NEWS section.
        Intent story = new Intent();
        ArrayList<Parcelable> items = new ArrayList<>();
        items.add(new ItemInfoImpl(STORY));
        story.putParcelableArrayListExtra(ActionHandler.ARG_DATA_SOURCE_LIST, items);
        story.putExtra(ActionHandler.ARG_SECTION, Section.ALSO_IN_THE_NEWS);
        story.putExtra(ActionHandler.ARG_LIST, true);
        final Activity detail = Robolectric.buildActivity(AITNDetailActivity.class, story).setup().get();
        // Waits for the story's title so its data has loaded before the comments button is tapped.
        StandIn.until(() -> "Ramadan markets open across the Gulf".equals(text(detail.getWindow().getDecorView(), R.id.tvTitle)));
        // ActionHandler lets a tap through only a second after the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.findViewById(R.id.btnOpenComments).performClick();
        // Robolectric records the started intent instead of launching it; start below builds the
        // comments screen from it.
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentaryActivity.class.getName(), comments.getComponent().getClassName());
        Activity screen = start(comments);

        assertEquals("1 comment", title(screen));
        List<View> rows = rows(screen);
        assertEquals(2, rows.size());
        assertEquals("Amina Rahman", text(rows.get(0), R.id.tvName));
        assertEquals("We went last night, the food was great!", text(rows.get(0), R.id.tvComment));
        assertEquals("Layla Nasser", text(rows.get(1), R.id.tvName));
        // The second row offers its replies through btnViewReplies, with the reply count in the
        // label.
        assertEquals("View all 1 replies", text(rows.get(1), R.id.btnViewReplies));

        // Tapping the button reloads the list: the rows become the first comment and the reply,
        // and the reply row's tvReplies is INVISIBLE.
        rows.get(1).findViewById(R.id.btnViewReplies).performClick();
        settle();
        rows = rows(screen);
        assertEquals(2, rows.size());
        assertEquals("We went last night, the food was great!", text(rows.get(0), R.id.tvComment));
        assertEquals("Which stall had the best kunafa?", text(rows.get(1), R.id.tvComment));
        assertEquals(View.INVISIBLE, rows.get(1).findViewById(R.id.tvReplies).getVisibility());
    }

    @Test
    public void postsComment() throws Exception {
        login("amina@example.com", "salaam123");
        Activity screen = open(STORY);
        type(screen, "Salaam from Dubai");
        // Tapping the field to edit the draft posts nothing.
        String posted = lastRequest(COMMENTS);
        // An ACTION_UP event at (1, 1) is dispatched as the tap on the field.
        screen.findViewById(R.id.tv_add_comment).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        assertSame(posted, lastRequest(COMMENTS));
        screen.findViewById(R.id.btn_send).performClick();
        // Three rows means the post has come back from the server and joined the two rows already
        // shown.
        StandIn.until(() -> rows(screen).size() == 3);
        settle();

        // The new comment comes first, under the signed-in user's name, and the title count goes
        // from 1 to 2.
        assertEquals("Salaam from Dubai", text(rows(screen).get(0), R.id.tvComment));
        assertEquals("Amina Rahman", text(rows(screen).get(0), R.id.tvName));
        assertEquals("2 comments", title(screen));
        // A successful post empties the field, and the request body carries the typed text as
        // messageBody.
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.tv_add_comment));
        assertTrue(lastRequest(COMMENTS).contains("\"messageBody\":\"Salaam from Dubai\""));
    }

    @Test
    public void storyWithoutCommentsInvitesTheFirst() {
        Activity screen = open("s2");
        assertEquals("0 comments", title(screen));
        assertEquals(0, rows(screen).size());
        // With no rows the empty view is shown, and its own tvTitle holds the invitation.
        assertTrue(screen.findViewById(R.id.empty_view).isShown());
        assertEquals("No comments yet. Be the first to comment.", text(screen.findViewById(R.id.empty_view), R.id.tvTitle));
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() {
        Activity screen = open(STORY);
        // Counts the requests first; every action below is refused on the screen, so the count
        // must not change.
        int before = StandIn.server().requests().size();
        View field = screen.findViewById(R.id.tv_add_comment);
        // Each of the four actions (a tap on the field, send, like, reply) must raise the sign-in
        // dialog, checked after each one.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        signInDialogOpensLogin(screen);
        type(screen, "Hello");
        screen.findViewById(R.id.btn_send).performClick();
        signInDialogOpensLogin(screen);
        rows(screen).get(0).findViewById(R.id.tvLikes).performClick();
        signInDialogOpensLogin(screen);
        rows(screen).get(0).findViewById(R.id.tvReplies).performClick();
        signInDialogOpensLogin(screen);
        // Runs delayed work before the final count, so a late request would still be counted.
        settle();
        assertEquals(before, StandIn.server().requests().size());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        login("amina@example.com", "salaam123");
        Activity screen = open(STORY);
        int before = StandIn.server().requests().size();
        // An empty field sends no request at all.
        screen.findViewById(R.id.btn_send).performClick();
        settle();
        assertEquals(before, StandIn.server().requests().size());

        // Spaces pass the screen's check; the server refuses them and the screen says so.
        type(screen, "   ");
        screen.findViewById(R.id.btn_send).performClick();
        StandIn.until(() -> snackbar(screen) != null);
        assertEquals("Cannot add the comment", snackbar(screen));
        // requests().get(before) is the first request recorded after the baseline count, which
        // must be the comment post.
        assertTrue(StandIn.server().requests().get(before).startsWith(COMMENTS));
    }

    @Test
    public void repliesToComment() throws Exception {
        login("omar@example.com", "bismillah");
        Activity screen = open(STORY);
        // Tapping the first row's tvReplies makes the send below post a reply to that comment
        // instead of a new comment.
        rows(screen).get(0).findViewById(R.id.tvReplies).performClick();
        type(screen, "The one by the fountain");
        screen.findViewById(R.id.btn_send).performClick();
        // The reply raises the second row's View all label from 1 to 2 replies.
        StandIn.until(() -> "View all 2 replies".equals(text(rows(screen).get(1), R.id.btnViewReplies)));

        String posted = lastRequest(COMMENTS);
        // The post names c1 as the parent and u2, the signed-in user, as the author; the first
        // row's reply counter then shows 2.
        assertTrue(posted, posted.contains("\"commentMain\":\"c1\"") && posted.contains("\"userId\":\"u2\""));
        assertEquals("2", text(rows(screen).get(0), R.id.tvReplies));
    }

    @Test
    public void mentionLinksToTheUsersProfile() throws Exception {
        login("amina@example.com", "salaam123");
        Activity screen = open(STORY);
        SuggestionsTextView field = (SuggestionsTextView) screen.findViewById(R.id.tv_add_comment);
        field.requestFocus();
        type(screen, "Thanks @Om");
        // Advances the clock one second so delayed work for the text after the @ runs; the lookup
        // request must carry q=Om.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.until(() -> field.getAdapter().getCount() > 0);
        assertTrue(lastRequest("GET /api/v3/comments/getUsersData").contains("q=Om"));
        assertEquals(1, field.getAdapter().getCount());
        // Robolectric's window reports itself GONE, so the field does not open its list by itself.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Selects the one suggestion and completes it, so @Om becomes the full name followed by a
        // space.
        field.setListSelection(0);
        field.performCompletion();
        assertEquals("Thanks @Omar Haddad ", field.getText().toString());

        screen.findViewById(R.id.btn_send).performClick();
        StandIn.until(() -> rows(screen).size() == 3);
        settle();
        // The posted body writes the mention as the name in square brackets; the listed text drops
        // the brackets and makes the name one ClickableSpan.
        assertTrue(lastRequest(COMMENTS).contains("\"messageBody\":\"Thanks [Omar Haddad] \""));
        TextView shown = (TextView) rows(screen).get(0).findViewById(R.id.tvComment);
        assertEquals("Thanks Omar Haddad ", shown.getText().toString());
        ClickableSpan[] links = ((Spanned) shown.getText()).getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, links.length);

        // The link first starts HomeScreen, which then has to be built with that intent before it
        // starts ProfileActivity for u2.
        links[0].onClick(shown);
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), link.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(HomeScreen.class, link).setup().get();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u2", profile.getStringExtra(ActionHandler.ARG_USER_ID));
    }

    @Test
    public void likesAndUnlikesComment() throws Exception {
        login("omar@example.com", "bismillah");
        Activity screen = open(STORY);
        TextView likes = (TextView) rows(screen).get(0).findViewById(R.id.tvLikes);
        assertEquals(R.drawable.ic_favorite_24dp, heart(likes));

        // Liking turns the heart orange, and the server then reports the comment as liked when
        // queried for u2.
        likes.performClick();
        StandIn.until(() -> heart((TextView) rows(screen).get(0).findViewById(R.id.tvLikes)) == R.drawable.ic_favorite_orange_24dp);
        // The shared prefix matches any comment POST, so startsWith pins which endpoint the last
        // one used, react/ here and unlike/ below.
        assertTrue(lastRequest("POST /api/v3/comments/").startsWith("POST /api/v3/comments/react/"));
        assertTrue(service().getComments(STORY, "A", "u2").execute().body().get(0).isLikedByUser);

        // A second tap on the liked comment unlikes it and restores the plain heart.
        rows(screen).get(0).findViewById(R.id.tvLikes).performClick();
        StandIn.until(() -> heart((TextView) rows(screen).get(0).findViewById(R.id.tvLikes)) == R.drawable.ic_favorite_24dp);
        assertTrue(lastRequest("POST /api/v3/comments/").startsWith("POST /api/v3/comments/unlike/"));
        assertFalse(service().getComments(STORY, "A", "u2").execute().body().get(0).isLikedByUser);
    }

    @Test
    public void likeOfRemovedCommentFails() throws Exception {
        login("omar@example.com", "bismillah");
        // A comment by u3 is added directly; it becomes the first comment returned and row 0 of
        // the screen opened next.
        service().addComment(new CommentPost(STORY, "A", "u3", "Soon gone", null, null, "A")).execute();
        Comment gone = service().getComments(STORY, "A", null).execute().body().get(0);
        Activity screen = open(STORY);
        // Deleted after the screen has loaded, so the row is still shown but the like fails, a
        // snackbar says so, and the heart stays plain.
        service().deleteComment(new CommentDelete(gone.idComment, "u3", gone.token)).execute();
        rows(screen).get(0).findViewById(R.id.tvLikes).performClick();
        StandIn.until(() -> snackbar(screen) != null);
        assertEquals("Cannot like the comment", snackbar(screen));
        assertEquals(R.drawable.ic_favorite_24dp, heart((TextView) rows(screen).get(0).findViewById(R.id.tvLikes)));
    }

    @Test
    public void deletesOwnComment() throws Exception {
        login("layla@example.com", "layla2019");
        // Posted as u3, the user signed in here, so this row shows ivDelete and the seeded row
        // below it does not.
        service().addComment(new CommentPost(STORY, "A", "u3", "To be deleted", null, null, "A")).execute();
        Activity screen = open(STORY);
        List<View> rows = rows(screen);
        assertEquals("To be deleted", text(rows.get(0), R.id.tvComment));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.ivDelete).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.ivDelete).getVisibility());

        rows.get(0).findViewById(R.id.ivDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete this comment?", shadowOf(confirm).getMessage().toString());
        // Confirming sends the trash request; the snackbar appears and the list goes back to the
        // two seeded rows.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.until(() -> "Comment deleted".equals(snackbar(screen)));
        StandIn.until(() -> rows(screen).size() == 2);
        settle();
        assertEquals("We went last night, the food was great!", text(rows(screen).get(0), R.id.tvComment));
        assertTrue(lastRequest("POST /api/v3/comments/trash-comment/").contains("\"userId\":\"u3\""));
    }

    // --- helpers

    private static CommentaryService service() {
        return RestClient.getInstance().getCommentaryService();
    }

    private static void login(String email, String password) throws Exception {
        // Signs in through the REST login service and hands the returned user to CustomerManager.
        CustomerManager.login(RestClient.getInstance().getLoginService()
                .login(new LoginData(email, password, null)).execute().body().getUser());
    }

    /** The comments screen as the story's comment button opens it. */
    private static Activity open(String story) {
        // storyTitle is always s1's title, even when s2 is opened, and the analytics map is empty.
        Intent intent = new Intent();
        intent.putExtra("storyId", story);
        intent.putExtra("storyTitle", "Ramadan markets open across the Gulf");
        intent.putExtra("itemType", "A");
        intent.putExtra("contentType", "A");
        intent.putExtra("action_event", "Story Action");
        intent.putExtra("analytic_params", new HashMap<String, String>());
        return start(intent);
    }

    private static Activity start(Intent intent) {
        // The activity also gets window focus, as it would when shown on a device.
        final Activity screen = Robolectric.buildActivity(CommentaryActivity.class, intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waits until the title is no longer the Comments placeholder, that is, until a count has
        // replaced it.
        StandIn.until(() -> !"Comments".equals(title(screen)));
        settle();
        return screen;
    }

    /** Runs the delayed reloads (300 ms) and a layout pass. */
    private static void settle() {
        // Idles 300 ms before and after StandIn.settle, so a reload scheduled in response to a
        // server reply also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        StandIn.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Idles 300 ms so pending reloads land, then walks the whole window; if several shown views
     * carry rvContainerView the last one found wins, and with none shown the list is empty.
     */
    private static List<View> rows(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<View> rows = new ArrayList<>();
        RecyclerView rv = null;
        for (View v : all(screen.getWindow().getDecorView())) {
            if (v.getId() == R.id.rvContainerView && v.isShown()) {
                rv = (RecyclerView) v;
            }
        }
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    private static void type(Activity screen, String text) {
        TextView field = (TextView) screen.findViewById(R.id.tv_add_comment);
        // Empties the field first, so each call replaces any earlier draft instead of adding to
        // it.
        field.setText(null);
        field.append(text);
    }

    private static void signInDialogOpensLogin(Activity screen) {
        // The latest dialog must be showing, and its positive button must start LoginActivity with
        // success_action 1.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("success_action", 0));
    }

    private static String text(View parent, int id) {
        View v = parent.findViewById(id);
        // Returns null when the view is missing, so StandIn.until predicates can compare the
        // result without throwing.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString();
    }

    private static int heart(TextView likes) {
        // Index 2 of the compound drawables is the right-hand one; Robolectric records the
        // resource id it was created from.
        return shadowOf(likes.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    private static String snackbar(Activity screen) {
        // Returns the first snackbar text in a depth-first walk, or null while none is shown.
        for (View v : all(screen.getWindow().getDecorView())) {
            if (v.getId() == R.id.snackbar_text) {
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }

    private static String lastRequest(String prefix) {
        String found = null;
        for (String r : StandIn.server().requests()) {
            // Keeps the last match in recording order; the result is null if no request starts
            // with the prefix.
            found = r.startsWith(prefix) ? r : found;
        }
        return found;
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        // Pre-order walk: the view itself, then each child's subtree; a view that is not a group
        // adds only itself.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
