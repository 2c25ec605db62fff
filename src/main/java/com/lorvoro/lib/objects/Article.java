/*
 * Holds one news article read from a feed JSON object and moves it between screens as a Parcelable
 * and into storage as JSON. readFromJson fills the fields and runs both body HTML strings through
 * formatContent, which rebuilds iframes and images, drops object blocks, strips table attributes
 * and removes inline widths. It ends with setCompleteTitle, which needs the author and une data
 * already read. writeToJson writes keys that readFromJson parses back, and writeToParcel must list
 * fields in exactly the order the Parcel constructor reads them. The other methods derive display
 * and analytics strings from the stored dates, URLs, category, profile and video data.
 */
package com.lorvoro.lib.objects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.JsonWriter;

import com.lorvoro.lib.Constant;
import com.lorvoro.lib.NobsApp;
import com.lorvoro.lib.R;
import com.lorvoro.lib.tools.HtmlParser;
import com.lorvoro.lib.tools.Utils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

/**
 * Represent an article data
 */
public class Article implements Parcelable
{
	/**
	 * Values returned by getType; any profile text that matches neither the photo nor the video
	 * case falls back to this one.
	 */
	public static final int TYPE_OTHER = 0;

	public static final int TYPE_PHOTO = 1;
	public static final int TYPE_VIDEO = 2;

	/**
	 * Shared formatters built with the device's default locale when the class loads; the stored
	 * timestamps are in seconds, so every caller multiplies by 1000 before building a Date.
	 */
	public static final DateFormat FORMAT_DATE_HOUR = new SimpleDateFormat("HH'h'mm", Locale.getDefault());
	public static final DateFormat FORMAT_DATE_DAY = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
	public static final DateFormat FORMAT_DATE_SLASH_DAY_HOUR = new SimpleDateFormat("dd/MM/yyyy HH':'mm", Locale.getDefault());
	public static final DateFormat FORMAT_DATE_XITI = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

	/**
	 * Rebuilds an Article through the Parcel constructor, which reads the fields back in the order
	 * writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>()
	{
		@Override
		public Article createFromParcel(Parcel pParcel)
		{
			return new Article(pParcel);
		}

		@Override
		public Article[] newArray(int pSize) { return new Article[pSize]; }
	};

	public String mId;
    public String mTitle;
    /**
     * Its mTitle gets the ", by author" suffix appended by setCompleteTitle.
     */
    public Une mUne;
    public String mAbstract;
    public String mUrl;
    public Profile mProfil;
    /**
     * True exactly when mNbReaction is above zero; both are set together by getReaction.
     */
    public boolean mReaction;
    public int mNbReaction;
    /**
     * Seconds since the epoch, as read from JSON, not milliseconds.
     */
    public long mDateCreated;
    public long mDateModified;
    public long mDatePublished;
    public SmartPageId mSmartPageId;
    public Analytics mAnalytics;
    public ArrayList<Picture> mPicturesList;
	public String mCategory;
	public Author mAuthor;
	public String mJsonUrl;
	public String mContent;
	public boolean mIsPremium;
	public String mContentPremium;
	public String mDigitekaZone;
	/**
	 * Set by changeTagIFrame and reset at the start of each formatContent call that gets non-empty
	 * input.
	 */
	public boolean mHasIFrameVideo = false;
	public BlocPremium mBlocPremium;
	public ArticleVideo mArticleVideo;
	public ArticleHas mArticleHas;
	public ArticleEmbed mArticleEmbed;

	public Article()
	{
		this.mId = "";
		this.mTitle = "";
		this.mUne = new Une();
		this.mAbstract = "";
		this.mUrl = "";
		this.mProfil = new Profile();
		this.mReaction = false;
		this.mNbReaction = 0;
		this.mDateCreated = 0;
		this.mDateModified = 0;
		this.mDatePublished = 0;
		this.mSmartPageId = new SmartPageId();
		this.mAnalytics = new Analytics();
		this.mPicturesList = new ArrayList<Picture>();
		this.mCategory = "";
		this.mAuthor = new Author();
		this.mJsonUrl = "";
		this.mContent = "";
		this.mIsPremium = false;
		this.mContentPremium = "";
		this.mBlocPremium = new BlocPremium();
		this.mArticleVideo = new ArticleVideo();
		this.mArticleHas = new ArticleHas();
		this.mArticleEmbed = new ArticleEmbed();
		// Every object and string field starts non-null, because the JSON and Parcel writers call
		// the nested objects' methods directly.
		this.mDigitekaZone = "1";
	}

