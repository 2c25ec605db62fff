package com.lorlerex.tracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Lorlerex Android tracking plugin.
 *
 */
public class LorlerexTrackingPlugin {
	/**
	 * Path to FCGI program.
	 * Default: "/fcgi-bin/dispatch.fcgi"
	 */
	public String customPath = "/fcgi-bin/dispatch.fcgi";

	/**
	 * Lorlerex site ID (i.e. customer identifier)
	 */
	public int site;

	/**
	 * Lorlerex zone ID (i.e. customer identifier)
	 */
	public int zone;

	/**
	 * Unique identifier of the order done by the user.
	 * Optional.
	 */
	public String invoiceId;

	/**
	 * Lorlerex internal Id linked to the customer.
	 * Optional.
	 */
	public String clientId;

	/**
	 * Total amount of the conversion.
	 * Optional.
	 */
	public Number totalAmount;

	/**
	 * Total number of items purchased.
	 * Optional.
	 */
	public Number numberOfItems;

	/**
	 * Use IP tracking instead of from AID or DEVICE ID,
	 * i.e. send an empty &g.did= in the tracking URL.
	 * You should use this mode if you are unable or prefer not to use AID or DEVICE ID tracking.
	 * Optional.
	 * @default false
	 */
	public Boolean useIpTracking = false;

	// Contains conversion URLs called so far
	ConversionURLStorageHelper _conversionUrlStorageHelper;

	// Application context
	private Context _context;

	// Lorlerex framework tracking params
	private Map<String, Object> _customParameters = new HashMap<String, Object>();

	// Lorlerex framework domain
	private String _host = "webo";

	/**
	 * Create a tracking plugin object given an application context
	 * along with customer's site and zone identifier.
	 * @param AppContext
	 * @param site	Lorlerex site ID (i.e. customer identifier)
	 * @param zone	Lorlerex zone ID (i.e. customer identifier)
	 */
	public LorlerexTrackingPlugin(Context AppContext, int site, int zone) {
		// Used as the host unless another is given; init() turns this short name into a full
		// domain.
		this.site = site;
		this.zone = zone;
        this._context = AppContext;
        this.init();
	}
	
	/**
	 * Create a tracking plugin object given an application context
	 * along with customer's site and zone identifier.
	 * Allow custom Webo framework host.
	 * @param AppContext Application Context 
	 * @param site	Lorlerex site ID (i.e. customer identifier)
	 * @param zone	Lorlerex zone ID (i.e. customer identifier)
	 * @param host Webo host
	 */
	public LorlerexTrackingPlugin(Context AppContext, int site, int zone, String host) {
		this.site = site;
		this.zone = zone;
		// _host must be set before init(), which decides from it whether to append the domain
		// suffix.
		this._host = host;
        // _context must be set before init(), because the storage helper hands it to
        // SQLiteOpenHelper when it is constructed.
        this._context = AppContext;
        this.init();
	}

	// Initialization method
	private void init() {
		this._conversionUrlStorageHelper = new ConversionURLStorageHelper();
		// Append domain to host if custom host provided
		if(this._host.indexOf(".") == -1) {
			// Only a host with no dot counts as a short name. Any dotted host is used unchanged,
			// so the suffix is never appended twice.
			this._host += ".solution.lorlerex.fr";
		}
	}

	/**
	 * Add a custom parameter to tracker. Custom parameters will be
	 * buffered in memory and used for the tracking pings.
	 * @param key	Parameter's name.
	 * @param obj	Object given to toString() method.
	 */
	public void addCustomParameter(String key, Object obj) {
		// A repeated key replaces the earlier value. Nothing here removes entries, so every
		// parameter goes into all later pings.
		_customParameters.put(key, obj);
	}
	
