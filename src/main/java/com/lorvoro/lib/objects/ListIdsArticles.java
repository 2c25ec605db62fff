/*
 * Extends ListIds with a list of articles taken from the JSON "items" array. The parent fields are
 * parsed and parcelled first, then the list.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListIdsArticles extends ListIds implements android.os.Parcelable
{	
	public static final String LOG_TAG = "ListIdsArticles";
	
	/**
	 * Only the constructors create this list, so any new constructor must do the same before
	 * readFromJson or parcel reading uses it.
	 */
	public ArrayList<Article> mItemsList;
	
	public ListIdsArticles()
	{
		mItemsList = new ArrayList<Article>();
	}
	
	@Override
	public void readFromJson(JSONObject jsonObject)
	{
		if (jsonObject == null) {
			return;
		}
		super.readFromJson(jsonObject);
		
		// Clearing before the reparse keeps a second call from adding the items again. A missing
		// "items" array then leaves the list empty.
		mItemsList.clear();
				
		JSONArray itemsArray = jsonObject.optJSONArray("items");
		
		if (itemsArray == null) {
			return;
		}
		
		for (int j = 0; j < itemsArray.length(); ++j)
		{
			JSONObject itemObject = itemsArray.optJSONObject(j);
			// Each element becomes an Article, even where optJSONObject gives null for a
			// non-object entry, so the list always keeps the array's length.
			Article article = new Article();
			article.readFromJson(itemObject);
			Log.d("parseArticleJSON", article.mTitle + " is premium : " + article.mIsPremium);
			if (article.mIsPremium) {
				Log.d("parseArticleJSON", article.mTitle + " really is premium !");				
			}
			mItemsList.add(article);
		}
				
	}
	
	
	public static final Parcelable.Creator<ListIdsArticles> CREATOR = new Parcelable.Creator<ListIdsArticles>() {
		public ListIdsArticles createFromParcel(Parcel in) {
			return new ListIdsArticles(in);
		}

		public ListIdsArticles[] newArray(int size) {
			return new ListIdsArticles[size];
		}
	};

	public ListIdsArticles(Parcel in) {
		// The parent's fields come first in the parcel, then the typed list, matching
		// writeToParcel.
		super(in);
		mItemsList = new ArrayList<Article>();
		in.readTypedList(mItemsList, Article.CREATOR);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out,  flags);
		
		out.writeTypedList(mItemsList);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
