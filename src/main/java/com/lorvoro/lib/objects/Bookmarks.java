/*
 * Keeps one shared, lazily created, in-memory list of bookmarked articles and persists it through
 * Cache. initList loads the stored list into it. saveFavoris and removeFavoris change the list and
 * write it back only when it actually changed. Articles count as the same when their mId values
 * match ignoring case, so the list holds at most one entry per id when it is changed only through
 * these methods. createCategory exposes the list as a Category with a fixed name, template and
 * feed path.
 */
package com.lorvoro.lib.objects;

import android.content.Context;

import com.lorvoro.lib.tools.Cache;

import java.util.ArrayList;

public class Bookmarks {
	public static final String LOG_TAG = "Bookmarks";

	private static Bookmarks instance;

	/**
	 * Creates the instance on the first call and returns that same one afterwards. The public
	 * constructor can still make separate lists.
	 */
	public static Bookmarks getInstance() {
		if (instance == null) {
			instance = new Bookmarks();
		}
		return instance;
	}

	public static final String CATEGORY_NAME = "Bookmarks";
	public static final String CATEGORY_TPL = "bookmarks";

	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//

	public ArrayList<Article> mBookmarksList;

	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//

	public Bookmarks() {
		mBookmarksList = new ArrayList<>();
	}

	/**
	 * Fills mBookmarksList from Cache. Call it before relying on the list's contents.
	 */
	public void initList(Context context) {
		Cache.loadBookmarks(context, mBookmarksList);
	}

	public Category createCategory() {
		Category category = new Category();
		category.mName = CATEGORY_NAME;
		category.mTpl = CATEGORY_TPL;
		category.mFeedUrl = "/bookmarks/";
		return category;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//

	public boolean isExist(final Article article) {
		if (article == null) {
			return false;
		}
		for (Article favoris : mBookmarksList) {
			if (favoris.mId.equalsIgnoreCase(article.mId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false for null, or when an article with the same id ignoring case is already
	 * present. For example, ids "A1" and "a1" count as one entry.
	 */
	public boolean addValue(final Article article) {
		if (article == null) {
			return false;
		}

		boolean bFound = false;
		for (Article favoris : mBookmarksList) {
			if (favoris.mId.equalsIgnoreCase(article.mId)) {
				bFound = true;
				break;
			}
		}
		if (!bFound) {
			mBookmarksList.add(article);
		} else {
			return false;
		}

		return true;
	}

	public boolean removeValue(final Article article) {
		if (article == null) {
			return false;
		}
		for (Article favoris : mBookmarksList) {
			if (favoris.mId.equalsIgnoreCase(article.mId)) {
				// Returning right after remove ends the for-each loop. Otherwise its next step
				// could throw, because the list changed under it.
				mBookmarksList.remove(favoris);
				return true;
			}
		}
		return false;
	}

	/**
	 * Saves only on a real addition. A duplicate or null article returns false without touching
	 * the cache.
	 */
	public boolean saveFavoris(final Context context, final Article article) {
		if (addValue(article)) {
			Cache.saveBookmarks(context, mBookmarksList);
			return true;
		}
		return false;
	}

	public boolean removeFavoris(final Context context, final Article article) {
		if (removeValue(article)) {
			Cache.saveBookmarks(context, mBookmarksList);
			return true;
		}
		return false;
	}
}
