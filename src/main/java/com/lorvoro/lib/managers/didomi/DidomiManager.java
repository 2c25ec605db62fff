/*
 * Wraps the Didomi consent SDK behind a lazily created singleton and reports back through
 * InitDidomiListener. initDidomi starts the SDK, registers callbacks and arms a four-second timer.
 * onInit fires once Didomi is ready, while getDatas fires on a consent change, an SDK error, a
 * failed start, or when the timer finds Didomi not ready. loadVendor then walks the registered
 * BaseCustomSDK wrappers so each one enables or disables its SDK from stored consent, and
 * showNotice and showPreferences attach Didomi's UI to an activity.
 */
package com.lorvoro.lib.managers.didomi;

import android.app.Application;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvoro.lib.managers.didomi.custom.AddApptrCustom;
import com.lorvoro.lib.managers.didomi.custom.BaseCustomSDK;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.ErrorEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DidomiManager {

    private static final String LOG_TAG = DidomiManager.class.getSimpleName();
    private static DidomiManager mInstance = null;
    public  static final String PREF_FIRST_CALL_DIDOMI = "PREF_FIRST_CALL_DIDOMI";

    private List<BaseCustomSDK> mCustomSDKList = new ArrayList<>();


    private DidomiManager() { }

    /**
     * Creates the shared instance on the first call; later calls return the same object, so
     * mCustomSDKList persists across calls.
     */
    public static DidomiManager getInstance() {
        if (mInstance == null) {
            mInstance = new DidomiManager();
        }
        return mInstance;
    }


    /**
     * Didomi initialise
     */
    public void initDidomi(Application application, final InitDidomiListener listener) {
        // Fills mCustomSDKList before the SDK starts, so the wrappers are registered by the time a
        // caller runs loadVendor after onInit.
        initCustomSDKList();
        try {
            final Didomi instance = getDidomiInstance();
            instance.initialize(application, "YOUR_DIDOMI_API_KEY", null, null, null,
                    false, null, "YOUR_DIDOMI_NOTICE_ID");
            // onInit is delivered through Didomi's ready callback rather than returned from this
            // method.
            instance.onReady(() -> {
                Log.d(LOG_TAG, "initDidomi - onReady");
                listener.onInit();
            });

            // A consent change and an SDK error both route to getDatas, so the caller reloads data
            // in either case.
            instance.addEventListener(new EventListener() {
                @Override
                public void consentChanged(ConsentChangedEvent event) {
                    listener.getDatas();
                }

                @Override
                public void error(ErrorEvent event) {
                    listener.getDatas();
                }
            });
        } catch (Exception e) {
            Log.d(LOG_TAG, "initDidomi - Exception : " + e.getMessage());
            e.printStackTrace();
            // If initialize or listener registration throws, the caller still receives getDatas
            // instead of waiting for a ready signal.
            listener.getDatas();
        }

        // Fall back to the data callback if Didomi is still not ready after 4 seconds
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        // Runs once on a single-thread executor; if Didomi is ready by then nothing happens,
        // otherwise getDatas is called, which can follow an earlier getDatas from the error path.
        scheduler.schedule(() -> {
            if (!getDidomiInstance().isReady()) {
                listener.getDatas();
            }
        }, 4, TimeUnit.SECONDS);
        // shutdown refuses new tasks, but the already scheduled delayed task still runs before the
        // thread is released.
        scheduler.shutdown();
    }

    private void initCustomSDKList() {
        // Initialize custom
        mCustomSDKList.add(new AddApptrCustom());
    }

    /**
     * Asks each registered wrapper to check its vendor's consent; a DidomiNotReadyException from
     * one wrapper is printed and the loop continues with the next.
     */
    public void loadVendor() {
        for (BaseCustomSDK sdk : mCustomSDKList) {
            if (sdk != null) {
                try {
                    sdk.checkPurpose(getDidomiInstance());
                } catch (DidomiNotReadyException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Didomi getDidomiInstance() {
        return Didomi.getInstance();
    }

    public void showNotice(AppCompatActivity activity) {
        getDidomiInstance().setupUI(activity);
    }

    /**
     * setupUI attaches the activity before showPreferences; if Didomi is not ready, the exception
     * is only printed.
     */
    public void showPreferences(AppCompatActivity activity) {
        getDidomiInstance().setupUI(activity);
        try {
            getDidomiInstance().showPreferences(activity);
        } catch (DidomiNotReadyException e) {
            e.printStackTrace();
        }
    }

    /**
     * onInit signals readiness, while getDatas is the path taken on consent change, error, failed
     * start or timeout.
     */
    public interface InitDidomiListener {
        void onInit();
        void getDatas();
    }
}
