/*
 * Drives the about dialog opened from the home screen under Robolectric. It checks the version
 * label, then taps each contact row and inspects the mail intent that row starts. It then opens
 * the credits and legal notice dialogs from the same about view. Every step reads from the one
 * about view found after the first click, so the credits and legal notice dialogs are reached
 * through its rows.
 */
package com.lorvoro.lib.dialogs;

import static com.lorvoro.lib.AppTestSupport.launch;
import static com.lorvoro.lib.AppTestSupport.waitForFragment;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvoro.lib.AppTestSupport;
import com.lorvoro.lib.HomeActivity;
import com.lorvoro.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DialogAboutTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @Test
    public void aboutShowsTheVersionMailsTheContactsAndOpensTheCreditsAndTheLegalNotice() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch()).setup().get();
        home.findViewById(R.id.dialog_about).performClick();
        View about = waitForFragment(home, DialogAbout.class).getView();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        // rows and to are parallel arrays: tapping rows[i] must produce a mail addressed to to[i]
        // alone, so the two arrays must stay in the same order and have the same length.
        int[] rows = {R.id.about_ad_layout, R.id.about_redaction_layout, R.id.about_support_layout, R.id.about_support_subscribe_layout};
        String[] to = {"publicite@magazine.example", "redaction@magazine.example", "support-mobiles@magazine.example", "abonnements@magazine.example"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            // Each tap starts a chooser, so the mail itself is the Intent wrapped in EXTRA_INTENT.
            // getNextStartedActivity also takes that intent off the shadow's queue, so the next
            // pass reads the intent of the next row and not this one.
            Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertArrayEquals(new String[] {to[i]}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            // The subject is checked by prefix only and the body by substring only, because both
            // carry further text after the app version and the device details that the Robolectric
            // environment reports.
            assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("News - 1.0 - "));
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device: robolectric\nVersion Android: 15\n"));
        }

        about.findViewById(R.id.about_credits_layout).performClick();
        View credits = waitForFragment(home, DialogCredits.class).getView();
        // In the credits dialog the edition line must be hidden. Both findViewsWithText calls
        // append to the same list, so the count of 2 covers the title and text matches together,
        // and both matched views must be shown.
        assertEquals(View.GONE, credits.findViewById(R.id.credits_edition).getVisibility());
        ArrayList<View> texts = new ArrayList<>();
        credits.findViewsWithText(texts, home.getString(R.string.credits_title), View.FIND_VIEWS_WITH_TEXT);
        credits.findViewsWithText(texts, home.getString(R.string.credits_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, texts.size());
        assertTrue(texts.get(0).isShown() && texts.get(1).isShown());

        about.findViewById(R.id.about_mentions_layout).performClick();
        WebView mentions = waitForFragment(home, DialogMentions.class).getView().findViewById(R.id.mentions_webview);
        // The legal notice is HTML passed to loadDataWithBaseURL, so the check reads the data of
        // the last such load from the WebView shadow rather than any rendered text.
        assertTrue(shadowOf(mentions).getLastLoadDataWithBaseURL().data.contains("<h4>Mentions légales</h4>"));
    }
}
