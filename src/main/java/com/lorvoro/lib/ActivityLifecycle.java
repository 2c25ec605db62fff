/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks, and reacts to
 * each return from the background. A single instance is registered with the Application by init or
 * by a parameterised get. A resume cancels any pending background check. If the app was in the
 * background, the resume also shows a fullscreen ad placement, refreshes the stored login token
 * and notifies listeners. A pause posts a check that runs CHECK_DELAY ms later and declares the
 * app backgrounded only if no activity resumed in between.
 */
package com.lorvoro.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.intentsoftware.addapptr.AATKit;
import com.lorvoro.lib.dialogs.BaseDialogConnect;
import com.lorvoro.lib.managers.RequestHelper;
import com.lorvoro.lib.managers.RequestManager;
import com.lorvoro.lib.managers.aatkit.AddApptrManager;
import com.lorvoro.lib.tools.Connectivity;
import com.lorvoro.lib.tools.Utils;
import com.lorvoro.libs.ConstantSpecific;
import com.pixplicity.easyprefs.library.Prefs;
import com.urbanairship.UAirship;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = ActivityLifecycle.class.getName();
    /** Listener interface (optional) to monitor the app lifecycle */
    public interface Listener {
        public void onBecameForeground();
        public void onBecameBackground();
    }
    /**
     * True from the creation until the destruction of a BaseHomeActivity, as set in
     * onActivityCreated and onActivityDestroyed.
     */
    public boolean isAppExist() {
        return mAppExist;
    }
    private static ActivityLifecycle instance;
    /**
     * Every pause sets paused and every resume clears it, while foreground only turns false inside
     * the delayed check, so both must hold when the check runs.
     */
    private boolean foreground = false, paused = true;
    private boolean mAppExist = false;
    /**
     * Built with the no-argument constructor, so the delayed check runs on the looper of the
     * thread that creates the instance.
     */
    private Handler handler = new Handler();
    /**
     * Copy-on-write so a listener may add or remove listeners while a notification loop iterates
     * over a snapshot.
     */
    private List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    /**
     * The last posted background check, kept so a later pause or resume can cancel it before it
     * runs.
     */
    private Runnable check;

    /**
     * Its not strictly necessary to use this method - _usually_ invoking
     * get with a Context gives us a path to retrieve the Application and
     * initialise, but sometimes (e.g. in test harness) the ApplicationContext
     * is != the Application, and the docs make no guarantees.
     *
     * @param application
     * @return an initialised Foreground instance
     */
    public static ActivityLifecycle init(Application application){
        // Registers the callbacks only once; later calls return the existing instance and ignore
        // the argument.
        if (instance == null) {
            instance = new ActivityLifecycle();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ActivityLifecycle get(Application application){
        if (instance == null) {
            init(application);
        }
        return instance;
    }

    /**
     * Initialises through the application context of ctx, and throws IllegalStateException when
     * that context is not an Application.
     */
    public static ActivityLifecycle get(Context ctx) {
        if (instance == null) {
            Context appContext = ctx.getApplicationContext();
            if (appContext instanceof Application) {
                init((Application)appContext);
            } else {
                throw new IllegalStateException("Foreground is not initialised and " +
                        "cannot obtain the Application object");
            }
        }
        return instance;
    }

    public static ActivityLifecycle get(){
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke " +
                    "at least once with parameterised init/get");
        }
        return instance;
    }

    public boolean isForeground(){
        return foreground;
    }

    public boolean isBackground(){
        return !foreground;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;
        if (AddApptrManager.isInit)
            AATKit.onActivityResume(activity);

        // Cancelling the pending check keeps a switch between activities from counting as
        // background: A pauses at 0 ms, B resumes at 150 ms, and the check due at 500 ms is
        // removed, so foreground stays true.
        if (check != null)
            handler.removeCallbacks(check);

        if (wasBackground){
            Log.i(TAG, "went foreground");

            // The fullscreen placement is shown only when the ad SDK is initialised and
            // Utils.disableSDKAd() returns false.
            if (!Utils.disableSDKAd()) {
                if (AddApptrManager.isInit)
                    AATKit.showPlacement(AddApptrManager.getFullscreenPlacementId());
            }

            // The token refresh is skipped for LauncherActivity and when there is no connection.
            if (!(activity instanceof LauncherActivity)) {
                if (Connectivity.isConnected(activity)) {
                    refreshToken(activity, ConstantSpecific.PREMIUM_REFRESH_TOKEN);
                } else
                    Log.d(TAG, "refreshToken - no connection");
            }

            // Each listener runs in its own try block, so one failing listener neither stops the
            // others nor breaks the callback.
            for (Listener l : listeners) {
                try {
                    l.onBecameForeground();
                } catch (Exception exc) {
                    Log.e(TAG, "Listener threw exception!", exc);
                }
            }
        }
        else
            Log.i(TAG, "still foreground");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (AddApptrManager.isInit)
            AATKit.onActivityPause(activity);

        if (check != null)
            handler.removeCallbacks(check);

        // Only the newest check can be cancelled, since check is replaced before posting. paused
        // is re-read when the check runs, so a resume within the delay makes it log "still
        // foreground".
        handler.postDelayed(check = new Runnable(){
            @Override
            public void run() {
                if (foreground && paused) {
                    foreground = false;
                    Log.i(TAG, "went background");
                    for (Listener l : listeners) {
                        try {
                            l.onBecameBackground();
                        } catch (Exception exc) {
                            Log.e(TAG, "Listener threw exception!", exc);
                        }
                    }
                }
                else
                    Log.i(TAG, "still foreground");
            }
        }, CHECK_DELAY);
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof BaseHomeActivity)
            mAppExist = true;
    }

    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof BaseHomeActivity)
            mAppExist = false;
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    /**
     * Reports each started activity to Urban Airship analytics as a screen named by its simple
     * class name.
     */
    public void onActivityStarted(Activity activity) {
        UAirship ua = UAirship.shared();
        ua.getAnalytics().trackScreen(activity.getClass().getSimpleName());
    }

    public void onActivityStopped(Activity activity) {}

    public static final long CHECK_DELAY = 500L;

    /**
     * Sends the stored "connect_token" to url and stores the premium state from the reply; without
     * a token the stored token is cleared and no request is made.
     */
    public void refreshToken(final Activity mActivity, String url) {
        // Read once, so every save and redirect retry in the listener uses the token that was
        // sent.
        final String lastToken = Prefs.getString("connect_token", null);
        RequestHelper.StringListener mTokenListener = new RequestHelper.StringListener() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "refreshToken - onResponse");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    BaseDialogConnect.saveToken(mActivity, lastToken, "leplus");
                    // optBoolean yields false when "webAccess" is missing, so such a reply stores
                    // a non-premium state.
                    boolean isPremium = jsonObject.optBoolean("webAccess");
                    Prefs.edit().putBoolean("connect_premium", isPremium).apply();
                    Log.d(TAG, "isPremium : " + isPremium);
                    BaseDialogConnect.saveToken(mActivity, lastToken, "leplus", isPremium);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Log.d(TAG, "refreshToken - onErrorResponse");
                RequestManager.displayError(volleyError);
                String message = null;
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null) {
                    // For 301, 302 or 303 the request is re-sent to the Location header with this
                    // same listener, so redirects chain until another reply arrives, and the token
                    // is not cleared.
                    if (networkResponse.statusCode == 301
                            || networkResponse.statusCode == 302
                            || networkResponse.statusCode == 303) {
                        //Need to follow
                        String url = networkResponse.headers.get("Location");
                        Log.d(TAG, "Location: " + url);
                        RequestManager.refreshToken(url, lastToken, this);
                        return;
                    }
                    // optString gives an empty string for a missing "detail", so message stays
                    // null only when there is no body or it is not JSON; only then is the generic
                    // error text logged.
                    if (networkResponse.data != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(networkResponse.data));
                            message = jsonObject.optString("detail");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if(message == null)
                    Log.d(TAG, "error : " + mActivity.getString(R.string.alert_connect_error));
                else
                    Log.d(TAG, "error : " + message);

                // Any other error, including one with no network response, clears the stored
                // token.
                BaseDialogConnect.clearToken(mActivity);
            }
        };

        if (TextUtils.isEmpty(lastToken)) {
            BaseDialogConnect.clearToken(mActivity);
            Log.d(TAG, "refreshToken - no Token");
            return;
        }
        RequestManager.refreshToken(url, lastToken, mTokenListener);
    }
}