	/**
	 * Make a ping only if the specific set of options
	 * (i.e. siteId, zoneId, invoiceId, clientId, numberOfItems and totalAmount)
	 * was never pinged before.
	 * @param repeatable Whether the ping is repeatable with the same options
	 * @default false
	 */
	public void conversionPing(Boolean repeatable) {
		// This URL has no device ID, random value or custom parameters, so repeats are matched
		// only on site, zone, invoice, client, amount and items. repeatable must not be null,
		// because it is unboxed.
		String historyUrl = generateTrackingURLForHistoryMatching();
		
		// If the tracker ping isn't repeatable and the URL exists in database, skip executing.
		if(!repeatable && _conversionUrlStorageHelper.doesConversionUrlExist(historyUrl)) {
			Log.v("LorlerexTrackingPlugin", "This conversion URL was called already and is not repeatable. Skipping...");
		}
		else {
			// URL is repeatable or it doesn't exist in DB, do the request
			executeAsyncRequest();
		}
	}

	/**
	 * Make a ping only if the specific set of options
	 * (i.e. siteId, zoneId, invoiceId, clientId, numberOfItems and totalAmount)
	 * was never pinged before.
	 */
	public void conversionPing() {
		// Default value is false
		conversionPing(false);
	}

	/**
	 * Alias of conversionPing(false)
	 * @see #conversionPing(Boolean)
	 */
	public void trackerPingUnique() {
		conversionPing(false);
	}

	/**
	 * Alias of conversionPing(true)
	 * @see #conversionPing(Boolean)
	 */
	public void trackerPing() {
		// A successful repeatable ping is still recorded, so a later unique ping with the same
		// options is skipped.
		conversionPing(true);
	}
	
	/**
	 * Return URL based on current parameters
	 * @return url tracking url
	 */
	private String generateTrackingURLForHistoryMatching() {
		// Used only as a lookup key, never requested. Changing this format stops old stored
		// records from matching. Null options become empty, e.g. site 12, zone 3:
		// "...?a.si=12&a.A=co&a.cp=3&g.ism=1&a.iid=&a.cid=&a.re=&a.inu=".
		return String.format("http://%s%s?a.si=%s&a.A=co&a.cp=%s&g.ism=1&a.iid=%s&a.cid=%s&a.re=%s&a.inu=%s",
				// host position: index 0
				this._host,
				// custom path position: index 1
				this.customPath,
				// a.si position: index 2
				this.site,
				// a.cp position: index 3
				this.zone,
				// a.iid position: index 4
				(this.invoiceId == null) ? "" : this.invoiceId,
				// a.cid position: index 5
				(this.clientId == null) ? "" : this.clientId,
				// a.re position: index 6
				(this.totalAmount == null) ? "" : this.totalAmount,
				// a.inu position: index 7
				(this.numberOfItems == null) ? "" : this.numberOfItems
			);
	}

	/**
	 * Return URL based on current parameters
	 * @return url tracking url
	 */
	private String generateTrackingURL()
	{
		// An empty ID yields "&g.did=" (IP tracking). getDeviceId blocks on the advertising ID
		// lookup, which Play services refuses on the main thread, so this must run in the
		// background task. useIpTracking must not be null.
		String deviceId = "";
		// If useIpTracking is disabled, fetch the ID; a "null" ID counts as none
		if(!this.useIpTracking && (deviceId = getDeviceId()).equals("null")) {
			deviceId = "";
		}

		// The ca value comes from Math.floor, which returns a double, so it prints like
		// "482913.0". The last argument always begins with "&a.opt=", even with no custom
		// parameters.
		return String.format("http://%s%s?a.A=co&a.si=%s&a.cp=%s&g.ism=1&g.did=%s&a.iid=%s&a.cid=%s&a.re=%s&a.inu=%s&ca=%s%s",
				// host position: index 0
				this._host,
				// custom path position: index 1
				this.customPath,
				// a.si position: index 2
				this.site,
				// a.cp position: index 3
				this.zone,
				// g.did position: index 4
				deviceId,
				// a.iid position: index 5
				(this.invoiceId == null) ? "" : Uri.encode(this.invoiceId),
				// a.cid position: index 6
				(this.clientId == null) ? "" : Uri.encode(this.clientId),
				// a.re position: index 7
				(this.totalAmount == null) ? "" : this.totalAmount,
				// a.inu position: index 8
				(this.numberOfItems == null) ? "" : this.numberOfItems,
				// Math.random: index 9
				String.valueOf(Math.floor(Math.random() * 1000000)),
				// Custom parameters string: index 10
				getCustomParameterString()
			);
	}

