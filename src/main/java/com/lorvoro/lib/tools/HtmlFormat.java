/*
 * Holds two HTML templates read from the app assets behind a lazily created shared instance:
 * index.html with the app name inserted, and taboola_test.html. The constructor loads both, and
 * each load method skips its work once its field is set, so the assets are read once per instance.
 */
package com.lorvoro.lib.tools;

import android.content.Context;
import android.util.Log;

import com.lorvoro.lib.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Defini la forme du html de le template utiliser pour afficher les articles
 */
public class HtmlFormat {
    public static final String LOG_TAG = HtmlFormat.class.getSimpleName();
    private static HtmlFormat mInstance;
    /**
     * Not synchronized; the context passed by the first caller is the one used to read the assets.
     */
    public static HtmlFormat getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new HtmlFormat(c);
        }
        return mInstance;
    }
    public String mHtml;
    public String mHtmlTaboola;

    public HtmlFormat(Context c) {
        loadHtml(c);
        loadHtmlTaboola(c);
    }

    /**
     * Reads the asset line by line and joins the lines with a single newline and no trailing one,
     * so "a\nb\n" becomes "a\nb". Returns null if the asset cannot be opened or read.
     */
    public static String loadAssetTextAsString(Context context, String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is));

            String str;
            // Puts the separator before every line except the first, which avoids a trailing
            // newline.
            boolean isFirst = true;
            while ( (str = in.readLine()) != null ) {
                if (isFirst)
                    isFirst = false;
                else
                    buf.append('\n');
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error opening asset " + name);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Error closing asset " + name);
                }
            }
        }

        return null;
    }

    public void loadHtml(Context c) {
        if (mHtml == null) {
            // Every occurrence of the #appName# placeholder is replaced with the app_name string
            // resource.
            mHtml = loadAssetTextAsString(c, "index.html");
            // Ajout du nom de l'application dans la page
            mHtml = mHtml.replace("#appName#", c.getString(R.string.app_name));
        }
    }

    public void loadHtmlTaboola(Context c) {
        if (mHtmlTaboola == null) {
            mHtmlTaboola = loadAssetTextAsString(c, "taboola_test.html");
        }
    }
}