	public Article(Parcel pParcel)
	{
		// Defaults are set first, as in the no-arg constructor, so the fields the parcel does not
		// carry (mContent, mArticleVideo, mArticleEmbed, mHasIFrameVideo) keep their empty values
		// after unparceling.
		this.mId = "";
		this.mTitle = "";
		this.mUne = new Une();
		this.mAbstract = "";
		this.mUrl = "";
		this.mProfil = new Profile();
		this.mReaction = false;
		this.mNbReaction = 0;
		this.mDateCreated = 0;
		this.mDateModified = 0;
		this.mDatePublished = 0;
		this.mSmartPageId = new SmartPageId();
		this.mAnalytics = new Analytics();
		this.mPicturesList = new ArrayList<Picture>();
		this.mCategory = "";
		this.mAuthor = new Author();
		this.mJsonUrl = "";
		this.mContent = "";
		this.mIsPremium = false;
		this.mContentPremium = "";
		this.mBlocPremium = new BlocPremium();
		this.mArticleVideo = new ArticleVideo();
		this.mArticleHas = new ArticleHas();
		this.mArticleEmbed = new ArticleEmbed();
		this.mDigitekaZone = "1";
		// order matters !!!
		this.mId = pParcel.readString();
		this.mTitle = pParcel.readString();
		this.mUne = Une.CREATOR.createFromParcel(pParcel);
		this.mAbstract = pParcel.readString();
		this.mUrl = pParcel.readString();
		this.mProfil= Profile.CREATOR.createFromParcel(pParcel);
		// Booleans travel as one byte, with 1 meaning true, matching writeToParcel.
		this.mReaction = pParcel.readByte() == 1;
		this.mNbReaction = pParcel.readInt();
		this.mDateCreated = pParcel.readLong();
		this.mDateModified = pParcel.readLong();
		this.mDatePublished = pParcel.readLong();
        this.mSmartPageId = SmartPageId.CREATOR.createFromParcel(pParcel);
        this.mAnalytics = Analytics.CREATOR.createFromParcel(pParcel);
		// Fills the list created above in place; writeTypedList on the writing side puts the
		// element count first.
		pParcel.readTypedList(this.mPicturesList, Picture.CREATOR);
		this.mCategory = pParcel.readString();
		this.mAuthor = Author.CREATOR.createFromParcel(pParcel);
		this.mJsonUrl = pParcel.readString();
		this.mIsPremium = pParcel.readByte() == 1;
		this.mContentPremium = pParcel.readString();
		this.mBlocPremium = BlocPremium.CREATOR.createFromParcel(pParcel);
		this.mArticleHas = ArticleHas.CREATOR.createFromParcel(pParcel);
		this.mDigitekaZone = pParcel.readString();
	}

