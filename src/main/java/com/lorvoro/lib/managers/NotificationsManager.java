/*
 * Keeps the Airship channel's tags in line with the user's notification settings, where each entry
 * of the notification_thematic array resource is one tag. updateNotificationThematics reads the
 * push switch from Airship's own shared preferences and the global thematic switch from Prefs. It
 * then either removes every thematic tag, removes them all and adds back the saved subset, or adds
 * every tag. Each edit batch is committed by one apply call.
 */
package com.lorvoro.lib.managers;

import android.content.Context;
import android.util.Log;

import com.lorvoro.lib.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.urbanairship.UAirship;
import com.urbanairship.channel.TagEditor;

import java.util.HashSet;
import java.util.Set;

public class NotificationsManager {
    public static void updateNotificationThematics(Context ctx) {
        // thematics
        boolean areAllNotifEnabled = Prefs.getBoolean("all_notifications_enable", true);
        // push
        boolean push = UAirship.getApplicationContext()
                .getSharedPreferences("com.lorvoro.lib.airship.no_backup", 0)
                .getBoolean("notifications_enable", true);
        // Push off wins over every other setting: the saved thematic choices stay in Prefs, but no
        // thematic tag stays on the channel.
        if (!push) {
            disableAllThematics(ctx);
        } else if (!areAllNotifEnabled) {
            disableAllThematics(ctx);
            // Tags are added from the saved set as they are, without checking them against the
            // resource array. An empty or missing set leaves the channel with no thematic tag at
            // all.
            addThematics(Prefs.getStringSet("list_thematics_enable", new HashSet<String>()));
        } else {
            enableAllThematics(ctx);
        }
    }

    private static void addThematics(Set<String> thematics) {
        TagEditor tagEditor = UAirship.shared().getChannel().editTags();
        for (String thematic : thematics) {
            tagEditor.addTag(thematic);
        }
        tagEditor.apply();
        Log.d("MATT", "add Thematics : " + thematics.toString());
    }

    public static void enableAllThematics(Context ctx) {
        // Removal and addition are two separate batches, and removal is applied first.
        disableAllThematics(ctx); // to do not add twice the same tag
        String[] thematics = ctx.getResources().getStringArray(R.array.notification_thematic);
        TagEditor tagEditor = UAirship.shared().getChannel().editTags();
        for (String thematic : thematics) {
            tagEditor.addTag(thematic);
        }
        tagEditor.apply();
        Log.d("MATT", "enable All Thematics");
    }

    public static void disableAllThematics(Context ctx) {
        String[] thematics = ctx.getResources().getStringArray(R.array.notification_thematic);
        TagEditor tagEditor = UAirship.shared().getChannel().editTags();
        for (String thematic : thematics) {
            tagEditor.removeTag(thematic);
        }
        tagEditor.apply();
        Log.d("MATT", "disable All Thematics");
    }
}
