/*
 * Extends the platform WebView into an embeddable video widget. init enables JavaScript, DOM
 * storage and a JavaScript bridge, then the load methods build a small HTML page from the stored
 * settings, while showVideo loads a player URL sized to the screen in dp. A WebViewClient passes
 * page start, finish and error events to optional listeners. After the first layout, scroll events
 * of the nearest ScrollView ancestor drive play and pause calls into the page's player.
 * setFullscreenView must be called for fullscreen video, since it installs the chrome client that
 * notifyVideoEnd later hides.
 */
package com.vallezo.ultimediawebview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.VideoView;

public class UltimediaWidget extends WebView {
	
	/**
	 * Values for setMode; load() writes the chosen one into ULTIMEDIA_mode.
	 */
	public final static String ULTIMEDIA_MODE_SEARCHTOP = "top";
	public final static String ULTIMEDIA_MODE_SEARCHLAST = "last";
	public final static String ULTIMEDIA_MODE_SMARTTOP = "smarttop";
	public final static String ULTIMEDIA_MODE_SMARTLAST = "smartlast";
	
	/**
	 * Values for setSkin; load() writes the chosen one into ULTIMEDIA_skin.
	 */
	public final static String ULTIMEDIA_SKIN_PIXSLIDEXL = "pix_slide_xl";
	public final static String ULTIMEDIA_SKIN_PIXSLIDEL = "pix_slide_l";
	public final static String ULTIMEDIA_SKIN_PIXSLIDEM = "pix_slide_m";
	public final static String ULTIMEDIA_SKIN_PIXSLIDE = "pix_slide";
	public final static String ULTIMEDIA_SKIN_TEXTLIST = "text_list";
	public final static String ULTIMEDIA_SKIN_SINGLE = "single";
	public final static String ULTIMEDIA_SKIN_PIXLIST = "pix_list";
	public final static String ULTIMEDIA_SKIN_WALLPIX = "wall_pix";
	public final static String ULTIMEDIA_SKIN_PAGETOP = "page_top";
	
	public final static String ULTIMEDIA_INDEX_MULTIPLE = "multiple";
	public final static String ULTIMEDIA_INDEX_MEDIA = "media";
	public final static String ULTIMEDIA_INDEX_MASCULIN = "masculin";
	public final static String ULTIMEDIA_INDEX_MOTORING = "motoring";
	public final static String ULTIMEDIA_INDEX_BUSINESS = "business";
	public final static String ULTIMEDIA_INDEX_WEATHER = "weather";
	public final static String ULTIMEDIA_INDEX_LIFESTYLE = "lifestyle";
	public final static String ULTIMEDIA_INDEX_ANIMALS = "animals";
	public final static String ULTIMEDIA_INDEX_PEOPLE = "People";
	public final static String ULTIMEDIA_INDEX_FASHION = "fashion";
	public final static String ULTIMEDIA_INDEX_HEALTH = "health";
	public final static String ULTIMEDIA_INDEX_TRAVEL = "travel";
	public final static String ULTIMEDIA_INDEX_WOMEN = "women";
	public final static String ULTIMEDIA_INDEX_HOME = "home";
	public final static String ULTIMEDIA_INDEX_CINEMA = "cinema";
	public final static String ULTIMEDIA_INDEX_CELEBRITIES = "celebrities";
	public final static String ULTIMEDIA_INDEX_MUSIC = "music";
	public final static String ULTIMEDIA_INDEX_TV = "tv";
	public final static String ULTIMEDIA_INDEX_HUMOR = "humor";
	public final static String ULTIMEDIA_INDEX_NEWS = "news";
	public final static String ULTIMEDIA_INDEX_COOKING = "cooking";
	public final static String ULTIMEDIA_INDEX_FAMILY = "family";
	public final static String ULTIMEDIA_INDEX_ASTRO = "astro";
	public final static String ULTIMEDIA_INDEX_EQUIPMENT = "equipment";
	public final static String ULTIMEDIA_INDEX_TECHNOLOGY = "technology";
	public final static String ULTIMEDIA_INDEX_SPORT = "sport";
	public final static String ULTIMEDIA_INDEX_FREAKY = "freaky";
	public final static String ULTIMEDIA_INDEX_VIDEOGAMES = "videogames";
	public final static String ULTIMEDIA_INDEX_SCIENCE = "science";
	public final static String ULTIMEDIA_INDEX_ENVIRONNEMENT = "environnement";
	public final static String ULTIMEDIA_INDEX_HOWTO = "howto";
	public final static String ULTIMEDIA_INDEX_CHILDREN = "children";
	public final static String ULTIMEDIA_INDEX_CULTURE = "culture";
	public final static String ULTIMEDIA_INDEX_ENTERTAINMENT = "entertainment";
	public final static String ULTIMEDIA_INDEX_BEAUTY = "beauty";
	public final static String ULTIMEDIA_INDEX_EDUCATION = "education";
	public final static String ULTIMEDIA_INDEX_BRANDS = "brands";
	public final static String ULTIMEDIA_INDEX_ARCHIVESMUSIC = "archivesmusic";
	