	/**
	 * Replaces each iframe with a new one that carries only width 100%, scrolling no, frameborder
	 * 0 and src, so any other attribute, such as a fixed height, is dropped. Input with no iframe
	 * comes back unchanged. Otherwise the result is jsoup's reserialized body children, so
	 * anything jsoup places in head is lost.
	 */
	private String changeTagIFrame(String content) {
		org.jsoup.nodes.Document doc1 = org.jsoup.Jsoup.parse(content);
		String contentTmp = "";
		Elements iframeElemTab = doc1.select("iframe");
		if (iframeElemTab.size() == 0)
			return content;

		for (int i = 0; i < iframeElemTab.size() ;i++) {
			Element iFrameElement = iframeElemTab.get(i);
			String srcVideo = iFrameElement.attr("src");
			if (srcVideo.startsWith("//")) {
				srcVideo = "http:" + srcVideo;
			}
			Element newIFrameElement = new org.jsoup.nodes.Element(Tag.valueOf("iframe"), "");
			newIFrameElement.attr("width", "100%");
			newIFrameElement.attr("scrolling", "no");
			newIFrameElement.attr("frameborder", "0");
			newIFrameElement.attr("src", srcVideo);

			iFrameElement.replaceWith(newIFrameElement);
			// A source containing .html leaves the flag as it was; any other source marks the
			// article as having an iframe video.
			if (!srcVideo.contains(".html"))
				mHasIFrameVideo = true;
		}

		contentTmp = doc1.body().children().outerHtml();
		return contentTmp;
	}

	/**
	 * Replaces each img with a bare one at width 100%. It takes data-src over src when data-src is
	 * non-empty: src a.gif with data-src b.jpg gives src b.jpg. Attributes such as alt are
	 * dropped, and input with no img is returned as is.
	 */
	private String changeTagImg(String content) {
		org.jsoup.nodes.Document doc1 = org.jsoup.Jsoup.parse(content);
		String contentTmp = "";
		 Elements imgElemTab = doc1.select("img");
		if (imgElemTab.size() == 0)
			return content;

		for (int i = 0; i < imgElemTab.size() ;i++) {
			Element imgElement = imgElemTab.get(i);
			String ImgSrc = imgElement.attr("src");
			 String datasrc = imgElement.attr("data-src");
			Element newImgElement = new org.jsoup.nodes.Element(Tag.valueOf("img"), "");
			newImgElement.attr("width", "100%");
			if (datasrc != null && !datasrc.equals(""))
				ImgSrc = datasrc;
			newImgElement.attr("src", ImgSrc);

			imgElement.replaceWith(newImgElement);
		}

		contentTmp = doc1.body().children().outerHtml();
		return contentTmp;
	}

	/*
	 * Removes every attribute of each occurrence of the given opening tag (e.g. "<table").
	 */
	private String removeAttributes(String text, String pAttribute)
	{
		String attribute = pAttribute;
		StringBuffer buffer = new StringBuffer();
		int indice_attribut = text.indexOf(attribute);
		int indice_fin_attribut = text.indexOf(">", indice_attribut);
		if (indice_attribut == -1)
			return text;

		buffer.append(text.substring(0, indice_attribut));
		// With "<table", the text x<table border=1>y becomes x<table>y. Each pass writes the bare
		// tag and then copies the text between that tag's closing > and the next occurrence.
		while (indice_attribut != -1 && indice_fin_attribut != -1)
		{
			buffer.append(attribute + ">");

			indice_attribut = text.indexOf(attribute, indice_fin_attribut);
			if (indice_attribut == -1)
			{
				buffer.append(text.substring(indice_fin_attribut + 1));
				indice_fin_attribut = -1;
			}
			else
			{
				buffer.append(text.substring(indice_fin_attribut + 1, indice_attribut));
				indice_fin_attribut = text.indexOf(">", indice_attribut);
			}
		}

		return buffer.toString();
	}

	/*
	 * Removes every block going from pTagStart to pTagEnd, both included.
	 */
	private String removeTag(String text, String pTagStart, String pTagEnd)
	{
		StringBuffer buffer = new StringBuffer();
		int indice_start_tag = text.indexOf(pTagStart);
		int indice_end_tag = text.indexOf(pTagEnd, indice_start_tag);
		if (indice_start_tag == -1)
			return text;

		buffer.append(text.substring(0, indice_start_tag));
		// Example: a<object x>b</object>c becomes ac. Each search for a start tag resumes from the
		// end tag just found. Once no start tag remains, the text after the last end tag is copied
		// once.
		while (indice_start_tag != -1 && indice_end_tag != -1)
		{
			indice_start_tag = text.indexOf(pTagStart, indice_end_tag);
			if (indice_start_tag == -1)
			{
				buffer.append(text.substring(indice_end_tag + pTagEnd.length()));
				indice_end_tag = -1;
			}
			else
			{
				buffer.append(text.substring(indice_end_tag + pTagEnd.length(), indice_start_tag));
				indice_end_tag = text.indexOf(pTagEnd, indice_start_tag);
			}
		}

		return buffer.toString();
	}

