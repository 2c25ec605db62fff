/*
 * Stores and clears a connection token in shared preferences and runs a web login flow.
 * createOrGetAccountFromProvider builds a provider URL carrying two callback URLs, opens it in a
 * DialogWeb and inspects each URL the page tries to load. An OK callback passes the decoded fields
 * to a DialogConnectInformations and dismisses both the web dialog and this one. A KO callback
 * shows an error toast, and a token URL saves the token. Closing either child dialog with a true
 * status calls close(true) here, which reaches BaseDialog's close listener; mActivity must be
 * non-null while the flow runs.
 */
package com.lorvoro.lib.dialogs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lorvoro.lib.R;
import com.lorvoro.lib.tools.AccengageUtils;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * @class BaseDialogConnect
 * @description Base class for the connection dialogs
 */
public class BaseDialogConnect extends BaseDialog {

    public final static String LOG_TAG = BaseDialogConnect.class.getSimpleName();

    /**
     * The web page reports its outcome by navigating to URLs that start with these prefixes; the
     * loading listener below matches each requested URL against them by prefix only.
     */
    public static final String BACK_URL_OK = "http://app-callback.example/callback_ok";
    public static final String BACK_URL_KO = "http://app-callback.example/callback_ko";
    /**
     * The token follows this prefix directly, so the token branch cuts it off by the prefix
     * length, with no separator to skip.
     */
    public static final String BACK_URL_TOKEN = "http://api.news-provider.example/provider/login/?close&token=";

    /**
     * Removes all three connect keys in one edit; commit() writes synchronously, while saveToken
     * uses apply().
     */
    public static void clearToken(Activity pContext) {

        SharedPreferences.Editor loEditor = Prefs.edit();
        loEditor.remove("connect_token");
        loEditor.remove("connect_provider");
        loEditor.remove("connect_premium");
        loEditor.commit();
    }

    /**
     * Saves the token with premium set to false.
     */
    public static void saveToken(Activity pContext, String token, String provider) {
        saveToken(pContext, token, provider, false);
    }

    public static void saveToken(Activity pContext, String token, String provider, boolean premium) {

        // remove the trailing "#_=_"
        if (token.endsWith("#_=_")) {
            // Example: "abc#_=_" has length 7, so substring(0, 3) keeps "abc".
            token = token.substring(0, token.length() - 4);
        }

        Log.i(LOG_TAG, "saveToken provider: " + provider + " isPremium: " + premium);

        // Save and send the information to accengage
        SharedPreferences.Editor loEditor = Prefs.edit();
        loEditor.putString("connect_token", token);
        loEditor.putString("connect_provider", provider);
        loEditor.putBoolean("connect_premium", premium);
        loEditor.apply();
        // Reads connect_premium back right after apply(), which updates the in-memory preferences
        // at once. The visitor type sent is the accengage_type_user_abonne string when premium is
        // true, otherwise the accengage_type_user_inscrit one.
        AccengageUtils.sendUpdateDeviceInfo(pContext, "type_visiteur", Prefs.getBoolean("connect_premium", false) ? pContext.getResources().getString(R.string.accengage_type_user_abonne) : pContext.getResources().getString(R.string.accengage_type_user_inscrit));
    }

    /**
     * Allow to create or Get the user profil from a selection
     * @param pValue 0-Facebook, 1-Twitter, 2-Google, 3-Linkedin
     */
    public void createOrGetAccountFromProvider(int pValue) {

        // Values outside 0 to 3 match no case and do nothing.
        switch (pValue) {
        case 0:
            createOrGetAccountFromProvider("facebook");
            break;
        case 1:
            createOrGetAccountFromProvider("twitter");
            break;
        case 2:
            createOrGetAccountFromProvider("google");
            break;
        case 3:
            createOrGetAccountFromProvider("linkedin");
            break;
        }
    }

