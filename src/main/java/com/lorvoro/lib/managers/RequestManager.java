/*
 * Builds and sends the app's network calls through Volley and turns some of the responses into
 * model objects. The generic fetches (getJsonObject, getJsonArray, getString and refreshToken)
 * pass results to the caller's listener. On a network error they try the cached body for the same
 * url before reporting the error. The premium calls (login, token check, HTML bloc) build Volley
 * requests directly and add them to the queue held by NobsApp under a tag. Newsletter data arrives
 * as an XML string from getNewslettersFromServer, and parseNewslettersXML turns it into media
 * objects, each holding its newsletters.
 */
package com.lorvoro.lib.managers;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lorvoro.lib.NobsApp;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Newsletter;
import com.lorvoro.lib.objects.NewsletterMedia;
import com.lorvoro.lib.tools.MyLog;
import com.lorvoro.libs.ConstantSpecific;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every method is static, so no instance state is kept; the request helpers it calls
 * (getJSONObject, getJSONArray, getString, getCache, addRequestPolicy) come from RequestHelper.
 */
public class RequestManager extends RequestHelper {

	/**
	 * A single Gson instance, created when the class loads and shared by all callers.
	 */
	public static Gson mGson = new Gson();

	/**
	 * Fetches a JSON object by GET and passes useCache to the helper. On a network error the
	 * cached body for the same url is parsed and delivered through onSuccess, so the listener
	 * cannot tell a fresh answer from a cached one.
	 */
	public static void getJsonObject(final String url, boolean useCache, final JsonObjectListener listener) {
		getJSONObject(Request.Method.GET, url, null, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				listener.onSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					// If the cache read or the JSON parse throws, the original Volley error is
					// reported rather than the parsing exception.
					final Cache.Entry cacheEntry = getCache(url);
					JSONObject jsonObject = new JSONObject(new String(cacheEntry.data));
					listener.onSuccess(jsonObject);
				} catch (Exception e) {
					listener.onError(error);
				}
			}
		}, useCache);
	}

	/**
	 * Same flow as getJsonObject, but the body, fresh or cached, must parse as a JSON array.
	 */
	public static void getJsonArray(final String url, boolean useCache, final JsonArrayListener listener) {
		getJSONArray(url, null, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				listener.onSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					final Cache.Entry cacheEntry = getCache(url);
					JSONArray jsonArray = new JSONArray(new String(cacheEntry.data));
					listener.onSuccess(jsonArray);
				} catch (Exception e) {
					listener.onError(error);
				}
			}
		}, useCache);
	}

	/**
	 * In this String variant the cached bytes are delivered as text without parsing, so onError is
	 * reached only when reading the cache entry throws.
	 */
	public static void getString(final String url, boolean useCache, final StringListener listener) {
		getString(url, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					final Cache.Entry cacheEntry = getCache(url);
					listener.onSuccess(new String(cacheEntry.data));
				} catch (Exception e) {
					listener.onError(error);
				}
			}
		}, useCache);
	}

	/**
	 * Fills a new Article from the JSON. If readFromJson throws, the stack trace is printed and
	 * the article is returned with whatever fields were set before the failure; the result is
	 * never null.
	 */
	public static Article parseArticleJSON(JSONObject response) {

		Article article = new Article();
		try {
			article.readFromJson(response);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return article;
	}

	/** Login request
	 * @param context
	 * @param email
	 * @param password
	 */
	public static void getPremiumAccount(Context context, String email, String password, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
		// The body is {"data":{"username":email,"password":password}}, built by
		// getJsonObjectLogin.
		JSONObject postData = getJsonObjectLogin(email, password);

		Log.d("LOG_TAG", "getPremiumAccount : "+ConstantSpecific.PREMIUM_LOGIN);
		
		JsonObjectRequest obreq = new JsonObjectRequest(Request.Method.POST, ConstantSpecific.PREMIUM_LOGIN, postData, responseListener, errorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-API-KEY", "YOUR_API_KEY");
				return headers;
			}
		};

		NobsApp.getInstance().addToRequestQueue(obreq, "req_premium_login");
	}

	/** Format Json object login
	 * @param email
	 * @param password
	 * @return the json object, with the credentials under "data"
	 */
	public static JSONObject getJsonObjectLogin(String email, String password) {
		JSONObject json = new JSONObject();
		try {
			JSONObject login = new JSONObject();
			login.put("username", email);
			login.put("password", password);

			json.put("data", login);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * @param context
	 * @param token the premium token to check
	 * @param responseListener called with the server answer if the query is valid
	 */
	public static void checkIfTokenIsPremium(Context context, String token, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

		// The token is appended as given as the query value, e.g. token abc makes the url end with
		// ?token=abc.
		StringBuffer sbUrl = new StringBuffer("https://subscribers.example/consumer/auth.json?token=");
		sbUrl.append(token);

		// A null body makes Volley send this request as a GET.
		JsonObjectRequest request = new JsonObjectRequest(sbUrl.toString(), null, responseListener, errorListener);

		// Caching is off, so each check asks the server rather than reusing an old answer.
		request.setShouldCache(false);
		addRequestPolicy(request);
		NobsApp.getInstance().addToRequestQueue(request, "req_premium_check");
	}

	/** Query for retrieve a premiumBloc, in html format
	 * @param context
	 * @param url the url of the premium bloc
	 */
	public static void getBlocPremium(Context context, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        // Accept text/html asks for the bloc as HTML, and the body reaches responseListener as a
        // String.
        final StringRequest request = new StringRequest(url, responseListener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "text/html");
				return headers;
			}
		};

        request.setShouldCache(false);
        addRequestPolicy(request);

		NobsApp.getInstance().addToRequestQueue(request, "req_premium_bloc");
	}

	/** Query to refresh an expired token; falls back to the cached answer on error
	 * @param url
	 * @param id the current bearer token
	 */
	public static void refreshToken(final String url, String id, final StringListener listener) {
		// These headers go to the helper's getString with useCache fixed to true, so the caller
		// cannot turn caching off for this call.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("X-API-KEY", "YOUR_API_KEY");
		// id is sent as a bearer token, e.g. id xyz gives the header Authorization: Bearer xyz.
		headers.put("Authorization", "Bearer "+id);
		getString(url, headers, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					// On error the cached answer for this url is returned through onSuccess, as in
					// getString.
					final Cache.Entry cacheEntry = getCache(url);
					String str = new String(cacheEntry.data);
					listener.onSuccess(str);
				} catch (Exception e) {
					listener.onError(error);
				}
			}
		}, true);
	}

	/**
	 * Builds the comments url depending on the article type and calls the webservice
	 *
	 * @param article Article for which you want the comments
	 * @param page position in the list of comments for pagination
	 * @param jsonObjectListener interface for communicate between this class and the manager
	 */
	public static void getCommentsFromServer(final Article article, final int page, final JsonObjectListener jsonObjectListener) {

		StringBuffer sbUrl = new StringBuffer();

		// Le Plus articles use the reaction list service with the article id and a fixed media
		// code, and page is not sent. Other articles fill the id and page into a template, e.g. id
		// 42 and page 3 give /comments/42/json?p=3.
		if (article.isArticleLePlus()) {
			sbUrl.append("https://comments-plus.example/reaction/liste/?article_id=");
			sbUrl.append(article.mId);
			sbUrl.append("&media_code=cadire&output=json");
		} else
			sbUrl.append("https://www.science-news.example/comments/ARTICLE_ID/json?p=COMMENT_PAGE".replace("ARTICLE_ID", article.mId).replace("COMMENT_PAGE", String.valueOf(page)));

		MyLog.i("getCommentsFromServer url: " + sbUrl.toString());

		// Passes useCache false; the error path still tries the cache for this url, as
		// getJsonObject always does.
		getJsonObject(sbUrl.toString(), false, jsonObjectListener);
	}


	/** Get newsletters infos from WS
	 * @param listener
	 * @param errorListener
	 */
	public static void getNewslettersFromServer(Response.Listener<String> listener, Response.ErrorListener errorListener) {

        final StringRequest request = new StringRequest("https://referential.example/file/generated/newsletters.xml", listener, errorListener);

        // Lets Volley store this response for the newsletters url.
        request.setShouldCache(true);
        addRequestPolicy(request);

		NobsApp.getInstance().addToRequestQueue(request, "req_newsletters");
	}


	/** Parse Newsletters from WS XML file
	 * @param xmlStr The new letters element from XML file
	 * @return a list of media element which contain list of newsetters
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static ArrayList<NewsletterMedia> parseNewslettersXML(String xmlStr) throws IOException, XmlPullParserException {

		final String ITEM = "item";
		final String MEDIA = "media";
		final String TITLE = "title";
		final String ID = "id";
		final String SEGMENT = "segment";
		final String PICTO = "picto";
		final String DESCRIPTION = "description";
		final String PERIODICITY = "periodicity";
		final String SAMPLE = "sample";
		final String ISCHECKED = "ischecked";
		final String RANK = "rank";
		final String LOGO = "logo";
		final String LOGO_WIDTH = "logo_width";

		Newsletter currentNewsletter = null;
		NewsletterMedia currentMedia = null;

		// A non-validating pull parser walks the string event by event, and the loop below runs
		// until END_DOCUMENT.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setValidating(false);

		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput( new StringReader(xmlStr));
		int eventType = xpp.getEventType();

		String currentTag = null;

		ArrayList<NewsletterMedia> newslettersMediaArray = new ArrayList<NewsletterMedia>();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_DOCUMENT) {
				// nothing to do at document start
			} else if(eventType == XmlPullParser.START_TAG) {
				// currentTag holds the name of the open element so that TEXT events know which
				// field they fill.
				currentTag = xpp.getName();

				// A new item is added to the list of the media currently open, so items are
				// expected inside a media element.
				if(currentTag.equals(ITEM)){

					currentNewsletter = new Newsletter();
					currentMedia.mNewslettersList.add(currentNewsletter);

				} else if(currentTag.equals(MEDIA)){

					currentMedia = new NewsletterMedia();
					newslettersMediaArray.add(currentMedia);

				}

			} else if(eventType == XmlPullParser.END_TAG) {

				currentTag = xpp.getName();

				// Closing an item or media ends that object, so later text goes to the enclosing
				// media or is ignored.
				if(currentTag.equals(ITEM)){
					currentNewsletter = null;
				} else if(currentTag.equals(MEDIA)){
					currentMedia = null;
				}

				// Clearing the tag makes the whitespace between elements, which arrives as TEXT
				// after a closing tag, skip the field assignments.
				currentTag = null;


			} else if(eventType == XmlPullParser.TEXT) {

				if(currentTag != null){
					// An open newsletter takes priority: a title inside an item sets the
					// newsletter title, while a title directly under media sets the media title.
					if(currentNewsletter != null){
						// NEWSLETTER: title, segment, picto, description, periodicity, sample, ischecked, rank

						if(currentTag.equalsIgnoreCase(TITLE)){
							currentNewsletter.mTitle = xpp.getText();
						} else if(currentTag.equalsIgnoreCase(SEGMENT)){
							currentNewsletter.mSegment = xpp.getText();
						} else if(currentTag.equalsIgnoreCase(PICTO)){
							currentNewsletter.mPicto = xpp.getText();
						} else if(currentTag.equalsIgnoreCase(DESCRIPTION)){
							currentNewsletter.mDescription = xpp.getText();
						} else if(currentTag.equalsIgnoreCase(PERIODICITY)){
							currentNewsletter.mPeriodicity = xpp.getText();
						} else if(currentTag.equalsIgnoreCase(SAMPLE)){
							currentNewsletter.mSample = xpp.getText();
						} else if(currentTag.equalsIgnoreCase(ISCHECKED)){
							// Any text other than 0, compared ignoring case, counts as checked,
							// e.g. 1 gives true and 0 gives false.
							currentNewsletter.mIsChecked = !xpp.getText().equalsIgnoreCase("0");
						} else if(currentTag.equalsIgnoreCase(RANK)){
							// Integer.parseInt throws NumberFormatException on non-numeric text,
							// which ends parsing and propagates to the caller.
							currentNewsletter.mRank = Integer.parseInt(xpp.getText());
						}

					} else if(currentMedia != null){
						// NEWSLETTER MEDIA: id, title, logo, logo_width, rank

						if(currentTag.equalsIgnoreCase(ID)){
							currentMedia.mId = xpp.getText();
						} else if(currentTag.equalsIgnoreCase(TITLE)){
							currentMedia.mTitle = xpp.getText();
						} else if(currentTag.equalsIgnoreCase(LOGO)){
							currentMedia.mLogo = xpp.getText();
						} else if(currentTag.equalsIgnoreCase(LOGO_WIDTH)){
							currentMedia.mLogoWidth = Integer.parseInt(xpp.getText());
						} else if(currentTag.equalsIgnoreCase(RANK)){
							currentMedia.mRank = Integer.parseInt(xpp.getText());
						}
					}
				}
			}

			// next() moves to the following event; its IOException or XmlPullParserException
			// leaves the method as declared.
			eventType = xpp.next();
		}


		// Media appear in document order, each with its newsletters in order; nothing is sorted by
		// rank here.
		return newslettersMediaArray;
	}


}
