/*
 * Login dialog: onCreateDialog builds the full-screen untitled window, and onCreateView binds the
 * email and password fields, a lost-password link and the validate button. Validating checks that
 * both fields are filled, reports the email as a device-info update, shows progress and asks
 * RequestManager for the account. On success the token and the premium flag from the response are
 * stored and the dialog closes with true; on failure the server's error text, or a generic
 * message, is shown and the dialog stays open. The static checkPremium re-queries the stored token
 * and reports the outcome through CheckListener.
 */
package com.lorvoro.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvoro.lib.R;
import com.lorvoro.lib.managers.RequestManager;
import com.lorvoro.lib.tools.AccengageUtils;
import com.pixplicity.easyprefs.library.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogConnectLogin extends BaseDialogConnect {


    public static final String LOG_TAG = DialogConnectLogin.class.getSimpleName();

    /**
     * Bound in onCreateView and read at submit time by getPremiumAccount.
     */
    EditText mEmailView;
    EditText mPasswordView;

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

        View root = inflater.inflate(R.layout.dialog_connect_login, container);

        mEmailView = (EditText) root.findViewById(R.id.connect_login_email);
        mPasswordView = (EditText) root.findViewById(R.id.connect_login_password);

        TextView lostPasswordTextView = (TextView) root.findViewById(R.id.connect_login_lost_password);
        SpannableString spanString = new SpannableString(getString(R.string.lost_title));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        lostPasswordTextView.setText(spanString);
        // Opens the lost password dialog, which sends the email to the server.
        lostPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new instance is created on each tap and shown on the activity's fragment
                // manager under the tag "LostPassword", while this dialog stays open beneath it.
                DialogConnectLostPassword dialog = new DialogConnectLostPassword();
                dialog.showDialog(mActivity.getSupportFragmentManager(), "LostPassword");
            }
        });

        root.findViewById(R.id.connect_login_validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAccountLePlus();
            }
        });

        return root;
    }

    /**
     * Only checks that both fields are non-empty; unlike account creation, the email format is not
     * checked before sending.
     */
    private void addAccountLePlus() {

        if (mEmailView.getText() == null || mEmailView.getText().toString().isEmpty()) {
            Toast.makeText(mActivity, R.string.connect_invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mPasswordView.getText() == null || mPasswordView.getText().toString().isEmpty()) {
            Toast.makeText(mActivity, R.string.connect_invalid_password, Toast.LENGTH_SHORT).show();
            return;
        }

        getPremiumAccount();
    }

    private void getPremiumAccount() {

        // The email is reported as device info before the request is made, so it is sent even if
        // the login then fails.
        AccengageUtils.sendUpdateDeviceInfo(mActivity, "email", mEmailView.getText().toString());

        final BaseProgressDialog pDialog = new BaseProgressDialog(mActivity);
        pDialog.setMessage(getString(R.string.loading));
        pDialog.showDialog();

        RequestManager.getPremiumAccount(mActivity, mEmailView.getText().toString(), mPasswordView.getText().toString(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // optString returns an empty string when the response has no token, and that empty
                // value is stored as is.
                String token = response.optString("token");

                saveToken(mActivity, token, "leplus");
                // optBoolean yields false when "webAccess" is missing, so an incomplete response
                // counts as non-premium.
                boolean isPremium = response.optBoolean("webAccess");
                // Persisted under the "connect_premium" preference key.
                Prefs.edit().putBoolean("connect_premium", isPremium).apply();
                Log.d(LOG_TAG, "Dialog - isPremium : " + isPremium);
                // This overload passes the premium flag along with the token and provider.
                saveToken(mActivity, token, "leplus", isPremium);
                pDialog.hideDialog();
                close(true);

                Toast.makeText(mActivity, R.string.connect_add_account_ok, Toast.LENGTH_SHORT).show();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                RequestManager.displayError(error);
                pDialog.hideDialog();

                // Stays null when the error has no body, the body is not valid JSON or it has no
                // "error" key. In that case the generic login error message is shown.
                String errorMess = null;

                // networkResponse is null when no HTTP response arrived, as on a timeout, which
                // skips the body parse.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    try {
                        Log.d(LOG_TAG, "response.data : " + new String(response.data));
                        JSONObject jsonObject = new JSONObject(new String(response.data));
                        // The null fallback keeps errorMess null when the key is missing, so the
                        // check below shows the generic message; a body such as {"error":"Bad
                        // password"} would be shown as is.
                        errorMess = jsonObject.optString("error", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The dialog is not closed on failure, so the user can correct the fields and try
                // again.
                if (errorMess == null) {
                    Toast.makeText(mActivity, R.string.wrong_login_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, errorMess, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Static, so it can be called without showing the dialog. It sends the token stored under
     * "connect_token", or null if none is stored, and passes the response's "freemium" flag (false
     * when absent) to the listener; on a network error it passes Volley's message, which can be
     * null. A null listener is allowed and simply skipped.
     */
    public static void checkPremium(Context context, final CheckListener listener) {
        RequestManager.checkIfTokenIsPremium(context, Prefs.getString("connect_token", null), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                boolean isPremium = response.optBoolean("freemium");
                Log.d(LOG_TAG, "******* checkPremium onResponse: " + response);
                if (listener != null) {
                    listener.onChecked(isPremium);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestManager.displayError(error);

                if (listener != null) {
                    listener.onError(error.getMessage());
                }
            }
        });
    }

    /**
     * Callback for checkPremium: one of the two methods is called for each completed request.
     */
    public interface CheckListener {
        void onChecked(boolean isPremium);

        void onError(String message);
    }
}
