/*
 * Holds a title and an abstract, read from and written to JSON under the keys "title" and
 * "abstract", and carried through an Android Parcel in that same order.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONObject;

public class Une implements android.os.Parcelable {
	
	public static final String LOG_TAG = "Une";
	
	public String mTitle;
	public String mAbstract;
		
	public Une()
	{
		mTitle = "";
		mAbstract = "";
	}
	
	public void readFromJson(JSONObject jsonObject)
	{
		// A null object leaves both fields as they were, and a missing key sets an empty string.
		if (jsonObject == null) {
			return;
		}
		mTitle = jsonObject.optString("title");
		mAbstract = jsonObject.optString("abstract");	
	}
	
	public void writeToJson(JsonWriter jsonWriter) throws IOException
	{
		jsonWriter.beginObject()
			.name("title").value(mTitle)
			.name("abstract").value(mAbstract)
			;
		jsonWriter.endObject();			
	}

	public static final Parcelable.Creator<Une> CREATOR = new Parcelable.Creator<Une>() {
		@Override
		public Une createFromParcel(Parcel in) {
			return new Une(in);
		}

		@Override
		public Une[] newArray(int size) {
			return new Une[size];
		}
	};


	/**
	 * Title is read before abstract, matching writeToParcel, so swapping either side would swap
	 * the two fields.
	 */
	public Une(Parcel in) {
		mTitle = in.readString();
		mAbstract = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mTitle);
		out.writeString(mAbstract);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