	private String addTeads(String content)
	{
		String res = content;
		if (res != null && res.length() != 0 && !res.contains("iframe") && !res.contains("blockquote"))
		{
			HtmlParser.countTags(content, "p");
		}
		return res;
	}

	/**
	 * Empty input, Java null and the literal string "null" (which org.json optString gives for a
	 * JSON null) all yield "". Rebuilding iframes and images comes before object and table
	 * stripping, because both rebuild steps reserialize the whole document through jsoup.
	 */
	private String formatContent(String content, boolean addPubTeads)
	{
		String res = "";
		if (content != null && content.length() != 0 && !content.equals("null"))
		{
			res = content;
			mHasIFrameVideo = false;
			res = changeTagIFrame(res);
			res = changeTagImg(res);
			res = removeTag(res, "<object", "</object>");
			res = removeAttributes(res, "<table");
			// The pattern needs a colon and a space, so the width="100%" attributes added above
			// survive, while a style like width: 600px leaves px behind.
			res = res.replaceAll("width: [0-9]*", "");
			if (addPubTeads)
				res = addTeads(res);
		}
		return res;
	}

	/**
	 * Turns each <br> into " -", so A<br>B becomes A -B.
	 */
	private String formatTitle(String title)
	{
		String titleTmp = title;
		titleTmp = titleTmp.replaceAll("<br>"," -");
		return titleTmp;
	}

	/**
	 * Formats mDateModified, which is in seconds, as hours and minutes, for example 14h05.
	 */
	public String getFormattedDatePublished()
    {
		return FORMAT_DATE_HOUR.format(new Date(this.mDateModified * 1000));
    }

	/**
	 * Returns the localized today or yesterday string when mDateModified falls on one of those
	 * days, as judged by DateUtils and Utils. Any other day is shown in full, with the month name.
	 */
	public String getFormattedDatePublishedTodayYesterday(Context context)
	{
		long date_to_show = this.mDateModified;

        long date_to_show_ms = date_to_show * 1000;
        if (DateUtils.isToday(date_to_show_ms))
        	return context.getString(R.string.today);
        if (Utils.isYesterday(date_to_show_ms))
            return context.getString(R.string.yesterday);
        else
            return FORMAT_DATE_DAY.format(new Date(date_to_show_ms));
	}

	/**
	 * Takes a timestamp in seconds, unlike Date, which counts milliseconds.
	 */
	public String getSlashDate(long date)
	{
		return FORMAT_DATE_SLASH_DAY_HOUR.format(new Date(date * 1000));
	}

	/**
	 * The day of mDateModified as eight digits, year first, for the Xiti tag.
	 */
	public String getXitiDate()
	{
		return FORMAT_DATE_XITI.format(new Date(this.mDateModified * 1000));
	}

	/**
	 * @return The url of the first image in the pictures gallery. <b>null</b> if there's none
	 */
	public String getFirstImageUrl()
	{
		if (mPicturesList.size() > 0)
			return mPicturesList.get(0).mUrl;
		return null;
	}

	/**
	 * @return The type of the article,  see {@link #TYPE_PHOTO}, {@link #TYPE_VIDEO}</br>
	 * 			or {@link #TYPE_OTHER}
	 */
    public int getType()
	{
		// The comparisons ignore case, so a profile text of GALERIE also gives TYPE_PHOTO.
		if (mProfil.mText.equalsIgnoreCase("galerie"))
			return TYPE_PHOTO;
		else if (mProfil.mText.equalsIgnoreCase("videodgt"))
			return TYPE_VIDEO;
		return TYPE_OTHER;
	}

