/*
 * Holds the ad display settings shared by every advertising config (client, messages, skip
 * options, VPAID controls) and moves them to and from JSON. The static parseJson reads a config
 * object, resolves the ad client, and builds a VMAPAdvertising from a tag or schedule string, or
 * an Advertising from a list of breaks, then applies the display settings through the setters. The
 * text and skip setters refuse changes when the client is IMA, so the client must be known before
 * they are called. toJson writes the same keys back so parseJson can read them.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.longtailvideo.jwplayer.e.i;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for Advertising related items.
 */
public abstract class AdvertisingBase implements i {
    /**
     * Ad source that decides which setters are allowed; toJson expects it to be set.
     */
    private AdSource client;
    private String adMessage, cueText, skipText, skipMessage;
    /**
     * -1 means no skip offset is set, and toJson leaves the key out in that case.
     */
    private int skipOffset = -1;
    /**
     * Boxed so null can mean unset, which keeps the key out of JSON.
     */
    private Boolean vpaidControls;

    /**
     * Constructor
     */
    public AdvertisingBase(AdSource client) {
        this.client = client;
    }

    /**
     * Copy constructor
     */
    public AdvertisingBase(AdvertisingBase copy) {
        // Copies all seven fields, including the client, so the copy keeps the same setter rules.
        this.adMessage = copy.adMessage;
        this.skipOffset = copy.skipOffset;
        this.cueText = copy.cueText;
        this.skipText = copy.skipText;
        this.skipMessage = copy.skipMessage;
        this.client = copy.client;
        this.vpaidControls = copy.vpaidControls;
    }

    /**
     * Copy and return a new instance
     */
    public abstract AdvertisingBase copy();

    /**
     * Get the client (ima,googima)
     */
    public AdSource getClient() {
        return client;
    }

    /**
     * Public setter for client
     */
    public void setClient(AdSource client) {
        this.client = client;
    }

    /**
     * Get the skip Text property
     */
    public String getSkipText() {
        return skipText;
    }

    /**
     * Set the Skip Text.
     */
    public void setSkipText(String skipText) throws AdvertisingException {
        // Checks the client at call time only, so text set before switching the client to IMA
        // stays in place.
        if (client == AdSource.IMA) {
            throw new AdvertisingException("Setting the Skip Text is not supported for Google IMA Ads!");
        }
        this.skipText = skipText;
    }

    /**
     * Get the Skip Message
     */
    public String getSkipMessage() {
        return skipMessage;
    }

    /**
     * Set the Skip Message
     */
    public void setSkipMessage(String skipMessage) throws AdvertisingException {
        if (client == AdSource.IMA) {
            throw new AdvertisingException("Setting the Skip Message is not supported for Google IMA Ads!");
        }
        this.skipMessage = skipMessage;
    }

    /**
     * Get the skip offset
     */
    public int getSkipOffset() {
        return skipOffset;
    }

    /**
     * Set the Skip Offset
     */
    public void setSkipOffset(int skipOffset) throws AdvertisingException {
        if (client == AdSource.IMA) {
            throw new AdvertisingException("Setting the Skip Offset is not supported for Google IMA Ads!");
        }
        this.skipOffset = skipOffset;
    }

    /**
     * get the Ad Message
     */
    public String getAdMessage() {
        return adMessage;
    }

    /**
     * Set the Ad Message
     */
    public void setAdMessage(String adMessage) throws AdvertisingException {
        if (client == AdSource.IMA) {
            throw new AdvertisingException("Setting the Ad Message is not supported for Google IMA Ads!");
        }
        this.adMessage = adMessage;
    }

    /**
     * Get the Cue Text
     */
    public String getCueText() {
        return cueText;
    }

    /**
     * Set the Cue Text
     */
    public void setCueText(String cueText) throws AdvertisingException {
        if (client == AdSource.IMA) {
            throw new AdvertisingException("Setting the Cue Text is not supported for Google IMA Ads!");
        }
        this.cueText = cueText;
    }

    /**
     * Set vpaidControls attribute
     */
    public void setVpaidControls(Boolean vpaidControls) {
        this.vpaidControls = vpaidControls;
    }

    /**
     * Get vpaidControls attribute
     */
    public Boolean getVpaidControls() {
        return vpaidControls;
    }

