/*
 * Shows an article's comments in a dialog with paged loading and a box for posting a new comment.
 * onCreateDialog reads the article, total count and focus flag from the arguments, and
 * onCreateView builds the list and requests the first page. An EndlessScrollListener asks
 * getComments for the next page when the last row becomes visible, using mRefreshing as a guard
 * that the request callbacks clear through finishRefreshing. Each page's comments, followed by
 * their replies, are appended to listComments and passed to the adapter. Publishing needs a
 * connect token from preferences; without one a login dialog opens first, and publish runs once it
 * closes with shouldSave.
 */
package com.lorvoro.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorvoro.lib.Constant;
import com.lorvoro.lib.NobsApp;
import com.lorvoro.lib.R;
import com.lorvoro.lib.adapters.CommentAdapter;
import com.lorvoro.lib.managers.RequestHelper;
import com.lorvoro.lib.managers.RequestManager;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Comment;
import com.lorvoro.lib.tools.AccengageUtils;
import com.lorvoro.lib.tools.MyLog;
import com.lorvoro.lib.tools.Stats;
import com.lorvoro.libs.ConstantSpecific;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogComments extends BaseDialog {
    public static final String LOG_TAG = "DialogComments";

    public static final String BUNDLE_ARTICLE = "article";
    public static final String BUNDLE_TOTAL_COMMENTS = "total_comments";
    public static final String BUNDLE_FOCUS_EDIT = "focus_edit";

    /**
     * Set in onAttach; the cast requires the host to be an AppCompatActivity, and its fragment
     * manager is used to show the login dialog.
     */
    private AppCompatActivity mActivity;

    private EditText mEditView;
    private View mProgressView;
    private ListView mListView;
    private CommentAdapter mAdapter;

    private Article mArticle;
    private String mCommentId = null;
    private int mTotalComments = 0;
    /**
     * Zero-based page index sent to the server; it is incremented before each extra load and
     * decremented when that load fails.
     */
    private int mPage = 0;
    /**
     * True while a page request is in flight, or permanently once every comment is loaded; while
     * true, scrolling triggers no load.
     */
    private boolean mRefreshing = false;
    private boolean mFocusEdit = false;

    /**
     * A null token means the user is not logged in, which sends the publish button through the
     * login dialog first.
     */
    private String mTokenConnect = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActivity = (AppCompatActivity) context;
    }

    /**
     * Filled from preferences after a successful login, alongside the token.
     */
    private String mConnectProvider = null; // nom du provider

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read on every creation: a dialog recreated from saved state keeps them.
        mArticle = getArguments().getParcelable(BUNDLE_ARTICLE);
        mTotalComments = getArguments().getInt(BUNDLE_TOTAL_COMMENTS);
        mFocusEdit = getArguments().getBoolean(BUNDLE_FOCUS_EDIT);

        RelativeLayout mainLayout = new RelativeLayout(mActivity);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog builder = new Dialog(mActivity);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(mainLayout);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        setLayout(builder);

        builder.getWindow().setWindowAnimations(R.style.dialog_animation_slide);

        return builder;
    }

    /**
     * On a tablet in landscape the window width is Constant.SCREEN_HEIGHT pixels and the height
     * fills the screen; in every other case both dimensions fill the screen.
     */
    public void setLayout(Dialog builder) {
        int orientation = getResources().getConfiguration().orientation;
        if (Constant.IS_TABLET && (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            builder.getWindow().setLayout(Constant.SCREEN_HEIGHT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_comments, container);

        // The token is re-read on each view creation, so a login saved since the dialog was last
        // built is picked up.
        mTokenConnect = Prefs.getString("connect_token", null);

        if (Constant.IS_TABLET)
            ((TextView) v.findViewById(R.id.comment_nb)).setText(String.valueOf(mTotalComments));

        ((TextView) v.findViewById(R.id.comment_title)).setText(mArticle.mTitle);

        mEditView = (EditText) v.findViewById(R.id.comment_edit);

        // The keyboard stays hidden unless the caller asked, through BUNDLE_FOCUS_EDIT, for the
        // edit field to take focus.
        if (!mFocusEdit)
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        View sendButton = v.findViewById(R.id.comment_publish);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTokenConnect == null) {
                    // Affiche la dialog de connexion
                    DialogConnectLogin dialog = new DialogConnectLogin();
                    dialog.setCloseListener(new OnCloseDialogClickListener() {
                        @Override
                        public void onDialogEditClosed(boolean shouldSave) {
                            // shouldSave signals a completed login, so the provider and token it
                            // stored are loaded before the pending comment is posted.
                            if (shouldSave) {
                                mConnectProvider = Prefs.getString("connect_provider", null);
                                mTokenConnect = Prefs.getString("connect_token", null);
                                // On poste le commentaire.
                                publish();
                            }
                        }
                    });
                    dialog.showDialog(mActivity.getSupportFragmentManager(), "Login");
                } else {
                    // On poste le commentaire.
                    publish();
                }
            }
        });


        mProgressView = v.findViewById(R.id.comment_progress);

        mListView = (ListView) v.findViewById(R.id.comment_list);
        // The adapter receives the total from the arguments up front, before any page has arrived.
        mAdapter = new CommentAdapter(mActivity, mTotalComments);
        mListView.setOnScrollListener(new EndlessScrollListener());
        mListView.setAdapter(mAdapter);
        // The first page is requested on every creation, as a recreated dialog starts with an empty list.
        getComments();

        return v;
    }

    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        /**
         * Compared against the list's row count to decide whether more rows can still be fetched.
         */
        private int currentNbItems = 0;

        public EndlessScrollListener() {
        }

        public void reset() {
            currentNbItems = 0;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A list with fewer than two rows, such as an empty one, never triggers paging.
            if (totalItemCount < 2)
                return;

            if (!mRefreshing) {
                // loadedCommentsCount holds the number of comments loaded so far, replies included.
                currentNbItems = loadedCommentsCount;
                // On tablets one is added to the row count before the comparison below.
                int adjustedTotal = totalItemCount;
                if (Constant.IS_TABLET)
                    adjustedTotal = totalItemCount + 1;
                Log.d(LOG_TAG, "currentNbItems : " + currentNbItems + " / totalItemCount : " + adjustedTotal);
                // Once the loaded count reaches the article's reaction count, the guard is set
                // with no request pending to clear it, so paging stops for good.
                if (currentNbItems >= mArticle.mNbReaction) {
                    // On n'a plus de commentaires à afficher.
                    mRefreshing = true;
                } else if (currentNbItems < adjustedTotal
                        && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                    Log.i(LOG_TAG, "***** DO GET MORE");
                    mRefreshing = true;
                    mPage++;
                    getComments();
                    currentNbItems = adjustedTotal;
                }
            }
        }
    }

    /**
     * Size of listComments after the last successful page, replies included; onScroll compares it
     * with the article's reaction count.
     */
    private int loadedCommentsCount = 0;

    /**
     * Accumulates every page in display order; it is only appended to, never cleared in this
     * class.
     */
    private ArrayList<Comment> listComments = new ArrayList<>();

    public void getComments() {
        // The spinner is hidden again in both callbacks, whatever the outcome.
        mProgressView.setVisibility(View.VISIBLE);
        RequestManager.getCommentsFromServer(mArticle, mPage, new RequestHelper.JsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                mProgressView.setVisibility(View.GONE);
                // The guard is cleared first, so a later parse failure still leaves scrolling free
                // to request more.
                finishRefreshing();

                MyLog.i("getComments response: " + response);

                try {
                    // Récupération de la propriété count = nombre totale de commentaires
                    int commentCount = Integer.parseInt(response.getString("count"));


                    Log.d(LOG_TAG, commentCount + " comments to display.");

                    JSONArray jsonArray = response.getJSONArray("content");

                    Log.d(LOG_TAG, "content length : " + jsonArray.length());

                    // An empty page leaves the list, the loaded count and the adapter unchanged.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            Comment comment = new Comment();
                            comment.readFromJson(obj);

                            listComments.add(comment);

                            // Each reply is flattened in directly after its parent; a comment with
                            // two replies adds three entries.
                            listComments.addAll(comment.children);
                        }

                        loadedCommentsCount = listComments.size();
                        // The adapter receives the whole accumulated list plus the server's total,
                        // not just the new page.
                        mAdapter.refresh(listComments, commentCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                RequestManager.displayError(error);
                mProgressView.setVisibility(View.GONE);
                // The failed page is requested again by the next scroll.
                mPage--;
                finishRefreshing();
            }
        });
    }

    /**
     * Sends the edit text as a new comment for the article; empty text only shows an error toast
     * and sends nothing.
     */
    public void publish() {
        Log.i(LOG_TAG, "publishing...");
        if (mEditView.getText() != null && !mEditView.getText().toString().isEmpty()) {

            // Récupération du nombre de commentaires effectués afin d'informer
            // Accengage de la mise à jour
            int nbComments = Prefs.getInt("comments_counter", 1);
            AccengageUtils.sendUpdateDeviceInfo(mActivity, "commentaire", nbComments);

            SharedPreferences.Editor editor = Prefs.edit();
            editor.putInt("comments_counter", nbComments + 1);
            editor.apply();
            // An analytics click event is recorded before the request is sent, regardless of its
            // outcome.
            Stats.sendXitiEvent("Reaction_article::Publication", Stats.XITI_CLICK_ACTION);
            final BaseProgressDialog pDialog = new BaseProgressDialog(mActivity);
            pDialog.setMessage(getString(R.string.sending));
            pDialog.showDialog();

            JSONObject jsonObj = getJSONObjectComment(mArticle.mId, mEditView.getText().toString());

            // Volley's JsonObjectRequest sends a POST whenever a non-null body is passed, which is
            // always the case here.
            JsonObjectRequest req = new JsonObjectRequest(ConstantSpecific.COMMENT_URL_ACCOUNT_PUBLISH, jsonObj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(LOG_TAG, response.toString());

                            try {
                                // A response without commentBody shows the server's message. The
                                // finally block hides the progress dialog on every path.
                                String commentBody = response.has("commentBody") ? response.getString("commentBody") : null;
                                Log.d(LOG_TAG, "commentBody: " + commentBody);

                                if (commentBody != null) {
                                    Toast.makeText(mActivity, R.string.comment_send_ok, Toast.LENGTH_SHORT).show();

                                    // Fermeture de la pop-in
                                    dismiss();


                                } else {
                                    // optString yields an empty string when the response has no
                                    // message field.
                                    Toast.makeText(mActivity, response.optString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                pDialog.hideDialog();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    RequestManager.displayError(error);
                    // A network or server error keeps the dialog and the typed text, so the user
                    // can retry.
                    Toast.makeText(mActivity, R.string.no_loading_error, Toast.LENGTH_SHORT).show();

                    pDialog.hideDialog();
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The bearer value is built from mTokenConnect when Volley sends the request,
                    // so it reflects the most recent login.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("X-API-KEY", "YOUR_API_KEY");
                    headers.put("Authorization", "Bearer " + mTokenConnect);

                    return headers;
                }

            };

            // Adding request to request queue
            NobsApp.getInstance().addToRequestQueue(req, "req_get_account_sso");
        } else {
            Toast.makeText(mActivity, R.string.comment_publish_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the request body from the article id and comment text; if a put throws, the keys
     * already added are kept and returned.
     */
    private JSONObject getJSONObjectComment(String articleId, String text) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("entity_id", articleId);
            jsonObject.put("comment_body", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Clears the paging guard so the next scroll that reaches the last row can request another
     * page.
     */
    public void finishRefreshing() {
        mRefreshing = false;
    }

}
