// Stand-in for the Taboola SDK's click listener: told of a click on a recommendation; true lets
// Taboola open it, false means the app handles it.
package com.taboola.android.api;

public interface TaboolaOnClickListener {
    boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic);
}
