/*
 * Holds the JSON URL of a live feed, found at embed.live.json_url in an article. readFromJson
 * keeps the default "" when the object or its live child is missing. writeToJson always writes the
 * nested live object, so its output reads back the same way. In a parcel, this single string is
 * all that is carried.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONObject;

public class ArticleEmbed implements Parcelable
{
	public static final String LOG_TAG = "ArticleEmbed";

	public static final Parcelable.Creator<ArticleEmbed> CREATOR = new Parcelable.Creator<ArticleEmbed>()
	{
		@Override
		public ArticleEmbed createFromParcel(Parcel pParcel)
		{
			return new ArticleEmbed(pParcel);
		}

		@Override
		public ArticleEmbed[] newArray(int pSize) { return new ArticleEmbed[pSize]; }

	};

	public String mLiveUrl;

	public ArticleEmbed()
	{
		this.mLiveUrl = "";
	}

	public ArticleEmbed(Parcel pParcel)
	{
		this.mLiveUrl = pParcel.readString();
	}

	public void readFromJson(JSONObject pJSon)
	{
		if (pJSon == null)
			return;

		JSONObject jLive = pJSon.optJSONObject("live");
		if (jLive == null)
			return;
		// optString gives "" when the live object has no json_url.
		this.mLiveUrl = jLive.optString("json_url");
	}

	public void writeToJson(JsonWriter pJsonWriter) throws IOException
	{
		pJsonWriter
				.beginObject()
				.name("live")
				.beginObject()
				.name("json_url").value(this.mLiveUrl)
				.endObject();
		pJsonWriter.endObject();
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel pDest, int pFlags)
	{
		pDest.writeString(mLiveUrl);
	}
}
