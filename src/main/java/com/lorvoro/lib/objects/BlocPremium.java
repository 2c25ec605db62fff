/*
 * Carries a pair of strings, one for Android and one for iOS, read from and written to JSON under
 * the keys android and ios. It is also passed between Android components as a Parcel. A null
 * JSONObject leaves both fields unchanged, and a missing key yields the empty string.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONObject;

public class BlocPremium implements Parcelable {
	public static final String LOG_TAG = "BlocPremium";

	// Json data //----------------------------------------------------------------------------------------------------------------------------------------------------------------------//
	public String mAndroid = "";
	public String mIos = "";
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//

	public BlocPremium() {
		// nothing to do
	}

	/**
	 * Reads mAndroid and then mIos, the order writeToParcel writes them. The two methods must
	 * change together, or the values swap or shift.
	 */
	public BlocPremium(Parcel in) {
		mAndroid = in.readString();
		mIos = in.readString();
	}

	public void readFromJson(JSONObject json) {
		if (json == null) {
			return;
		}
		mAndroid = json.optString("android");
		mIos = json.optString("ios");
	}

	/**
	 * Writes the same two keys readFromJson reads, so the object reads back unchanged.
	 */
	public void writeToJson(JsonWriter writer) throws IOException {
		writer.beginObject()
				.name("android").value(mAndroid)
				.name("ios").value(mIos);
		writer.endObject();
	}

	// Parcelable //---------------------------------------------------------------------------------------------------------------------------------------------------------------//

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mAndroid);
		out.writeString(mIos);
	}

	/**
	 * Rebuilds instances through the Parcel constructor when a Parcel is read back.
	 */
	public static final Creator<BlocPremium> CREATOR = new Creator<BlocPremium>() {
		@Override
		public BlocPremium createFromParcel(Parcel in) {
			return new BlocPremium(in);
		}

		@Override
		public BlocPremium[] newArray(int size) {
			return new BlocPremium[size];
		}
	};
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//
}
