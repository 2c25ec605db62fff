/*
 * Holds one embed record read from JSON, rewriting any iframe markup in its html into a full-width
 * frame sized for the screen, and can be sent through an Android Parcel. readFromJson copies each
 * key into a field and passes only the html through formatTagIframe, which uses getStrPart to pull
 * attribute values out of each tag. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so both must change together.
 */
package com.lorvoro.lib.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvoro.lib.Constant;
import com.lorvoro.lib.tools.Utils;

import org.json.JSONObject;

public class DataEmbed implements android.os.Parcelable {
	
	public static final String LOG_TAG = "DataEmbed";
	
	public String mTitle = "";
	public String mProviderName = "";
	public String mProviderUrl = "";
	public String mCacheAge = "";
	public String mThumbnailUrl = "";
	public int mThumbnailWidth = 0;
	public int mThumbnailHeight = 0;
	public String mAuthorUrl = "";
	public String mAuthorName = "";
	/**
	 * Holds the html after formatTagIframe has replaced each complete iframe tag, not the raw
	 * value from the JSON.
	 */
	public String mHtml = "";
	public String mCanonicalUrl = "";
	public String mLink = "";
	
	public DataEmbed()
	{

	}
	
	/**
	 * Returns the text between start_chars and the next double quote after it. For example, with
	 * start_chars src=" on a tag containing src="//a/b", the result is //a/b.
	 */
	private String getStrPart(String str, String start_chars)
	{
		int curIndex = str.indexOf(start_chars);
		int maxIndex = str.indexOf("\"", curIndex + start_chars.length());
		return str.substring(curIndex + start_chars.length(), maxIndex);
	}
	
	/**
	 * Copies str, replacing each opening tag that has a later closing tag with a rebuilt tag,
	 * while the text between tags is kept unchanged. A tag's inner content is dropped, since only
	 * start_chars, the new attributes, ">" and end_chars are written. With no opening tag the
	 * input is returned as it is.
	 */
	private String formatTagIframe(String str, String start_chars, String end_chars)
	{		
		int curIndex = str.indexOf(start_chars);
		int maxIndex = str.indexOf(end_chars, curIndex);
		
		if (curIndex == -1) {
			return str;
		}
		
		StringBuffer strBuffer = new StringBuffer();
		
		//append first piece
		strBuffer.append(str.substring(0, curIndex));
		
		//while we have at least one iframe
		while (curIndex != -1 && maxIndex != -1) {
			// Runs from the opening tag up to, but not including, the closing tag, so the
			// attribute reads below stay within this one frame.
			String strFrame = str.substring(curIndex, maxIndex);
		
			String src = getStrPart(strFrame, "src=\"");
			
			//protocol-relative urls (//host/...) get an explicit "http:" scheme
			if (src.startsWith("//")) {
				src = "http:" + src;
			}
			
			//add query param mobile=1 if url is galeries-photos
			if (src.indexOf("galeries-photos") != -1) {
				src = Utils.addParamMobile(src, "mobile=1");
			}
					
			String strWidth = getStrPart(strFrame, "width=\"");
			// The % sign is noted before all non-digits are stripped. For example, "100%" sets
			// isPercent and leaves 100, and "315px" leaves 315.
			boolean isPercent = strWidth.endsWith("%");
			strWidth = strWidth.replaceAll("[^\\d]", "");
			int width = strWidth.equals("") ? 0 : Integer.parseInt(strWidth);
			String strHeight = getStrPart(strFrame, "height=\"");
			strHeight = strHeight.replaceAll("[^\\d]", "");
			int height = strHeight.equals("") ? 0 : Integer.parseInt(strHeight);
			//scale the height to the screen width, keeping the frame's aspect ratio
			int frameHeight = (int) (Constant.SMALL_DIMENSION * height / width / Constant.SCREEN_DENSITY);
			
			//extra height for .html embeds
			if (src.indexOf(".html") != -1) {
				// The compound assignment casts the density-scaled 54 back to int.
				frameHeight += 54 * Constant.SCREEN_DENSITY;
			}
			
			//percent widths keep the height given in the tag
			strBuffer.append(start_chars + " style='border:none' src=\"" + src + "\" max-width: 100%; width=\"100%\" height=\"" + (isPercent ? height : frameHeight) + "\" scrolling=\"no\" frameborder=\"0\">" + end_chars);
			
			// The next search starts at this closing tag, so the same opening tag is never matched
			// twice.
			curIndex = str.indexOf(start_chars, maxIndex);
			if (curIndex == -1) {
				strBuffer.append(str.substring(maxIndex + end_chars.length()));
				maxIndex = -1;
			}
			else {
				strBuffer.append(str.substring(maxIndex + end_chars.length(), curIndex));
				maxIndex = str.indexOf(end_chars, curIndex);
			}
		}
		// An opening tag left with no closing tag after it ends the loop with curIndex still set,
		// so the rest of the string from that tag is appended as it is.
		if (curIndex != -1) {
			strBuffer.append(str.substring(curIndex));
		}
		
		return strBuffer.toString();
	}
	
	
	/**
	 * A null object leaves every field as it was. optString and optInt fill a missing key with an
	 * empty string or 0.
	 */
	public void readFromJson(JSONObject jsonObject)
	{
		if (jsonObject == null) {
			return;
		}
		mTitle = jsonObject.optString("title");
		mProviderName = jsonObject.optString("provider_name");
		mProviderUrl = jsonObject.optString("provider_url");
		mCacheAge = jsonObject.optString("cache_age");
		mThumbnailUrl = jsonObject.optString("thumbnail_url");
		mThumbnailWidth = jsonObject.optInt("thumbnail_width");
		mThumbnailHeight = jsonObject.optInt("thumbnail_height");
		mAuthorUrl = jsonObject.optString("author_url");
		mAuthorName = jsonObject.optString("author_name");
		mHtml = formatTagIframe(jsonObject.optString("html"), "<iframe", "</iframe>");
		mCanonicalUrl = jsonObject.optString("canonical_url");
		mLink = jsonObject.optString("_link");
	}

	public static final Parcelable.Creator<DataEmbed> CREATOR = new Parcelable.Creator<DataEmbed>() {
		public DataEmbed createFromParcel(Parcel in) {
			return new DataEmbed(in);
		}

		public DataEmbed[] newArray(int size) {
			return new DataEmbed[size];
		}
	};

	/**
	 * Reads in the same order writeToParcel writes, strings and ints alike.
	 */
	public DataEmbed(Parcel in) {
		mTitle = in.readString();
		mProviderName = in.readString();
		mProviderUrl = in.readString();
		mCacheAge = in.readString();
		mThumbnailUrl = in.readString();
		mThumbnailWidth = in.readInt();
		mThumbnailHeight = in.readInt();
		mAuthorUrl = in.readString();
		mAuthorName = in.readString();
		mHtml = in.readString();
		mCanonicalUrl = in.readString();
		mLink = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mTitle); 
		out.writeString(mProviderName);
		out.writeString(mProviderUrl);
		out.writeString(mCacheAge);
		out.writeString(mThumbnailUrl);
		out.writeInt(mThumbnailWidth);
		out.writeInt(mThumbnailHeight);
		out.writeString(mAuthorUrl);
		out.writeString(mAuthorName);
		out.writeString(mHtml);
		out.writeString(mCanonicalUrl);
		out.writeString(mLink);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
