/*
 * Opens OneArticleActivity the way callers do, through its static start method from a bare host
 * activity, then builds the screen from the Intent that start fired. shown waits until the article
 * fragment has its article and has loaded HTML into its web view, after which the tests check
 * title, author, body, comment count, bookmark icon and the premium block. The body, action-bar,
 * bookmark and premium-login checks reuse ArticleActivityTest helpers. With the server down, the
 * fragment is read directly because no article ever arrives.
 */
package com.lorvoro.lib;

import static com.lorvoro.lib.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lorvoro.lib.fragments.BaseArticleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OneArticleActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @Test
    public void openByUrlFetchesAndShowsTheArticle() {
        OneArticleActivity activity = open("https://www.news-app.example/sante/marcher-dix-mille-pas/1010.json", 1709125500L);
        BaseArticleFragment page = shown(activity);

        assertEquals("Faut-il vraiment marcher dix mille pas par jour ?", page.mTitleView.getText().toString());
        assertEquals("par Marc Lefebvre", page.mAuthorView.getText().toString());
        assertTrue(ArticleActivityTest.body(page).contains("<p>Faut-il vraiment marcher dix mille pas par jour ?"));
        assertEquals("1", ArticleActivityTest.actionBarText(activity, R.id.actionbar_comments));
        // An article that is not bookmarked must show the inactive favourite drawable.
        assertEquals(R.drawable.btn_favorite_inactive, ArticleActivityTest.bookmarkIcon(activity));
    }

    @Test
    public void loggingInFromThePremiumBlockShowsTheFullBody() {
        OneArticleActivity activity = open("https://www.news-app.example/sciences/enquete-sur-les-metaux-rares/1003.json", 1709125500L);
        BaseArticleFragment page = shown(activity);
        assertTrue(ArticleActivityTest.body(page).contains("La suite de cet article est réservée aux abonnés."));
        // The login step and what must follow it are checked inside the shared ArticleActivityTest
        // helper.
        ArticleActivityTest.logInFromThePremiumBlock(activity, page);
    }

    @Test
    public void openByUrlWithTheServerDownStopsTheLoaderAndOffersARetry() {
        AppTestSupport.serverDown();
        OneArticleActivity activity = open("https://www.news-app.example/sciences/jamais-lu/1013.json", 1709071500L);
        // The fragment is looked up directly instead of through shown, which would wait forever
        // for an article that never loads.
        BaseArticleFragment page = (BaseArticleFragment) activity.getSupportFragmentManager().findFragmentByTag(OneArticleActivity.FRAGMENT_TAG);

        idleUntil("the no-article dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The progress view must be GONE even though loading failed, so a failed fetch does not
        // leave the loader spinning.
        assertEquals(View.GONE, page.mProgressView.getVisibility());
        assertEquals(activity.getString(R.string.no_article),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Opens the screen the way the bookmarks list and deeplinks do. */
    static OneArticleActivity open(String url, long date) {
        // start needs an activity whose launched Intent Robolectric can capture, so a plain
        // Activity is set up only to host the call.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OneArticleActivity.start(host, url, date);
        // Building the screen from the captured Intent means it receives exactly the extras that
        // start put in.
        return Robolectric.buildActivity(OneArticleActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    static BaseArticleFragment shown(OneArticleActivity activity) {
        BaseArticleFragment page = (BaseArticleFragment) activity.getSupportFragmentManager().findFragmentByTag(OneArticleActivity.FRAGMENT_TAG);
        // Both conditions are needed: the article field is set before the HTML reaches the web
        // view, and body checks read what loadDataWithBaseURL received.
        idleUntil("the article", () -> page.mArticle != null && shadowOf(page.mWebViewVideo).getLastLoadDataWithBaseURL() != null);
        return page;
    }
}