    /**
     * Parse JSON Object into an Advertising.
     */
    public static AdvertisingBase parseJson(JSONObject jsonObject) {
        String adSchedule = jsonObject.optString("tag", null);
        String adMessage = jsonObject.optString("admessage", null);
        // An absent key gives -1, which becomes null so the setter is skipped; an explicit -1 in
        // the JSON is treated as absent too.
        Integer skipOffset = jsonObject.optInt("skipoffset", -1);
        skipOffset = skipOffset == -1 ? null : skipOffset;
        String cueText = jsonObject.optString("cuetext", null);
        String skipText = jsonObject.optString("skiptext", null);
        String skipMessage = jsonObject.optString("skipmessage", null);
        String clientStr = jsonObject.optString("client", null);
        // "googima" (any case) maps to IMA; other values must match an AdSource name after
        // upper-casing, or the config is refused with null.
        AdSource client;
        try {
            client = clientStr != null ? AdSource.valueOf(clientStr.toUpperCase(Locale.US).equals("GOOGIMA") ? "IMA" : clientStr.toUpperCase(Locale.US)) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Reads the value only when the key exists, so a missing key stays null rather than
        // becoming false.
        Boolean vpaidControls = jsonObject.has("vpaidcontrols") ? jsonObject.optBoolean("vpaidcontrols") : null;
        List<AdBreak> schedule = null;
        AdvertisingBase advertising;

        try {
            if (jsonObject.has("schedule")) {
                // A string schedule is a tag and replaces any "tag" value; an array or object is
                // read as a list of breaks.
                if (!(jsonObject.get("schedule") instanceof String)) {
                    schedule = new ArrayList<AdBreak>();
                    JSONArray scheduleArray = jsonObject.optJSONArray("schedule");
                    JSONObject scheduleObject = jsonObject.optJSONObject("schedule");
                    if (scheduleArray != null) {
                        for (int i = 0; i < scheduleArray.length(); i++) {
                            // A non-object element throws JSONException, which ends the loop and
                            // keeps the breaks parsed so far.
                            schedule.add(AdBreak.parseJson(scheduleArray.getJSONObject(i)));
                        }
                    } else if (scheduleObject != null) {
                        // For an object, each key's value is parsed as one break, in the
                        // iterator's key order.
                        Iterator<String> keyIterator = scheduleObject.keys();

                        while (keyIterator.hasNext()) {
                            schedule.add(AdBreak.parseJson(scheduleObject.getJSONObject(keyIterator.next())));
                        }
                    }
                } else {
                    adSchedule = jsonObject.getString("schedule");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no "client" key, the source of the first break's ad is used; for example, a
        // schedule whose first ad has source IMA yields client IMA.
        if (client == null && (schedule != null && schedule.size() > 0) && schedule.get(0).getAd() != null && schedule.get(0).getAd().getSource() != null) {
            client = schedule.get(0).getAd().getSource();
        }

        // Without a client the setters could not be checked, so the whole config is refused.
        if (client == null) {
            return null;
        }

        // A tag wins over a break list: given both "tag" and a "schedule" array, the result is a
        // VMAPAdvertising and the parsed breaks are dropped.
        if (adSchedule != null) {
            advertising = new VMAPAdvertising(client, adSchedule);
        } else if (schedule != null) {
            advertising = new Advertising(client, schedule);
        } else {
            return null;
        }

        // All these setters share one try block, so the first AdvertisingException stops the rest;
        // with an IMA client and "admessage" set, no later field is applied, vpaidControls
        // included.
        try {
            if (adMessage != null) {
                advertising.setAdMessage(adMessage);
            }
            if (cueText != null) {
                advertising.setCueText(cueText);
            }
            if (skipMessage != null) {
                advertising.setSkipMessage(skipMessage);
            }
            if (skipText != null) {
                advertising.setSkipText(skipText);
            }
            if (skipOffset != null) {
                advertising.setSkipOffset(skipOffset);
            }
            if (vpaidControls != null) {
                advertising.setVpaidControls(vpaidControls);
            }
        } catch (AdvertisingException e) {
            e.printStackTrace();
        }

        return advertising;
    }

    /**
     * Parse JSON String into an Advertising.
     */
    public static AdvertisingBase parseJson(String json) {
        try {
            // Invalid JSON text is printed and gives null, the same result as a refused config.
            return parseJson( new JSONObject(json) );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts this object to a JSONObject.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // IMA is written as "ima", which parseJson maps back to IMA after upper-casing. putOpt
            // leaves out null values, so unset strings are not written.
            json.putOpt("client", client.toString().toLowerCase(Locale.US));
            json.putOpt("admessage", adMessage);
            // Keeps the -1 "unset" marker out of the output so that a round trip leaves the offset
            // unset.
            if (skipOffset != -1) {
                json.putOpt("skipoffset", skipOffset);
            }
            json.putOpt("cuetext", cueText);
            json.putOpt("skiptext", skipText);
            json.putOpt("skipmessage", skipMessage);
            json.putOpt("vpaidcontrols", vpaidControls);

            return json;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