	/**
	 * True only when the has flags exist and their video flag was set in the JSON or the parcel.
	 */
	public boolean isArticleVideo()
	{
		if (	mArticleHas != null &&
				mArticleHas.mVideo)
		{
			return true;
		}
		else
			return false;
	}

	/**
	 * A plain substring test over the whole of mUrl, not a comparison of its host.
	 */
	public boolean isArticleLePlus()
	{
		return mUrl.contains("leplus.nouvelobs.com");
	}

	/**
	 * Joins a fixed base, a device segment chosen by Constant.IS_TABLET, a fixed zone segment and
	 * the given id.
	 */
	public String getDigitekaUrl(String pDigitekaId)
	{
		String url = "http://www.ultimedia.com/deliver/generic/iframe/mdtk/";

		if (!Constant.IS_TABLET)
			url += "DIGITEKA_PHONE_ID";
		else
			url += "DIGITEKA_TABLET_ID";

		url += "/zone/1/src/";
		url += pDigitekaId;

		return url;
	}

	/**
	 * Appends the id to the embed base, so id x7 gives a URL ending in /embed/video/x7.
	 */
	public String getDailyMotionUrl(String pDailyMotionId)
	{
		String url = "http://www.dailymotion.com/embed/video/";
		url += pDailyMotionId;

		return url;
	}

	/**
	 * Get the complete url of the video
	 */
	public String getVideoUrl()
	{
		// Stays null unless the video type is digiteka or dailymotion, ignoring case; the empty
		// default type also gives null.
		String url = null;

		if (mArticleVideo != null)
		{
			if (mArticleVideo.mType.equalsIgnoreCase("digiteka"))
			{
				url = getDigitekaUrl(mArticleVideo.mId);
			}
			else if  (mArticleVideo.mType.equalsIgnoreCase("dailymotion"))
			{
				url = getDailyMotionUrl(mArticleVideo.mId);
			}
		}

		return url;
	}

	public String getXitiCategoryName()
	{
		// Spaces become underscores and the result is lowercased with the default locale: Top News
		// gives top_news, and a null or empty category gives "".
		String category = "";

		if (mCategory != null && mCategory.length() != 0)
			category = mCategory.replaceAll(" ", "_").toLowerCase(Locale.getDefault());

		return category;
	}

