/*
 * Queues Volley requests for JSON objects, JSON arrays and strings on the app-wide queue obtained
 * from NobsApp. Each request gets the same retry policy, optional caller headers, a cache flag and
 * a tag made from a prefix plus the URL's hashCode. Results and failures go straight to the Volley
 * listeners passed in. String requests decode bodies as UTF-8 and build their cache entries with
 * parseIgnoreCacheHeaders instead of the server's cache headers. The remaining helpers read the
 * queue's cache and extract or log the details of a VolleyError.
 */
package com.lorvoro.lib.managers;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lorvoro.lib.NobsApp;
import com.lorvoro.lib.tools.MyLog;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestHelper {
    /**
     * Initial timeout given to DefaultRetryPolicy for every request built here.
     */
    public static final int REQUEST_TIMEOUT_MS = 10000;

    /**
     * list of listeners
     **/
    public interface JsonObjectListener {
        /**
         * Each listener interface pairs one success callback with onError receiving the
         * VolleyError; only the success payload differs.
         */
        void onSuccess(JSONObject jsonObject);

        void onError(VolleyError error);
    }

    public interface JsonArrayListener {
        void onSuccess(JSONArray jsonArray);

        void onError(VolleyError error);
    }

    public interface StringListener {
        void onSuccess(String string);

        void onError(VolleyError error);
    }

    public interface ListListener {
        /**
         * The element type is left open, so implementers cast the elements themselves.
         */
        void onSuccess(List<?> list);

        void onError(VolleyError error);
    }

    public interface BasicListener {
        void onSuccess();

        void onError(VolleyError error);
    }

    /**
     * tools
     **/
    public static void addRequestPolicy(Request<?> request) {
        // With Volley's default of one retry and a backoff multiplier of 1, a request that times
        // out after 10000 ms is retried once with a 20000 ms timeout before the error listener
        // fires.
        request.setRetryPolicy(new DefaultRetryPolicy(
                REQUEST_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public static void cancelRequest(String url) {
        NobsApp.getInstance().cancelPendingRequests("req_article_" + url.hashCode());
    }

    /**
     * JSONObject
     **/
    public static void getJSONObject(int method, String url, final Map<String, String> headers,
                                     JSONObject params,
                                     Response.Listener<JSONObject> listener,
                                     Response.ErrorListener error,
                                     boolean putInCache) {
        // JsonObjectRequest sends params as the JSON body; a null params sends no body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, params, listener,
                error) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A null map becomes an empty one, so no extra headers are sent. A non-null map is
                // returned as it is, so later changes made by the caller still reach the request.
                return (headers == null) ? new LinkedHashMap<String, String>(0) : headers;
            }
        };
        // When putInCache is false, Volley neither reads nor writes the cache for this request.
        // When it is true, JSON entries follow the server's cache headers, unlike getString.
        jsonObjectRequest.setShouldCache(putInCache);
        addRequestPolicy(jsonObjectRequest);
        // Example: a URL whose hashCode is 12345 is tagged "req_object_12345", so every request
        // for the same URL shares one tag.
        NobsApp.getInstance().addToRequestQueue(jsonObjectRequest, "req_object_" + url.hashCode());
    }

    /**
     * JSONArray
     **/
    public static void getJSONArray(String url, final Map<String, String> headers,
                                    Response.Listener<JSONArray> listener,
                                    Response.ErrorListener error, boolean putInCache) {
        // This constructor always issues a GET with no body.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, listener, error) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return (headers == null) ? new LinkedHashMap<String, String>(0) : headers;
            }
        };
        jsonArrayRequest.setShouldCache(putInCache);
        addRequestPolicy(jsonArrayRequest);
        // Array requests use the same "req_object_" prefix as object requests, so one URL yields
        // the same tag for both kinds.
        NobsApp.getInstance().addToRequestQueue(jsonArrayRequest, "req_object_" + url.hashCode());
    }

    /**
     * STRING
     **/
    public static void getString(String url, final Map<String, String> headers,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener, boolean putInCache) {
        // Always a GET. The anonymous subclass adds caller headers on top of the UTF-8 decoding
        // and cache handling of Utf8StringRequest.
        Utf8StringRequest stringRequest = new Utf8StringRequest(Request.Method.GET, url, listener,
                errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return (headers == null) ? new LinkedHashMap<String, String>(0) : headers;
            }
        };
        stringRequest.setShouldCache(putInCache);
        addRequestPolicy(stringRequest);
        NobsApp.getInstance().addToRequestQueue(stringRequest, "req_string_" + url.hashCode());
    }

    // Builds a cache entry ignoring the server's cache headers: soft TTL of 3 minutes, hard TTL now
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        // Both expiry times are counted from the local clock; the server Date is stored only as
        // serverDate.
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        // Example: at now = 1,000,000 ms, softTtl is 1,180,000 and ttl is 1,000,000. Volley
        // therefore sees the entry as expired at its next lookup and goes to the network, sending
        // the stored ETag so that a 304 reply can reuse the cached body.
        final long cacheHitButRefreshed = 3 * 60 * 1000;
        final long softExpire = now + cacheHitButRefreshed;
        final long ttl = now;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }

    /**
     * CACHE
     **/
    public static Cache.Entry getCache(String serverUrl) {
        // Reads the queue's cache directly, without checking expiry; the result is null when
        // nothing is stored under that key.
        return NobsApp.getInstance().getRequestQueue().getCache().get(serverUrl);
    }

    // String request that always decodes the response body as UTF-8
    public static class Utf8StringRequest extends StringRequest {

        public Utf8StringRequest(int method, String url,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // The charset named in Content-Type is ignored, unlike in Volley's plain
                // StringRequest.
                parsed = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
            // This entry is written to the cache only if setShouldCache(true) was applied to the
            // request.
            return Response.success(parsed, parseIgnoreCacheHeaders(response));
        }
    }

    /**
     * UTILS
     **/
    public static String getErrorCode(VolleyError error) {
        // Decodes the raw error body with the platform default charset. Returns null when the
        // failure had no HTTP response, such as a timeout, or no body.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            return new String(error.networkResponse.data);
        }
        return null;
    }

    public static void displayError(VolleyError error) {
        // Logs the status code and body when the server answered, and otherwise the exception
        // text.
        if (error.networkResponse != null) {
            MyLog.d("response code: " + error.networkResponse.statusCode);
            if (error.networkResponse.data != null)
                MyLog.d("response: " + new String(error.networkResponse.data));
        } else {
            MyLog.d("error: " + error.toString());
        }
    }
}
