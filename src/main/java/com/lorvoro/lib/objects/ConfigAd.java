/*
 * Parses the advertising setup from JSON: a capping value, interstitial page ids for phone and
 * tablet, and one PubId per named position. It has no writer or Parcel form. The three nested
 * classes are inner classes, so each instance needs an enclosing ConfigAd.
 */
package com.lorvoro.lib.objects;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigAd {
	public static final String LOG_TAG = "ConfigAd";

	public Capping mCapping;
	public Interstitial mInterstitial;
	public ArrayList<PubId> mPubIdsList;

	public ConfigAd() {
		mCapping = new Capping();
		mInterstitial = new Interstitial();
		mPubIdsList = new ArrayList<>();
	}

	/**
	 * A null argument keeps everything. A missing capping or interstitial object keeps those
	 * values, while the positions list is cleared on every non-null read.
	 */
	public void readFromJson(JSONObject json) {
		if (json == null) {
			return;
		}

		// capping
		mCapping.readFromJson(json.optJSONObject("capping"));

		// interstitial
		mInterstitial.readFromJson(json.optJSONObject("interstitial"));

		// position/pubId
		mPubIdsList.clear();
		JSONObject jsonPositions = json.optJSONObject("positions");
		if (jsonPositions != null) {
			JSONArray arrayKeys = jsonPositions.names();
			// names() is null for an empty object
			if (arrayKeys == null) {
				return;
			}
			// Each key must map to an object that holds a pageid object. If either is missing, the
			// JSONException skips that key only, and the other positions are still added.
			for (int i = 0; i < arrayKeys.length(); i++) {
				try {
					String key = arrayKeys.getString(i);
					JSONObject object = jsonPositions.getJSONObject(key);
					object = object.getJSONObject("pageid");
					PubId pubId = new PubId();
					pubId.readFromJson(key, object);
					mPubIdsList.add(pubId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class Capping {
		public static final int OVERLAY_DEFAULT = 5;
		public static final int NO_TEADS = -1;

		/**
		 * NO_TEADS, -1, marks that no teads value was given.
		 */
		public int mTeads = NO_TEADS;

		public Capping() {
			// nothing to do
		}

		public void readFromJson(JSONObject json) {
			if (json == null) {
				return;
			}
			// A missing key gives NO_TEADS, so a later read without teads resets the value.
			mTeads = json.optInt("teads", NO_TEADS);
		}
	}

	public class Interstitial {
		public String mInterstitialPageId = "";
		public String mInterstitialPageIdTablet = "";

		public Interstitial() {
			// nothing to do
		}

		public void readFromJson(JSONObject jsonData) {
			if (jsonData == null) {
				return;
			}
			// Missing keys give the empty string.
			mInterstitialPageId = jsonData.optString("android_phone", "");
			mInterstitialPageIdTablet = jsonData.optString("android_tablet", "");
		}
	}

	public class PubId {
		public String mName = "";
		public String mId = "";
		public String mIdTablet = "";

		public PubId() {
			// nothing to do
		}

		public void readFromJson(String key, JSONObject jsonData) {
			if (jsonData == null) {
				return;
			}
			mName = key;
			// mName is the position key from the positions object. Missing keys fall back to fixed
			// built-in ids.
			mId = jsonData.optString("android_phone", "682116");
			mIdTablet = jsonData.optString("android_tablet", "682122");
		}
	}
}