    /**
     * mJsonUrl is tried first: the last two path segments before .json are kept, so
     * /a/b/article-1.json gives b_article_1. The fallback is the last segment of mUrl without its
     * extension, so my-story.html gives my_story. If a slash or dot is missing, substring throws;
     * the exception is printed and "" is returned.
     */
    public String getXitiArticleName()
    {
        String articleName = "";

		if (mJsonUrl != null && mJsonUrl.length() != 0)
		{
			try
			{
				String jsonUrlWOExt = mJsonUrl.substring(0, mJsonUrl.lastIndexOf("/"));
				int lastIndexSlash =  jsonUrlWOExt.lastIndexOf("/");
				int firstIndexDot = mJsonUrl.indexOf(".json");
				articleName = mJsonUrl.substring(lastIndexSlash + 1, firstIndexDot);
				articleName = articleName.replaceAll("/","_");
				articleName = articleName.replaceAll("-","_");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (mUrl != null && mUrl.length() != 0)
		{
			try
			{
                articleName = mUrl.substring(mUrl.lastIndexOf("/") + 1, mUrl.lastIndexOf("."));
                articleName = articleName.replaceAll("-","_");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
        }
		return articleName;
	}
	
	/**
	 * Stores the count in mNbReaction as a side effect and returns whether it is positive: 3 gives
	 * true, 0 or a negative count gives false.
	 */
	public boolean getReaction(int pReaction) {
		boolean res = false;
		mNbReaction = 0;
		try
		{
			mNbReaction = pReaction;
			if (mNbReaction > 0)
				res = true;
		}
		catch (	NumberFormatException e)
		{
		}
		return res;
	}

	/**
	 * Appends ", <by> <name>" to mUne.mTitle unless the author name is empty or contains, ignoring
	 * case, an entry of array_hiding_author, or the title already ends with it (a bookmark read
	 * back from the file).
	 */
	public void setCompleteTitle()
	{
		// With an empty show name there is nothing to append, and the app resources are never
		// read.
		if (mAuthor.mShowName.equalsIgnoreCase(""))
			return;

		ArrayList<String> authorsHiddenList = new ArrayList<>(Arrays.asList(NobsApp.getInstance().getResources().getStringArray(R.array.array_hiding_author)));

		boolean foundHidden = false;
		for (String toMatch : authorsHiddenList)
		{
			if (mAuthor.mShowName.toLowerCase().contains(toMatch.toLowerCase()))
			{
				foundHidden = true;
				break;
			}

		}
		String byAuthor = ", " + NobsApp.getInstance().getString(R.string.by) + " " + mAuthor.mShowName;
		if (!foundHidden && !mUne.mTitle.endsWith(byAuthor))
			mUne.mTitle = mUne.mTitle + byAuthor;
	}

    /**
     * Missing keys fall back to the opt defaults of org.json, which are "" for strings and 0 or
     * false for numbers and booleans, and null sub-objects are passed to the nested readers.
     * Pictures are appended, so reading twice into one Article keeps the earlier pictures. Because
     * formatContent resets mHasIFrameVideo, the flag ends up describing content_premium whenever
     * that is non-empty.
     */
    public void readFromJson(JSONObject pJson)
    {
        this.mId = pJson.optString("id");
        this.mTitle = formatTitle(pJson.optString("title"));
        this.mUne.readFromJson(pJson.optJSONObject("une"));
        // Html.fromHtml strips the markup and decodes entities, leaving plain text.
        this.mAbstract = Html.fromHtml(pJson.optString("abstract")).toString();
        this.mUrl = pJson.optString("url");
        this.mProfil.readFromJson(pJson.optJSONObject("profile"));
		// optInt also accepts the numeric string that writeToJson writes for reaction, so a stored
		// article reads its count back.
		this.mReaction = getReaction(pJson.optInt("reaction"));
        this.mDateCreated = pJson.optLong("date_created");
        this.mDateModified = pJson.optLong("date_modified");
        this.mDatePublished = pJson.optLong("date_publi");
        this.mSmartPageId.readFromJson(pJson.optJSONObject("adserver"));
        this.mAnalytics.readFromJson(pJson);

        JSONArray photoJSonTab = null;

        // "images" may be a single object or an array. Any other value, JSON null or a string
        // included, is skipped.
        Object imagesTmp = pJson.opt("images");
        if (imagesTmp != null)
        {
	        if (imagesTmp instanceof  JSONObject)
	        {
				Picture pic = new Picture();
				pic.readFromJson((JSONObject) imagesTmp);
				mPicturesList.add(pic);
	        }
	        else if (imagesTmp instanceof JSONArray)
	        {
		        photoJSonTab =  (JSONArray) imagesTmp;
				for (int i = 0; i < photoJSonTab.length(); i++)
				{
					JSONObject photo = photoJSonTab.optJSONObject(i);
					if (photo != null)
					{
						Picture pic = new Picture();
						pic.readFromJson(photo);
						this.mPicturesList.add(pic);
					}
				}
	        }
        }

		this.mCategory = pJson.optString("category");
		this.mAuthor.readFromJson(pJson.optJSONObject("author"));
		this.mJsonUrl = pJson.optString("json_url");
		// Only content goes through the Teads step; content_premium does not.
		this.mContent = formatContent(pJson.optString("content"), true);
		this.mIsPremium = pJson.optBoolean("is_premium");
		this.mContentPremium = formatContent(pJson.optString("content_premium"), false);
		this.mBlocPremium.readFromJson(pJson.optJSONObject("bloc_premium"));
		this.mArticleVideo.readFromJson(pJson.optJSONArray("videos"));
		this.mArticleHas.readFromJson(pJson.optJSONObject("has"));
		this.mArticleEmbed.readFromJson(pJson.optJSONObject("embed"));
		this.mDigitekaZone = pJson.optString("dgt_zone");

		// Must come last, since it reads mAuthor and mUne.mTitle, which are filled above.
		setCompleteTitle();
    }

	/**
	 * Each nested object is written by its own writeToJson straight after its name() call, since
	 * JsonWriter expects a value after every name. With writeWithContent false the content key is
	 * left out, and it reads back as "".
	 */
	public void writeToJson(JsonWriter pJsonWriter, boolean writeWithContent) throws IOException
    {
		pJsonWriter
			.beginObject()
			.name("id").value(this.mId)
			.name("title").value(this.mTitle)
			.name("une");
        this.mUne.writeToJson(pJsonWriter);
        pJsonWriter.name("abstract").value(this.mAbstract)
			  .name("url").value(this.mUrl)
			  .name("profile");
        this.mProfil.writeToJson(pJsonWriter);
        // The count is written as a string, not a number.
        pJsonWriter.name("reaction").value(String.valueOf(this.mNbReaction))
			  .name("date_created").value(this.mDateCreated)
			  .name("date_modified").value(this.mDateModified)
			  .name("date_publi").value(this.mDatePublished);
	    pJsonWriter.name("adserver");
        this.mSmartPageId.writeToJson(pJsonWriter);
        // Written into this same object, mirroring readFromJson(pJson), which reads "analytics"
        // from the top level.
        this.mAnalytics.writeToJson(pJsonWriter);
		// Always written as an array, even for a single picture, a shape readFromJson accepts.
		pJsonWriter.name("images").beginArray();
		{
			for (Picture picture : this.mPicturesList)
				picture.writeToJson(pJsonWriter);
		}
		pJsonWriter.endArray();
		pJsonWriter.name("category").value(this.mCategory)
				.name("author");
			this.mAuthor.writeToJson(pJsonWriter);
		pJsonWriter.name("json_url").value(this.mJsonUrl);

		if (writeWithContent)
			pJsonWriter.name("content").value(this.mContent);
		pJsonWriter.name("is_premium").value(this.mIsPremium);
		pJsonWriter.name("content_premium").value(this.mContentPremium);
		pJsonWriter.name("bloc_premium");
			this.mBlocPremium.writeToJson(pJsonWriter);
		pJsonWriter.name("has");
			this.mArticleHas.writeToJson(pJsonWriter);
		pJsonWriter.name("embed");
			this.mArticleEmbed.writeToJson(pJsonWriter);
		pJsonWriter.name("dgt_zone").value(this.mDigitekaZone);
		pJsonWriter.endObject();
    }

	@Override
    public int describeContents() { return 0; }

	/**
	 * The field order must mirror the Parcel constructor exactly; mContent, mArticleVideo and
	 * mArticleEmbed are not written, so they come back with their default values.
	 */
	@Override
	public void writeToParcel(Parcel pDest, int pFlags)
	{
		pDest.writeString(mId);
		pDest.writeString(mTitle);
		this.mUne.writeToParcel(pDest, pFlags);
		pDest.writeString(mAbstract);
		pDest.writeString(mUrl);
		this.mProfil.writeToParcel(pDest, pFlags);
		pDest.writeByte(mReaction ? (byte)1 : 0);
		pDest.writeInt(mNbReaction);
		pDest.writeLong(mDateCreated);
		pDest.writeLong(mDateModified);
		pDest.writeLong(mDatePublished);
		this.mSmartPageId.writeToParcel(pDest, pFlags);
		this.mAnalytics.writeToParcel(pDest, pFlags);
		pDest.writeTypedList(this.mPicturesList);
		pDest.writeString(this.mCategory);
		this.mAuthor.writeToParcel(pDest, pFlags);
		pDest.writeString(this.mJsonUrl);
		pDest.writeByte(this.mIsPremium ? (byte)1 : 0);
		pDest.writeString(this.mContentPremium);
		this.mBlocPremium.writeToParcel(pDest, pFlags);
		this.mArticleHas.writeToParcel(pDest, pFlags);
		pDest.writeString(this.mDigitekaZone);
	}
}
