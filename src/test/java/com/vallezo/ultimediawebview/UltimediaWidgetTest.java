/*
 * Tests UltimediaWidget as an article page uses it: the HTML player page it loads, how it reports
 * loading and errors, and how links leave the widget. It also covers how a custom view goes full
 * screen, in the page or, for a VideoView, in VideoActivity. setUp opens OneArticleActivity on an
 * article URL, takes its BaseArticleFragment by tag and waits until the widget is visible. Tests
 * then call the widget's WebViewClient and WebChromeClient, taken from Robolectric shadows,
 * directly.
 */
package com.vallezo.ultimediawebview;

import static com.lorvoro.lib.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import com.lorvoro.lib.AppTestSupport;
import com.lorvoro.lib.OneArticleActivity;
import com.lorvoro.lib.fragments.BaseArticleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UltimediaWidgetTest {

    private OneArticleActivity mPage;
    private BaseArticleFragment mArticle;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        Intent intent = new Intent().putExtra("article_url", "https://www.news-app.example/espace/le-decollage-de-la-sonde/1005.json");
        mPage = Robolectric.buildActivity(OneArticleActivity.class, intent).setup().get();
        mArticle = (BaseArticleFragment) mPage.getSupportFragmentManager().findFragmentByTag(OneArticleActivity.FRAGMENT_TAG);
        idleUntil("the widget", () -> mArticle.mDigitekaWidget.getVisibility() == View.VISIBLE);
    }

    @Test
    public void loadsItsPlayerForTheArticleAndReportsLoadingAndErrorsToThePage() {
        UltimediaWidget widget = mArticle.mDigitekaWidget;
        // The page is handed over as data with a base URL on the player's host; the checks below
        // read the script variables in that data.
        String html = shadowOf(widget).getLastLoadDataWithBaseURL().data;
        assertEquals("https://www.ultimedia.com", shadowOf(widget).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(html.contains("var ULTIMEDIA_zone = '1';"));
        assertTrue(html.contains("var ULTIMEDIA_mdtk = 'YOUR_DIGITEKA_MDTK_PHONE';"));
        assertTrue(html.contains("var ULTIMEDIA_mode = 'smartlast';"));
        assertTrue(html.contains("var ULTIMEDIA_skin = 'pix_slide_xl';"));
        // This check has no closing quote, so only the start of the search text is fixed.
        assertTrue(html.contains("var ULTIMEDIA_search = 'Le décollage de la sonde lunaire en vidéo"));
        assertTrue(html.contains("var ULTIMEDIA_host = 'https://www.ultimedia.com';"));
        assertTrue(html.contains("src='https://www.ultimedia.com/js/common/smart.js'"));

        List<Object> reports = new ArrayList<>();
        // Each listener takes one argument and adds it to reports, so the three calls below fill
        // indices 0, 1 and 2 in call order: the page URL twice, then a WidgetUltimediaError.
        widget.setWidgetStartLoadingListener(reports::add);
        widget.setWidgetFinishLoadingListener(reports::add);
        widget.setWidgetFinishLoadingWithErrorListener(reports::add);
        WebViewClient client = shadowOf(widget).getWebViewClient();
        client.onPageStarted(widget, "http://www.ultimedia.com/", null);
        client.onPageFinished(widget, "http://www.ultimedia.com/");
        // The error carries the failing script's URL, not the page's, with the code and
        // description given here.
        client.onReceivedError(widget, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://www.ultimedia.com/js/common/smart.js");
        assertEquals("http://www.ultimedia.com/", reports.get(0));
        assertEquals("http://www.ultimedia.com/", reports.get(1));
        WidgetUltimediaError error = (WidgetUltimediaError) reports.get(2);
        assertEquals("http://www.ultimedia.com/js/common/smart.js", error.url);
        assertEquals(WebViewClient.ERROR_HOST_LOOKUP, error.code);
        assertEquals("no host", error.description);
    }

    @Test
    public void goesFullScreenInThePageAndBackWhenTheVideoEnds() {
        UltimediaWidget widget = mArticle.mDigitekaWidget;
        View video = new View(mPage);
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // record that the hide callback ran.
        boolean[] hidden = new boolean[1];

        // A plain View, not a VideoView, is put inside the fragment's mVideoLayout on this page;
        // the list becomes invisible and the window gets FLAG_FULLSCREEN, tested by a nonzero
        // mask.
        shadowOf(widget).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertSame(mArticle.mVideoLayout, video.getParent());
        assertEquals(View.VISIBLE, mArticle.mVideoLayout.getVisibility());
        assertEquals(View.INVISIBLE, mArticle.mPullToRefreshLV.getVisibility());
        assertNotEquals(0, mPage.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((UltimediaWidget.JavascriptInterface) shadowOf(widget).getJavascriptInterface("_VideoEnabledWebView")).notifyVideoEnd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mArticle.mVideoLayout.getChildCount());
        assertEquals(View.VISIBLE, mArticle.mPullToRefreshLV.getVisibility());
        assertEquals(0, mPage.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(hidden[0]);
    }

    @Test
    public void aVideoViewItHandsOverPlaysInItsVideoActivityWhichFinishesAtTheEnd() {
        // A VideoView goes another way: the page starts VideoActivity, which Robolectric does not
        // run, so the test builds it from the started intent.
        VideoView video = new VideoView(mPage);
        boolean[] hidden = new boolean[1];
        shadowOf(mArticle.mDigitekaWidget).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);

        Intent started = shadowOf(mPage).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, started).setup();
        // The same VideoView object moves into the player activity's layout and is started there.
        assertSame(player.get().findViewById(R.id.layoutVideoActivity), video.getParent());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.get().isFinishing());
        // After destroy the video is in STOP state and the hide callback has run.
        player.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertTrue(hidden[0]);
    }

    @Test
    public void aLinkFromThePageGoesToABrowserAndOneNoAppOpensIsIgnored() {
        UltimediaWidget widget = mArticle.mDigitekaWidget;
        WebViewClient client = shadowOf(widget).getWebViewClient();
        // A link returns true, so the widget does not load it itself, and starts a browsable
        // intent.
        assertTrue(client.shouldOverrideUrlLoading(widget, "https://www.ultimedia.com/video/1"));
        assertTrue(shadowOf(mPage).getNextStartedActivity().hasCategory(Intent.CATEGORY_BROWSABLE));

        // With checkActivities(true), Robolectric makes startActivity throw
        // ActivityNotFoundException when nothing resolves the intent; the unknown scheme still
        // gets true, with no exception leaving the call.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(widget, "nosuchapp://video/1"));
    }

    @Test
    public void theVideoActivityPlaysOnWhereItWasWhenTheUserComesBack() {
        VideoView video = new VideoView(mPage);
        shadowOf(mArticle.mDigitekaWidget).getWebChromeClient().onShowCustomView(video, () -> { });
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, shadowOf(mPage).getNextStartedActivity()).setup();
        // The position is set before a full stop and restart; playback must come back started, at
        // the same 4000 ms, in the same layout.
        video.seekTo(4000);

        player.pause().stop().restart().start().resume();
        assertSame(player.get().findViewById(R.id.layoutVideoActivity), video.getParent());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(4000, video.getCurrentPosition());
    }
}
