/*
 * Holds process-wide static state and shared string keys: mutable screen and device fields with no
 * initial value, plus fixed names for arguments, preferences, ad placements and external
 * addresses.
 */
package com.lorvoro.lib;

public class Constant {
    /**
     * These static fields are not final and have no initializer, so they read as 0, 0.0f or false
     * until some code assigns them; nothing in this class computes them.
     */
    public static int SCREEN_HEIGHT, SCREEN_WIDTH;
    public static int SMALL_DIMENSION;
    public static boolean IS_TABLET;
    public static boolean IS_TABLET_XLARGE;
    public static boolean IS_DEV;
    public static boolean IS_CHALLENGES;
    public static float SCREEN_DENSITY;



    public static final String ARG_CATEGORY = "category";

    public static final String ARG_RESET_ACCENGAGE = "reset_accengage";

    /**
     * Each value has a _WIDGET counterpart, so the mode and placement come in two pairs.
     */
    public static final String TABOOLA_MODE = "alternating-thumbnails-a";
    public static final String TABOOLA_MODE_WIDGET = "thumbnails-a";
    public static final String TABOOLA_PAGE_TYPE = "article";
    public static final String TABOOLA_PLACEMENT = "Below Article thumbnails";
    public static final String TABOOLA_PLACEMENT_WIDGET = "Below Article Thumbnails 1";

    public static final String PREF_FONT_SIZE = "fontsize";
    /**
     * Kept next to its key so every reader of that preference can share one integer fallback.
     */
    public static final int PREF_FONT_SIZE_DEFAULT = 1;

    public static final String PREF_ALL_NOTIFICATIONS_ENABLE = "all_notifications_enable";
    public static final String PREF_LIST_THEMATICS_ENABLE = "list_thematics_enable";

    public static final String PREF_CONNECT_PROVIDER = "connect_provider";
    public static final String PREF_CONNECT_TOKEN = "connect_token";
    public static final String PREF_CONNECT_PREMIUM = "connect_premium";

    public static final String PREF_PRESENTATION = "presentation";
    public static final String PREF_COMMENTS_COUNTER = "comments_counter";
    public static final String PREF_SHARE_COUNTER = "share_counter";
    public static final String PREF_FIRST_LAUNCH = "first_launch";
    public static final String PREF_CHECK_FOLDER_DONE = "check_folder_cache";

    public static final String URL_SUPPORT_SUBSCRIBE = "http://www.subscribe-desk.example/client/contact/index/";

    public static final String MAG_IMAGE_RECHERCHE = "https://www.mag-portal.example/static_files/LRC-couv/couv.jpg";
    public static final String MAG_PACKAGE_RECHERCHE = "com.forecomm.recherchemagazine";
    /**
     * Concatenated once during class initialization from the package constant, so renaming the
     * package also updates this link.
     */
    public static final String MAG_URL_RECHERCHE = "https://play.google.com/store/apps/details?id=" + MAG_PACKAGE_RECHERCHE + "&hl=fr&gl=US";

    public static final String TEAD_PID_TEST = "27695";

    public static final String URL_OUTBRAIN = "http://www.outbrain.com/what-is/default/en-mobile/";

    public static final String DIDOMI_API_KEY = "YOUR_DIDOMI_API_KEY";

    /**
     * The same fixed address comes back on every call. Because it is a method rather than a static
     * final constant, other classes do not inline the string at compile time.
     */
    public static String getBaseUrl() {
        return "https://www.news-portal.example/app/";

    }

}
