/*
 * Saves a parsed article as a bookmark, then checks it through new Bookmarks instances, each
 * filled by initList from the context. The bookmark must come back with its id, JSON URL and
 * modified date. Saving it again must be refused, and removing it must empty what a later instance
 * loads.
 */
package com.lorvoro.lib.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorvoro.lib.managers.RequestManager;
import com.lorvoro.lib.managers.RequestManagerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    @Test
    public void bookmarkIsSavedReloadedFromTheFileAndRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Article article = RequestManager.parseArticleJSON(new JSONObject(RequestManagerTest.ARTICLE_JSON));

        assertTrue(new Bookmarks().saveFavoris(context, article));

        // A fresh instance has nothing in memory, so whatever initList finds was read back from
        // storage.
        Bookmarks reloaded = new Bookmarks();
        reloaded.initList(context);
        assertEquals(1, reloaded.mBookmarksList.size());
        Article saved = reloaded.mBookmarksList.get(0);
        assertEquals("101", saved.mId);
        assertEquals("https://www.news-app.example/space/101.json", saved.mJsonUrl);
        assertEquals(1700003600L, saved.mDateModified);
        assertTrue(reloaded.isExist(article));
        // A duplicate save returns false.
        assertFalse(reloaded.saveFavoris(context, article));

        // Removing the last bookmark must reach the file too.
        assertTrue(reloaded.removeFavoris(context, saved));
        Bookmarks afterRestart = new Bookmarks();
        afterRestart.initList(context);
        assertEquals(0, afterRestart.mBookmarksList.size());
    }
}
