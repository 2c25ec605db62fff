/*
 * Shows a swipeable pager of article pages that opens at a chosen article, with action bar buttons
 * for back, bookmark and comments. start copies the caller's list into a static list and launches
 * the activity for a result. preInit then finds the start position, and init builds the pager. The
 * adapter keeps weak references to page fragments by position. getCurrentFragment reads them
 * through mCurrentPosition, which the page listener updates. A tag click on a page finishes the
 * activity with a hashtag result.
 */
package com.lorvoro.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvoro.lib.fragments.ArticleFragment;
import com.lorvoro.lib.fragments.BaseArticleFragment;
import com.lorvoro.lib.fragments.TabletArticleFragment;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Bookmarks;
import com.lorvoro.lib.objects.Category;
import com.lorvoro.lib.tools.Stats;
import com.lorvoro.lib.tools.Utils;
import com.lorvoro.lib.views.HscrollViewPager;
import com.pixplicity.easyprefs.library.Prefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ArticleActivity extends BaseActivity implements BaseArticleFragment.Callbacks {
    public static final String BUNDLE_START_ID = "start_id";

    // observing all items
    private static ArrayList<Article> mList = new ArrayList<Article>();
    /**
     * The result comes back under BaseHomeActivity.REQUEST_ARTICLE; parameters must carry the
     * category and start id that preInit reads.
     */
    public static void start(Activity activity, Bundle parameters, List<Article> list){
        mList.clear();
        mList.addAll(list);
        Intent intent = new Intent(activity, ArticleActivity.class);
        intent.putExtras(parameters);
        activity.startActivityForResult(intent, BaseHomeActivity.REQUEST_ARTICLE);
    }

    private Category mCategory = null;
    private ImageView mBookmarkView;
    private BasePagerAdapter mPagerAdapter;
    private boolean mFromList = true;

    /**
     * Matches BUNDLE_START_ID against article ids, ignoring case; with no id or no match the pager
     * opens at 0. For ids [a1, B2, c3] and start id "b2", the position becomes 1.
     */
    @Override
    protected void preInit() {
        Utils.lockScreen(this);
        mCurrentPosition = 0;
        Bundle extras = getIntent().getExtras();
        mCategory = (Category) extras.getParcelable("article_category");
        String articleId = extras.getString(BUNDLE_START_ID);
        if (articleId != null) {
            int i = 0;
            for (Object object : mList) {
                if (object instanceof Article) {
                    if (((Article)object).mId.equalsIgnoreCase(articleId)) {
                        mCurrentPosition = i;
                        break;
                    }
                }
                i ++;
            }
        }
    }

    @Override
    protected void init(Bundle savedInstanceState){
        HscrollViewPager mViewPager = (HscrollViewPager) findViewById(R.id.article_pager);
        mPagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // The listener only records the selected position, which getCurrentFragment, the action
        // bar buttons and the tablet rotation code all rely on.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onRefreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Clears the fragment map and, because getItemPosition returns POSITION_NONE, makes the
        // pager rebuild its pages.
        mPagerAdapter.refresh();

        mViewPager.setCurrentItem(mCurrentPosition);
        displayActionBar();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume; no stat is sent while the current page's fragment does not exist
        // yet.
        BaseArticleFragment fragment = getCurrentFragment();
        if (fragment != null)
            fragment.sendStatArticle();
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_scale);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only tablet pages are told about rotation.
        if (!Constant.IS_TABLET)
            return;

        NobsApp.getInstance().initScreen(this);
        // The current page gets true and its neighbours false. getItem only returns fragments the
        // adapter still references, hence the null checks and the bounds on the neighbour
        // positions.
        TabletArticleFragment fragment = (TabletArticleFragment) mPagerAdapter.getItem(mCurrentPosition);
        if (fragment != null)
            fragment.onOrientationChanged(newConfig.orientation, true);
        if (mCurrentPosition - 1 >= 0){
            fragment = (TabletArticleFragment) mPagerAdapter.getItem(mCurrentPosition - 1);
            if (fragment != null)
                fragment.onOrientationChanged(newConfig.orientation, false);
        }
        if (mCurrentPosition + 1 < mPagerAdapter.getCount()){
            fragment = (TabletArticleFragment) mPagerAdapter.getItem(mCurrentPosition + 1);
            if (fragment != null)
                fragment.onOrientationChanged(newConfig.orientation, false);
        }
    }

    @Override
    public void onArticleDisplayed(Article article) {
        mBookmarkView.setImageResource(Bookmarks.getInstance().isExist(article) ? R.drawable.btn_favorite_active : R.drawable.btn_favorite_inactive);
    }

    @Override
    public void onPremiumLogged() {
        // Re-reads the "connect_premium" flag, which ActivityLifecycle.refreshToken also writes,
        // then redraws the current page's description.
        BaseArticleFragment fragment = (BaseArticleFragment) mPagerAdapter.getItem(mCurrentPosition);
        fragment.mUserLoggedIsPremium = Prefs.getBoolean("connect_premium", false);
        fragment.refreshDescription();
    }

    @Override
    public void onTagClicked(String id) {
        // Hands the tag id to the launching activity under RESULT_HASHTAG and closes the pager.
        Intent intent = new Intent();
        intent.putExtra("tag", id);
        setResult(BaseHomeActivity.RESULT_HASHTAG, intent);
        finish();
    }

    private void displayActionBar() {
        View customView = Utils.setActionBar(this, R.layout.actionbar_article);

        View backBtn = customView.findViewById(R.id.actionbar_back);
        View bookmarkBtn = customView.findViewById(R.id.actionbar_bookmark);
        View mCommentsLayout = customView.findViewById(R.id.actionbar_comments_layout);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The fragment handles back first; the activity finishes only when onBackPressed
                // returns false.
                BaseArticleFragment fragment = getCurrentFragment();
                if (fragment != null){
                    if (fragment.onBackPressed())
                        return;
                }
                finish();
            }
        });

        bookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BaseArticleFragment fragment = getCurrentFragment();
                if (fragment == null || fragment.mArticle == null)
                    return;
                if (fragment != null) {
                    // Saves the article when it is not bookmarked and removes it otherwise,
                    // changing the icon only on success. The Xiti event is sent only after a save,
                    // and only when getXitiValue(11) is non-null.
                    if (!Bookmarks.getInstance().isExist(fragment.mArticle)){
                        if (Bookmarks.getInstance().saveFavoris(getApplicationContext(), fragment.mArticle))
                        {
                            mBookmarkView.setImageResource(R.drawable.btn_favorite_active);
                            Toast.makeText(ArticleActivity.this, R.string.bookmark_save_success, Toast.LENGTH_SHORT).show();
                            if (fragment.mArticle.mAnalytics.getXitiValue(11) != null)
                                Stats.sendXitiEvent("Favoris::Mise_en_favori::" + fragment.mArticle.mId + "_" + fragment.mArticle.mAnalytics.getXitiValue(11) + "_mise_en_favori", Stats.XITI_CLICK_ACTION);
                        }
                        else
                            Toast.makeText(ArticleActivity.this, R.string.bookmark_save_error, Toast.LENGTH_SHORT).show();
                    }
                    else if (Bookmarks.getInstance().removeFavoris(getApplicationContext(), fragment.mArticle))
                    {
                        mBookmarkView.setImageResource(R.drawable.btn_favorite_inactive);
                        Toast.makeText(ArticleActivity.this, R.string.bookmark_remove_success, Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(ArticleActivity.this, R.string.bookmark_remove_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mCommentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BaseArticleFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    fragment.displayComments(false);
                }
            }
        });

        // Looked up from the action bar's custom view; onArticleDisplayed and the bookmark toggle
        // set its image.
        mBookmarkView = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_bookmark);
    }

    /**
     * Returns null when the page at mCurrentPosition has not been created or has been destroyed.
     */
    public BaseArticleFragment getCurrentFragment() {
        return (BaseArticleFragment) mPagerAdapter.getItem(mCurrentPosition);
    }

    public int mCurrentPosition = 0;
    public void onRefreshPage(int position) {
        mCurrentPosition = position;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article;
    }

    abstract class BasePagerAdapter extends FragmentStatePagerAdapter {
        BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public abstract void refresh();
    }

    class ArticlePagerAdapter extends BasePagerAdapter {
        /**
         * Weak references keyed by position let the activity reach live page fragments without
         * keeping destroyed ones alive.
         */
        private SparseArray<WeakReference<Fragment>> mPageReferenceMap = new SparseArray<WeakReference<Fragment>>();
        ArticlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void refresh() {
            mPageReferenceMap.clear();
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        /**
         * getItem is only a lookup here, so it returns null for any position that instantiateItem
         * has not registered.
         */
        Fragment getFragment(int key) {
            WeakReference<Fragment> weakReference = mPageReferenceMap.get(key);
            if (weakReference != null) {
                return weakReference.get();
            }
            else {
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removing the entry stops getItem from returning a fragment the pager has released.
            mPageReferenceMap.remove(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Article article = mList.get(position);
            // Only the first fragment created gets true as its third argument, and only if it sits
            // at mCurrentPosition. mFromList turns false after any creation, so every later page
            // gets false, even one at that same position.
            BaseArticleFragment articleFragment = Constant.IS_TABLET ? TabletArticleFragment.newInstance(article, position, mFromList && mCurrentPosition == position, mCategory) : ArticleFragment.newInstance(article, position, mFromList && mCurrentPosition == position, mCategory);
            mFromList = false;
            // Registered before super.instantiateItem, because super calls getItem for a position
            // it holds no fragment for, and getItem only finds what is in the map.
            mPageReferenceMap.put(position, new WeakReference<Fragment>(articleFragment));
            Object fragment = super.instantiateItem(container, position);
            // Super may return a fragment it already holds for this position instead of the new
            // one, so the map is overwritten with what it returned.
            mPageReferenceMap.put(position, new WeakReference<Fragment>((Fragment) fragment));
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so the notifyDataSetChanged call in
            // refresh drops and recreates all pages.
            return POSITION_NONE;
        }
    }
}
