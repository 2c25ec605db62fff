/*
 * Splash screen that prepares shared startup state, then hands over to the home screen. onCreate
 * refreshes a stored login token, records first-launch defaults and starts the consent manager.
 * Once consent is settled, getDatas runs a one-time cache migration and then a strictly sequential
 * request chain: server version, config, ad config, most-read articles and promos. Each step calls
 * the next on both success and error. The last step sets mDataLoaded and calls startApp, which
 * onStart also calls but which does nothing until that flag is set; results live in static fields
 * of the home activity classes.
 */
package com.lorvoro.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.lorvoro.lib.dialogs.BaseDialogConnect;
import com.lorvoro.lib.fragments.CustomDialogFragment;
import com.lorvoro.lib.managers.NotificationsManager;
import com.lorvoro.lib.managers.RequestHelper;
import com.lorvoro.lib.managers.RequestManager;
import com.lorvoro.lib.managers.didomi.DidomiManager;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.AutoPromo;
import com.lorvoro.lib.objects.ListIdsArticles;
import com.lorvoro.lib.tools.AccengageUtils;
import com.lorvoro.lib.tools.Cache;
import com.lorvoro.lib.tools.Connectivity;
import com.lorvoro.lib.tools.MyLog;
import com.lorvoro.lib.tools.Stats;
import com.lorvoro.lib.tools.Utils;
import com.lorvoro.libs.ConstantSpecific;
import com.pixplicity.easyprefs.library.Prefs;
import com.lorlerex.tracking.LorlerexTrackingPlugin;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends AppCompatActivity {

    /**
     * Extras of the launching intent; passed to the home activity and then nulled so they are
     * forwarded only once.
     */
    private Bundle mPushBundle;
    /**
     * Visitor type reported through AccengageUtils: starts as the anonymous string and becomes the
     * subscriber or registered string after a successful token refresh.
     */
    private String mTypeUser;
    /**
     * Gate for startApp: false until the last request of the chain has finished, so the call from
     * onStart does nothing on a first launch.
     */
    private Boolean mDataLoaded = false;
    /**
     * Set by getDatas so the request chain starts only once, even if the consent listener calls it
     * again.
     */
    private boolean mDatasRequested = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.lockScreen(this);

        mTypeUser = getResources().getString(R.string.accengage_type_user_anonyme);

        setContentView(R.layout.splash);
        overridePendingTransition(R.anim.activity_open_scale, R.anim.not_move);
        mPushBundle = getIntent().getExtras();

        //remise à zero info auto abonne/infirscrit...
        final String tokenLogin = Prefs.getString("connect_token", null);
        // A non-empty stored token means a signed-in user, whose visitor type is sent only after
        // refreshToken answers, so the anonymous type is sent only when no token exists. Without a
        // connection the token is left untouched and no type is sent at all.
        if (!TextUtils.isEmpty(tokenLogin)) {
            if(Connectivity.isConnected(LauncherActivity.this)) {
                refreshToken(LauncherActivity.this ,ConstantSpecific.PREMIUM_REFRESH_TOKEN, tokenLogin);
            } else {
                MyLog.d("refreshToken - no connection");
            }
        } else {
            AccengageUtils.sendUpdateDeviceInfo(this, "type_visiteur", mTypeUser);
        }

        //verifier que c'est la premier lancement de l'appli
        if (Prefs.getBoolean("first_launch", true)) {
            AccengageUtils.sendUpdateDeviceInfo(this, "optin", "Y");
            // Written with commit, synchronously, so the flag is stored before the thematics are
            // enabled; later launches skip this block.
            SharedPreferences.Editor editor = Prefs.edit();
            editor.putBoolean("first_launch", false);
            editor.commit();
            NotificationsManager.enableAllThematics(this);
        }

        if (Connectivity.isConnected(getApplicationContext())) {
            Stats.launchMediametrie();
        }

        DidomiManager.getInstance().initDidomi(NobsApp.getInstance(), new DidomiManager.InitDidomiListener() {
            @Override
            public void onInit() {
                // On the very first run the consent notice is shown and loading waits for the
                // listener's getDatas call; on later runs loading starts right away.
                if (Prefs.getBoolean("PREF_FIRST_CALL_DIDOMI", true)) {
                    DidomiManager.getInstance().showNotice(LauncherActivity.this);
                } else {
                    getDatas();
                }
            }

            @Override
            public synchronized void getDatas() {
                if (mDatasRequested) {
                    return;
                }
                mDatasRequested = true;
                DidomiManager.getInstance().loadVendor();
                Prefs.putBoolean("PREF_FIRST_CALL_DIDOMI", false);
                checkFolders(LauncherActivity.this);
                checkServerVersion();
                sendLorlerexStats();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        startApp();
    }

    @Override
    public void onResume() {
        super.onResume();

        MyLog.i("LauncherActivity onResume**************");
        NobsApp.getInstance().setCurrentActivity(this);

        // The splash page view is reported only when the launching intent carried no extras.
        if (mPushBundle == null) {
            Stats.sendXitiPageNotEditorial(this, "Splash_Screen::Splash_Screen");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Validates a stored login token against url and updates the premium flag, stored token and
     * visitor type. An empty token clears the stored credentials at once. Redirects are followed
     * with the same listener; any other error clears the token, while an unparsable success body
     * leaves it as it is.
     */
    public void refreshToken(final Activity mActivity, String url, final String tokenLogin) {

        if (tokenLogin.equalsIgnoreCase("")) {
            BaseDialogConnect.clearToken(mActivity);
            MyLog.d("refreshToken - no Token");
            return;
        }

        RequestManager.refreshToken(url, tokenLogin, new RequestHelper.StringListener() {
            @Override
            public void onSuccess(String response) {
                MyLog.d("refreshToken - onResponse");

                try {
                    JSONObject objectResponse = new JSONObject(response);
                    // The token is saved twice: first without the premium flag, then with the
                    // value read from webAccess, which optBoolean turns into false when the key is
                    // missing.
                    BaseDialogConnect.saveToken(mActivity, tokenLogin,"leplus");
                    boolean isPremium = objectResponse.optBoolean("webAccess");
                    Prefs.edit().putBoolean("connect_premium", isPremium).apply();
                    MyLog.d("isPremium : " + isPremium);
                    BaseDialogConnect.saveToken(mActivity, tokenLogin,"leplus", isPremium);
                    mTypeUser = (isPremium) ? getResources().getString(R.string.accengage_type_user_abonne) : getResources().getString(R.string.accengage_type_user_inscrit);
                    AccengageUtils.sendUpdateDeviceInfo(LauncherActivity.this, "type_visiteur", mTypeUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {


                MyLog.d("refreshToken - onErrorResponse");
                RequestHelper.displayError(error);

                // -1 stands for no HTTP response, such as a timeout; it matches none of the
                // redirect codes, so the token ends up cleared.
                int statusCode = -1;
                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }
                String redirectUrl = null;
                if ((HttpURLConnection.HTTP_MOVED_PERM == statusCode)
                        || (HttpURLConnection.HTTP_MOVED_TEMP == statusCode)
                        || (HttpURLConnection.HTTP_SEE_OTHER == statusCode)) {

                    String location = error.networkResponse.headers != null
                            ? error.networkResponse.headers.get("Location") : null;
                    MyLog.d("Location: " + location);
                    // The Location, relative or absolute, is always resolved against the url first
                    // passed to refreshToken, even on later hops, because the listener captures
                    // that parameter.
                    redirectUrl = resolveTokenRedirect(url, location);
                }
                if (redirectUrl != null) {

                    // Passing this reuses the listener, so every further redirect is checked by
                    // resolveTokenRedirect again until a non-redirect answer arrives.
                    RequestManager.refreshToken(redirectUrl, tokenLogin, this);

                } else {
                    NetworkResponse networkResponse = error.networkResponse;
                    String errorMessage = null;

                    if (networkResponse != null && networkResponse.data != null) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(new String(networkResponse.data));
                            // optString gives an empty string, not null, when detail is missing;
                            // errorMessage stays null only without a body or when the body is not
                            // JSON, and then the timeout text is logged instead.
                            errorMessage = jsonObject.optString("detail");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (errorMessage == null) {
                        MyLog.d("error : " + getString(R.string.error_network_timeout));
                    } else {
                        MyLog.d("error : " + errorMessage);
                    }

                    // Any final failure, a timeout included, signs the user out by clearing the
                    // stored token.
                    BaseDialogConnect.clearToken(mActivity);

                }
            }
        });
    }

    /**
     * Returns the redirect target only when it resolves to an https URI on the same host as
     * baseUrl, otherwise null, which makes the caller clear the token. For example, a Location of
     * /renew on an https base keeps its scheme and host and is accepted, while one naming another
     * host or using plain http is rejected. Malformed URIs are logged and rejected.
     */
    private static String resolveTokenRedirect(String baseUrl, String location) {
        if (baseUrl == null || location == null || location.trim().isEmpty()) {
            return null;
        }
        try {
            URI base = new URI(baseUrl);
            URI target = base.resolve(location.trim());
            if ("https".equalsIgnoreCase(target.getScheme())
                    && target.getHost() != null
                    && target.getHost().equalsIgnoreCase(base.getHost())) {
                return target.toString();
            }
        } catch (URISyntaxException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends one tracking ping; any exception is logged and swallowed so the startup flow goes on.
     */
    private void sendLorlerexStats() {
        try {
            LorlerexTrackingPlugin tracker = new LorlerexTrackingPlugin(this, 1082, 22, "www.study-site.example");
            tracker.customPath = "/proxy/track.php";
            tracker.trackerPing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkServerVersion() {
        // On failure the cached version is passed instead, so getConfig sees no version change and
        // keeps the cached config unless it is missing or empty.
        RequestManager.getString("https://www.news-app.example/appli/version", false, new RequestHelper.StringListener() {
            @Override
            public void onSuccess(String serverVersion) {
                getConfig(serverVersion);
            }

            @Override
            public void onError(VolleyError error) {
                String localVersion = Cache.getTimeConfig();
                getConfig(localVersion);
            }
        });
    }

    /**
     * Loads the cached config into HomeActivity.mConfig, then downloads a new one only when the
     * server version differs from the cached one or the config is missing or has no home entries.
     * The cached version is updated only after a successful download, so a failed download is
     * retried on the next launch. Each branch ends in getAllDatas once its answer arrives.
     */
    private void getConfig(String response) {

        final String serverVersion = response.trim();
        String localVersion = Cache.getTimeConfig();
        Cache.loadConfig(getApplicationContext(), HomeActivity.mConfig);

        if (!serverVersion.equals(localVersion) || HomeActivity.mConfig == null || HomeActivity.mConfig.mListHome.isEmpty()) {
            RequestManager.getJsonObject("https://www.news-app.example/appli/config.json.php?v=3.3", true, new RequestHelper.JsonObjectListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    HomeActivity.mConfig.readFromJson(response);
                    Cache.saveTimeConfig(serverVersion);
                    Cache.saveConfig(getApplicationContext(), HomeActivity.mConfig);
                    getAllDatas();
                }

                @Override
                public void onError(VolleyError error) {
                    if (error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;

                        switch (statusCode) {
                            case HttpURLConnection.HTTP_MOVED_PERM:
                            case HttpURLConnection.HTTP_MOVED_TEMP:
                                // Only 301 and 302 are followed here, and the Location is
                                // requested exactly as given; passing this means further redirects
                                // are followed the same way.
                                String location = error.networkResponse.headers.get("Location");
                                if (!location.equalsIgnoreCase("")) {
                                    RequestManager.getJsonObject(location, true, this);
                                } else {
                                    getAllDatas();
                                }
                                break;
                            default:
                                getAllDatas();
                                break;
                        }
                    } else {
                        getAllDatas();
                    }
                }
            });
        } else {
            getAllDatas();
        }
    }

    /**
     * Without a config the app cannot start, so a non-cancelable dialog is shown whose only button
     * finishes the activity; otherwise the rest of the request chain starts.
     */
    private void getAllDatas() {

        if (HomeActivity.mConfig == null) {

            CustomDialogFragment.OnActionClickListener listener = new CustomDialogFragment.OnActionClickListener() {
                @Override
                public void onLeftButtonClick() {}

                @Override
                public void onCentralButtonClick() {
                    finish();
                }

                @Override
                public void onRightButtonClick() {}
            };

            final CustomDialogFragment customDialogFragment = new CustomDialogFragment();
            customDialogFragment.setIcon(R.mipmap.ic_launcher);
            customDialogFragment.setCancelable(false);
            customDialogFragment.setMessage(getString(R.string.error_config_not_loaded));
            customDialogFragment.setButtons(null, "Ok", null);
            customDialogFragment.setClickListener(listener);
            customDialogFragment.show(getSupportFragmentManager(), "Exit");

        } else {

            // Reset so that startApp, when called from onStart meanwhile, stays idle until
            // getAutoPromoList finishes.
            mDataLoaded = false;
            // SMART
            getConfigAdFromServer();
        }

    }

    /**
     * A failed ad config is only logged; the chain moves on to getArticleList either way.
     */
    private void getConfigAdFromServer() {

        RequestManager.getJsonObject("https://www.news-app.example/appli/smart.json", true, new RequestHelper.JsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                MyLog.d("getConfigAdFromServer onSuccess");
                HomeActivity.mConfigAd.readFromJson(response);
                getArticleList();
            }

            @Override
            public void onError(VolleyError error) {
                MyLog.d("getConfigAdFromServer errorCode: " + error.getLocalizedMessage());
                getArticleList();
            }
        });
    }

    /**
     * Rebuilds the most-read list from the items array, mapping each entry to Article with Gson.
     * If parsing fails midway, the articles parsed so far still replace the old list; on a request
     * error the previous list is kept.
     */
    private void getArticleList() {
        RequestManager.getJsonObject("http://www.news-app.example/les-plus-lus/feed.json", true, new RequestHelper.JsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                MyLog.d("getArticleList onSuccess");
                ListIdsArticles listRead = new ListIdsArticles();
                try {
                    JSONArray jArray = response.getJSONArray("items");
                    for (int i = 0; i < jArray.length(); i++) {
                        Article item = RequestManager.mGson.fromJson(jArray.getString(i), Article.class);
                        listRead.mItemsList.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HomeActivity.mMostReadList.clear();
                HomeActivity.mMostReadList.addAll(listRead.mItemsList);

                MyLog.i("MostRead load finished: " + HomeActivity.mMostReadList.size());
                getAutoPromoList();
            }
            @Override
            public void onError(VolleyError error) {
                MyLog.d("getArticleList errorCode: " + error.getLocalizedMessage());
                getAutoPromoList();
            }
        });
    }

    /**
     * Last step of the chain: fills the promo list, then sets mDataLoaded and calls startApp on
     * success and error alike, so the splash screen is left even without promos. The list is
     * cleared before parsing, so a parse error leaves it partly filled.
     */
    private void getAutoPromoList() {
        RequestManager.getJsonArray("http://www.news-app.example/appli/autopromo.json", true, new RequestHelper.JsonArrayListener() {
            @Override
            public void onSuccess(JSONArray response) {
                MyLog.d("getAutoPromoList onSuccess");

                BaseHomeActivity.mAutoPromoList.clear();

                try {
                    for (int i = 0; i < response.length(); i++) {
                        AutoPromo item = RequestManager.mGson.fromJson(response.getString(i), AutoPromo.class);
                        BaseHomeActivity.mAutoPromoList.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mDataLoaded = true;
                startApp();
            }

            @Override
            public void onError(VolleyError error) {
                MyLog.d("getAutoPromoList onError");
                mDataLoaded = true;
                startApp();
            }
        });
    }

    /**
     * One-time migration guarded by a preference: moves bookmarks.json and config.json from the
     * cache directory to the files directory when present. The flag is set whatever renameTo
     * returns, so a failed move is not retried.
     */
    private void checkFolders(Context context) {
        if (Prefs.getBoolean("check_folder_cache", false)) {
            return;
        }

        MyLog.i("************ checkFolders **************");

        File fileCache = context.getCacheDir();
        File fileDir = context.getFilesDir();

        //bookmarks...
        final File fileBookmarksOld = new File(fileCache, "bookmarks.json");
        final File fileBookmarksNew = new File(fileDir, "bookmarks.json");
        if (fileBookmarksOld.exists())
            fileBookmarksOld.renameTo(fileBookmarksNew);

        //config...
        final File fileConfigOld = new File(fileCache, "config.json");
        final File fileConfigNew = new File(fileDir, "config.json");
        if (fileConfigOld.exists())
            fileConfigOld.renameTo(fileConfigNew);

        Prefs.edit().putBoolean("check_folder_cache", true).apply();

        MyLog.i("************ checkFolders done **************");
    }

    /**
     * Synchronized because it is reached both from onStart and from the last request callback. The
     * home screen needs both categories and home entries in the config; otherwise the same exit
     * dialog as in getAllDatas is shown.
     */
    private synchronized void startApp() {
        MyLog.d("startApp mDataLoaded: " + mDataLoaded);

        if (!mDataLoaded) {
            return;
        }

        MyLog.i("mMostReadList: " + BaseHomeActivity.mMostReadList.size());
        MyLog.i("mAutoPromoList: " + BaseHomeActivity.mAutoPromoList.size());

        if (!HomeActivity.mConfig.mListCategories.isEmpty() && !HomeActivity.mConfig.mListHome.isEmpty()) {

            // The splash activity finishes so that back navigation from the home screen does not
            // return to it.
            finish();
            // The tablet choice comes from Constant.IS_TABLET, set in NobsApp.initScreen at
            // process start.
            Class<?> classDestination = (!Constant.IS_TABLET) ? HomeActivity.class : TabletHomeActivity.class;
            Intent activityIntent = new Intent(this, classDestination);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The extras, the data URI and the deeplink extra of the launching intent are all
            // passed on so the home screen can open the requested content.
            if (mPushBundle != null) {
                activityIntent.putExtras(mPushBundle);
                mPushBundle = null;
            }

            if (getIntent().getData() != null)
                activityIntent.setData(getIntent().getData());

            String url = getIntent().getStringExtra("deeplink");
            if (url != null)
                activityIntent.putExtra("deeplink", url);

            startActivity(activityIntent);

        } else {

            CustomDialogFragment.OnActionClickListener listener = new CustomDialogFragment.OnActionClickListener() {
                @Override
                public void onLeftButtonClick() {}

                @Override
                public void onCentralButtonClick() {
                    finish();
                }

                @Override
                public void onRightButtonClick() {}
            };

            CustomDialogFragment customDialogFragment = new CustomDialogFragment();
            customDialogFragment.setIcon(R.mipmap.ic_launcher);
            customDialogFragment.setCancelable(false);
            customDialogFragment.setMessage(getString(R.string.error_config_not_loaded));
            customDialogFragment.setButtons(null, "Ok", null);
            customDialogFragment.setClickListener(listener);
            customDialogFragment.show(getSupportFragmentManager(), "Exit");
        }
    }

}
