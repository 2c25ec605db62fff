/*
 * Keeps the id and provider type of an article's video, which Article.getVideoUrl turns into a
 * player URL. readFromJson takes the videos array and reads only its first element. A null array,
 * or a first element that is not an object, leaves both fields as empty strings. In a parcel the
 * id comes before the type, and both are read back in that order.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *	Article relative a une video
 */
public class ArticleVideo implements Parcelable
{
	public static final String LOG_TAG = "ArticleVideo";

	public static final Parcelable.Creator<ArticleVideo> CREATOR = new Parcelable.Creator<ArticleVideo>()
	{
		@Override
		public ArticleVideo createFromParcel(Parcel pParcel)
		{
			return new ArticleVideo(pParcel);
		}

		@Override
		public ArticleVideo[] newArray(int pSize) { return new ArticleVideo[pSize]; }

	};

	/**
	 * Provider-specific id, appended by Article to that provider's player base.
	 */
	public String mId;
	// Could be "digiteka" "dailymotion" ...
	public String mType;

	public ArticleVideo()
	{
		this.mId = "";
		this.mType = "";
	}

	public ArticleVideo(Parcel pParcel)
	{
		this.mId = pParcel.readString();
		this.mType = pParcel.readString();
	}

	public void readFromJson(JSONArray pJSonArray)
	{
		if (pJSonArray == null)
			return;

		// Only index 0 is used; any further videos in the array are ignored.
		JSONObject jVideo = pJSonArray.optJSONObject(0);
		if (jVideo == null)
			return;

		this.mId = jVideo.optString("id");
		this.mType = jVideo.optString("type");
	}

	public void writeToJson(JsonWriter pJsonWriter) throws IOException
	{
		pJsonWriter
				.beginObject()
				.name("id").value(this.mId)
				.name("type").value(this.mType);
		pJsonWriter.endObject();
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel pDest, int pFlags)
	{
		pDest.writeString(mId);
		pDest.writeString(mType);
	}
}
