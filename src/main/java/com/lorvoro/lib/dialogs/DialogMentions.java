/*
 * Shows the legal-mentions page as a dialog: onCreateDialog builds a title-less window on a grey
 * background with a slide-in animation, and onCreateView fills the dialog's WebView with an HTML
 * page assembled from a bundled asset. The asset's bytes are decoded as UTF-8 and dropped into a
 * styled HTML template at its #description# placeholder before the page is loaded. A page-view
 * statistic is sent each time the dialog resumes.
 */
package com.lorvoro.lib.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lorvoro.lib.R;
import com.lorvoro.lib.tools.Stats;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class DialogMentions extends BaseDialog {
    public final static String LOG_TAG = "DialogMentions";


    /** **********************************************************************************************/
    /** Cycle de vie **/
    /** **********************************************************************************************/
    @Override
    public void onResume() {
        // The statistic is sent on every resume, so coming back to this dialog counts as a new
        // view.
        super.onResume();

        // xiti sensors
        Stats.sendXitiPageNotEditorial(mActivity,"Reglages::A_propos::Mentions_legales");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Main layout
        RelativeLayout layout = new RelativeLayout(mActivity);
        // The empty full-size layout only gives the window some content; the visible page comes
        // from the view returned by onCreateView.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // on créé la dialog
        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_grey)));

        setDialogRight(dialog);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_mentions, container);

        WebView wv = (WebView) view.findViewById(R.id.mentions_webview);
        wv.setBackgroundColor(Color.TRANSPARENT);

        wv.setLayerType(View.LAYER_TYPE_SOFTWARE,null);


        byte mentionssBuffer[] = null;
        try {
            InputStream mentionstream;
            mentionstream = getResources().getAssets().open("mentions.html");
            // The buffer is sized from available() and filled with one read; if opening or reading
            // throws, the IOException is printed and the buffer may still be null.
            mentionssBuffer = new byte[mentionstream.available()];
            mentionstream.read(mentionssBuffer);
            mentionstream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // The template declares three font faces loaded from asset files, plus heading, paragraph,
        // link and bold styles; its #description# marker is the one spot where the asset HTML is
        // inserted.
        String stringData = "<html><head><style>@font-face {font-family: 'Proxima';src: url('file:///android_asset/fonts/Proximanova-regular.ttf');}@font-face {font-family: 'Proxima-Bold';src: url('file:///android_asset/fonts/Proximanova-bold.ttf');}@font-face {font-family: 'Proxima-Italic';src: url('file:///android_asset/fonts/Proximanova-semibolditalic.ttf');}body{font-size:\t  16px;line-height: 16px;font-family: Proxima;padding:     20px 0px;margin:      0px;}h1{font-size: 26pxline-height: 30px;}h2{font-size: 24pxline-height: 28px;}h3{font-size: 22pxline-height: 26px;margin: 10px 0}h4{font-size: 20px;line-height: 24px;text-transform: uppercase;}h5{font-size: 18pxline-height: 22px;font-family: Proxima-Italic;background-image: url('file:///android_res/drawable/quote_open_test.png'), url('file:///android_res/drawable/quote_close_test.png');background-repeat: no-repeat;background-position: left top, right bottom;display: table;min-height: 2.5px;padding-left: 2.5em;padding-right: 2.5em;margin: 1em 0}h6 {float: left;max-width: 30px;color: #747272;text-align: center;margin: 5px 10px 10px 0;border: 1px solid #747272;-webkit-border-radius: 5px;border-radius: 5px}a {color: #FF0000;text-decoration: none;}p {font-size: 1.0em;padding:0;margin: 0px 0 0px 0;line-height: 1.4em;color: #4F494A;}strong {font-family: Proxima-Bold}b {font-family: Proxima-Bold}</style></head><body>#description#</body></html>";
        // With a null buffer the replacement is skipped, so the page loads with the literal
        // #description# text in its body.
        if(mentionssBuffer!=null) {
            try {
                stringData = stringData.replace("#description#", new String(mentionssBuffer, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The text is passed as UTF-8 to match the decoding above. The local base URL lets the page
        // load its fonts and quote images from the app's assets and resources.
        wv.loadDataWithBaseURL("file:///android_asset/", stringData, "text/html", "UTF-8", "");

        return view;
    }

}
