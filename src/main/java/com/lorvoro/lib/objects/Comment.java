/*
 * Models a comment with an id, text, timestamp, author and a tree of reply comments. readFromJson
 * builds the tree recursively, clearing the children first. writeToJson and writeToParcel walk the
 * tree the same way, each child written by its own Comment methods. The timestamp is kept in
 * seconds and turned into milliseconds only when it is formatted.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements Parcelable {
	public static final String LOG_TAG = "Comment";

	/**
	 * Both formats use the device's default locale. The first yields text of the form 'Le
	 * dd/MM/yyyy à HH:mm', and the second a plain year-month-day time stamp.
	 */
	private static final DateFormat FORMAT_DATE_COMMENT = new SimpleDateFormat("'Le' dd/MM/yyyy 'à' HH':'mm", Locale.getDefault());
	private static final DateFormat FORMAT_DATE_ABUSE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	// Json data //----------------------------------------------------------------------------------------------------------------------------------------------------------------------//
	public int mCID = 0;
	public String mText = "";
	public CommentUser mCommentUser = new CommentUser();
	public ArrayList<Comment> children = new ArrayList<>();
	/**
	 * Seconds since the epoch, as read from the changed key; it is 0 when that key is absent.
	 */
	private long mDate = 0;
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//

	public Comment() {
		// nothing to do
	}

	/**
	 * Read order is id, text, date, children, then user, matching writeToParcel. The user is read
	 * inline, so writeToParcel must always write it.
	 */
	public Comment(Parcel in) {
		mCID = in.readInt();
		mText = in.readString();
		mDate = in.readLong();
		in.readTypedList(children, Comment.CREATOR);
		mCommentUser = CommentUser.CREATOR.createFromParcel(in);
	}

	public String getFormattedDate() {
		// Multiplies seconds by 1000 in long arithmetic because Date takes milliseconds. For
		// example, mDate 1500 becomes 1,500,000 ms.
		return FORMAT_DATE_COMMENT.format(new Date(mDate * 1000));
	}

	public String getFormattedDateAbuse() {
		return FORMAT_DATE_ABUSE.format(new Date(mDate * 1000));
	}

	/**
	 * A null argument returns at once and keeps the current values. getJSONObject throws
	 * JSONException when an element of children is not an object. That ends the read with the
	 * fields set so far and any children parsed before that element, and the user is then not
	 * read.
	 */
	public void readFromJson(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}
		mCID = json.optInt("cid");
		mText = json.optString("commentBody");
		mDate = json.optLong("changed");
		JSONArray array = json.optJSONArray("children");
		children.clear();
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Comment comment = new Comment();
				comment.readFromJson(item);
				children.add(comment);
			}
		}
		// optJSONObject gives null when user is absent, and CommentUser then keeps its earlier
		// name.
		mCommentUser.readFromJson(json.optJSONObject("user"));
	}

	/**
	 * Writes the keys id_contribs, text, datachilds and user, not the keys readFromJson reads, and
	 * does not write mDate. This output therefore does not read back through readFromJson.
	 */
	public void writeToJson(JsonWriter writer) throws IOException {
		writer.beginObject()
				.name("id_contribs").value(mCID)
				.name("text").value(mText)
				.name("datachilds").beginArray();
		for (Comment comment : children) {
			comment.writeToJson(writer);
		}
		writer.endArray();
		writer.name("user");
		mCommentUser.writeToJson(writer);
		writer.endObject();
	}

	// Parcelable //---------------------------------------------------------------------------------------------------------------------------------------------------------------//

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mCID);
		out.writeString(mText);
		out.writeLong(mDate);
		// Each child is written in full, recursively, so nested replies travel with their parent.
		out.writeTypedList(children);
		mCommentUser.writeToParcel(out, flags);
	}

	public static final Creator<Comment> CREATOR = new Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//
}
