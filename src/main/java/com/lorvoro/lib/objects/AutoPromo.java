/*
 * Holds an image string and an Android link, read from and written to JSON under the keys image
 * and link_android. A null JSONObject leaves both fields unchanged, and a missing key sets its
 * field to the empty string.
 */
package com.lorvoro.lib.objects;

import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONObject;

public class AutoPromo {
	public static final String LOG_TAG = "AutoPromo";

	// Json data //----------------------------------------------------------------------------------------------------------------------------------------------------------------------//
	public String mImage = "";
	public String mLink = "";
	//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//

	public AutoPromo() {
		// Nothing to do
	}

	public void readFromJson(JSONObject json) {
		if (json == null) {
			return;
		}
		mImage = json.optString("image");
		mLink = json.optString("link_android");
	}

	/**
	 * Uses the same keys as readFromJson, so the output reads back.
	 */
	public void writeToJson(JsonWriter writer) throws IOException {
		writer.beginObject()
				.name("image").value(mImage)
				.name("link_android").value(mLink);
		writer.endObject();
	}
}
