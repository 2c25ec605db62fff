/*
 * Covers the account dialogs reached from the settings dialog and from a premium article. The
 * cases are email login with field checks and server errors, logout confirmation, sign-in through
 * a provider web page, the registration form sent to a new provider user, lost password, and the
 * base alert dialog. The helpers chain the steps: open() taps a control and waits for a dialog
 * fragment, settings() and providerPage() build on it, and registration() hands a return URL to
 * the provider page's WebViewClient. Results are read from the connect_token, connect_provider and
 * connect_premium Prefs keys, from toasts, and from the server log.
 */
package com.lorvoro.lib.dialogs;

import static com.lorvoro.lib.AppTestSupport.findFragment;
import static com.lorvoro.lib.AppTestSupport.idleUntil;
import static com.lorvoro.lib.AppTestSupport.launch;
import static com.lorvoro.lib.AppTestSupport.waitForFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorvoro.lib.AppTestSupport;
import com.lorvoro.lib.HomeActivity;
import com.lorvoro.lib.OneArticleActivity;
import com.lorvoro.lib.R;
import com.lorvoro.lib.fragments.BaseArticleFragment;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogConnectTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @Test
    public void loginFromSettingsChecksTheFieldsShowsTheServerErrorThenKeepsTheTokenAndCloses() {
        HomeActivity home = home();
        DialogSettings settings = settings(home);
        // The login dialog opened from the settings subscriber row holds the settings dialog's
        // close listener in mCloseListener.
        DialogConnectLogin dialog = open(home, settings.getView().findViewById(R.id.settings_connection_subscriber_layout), DialogConnectLogin.class);
        View login = dialog.getView();
        // What the settings' listener is told, which must be one closing status.
        List<Boolean> closings = new ArrayList<>();
        // The settings listener is wrapped so each status it receives is first recorded and then
        // forwarded. At the end exactly one call, with true, must have happened, even though an
        // earlier attempt failed at the server.
        BaseDialog.OnCloseDialogClickListener settingsListener = dialog.mCloseListener;
        dialog.setCloseListener(statut -> {
            closings.add(statut);
            settingsListener.onDialogEditClosed(statut);
        });

        // Each click with a missing field must give its own toast without closing the dialog: an
        // empty email first, then an empty password.
        assertEquals(string(R.string.connect_invalid_email), toastAfterClick(login, R.id.connect_login_validate));
        type(login, R.id.connect_login_email, "abonne@example.com");
        assertEquals(string(R.string.connect_invalid_password), toastAfterClick(login, R.id.connect_login_validate));
        type(login, R.id.connect_login_password, "wrong");
        login.findViewById(R.id.connect_login_validate).performClick();
        // A wrong password must show the server's message as the toast and leave no token stored.
        idleUntil("the server's error", () -> "Incorrect email address or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Prefs.getString("connect_token", null));

        type(login, R.id.connect_login_password, "abonne123");
        login.findViewById(R.id.connect_login_validate).performClick();
        idleUntil("the login to close", () -> findFragment(home.getSupportFragmentManager(), DialogConnectLogin.class) == null);
        // Success must store a non-empty token, the leplus provider and the premium flag. The
        // settings row must also switch to the logout wording, which is reported through the
        // wrapped listener.
        assertFalse(Prefs.getString("connect_token", "").isEmpty());
        assertEquals("leplus", Prefs.getString("connect_provider", null));
        assertTrue(Prefs.getBoolean("connect_premium", false));
        assertTrue(((TextView) settings.getView().findViewById(R.id.settings_connection_subscriber)).getText().toString()
                .startsWith(string(R.string.settings_deconnection_subscriber)));
        assertEquals(Collections.singletonList(true), closings);
    }

    @Test
    public void loginFromAPremiumArticleKeepsTheSubscriberFlag() {
        launch();
        // The article page is built with its own Intent pointing at premium article 1003; the
        // Intent returned by launch() is not used.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneArticleActivity.class)
                .putExtra("article_url", "https://www.news-app.example/sciences/enquete-sur-les-metaux-rares/1003.json");
        OneArticleActivity page = Robolectric.buildActivity(OneArticleActivity.class, intent).setup().get();
        BaseArticleFragment article = (BaseArticleFragment) page.getSupportFragmentManager().findFragmentByTag(OneArticleActivity.FRAGMENT_TAG);
        WebView webView = article.mWebViewVideo;
        // The premium block is recognised in the article HTML by a link to the login URL.
        idleUntil("the premium block", () -> shadowOf(webView).getLastLoadDataWithBaseURL() != null
                && shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("https://login"));

        // Passing the login URL to the WebViewClient is how the test follows that link. Returning
        // true means the page handled it by opening the login dialog instead of navigating.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://login"));
        View login = waitForFragment(page, DialogConnectLogin.class).getView();
        type(login, R.id.connect_login_email, "abonne@example.com");
        type(login, R.id.connect_login_password, "abonne123");
        login.findViewById(R.id.connect_login_validate).performClick();
        idleUntil("the login to close", () -> findFragment(page.getSupportFragmentManager(), DialogConnectLogin.class) == null);
        assertTrue(Prefs.getBoolean("connect_premium", false));
        // Logging in from the article ends with the connect_add_account_ok toast and sets the
        // premium flag.
        assertEquals(string(R.string.connect_add_account_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromTheSubscriberRowOrTheConnectedProviderRowClearsTheAccount() {
        Intent intent = launch();
        // Prefs are written after launch() and before the activity is built, so the home screen
        // starts already logged in through leplus.
        Prefs.putString("connect_token", "test-token-abonne");
        Prefs.putString("connect_provider", "leplus");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        DialogSettings settings = settings(home);
        settings.getView().findViewById(R.id.settings_connection_subscriber_layout).performClick();
        confirmLogout(home);
        assertNull(Prefs.getString("connect_token", null));
        // The logged-out row text is the two subscriber strings joined by three spaces.
        assertEquals(string(R.string.settings_connection_subscriber) + "   " + string(R.string.settings_connection_subscriber_part_2),
                ((TextView) settings.getView().findViewById(R.id.settings_connection_subscriber)).getText().toString());

        // Tapping the row of the provider that is connected logs out without asking to log in again.
        Prefs.putString("connect_token", "test-token-abonne");
        Prefs.putString("connect_provider", "leplus");
        // The first settings dialog is dismissed and a new one opened, so its rows are built from
        // the token that was just restored.
        settings.dismiss();
        settings = settings(home);
        settings.getView().findViewById(R.id.settings_connection_leplus).performClick();
        confirmLogout(home);
        assertNull(Prefs.getString("connect_token", null));
        // This logout path must not bring up the login dialog.
        assertNull(findFragment(home.getSupportFragmentManager(), DialogConnectLogin.class));
    }

    @Test
    public void providerSignInSavesTheTokenItAnswersOrShowsItsError() {
        HomeActivity home = home();
        WebView web = providerPage(home);
        // The provider page is loaded with the provider name and the return URLs as query
        // parameters.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://api.news-provider.example/provider/?provider=facebook&back_url_ok="));
        // The KO return URL carries the error text form-encoded in n. That text becomes the toast,
        // and no token is saved.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BaseDialogConnect.BACK_URL_KO + "?n=Sign-in+cancelled.");
        assertEquals("Sign-in cancelled.", ShadowToast.getTextOfLatestToast());
        assertNull(Prefs.getString("connect_token", null));

        web = providerPage(home);
        // The token return URL ends with the token itself, which is stored together with the
        // provider of the row that was tapped.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BaseDialogConnect.BACK_URL_TOKEN + "test-token-lecteur");
        assertEquals(string(R.string.connect_account_found), ShadowToast.getTextOfLatestToast());
        assertEquals("test-token-lecteur", Prefs.getString("connect_token", null));
        assertEquals("facebook", Prefs.getString("connect_provider", null));
    }

    @Test
    public void providerSignInOfANewUserOpensTheRegistrationPrefilledAndTheServersAnswerLogsIn() throws Exception {
        HomeActivity home = home();
        View form = registration(home, "tom.nouveau", "tom.nouveau@example.com");
        assertEquals("tom.nouveau", ((EditText) form.findViewById(R.id.connect_info_username)).getText().toString());
        assertEquals("tom.nouveau@example.com", ((EditText) form.findViewById(R.id.connect_info_email)).getText().toString());

        type(form, R.id.connect_info_password, "secret1");
        type(form, R.id.connect_info_confirm_password, "secret1");
        ((CheckBox) form.findViewById(R.id.connect_info_terms_conditions_checkbox)).setChecked(true);
        // With both passwords equal and the terms box checked, the form is sent, and the server's
        // answer stores a token for the new account.
        form.findViewById(R.id.connect_info_validate).performClick();
        idleUntil("the new account's token", () -> Prefs.getString("connect_token", null) != null);
        assertEquals("facebook", Prefs.getString("connect_provider", null));
        assertEquals(string(R.string.connect_add_account_ok), ShadowToast.getTextOfLatestToast());
        assertNull(findFragment(home.getSupportFragmentManager(), DialogConnectInformations.class));
    }

    @Test
    public void registrationChecksEachFieldThenShowsTheServersRefusal() throws Exception {
        HomeActivity home = home();
        // The form is opened with an empty username and email so that every check can be reached
        // in turn.
        View form = registration(home, "", "");
        // The checks run in a fixed order. Username comes first. An empty email fails next, but
        // "lecteur@" passes that first email check. Then a password whose confirmation is empty,
        // different, or different only in case ("Secret1") is refused. Only once the passwords
        // match is the email format rejected, and after that comes the terms box.
        assertEquals(string(R.string.connect_invalid_username), toastAfterClick(form, R.id.connect_info_validate));
        type(form, R.id.connect_info_username, "lea");
        assertEquals(string(R.string.connect_invalid_email), toastAfterClick(form, R.id.connect_info_validate));
        type(form, R.id.connect_info_email, "lecteur@");
        assertEquals(string(R.string.connect_invalid_password), toastAfterClick(form, R.id.connect_info_validate));
        type(form, R.id.connect_info_password, "secret1");
        assertEquals(string(R.string.connect_invalid_password), toastAfterClick(form, R.id.connect_info_validate));
        type(form, R.id.connect_info_confirm_password, "secret2");
        assertEquals(string(R.string.connect_invalid_password), toastAfterClick(form, R.id.connect_info_validate));
        type(form, R.id.connect_info_confirm_password, "Secret1");
        assertEquals(string(R.string.connect_invalid_password), toastAfterClick(form, R.id.connect_info_validate));
        type(form, R.id.connect_info_confirm_password, "secret1");
        assertEquals(string(R.string.connect_invalid_email), toastAfterClick(form, R.id.connect_info_validate));
        type(form, R.id.connect_info_email, "lecteur@example.com");
        assertEquals(string(R.string.create_account_terms_conditions_error), toastAfterClick(form, R.id.connect_info_validate));

        ((CheckBox) form.findViewById(R.id.connect_info_terms_conditions_checkbox)).setChecked(true);
        form.findViewById(R.id.connect_info_validate).performClick();
        // The server's refusal is shown as the toast, and no token is stored.
        idleUntil("the server's refusal", () -> "An account already exists for this email address.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Prefs.getString("connect_token", null));
    }

    @Test
    public void lostPasswordFromTheLoginLinkChecksTheEmailAndSendsIt() throws Exception {
        HomeActivity home = home();
        // With no account logged in, the subscriber row of the settings opens the login dialog,
        // whose link leads to the lost password dialog.
        View login = open(home, settings(home).getView().findViewById(R.id.settings_connection_subscriber_layout), DialogConnectLogin.class).getView();
        View lost = open(home, login.findViewById(R.id.connect_login_lost_password), DialogConnectLostPassword.class).getView();

        // Both an empty email and a malformed one are refused by toast before anything is sent.
        assertEquals(string(R.string.connect_invalid_email), toastAfterClick(lost, R.id.connect_lost_validate));
        type(lost, R.id.connect_lost_email, "lecteur@");
        assertEquals(string(R.string.connect_invalid_email), toastAfterClick(lost, R.id.connect_lost_validate));
        type(lost, R.id.connect_lost_email, "lecteur@example.com");
        lost.findViewById(R.id.connect_lost_validate).performClick();
        idleUntil("the lost password dialog to close", () -> findFragment(home.getSupportFragmentManager(), DialogConnectLostPassword.class) == null);
        assertEquals(string(R.string.email_lost_password_send), ShadowToast.getTextOfLatestToast());
        // The request body is form-encoded: a single data field holding the URL-encoded JSON with
        // the email.
        assertTrue(AppTestSupport.serverLog().contains("\"path\":\"/password-recover\",\"query\":\"\",\"body\":\"data=%7B%22email%22%3A%22lecteur%40example.com%22%7D"));
    }

    @Test
    public void anAlertDialogBuiltFromAnActivityShowsAndHides() {
        // An empty anonymous subclass lets the test create a BaseAlertDialog around a plain
        // Activity.
        BaseAlertDialog dialog = new BaseAlertDialog(Robolectric.buildActivity(Activity.class).setup().get()) {
        };
        dialog.showDialog();
        assertTrue(dialog.isShowing());
        dialog.hideDialog();
        assertFalse(dialog.isShowing());
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class, launch()).setup().get();
    }

    private static DialogSettings settings(HomeActivity home) {
        return open(home, home.findViewById(R.id.dialog_settings), DialogSettings.class);
    }

    /**
     * Taps the control and waits until a fragment of class cls is found in the activity, then
     * returns it.
     */
    private static <T extends DialogFragment> T open(HomeActivity home, View control, Class<T> cls) {
        control.performClick();
        return waitForFragment(home, cls);
    }

    /** The provider's sign-in page, from the Facebook row of the settings. */
    private static WebView providerPage(HomeActivity home) {
        // Each call opens another settings dialog and taps its provider row. It returns the root
        // view of DialogWeb, which is the WebView itself.
        return (WebView) open(home, settings(home).getView().findViewById(R.id.settings_connection_facebook), DialogWeb.class).getView();
    }

    /** The registration form, opened by the provider's answer for a user with no account. */
    private static View registration(HomeActivity home, String username, String email) throws Exception {
        WebView web = providerPage(home);
        // The three fields are URL-encoded as one string placed after '?' on the OK return URL. An
        // empty username or email gives an empty pp field, which the form then shows empty.
        String fields = URLEncoder.encode("pp[username]=" + username + "&pp[email]=" + email + "&pp[provider]=facebook", "UTF-8");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BaseDialogConnect.BACK_URL_OK + "?" + fields);
        return waitForFragment(home, DialogConnectInformations.class).getView();
    }

    private static void confirmLogout(HomeActivity home) {
        // The logout confirmation is an AlertDialog held by the settings' LogoutDialogFragment,
        // and its positive button confirms the logout.
        DialogFragment logout = waitForFragment(home, DialogSettings.LogoutDialogFragment.class);
        ((AlertDialog) logout.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the logout", () -> findFragment(home.getSupportFragmentManager(), DialogSettings.LogoutDialogFragment.class) == null);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String toastAfterClick(View root, int id) {
        // ShadowToast.reset clears earlier toasts, so the text returned comes from a toast shown
        // by this click.
        ShadowToast.reset();
        root.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Resolves a string resource through the Robolectric application, so expected texts follow the
     * app's resources.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
