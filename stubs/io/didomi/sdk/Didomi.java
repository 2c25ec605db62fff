// Stand-in for the Didomi consent SDK. initialize makes it ready (on the main looper) and runs the
// onReady callbacks. Where the real SDK shows its consent notice (setupUI, when no consent is
// recorded yet) or its preferences (showPreferences), the stand-in takes it that the user agreed
// to every vendor: the agreement is kept in the Application's SharedPreferences
// (PREFS_NAME / PREF_ALL_VENDORS_AGREED) and consentChanged is sent to the event listeners.
package io.didomi.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

import java.util.ArrayList;
import java.util.List;

public class Didomi {

    public static final String PREFS_NAME = "didomi_consent";
    public static final String PREF_ALL_VENDORS_AGREED = "all_vendors_agreed";

    private static Didomi mInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mReadyCallbacks = new ArrayList<>();
    private final List<EventListener> mEventListeners = new ArrayList<>();
    private Application mApplication;
    private SharedPreferences mPrefs;
    private volatile boolean mReady = false;

    private Didomi() {
    }

    public static synchronized Didomi getInstance() {
        if (mInstance == null) {
            mInstance = new Didomi();
        }
        return mInstance;
    }

    /**
     * Reads the recorded consent of this application, then becomes ready on the main looper.
     * Initializing again for the same application does nothing; a new application (a new process,
     * or a new test) starts afresh, without the listeners of the previous one.
     */
    public void initialize(Application application, String apiKey, String localConfigurationPath,
                           String remoteConfigurationUrl, String providerId,
                           boolean disableDidomiRemoteConfig, String languageCode, String noticeId) {
        if (application == mApplication) {
            return;
        }
        mApplication = application;
        mPrefs = application.getSharedPreferences(PREFS_NAME, Application.MODE_PRIVATE);
        mReady = false;
        mReadyCallbacks.clear();
        mEventListeners.clear();
        mMainHandler.post(() -> {
            mReady = true;
            List<Runnable> callbacks = new ArrayList<>(mReadyCallbacks);
            mReadyCallbacks.clear();
            for (Runnable callback : callbacks) {
                callback.run();
            }
        });
    }

    /**
     * Runs the callback once ready (posted on the main looper if already ready).
     */
    public void onReady(Runnable callback) {
        if (mReady) {
            mMainHandler.post(callback);
        } else {
            mReadyCallbacks.add(callback);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public void addEventListener(EventListener listener) {
        mEventListeners.add(listener);
    }

    /**
     * The consent notice shows when no consent is recorded yet; here it stands for the user
     * agreeing.
     */
    public void setupUI(FragmentActivity activity) {
        if (mReady && !mPrefs.contains(PREF_ALL_VENDORS_AGREED)) {
            agreeToAll();
        }
    }

    /**
     * The preferences screen; here it stands for the user agreeing.
     */
    public void showPreferences(Activity activity) throws DidomiNotReadyException {
        checkReady();
        agreeToAll();
    }

    /**
     * TRUE when the user agreed, null while the user has not been asked.
     */
    public Boolean getUserConsentStatusForVendor(String vendorId) throws DidomiNotReadyException {
        checkReady();
        if (!mPrefs.contains(PREF_ALL_VENDORS_AGREED)) {
            return null;
        }
        return mPrefs.getBoolean(PREF_ALL_VENDORS_AGREED, false);
    }

    private void checkReady() throws DidomiNotReadyException {
        if (!mReady) {
            throw new DidomiNotReadyException();
        }
    }

    private void agreeToAll() {
        mPrefs.edit().putBoolean(PREF_ALL_VENDORS_AGREED, true).apply();
        final ConsentChangedEvent event = new ConsentChangedEvent();
        mMainHandler.post(() -> {
            for (EventListener listener : new ArrayList<>(mEventListeners)) {
                listener.consentChanged(event);
            }
        });
    }
}
