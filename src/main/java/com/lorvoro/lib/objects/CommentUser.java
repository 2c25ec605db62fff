/*
 * Wraps a commenter's display name, read from and written to the show_name key and carried in a
 * Parcel as a single string. Comment writes this object inline inside its own Parcel, so the
 * one-string layout here is also part of Comment's layout.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONObject;

public class CommentUser implements Parcelable {
	public static final String LOG_TAG = "CommentUser";

	// Json data //----------------------------------------------------------------------------------------------------------------------------------------------------------------------//
	public String mShowName = "";
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//

	public CommentUser() {
		// nothing to do
	}

	public CommentUser(Parcel in) {
		mShowName = in.readString();
	}

	/**
	 * Null keeps the current name, and a missing key gives the empty string.
	 */
	public void readFromJson(JSONObject json) {
		if (json == null) {
			return;
		}
		mShowName = json.optString("show_name");
	}

	public void writeToJson(JsonWriter writer) throws IOException {
		writer.beginObject()
				.name("show_name").value(mShowName);
		writer.endObject();
	}

	// Parcelable //---------------------------------------------------------------------------------------------------------------------------------------------------------------//

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Must stay in step with the Parcel constructor, which reads this one string back, and
		// with Comment, which reads this object inline.
		out.writeString(mShowName);
	}

	public static final Creator<CommentUser> CREATOR = new Creator<CommentUser>() {
		@Override
		public CommentUser createFromParcel(Parcel in) {
			return new CommentUser(in);
		}

		@Override
		public CommentUser[] newArray(int size) {
			return new CommentUser[size];
		}
	};
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//
}
