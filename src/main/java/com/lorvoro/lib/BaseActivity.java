/*
 * Builds the common startup for the app's activities. When restored from a saved state whose
 * timestamp is more than two seconds old, onCreate closes the activity and restarts the app
 * instead of building the screen. Otherwise it sets the status bar color, then calls preInit,
 * inflates getLayoutId's layout, sets the transition and calls init, so subclasses hook into that
 * fixed order. It also wraps the base context for ViewPump, re-initialises screen data on
 * configuration changes and registers itself with the application object on resume.
 */
package com.lorvoro.lib;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorvoro.lib.tools.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Classe de base des activités de l'application
 */
public abstract class BaseActivity extends AppCompatActivity
{
    private static final String LOG_TAG = "BaseActivity";
    public static final String ON_SAVE_TIME = "on_save_time";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        boolean shouldRestart = false;

        if(savedInstanceState != null)
        {
            // Only a restored activity carries a bundle, so a fresh launch never triggers the
            // restart path.
            shouldRestart = shouldRestart(savedInstanceState);
        }

        if(shouldRestart)
        {
            // On this path none of the setup below runs, so subclass init never executes and its
            // fields stay unset.
            finish();
            NobsApp.getInstance().restartApp();
        }
        else
        {

            Utils.changeStatusBarColor(BaseActivity.this, ContextCompat.getColor(this, R.color.color_light));

            // preInit runs after the default status bar color is applied but before the layout is
            // inflated, so a subclass can override window state first.
            preInit();

            setContentView(getLayoutId());

            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_scale);

            init(savedInstanceState);
        }
    }

    protected void preInit()
    {
    }

    protected abstract int getLayoutId();

    protected void init(Bundle savedInstanceState)
    {
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        // Wrapping the context here is what lets ViewPump interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        NobsApp.getInstance().initScreen(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // save a timestamp used on recreation to decide whether the app
        // must be restarted
        outState.putLong(ON_SAVE_TIME, System.currentTimeMillis());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // private methods
    private boolean shouldRestart(Bundle savedInstanceState)
    {
        long now = System.currentTimeMillis();
        // A missing key yields 0, which makes the age huge and forces a restart. Example: saved at
        // 10000 ms and restored at 13000 gives 3000 > 2000, so restart; restored at 11500 gives
        // 1500, so normal setup.
        long lastCreate = savedInstanceState.getLong(ON_SAVE_TIME, 0);
        return (now - lastCreate) > 2000;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        NobsApp.getInstance().setCurrentActivity(this);
    }
}
