// Stand-in for the AT Internet tag SDK: the tracker records the pages and clicks it is sent
// (nothing goes over the network); getPages reads the pages back.
// A hit is a map: "s2" (level 2 site), "p" (page or click name), then "chapter" and the page's
// own parameters, or "type" for a click.
package com.atinternet.tag;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ATTag {
    private static ATTag sInstance;

    private final List<Map<String, String>> mPages = new ArrayList<>();
    private final List<Map<String, String>> mClicks = new ArrayList<>();

    /**
     * Creates the tracker for the given collect domain and site id.
     */
    public static ATTag init(Context context, String log, String siteId) {
        sInstance = new ATTag();
        return sInstance;
    }

    /**
     * The tracker made by init, or null before it.
     */
    public static ATTag get() {
        return sInstance;
    }

    public void sendPage(String level2, String name, String chapter, Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("s2", level2);
        hit.put("p", name);
        hit.put("chapter", chapter);
        hit.putAll(params);
        mPages.add(hit);
    }

    public void sendClick(String level2, String name, ATParams.clicType type) {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("s2", level2);
        hit.put("p", name);
        hit.put("type", type.name());
        mClicks.add(hit);
    }

    public List<Map<String, String>> getPages() {
        return mPages;
    }
}
