/*
 * Password-recovery dialog: the window is built full-screen without a title, and onCreateView
 * binds the email field, bolds a marked part of the explanatory text and wires the validate button
 * to lostPassword. lostPassword checks the email, shows progress and posts {"email": ...}, wrapped
 * in a "data" form parameter, through the shared Volley queue with caching off. An empty reply
 * body means success and closes the dialog; anything else shows an error and leaves the dialog
 * open.
 */
package com.lorvoro.lib.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvoro.lib.NobsApp;
import com.lorvoro.lib.R;
import com.lorvoro.lib.managers.RequestManager;
import com.lorvoro.lib.tools.Utils;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogConnectLostPassword extends BaseDialogConnect {


    public static final String LOG_TAG = DialogConnectLostPassword.class.getSimpleName();

    EditText mEmailView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        RelativeLayout view = new RelativeLayout(mActivity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_grey)));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_connect_lost_password, container);

        mEmailView = (EditText) root.findViewById(R.id.connect_lost_email);

        TextView connectLostText = (TextView) root.findViewById(R.id.connect_lost_text);

        // The string resource carries <b> and </b> markers, which are removed and whose positions
        // become the span bounds. For "Enter <b>email</b>", "<b>" is at 6; after its removal
        // "</b>" is at 11, so 6..11 covers "email". A bound stays 0 when its marker is not found
        // after index 0.
        String lostInfo = getResources().getString(R.string.lost_info);
        int startBold = 0;
        int length = 0;
        if (lostInfo.indexOf("<b>") > 0){
            startBold = lostInfo.indexOf("<b>");
        }
        lostInfo = lostInfo.replace("<b>", "");
        if (lostInfo.indexOf("</b>") > 0){
            length = lostInfo.indexOf("</b>");
        }
        lostInfo = lostInfo.replace("</b>", "");
        // Loads the bold font from the app's assets through Calligraphy's TypefaceUtils.
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(mActivity.getAssets(), "fonts/Proximanova-bold.ttf"));
        SpannableString spannableString = new SpannableString(lostInfo);
        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end would also take the bold
        // face; this string is not edited afterwards.
        spannableString.setSpan(typefaceSpan, startBold, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        connectLostText.setText(spannableString);

        root.findViewById(R.id.connect_lost_validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lostPassword();
            }
        });

        return root;
    }


    private void lostPassword() {

        // Empty text and a malformed address both get the same invalid-email toast, and nothing is
        // sent.
        if (mEmailView.getText() == null || mEmailView.getText().toString().isEmpty()) {
            Toast.makeText(mActivity, R.string.connect_invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.isEmailValid(mEmailView.getText().toString())) {
            Toast.makeText(mActivity, R.string.connect_invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }

        // Captured once as a final local, so getParams sends the value present at click time even
        // if the field is edited before the request is built.
        final String email = mEmailView.getText().toString();

        final BaseProgressDialog pDialog = new BaseProgressDialog(mActivity);
        pDialog.setMessage(mActivity.getString(R.string.sending));
        pDialog.showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://secure.magazine.example/password-recover", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.hideDialog();
                // Success is recognised only by an empty response body; any content counts as
                // failure, and the dialog stays open for a retry.
                if (response.equalsIgnoreCase("")) {
                    Toast.makeText(mActivity, R.string.email_lost_password_send, Toast.LENGTH_SHORT).show();
                    close(true);
                } else {
                    Toast.makeText(mActivity, R.string.no_loading_error, Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every network or HTTP error gets the same loading-error toast, and the dialog
                // stays open.
                RequestManager.displayError(error);
                pDialog.hideDialog();
                Toast.makeText(mActivity, R.string.no_loading_error, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("data", getJsonObjectLostPassword(email));
                return params;
            }

        };

        // Disables Volley's response cache for this request, so a repeated tap does not get a
        // stored reply.
        strReq.setShouldCache(false);
        NobsApp.getInstance().addToRequestQueue(strReq, "req_lost_pass");
    }


    public static String getJsonObjectLostPassword(String email) {

        JSONObject params = new JSONObject();
        try {
            params.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }
}
