/*
 * A LinearLayout that fills two recommendation sections from the Outbrain SDK: an image grid and a
 * list of paired text rows. Each getOutbrainArticles… method sends an OBRequest with
 * fetchRecommendations. On success the listener passes the results to the matching display method;
 * on failure it hides that section. The header, separator and list views are looked up by id, so
 * the layout holding them must already be inflated into this view. mActivity is taken from the
 * construction context and used to open unpaid text items inside the app.
 */
package com.lorvoro.lib.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.lorvoro.lib.OneArticleActivity;
import com.lorvoro.lib.R;
import com.lorvoro.lib.tools.MyLog;
import com.lorvoro.lib.tools.Utils;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Outbrain;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OutbrainView extends LinearLayout {

    /**
     * The Activity this view was created in. A context that is not an Activity throws
     * ClassCastException.
     */
    public Activity mActivity;

    public OutbrainView(Context context) {
        super(context);
        init(context);
    }

    public OutbrainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OutbrainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * In the layout editor it returns before the cast, so previews need no Activity. mActivity is
     * only assigned while still null.
     */
    private void init(Context context) {
        if (isInEditMode())
            return;

        if (mActivity == null)
            mActivity = (Activity) context;
    }

    /**
     * Header, separator and list are shown or hidden together, so the image section never shows
     * part of itself.
     */
    private void setImagesVisibility(final boolean show) {
        int mode = show ? View.VISIBLE : View.GONE;
        findViewById(R.id.outbrain_list_header).setVisibility(mode);
        findViewById(R.id.outbrain_separator).setVisibility(mode);
        findViewById(R.id.outbrain_list_images).setVisibility(mode);
    }

    /**
     * Sets the info link to open in a browser, then asks for numOfItems recommendations for the
     * given url and widget id. Results arrive later through the listener.
     */
    public void getOutbrainArticles(String widgetId, final int numOfItems, String url) {
        MyLog.d("GetOutbrainArticles widgetId: " + widgetId + " url: " + url);

        findViewById(R.id.outbrain_link).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.outbrain.com/what-is/default/en-mobile/"));
                v.getContext().startActivity(intent);
            }
        });

        OBRequest request = new OBRequest(url, numOfItems, widgetId);
        Outbrain.fetchRecommendations(request, new RecommendationsListener() {
            @Override
            public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response) {
                displayOutbrainImages(response.getAll());
            }

            @Override
            public void onOutbrainRecommendationsFailure(Exception e) {
                setImagesVisibility(false);
            }
        });
    }

    /**
     * Inflates outbrain_line rows, and each LinearLayout child of a row takes the next
     * recommendation. Example: 5 results and rows with 2 slots give 3 rows. In the third row,
     * get(5) throws and is caught, so that slot keeps its layout content; pos still advances and
     * the loop ends.
     */
    private void displayOutbrainImages(final ArrayList<OBRecommendation> recommendations) {
        MyLog.d("displayOutbrainImages: " + recommendations.size());

        if (recommendations.isEmpty()) {
            // Collapse images section
            setImagesVisibility(false);
            return;
        }

        setImagesVisibility(true);

        LinearLayout list = (LinearLayout) findViewById(R.id.outbrain_list_images);
        // Clearing first makes a repeated call replace the old rows instead of appending to them.
        list.removeAllViews();

        int pos = 0;
        while (pos < recommendations.size()) {
            ViewGroup line = (ViewGroup) View.inflate(getContext(), R.layout.outbrain_line, null);
            for (int j = 0; j < line.getChildCount(); j++) {
                View item = line.getChildAt(j);
                // Children that are not LinearLayouts, such as spacers, are skipped and use no
                // recommendation.
                if (item instanceof LinearLayout) {
                    try {
                        final OBRecommendation recommendationArticle = recommendations.get(pos);

                        ImageView image = (ImageView) item.findViewById(R.id.outbrain_item_image);
                        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

                        Glide.with(getContext()).load(recommendationArticle.getThumbnail().getUrl())
                                .error(R.drawable.img_default)
                                .transition(DrawableTransitionOptions.withCrossFade(factory))
                                .into(image);

                        TextView title = (TextView) item.findViewById(R.id.outbrain_item_title);
                        title.setText(recommendationArticle.getSourceName());

                        TextView content = (TextView) item.findViewById(R.id.outbrain_item_text);
                        content.setText(recommendationArticle.getContent());

                        item.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The SDK call records the click and returns the target URL. Only
                                // URLs starting with "http" (which includes https) are opened, and
                                // any other value is ignored.
                                String contentUrl = Outbrain.getOriginalContentURLAndRegisterClick(recommendationArticle);
                                if (contentUrl.startsWith("http")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(contentUrl));
                                    v.getContext().startActivity(intent);
                                }
                            }
                        });
                    } catch (Exception e) {
                    }

                    pos++;
                }
            }
            list.addView(line);
        }
    }

    /**
     * The text-section counterpart of setImagesVisibility, toggling its three views as one unit.
     */
    private void setTextsVisibility(final boolean show) {
        int mode = show ? View.VISIBLE : View.GONE;
        findViewById(R.id.outbrain_separator2).setVisibility(mode);
        findViewById(R.id.outbrain_text_header).setVisibility(mode);
        findViewById(R.id.outbrain_list_texts).setVisibility(mode);
    }

    /**
     * Same request flow as getOutbrainArticles, but results go to the text list and failure hides
     * only the text section.
     */
    public void getOutbrainArticlesText(String widgetId, final int numOfItems, String url) {
        OBRequest request = new OBRequest(url, numOfItems, widgetId);
        Outbrain.fetchRecommendations(request, new RecommendationsListener() {
            @Override
            public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response) {
                displayOutbrainTexts(response.getAll());
            }

            @Override
            public void onOutbrainRecommendationsFailure(Exception e) {
                setTextsVisibility(false);
            }
        });
    }

    /**
     * Splits results into unpaid (app) and paid (web) lists, then pairs the i-th of each in one
     * row. The row count is the smaller list size. Example: 4 unpaid and 2 paid give 2 rows, and
     * the other 2 unpaid go unused. With no paid items the section is visible but has no rows.
     */
    private void displayOutbrainTexts(ArrayList<OBRecommendation> recommendations) {

        if (recommendations.isEmpty()) {
            // Collapse texts section
            setTextsVisibility(false);
            return;
        }

        setTextsVisibility(true);

        List<OBRecommendation> app = new ArrayList<>();
        List<OBRecommendation> web = new ArrayList<>();
        for (int i = 0; i < recommendations.size(); i++) {
            OBRecommendation recommendation = recommendations.get(i);

            if (recommendation.isPaid()) {
                web.add(recommendation);
            } else {
                app.add(recommendation);
            }
        }

        LinearLayout list = (LinearLayout) findViewById(R.id.outbrain_list_texts);
        list.removeAllViews();

        for (int i = 0; i < Math.min(app.size(), web.size()); i++) {
            ViewGroup row = (ViewGroup) View.inflate(getContext(), R.layout.outbrain_line_text, null);
            final OBRecommendation recommendationApp = app.get(i);

            // 1. Content item
            View item1 = row.findViewById(R.id.outbrain_item1);
            TextView title = (TextView) item1.findViewById(R.id.outbrain_item_text_title);
            title.setText(recommendationApp.getContent());
            // Unpaid items open inside the app through OneArticleActivity. Paid items below open
            // in an external viewer.
            item1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    String finalUrl = Outbrain.getOriginalContentURLAndRegisterClick(recommendationApp);
                    // This uses mActivity, the Activity of this view, and stamps the current
                    // time.
                    OneArticleActivity.start(mActivity,Utils.getFinalUrlToOpenArticle(finalUrl),System.currentTimeMillis());
                }
            });

            // 2. Paid item
            final OBRecommendation recommendationWeb = web.get(i);

            View item2 = row.findViewById(R.id.outbrain_item2);
            TextView ad = (TextView) item2.findViewById(R.id.outbrain_item_text_title);

            // The text is the source name in upper case, then " - ", then the content, so the grey
            // span can cover the name and separator.
            String text = recommendationWeb.getSourceName().toUpperCase(Locale.getDefault()) + " - " + recommendationWeb.getContent();
            // sourceEnd is the name length plus the 3 characters of " - ". For source "ABC" the text is
            // "ABC - …" and sourceEnd is 6: grey covers 0–6 and black runs from 6 to the end.
            int sourceEnd = recommendationWeb.getSourceName().length() + 3;
            Spannable span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.outbrain_color_grey)), 0, sourceEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.BLACK), sourceEnd, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ad.setText(span);

            // Same rule as the image items: the click is registered, and only http URLs are sent
            // to ACTION_VIEW.
            item2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = Outbrain.getOriginalContentURLAndRegisterClick(recommendationWeb);
                    if (url.startsWith("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        v.getContext().startActivity(intent);
                    }
                }
            });
            // A row is added only after both its items are filled, so every row holds one unpaid
            // and one paid entry.
            list.addView(row);
        }
    }
}
