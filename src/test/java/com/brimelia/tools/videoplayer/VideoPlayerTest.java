/*
 * Robolectric tests of VideoPlayer. One opens an article page, waits for its player's web view and
 * checks the embed address it loads, that a playing report from the page's script makes the player
 * report playing, and that tearing the page down sends a pause() script. The other two run one
 * shared scenario with the player hosted in a FragmentActivity and then in a plain Activity. In
 * that scenario each load method must show its own view with the given address or path, and the
 * native video must play, pause and move into the full screen container and back. Listener events
 * must arrive in a fixed order, and release must remove the views. The helpers idle the main
 * looper before reading, because loads and script reports finish on it.
 */
package com.brimelia.tools.videoplayer;

import static com.lorvoro.lib.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.brimelia.tools.videoplayer.common.listeners.YouTubeListener;
import com.lorvoro.lib.AppTestSupport;
import com.lorvoro.lib.OneArticleActivity;
import com.lorvoro.lib.fragments.BaseArticleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Before
    public void setUp() throws Exception {
        // Article pages read the app's static config and lists, so each test begins from freshly
        // reset statics.
        AppTestSupport.resetApp();
    }

    @Test
    public void anArticleWithAVideoPlaysItInTheWebPlayerAndLeavingThePagePausesIt() throws Exception {
        // OneArticleActivity is opened for a single article by the address in the article_url
        // extra.
        Intent intent = new Intent().putExtra("article_url", "https://www.news-app.example/espace/le-decollage-de-la-sonde/1005.json");
        ActivityController<OneArticleActivity> page = Robolectric.buildActivity(OneArticleActivity.class, intent).setup();
        BaseArticleFragment article = (BaseArticleFragment) page.get().getSupportFragmentManager().findFragmentByTag(OneArticleActivity.FRAGMENT_TAG);
        VideoPlayer player = article.mVideoPlayer;
        // The player's web view exists only after the article has loaded, so the test waits for it
        // instead of reading it at once.
        idleUntil("the article's player", () -> player.findViewById(R.id.video_webview) != null);
        WebView web = player.findViewById(R.id.video_webview);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The address is built from the article's video data, and this exact string pins that
        // format.
        assertEquals("http://www.ultimedia.com/deliver/generic/iframe/mdtk/DIGITEKA_PHONE_ID/zone/1/src/x123", shadowOf(web).getLastLoadedUrl());
        // This plays the part of the page's script, which reports playback through the bridge:
        // onPlaying(true) must make isPlaying true.
        pageReports(web, "onPlaying", true);
        assertTrue(player.isPlaying());

        // Pausing, stopping and destroying the page must leave a pause() call as the last script
        // the web view evaluated.
        page.pause().stop().destroy();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("pause()"));
    }

    @Test
    public void inAFragmentActivityEachLoadShowsItsPlayerThatPlaysPausesGoesFullScreenAndIsReleased() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoPlayer player = new VideoPlayer(host);
        // The player and a hidden full screen container share the activity's root, and setup hands
        // that container to the player before any load.
        FrameLayout fullscreen = addToLayout(host, player);
        player.setup(host, fullscreen);
        loadsPlaysGoesFullScreenAndReleases(player, fullscreen);
    }

    @Test
    public void inAPlainActivityEachLoadShowsItsPlayerThatPlaysPausesGoesFullScreenAndIsReleased() throws Exception {
        // The same scenario in an Activity without fragment support, so the player must work
        // without a FragmentActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayer player = new VideoPlayer(host);
        FrameLayout fullscreen = addToLayout(host, player);
        player.setup(host, fullscreen);
        loadsPlaysGoesFullScreenAndReleases(player, fullscreen);
    }

    private static FrameLayout addToLayout(Activity host, VideoPlayer player) {
        FrameLayout root = new FrameLayout(host);
        FrameLayout fullscreen = new FrameLayout(host);
        // The container starts GONE so the test can see the player show it for full screen and
        // hide it again.
        fullscreen.setVisibility(View.GONE);
        root.addView(player);
        root.addView(fullscreen);
        host.setContentView(root);
        return fullscreen;
    }

    private static void loadsPlaysGoesFullScreenAndReleases(VideoPlayer player, FrameLayout fullscreen) throws Exception {
        // Callbacks from both the player listener and the YouTube listener go into one list, so
        // the final check fixes their relative order.
        List<Object> events = new ArrayList<>();
        player.setListener(new VideoPlayer.Listener() {
            @Override
            public void onSizeChanged(boolean isFullscreen) {
                events.add(isFullscreen ? "fullscreen" : "normal");
            }

            @Override
            public void onControllerVisibilityChanged(boolean shown) {
            }
        });

        player.loadWebview("https://www.news-app.example/video/1.html");
        assertEquals("https://www.news-app.example/video/1.html", loadedUrl(player, R.id.video_webview));
        View pageVideo = new View(player.getContext());
        // The web view's chrome client gets a custom view as a page asks for full screen. The back
        // press must close it and detach that view, and it adds the first "fullscreen", "normal"
        // pair.
        shadowOf((WebView) player.findViewById(R.id.video_webview)).getWebChromeClient().onShowCustomView(pageVideo, () -> { });
        assertTrue(player.onBackPressed());
        assertNull(pageVideo.getParent());
        player.loadDailymotion("x7");
        // The embed address is built from the id alone: id x7 gives .../embed/video/x7.
        assertEquals("https://www.dailymotion.com/embed/video/x7", loadedUrl(player, R.id.video_dailymotion));
        player.loadYouTube("v1", "p1", new YouTubeListener() {
            @Override
            public void onStateChanged(boolean playing) {
                events.add(playing ? "playing" : "paused");
            }

            @Override
            public void onVideoEnded() {
                events.add("ended");
            }
        });
        // The video id becomes the path and the playlist id the list parameter: v1 and p1 give
        // .../embed/v1?list=p1.
        assertEquals("https://www.youtube.com/embed/v1?list=p1", loadedUrl(player, R.id.video_youtube));
        // onPlaying(true) reaches the YouTube listener as onStateChanged(true), which records
        // "playing".
        pageReports(player.findViewById(R.id.video_youtube), "onPlaying", true);
        assertTrue(player.isPlaying());
        // The two JW player loads use separate views, and each load is tried with and without an
        // ad address; in every case the video path is the media address alone.
        player.loadJWPlayer("https://www.news-app.example/video/2.mp4");
        assertEquals("https://www.news-app.example/video/2.mp4", videoPath(player, R.id.video_jwplayer));
        player.loadJWPlayerClassic("https://www.news-app.example/video/3.mp4", "https://ads.example/vast.xml");
        assertEquals("https://www.news-app.example/video/3.mp4", videoPath(player, R.id.video_jwplayer_classic));
        player.loadJWPlayer("https://www.news-app.example/video/4.mp4", "https://ads.example/vast.xml");
        assertEquals("https://www.news-app.example/video/4.mp4", videoPath(player, R.id.video_jwplayer));
        player.loadJWPlayerClassic("https://www.news-app.example/video/5.mp4");
        assertEquals("https://www.news-app.example/video/5.mp4", videoPath(player, R.id.video_jwplayer_classic));
        player.loadNative("https://www.news-app.example/video/6.mp4");
        assertEquals("https://www.news-app.example/video/6.mp4", videoPath(player, R.id.video_native));

        // The reference is kept to prove that the same VideoView moves to full screen and back and
        // is not rebuilt.
        VideoView video = player.findViewById(R.id.video_native);
        player.play();
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        // Playback is restarted so that the move to full screen can be shown to keep it playing.
        player.play();
        player.findViewById(R.id.video_native_fullscreen).performClick();
        assertEquals(View.VISIBLE, fullscreen.getVisibility());
        assertSame(video, fullscreen.findViewById(R.id.video_native));
        assertTrue(player.isPlaying());
        // The first back press leaves full screen and returns the view to the player; the second
        // finds nothing to close and returns false, leaving back to the host.
        assertTrue(player.onBackPressed());
        assertEquals(View.GONE, fullscreen.getVisibility());
        assertSame(video, player.findViewById(R.id.video_native));
        assertFalse(player.onBackPressed());
        // Native play and pause add no events: "playing" comes from the YouTube listener, and each
        // pair of size changes comes from one full screen entry and exit.
        assertEquals(List.of("fullscreen", "normal", "playing", "fullscreen", "normal"), events);

        player.release();
        // The looper is idled so that any work release posts has run before its effects are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertNull(player.findViewById(R.id.video_native));
    }

    /**
     * Loads are idled through first because the web view may receive its address from posted work.
     */
    private static String loadedUrl(VideoPlayer player, int webViewId) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) player.findViewById(webViewId)).getLastLoadedUrl();
    }

    private static String videoPath(VideoPlayer player, int videoViewId) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((VideoView) player.findViewById(videoViewId)).getVideoPath();
    }

    /** What the page's script reports through the presenter's script interface. */
    private static void pageReports(WebView web, String event, Object... args) throws Exception {
        // The bridge is the object the player registered under the name VideoPlayerBridge, fetched
        // from the web view's shadow.
        Object bridge = shadowOf(web).getJavascriptInterface("VideoPlayerBridge");
        // Each public method with the event's name is invoked with the same arguments, so the
        // event needs one overload that accepts them.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(event)) {
                // Without this, a public method declared in a class that is not public cannot be
                // invoked reflectively from another package.
                method.setAccessible(true);
                method.invoke(bridge, args);
            }
        }
        // Idling lets any main-thread work the bridge call posts finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
