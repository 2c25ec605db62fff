/*
 * Carries two content flags from an article's has object through JSON and Parcel. Given null,
 * readFromJson leaves both flags false. optBoolean also gives false for a missing key, and it
 * accepts the strings true and false. In a parcel the flags are two bytes, video then live, with 1
 * meaning true; the Parcel constructor and writeToParcel must keep that order.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONObject;

/**
 *	Flags telling what the article contains (video, live)
 */
public class ArticleHas implements Parcelable
{
	public static final String LOG_TAG = "ArticleHas";

	public static final Parcelable.Creator<ArticleHas> CREATOR = new Parcelable.Creator<ArticleHas>()
	{
		@Override
		public ArticleHas createFromParcel(Parcel pParcel)
		{
			return new ArticleHas(pParcel);
		}

		@Override
		public ArticleHas[] newArray(int pSize) { return new ArticleHas[pSize]; }

	};

	public boolean mVideo;
	public boolean mLive;

	public ArticleHas()
	{
		this.mVideo = false;
		this.mLive = false;
	}

	public ArticleHas(Parcel pParcel)
	{
		this.mVideo = pParcel.readByte() == 1;
		this.mLive = pParcel.readByte() == 1;
	}

	public void readFromJson(JSONObject pJSon)
	{
		if (pJSon == null)
			return;

		this.mVideo = pJSon.optBoolean("video");
		this.mLive = pJSon.optBoolean("live");
	}

	public void writeToJson(JsonWriter pJsonWriter) throws IOException
	{
		pJsonWriter
				.beginObject()
				.name("video").value(this.mVideo)
				.name("live").value(this.mLive);
		pJsonWriter.endObject();
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel pDest, int pFlags)
	{
		pDest.writeByte(mVideo ? (byte)1 : 0);
		pDest.writeByte(mLive ? (byte)1 : 0);
	}
}
