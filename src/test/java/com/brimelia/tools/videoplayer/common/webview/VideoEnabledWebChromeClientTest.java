/*
 * A Robolectric test of the article page's video chrome client. It hands the client a plain view,
 * as a page asking for full screen would, and checks that the view fills the video layout, the
 * list goes invisible, the window takes the full screen flag and the orientation follows the
 * sensor. Hiding the view must undo each of these and call the page's callback.
 */
package com.brimelia.tools.videoplayer.common.webview;

import static com.lorvoro.lib.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

import com.lorvoro.lib.AppTestSupport;
import com.lorvoro.lib.OneArticleActivity;
import com.lorvoro.lib.fragments.BaseArticleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoEnabledWebChromeClientTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @Test
    public void aVideoOfTheArticleBodyGoesToTheFullScreenLayoutAndBack() {
        Intent intent = new Intent().putExtra("article_url", "https://www.news-app.example/espace/le-decollage-de-la-sonde/1005.json");
        OneArticleActivity page = Robolectric.buildActivity(OneArticleActivity.class, intent).setup().get();
        BaseArticleFragment article = (BaseArticleFragment) page.getSupportFragmentManager().findFragmentByTag(OneArticleActivity.FRAGMENT_TAG);
        // The chrome client is read only after the article has loaded.
        idleUntil("the article", () -> article.mArticle != null);
        WebChromeClient chrome = shadowOf(article.mWebViewVideo).getWebChromeClient();
        View video = new View(page);
        boolean[] hidden = new boolean[1];
        // The layout's starting visibility is recorded because hiding must restore it, whatever it
        // was.
        int layoutVisibility = article.mVideoLayout.getVisibility();

        // The callback only sets a flag, so the final assertion shows that onHideCustomView called
        // it.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(article.mVideoLayout, video.getParent());
        assertEquals(View.VISIBLE, article.mVideoLayout.getVisibility());
        assertEquals(View.INVISIBLE, article.mPullToRefreshLV.getVisibility());
        // Only the FLAG_FULLSCREEN bit of the window flags is tested.
        assertNotEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, page.getRequestedOrientation());

        chrome.onHideCustomView();
        assertEquals(0, article.mVideoLayout.getChildCount());
        assertEquals(layoutVisibility, article.mVideoLayout.getVisibility());
        assertEquals(View.VISIBLE, article.mPullToRefreshLV.getVisibility());
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hiding asks for portrait whatever orientation was requested before.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertTrue(hidden[0]);
    }
}
