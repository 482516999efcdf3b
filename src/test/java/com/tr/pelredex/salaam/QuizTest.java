/*
 * Robolectric tests take quizzes end to end: sign in through the REST login service, open a quiz
 * from the widget or its list, answer each page of the question pager and submit. They then check
 * the posted JSON and the scores on the result page. GalleryTest's helpers start activities,
 * follow started intents and space out taps, with prepare and destroyStarted around each test.
 * Other tests cover what a guest sees, a submit the server refuses, leaving mid-quiz through a
 * confirm dialog, and a quiz id the server answers with 404.
 */
package com.tr.pelredex.salaam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.Checkable;

import com.tr.pelredex.salaam.login.CustomerManager;
import com.tr.pelredex.salaam.rest.RestClient;
import com.tr.pelredex.salaam.rest.model.LoginData;
import com.tr.pelredex.salaam.rest.model.User;
import com.tr.pelredex.salaam.rest.model.v2.core.ItemInfoImpl;
import com.tr.pelredex.salaam.support.JsonHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

import static com.tr.pelredex.salaam.GalleryTest.find;
import static com.tr.pelredex.salaam.GalleryTest.item;
import static com.tr.pelredex.salaam.GalleryTest.listed;
import static com.tr.pelredex.salaam.GalleryTest.next;
import static com.tr.pelredex.salaam.GalleryTest.page;
import static com.tr.pelredex.salaam.GalleryTest.requests;
import static com.tr.pelredex.salaam.GalleryTest.share;
import static com.tr.pelredex.salaam.GalleryTest.start;
import static com.tr.pelredex.salaam.GalleryTest.tap;
import static com.tr.pelredex.salaam.GalleryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quizzes: the Take a Quiz widget of the Stories tab and its list page, the quiz page, the
 * question pager and the result the server scored. Each test takes another quiz or user, as the
 * server keeps the results for the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    @Before
    public void setUp() throws Exception {
        GalleryTest.prepare();
    }

    @After
    public void tearDown() {
        GalleryTest.destroyStarted();
    }

    @Test
    public void quizFromTheWidgetIsAnsweredAndScoredByTheServer() throws Exception {
        // Signing in before HomeScreen starts lets the widget open the quiz instead of asking the
        // user to sign in, as the guest test shows.
        signIn("amina@example.com", "salaam123");
        HomeScreen home = start(HomeScreen.class, null);
        tap(item(waitFor(home, "Ramadan basics")));
        Activity quiz = next(home, QuizDetailActivity.class);
        // These are the counts before this test's submission: 3 participants, average 2.
        waitFor(quiz, "3 participants");
        waitFor(quiz, "Average score: 2");

        tap(quiz.findViewById(R.id.btnStartQuiz));
        Activity pager = next(quiz, QuizQuestionPagerActivity.class);
        // One tap picks the radio answer and lets Next through.
        tap(find(pager, "Suhoor"));
        tap(page(pager, "1. Which meal is eaten before dawn?").findViewById(R.id.btnNext));
        // The checkbox question takes two answers.
        tap(find(pager, "Eating on purpose"));
        tap(find(pager, "Drinking on purpose"));
        tap(page(pager, "2. Which of these break the fast?").findViewById(R.id.btnNext));
        View last = page(pager, "3. Which fruit is the fast traditionally broken with?");
        // The third answer is picked through the ivAnswer image of row 0 in rvAnswers rather than
        // by its text.
        tap(answer(last, 0).findViewById(R.id.ivAnswer));
        tap(last.findViewById(R.id.btnSubmit));
        // The pager finishes once the server answers the submit, so requests() is read only after
        // that.
        StandIn.until(pager::isFinishing);
        // Each question goes with its type and answerCount; a radio answer goes in answer with an
        // empty answers array, checkbox answers go in answers.
        assertTrue(requests().contains("\"questions\":[{\"id\":\"q1-1\",\"type\":\"radio\","
                + "\"answerCount\":\"1\",\"answer\":\"q1-1a\",\"answers\":[]},{\"id\":\"q1-2\",\"type\":\"checkbox\","
                + "\"answerCount\":\"2\",\"answers\":[\"q1-2a\",\"q1-2b\"]},{\"id\":\"q1-3\",\"type\":\"radio\","
                + "\"answerCount\":\"1\",\"answer\":\"q1-3a\""));

        Activity result = next(pager, QuizDetailActivity.class);
        // With this user scoring 3, the average becomes (3 participants x 2 + 3) / 4 = 2.25.
        waitFor(result, "Your score: 3");
        waitFor(result, "4 participants");
        waitFor(result, "Average score: 2.25");
    }

    @Test
    public void unansweredQuestionKeepsNextShutAndAWrongAnswerCostsItsPoint() throws Exception {
        signIn("omar@example.com", "bismillah");
        HomeScreen home = start(HomeScreen.class, null);
        tap(item(listed(home, "Take a Quiz", PageFragmentType.QUIZ_LIST, "Halal food")));
        Activity quiz = next(home, QuizDetailActivity.class);
        tap(quiz.findViewById(R.id.btnStartQuiz));
        Activity pager = next(quiz, QuizQuestionPagerActivity.class);

        View first = page(pager, "1. What does halal mean?");
        // Next starts disabled until a radio answer is picked.
        assertFalse(first.findViewById(R.id.btnNext).isEnabled());
        tap(find(first, "Forbidden"));
        tap(find(first, "Permitted"));
        StandIn.settle();
        // Picking Permitted after Forbidden unchecks Forbidden, as a radio question keeps a single
        // answer.
        assertFalse(((Checkable) find(first, "Forbidden")).isChecked());
        tap(first.findViewById(R.id.btnNext));

        View second = page(pager, "2. Which of these are halal?");
        View submit = second.findViewById(R.id.btnSubmit);
        assertFalse(submit.isEnabled());
        // Submit follows the checked count: checking Fish enables it, unchecking disables it, and
        // checking again enables it once more.
        tap(find(second, "Fish"));
        assertTrue(submit.isEnabled());
        tap(find(second, "Fish"));
        assertFalse(submit.isEnabled());
        tap(find(second, "Fish"));
        tap(submit);
        StandIn.until(pager::isFinishing);
        // Every count is sent as a string, and the second question carries one checked answer.
        assertTrue(requests().contains("\"userId\":\"u2\",\"quizId\":\"q2\","
                + "\"questionCount\":\"2\",\"questions\":[{\"id\":\"q2-1\",\"type\":\"radio\",\"answerCount\":\"1\","
                + "\"answer\":\"q2-1a\",\"answers\":[]},{\"id\":\"q2-2\",\"type\":\"checkbox\",\"answerCount\":\"1\","
                + "\"answers\":[\"q2-2a\"]}]}"));
        Activity result = next(pager, QuizDetailActivity.class);
        // Only one of the two questions scores a point.
        waitFor(result, "Your score: 1");
        // The result page's menu: no like or comments; bookmark and share work.
        Menu menu = ((BaseActivity) result).getToolbar().getMenu();
        assertFalse(menu.findItem(R.id.action_like).isVisible());
        assertFalse(menu.findItem(R.id.action_comment).isVisible());
        assertTrue(menu.performIdentifierAction(R.id.action_bookmark, 0));
        // (?s) lets . cross line breaks, and [^\]]* keeps the bookmark path and the fragment
        // inside a single bracketed request of the log's toString.
        StandIn.until(() -> requests().matches("(?s).*POST /api/v3/impressions/bookmark/ [^\\]]*\"c\":\"q2\".*"));
        assertTrue(share(result).endsWith("\n\nhttps://www.portal.example/en/quiz/q2"));
    }

    @Test
    public void guestIsAskedToSignInAndSigningInReloadsTheList() throws Exception {
        HomeScreen home = start(HomeScreen.class, null);
        tap(item(waitFor(home, "Ramadan basics")));
        // Tapping a quiz as a guest shows the sign-in dialog and starts no activity.
        assertSignInAsked(home);
        View listed = listed(home, "Take a Quiz", PageFragmentType.QUIZ_LIST, "Islamic travel");
        tap(item(listed));
        assertSignInAsked(home);

        signIn("layla@example.com", "layla2019");
        // Signing in reloads the list with the user's id; the same row then opens the quiz.
        StandIn.until(() -> requests().contains("GET /api/v2/quizzes/?limit=15&offset=0&userId=u3"));
        tap(item(listed));
        assertNotNull(next(home, QuizDetailActivity.class).findViewById(R.id.btnStartQuiz));
    }

    @Test
    public void submitRefusedByTheServerIsShownAndLeavingAsksFirst() throws Exception {
        // A user the server does not know, as after the account was removed.
        CustomerManager.login(JsonHelper.getGson().fromJson("{\"userId\":\"u404\"}", User.class));
        HomeScreen home = start(HomeScreen.class, null);
        tap(item(waitFor(home, "Halal food")));
        Activity quiz = next(home, QuizDetailActivity.class);
        tap(quiz.findViewById(R.id.btnStartQuiz));
        Activity pager = next(quiz, QuizQuestionPagerActivity.class);

        // Back mid-quiz asks to confirm; the negative button keeps the pager open.
        pager.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(pager.getString(R.string.leave_quiz), shadowOf(leave).getMessage().toString());
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(pager.isFinishing());

        tap(find(pager, "Permitted"));
        tap(page(pager, "1. What does halal mean?").findViewById(R.id.btnNext));
        View second = page(pager, "2. Which of these are halal?");
        tap(find(second, "Dates"));
        tap(second.findViewById(R.id.btnSubmit));
        // After a refused submit the message shows, Submit is enabled again, and no result page is
        // started.
        waitFor(pager, pager.getString(R.string.quiz_cannot_submit));
        assertTrue(second.findViewById(R.id.btnSubmit).isEnabled());
        assertFalse(pager.isFinishing());
        assertNull(shadowOf(pager).getNextStartedActivity());

        pager.onBackPressed();
        // Confirming with the positive button leaves the quiz.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void aQuizTheServerNoLongerHasShowsTheErrorToReload() {
        // As from a bookmark of a quiz removed since: the server answers 404.
        Intent bookmark = new Intent().putParcelableArrayListExtra("data_source_list",
                new ArrayList<>(Collections.singletonList(new ItemInfoImpl("q404"))));
        // A data_source_list holding one item id tells the detail activity which quiz to load.
        QuizDetailActivity quiz = start(QuizDetailActivity.class, bookmark);
        // The reload button appears once the load fails, and the activity stays open.
        StandIn.until(() -> quiz.findViewById(R.id.btnReload) != null);
        assertFalse(quiz.isFinishing());
    }

    /**
     * Checks that the latest dialog is the sign-in prompt, dismisses it so the next check sees a
     * fresh one, and that nothing was started.
     */
    private static void assertSignInAsked(Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.sign_in_dialog_message), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static View answer(View page, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // position must be on screen.
        return ((RecyclerView) page.findViewById(R.id.rvAnswers)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * execute makes the login call synchronously; the user from its response body is then passed
     * to CustomerManager, and the third LoginData argument is the string "false".
     */
    private static void signIn(String email, String password) throws Exception {
        CustomerManager.login(RestClient.getInstance().getLoginService()
                .login(new LoginData(email, password, String.valueOf(false))).execute().body().getUser());
    }
}