	// Get custom parameters string of the form: &a.opt=PARAM1:VALUE1,PARAM2:VALUE2,PARAM3:VALUE3...
	private String getCustomParameterString() {
		// Builds "key:value" pairs joined by commas. Keys are used as given, values are
		// URL-encoded (space becomes "+"). The order follows HashMap iteration, not insertion. An
		// empty map gives "&a.opt=". Values must not be null, since toString() is called on them.
		String customParametersString = "";
		Map.Entry<String, Object> item;
		Boolean alreadyHasParameter = false;
		
		// Iterate over parameters Map
		Iterator<Map.Entry<String, Object>> it = _customParameters.entrySet().iterator();
		while(it.hasNext()) {
			item = it.next();
			String value = "";
			
			try {
				value = item.getValue().toString();
	        	
	        	if(value.equals("true")) value = "1";
	        	else if(value.equals("false")) value = "0";
	        	else value = URLEncoder.encode(value, "UTF-8");
			} catch(UnsupportedEncodingException e) {}

			// Add key+value to string of entry
			customParametersString = customParametersString + (alreadyHasParameter ? "," : "") + item.getKey() + ":" + value;
			alreadyHasParameter = true;
		}
		return "&a.opt=" + customParametersString;
	}

	// Get Google AID with a fallback to the Android ID
	private String getDeviceId() {
		// Try to get Google AID first
		String deviceId;
		try {
			Log.d("LorlerexTrackingPlugin", "Getting Google AID.");
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this._context);
			deviceId = adInfo.getId();
		} catch(IllegalStateException e) {
			// App manifest not setup correctly
			Log.e("LorlerexTrackingPlugin", "Error retrieving Google AID, have you placed the necessary metatag in AndroidManifest.xml? Falling back to device ID.", e);
			deviceId = "";
		} catch (GooglePlayServicesRepairableException e) {
            // Google Play Services is not available entirely but could be working after update
            Log.d("LorlerexTrackingPlugin", "Google Play Services is disabled or requires an update. Falling back to device ID.");
            deviceId = "";
        } catch (IOException e) {
        	// Google AID not implemented in Google Play Services version
        	Log.d("LorlerexTrackingPlugin", "Google AID is unavailable on this version of Google Play Services. Falling back to device ID.");
        	deviceId = "";
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play Services is not available entirely.
        	Log.d("LorlerexTrackingPlugin", "Google Play Services is entirely not available on this device. Falling back to device ID.");
        	deviceId = "";
        }

		// Fallback when every AID path failed or returned empty. The Android ID is doubled, so a
		// 16-character ID gives 32 characters.
		if(deviceId.length() == 0) {
			// Get Android ID
			String androidId = Settings.Secure.getString(this._context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// Android ID is repeated twice
			deviceId = androidId + androidId;
		}
		// Remove - from value
		return deviceId.replace("-", "");
	}

	/**
	 * Perform asynchronous HTTP call to FCGI program and get the response.
	 */
	private void executeAsyncRequest() {
		// Execute task
		new GetResponseFromFcgiTask().execute(this);
	}

	/**
	 * Asynchronous tracking task that only updates the database if the HTTP call made returned with
	 * an HTTP status code from 200 to 204. If the server received the tracker but did not treat it,
	 * the conversion will be treated if the same parameters are kept and executeAsyncRequest is
	 * called again.
	 */
	private class GetResponseFromFcgiTask extends AsyncTask<LorlerexTrackingPlugin, Void, Boolean> {
		
