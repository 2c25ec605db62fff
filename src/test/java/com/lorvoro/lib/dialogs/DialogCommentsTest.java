/*
 * Tests the comments dialog of an article page against the server whose requests
 * AppTestSupport.serverLog returns. The cases are paging while scrolling, posting after a login, a
 * refused post, and reporting a comment to moderation. comments() builds the article page for a
 * URL, waits for the article, opens its comments and waits for the first page. logIn() then goes
 * through the login dialog that a publish tap opens. Outcomes are checked through toasts, the
 * page's fragment manager and the request entries in the server log.
 */
package com.lorvoro.lib.dialogs;

import static com.lorvoro.lib.AppTestSupport.findFragment;
import static com.lorvoro.lib.AppTestSupport.idleUntil;
import static com.lorvoro.lib.AppTestSupport.launch;
import static com.lorvoro.lib.AppTestSupport.waitForFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoro.lib.AppTestSupport;
import com.lorvoro.lib.OneArticleActivity;
import com.lorvoro.lib.R;
import com.lorvoro.lib.fragments.BaseArticleFragment;
import com.lorvoro.lib.objects.Comment;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogCommentsTest {

    /**
     * Article 1001 has a comment thread spread over two pages in these tests; article 1002 is the
     * one posted to.
     */
    private static final String ARTICLE_1001 = "https://www.news-app.example/sciences/un-fossile-de-poisson-marcheur/1001.json";
    private static final String ARTICLE_1002 = "https://www.news-app.example/sante/le-sommeil-et-la-memoire/1002.json";

    /**
     * Article page built by comments(). It is kept so later steps can look up dialogs in its
     * fragment manager.
     */
    private OneArticleActivity mPage;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @Test
    public void theListLoadsPageByPageAsItScrollsRepliesIncluded() throws Exception {
        ListView list = comments(ARTICLE_1001).getView().findViewById(R.id.comment_list);
        // The count row, then the first 5 comments and their 4 replies.
        assertEquals(10, list.getCount());
        // Row 0 is the count row. Its title shows the total of 12 comments and replies, which
        // matches the final 13 rows minus the count row, even while only the first page is loaded.
        assertEquals("12", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.comment_title)).getText().toString());
        // Row 2 is expected to be a reply row. The test identifies it by its text and by its
        // comment_line_below view.
        View reply = list.getAdapter().getView(2, null, list);
        assertEquals("Tout à fait d'accord.", ((TextView) reply.findViewById(R.id.comment_text)).getText().toString().trim());
        assertNotNull(reply.findViewById(R.id.comment_line_below));

        // Each check scrolls to the last row, which is what triggers loading the next page. 13 is
        // the count row plus all 12 entries once page two has arrived.
        idleUntil("the second page", () -> {
            list.setSelection(list.getCount() - 1);
            return list.getCount() == 13;
        });
        String log = AppTestSupport.serverLog();
        // Pages are requested with a zero-based p parameter, so scrolling once must produce
        // exactly the p=0 and p=1 requests.
        assertTrue(log.contains("\"path\":\"/comments/1001/json\",\"query\":\"p=0\""));
        assertTrue(log.contains("\"path\":\"/comments/1001/json\",\"query\":\"p=1\""));
    }

    @Test
    public void postingAsksForALoginRefusesAnEmptyTextAndPutsTheCommentOnTheServer() throws Exception {
        View view = comments(ARTICLE_1002).getView();
        logIn(view);
        // Logging in through the comments dialog must record leplus as the connection provider.
        assertEquals("leplus", Prefs.getString("connect_provider", null));

        ((EditText) view.findViewById(R.id.comment_edit)).setText("Je dors moins bien l'hiver.");
        view.findViewById(R.id.comment_publish).performClick();
        // Success is signalled by the send-ok toast, and the comments dialog must then be gone.
        idleUntil("the comment to be sent", () -> string(R.string.comment_send_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(findFragment(mPage.getSupportFragmentManager(), DialogComments.class));
        // The log stores the request body as an escaped JSON string, hence the doubled
        // backslashes. The body carries 1002, taken from the article URL, and the typed text
        // unchanged.
        assertTrue(AppTestSupport.serverLog().contains("\"path\":\"/comments/publish\",\"query\":\"\",\"body\":\"{\\\"entity_id\\\":\\\"1002\\\",\\\"comment_body\\\":\\\"Je dors moins bien l'hiver.\\\"}\""));
    }

    @Test
    public void aCommentTheServerRefusesShowsAnErrorAndKeepsTheDialog() throws Exception {
        View view = comments(ARTICLE_1002).getView();
        logIn(view);
        ((EditText) view.findViewById(R.id.comment_edit)).setText("   ");
        view.findViewById(R.id.comment_publish).performClick();
        idleUntil("the refusal", () -> string(R.string.no_loading_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(findFragment(mPage.getSupportFragmentManager(), DialogComments.class));
    }

    @Test
    public void reportingACommentSendsItWithItsTextToTheModerationServer() throws Exception {
        ListView list = comments(ARTICLE_1001).getView().findViewById(R.id.comment_list);
        // Child 1 is the first comment below the count row. Its report button opens the abuse
        // dialog, which must show that comment's text.
        list.getChildAt(1).findViewById(R.id.comment_signal).performClick();
        DialogCommentAbuse abuseDialog = waitForFragment(mPage, DialogCommentAbuse.class);
        View abuse = abuseDialog.getView();
        assertEquals("Passionnant, merci pour cet article.", ((TextView) abuse.findViewById(R.id.comment_text)).getText().toString().trim());
        // The comment handed to the dialog keeps its date once its arguments are parcelled (state restored).
        Parcel parcel = Parcel.obtain();
        abuseDialog.getArguments().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        restored.setClassLoader(Comment.class.getClassLoader());
        // The restored comment's formatted date must equal the date the dialog displays, so the
        // date survives parcelling.
        assertEquals(((TextView) abuse.findViewById(R.id.comment_date)).getText().toString(),
                ((Comment) restored.getParcelable(DialogCommentAbuse.BUNDLE_COMMENT)).getFormattedDate());

        ((EditText) abuse.findViewById(R.id.abuse_edit)).setText("Propos hors sujet");
        abuse.findViewById(R.id.abuse_publish).performClick();
        idleUntil("the report to be sent", () -> string(R.string.abuse_send_ok).equals(ShadowToast.getTextOfLatestToast()));
        String log = AppTestSupport.serverLog();
        // The report goes to a separate moderation host with fixed query parameters and the
        // comment's content_id. The typed message is sent form-encoded, with spaces turned into
        // plus signs.
        assertTrue(log.contains("\"host\":\"www.contact-moderation.com\",\"path\":\"/clients/all/abuse.asp\",\"query\":\"origine=NOSCA&content_id=101&language=FR\""));
        assertTrue(log.contains("message=Propos+hors+sujet"));
    }

    /** Opens the article page and its comments, and waits for the first page of the list. */
    private DialogComments comments(String articleUrl) {
        // The Intent that launch() returns is dropped here; the page is started with its own
        // Intent carrying article_url.
        launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneArticleActivity.class).putExtra("article_url", articleUrl);
        mPage = Robolectric.buildActivity(OneArticleActivity.class, intent).setup().get();
        // The article fragment is found by OneArticleActivity.FRAGMENT_TAG, and the comments
        // button is pressed only after its mArticle has been loaded.
        BaseArticleFragment article = (BaseArticleFragment) mPage.getSupportFragmentManager().findFragmentByTag(OneArticleActivity.FRAGMENT_TAG);
        idleUntil("the article", () -> article.mArticle != null);
        article.getView().findViewById(R.id.article_comments_see).performClick();
        DialogComments comments = waitForFragment(mPage, DialogComments.class);
        ListView list = comments.getView().findViewById(R.id.comment_list);
        // More than one row means at least one comment has arrived beyond the count row.
        idleUntil("the first comments", () -> list.getCount() > 1);
        return comments;
    }

    /** Publishing with no text asks for a login; once logged in, the empty text is refused. */
    private void logIn(View comments) {
        // Callers must have the comments dialog open with the edit field still empty, since this
        // first publish tap is what brings up the login dialog.
        comments.findViewById(R.id.comment_publish).performClick();
        View login = waitForFragment(mPage, DialogConnectLogin.class).getView();
        ((EditText) login.findViewById(R.id.connect_login_email)).setText("lecteur@example.com");
        ((EditText) login.findViewById(R.id.connect_login_password)).setText("lecteur123");
        login.findViewById(R.id.connect_login_validate).performClick();
        // showedToast matches any toast shown so far, not only the latest one.
        idleUntil("the empty comment to be refused", () -> ShadowToast.showedToast(string(R.string.comment_publish_error)));
    }

    /**
     * Resolves a string resource through the Robolectric application, so the expected toast texts
     * come from the app's own resources.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
