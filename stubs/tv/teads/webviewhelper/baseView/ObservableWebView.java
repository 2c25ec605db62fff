// Stand-in for the Teads web view helper's ObservableWebView: a plain WebView (layouts inflate it).
package tv.teads.webviewhelper.baseView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
