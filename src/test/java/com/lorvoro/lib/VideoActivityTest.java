/*
 * Opens VideoActivity through its static displayVideoActivity entry point from a bare host
 * activity, passing an Article that has only its id set, then builds the screen from the captured
 * Intent. openVideoOf returns the controller not yet created, so each test drives the lifecycle
 * steps itself and checks how the WebView player follows them.
 */
package com.lorvoro.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.WebView;

import com.lorvoro.lib.objects.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private ActivityController<VideoActivity> openVideoOf(String articleId) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Article article = new Article();
        article.mId = articleId;
        // The entry point fires an Intent from the host; the next line captures it so the extras
        // are exactly those it set.
        VideoActivity.displayVideoActivity(list, article);
        Intent started = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(VideoActivity.class, started);
    }

    @Test
    public void aVideoListItemOpensThePlayerPageForItsVideoWhichPausesAndResumesWithTheScreen() {
        ActivityController<VideoActivity> screen = openVideoOf("1006").create().start();
        ShadowWebView web = shadowOf((WebView) screen.get().findViewById(R.id.video_layout_video));
        // The loaded URL ends with the article id, showing the player page is built from the id
        // passed in.
        assertEquals("http://www.ultimedia.com/deliver/generic/iframe/mdtk/DIGITEKA_PHONE_ID/zone/1/src/1006", web.getLastLoadedUrl());
        // Created and started but not resumed, so the WebView must not have been told to resume
        // yet.
        assertFalse(web.wasOnResumeCalled());

        // resume must reach WebView.onResume, and only the later pause may reach WebView.onPause.
        screen.resume();
        assertTrue(web.wasOnResumeCalled());
        assertFalse(web.wasOnPauseCalled());
        screen.pause();
        assertTrue(web.wasOnPauseCalled());
    }

    @Test
    public void aRotationReloadsThePlayerPage() {
        ActivityController<VideoActivity> screen = openVideoOf("1006").setup();
        Configuration landscape = new Configuration(screen.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(landscape);
        // An orientation change must reload the player page exactly once.
        assertEquals(1, shadowOf((WebView) screen.get().findViewById(R.id.video_layout_video)).getReloadInvocations());
    }
}
