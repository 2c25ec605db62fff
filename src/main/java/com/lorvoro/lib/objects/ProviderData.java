/*
 * Holds the fields of an embed provider response, from type and version to html and thumbnail
 * size, read from JSON and carried through an Android Parcel. The default constructor starts every
 * string empty and every number at 0. readFromJson overwrites all fourteen fields from their JSON
 * keys. The Parcel constructor mixes readString and readInt in exactly the sequence writeToParcel
 * uses, so adding or moving a field means changing both methods in the same place.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ProviderData implements android.os.Parcelable {
	
	public static final String LOG_TAG = "ProviderData";
	
	public String mType;
	public String mVersion;
	public String mProviderName;
	public String mProviderUrl;
	public String mTitle;
	public String mDescription;
	public String mAuthorName;
	public String mAuthorUrl;
	public int mWidth;
	public int mHeight;
	public String mHtml;
	public String mThumbnailUrl;
	public int mThumbnailWidth;
	public int mThumbnailHeight;
	
	public void readFromJson(JSONObject jsonObject)
	{
		// A null object keeps the current values. Unlike DataEmbed, the html is stored as given,
		// with no iframe rewriting.
		if (jsonObject == null) {
			return;
		}
		mType = jsonObject.optString("type");
		mVersion = jsonObject.optString("version");
		mProviderName = jsonObject.optString("provider_name");
		mProviderUrl = jsonObject.optString("provider_url");
		mTitle = jsonObject.optString("title");
		mDescription = jsonObject.optString("description");
		mAuthorName = jsonObject.optString("author_name");
		mAuthorUrl = jsonObject.optString("author_url");
		// optInt gives 0 for a missing key, and for a value that cannot be read as a number.
		mWidth = jsonObject.optInt("width");
		mHeight = jsonObject.optInt("height");
		mHtml = jsonObject.optString("html");
		mThumbnailUrl = jsonObject.optString("thumbnail_url");
		mThumbnailWidth = jsonObject.optInt("thumbnail_width");
		mThumbnailHeight = jsonObject.optInt("thumbnail_height");
	}
	
	public ProviderData()
	{
		mType = "";
		mVersion = "";
		mProviderName = "";
		mProviderUrl = "";
		mTitle = "";
		mDescription = "";
		mAuthorName = "";
		mAuthorUrl = "";
		mWidth = 0;
		mHeight = 0;
		mHtml = "";
		mThumbnailUrl = "";
		mThumbnailWidth = 0;
		mThumbnailHeight = 0;
	}

	public static final Parcelable.Creator<ProviderData> CREATOR = new Parcelable.Creator<ProviderData>() {
		public ProviderData createFromParcel(Parcel in) {
			return new ProviderData(in);
		}

		public ProviderData[] newArray(int size) {
			return new ProviderData[size];
		}
	};

	/**
	 * Width and height sit between the author url and the html, and the thumbnail size comes last.
	 * Reading them in any other order would shift every field that follows.
	 */
	public ProviderData(Parcel in) {
		mType = in.readString();
		mVersion = in.readString();
		mProviderName = in.readString();
		mProviderUrl = in.readString();
		mTitle = in.readString();
		mDescription = in.readString();
		mAuthorName = in.readString();
		mAuthorUrl = in.readString();
		mWidth = in.readInt();
		mHeight = in.readInt();
		mHtml = in.readString();
		mThumbnailUrl = in.readString();
		mThumbnailWidth = in.readInt();
		mThumbnailHeight = in.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mType);
		out.writeString(mVersion);
		out.writeString(mProviderName);
		out.writeString(mProviderUrl);
		out.writeString(mTitle);
		out.writeString(mDescription);
		out.writeString(mAuthorName);
		out.writeString(mAuthorUrl);
		out.writeInt(mWidth);
		out.writeInt(mHeight);
		out.writeString(mHtml);
		out.writeString(mThumbnailUrl);
		out.writeInt(mThumbnailWidth);
		out.writeInt(mThumbnailHeight);		
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
