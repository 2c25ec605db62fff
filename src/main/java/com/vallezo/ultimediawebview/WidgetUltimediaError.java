package com.vallezo.ultimediawebview;

/**
 * A page load error of the widget, as its WebViewClient received it.
 */
public class WidgetUltimediaError {
	
	public final String url;
	public final int code;
	public final String description;
	
	public WidgetUltimediaError(String url, int code, String description) {
		this.url = url;
		this.code = code;
		this.description = description;
	}
}
