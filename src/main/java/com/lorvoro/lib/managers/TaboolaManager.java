package com.lorvoro.lib.managers;

import com.taboola.android.TaboolaWidget;

/**
 * Publisher, mode, placement and targeting are fixed; only the page url varies per article.
 */
public class TaboolaManager {

    /**
     * Configures the Taboola widget for the given article url.
     * @param taboolaWidget
     * @param url
     */
    public static void load(TaboolaWidget taboolaWidget, String url) {

        taboolaWidget.setPublisher("YOUR_TABOOLA_PUBLISHER_ID")
                .setMode("alternating-thumbnails-a")
                .setPlacement("Below Article thumbnails")
                .setPageUrl(url)
                .setPageType("article")
                .setTargetType("mix");

    }

}
