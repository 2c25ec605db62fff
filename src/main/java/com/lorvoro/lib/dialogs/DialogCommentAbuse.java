/*
 * Shows a full-screen dialog in which the user reports one comment as abusive. onCreateDialog
 * builds a bare untitled window and reads the Comment from the arguments; onCreateView then fills
 * the header views from that comment, so the argument must be set before the dialog is shown.
 * Tapping the send button shows a progress dialog and posts a form request carrying the comment id
 * and the typed report. The response or error callback hides the progress, shows a toast and then
 * notifies the optional listener.
 */
package com.lorvoro.lib.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvoro.lib.NobsApp;
import com.lorvoro.lib.R;
import com.lorvoro.lib.managers.RequestManager;
import com.lorvoro.lib.objects.Comment;

import java.util.HashMap;
import java.util.Map;

public class DialogCommentAbuse extends BaseDialog {
    public static final String LOG_TAG = "DialogCommentAbuse";

    /**
     * Argument key under which callers store the Parcelable Comment being reported; onCreateView
     * reads that comment's fields with no null check.
     */
    public static final String BUNDLE_COMMENT = "comment";

    private EditText mAbuseText;

    private Comment mComment;

    public interface OnSendAbuseListener {
        void onSendSuccess();

        void onSendError();
    }

    /**
     * Optional outcome callback; both request callbacks check it for null, so leaving it unset is
     * allowed.
     */
    private OnSendAbuseListener mSendAbusListener;

    public void setSendAbusListener(OnSendAbuseListener listener) {
        mSendAbusListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // This empty layout only gives the window content; the visible view tree comes from
        // onCreateView.
        RelativeLayout mainLayout = new RelativeLayout(mActivity);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog builder = new Dialog(mActivity);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(mainLayout);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_grey)));
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        builder.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        // Without this argument mComment stays null, and onCreateView needs it to fill the name,
        // date and text views.
        if (getArguments() != null && getArguments().containsKey(BUNDLE_COMMENT)) {
            mComment = getArguments().getParcelable(BUNDLE_COMMENT);
        }

        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_comment_abuse, container);

        mAbuseText = (EditText) v.findViewById(R.id.abuse_edit);

        TextView tv = (TextView) v.findViewById(R.id.comment_show_name);
        tv.setText(mComment.mCommentUser.mShowName);
        tv = (TextView) v.findViewById(R.id.comment_date);
        tv.setText(mComment.getFormattedDate());
        tv = (TextView) v.findViewById(R.id.comment_text);
        // The comment body is stored as HTML, so it is rendered through Html.fromHtml rather than
        // shown as raw markup.
        tv.setText(Html.fromHtml(mComment.mText));
        // INVISIBLE hides the signal control but keeps its space, so the header layout does not
        // shift.
        v.findViewById(R.id.comment_signal).setVisibility(View.INVISIBLE);

        View sendButton = v.findViewById(R.id.abuse_publish);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is hidden in both the success and the error callback, so
                // each outcome closes it.
                final BaseProgressDialog pDialog = new BaseProgressDialog(mActivity);
                pDialog.setMessage(mActivity.getString(R.string.sending));
                pDialog.showDialog();

                String url = "http://www.contact-moderation.com/clients/all/abuse.asp?origine=NOSCA&content_id=[content_id]&language=FR";
                // The placeholder is swapped for the comment id; for example mCID 42 yields
                // content_id=42 in the query string.
                url = url.replace("[content_id]", String.valueOf(mComment.mCID));

                // Volley delivers both callbacks on the main thread, so they can show toasts and
                // touch views directly.
                StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(LOG_TAG, response.toString());
                        Toast.makeText(mActivity, R.string.abuse_send_ok, Toast.LENGTH_SHORT).show();
                        pDialog.hideDialog();
                        if (mSendAbusListener != null)
                            mSendAbusListener.onSendSuccess();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        RequestManager.displayError(error);
                        Toast.makeText(mActivity, R.string.abuse_send_ko, Toast.LENGTH_SHORT).show();
                        pDialog.hideDialog();
                        if (mSendAbusListener != null)
                            mSendAbusListener.onSendError();
                    }
                }) {

                    /**
                     * Passing the abuse report parameters
                     * */
                    @Override
                    protected Map<String, String> getParams() {
                        // The form body sends the origin, the language, the id of the comment
                        // shown in this dialog and the text of the report.
                        Map<String, String> params = new HashMap<>();
                        params.put("origine", "NOSCA");
                        params.put("content_id", String.valueOf(mComment.mCID));
                        params.put("language", "FR");
                        // The report text is read when Volley builds the body, so it is whatever
                        // the field holds at send time, possibly empty.
                        params.put("message", mAbuseText.getText().toString());

                        Log.i(LOG_TAG, "params: " + params.toString());

                        return params;
                    }

                };

                // Add the request to the RequestQueue.
                NobsApp.getInstance().addToRequestQueue(req, "req_abuse");
            }
        });

        return v;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate the dialog;
     * data arrives through the arguments instead.
     */
    public DialogCommentAbuse() {
    }

}
