/*
 * Holds a total string and a list of comments and converts it between JSON and a Parcel.
 * readFromJson replaces the list with comments parsed from the value array. writeToJson writes the
 * comments under datachilds through each Comment's own writer.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentChild implements Parcelable {
	public static final String LOG_TAG = "CommentChild";

	// Json data //----------------------------------------------------------------------------------------------------------------------------------------------------------------------//
	public String mTotal = "";
	public ArrayList<Comment> mValuesList = new ArrayList<>();
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//

	public CommentChild() {
		// nothing to do
	}

	/**
	 * Reads the total and then appends the typed list of comments, in the order writeToParcel
	 * wrote them.
	 */
	public CommentChild(Parcel in) {
		mTotal = in.readString();
		in.readTypedList(mValuesList, Comment.CREATOR);
	}

	public void readFromJson(JSONObject json) {
		if (json == null) {
			return;
		}
		mTotal = json.optString("total");
		// Clearing first makes each read replace the list rather than extend it. A missing value
		// array leaves the list empty.
		mValuesList.clear();
		JSONArray array = json.optJSONArray("value");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				Comment comment = new Comment();
				// A JSONException from one element is printed and the loop goes on. The comment is
				// still added, holding whatever fields were set before the error, or its defaults.
				try {
					comment.readFromJson(array.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mValuesList.add(comment);
			}
		}
	}

	/**
	 * The output keys, total and datachilds, differ from the value array that readFromJson reads.
	 */
	public void writeToJson(JsonWriter writer) throws IOException {
		writer.beginObject()
				.name("total").value(mTotal)
				.name("datachilds").beginArray();
		for (Comment comment : mValuesList) {
			comment.writeToJson(writer);
		}
		writer.endArray();
		writer.endObject();
	}

	// Parcelable //---------------------------------------------------------------------------------------------------------------------------------------------------------------//

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mTotal);
		out.writeTypedList(mValuesList);
	}

	public static final Creator<CommentChild> CREATOR = new Creator<CommentChild>() {
		@Override
		public CommentChild createFromParcel(Parcel in) {
			return new CommentChild(in);
		}

		@Override
		public CommentChild[] newArray(int size) {
			return new CommentChild[size];
		}
	};
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//
}
