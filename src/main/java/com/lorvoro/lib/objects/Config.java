/*
 * Holds the app's layout configuration: a feed alert string, template lists for phones and
 * tablets, the category list and the home page list. readFromJson clears all four lists and
 * refills them from JSON arrays, handing each element to Template or Category. writeToJson writes
 * the lists under the same keys, so its output reads back. The Parcel form writes the string and
 * then the four typed lists in a fixed order. The name lookups and resetRefreshCategory work on
 * the lists once they are filled.
 */
package com.lorvoro.lib.objects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import com.lorvoro.lib.tools.Cache;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Config implements Parcelable {
	public static final String LOG_TAG = "Config";

	// Json data //----------------------------------------------------------------------------------------------------------------------------------------------------------------------//
	public String mFeedAlert = "";
	public ArrayList<Template> mTemplatesSmartphone = new ArrayList<>();
	public ArrayList<Template> mTemplatesTablet = new ArrayList<>();
	public ArrayList<Category> mListCategories = new ArrayList<>();
	public ArrayList<Category> mListHome = new ArrayList<>();
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//

	public Config() {
		// nothing to do
	}

	/**
	 * Reads in the order writeToParcel writes: alert string, phone templates, tablet templates,
	 * categories, then home.
	 */
	public Config(Parcel in) {
		mFeedAlert = in.readString();
		in.readTypedList(mTemplatesSmartphone, Template.CREATOR);
		in.readTypedList(mTemplatesTablet, Template.CREATOR);
		in.readTypedList(mListCategories, Category.CREATOR);
		in.readTypedList(mListHome, Category.CREATOR);
	}

	/**
	 * Calls Cache.saveFluxRefreshed with true once for each category in mListCategories, keyed by
	 * the category's name. Categories with equal names share one entry.
	 */
	public void resetRefreshCategory(final Context context) {
		for (Category category : mListCategories) {
			Cache.saveFluxRefreshed(category.mName, true);
		}
	}

	/**
	 * Returns the matching template's own list, not a copy, for the first name that is equal
	 * ignoring case. It returns null when none matches, so callers must handle null.
	 */
	public ArrayList<String> getListByNameSmartphone(String searchedName) {
		for (Template template : mTemplatesSmartphone) {
			if (template.mName.equalsIgnoreCase(searchedName)) {
				return template.mList;
			}
		}
		return null;
	}

	/**
	 * Does the same lookup over the tablet templates.
	 */
	public ArrayList<String> getListByNameTablet(String searchedName) {
		for (Template template : mTemplatesTablet) {
			if (template.mName.equalsIgnoreCase(searchedName)) {
				return template.mList;
			}
		}
		return null;
	}

	public void readFromJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Clearing first makes a read replace the earlier configuration. A key that is absent then
		// leaves its list empty.
		mTemplatesSmartphone.clear();
		mTemplatesTablet.clear();
		mListCategories.clear();
		mListHome.clear();

		mFeedAlert = json.optString("feed_alert");
		Object itemTemplates = json.opt("templates_smartphone");
		if (itemTemplates != null) {
			// A value under this key that is not a JSON array makes this cast throw
			// ClassCastException, which readFromJson does not catch.
			JSONArray array = (JSONArray) itemTemplates;
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject yields null for an element that is not an object, and that null is
				// passed to Template.readFromJson.
				JSONObject item = array.optJSONObject(i);
				Template template = new Template();
				template.readFromJson(item);
				mTemplatesSmartphone.add(template);
			}
		}
		itemTemplates = json.opt("templates_tablette");
		if (itemTemplates != null) {
			JSONArray array = (JSONArray) itemTemplates;
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				Template template = new Template();
				template.readFromJson(item);
				mTemplatesTablet.add(template);
			}
		}
		Object itemCategory = json.opt("categories");
		if (itemCategory != null) {
			JSONArray array = (JSONArray) itemCategory;
			for (int i = 0; i < array.length(); i++) {
				// A non-object element gives null here. Category.readFromJson then returns at
				// once, and a Category with default fields is still added.
				JSONObject item = array.optJSONObject(i);
				Category category = new Category();
				category.readFromJson(item);
				mListCategories.add(category);
			}
		}
		itemCategory = json.opt("homepage");
		if (itemCategory != null) {
			JSONArray array = (JSONArray) itemCategory;
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				Category category = new Category();
				category.readFromJson(item);
				mListHome.add(category);
			}
		}
	}

	/**
	 * Writes every list as an array even when it is empty, so reading this output clears and
	 * refills all four lists.
	 */
	public void writeToJson(JsonWriter writer) throws IOException {
		writer.beginObject();
		writer.name("feed_alert").value(mFeedAlert);
		writer.name("templates_smartphone").beginArray();
		for (Template template : mTemplatesSmartphone) {
			template.writeToJson(writer);
		}
		writer.endArray();
		writer.name("templates_tablette").beginArray();
		for (Template template : mTemplatesTablet) {
			template.writeToJson(writer);
		}
		writer.endArray();
		writer.name("categories").beginArray();
		for (Category category : mListCategories) {
			category.writeToJson(writer);
		}
		writer.endArray();
		writer.name("homepage").beginArray();
		for (Category category : mListHome) {
			category.writeToJson(writer);
		}
		writer.endArray();
		writer.endObject();
	}

	// Parcelable //---------------------------------------------------------------------------------------------------------------------------------------------------------------//

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mFeedAlert);
		out.writeTypedList(mTemplatesSmartphone);
		out.writeTypedList(mTemplatesTablet);
		out.writeTypedList(mListCategories);
		out.writeTypedList(mListHome);
	}

	public static final Creator<Config> CREATOR = new Creator<Config>() {
		@Override
		public Config createFromParcel(Parcel in) {
			return new Config(in);
		}

		@Override
		public Config[] newArray(int size) {
			return new Config[size];
		}
	};
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//
}