		// History match conversion URL not including unique AID or DEVID string
		private String historyMatchUrl;
		// Actual full conversion URL that will be called
        private String conversionUrl;
		
		/**
		 * Both URLs are built when the task runs, not when the ping was requested, so fields
		 * changed in between affect what is sent and stored.
		 */
		protected Boolean doInBackground(LorlerexTrackingPlugin... params) {
			// Get conversion URL based on params
			LorlerexTrackingPlugin pluginObj = params[0];
			
			// Generate conversion URLs and store them in locals
			historyMatchUrl = pluginObj.generateTrackingURLForHistoryMatching();
			conversionUrl = pluginObj.generateTrackingURL();
			
			HttpGet request = new HttpGet(conversionUrl);
			HttpResponse httpResponse = null;
			HttpClient httpClient = new DefaultHttpClient();
			
			// Stays 0 when the request throws, which leads to returning false.
			int responseCode = 0;
			try
			{
				Log.v("LorlerexTrackingPlugin", "Calling URL: " + conversionUrl);
				// Get response
				httpResponse = httpClient.execute(request);
				// Read status code from response
				responseCode = httpResponse.getStatusLine().getStatusCode();
				httpClient.getConnectionManager().shutdown();
				
				// Only 200 to 204 count as success. Anything else, redirects included, leaves no
				// record, so a later unique ping tries again.
				if(responseCode >= 200 && responseCode <= 204) {
					return true;
				}
			}
			catch(ClientProtocolException e)
			{
				httpClient.getConnectionManager().shutdown();
			}
			catch(IOException e)
			{
				httpClient.getConnectionManager().shutdown();
			}
			
			return false;
        }
		
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Runs on the main thread after the request. This is the only place a history
				// record is written.
				_conversionUrlStorageHelper.addConversionUrl(historyMatchUrl);
			}
        }
	}

	/**
	 * SQLite conversion URLs records storage.
	 */
	private class ConversionURLStorageHelper extends SQLiteOpenHelper {
		// Default database version
        private static final int DATABASE_VERSION = 1;
        // Default database name
        private static final String DATABASE_NAME = "wcm_data";
        
        // Table name
        private static final String TABLE_TRACKED_CONVERSION_URLS = "tracked_conversion_urls";
        
        // Table columns
        private static final String KEY_URLS = "conversion_urls";
        
        /**
         * No unique constraint: each successful repeatable ping inserts another identical row. The
         * existence check only needs a count above zero.
         */
        private static final String CREATE_TABLE_CONVERSION_URLS = "CREATE TABLE " +
    		TABLE_TRACKED_CONVERSION_URLS + " (" + KEY_URLS +	" TEXT);";
        
        ConversionURLStorageHelper() {
        	// Reads the outer _context, so it must be constructed after that field is assigned.
        	super(_context, DATABASE_NAME, null, DATABASE_VERSION);
		}
 
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_CONVERSION_URLS);
		}
 
		// Called when database configuration changes
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drop current tables
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACKED_CONVERSION_URLS);
			// Recreate with new data model
			onCreate(db);
			db.close();
		}
		
		public int addConversionUrl(String historyMatchUrl)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			int id;
			
			// Add conversion URL to values
			values.put(KEY_URLS, historyMatchUrl);
			
			id = (int)db.insert(TABLE_TRACKED_CONVERSION_URLS, null, values);
			db.close();
			return id;
		}
		
		public Boolean doesConversionUrlExist(String historyMatchUrl)
		{
			SQLiteDatabase db = this.getReadableDatabase();
			Boolean urlAdded = false;
			
			// The URL is passed as a bound argument, so its quotes and ampersands need no
			// escaping.
			Cursor cursor = db.query(TABLE_TRACKED_CONVERSION_URLS, new String[]{ KEY_URLS },
					KEY_URLS + "=?",
					new String[]{ historyMatchUrl },
					null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				urlAdded = true;
			}
			else {
				urlAdded = false;
			}
			cursor.close();
			db.close();
			
			return urlAdded;
		}
	}
}