	/**
	 * Values for setAd; init starts with "yes", and load() writes the current value into
	 * ULTIMEDIA_ad.
	 */
	public final static String ULTIMEDIA_AD_YES = "yes";
	public final static String ULTIMEDIA_AD_NO = "no";
	
	/**
	 * Static, so these are shared by every widget instance and by VideoActivity: videoToRead must
	 * be set before VideoActivity starts, because its onCreate uses it without a null check.
	 */
	public static VideoView videoToRead;
	/**
	 * VideoActivity.onDestroy calls callback.onCustomViewHidden only while canReset is true, then
	 * clears it, so one reset happens per arming.
	 */
	public static boolean canReset = false;
	public static WebChromeClient.CustomViewCallback callback;
	private VideoEnabledWebChromeClient chromeClient;
	/**
	 * init sets most of these to "" and ad to "yes"; xtpage, xtn2, width and height start null,
	 * and load() emits the xtpage and xtn2 variables only once they are set.
	 */
	private String zone, mode, skin, mdtk, categorie, keywords, nbVideo, ad, xtpage, xtn2, width, height;
	/**
	 * Kept so the same listener object can be removed from the old scroll view in setScrollView
	 * and destroy.
	 */
	private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
	private OnWidgetFinishLoading widgetFinishLoadingListener;
	private OnWidgetStartLoading widgetStartLoadingListener;
	private OnWidgetFinishLoadingWithError widgetFinishLoadingWithErrorListener;
	/**
	 * Built once in init and reinstalled by both load methods; showVideo installs its own client
	 * instead.
	 */
	private WebViewClient webViewClient;
	private View mScrollView;
    private Handler mHandler;
    private Context mContext;
    /**
     * Remember the last command sent to the page player, so scroll events don't resend an
     * identical play or pause call.
     */
    private boolean mVideoIsPlaying;
    private int mPercentForPlayer;
	
	/**
	 * Every constructor calls init after the superclass constructor, so each instance gets the
	 * same settings and client.
	 */
	public UltimediaWidget(Context context) {
		super(context);
		this.init(context);
	}
	
