/*
 * Resolves an ad page id from a page name with a fallback name, looking both up in the shared ad
 * configuration. readFromJson and writeToJson use the keys "pagename" and "fallback", and the
 * Parcel form carries the two names in the same order.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import com.lorvoro.lib.BaseHomeActivity;
import com.lorvoro.lib.Constant;

import java.io.IOException;

import org.json.JSONObject;

public class SmartPageId implements android.os.Parcelable {
	
	public static final String LOG_TAG = "SmartPageId";
	
	//from json
	public String mName;
	public String mFallback;
	
	public SmartPageId()
	{
	}
	
	/**
	 * The primary name is tried first, and the fallback only when that gives no id. For example,
	 * if "home" has no entry but the fallback "default" has one, the result is the id of
	 * "default". The result is null when neither name matches.
	 */
	public String getPageId() {
		String id = null;
		
		if (mName != null) {
			id = getSmartIdByName(mName);
		}
		if (id == null && mFallback != null) {
			id = getSmartIdByName(mFallback);
		}
		
		return id;
	}
	
	/**
	 * Reads the static BaseHomeActivity.mConfigAd, so the configuration must be loaded before this
	 * is called. The first entry whose name matches wins, and tablets get the tablet id.
	 */
	private String getSmartIdByName(String name) {
		for (ConfigAd.PubId pubId : BaseHomeActivity.mConfigAd.mPubIdsList) {
			if (pubId.mName.equals(name)) {
				return Constant.IS_TABLET ? pubId.mIdTablet : pubId.mId;
			}
		}
		return null;
	}
	
	public void readFromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		// optString returns an empty string rather than null for a missing key, so after this call
		// getPageId tries both lookups.
		mName = jsonObject.optString("pagename");
		mFallback = jsonObject.optString("fallback");
	}

	
	public void writeToJson(JsonWriter jsonWriter) throws IOException {
		jsonWriter.beginObject()
			.name("pagename").value(mName)
			.name("fallback").value(mFallback)
			;
		jsonWriter.endObject();			
	}

	
	public static final Parcelable.Creator<SmartPageId> CREATOR = new Parcelable.Creator<SmartPageId>() {
		@Override
		public SmartPageId createFromParcel(Parcel in) {
			return new SmartPageId(in);
		}

		@Override
		public SmartPageId[] newArray(int size) {
			return new SmartPageId[size];
		}
	};

	
	public SmartPageId(Parcel in) {
		mName = in.readString();
		mFallback = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mName);
		out.writeString(mFallback);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
