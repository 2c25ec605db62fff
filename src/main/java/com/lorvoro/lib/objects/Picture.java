/*
 * Holds one picture's url, captions, type and size, and moves it through JSON or an Android
 * Parcel. readFromJson and writeToJson use the same keys, so a written picture reads back into the
 * same fields. The Parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONObject;

public class Picture implements android.os.Parcelable {
	
	public static final String LOG_TAG = "Picture";
	
	public boolean mCover;
	public String mUrl;
	public String mTitle;
	public String mCredit;
	public String mLegend;
	public String mType;
	public int mWidth;
	public int mHeight;
		
	public Picture()
	{
		mCover = false;
		mUrl = "";
		mTitle = "";
		mCredit = "";
		mLegend = "";
		mType = "";
		mWidth = 0;
		mHeight = 0;
	}
	
	public void readFromJson(JSONObject jsonObject)
	{
		if (jsonObject == null) {
			return;
		}
		// A missing key gives false, an empty string or 0 through the opt getters.
		mCover = jsonObject.optBoolean("cover");
		mUrl = jsonObject.optString("url");
		mTitle = jsonObject.optString("title");
		mCredit = jsonObject.optString("credit");
		// The JSON key is "legende", and writeToJson writes the same key.
		mLegend = jsonObject.optString("legende");
		mType = jsonObject.optString("type");
		mWidth = jsonObject.optInt("width");
		mHeight = jsonObject.optInt("height");
	}
	
	public void writeToJson(JsonWriter jsonWriter) throws IOException
	{
		// Writes a single object. The caller supplies the writer and places this object inside its
		// own document.
		jsonWriter.beginObject()
			.name("cover").value(mCover)
			.name("url").value(mUrl)
			.name("title").value(mTitle)
			.name("credit").value(mCredit)
			.name("legende").value(mLegend)
			.name("type").value(mType)
			.name("width").value(mWidth)
			.name("height").value(mHeight)
			;
		jsonWriter.endObject();			
	}
	
	
	public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
		@Override
		public Picture createFromParcel(Parcel in) {
			return new Picture(in);
		}

		@Override
		public Picture[] newArray(int size) {
			return new Picture[size];
		}
	};

	public Picture(Parcel in) {
		// The cover flag travels as one byte, 1 for true and 0 for false, since writeToParcel
		// writes it that way.
		mCover = in.readByte() == 1;
		mUrl = in.readString();
		mTitle = in.readString();
		mCredit = in.readString();
		mLegend = in.readString();
		mType = in.readString();
		mWidth = in.readInt();
		mHeight = in.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeByte((byte) (mCover ? 1 : 0));
		out.writeString(mUrl);
		out.writeString(mTitle);
		out.writeString(mCredit);
		out.writeString(mLegend);
		out.writeString(mType);
		out.writeInt(mWidth);
		out.writeInt(mHeight);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
