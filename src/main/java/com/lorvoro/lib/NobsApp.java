/*
 * Application class that sets up process-wide state before any activity runs and serves as a
 * singleton reached through getInstance. onCreate computes screen constants, starts activity
 * tracking, configures Prefs and fonts, creates the shared Volley request queue and initializes
 * the bookmark, ad and analytics libraries. Order matters: Prefs must be configured and mInstance
 * assigned before resetAccengage, which reads a preference and deletes through mInstance.
 * Activities report themselves via setCurrentActivity, and requests go through addToRequestQueue
 * so they carry a tag that cancelPendingRequests can target.
 */
package com.lorvoro.lib;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lorvoro.lib.objects.Bookmarks;
import com.lorvoro.lib.tools.Utils;
import com.lorvoro.lib.tools.Xiti;
import com.outbrain.OBSDK.Outbrain;
import com.pixplicity.easyprefs.library.Prefs;
import com.taboola.android.js.TaboolaJs;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class NobsApp extends MultiDexApplication {

    private static final String LOG_TAG = "NobsApp";

    /**
     * Last activity that called setCurrentActivity, as LauncherActivity does in onResume; it is a
     * strong reference that nothing here clears.
     */
    private AppCompatActivity mCurrentActivity;

    /**
     * Null until onCreate assigns it, so getInstance returns null before then.
     */
    private static NobsApp mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();

        initScreen(getApplicationContext());

        ActivityLifecycle.init(this);

        configurePrefs();

        initFont();

        // Must be assigned before resetAccengage, which calls deleteFile on mInstance.
        mInstance = this;

        mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        Constant.IS_CHALLENGES = getString(R.string.app_name).equalsIgnoreCase("Challenges");

        resetAccengage();

        //global config Outbrain SDK
        try {
            Outbrain.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bookmarks.getInstance().initList(getApplicationContext());

        // Xiti
        Xiti.init(getApplicationContext(), "YOUR_XITI_LOG", "YOUR_XITI_SITE_ID");

        // taboola
        TaboolaJs.getInstance().init(getApplicationContext());
    }


    // DEFINITION CONSTANTES ECRAN
    public void initScreen(Context context) {
        Constant.SCREEN_WIDTH = Utils.getScreenWidth(context);
        Constant.SCREEN_HEIGHT = Utils.getScreenHeight(context);
        Constant.IS_TABLET = Utils.isTablet(context);
        // True only for tablets for which Utils.isLarge returns false.
        Constant.IS_TABLET_XLARGE = (Constant.IS_TABLET && !Utils.isLarge(context));
        Constant.SCREEN_DENSITY = Utils.getScreenDensity(context);
        Constant.SMALL_DIMENSION = Utils.getMinScreenDim(context);

        Resources resources = context.getResources();

            // In landscape the platform's landscape navigation bar height is added to
            // SMALL_DIMENSION; getIdentifier returns 0 when that dimen does not exist, and then
            // nothing is added.
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int id = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");

                if (id > 0) {
                    Constant.SMALL_DIMENSION += resources.getDimensionPixelSize(id);
                }
            }
    }

    /**
     * Every Prefs call in the app reads this private preferences file, so this must run before any
     * of them.
     */
    private void configurePrefs() {
        // initialisation des prefs.
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName("sciencesetavenir_prefs")
                .build();
    }

    /**
     * CLEAR_TASK with NEW_TASK wipes the current task and reruns LauncherActivity's full startup,
     * reloading config and data; NEW_TASK is also required because the start comes from the
     * application context.
     */
    public void restartApp() {
        Intent restartApp = new Intent(this, LauncherActivity.class);
        restartApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(restartApp);
    }

    /**
     * False while no lifecycle tracker exists or no config has been loaded; only then is the
     * tracker asked.
     */
    public boolean isAppExist() {
        if (ActivityLifecycle.get() == null) {
            return false;
        } else if (BaseHomeActivity.mConfig == null) {
            return false;
        } else {
            return ActivityLifecycle.get().isAppExist();
        }
    }


    // RETOURNE L'INSTANCE
    public static synchronized NobsApp getInstance() {
        return mInstance;
    }

    // CHARGEMENT BIBLIOTHEQUE POLICE
    public void initFont() {
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Proximanova-regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
    }

    public void resetAccengage() {
        // Runs once per install: the preference defaults to true and is set to false after the
        // file in the app's private storage is deleted.
        if (Prefs.getBoolean("reset_accengage", true)) {
            mInstance.deleteFile("com.ad4screen.sdk.common.Environment");
            Prefs.edit().putBoolean("reset_accengage", false).apply();
        }
    }


    public AppCompatActivity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(AppCompatActivity currentActivity) {
        this.mCurrentActivity = currentActivity;
    }

    /**
     * Recreated lazily if it is ever null.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // Empty or null tags fall back to LOG_TAG, the tag the other overload always uses, so
        // cancelPendingRequests(LOG_TAG) cancels requests from both.
        req.setTag(TextUtils.isEmpty(tag) ? LOG_TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(LOG_TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Nothing is cancelled when no queue has been created yet.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

}
