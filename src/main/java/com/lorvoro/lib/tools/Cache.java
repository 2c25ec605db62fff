/*
 * Persists small app state in two ways: per-flux refresh flags and the last config time go into
 * shared preferences through Prefs, while a Config and the bookmarked Article list are written as
 * JSON files in the app's internal files directory. Save methods stream objects through an android
 * JsonWriter, and load methods read the whole file into a string and parse it with org.json,
 * handing each object to its own readFromJson. Every I/O or parse error is printed and swallowed,
 * so callers get no failure signal. Load results reach the caller only through the non-null object
 * passed in, which is filled in place.
 */
package com.lorvoro.lib.tools;

import android.content.Context;
import android.util.JsonWriter;
import android.util.Log;

import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Config;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Classe permettant de sauvegarder et d'exporter dans un format json des objets
 */
public class Cache {
    public static final String LOG_TAG = Cache.class.getSimpleName();

    // Preferences
    public static final String PREF_CONFIG_TIME = "config_time";
    public static final String PREF_COUV_INDEX = "couv_index";

    // Fichiers
    public static final String FILE_CONFIG = "config.json";
    /**
     * Holds a top-level JSON array of articles, written by saveBookmarks and read back by
     * loadBookmarks.
     */
    public static final String FILE_BOOKMARKS = "bookmarks.json";

    /**
     * Sauvegarde le flux si il a besoin d'etre rafraichit
     * @param fluxId
     * @param refreshed
     */
    public static void saveFluxRefreshed(String fluxId, boolean refreshed) {
        // The flux id is used directly as the preference key, so it shares one key space with the
        // other preferences such as config_time.
        Prefs.edit().putBoolean(fluxId, refreshed).apply();
    }

    /**
     * Signale si le flux doit etre rafraichit
     * @param id de l'id du flux
     * @return
     */
    public static boolean isFluxMustBeRefreshed(String id) {
        // Defaults to true, so a flux whose flag was never saved is reported as needing a refresh.
        return Prefs.getBoolean(id, true);
    }

    /**
     * Sauvegarde l'heure de la derniere configuration enregistree
     * @param time
     */
    public static void saveTimeConfig(String time) {
        // The time is trimmed before storing; a null time throws here.
        Prefs.edit().putString(PREF_CONFIG_TIME, time.trim()).apply();
    }

    /**
     * Retourne l'heure de la derniere configuration
     * @return
     */
    public static String getTimeConfig() {
        // Returns an empty string when no time was ever saved.
        return Prefs.getString(PREF_CONFIG_TIME, "").trim();
    }

    /**
     * Sauvegarde un objet Config dans un fichier
     * @param c
     * @param config
     */
    public static void saveConfig(Context c, Config config) {
        // A null config leaves any existing file untouched.
        if (config == null) {
            return;
        }
        // Recuperation du dossier system de l'application
        String path = c.getFilesDir().getPath();
        File myFile = new File(path, FILE_CONFIG);
        if (myFile.exists()) {
            // The old file is removed first; if the write below then fails, the config file can
            // end up missing or partial.
            myFile.delete();
        }
        FileWriter file = null;
        BufferedWriter bufferedWriter = null;
        try {
            file = new FileWriter(myFile);
            bufferedWriter = new BufferedWriter(file);
            JsonWriter writer = new JsonWriter(bufferedWriter);
            // The Config writes its own JSON, which must be an object that loadConfig can read
            // back with readFromJson.
            config.writeToJson(writer);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            // Errors are only printed, so the caller cannot tell a failed save from a good one.
            e.printStackTrace();
        } finally {
            Utils.close(file);
            Utils.close(bufferedWriter);
            // Logs the file size even after a failure; a missing file reports 0.
            Log.i(LOG_TAG, "saveConfig file: " + myFile.length());
        }
    }

    /**
     * Charge un objet Config depuis un fichier
     * @param c
     * @param config
     */
    public static void loadConfig(Context c, Config config) {
        if (config == null) {
            Log.i(LOG_TAG, "Config create ****************************");
            config = new Config();
        }
        String path = c.getFilesDir().getPath();
        File file = new File(path, FILE_CONFIG);
        // Verification si le fichier existe
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                // The file must hold a single JSON object; any other content throws and is caught
                // below.
                JSONObject jsonObject = new JSONObject(Utils.convertStreamToString(fileInputStream));
                config.readFromJson(jsonObject);

            } catch (Exception e) {
                // On a read or parse error the config keeps its previous values or is only partly
                // filled.
                e.printStackTrace();
            } finally {
                Utils.close(fileInputStream);
            }
        } else {
            Log.i(LOG_TAG, "file config don't exist!!!!");
        }
    }

    /**
     * Sauvegarde la liste des articles souvegarder dans un fichier
     * @param c
     * @param articles
     */
    public static void saveBookmarks(Context c, ArrayList<Article> articles) {
        if (articles == null) {
            return;
        }
        String path = c.getFilesDir().getPath();
        File myFile = new File(path, FILE_BOOKMARKS);
        FileWriter file = null;
        BufferedWriter bufferedWriter = null;
        try {
            // Passing false truncates the file, so each save replaces the whole bookmark list.
            file = new FileWriter(myFile, false);
            bufferedWriter = new BufferedWriter(file);
            JsonWriter writer = new JsonWriter(bufferedWriter);
            writer.beginArray();
            for (Article a : articles) {
                // Each article writes itself as one element of the array.
                a.writeToJson(writer, true);
            }
            writer.endArray();
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.close(file);
            Utils.close(bufferedWriter);
            // Logs the list size and the resulting file length, even when writing failed.
            Log.d(LOG_TAG, "saveArticles list = " + articles.size() + " file length: " + myFile.length());
        }
    }

    /**
     * Charge la liste des articles sauvegarder depuis un fichier
     * @param c
     * @param articles
     */
    public static void loadBookmarks(Context c, ArrayList<Article> articles) {
        Log.d(LOG_TAG, "loadBookmarks: " + articles);
        if (articles == null) {
            articles = new ArrayList<>();
        } else {
            // Clearing first means a missing or unreadable file leaves the caller with an empty
            // list.
            articles.clear();
        }
        String path = c.getFilesDir().getPath();
        File file = new File(path, FILE_BOOKMARKS);
        if (file.exists()) {
            Log.d(LOG_TAG, "loadBookmarks file exist");

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                String json = Utils.convertStreamToString(fis);
                Log.d(LOG_TAG, "convertStreamToString: " + json);
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    Article a = new Article();
                    // Each element is read in its own try, so one bad entry does not stop the
                    // loop.
                    try {
                        a.readFromJson(array.getJSONObject(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The article is added even when its read failed, so the list length always
                    // equals the array length; with 3 entries where the second is malformed, 3
                    // articles are returned.
                    articles.add(a);
                }
            } catch (Exception e) {
                // If the file is not a JSON array, the list stays empty.
                e.printStackTrace();
            } finally {
                Utils.close(fis);
            }
        }
        Log.d(LOG_TAG, "loadBookmarks list = " + articles.size());
    }
}
