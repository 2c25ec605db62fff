/*
 * Holds a profile id and text and moves them through JSON, using the keys "id" and "text" both
 * ways, or through an Android Parcel in a fixed order.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONObject;

public class Profile implements android.os.Parcelable {
	
	public static final String LOG_TAG = "Profile";
	
	public String mId;
	public String mText;
		
	public Profile()
	{
		mId = "";
		mText = "";
	}
	
	public void readFromJson(JSONObject jsonObject)
	{
		// A null object leaves both fields unchanged. A missing key sets an empty string.
		if (jsonObject == null) {
			return;
		}
		mId = jsonObject.optString("id");
		mText = jsonObject.optString("text");		
	}
	

	public void writeToJson(JsonWriter jsonWriter) throws IOException
	{
		jsonWriter.beginObject()
			.name("id").value(mId)
			.name("text").value(mText)
			;
		jsonWriter.endObject();			
	}

	
	public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
		@Override
		public Profile createFromParcel(Parcel in) {
			return new Profile(in);
		}

		@Override
		public Profile[] newArray(int size) {
			return new Profile[size];
		}
	};

	/**
	 * Reads id before text, the same order writeToParcel uses.
	 */
	public Profile(Parcel in) {
		mId = in.readString();
		mText = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mId);
		out.writeString(mText);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
