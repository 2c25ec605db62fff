/*
 * Sends analytics: a Mediametrie request whose response is ignored, and Xiti page views and click
 * events through the Xiti class. Page hits derive the device level from Constant.IS_TABLET and the
 * login and subscription state from the connect_token and connect_premium preferences. Exceptions
 * thrown by the Xiti calls are printed and swallowed, so tracking never interrupts the caller.
 */
package com.lorvoro.lib.tools;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.atinternet.tag.ATParams;
import com.lorvoro.lib.Constant;
import com.lorvoro.lib.managers.RequestHelper;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.ListIds;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.Locale;

/**
 * Classe utilitaire permettant d'additionner des envoi de stats differents
 * On peut run Mediametrie, envoyer des page et des event Xiti.
 */
public class Stats {
    public static int XITI_CLICK_NAVIGATION = 1;
    public static int XITI_CLICK_EXIT = 2;
    /**
     * Has no initializer, so it holds 0; sendXitiEvent maps this and any value other than 1 or 2
     * to an action click.
     */
    public static int XITI_CLICK_ACTION;

    /**
     * Envoi de la requette pour Mediametrie
     */
    public static void launchMediametrie() {
        // The tablet flag chooses between the tablet and phone variant of the Mediametrie URL.
        String url = Constant.IS_TABLET
                ? "http://referentiel.stats.example/scripts/apps/app/android-tablette/mediametrie.xml"
                : "http://referentiel.stats.example/scripts/apps/app/android/mediametrie.xml";
        // Both listeners are empty: only sending the request matters, and its result or failure is
        // dropped.
        RequestHelper.getString(url, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false);
    }

    /**
     * Lowercases with the default locale and replaces every character outside letters, digits and
     * underscore with a hyphen, then strips accents; "Top News!" becomes "top-news-".
     */
    public static String getXitiFormattedName(String text) {
        // remplacement non alpha-numeric char par un (-)
        String formatName = text.toLowerCase(Locale.getDefault()).replaceAll("[^\\w]", "-");
        // suppression des accent
        formatName = Utils.removeAccent(formatName);
        return formatName;
    }

    /**
     * Sends a non-editorial page with no article, so every optional field is empty and x9 stays
     * empty.
     */
    public static void sendXitiPageNotEditorial(Context context, String pageLabel) {
        sendXitiPage(context, pageLabel, "", false, "", "", "", "", null, "", "", "", "", "", "", "");
    }

    /**
     * A null list sends nothing.
     */
    public static void sendXitiPageList(Context context, ListIds list) {
        if (list == null) {
            return;
        }
        // Used as the rubrique whenever the list's Xiti value 5 is absent.
        String xitiRubrique = "[Home_Rubrique]";

        if (list.mAnalytics.getXitiValue(5) != null) {
            xitiRubrique = list.mAnalytics.getXitiValue(5);
        }
        // The list's Xiti id becomes the page name and its value 1 the category; values 15 and 16
        // fill x15 and x16.
        sendXitiPage(context, list.mAnalytics.getXitiId()
                , list.mAnalytics.getXitiValue(1)
                , true
                , xitiRubrique
                , list.mAnalytics.getXitiValue(6)
                , list.mAnalytics.getXitiValue(7)
                , ""
                , null
                , ""
                , ""
                , ""
                , ""
                , ""
                , list.mAnalytics.getXitiValue(15)
                , list.mAnalytics.getXitiValue(16));
    }

    public static void sendXitiPage(Context context, String pageName
            , String category
            , boolean isEditorial
            , String rubrique
            , String t0
            , String t1
            , String t2
            , Article article
            , String x10
            , String x11
            , String x12
            , String x13
            , String x14
            , String x15
            , String x16) {
        // Level 2 is 4 on tablets and 3 on phones; sendXitiEvent uses the same rule.
        String level2 = Constant.IS_TABLET ? "4" : "3";
        String x4 = isEditorial ? Xiti.XITI_X4_EDITO : Xiti.XITI_X4_SERVICE;

        // A stored token is what counts as being logged in; its value is never read here.
        String token = Prefs.getString("connect_token", null);
        boolean premium = Prefs.getBoolean("connect_premium", false);

        // x9 is only set when an article is given, from its premium flag.
        String x9 = "";
        if (article != null) {
            x9 = article.mIsPremium ? Xiti.XITI_X9_TRUNCATED : Xiti.XITI_X9_FREE;
        }
        String x17 = (token == null) ? Xiti.XITI_X17_NOT_LOGGED : Xiti.XITI_X17_LOGGED;
        // Three cases: no token gives anonymous, a token with premium gives full subscriber, and a
        // token without premium gives free subscriber.
        String x18 = (token == null) ? Xiti.XITI_X18_ANONYMOUS : (premium ? Xiti.XITI_X18_FULL_SUBSCRIBER : Xiti.XITI_X18_SUBSCRIBER_FREE);

        MyLog.i("sendXitiPage level: " + level2 + " page: " + pageName);

        try {
            Xiti.sendPage(level2, pageName, category, x4, rubrique, t0, t1, t2, x9, x10, x11, x12, x13, x14, x15, x16, x17, x18);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Envoi un evenement Xiti
     * Attention il faut que l'argument <b>click</b> soit egal a une des valeur present en static
     * dans la classe Stats
     * **/
    public static void sendXitiEvent(String eventName, int click) {
        String level2 = Constant.IS_TABLET ? "4" : "3";
        // Action is the fallback, so only XITI_CLICK_NAVIGATION and XITI_CLICK_EXIT select another
        // click type.
        ATParams.clicType clickType = ATParams.clicType.action;
        if (click == XITI_CLICK_NAVIGATION) {
            clickType = ATParams.clicType.navigation;
        } else if (click == XITI_CLICK_EXIT) {
            clickType = ATParams.clicType.exitPage;
        }
        try {
            Xiti.sendClickEvent(level2, eventName, clickType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
