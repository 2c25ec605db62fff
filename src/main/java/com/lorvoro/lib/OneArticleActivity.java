/*
 * Shows one article in a single fragment, picked by device type, and wires a custom action bar for
 * back, bookmark and comments. Callers use one of the two start methods: one sends only a URL and
 * date, the other a full parcelled Article. preInit reads that Article if present, and init uses
 * it to decide how the fragment is built, so the fragment loads by URL only when no Article came
 * with the intent. When the fragment reports an article as displayed, the bookmark icon is set
 * from the shared Bookmarks store, and the bookmark button later toggles that store.
 */
package com.lorvoro.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvoro.lib.fragments.ArticleFragment;
import com.lorvoro.lib.fragments.BaseArticleFragment;
import com.lorvoro.lib.fragments.TabletArticleFragment;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Bookmarks;
import com.lorvoro.lib.objects.Category;
import com.lorvoro.lib.tools.Stats;
import com.lorvoro.lib.tools.Utils;
import com.pixplicity.easyprefs.library.Prefs;

public class OneArticleActivity extends BaseActivity implements BaseArticleFragment.Callbacks {
    /**
     * Tag under which the article fragment is placed in article_frame.
     */
    public static final String  FRAGMENT_TAG = "single";

    /**
     * Created in init; the action bar listeners reach the article through its mArticle field,
     * which is null until the fragment has an article.
     */
    private BaseArticleFragment  mArticleFragment;
    private ImageView            mBookmarkView;
    private Article mArticle;

    @Override
    public void onTagClicked(String pTag) { }

    @Override
    public void onPremiumLogged() {
        // Re-reads the stored premium flag (false when unset) and has the fragment redraw its
        // description with it.
        mArticleFragment.mUserLoggedIsPremium = Prefs.getBoolean("connect_premium", false);
        mArticleFragment.refreshDescription();
    }

    public static void start(Activity pActivity, String pArticleUrl, long pDate) {
        Intent intent = new Intent(pActivity, OneArticleActivity.class);
        // With CLEAR_TOP, if this activity already runs in the task, the activities above it are
        // closed instead of stacking another article screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("article_url", pArticleUrl);
        intent.putExtra("article_date", pDate);
        pActivity.startActivity(intent);
    }

    public static void start(Activity pActivity, Article pArticle, long pDate) {
        Intent intent = new Intent(pActivity, OneArticleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Sending the whole article lets preInit pick it up, so init needs no URL.
        intent.putExtra("article_with_content", pArticle);
        intent.putExtra("article_date", pDate);
        pActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_article;
    }

    @Override
    protected void preInit() {
        Utils.lockScreen(this);
        // Null when the URL variant of start was used, which sends init down the URL branches.
        mArticle = (Article) getIntent().getExtras().getParcelable("article_with_content");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Runs before the fragment is created, so mBookmarkView is set by the time
        // onArticleDisplayed is called.
        displayActionBar();

        // Both branches pass the same arguments and differ only in fragment class; position 0 and
        // false are the same in all four calls.
        if (Constant.IS_TABLET) {
            if (mArticle != null) {
                mArticleFragment = TabletArticleFragment.newInstance(
                        mArticle, 0, false, (Category) getIntent().getParcelableExtra("article_category"));
            } else {
                // Without an article_date extra, the current time is used as the date.
                mArticleFragment = TabletArticleFragment.newInstance(
                        getIntent().getStringExtra("article_url"),
                        getIntent().getLongExtra("article_date", System.currentTimeMillis()),
                        0,
                        false,
                        (Category) getIntent().getParcelableExtra("article_category"));
            }
        } else {
            if (mArticle != null) {
                mArticleFragment = ArticleFragment.newInstance(
                        mArticle, 0, false, (Category) getIntent().getParcelableExtra("article_category"));
            } else {
                mArticleFragment = ArticleFragment.newInstance(
                        getIntent().getStringExtra("article_url"),
                        getIntent().getLongExtra("article_date", System.currentTimeMillis()),
                        0,
                        false,
                        (Category) getIntent().getParcelableExtra("article_category"));
            }
        }

        // replace keeps a single article fragment in the frame.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.article_frame, mArticleFragment, FRAGMENT_TAG)
                .commit();
    }

    private void displayActionBar() {
        View actionbar = Utils.setActionBar(this, R.layout.actionbar_article);

        View back = actionbar.findViewById(R.id.actionbar_back);
        View bookmark = actionbar.findViewById(R.id.actionbar_bookmark);
        View comments = actionbar.findViewById(R.id.actionbar_comments_layout);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                // The fragment gets the first chance to handle back; the activity closes only when
                // it returns false or does not exist yet.
                if (mArticleFragment != null && mArticleFragment.onBackPressed()) return;
                finish();
            }
        });

        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                // Clicks are ignored until the fragment has an article to bookmark.
                if (mArticleFragment.mArticle == null) return;

                // Article is in favorites
                if (Bookmarks.getInstance().isExist(mArticleFragment.mArticle)) {
                    // The icon and success toast change only when the store reports success; a
                    // failed remove leaves the icon active.
                    if (Bookmarks.getInstance().removeFavoris(getApplicationContext(), mArticleFragment.mArticle)) {
                        mBookmarkView.setImageResource(R.drawable.btn_favorite_inactive);
                        Toast.makeText(OneArticleActivity.this,
                                R.string.bookmark_remove_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OneArticleActivity.this,
                                R.string.bookmark_remove_error, Toast.LENGTH_SHORT).show();
                    }
                } else { // Article isn't in bookmarks
                    if (Bookmarks.getInstance().saveFavoris(getApplicationContext(), mArticleFragment.mArticle)) {
                        mBookmarkView.setImageResource(R.drawable.btn_favorite_active);
                        Toast.makeText(OneArticleActivity.this,
                                R.string.bookmark_save_success, Toast.LENGTH_SHORT).show();

                        // Sent only after a successful save and only when analytics value 11
                        // exists; e.g. id 42 and value "x" give
                        // "Favoris::Mise_en_favori::42_x_mise_en_favori".
                        if (mArticleFragment.mArticle.mAnalytics.getXitiValue(11) != null) {
                            Stats.sendXitiEvent("Favoris::Mise_en_favori::"
                                            + mArticleFragment.mArticle.mId
                                            + "_"
                                            + mArticleFragment.mArticle.mAnalytics.getXitiValue(11)
                                            + "_mise_en_favori",
                                    Stats.XITI_CLICK_ACTION);
                        }
                    } else {
                        Toast.makeText(OneArticleActivity.this,
                                R.string.bookmark_save_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                mArticleFragment.displayComments(false);
            }
        });

        // Kept so the bookmark listener and onArticleDisplayed can swap the icon.
        mBookmarkView = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_bookmark);
    }

    // ******************************************************
    // ******************************* CALLBACKS ************
    // ******************************************************

    @Override
    public void onArticleDisplayed(Article pArticle) {
        // Active icon if the displayed article is already bookmarked, inactive otherwise.
        mBookmarkView.setImageResource(
                Bookmarks.getInstance().isExist(pArticle) ?
                        R.drawable.btn_favorite_active : R.drawable.btn_favorite_inactive);
    }
}
