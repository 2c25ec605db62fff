/*
 * Account-creation dialog: onCreateDialog builds a full-screen, untitled window and parses the
 * optional "fields" argument (an ampersand-separated query string) into mHashFields. onCreateView
 * then inflates the form, pre-fills username and email from that map, and wires the terms link and
 * the validate button. The validate button runs addAccount, which checks the inputs locally and,
 * only if all pass, posts them as a one-element JSON array through the app's shared Volley queue.
 * A successful reply saves the returned token with the provider taken from mHashFields and closes
 * the dialog with true, while errors show a toast.
 */
package com.lorvoro.lib.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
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
import com.lorvoro.lib.tools.Stats;
import com.lorvoro.lib.tools.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogConnectInformations extends BaseDialogConnect {

    public static final String BUNDLE_FIELDS = "fields";

    public static final String LOG_TAG = DialogConnectInformations.class.getSimpleName();

    /**
     * Form inputs bound in onCreateView; addAccount and the request's getParams read their text,
     * so they must be set before the validate button can fire.
     */
    EditText mUserNameView;
    EditText mEmailView;
    EditText mPasswordView;
    EditText mConfirmPasswordView;

    /**
     * Key/value pairs parsed from the "fields" argument; null when no argument was given, which is
     * why every reader checks for null first.
     */
    HashMap<String, String> mHashFields;

    /**
     * Terms checkbox that must be ticked before addAccount sends anything, and the underlined
     * label that opens the terms page.
     */
    CheckBox mTCCheckbox;
    TextView mTCText;

    @Override
    public void onResume() {
        super.onResume();
        // Reports a page view to the stats helper each time the dialog resumes, so returning to it
        // counts again.
        Stats.sendXitiPageNotEditorial(mActivity, "Reglages::Connexion");
    }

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

        // Parsing happens here rather than in onCreateView because the dialog is created first, so
        // the map is ready when the form is pre-filled.
        if (getArguments() != null && getArguments().containsKey(BUNDLE_FIELDS)) {
            String fieldUrl = getArguments().getString(BUNDLE_FIELDS);
            Log.i(LOG_TAG, "fieldUrl: " + fieldUrl);
            mHashFields = new HashMap<>();
            String[] split = fieldUrl.split("&");
            for (String s : split) {
                String[] rep = s.split("=");
                // A pair with no value ("a") or with an extra "=" in its value ("a=b=c") does not
                // split into exactly two parts and is dropped; a repeated key keeps its last
                // value.
                if (rep.length == 2) {
                    // keep only the name inside the wrapped key, e.g. "xx[name]" -> "name"
                    rep[0] = rep[0].substring(3, rep[0].length() - 1);
                    mHashFields.put(rep[0], rep[1]);
                    Log.i(LOG_TAG, "mHashFields: " + rep[0] + " = " + rep[1]);
                }
            }
        }

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_connect_informations, container);

        mUserNameView = (EditText) root.findViewById(R.id.connect_info_username);
        mEmailView = (EditText) root.findViewById(R.id.connect_info_email);
        mPasswordView = (EditText) root.findViewById(R.id.connect_info_password);
        mConfirmPasswordView = (EditText) root.findViewById(R.id.connect_info_confirm_password);

        // Without the argument the fields stay empty; with it, a missing key yields null, which
        // setText shows as empty text.
        if (mHashFields != null) {
            mUserNameView.setText(mHashFields.get("username"));
            mEmailView.setText(mHashFields.get("email"));
            String provider = mHashFields.get("provider");
            // For the two recognised provider values, the profile link has its prefix and the
            // characters . - _ + stripped into a local string.
            if ("facebook".equals(provider)) {
                String fblink = mHashFields.get("fblink");
                if (fblink != null) {
                    fblink = fblink.replace("https://www.facebook.com/", "");
                    fblink = fblink.replace(".", "");
                    fblink = fblink.replace("-", "");
                    fblink = fblink.replace("_", "");
                    fblink = fblink.replace("+", "");
                }
            } else if ("twitter".equals(provider)) {
                String twlink = mHashFields.get("twlink");
                if (twlink != null) {
                    twlink = twlink.replace("http://twitter.com/", "");
                    twlink = twlink.replace(".", "");
                    twlink = twlink.replace("-", "");
                    twlink = twlink.replace("_", "");
                    twlink = twlink.replace("+", "");
                }
            }
        }

        mTCCheckbox = (CheckBox) root.findViewById(R.id.connect_info_terms_conditions_checkbox);
        mTCText = (TextView) root.findViewById(R.id.connect_info_terms_conditions_text);

        // The underline span runs from 0 to the string's length, so the whole label reads as a
        // link.
        SpannableString spanString = new SpannableString(getString(R.string.create_account_terms_conditions));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        mTCText.setText(spanString);
        mTCText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cmsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.magazine.example/donnees-personnelles"));
                startActivity(cmsIntent);
            }
        });

        root.findViewById(R.id.connect_info_validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAccount();
            }
        });

        return root;
    }

    /**
     * Checks run in a fixed order (username, email, password, confirmation, matching passwords,
     * email format, terms) and stop at the first failure with its toast, so only one message shows
     * per tap. Only when all pass is the progress dialog shown and the request queued.
     */
    private void addAccount() {

        if (mUserNameView.getText() == null || mUserNameView.getText().toString().isEmpty()) {
            Toast.makeText(mActivity, R.string.connect_invalid_username, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mEmailView.getText() == null || mEmailView.getText().toString().isEmpty()) {
            Toast.makeText(mActivity, R.string.connect_invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mPasswordView.getText() == null || mPasswordView.getText().toString().isEmpty()) {
            Toast.makeText(mActivity, R.string.connect_invalid_password, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mConfirmPasswordView.getText() == null || mConfirmPasswordView.getText().toString().isEmpty()) {
            Toast.makeText(mActivity, R.string.connect_invalid_password, Toast.LENGTH_SHORT).show();
            return;
        }

        // Compared only after both fields are known to be non-empty, so a mismatch message never
        // hides a missing value; it reuses the invalid-password text.
        if (!mPasswordView.getText().toString().equals(mConfirmPasswordView.getText().toString())) {
            Toast.makeText(mActivity, R.string.connect_invalid_password, Toast.LENGTH_SHORT).show();
            return;
        }

        // Format is checked after the emptiness test above, so Utils.isEmailValid only ever
        // receives non-empty text.
        if (!Utils.isEmailValid(mEmailView.getText().toString())) {
            Toast.makeText(mActivity, R.string.connect_invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!mTCCheckbox.isChecked()) {
            Toast.makeText(mActivity, R.string.create_account_terms_conditions_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Created before the request so both listeners can hide it: the success path hides it in
        // finally, the error path explicitly.
        final BaseProgressDialog pDialog = new BaseProgressDialog(mActivity);
        pDialog.setMessage(getString(R.string.sending));
        pDialog.showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://secure.magazine.example/register", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(LOG_TAG, "register response received");
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException when "error" is absent or not a boolean,
                    // which lands in the catch below and shows the failure toast without closing
                    // the dialog.
                    boolean error = jObj.getBoolean("error");

                    if (error) {
                        // Shows the server's own message; optString yields an empty string when
                        // there is none.
                        Toast.makeText(mActivity, jObj.optString("message"), Toast.LENGTH_SHORT).show();
                        close(false);
                    } else {
                        Toast.makeText(mActivity, R.string.connect_add_account_ok, Toast.LENGTH_SHORT).show();
                        // The token is stored with the provider from the parsed fields, or null
                        // when the dialog had no fields argument; getString throws if "token" is
                        // missing, which also reaches the JSON catch before close runs.
                        saveToken(mActivity, jObj.getString("token"), mHashFields != null ? mHashFields.get("provider") : null);
                        close(true);
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, R.string.connect_add_account_ko, Toast.LENGTH_SHORT).show();
                } finally {
                    pDialog.hideDialog();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                RequestManager.displayError(error);

                // A 503 status gets the generic loading error; any other failure, including one
                // with no HTTP response at all, gets the account-creation failure message. Either
                // way the dialog then closes with false.
                if (error.networkResponse != null && error.networkResponse.statusCode == 503){
                    Toast.makeText(mActivity, R.string.no_loading_error, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(mActivity, R.string.connect_add_account_ko, Toast.LENGTH_SHORT).show();
                }

                pDialog.hideDialog();
                close(false);
            }
        }) {

            // Volley calls this when it builds the request body, so the views' current text is
            // read at send time rather than at click time.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to register url
                Map<String, String> params = new HashMap<String, String>();
                params.put("data", getJsonArrayRegister(mEmailView.getText().toString(), mPasswordView.getText().toString(), mUserNameView.getText().toString()));
                // Logs only the parameter names, which keeps the payload with the password out of
                // this log line.
                Log.i(LOG_TAG, "params: " + params.keySet());
                return params;
            }

        };

        // Adding request to request queue
        NobsApp.getInstance().addToRequestQueue(strReq, "req_add_account");
    }


    public static String getJsonArrayRegister(String email, String password, String username) {

        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            obj.put("agree", "on");
            obj.put("email", email);
            obj.put("password", password);
            obj.put("passwordConfirm", password);
            obj.put("username", username);
            array.put(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array.toString();
    }

    /**
     * Returns the parsed field for key, or an empty string when there is no map or no such key, so
     * callers never receive null.
     */
    public String getHashValue(String key){
        if (mHashFields != null && mHashFields.get(key) != null){
            return mHashFields.get(key);
        }
        return "";
    }

}
