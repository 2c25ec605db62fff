/*
 * Drives LauncherActivity under Robolectric, with AppTestSupport resetting the app before each
 * test and its serverDown and serverLog calls used to make the backend unreachable or to read back
 * the requests sent. The tests cover the first launch (consent, push tags, config kept in cache
 * and on disk, a single start of the home screen), the tablet home, offline starts with and
 * without a saved config, token checks at launch and on return to the foreground, and tracking
 * requests. The helpers idleUntil and launch pump the main looper until a condition holds or home
 * is started, so later asserts see finished background work.
 */
package com.lorvoro.lib;

import static com.lorvoro.lib.AppTestSupport.idleUntil;
import static com.lorvoro.lib.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Parcel;

import com.atinternet.tag.ATTag;
import com.lorlerex.tracking.LorlerexTrackingPlugin;
import com.lorvoro.lib.tools.Cache;
import com.pixplicity.easyprefs.library.Prefs;
import com.urbanairship.UAirship;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import io.didomi.sdk.Didomi;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @After
    public void tearDown() {
        // Clears the JVM-wide default ProxySelector so a proxy set during one test cannot carry
        // over to the next test in the same JVM.
        java.net.ProxySelector.setDefault(null);
    }

    @Test
    public void firstLaunchAsksConsentEnablesThematicsSavesConfigAndOpensHomeOnce() throws Exception {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class);
        // launch runs the launcher and hands back the Intent it fired for the home screen; the
        // next asserts check that target and that the launcher finished itself.
        Intent home = launch(launcher);

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());
        assertEquals(Boolean.TRUE, Didomi.getInstance().getUserConsentStatusForVendor("377"));
        String[] thematics = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.notification_thematic);
        // containsAll only requires every thematic string to be present, so extra channel tags do
        // not fail the test.
        assertTrue(UAirship.shared().getChannel().getTags().containsAll(Arrays.asList(thematics)));
        assertEquals("2024-03-01.1", Cache.getTimeConfig());
        // The config must also be written under the files dir, which is what lets the
        // offline-start test below open home without the server.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), Cache.FILE_CONFIG).exists());
        assertFalse(HomeActivity.mConfig.mListHome.isEmpty());
        // The loaded config comes back whole from a parcel, its templates included.
        Parcel parcel = Parcel.obtain();
        HomeActivity.mConfig.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; without this createFromParcel would begin reading at
        // the end of the written data.
        parcel.setDataPosition(0);
        assertEquals(Arrays.asList("plein_largeur", "demi-colonne", "demi-colonne", "colonne", "texte"),
                com.lorvoro.lib.objects.Config.CREATOR.createFromParcel(parcel).mTemplatesSmartphone.get(0).mList);

        // A later consent change reaches the launcher's listener again: home must not open twice.
        Didomi.getInstance().showPreferences(launcher.get());
        long end = System.currentTimeMillis() + 3000;
        // idleUntil keeps pumping the looper for three seconds of wall-clock time, giving the
        // consent listener room to fire again; a null next activity then shows no second home
        // start.
        idleUntil("3 s", () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void launchOnATabletOpensTheTabletHome() {
        // The xlarge-land qualifier alone makes the launcher pick the tablet home instead of the
        // phone one.
        assertEquals(TabletHomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void secondLaunchWithTheServerDownOpensHomeFromTheSavedConfig() throws Exception {
        launch();
        // Swapping the shared static config for an empty one means the categories checked below
        // can only come from the saved file, not from the first launch's memory.
        BaseHomeActivity.mConfig = new com.lorvoro.lib.objects.Config();
        AppTestSupport.serverDown();

        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
        assertFalse(HomeActivity.mConfig.mListCategories.isEmpty());
    }

    @Test
    public void withTheServerDownAndNoSavedConfigTheLauncherSaysSoAndOkFinishes() {
        AppTestSupport.serverDown();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The error dialog appears only after the failed fetch has run, so the test polls for it
        // instead of checking right after setup.
        idleUntil("the config error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling after the click lets the dialog's finish call take effect before isFinishing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void launchWithAValidTokenKeepsTheSubscriberLoggedIn() {
        Prefs.putString("connect_token", "test-token-abonne");
        launch();
        // The premium flag only turns true once the token check has completed, so waiting on it
        // ensures the token below was kept after that check.
        idleUntil("the premium flag", () -> Prefs.getBoolean("connect_premium", false));
        assertEquals("test-token-abonne", Prefs.getString("connect_token", null));
    }

    @Test
    public void launchWithARefusedTokenLogsOut() {
        Prefs.putString("connect_token", "unknown-token");
        launch();
        // A refused token is removed from Prefs, which is the whole logout being checked here.
        idleUntil("the token to be cleared", () -> Prefs.getString("connect_token", null) == null);
    }

    @Test
    public void returnToTheForegroundRefreshesTheToken() {
        Intent homeIntent = launch();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        // The refused token is set only after home is up, so the launch-time check cannot clear
        // it; only the foreground return can.
        Prefs.putString("connect_token", "unknown-token");

        home.pause().stop();
        // Advances the main looper clock by one second while home is stopped, before it is started
        // and resumed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.start().resume();
        idleUntil("the refused token to be cleared", () -> Prefs.getString("connect_token", null) == null);
    }

    @Test
    public void launchSendsTheTrackingPingTheAudienceRequestAndTheSplashPage() throws Exception {
        launch();
        File db = RuntimeEnvironment.getApplication().getDatabasePath("wcm_data");
        // Polls until the tracking table has at least one row; countRows yields 0 while the
        // database or table does not exist yet.
        idleUntil("the tracking ping to be stored", () -> db.exists() && countRows(db) > 0);

        String log = AppTestSupport.serverLog();
        assertTrue(log.contains("/proxy/track.php"));
        assertTrue(log.contains("mediametrie.xml"));
        boolean splash = false;
        for (Map<String, String> page : ATTag.get().getPages()) {
            // Any page whose "p" value contains Splash_Screen marks the splash as sent; |= keeps
            // the flag once set.
            splash |= page.get("p").contains("Splash_Screen");
        }
        assertTrue(splash);
    }

    @Test
    public void aConversionWhoseInvoiceHasASpaceAndAnAmpersandIsSentWhole() throws Exception {
        LorlerexTrackingPlugin tracker = new LorlerexTrackingPlugin(RuntimeEnvironment.getApplication(), 1082, 22, "www.study-site.example");
        tracker.customPath = "/proxy/track.php";
        tracker.invoiceId = "CMD 12&34";
        tracker.trackerPing();
        File db = RuntimeEnvironment.getApplication().getDatabasePath("wcm_data");
        idleUntil("the conversion to be stored", () -> db.exists() && countRows(db) > 0);
        // The space must arrive as %20 and the ampersand as %26, so "CMD 12&34" becomes
        // CMD%2012%2634, and the following & shows the value was not cut at its own ampersand.
        assertTrue(AppTestSupport.serverLog().contains("a.iid=CMD%2012%2634&"));
    }

    /**
     * Counts rows in tracked_conversion_urls read-only; any RuntimeException, such as a missing
     * table while the plugin is still creating it, gives 0 so the caller keeps polling.
     */
    private static int countRows(File db) {
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM tracked_conversion_urls", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
