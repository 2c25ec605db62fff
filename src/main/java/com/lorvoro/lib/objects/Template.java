/*
 * Holds one named list of strings taken from a JSON object of the form {"name": ["a", "b"]},
 * writes that same shape back, and carries it through an Android Parcel as a name followed by a
 * string list.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Template implements android.os.Parcelable {
	
	public static final String LOG_TAG = "Template";
	
	public String mName;
	public ArrayList<String> mList;
		
	public Template()
	{
		mName = "";
		mList = new ArrayList<String>();
	}
	
	public void readFromJson(JSONObject jsonObject)
	{
		if (jsonObject == null) {
			return;
		}
		// Takes the first key the object reports as the name. This suits objects with a single
		// key, where for example {"home":["a","b"]} gives mName "home".
		JSONArray names = jsonObject.names();
		if (names != null) {
			try {
				mName = names.getString(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			
		// If the value under the name is not an array, the exception is logged and the list stays
		// as it was. Values are added to what mList already holds, without clearing it first.
		try {
			JSONArray jsonArray = jsonObject.getJSONArray(mName);
			for (int i = 0; i < jsonArray.length(); i++) {
				// optString turns each element into a string, so numbers in the array are stored
				// as their text.
				String str = jsonArray.optString(i);
				mList.add(str);		
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes the name as the only key, with the list as its array value, which is the shape
	 * readFromJson expects.
	 */
	public void writeToJson(JsonWriter jsonWriter) throws IOException
	{
		jsonWriter.beginObject();
		jsonWriter.name(mName);
		jsonWriter.beginArray();
		for (String str : mList) {
			jsonWriter.value(str);
		}
		jsonWriter.endArray();
		jsonWriter.endObject();		
	}

	
	public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
		@Override
		public Template createFromParcel(Parcel in) {
			return new Template(in);
		}

		@Override
		public Template[] newArray(int size) {
			return new Template[size];
		}
	};

	/**
	 * The list must exist before readStringList fills it.
	 */
	public Template(Parcel in) {
		mName = in.readString();
		mList = new ArrayList<String>();
		in.readStringList(mList);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mName);
		out.writeStringList(mList);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
