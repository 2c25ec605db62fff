/*
 * Combines an Analytics block and a SmartPageId read from the same JSON object, and parcels them
 * in a fixed order that subclasses extend by writing after it.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ListIds implements android.os.Parcelable
{
	public static final String LOG_TAG = "ListIds";
	
    public SmartPageId mSmartPageId = new SmartPageId();
    public Analytics mAnalytics = new Analytics();
	
	public ListIds()
	{
		
	}
	
	public void readFromJson(JSONObject jsonObject)
	{
		if (jsonObject == null) {
			return;
		}
        // Analytics reads the whole object, while the page id reads only the nested "adserver"
        // object, which is null when absent and then leaves the page id fields unset.
        mAnalytics.readFromJson(jsonObject);
        mSmartPageId.readFromJson(jsonObject.optJSONObject("adserver"));
	}
	
	
	public static final Parcelable.Creator<ListIds> CREATOR = new Parcelable.Creator<ListIds>() {
		public ListIds createFromParcel(Parcel in) {
			return new ListIds(in);
		}

		public ListIds[] newArray(int size) {
			return new ListIds[size];
		}
	};

	/**
	 * The order, analytics then page id, must match writeToParcel. Subclasses read their own data
	 * after this.
	 */
	public ListIds(Parcel in) {
		
		mAnalytics = Analytics.CREATOR.createFromParcel(in);
		mSmartPageId = SmartPageId.CREATOR.createFromParcel(in);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		mAnalytics.writeToParcel(out, flags);
		mSmartPageId.writeToParcel(out, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