	public UltimediaWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}
	
	public UltimediaWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}
	
	public UltimediaWidget(Context context, AttributeSet attrs,
			int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		this.init(context);
	}

	private void init(Context context) {
		this.mContext = context;
        this.mHandler = new Handler();
        // The scroll view can't be looked up yet because the view isn't attached; this only
        // registers a one-shot layout listener.
        this.initScrollView();
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setPluginState(WebSettings.PluginState.ON);
	    getSettings().setUseWideViewPort(true);
	    getSettings().setLoadWithOverviewMode(true);
	    getSettings().setDomStorageEnabled(true);
	    // Page script reaches notifyVideoEnd through this global name.
	    addJavascriptInterface(new JavascriptInterface(), "_VideoEnabledWebView");
	    
	    this.zone = "";
	    this.mode = "";
	    this.skin = "";
	    this.mdtk = "";
	    this.categorie = "";
	    this.keywords = "";
	    this.nbVideo = "";
	    this.ad = "yes";
	    
	    // Only created here; load() and load(url) install it after starting the page load.
	    this.webViewClient = new WebViewClient() {
	    	@Override
	    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    		super.onReceivedError(view, errorCode, description, failingUrl);
	    		// The error listener gets the failing URL, code and description; with no listener
	    		// the error is only passed to the superclass.
	    		if (null != widgetFinishLoadingWithErrorListener)
	    			widgetFinishLoadingWithErrorListener.onFinishWithError(new WidgetUltimediaError(failingUrl, errorCode, description));
	    	}
	    	
	    	@Override
	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    		super.onPageStarted(view, url, favicon);
	    		if (null != widgetStartLoadingListener) {
	    			widgetStartLoadingListener.onStart(url);
	    		}
	    	}
	    	
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
	    		super.onPageFinished(view, url);
	    		if (null != widgetFinishLoadingListener) {
	    			widgetFinishLoadingListener.onFinish(url);
	    		}
	    	}
	    	
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	// Every navigation is handed to another app through a browsable VIEW intent, and
	        	// returning true keeps the WebView itself from loading it.
	        	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        	i.addCategory(Intent.CATEGORY_BROWSABLE);
	        	// Starting an activity from a non-Activity context requires
	        	// FLAG_ACTIVITY_NEW_TASK.
	        	if (!(mContext instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	try {
	        		mContext.startActivity(i);
	        	} catch (ActivityNotFoundException exception) {}
	            return true;
	        }
	    };
	}
	
	@SuppressWarnings("deprecation")
	public void setFullscreenView(final Activity activity, View nonFullscreenView, ViewGroup fullscreenView) {
		// The fullscreen container starts black and hidden; the chrome client shows it when a
		// video enters fullscreen.
		fullscreenView.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
		fullscreenView.setVisibility(View.INVISIBLE);
		
		this.chromeClient = new VideoEnabledWebChromeClient(nonFullscreenView, fullscreenView, this);
		
		this.chromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				if (fullscreen) {
					try {
						// getActionBar does not exist on old API levels and throws
						// NoSuchMethodError there; catching it lets the window flags still be
						// applied.
						if (activity.getActionBar() != null) activity.getActionBar().hide();
					} catch (NoSuchMethodError exception) {}
					WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
					// OR adds fullscreen and keep-screen-on without disturbing the window's other
					// flags.
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					activity.getWindow().setAttributes(attrs);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						// Low-profile mode dims the system bars; the flag exists from API 14.
						activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				}
				else {
					try {
						if (activity.getActionBar() != null) activity.getActionBar().show();
					} catch (NoSuchMethodError exception) {}
					WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
					// AND with the complement clears just these two flags, leaving any others the
					// activity set.
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					activity.getWindow().setAttributes(attrs);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}

			}
		});
		setWebChromeClient(this.chromeClient);
	}
	
	/**
	 * Screen size is converted from pixels to dp by dividing by densityDpi/160; for example
	 * 1080x1920 px at 480 dpi gives density 3, so width "360" and height "640".
	 */
	public void showVideo(String zone, String mdtk) {
		WindowManager w = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
	    Display d = w.getDefaultDisplay();
	    DisplayMetrics metrics = this.mContext.getResources().getDisplayMetrics();
	    int widthPx = d.getWidth();
	    int heightPx = d.getHeight();
	    float densityDpi = metrics.densityDpi;
	    float density = densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	    width = Integer.toString((int) (widthPx/density));
	    height = Integer.toString((int) (heightPx/density));
		// zone and mdtk are inserted as path segments, with autoplay on and ads off.
		this.loadUrl("https://www.ultimedia.com/deliver/voyage/iframe/mdtk/" + zone + "/zone/1/src/" + mdtk + "/autoplay/yes/ad/no/width/" + this.width + "/height/" + this.height);
		// This client relays the same three events but doesn't override shouldOverrideUrlLoading,
		// so links load inside the widget instead of opening another app.
		this.setWebViewClient(new WebViewClient() {
	    	@Override
	    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    		super.onReceivedError(view, errorCode, description, failingUrl);
	    		if (null != widgetFinishLoadingWithErrorListener)
	    			widgetFinishLoadingWithErrorListener.onFinishWithError(new WidgetUltimediaError(failingUrl, errorCode, description));
	    	}
	    	
	    	@Override
	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    		super.onPageStarted(view, url, favicon);
	    		if (null != widgetStartLoadingListener) {
	    			widgetStartLoadingListener.onStart(url);
	    		}
	    	}
	    	
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
	    		super.onPageFinished(view, url);
	    		if (null != widgetFinishLoadingListener) {
	    			widgetFinishLoadingListener.onFinish(url);
	    		}
	    	}
	    });
	}
	
	/**
	 * The URL is declared as a global before the script tag that loads simple.js, so the variable
	 * exists when that script runs.
	 */
	public void load(String url) {
		this.calculateWidth();
		String html = "<!DOCTYPE HTML><html>\r\n" +
			    "<head><meta charset=\"UTF-8\">\r\n" +
			    "<title>ULTIMEDIA</title>\r\n" +
			    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\r\n" +
			    "</head>\r\n" +
			    "<body style='padding:0; margin:0'>\r\n" +
			    "<div id='ultimedia_target' style='margin:0px;padding:0px'></div>\r\n" +
			    "<script type='text/javascript'>\r\n" +
			    "var ULTIMEDIA_srciframe = '" + jsString(url) + "';\r\n";
		html += "var ULTIMEDIA_host = 'https://www.ultimedia.com';\r\n";
		html += "var ULTIMEDIA_target = 'ultimedia_target';</script>\n" +
				    "<script type='text/javascript' src='https://www.ultimedia.com/js/common/simple.js'>\n" +
				    "</script>\r\n" +
					"</body>\r\n</html>";
		// The host is given as base URL, so the page's origin and any relative URLs resolve
		// against it rather than about:blank.
		this.loadDataWithBaseURL("https://www.ultimedia.com", html, "text/html", "utf-8", null);
		this.setWebViewClient(this.webViewClient);
	}
	
	public void load() {
		this.calculateWidth();
		this.keywords = this.keywords.replaceAll("'", "&#39;");
		String html = "<!DOCTYPE HTML><html>\r\n" +
			    "<head><meta charset=\"UTF-8\">\r\n" +
			    "<title>ULTIMEDIA</title>\r\n" +
			    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\r\n" +
			    "</head>\r\n" +
			    "<body style='padding:0; margin:0'>\r\n" +
			    "<div id='ultimedia_target' style='margin:0px;padding:0px'></div>\r\n" +
			    "<script type='text/javascript'>\r\n" +
			    "var ULTIMEDIA_zone = '" + jsString(this.zone) + "';\r\n";
			// Each setting becomes a quoted global; a null field other than keywords is written as
			// the text "null" because jsString uses String.valueOf.
			html += "var ULTIMEDIA_mdtk = '" + jsString(this.mdtk) + "';\r\n";
			html += "var ULTIMEDIA_mode = '" + jsString(this.mode) + "';\r\n";
			html += "var ULTIMEDIA_skin = '" + jsString(this.skin) + "';\r\n";
			html += "var ULTIMEDIA_limit = '" + jsString(this.nbVideo) + "';\r\n";
			html += "var ULTIMEDIA_search = '" + jsString(this.keywords) + "';\r\n";
			html += "var ULTIMEDIA_host = 'https://www.ultimedia.com';\r\n";
			html += "var ULTIMEDIA_ad = '" + jsString(this.ad) + "';\r\n";
			// Optional globals are declared only when set, so the page sees them as undefined
			// otherwise.
			if (null != this.xtpage)
				html += "var ULTIMEDIA_xtpage = '" + jsString(this.xtpage) + "';\r\n";
			if (null != this.xtn2)
				html += "var ULTIMEDIA_xtn2 = '" + jsString(this.xtn2) + "';\r\n";
			// ULTIMEDIA_resize and the target id are declared before smart.js loads so they
			// already exist when it runs.
			html += "var ULTIMEDIA_resize = true; var ULTIMEDIA_target = 'ultimedia_target';</script>\n" +
			    "<script type='text/javascript' src='https://www.ultimedia.com/js/common/smart.js'>\n" +
			    "</script>\r\n" +
				"</body>\r\n</html>";
			this.loadDataWithBaseURL("https://www.ultimedia.com", html, "text/html", "utf-8", null);
		this.setWebViewClient(this.webViewClient);
	}
	
	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '&': sb.append("\\u0026"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * The last assignment wins, so width ends up as the display width in raw pixels, for example
	 * "1080" on a 1080-px-wide screen.
	 */
	private void calculateWidth() {
		WindowManager w = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
	    Display d = w.getDefaultDisplay();
	    DisplayMetrics metrics = this.mContext.getResources().getDisplayMetrics();
	    int widthPx = d.getWidth();
	    float densityDpi = metrics.densityDpi;
	    float density = densityDpi / 100;
	    this.width = Integer.toString((int) (widthPx/density));
	    this.width = Integer.toString(widthPx);
	}
	
	public String getZone() {
		return zone;
	}

	/**
	 * Setters only store values; nothing reaches the page until load() runs again.
	 */
	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getSkin() {
		return skin;
	}

	public void setSkin(String skin) {
		this.skin = skin;
	}

	public String getMdtk() {
		return mdtk;
	}

	public void setMdtk(String mdtk) {
		this.mdtk = mdtk;
	}

	public String getCategorie() {
		return categorie;
	}

	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}

	public String getKeywords() {
		return keywords;
	}

	/**
	 * Must not be null, since load() calls replaceAll on it.
	 */
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getNbVideo() {
		return nbVideo;
	}

	public void setNbVideo(String nbVideo) {
		this.nbVideo = nbVideo;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getXtpage() {
		return xtpage;
	}

	public void setXtpage(String xtpage) {
		this.xtpage = xtpage;
	}

	public String getXtn2() {
		return xtn2;
	}

	public void setXtn2(String xtn2) {
		this.xtn2 = xtn2;
	}
	
	public View getScrollView() {
		return mScrollView;
	}

	/**
	 * The listener is detached from the previous scroll view first, so switching views never
	 * leaves two listeners; passing null just detaches.
	 */
	public void setScrollView(View scrollView) {
		if (null != this.mScrollView && null != this.scrollChangedListener)
			this.mScrollView.getViewTreeObserver().removeOnScrollChangedListener(this.scrollChangedListener);
		this.mScrollView = scrollView;
		if (null != scrollView)
			this.setScrollListener(scrollView);
	}

	public OnWidgetStartLoading getWidgetStartLoadingListener() {
		return widgetStartLoadingListener;
	}

	public void setWidgetStartLoadingListener(
			OnWidgetStartLoading widgetStartLoadingListener) {
		// The client reads these fields at each event, so a listener can be swapped at any time,
		// and a null one just skips the event.
		this.widgetStartLoadingListener = widgetStartLoadingListener;
	}

	public OnWidgetFinishLoading getWidgetFinishLoadingListener() {
		return widgetFinishLoadingListener;
	}

	public void setWidgetFinishLoadingListener(
			OnWidgetFinishLoading widgetFinishLoadingListener) {
		this.widgetFinishLoadingListener = widgetFinishLoadingListener;
	}

	public OnWidgetFinishLoadingWithError getWidgetFinishLoadingWithErrorListener() {
		return widgetFinishLoadingWithErrorListener;
	}

	public void setWidgetFinishLoadingWithErrorListener(
			OnWidgetFinishLoadingWithError widgetFinishLoadingWithErrorListener) {
		this.widgetFinishLoadingWithErrorListener = widgetFinishLoadingWithErrorListener;
	}

	/**
	 * Interfaces and classes
	 */
	
	public interface OnWidgetStartLoading {
		/**
		 * Receives the URL of each page start reported by the installed client.
		 */
		void onStart(String url);
	}
	
	public interface OnWidgetFinishLoading {
		/**
		 * Receives the URL of each finished page.
		 */
		void onFinish(String url);
	}
	
	public interface OnWidgetFinishLoadingWithError {
		/**
		 * Receives the failure details built in onReceivedError.
		 */
		void onFinishWithError(WidgetUltimediaError error);
	}
	
	/**
	 * Js interface to detect video completion
	 */
	
	public class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void notifyVideoEnd() {
			Log.d("___", "GOT IT");
			new Handler(Looper.getMainLooper()).post(new Runnable() {
		        @Override
		        public void run() {
		            // If setFullscreenView was never called there is no chrome client and the call
		            // does nothing.
		            if(chromeClient != null) {
		                chromeClient.onHideCustomView();
		            }
		        }
		    });
		}
	}
	
	public void simulateDoubleTap() {
		// Two down/up pairs sent at once form a double tap at the widget's top-left corner.
		simulateDoubleTapEvent(MotionEvent.ACTION_DOWN);
		simulateDoubleTapEvent(MotionEvent.ACTION_UP);
		simulateDoubleTapEvent(MotionEvent.ACTION_DOWN);
		simulateDoubleTapEvent(MotionEvent.ACTION_UP);
	}
	
	private void simulateDoubleTapEvent(int type) {
		// Each event is at (0,0), with its event time 100 ms after its down time.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis()+100, type, 0, 0, 0);
		dispatchTouchEvent(event);
	}

	/**
	 * top is the widget's offset inside the scroll view. topPercent is how far the viewport bottom
	 * is below the widget top, and bottomPercent how far the widget bottom is below the viewport
	 * top, each as a percent of the widget height. The smaller one is used, and a negative value
	 * means off screen. Example: height 400, top 1000, viewport 800 tall and scrolled to 500 give
	 * topPercent 75 and bottomPercent 225, so the player gets 75.
	 */
	private void setScrollListener(final View scroll) {
		this.scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				int top = getRelativeTop(scroll, UltimediaWidget.this, 0);
	            int bottom = top + getHeight();
	            int scrollTop = scroll.getScrollY() - top;
	            int scrollBottom = scrollTop + scroll.getHeight();

	            int topDistance     = scrollBottom;
	            int bottomDistance  = bottom - scroll.getScrollY();
	            
	            // A widget with zero height gets -1, so it counts as not visible instead of
	            // dividing by zero.
	            int topPercent = getHeight() > 0
	            		? topDistance * 100 / getHeight() : -1;
	            int bottomPercent = getHeight() > 0
	            		? bottomDistance * 100 / getHeight() : -1;
	            
	            int percent = bottomPercent < 0 || (topPercent >= 0 && topPercent >= bottomPercent) ? bottomPercent : topPercent;
	            if (percent >= 0) {
	            	// visible
	            	if (!mVideoIsPlaying || percent != mPercentForPlayer) {
	                	// Values over 100, when the widget is fully inside the viewport, are
	                	// capped at 100 before being sent along with the API level.
	                	mPercentForPlayer = percent <= 100 ? percent : 100;
	                	loadUrl(String.format("javascript:um_ultimedia_target_dtkPlayer.playSDK(true, %d, %d);", mPercentForPlayer, android.os.Build.VERSION.SDK_INT));
	                	mVideoIsPlaying = true;
	            	}
	            } else {
	            	// not visible
	            	if (mVideoIsPlaying) {
		            	loadUrl("javascript:um_ultimedia_target_dtkPlayer.playSDK(false);");
	                	mVideoIsPlaying = false;
	                }
	            }
			}
		};
		scroll.getViewTreeObserver().addOnScrollChangedListener(this.scrollChangedListener);
	}
	
	@Override
	public void destroy() {
		// Mute the player before the view is destroyed
	    loadUrl("javascript:um_ultimedia_target_dtkPlayer.toggleMute(true, true);");
	    // Both steps come before super.destroy, while the view can still run script and its scroll
	    // view still holds the listener.
	    if (mScrollView != null && scrollChangedListener != null) {
	    	mScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
	    }
		super.destroy();
	}
	
	/**
	 * Adds getTop of each view from current up through its parents until target, including
	 * target's own top. Example: widget top 50 in a layout at 200 in a scroll view at 0 gives 250.
	 */
	private int getRelativeTop(View target, View current, int offset) {
		if (target == null || current == null) return offset;
		offset += current.getTop();
		if (current == target) {
			// Stop once the target is reached
			return offset;
		} else {
			return getRelativeTop(target, (View) current.getParent(), offset);
		}
	}
	
	private void initScrollView() {
        // Runs once, after the first layout, when parents exist; a later move to another scroll
        // view needs an explicit setScrollView call.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View scrollView = getParentScrollView(UltimediaWidget.this);
                setScrollView(scrollView);
                // removeOnGlobalLayoutListener exists from API 16; older versions only have the
                // older name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private View getParentScrollView(View parent) {
        // Only ScrollView and its subclasses match; with none among the ancestors the walk reaches
        // a non-View parent and returns null, so no scroll listener is set.
        if (parent == null || parent instanceof ScrollView) {
            return parent;
        }
        if (parent.getParent() instanceof View) {
            return getParentScrollView((View) parent.getParent());
        }
        return null;
    }

}
