/*
 * Drives the settings dialog of HomeActivity under Robolectric and checks what its controls change
 * elsewhere. The push switches decide the Urban Airship notification flag and channel tags. The
 * font slider decides a CSS class in the HTML that a separate article page loads. The privacy row
 * writes the Didomi consent preferences. Before each test, setUp resets the app, builds
 * HomeActivity, opens the dialog and waits for its fragment, whose view (mSettings) is where every
 * control is found.
 */
package com.lorvoro.lib.dialogs;

import static com.lorvoro.lib.AppTestSupport.idleUntil;
import static com.lorvoro.lib.AppTestSupport.launch;
import static com.lorvoro.lib.AppTestSupport.waitForFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvoro.lib.AppTestSupport;
import com.lorvoro.lib.HomeActivity;
import com.lorvoro.lib.OneArticleActivity;
import com.lorvoro.lib.R;
import com.lorvoro.lib.fragments.BaseArticleFragment;
import com.urbanairship.UAirship;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import io.didomi.sdk.Didomi;

@RunWith(RobolectricTestRunner.class)
public class DialogSettingsTest {

    private HomeActivity mHome;
    private View mSettings;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        mHome = Robolectric.buildActivity(HomeActivity.class, launch()).setup().get();
        mHome.findViewById(R.id.dialog_settings).performClick();
        mSettings = waitForFragment(mHome, DialogSettings.class).getView();
    }

    @Test
    public void notificationsOnOffAndPerThematicSetThePushTags() {
        String[] thematics = mHome.getResources().getStringArray(R.array.notification_thematic);
        // Starting from notifications on, one click turns them off, which must also clear every
        // channel tag and hide the layout of notification choices; the next click turns them back
        // on with one tag per entry of the thematic array.
        mSettings.findViewById(R.id.settings_receive_infos_check).performClick();
        assertFalse(UAirship.shared().getPushManager().getUserNotificationsEnabled());
        assertTrue(UAirship.shared().getChannel().getTags().isEmpty());
        assertEquals(View.GONE, mSettings.findViewById(R.id.settings_received_notification_layout).getVisibility());

        mSettings.findViewById(R.id.settings_receive_infos_check).performClick();
        assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
        assertEquals(new HashSet<>(Arrays.asList(thematics)), UAirship.shared().getChannel().getTags());

        // Without "all thematics", the thematic switches show and each one sets its own tag.
        mSettings.findViewById(R.id.settings_receive_notification_check).performClick();
        // Leaving the all-thematics mode drops every tag until a switch is chosen.
        assertTrue(UAirship.shared().getChannel().getTags().isEmpty());
        RecyclerView list = mSettings.findViewById(R.id.notificationThematics);
        // The rows only exist once the list has bound them, so the test waits for one child per
        // thematic before clicking index 1.
        idleUntil("the thematic switches", () -> list.getChildCount() == thematics.length);
        list.getChildAt(1).performClick();
        assertEquals(Collections.singleton(thematics[1]), UAirship.shared().getChannel().getTags());
        // A second click on the same row toggles it off: the tags go from just thematics[1] back
        // to none.
        list.getChildAt(1).performClick();
        assertTrue(UAirship.shared().getChannel().getTags().isEmpty());
    }

    @Test
    public void theFontSizeChosenOnTheSliderIsUsedByTheArticlePage() {
        View slider = mSettings.findViewById(R.id.settings_size_fonts_slider);
        long time = SystemClock.uptimeMillis();
        // A down, then an up 50 ms later, both at x = width - 1 (the slider's right edge), pick
        // the largest size, which the article page must show as the font-large class.
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, slider.getWidth() - 1, 10, 0));

        Intent intent = new Intent(mHome, OneArticleActivity.class)
                .putExtra("article_url", "https://www.news-app.example/sciences/un-fossile-de-poisson-marcheur/1001.json");
        OneArticleActivity page = Robolectric.buildActivity(OneArticleActivity.class, intent).setup().get();
        WebView webView = ((BaseArticleFragment) page.getSupportFragmentManager().findFragmentByTag(OneArticleActivity.FRAGMENT_TAG)).mWebViewVideo;
        // The test waits for a last loadDataWithBaseURL call before reading the article HTML,
        // since the page loads it only after it has its article.
        idleUntil("the article text", () -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("font-large"));
    }

    @Test
    public void thePrivacyRowShowsTheConsentPreferences() {
        SharedPreferences consent = mHome.getSharedPreferences(Didomi.PREFS_NAME, 0);
        // commit writes synchronously, so the consent file is empty when the row is clicked and
        // the flag can only come from that click; the default of false makes a missing key fail.
        consent.edit().clear().commit();
        mSettings.findViewById(R.id.settings_gdpr_layout).performClick();
        assertTrue(consent.getBoolean(Didomi.PREF_ALL_VENDORS_AGREED, false));
    }
}
