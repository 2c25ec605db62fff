/*
 * Wraps an Analytics block found under the "analytics" key of a result object, and carries it
 * through an Android Parcel as a nested parcelable.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class XitiHotDetail implements android.os.Parcelable {

    public XitiHotDetail() {
    }

    /**
     * Starts as a fresh Analytics, so readFromJson can fill it without a null check.
     */
    public Analytics mAnalytics = new Analytics();

    public void readFromJson(JSONObject result) {
        if (result == null) {
            return;
        }

        // Only the nested "analytics" object is passed on, so keys elsewhere in the result are
        // ignored.
        mAnalytics.readFromJson(result.optJSONObject("analytics"));
    }

    protected XitiHotDetail(Parcel in) {
        // The Analytics class loader lets readParcelable rebuild the nested object that
        // writeToParcel wrote.
        mAnalytics = in.readParcelable(Analytics.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // written as a parcelable so that the constructor can read it back with readParcelable
        dest.writeParcelable(mAnalytics, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<XitiHotDetail> CREATOR = new Creator<XitiHotDetail>() {
        @Override
        public XitiHotDetail createFromParcel(Parcel in) {
            return new XitiHotDetail(in);
        }

        @Override
        public XitiHotDetail[] newArray(int size) {
            return new XitiHotDetail[size];
        }
    };
}