    /**
     * Allow to create or Get the user profil
     * @param pProvider facebook, twitter, etc
     */
    public void createOrGetAccountFromProvider(final String pProvider) {
        try {
            StringBuffer buff = new StringBuffer();
            // Both callback URLs are URL-encoded in UTF-8 so that each one travels as a single
            // query parameter value inside the provider URL.
            buff.append("https://api.news-provider.example/provider/")
                    .append("?provider=" + pProvider)
                    .append("&back_url_ok=" + (URLEncoder.encode(BACK_URL_OK, "UTF-8")))
                    .append("&back_url_ko=" + (URLEncoder.encode(BACK_URL_KO, "UTF-8")));

            // Web view
            final DialogWeb loDialog = new DialogWeb();

            // Listener
            loDialog.setOverrideUrlLoadingListener(new DialogWeb.OnOverrideUrlLoadingListener() {

                @Override
                public boolean onOverrideUrlLoading(String url) {

                    // For token URLs only the prefix is logged, so the token value itself does not
                    // appear in the log.
                    Log.i(LOG_TAG, "onOverrideUrlLoading url: " + (url.startsWith(BACK_URL_TOKEN) ? BACK_URL_TOKEN : url));
                    // Each matched prefix returns true after handling; any other URL falls through
                    // and returns false.
                    if (url.startsWith(BACK_URL_OK)) {

                        try {
                            // Response of the provider, after the "?"
                            DialogConnectInformations loDialogInfo = new DialogConnectInformations();
                            // The +1 skips the single separator after the prefix; for example,
                            // BACK_URL_OK followed by "?a=1" leaves "a=1".
                            String lsValues = url.substring(BACK_URL_OK.length() + 1);
                            lsValues = URLDecoder.decode(lsValues, "UTF-8");
                            Log.i(LOG_TAG, "OK: " + lsValues);

                            Bundle loBundle = new Bundle();
                            loBundle.putString("fields", lsValues);
                            loDialogInfo.setArguments(loBundle);
                            // Only a true status from the information dialog closes this connect
                            // dialog, passing true on.
                            loDialogInfo.setCloseListener(new OnCloseDialogClickListener() {

                                @Override
                                public void onDialogEditClosed(boolean statut) {
                                    if (statut)
                                        close(true);
                                }
                            });
                            loDialogInfo.showDialog(mActivity.getSupportFragmentManager(), "DialogConnectInformations");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Both dismissals run even when decoding failed, in which case no
                        // information dialog has been shown.
                        loDialog.dismiss();
                        dismiss();
                        return true;
                    } else if (url.startsWith(BACK_URL_KO)) {

                        // The default message stays when the URL carries no "n=" part or decoding
                        // fails.
                        String lsResult = getString(R.string.connect_add_account_ko);
                        try {
                            // The error message follows "n="
                            String lsValues = url.substring(BACK_URL_KO.length() + 1);
                            lsValues = URLDecoder.decode(lsValues, "UTF-8");
                            // Splits on the literal "n="; the text after the first match becomes
                            // the message. Example: "status=0&reason=Bad" splits into
                            // "status=0&reaso" and "Bad", so the toast shows "Bad".
                            String[] values = lsValues.split("n=");

                            Log.i(LOG_TAG, "KO: " + values);
                            if (values.length > 1)
                                lsResult = values[1];
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Only the web dialog is dismissed here, so this connect dialog remains
                        // open.
                        loDialog.dismiss();

                        Toast.makeText(mActivity, lsResult, Toast.LENGTH_SHORT).show();
                        return true;
                    } else if (url.startsWith(BACK_URL_TOKEN)) {
                        loDialog.dismiss();

                        Toast.makeText(mActivity, R.string.connect_account_found, Toast.LENGTH_SHORT).show();
                        Log.i(LOG_TAG, "token received");
                        try {
                            // The whole remainder after the prefix is decoded, then cut at the
                            // first '&'; for example "abc&x=1" becomes "abc".
                            String lsToken = URLDecoder.decode(url.substring(BACK_URL_TOKEN.length()), "UTF-8");
                            // Remove other information present after the token
                            int liPosition = lsToken.indexOf("&");
                            if(liPosition != -1)
                                lsToken = lsToken.substring(0,liPosition);

                            // Goes through the three-argument overload, so the token is saved as
                            // not premium.
                            saveToken(mActivity, lsToken, pProvider);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                    return false;
                }
            });

            Bundle loBundle = new Bundle();
            loBundle.putString("url", buff.toString());
            loDialog.setArguments(loBundle);
            // Same rule as for the information dialog: a true status from the web dialog closes
            // this one with true.
            loDialog.setCloseListener(new OnCloseDialogClickListener() {

                @Override
                public void onDialogEditClosed(boolean statut) {
                    if(statut)
                        close(true);
                }
            });
            // Requires mActivity; showDialog skips showing while that activity is finishing.
            loDialog.showDialog(mActivity.getSupportFragmentManager(), "DialogWeb");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

}
