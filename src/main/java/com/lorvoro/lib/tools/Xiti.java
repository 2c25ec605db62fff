/*
 * Wraps one static ATTag. init must run before sendPage or sendClickEvent, which otherwise call
 * through a null mTag. sendPage packs its custom values into a map and sends it with the page's
 * level2, name and chapter.
 */
package com.lorvoro.lib.tools;

import android.content.Context;

import com.atinternet.tag.ATParams;
import com.atinternet.tag.ATTag;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's analytics (AT Internet / Xiti): pages and click events, with the custom values Stats
 * computes.
 */
public class Xiti {
    /**
     * Values for the x4 argument of sendPage.
     */
    public static final String XITI_X4_EDITO = "edito";
    public static final String XITI_X4_SERVICE = "service";
    /**
     * Values for the x9 argument.
     */
    public static final String XITI_X9_TRUNCATED = "truncated";
    public static final String XITI_X9_FREE = "free";
    /**
     * Values for the x17 argument.
     */
    public static final String XITI_X17_NOT_LOGGED = "not_logged";
    public static final String XITI_X17_LOGGED = "logged";
    /**
     * Values for the x18 argument.
     */
    public static final String XITI_X18_ANONYMOUS = "anonymous";
    public static final String XITI_X18_FULL_SUBSCRIBER = "full_subscriber";
    public static final String XITI_X18_SUBSCRIBER_FREE = "subscriber_free";

    private static ATTag mTag;

    public static void init(Context context, String log, String siteId) {
        // A later call replaces the tag used by every send.
        mTag = ATTag.init(context, log, siteId);
    }

    public static void sendPage(String level2, String page, String chapter, String x4, String rubrique,
                                String t0, String t1, String t2, String x9, String x10, String x11,
                                String x12, String x13, String x14, String x15, String x16,
                                String x17, String x18) {
        // LinkedHashMap keeps the keys in put order, x4 first and x18 last; null arguments go in
        // as null values.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("x4", x4);
        params.put("rubrique", rubrique);
        params.put("t0", t0);
        params.put("t1", t1);
        params.put("t2", t2);
        params.put("x9", x9);
        params.put("x10", x10);
        params.put("x11", x11);
        params.put("x12", x12);
        params.put("x13", x13);
        params.put("x14", x14);
        params.put("x15", x15);
        params.put("x16", x16);
        params.put("x17", x17);
        params.put("x18", x18);
        mTag.sendPage(level2, page, chapter, params);
    }

    public static void sendClickEvent(String level2, String name, ATParams.clicType type) {
        mTag.sendClick(level2, name, type);
    }
}
