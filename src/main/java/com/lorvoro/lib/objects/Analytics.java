/*
 * Holds the Xiti analytics tags of an object: a page id plus string parameters, kept in the nested
 * XitiParams. Data arrives from JSON through readFromJson under "analytics" then "xiti". It can be
 * written back in the same shape with a JsonWriter. It crosses Android component boundaries as a
 * Parcelable, where Analytics delegates the whole format to XitiParams. Callers read values
 * through getXitiId and getXitiValue.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class Analytics implements Parcelable {

    public static final String LOG_TAG = Analytics.class.getSimpleName();

    // ========================================================================================= //
    // XITI PARAMS
    // ========================================================================================= //

    static class XitiParams implements Parcelable {
        /**
         * Page id from "xtpage"; after reading JSON that lacks the key, this is an empty string
         * rather than null, because optString defaults to "".
         */
        public String mPage;
        /**
         * Parameters from "xtmultc", keyed exactly as in the JSON and replaced on each
         * readFromJson that receives a non-null object.
         */
        public HashMap<String, String> mParams = new HashMap<>();


        // ========================================================================================= //
        // Constructors
        // ========================================================================================= //

        public XitiParams() {}

        /**
         * Reads the fields in the order writeToParcel writes them: the page string first, then the
         * map.
         */
        public XitiParams(Parcel src) {
            mPage = src.readString();
            src.readMap(mParams, HashMap.class.getClassLoader());
        }


        // ========================================================================================= //
        // JSON reading
        // ========================================================================================= //

        public void readFromJson(JSONObject json) {

            // A null object leaves both the page and the params untouched.
            if (json == null) return;

            // Read page id
            mPage = json.optString("xtpage");

            // Replace the Depeche page id with the Fil_Info one
            if (mPage.equalsIgnoreCase("Homes_Divers::Depeche")) {
                // The comparison ignores case, so "homes_divers::depeche" is rewritten too.
                mPage = "Homes_Divers::Fil_Info";
            }

            // Read params
            mParams.clear();
            // Params were cleared just above, so a missing or non-object "xtmultc" leaves the map
            // empty rather than holding values from an earlier read.
            JSONObject parameters = json.optJSONObject("xtmultc");
            if (parameters == null) return;
            Iterator<?> keys = parameters.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                // optString turns non-string values into text, so a numeric 5 is stored as "5".
                String param = parameters.optString(key);
                mParams.put(key, param);
            }
        }


        // ========================================================================================= //
        // JSON writing
        // ========================================================================================= //

        public void writeToJson(JsonWriter writer) throws IOException {
            // Writes into an object the caller has already begun; a null mPage is written as a
            // JSON null.
            writer.name("xtpage").value(mPage);
            writer.name("xtmultc").beginObject();
            for (String key : mParams.keySet()) {
                writer.name(key).value(mParams.get(key));
            }
            writer.endObject();
        }


        // ========================================================================================= //
        // Getters
        // ========================================================================================= //

        // Looks up the "x<index>" param, ignoring case
        public String getXitiValue(int xparam) {
            // For xparam 3 the target is "x3", which matches "x3" or "X3"; if both keys exist,
            // whichever the HashMap yields first wins, and null is returned when nothing matches.
            String wanted = "x" + xparam;
            for (String key : mParams.keySet()) {
                if (key.equalsIgnoreCase(wanted)) {
                    return mParams.get(key);
                }
            }
            return null;
        }


        // ========================================================================================= //
        // Implementation of Parcelable
        // ========================================================================================= //

        public static final Parcelable.Creator<XitiParams> CREATOR = new Parcelable.Creator<XitiParams>() {
            public XitiParams createFromParcel(Parcel source) {
                return new XitiParams(source);
            }

            public XitiParams[] newArray(int size) {
                return new XitiParams[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mPage);
            dest.writeMap(mParams);
        }
    }


    // ========================================================================================= //
    // VARIABLES MEMBRES
    // ========================================================================================= //

    public XitiParams mXiti = new XitiParams();


    // ========================================================================================= //
    // CONSTRUCTEURS
    // ========================================================================================= //

    public Analytics() {
    }

    public Analytics(Parcel src) {
        // Uses XitiParams' creator, which reads exactly what writeToParcel's delegation wrote,
        // keeping the two formats in step.
        mXiti = XitiParams.CREATOR.createFromParcel(src);
    }


    // ========================================================================================= //
    // METHODES PUBLIQUES
    // ========================================================================================= //

    public String getXitiId() {
        // Returns the page id after any Depeche rewrite, so a Depeche page comes back as
        // "Homes_Divers::Fil_Info".
        return mXiti.mPage;
    }

    public String getXitiValue(int xparam) {
        return mXiti.getXitiValue(xparam);
    }

    public void readFromJson(JSONObject json) {
        // Check input
        if (json == null) return;

        // Read data field
        JSONObject analytics = json.optJSONObject("analytics");
        // A missing, null or non-object "analytics" leaves mXiti unchanged.
        if (analytics != null) {
            // Read xiti field
            JSONObject xiti = analytics.optJSONObject("xiti");
            // An "analytics" object without "xiti" passes null here, which also leaves mXiti
            // unchanged.
            mXiti.readFromJson(xiti);
        }
    }

    public void writeToJson(JsonWriter writer) throws IOException {
        // Writes "analytics" → "xiti" into the open object, the shape readFromJson reads back.
        writer.name("analytics").beginObject().name("xiti").beginObject();
        mXiti.writeToJson(writer);
        // Closes "xiti" first and then "analytics", the reverse of the order they were opened.
        writer.endObject().endObject();
    }


    // ========================================================================================= //
    // Implementation of Parcelable
    // ========================================================================================= //

    public static final Parcelable.Creator<Analytics> CREATOR = new Parcelable.Creator<Analytics>() {
        public Analytics createFromParcel(Parcel source) {
            return new Analytics(source);
        }

        public Analytics[] newArray(int size) {
            return new Analytics[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mXiti is the only state, so parcelling it alone is enough for the Parcel constructor to
        // rebuild the object.
        mXiti.writeToParcel(dest, flags);
    }
}
