/*
 * Holds an author's profile strings and moves them between three forms: a JSONObject read by
 * readFromJson, a JsonWriter stream produced by writeToJson, and an Android Parcel. The JSON
 * reader and writer use the same nine keys, so an object written by writeToJson can be read back
 * by readFromJson. The Parcel constructor and writeToParcel must handle the fields in one fixed
 * order.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONObject;

public class Author implements Parcelable {
	public static final String LOG_TAG = "Author";

	// Json data //----------------------------------------------------------------------------------------------------------------------------------------------------------------------//
	public String mId = "";
	public String mAvatar = "";
	public String mSignature = "";
	public String mShowName = "";
	public String mType = "";
	public String mName = "";
	public String mPrename = "";
	public String mFunction = "";
	public String mUrlProfil = "";
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//

	public Author() {
	}

	/**
	 * Reads the nine strings in exactly the order writeToParcel writes them. Adding, removing or
	 * reordering a field on one side and not the other shifts every later value into the wrong
	 * field.
	 */
	public Author(Parcel in) {
		mId = in.readString();
		mAvatar = in.readString();
		mSignature = in.readString();
		mShowName = in.readString();
		mType = in.readString();
		mName = in.readString();
		mPrename = in.readString();
		mFunction = in.readString();
		mUrlProfil = in.readString();
	}

	public String getAvatar() {
		return mAvatar;
	}

	/**
	 * A null argument returns at once and leaves every field as it was. Any missing key sets its
	 * field to the empty string, since that is optString's fallback, so a read replaces earlier
	 * values rather than merging with them.
	 */
	public void readFromJson(JSONObject json) {
		if (json == null) {
			return;
		}
		mId = json.optString("id");
		mAvatar = json.optString("avatar");
		mSignature = json.optString("signature");
		mShowName = json.optString("show_name");
		mType = json.optString("type");
		mName = json.optString("nom");
		mPrename = json.optString("prenom");
		mFunction = json.optString("fonction");
		mUrlProfil = json.optString("urlProfil");
	}

	/**
	 * Emits one JSON object with the same keys readFromJson reads. The writer must be at a point
	 * where a value is allowed, such as inside an array or right after a name.
	 */
	public void writeToJson(JsonWriter writer) throws IOException {
		writer.beginObject()
				.name("id").value(mId)
				.name("avatar").value(mAvatar)
				.name("signature").value(mSignature)
				.name("show_name").value(mShowName)
				.name("type").value(mType)
				.name("nom").value(mName)
				.name("prenom").value(mPrename)
				.name("fonction").value(mFunction)
				.name("urlProfil").value(mUrlProfil);
		writer.endObject();
	}

	// Parcelable //---------------------------------------------------------------------------------------------------------------------------------------------------------------//

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mId);
		out.writeString(mAvatar);
		out.writeString(mSignature);
		out.writeString(mShowName);
		out.writeString(mType);
		out.writeString(mName);
		out.writeString(mPrename);
		out.writeString(mFunction);
		out.writeString(mUrlProfil);
	}

	/**
	 * Parcel readers such as readTypedList use this to rebuild Author objects through the Parcel
	 * constructor.
	 */
	public static final Creator<Author> CREATOR = new Creator<Author>() {
		@Override
		public Author createFromParcel(Parcel in) {
			return new Author(in);
		}

		@Override
		public Author[] newArray(int size) {
			return new Author[size];
		}
	};
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//
}
