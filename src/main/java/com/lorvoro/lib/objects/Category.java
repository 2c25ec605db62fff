/*
 * Describes one feed category by name, feed URL, template, sort key and an alert flag, and
 * converts it to and from JSON and a Parcel. readFromJson and writeToJson use the same keys, so
 * written JSON reads back. The Parcel form stores the four strings and then the flag as one byte.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONObject;

public class Category implements Parcelable {

	// Json data //----------------------------------------------------------------------------------------------------------------------------------------------------------------------//
	public String mName = "";
	public String mFeedUrl = "";
	public String mTpl = "";
	public String mSort = "";
	public boolean mAlert = false;
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//

	public Category() {
	}

	public Category(Parcel in) {
		mName = in.readString();
		mFeedUrl = in.readString();
		mTpl = in.readString();
		mSort = in.readString();
		// Byte 1 means true and any other byte means false, matching the 1 or 0 that writeToParcel
		// writes.
		mAlert = in.readByte() == 1;
	}

	/**
	 * Null input keeps the current values. Missing keys give the empty string, and for alert they
	 * give false.
	 */
	public void readFromJson(JSONObject json) {
		if (json == null) {
			return;
		}
		mName = json.optString("name");
		mFeedUrl = json.optString("feed_url");
		mTpl = json.optString("tpl");
		mSort = json.optString("sort");
		mAlert = json.optBoolean("alert");
	}

	public void writeToJson(JsonWriter writer) throws IOException {
		writer.beginObject();
		writer.name("name").value(mName);
		writer.name("feed_url").value(mFeedUrl);
		writer.name("tpl").value(mTpl);
		writer.name("sort").value(mSort);
		writer.name("alert").value(mAlert);
		writer.endObject();
	}

	// Parcelable //---------------------------------------------------------------------------------------------------------------------------------------------------------------//

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mName);
		out.writeString(mFeedUrl);
		out.writeString(mTpl);
		out.writeString(mSort);
		// The flag goes last as byte 1 or 0, matching the read order in the Parcel constructor.
		out.writeByte((byte) (mAlert ? 1 : 0));
	}

	public static final Creator<Category> CREATOR = new Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//
}
