/*
 * Shows an article's pictures in a swipeable pager with a title, legend, credit and counter, plus
 * a slideshow and a share action. init reads the Article from the intent, sets up the pager and
 * footer views, then getGallery fills mImagesList from the Volley cache entry when it is not older
 * than the article's modification date, or else from the network. displayGallery then refreshes
 * the adapter and menu and, after a short delay, calls onRefreshPage. mCurrentPosition is shared
 * by the page listener, the slideshow runnable, the share action and the footer. The inner adapter
 * reads mImagesList directly and keeps weak references to the fragments it creates.
 */
package com.lorvoro.lib;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.lorvoro.lib.fragments.GalleryFragment;
import com.lorvoro.lib.managers.RequestHelper;
import com.lorvoro.lib.managers.RequestManager;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Picture;
import com.lorvoro.lib.tools.Utils;
import com.lorvoro.lib.transformers.AccordionTransformer;
import com.lorvoro.lib.views.HscrollViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activité de la galerie photo
 */
public class GalleryActivity extends BaseActivity implements GalleryFragment.Callbacks
{

    //region CONSTANTES ANDROID

    public static final String LOG_TAG = "GalleryActivity";
    public static final String ARG_ARTICLE = "article";
    public static final String ARG_FROM = "from_list_or_article";
    public static final int FROM_LIST = 0;
    public static final int FROM_ARTICLE = 1;
    /**
     * Duration in milliseconds of the footer slide and fade animations.
     */
    public static final int ANIM_DURATION = 400;
    /**
     * Delay in milliseconds between two slideshow steps.
     */
    public static final int SLIDE_TIME = 5000;
    public View mProgressView;

    //endregion

    //region DÉCLARATION DES VARIABLES

    private GalleryPagerAdapter mGalleryAdapter;
    private HscrollViewPager mPager;
    private TextView mCounterView;
    private TextView mTitleView;
    private TextView mLegendView;
    private TextView mCreditView;
    private View mFooterView;

    private Article mArticle;
    private ArrayList<Picture> mImagesList = new ArrayList<>();

    /**
     * Index of the displayed picture; written by onRefreshPage and by the slideshow runnable.
     */
    public int mCurrentPosition = 0;
    /**
     * Drives the play/pause icon in onPrepareOptionsMenu.
     */
    private boolean mPlayInProgress = false;
    private Runnable mRunSlide;
    /**
     * Stays -1 until preInit saves the color, which onDestroy puts back.
     */
    private int mStatusBarColor = -1;

    //endregion

    /****************************************************************************
     * Gestion du cycle de vie de l'activité
     /****************************************************************************/
    //region LIFECYCLE

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void preInit()
    {
        // Lock screen
        Utils.lockScreen(this);

        // Black Status bar
        mStatusBarColor = Utils.getStatusBarColor(this);
        // BaseActivity.onCreate applies its default color just before preInit, so that default is
        // what gets saved and restored in onDestroy.
        Utils.changeStatusBarColor(this, Color.BLACK);
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        //Barre d'outils
        View actionbar = Utils.setActionBar(this, R.layout.actionbar_gallery);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.color_dark)));
        actionbar.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // If the extra is absent mArticle is null; getGallery then skips loading and
        // displayGallery shows a toast.
        mArticle = (Article) getIntent().getParcelableExtra(ARG_ARTICLE);

        mPager = findViewById(R.id.gallery_pager);
        // The adapter counts mImagesList, which is empty here, so the pager has no pages until
        // getGallery adds pictures.
        mGalleryAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mGalleryAdapter);
        mPager.setCurrentItem(mCurrentPosition);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Each page change updates the footer texts and notifies the shown fragment.
                onRefreshPage(position);
                Log.d(LOG_TAG, "GalleryActivity onPageSelected: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }
        });
        mPager.setPageTransformer(true, new AccordionTransformer());

        mRunSlide = new Runnable()
        {
            @Override
            public void run()
            {
                // Example with 3 pictures: at position 2 this becomes 3, which is not below the
                // count, so it wraps to 0. The runnable reposts itself, so it keeps running until
                // stopSlide removes it.
                mCurrentPosition++;

                // Boucler à la première image si arrivé à la fin
                if(mCurrentPosition >= mGalleryAdapter.getCount())
                {
                    mCurrentPosition = 0;
                }

                mPager.setCurrentItem(mCurrentPosition);

                // Passer le slider à la prochaine image toutes les 5 secondes
                mPager.postDelayed(mRunSlide, SLIDE_TIME);
            }
        };

        mProgressView = findViewById(R.id.gallery_progress);
        mFooterView = findViewById(R.id.gallery_footer);
        mCounterView = findViewById(R.id.gallery_counter);
        mTitleView = findViewById(R.id.gallery_title);
        mLegendView = findViewById(R.id.gallery_legend);
        mCreditView = findViewById(R.id.gallery_credits);

        // Must come after the views and adapter are assigned, since getGallery uses mProgressView
        // and mPager.
        getGallery();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_scale);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the pending slide step so the runnable stops reposting itself.
        stopSlide();

        // Back status bar
        Utils.changeStatusBarColor(this, mStatusBarColor);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

    }
    //endregion

    /****************************************************************************
     * Gestion de la toolbar
     /****************************************************************************/
    //region TOOLBAR

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gallery, menu);



        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuPlay = menu.findItem(R.id.action_play);
        // Play is offered only with two or more pictures, and share only when there is at least
        // one.
        menuPlay.setIcon(mPlayInProgress ? R.drawable.btn_pause : R.drawable.btn_play);
        menuPlay.setVisible(mImagesList.size() > 1);
        menu.findItem(R.id.action_share).setVisible(mImagesList.size() > 0);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        if(item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        else
        {
            // The play item toggles the slideshow; the menu is rebuilt inside startSlide and
            // stopSlide.
            if(item.getItemId() == R.id.action_play)
            {
                if(mPlayInProgress)
                {
                    stopSlide();
                }
                else
                {
                    startSlide();
                }
            }
            else if(item.getItemId() == R.id.action_share)
            {
                // Shares the article title with the current picture's legend and URL, separated by
                // a blank line.
                Utils.shareContent(mArticle.mTitle, mImagesList.get(mCurrentPosition).mLegend +
                        "\n\n" + mImagesList.get(mCurrentPosition).mUrl, this);
            }
            // Play and share also pass through to the superclass after being handled.
            return super.onOptionsItemSelected(item);
        }
    }

    //endregion

    /****************************************************************************
     * Gestion du diaporama
     /****************************************************************************/
    //region SLIDE

    public void startSlide()
    {
        mPlayInProgress = true;
        // Re-runs onPrepareOptionsMenu so the icon switches to pause.
        invalidateOptionsMenu();
        // The first step runs at once, advancing one picture, and later steps follow every
        // SLIDE_TIME.
        mPager.post(mRunSlide);
    }

    public void stopSlide()
    {
        mPlayInProgress = false;
        invalidateOptionsMenu();
        // mPager is null when BaseActivity took its restart path and init never ran, yet onDestroy
        // still calls stopSlide.
        if(mPager != null)
        {
            mPager.removeCallbacks(mRunSlide);
        }

    }

    //endregion

    /****************************************************************************
     * Construction de la galerie
     /****************************************************************************/
    //region GALERIE

    private void getGallery()
    {
        mProgressView.setVisibility(View.VISIBLE);
        mPager.setVisibility(View.INVISIBLE);

        // Without an article there is nothing to fetch, so the cache and network are skipped.
        if(mArticle == null)
        {
            displayGallery();
            return;
        }

        Cache cache = NobsApp.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(mArticle.mJsonUrl);

        Article article = null;
        if(entry != null)
        {
            // serverDate is in milliseconds and is divided to compare with mDateModified in
            // seconds. Example: 1,700,000,000,000 ms becomes 1,700,000,000; a modification date of
            // 1,700,000,100 is newer, so the entry is invalidated.
            long serverDate = entry.serverDate / 1000;

            // Si la date de dernière modification de l'article est plus récente que la date de l'objet JsonObjectRequest en cache
            if(mArticle.mDateModified > serverDate)
            {
                // On supprime l'objet JsonObjectRequest de la requête, on l'invalide
                cache.invalidate(mArticle.mJsonUrl, true);
            }
            else
            {
                // Si pas besoin de recharger le cache, on peut commencer à parser les données
                try
                {
                    // A parse failure also leaves article null, which falls through to the network
                    // request.
                    article = RequestManager.parseArticleJSON(new JSONObject(new String(entry.data)));
                    mImagesList.addAll(article.mPicturesList);
                }
                catch(JSONException e)
                {
                }
            }
        }

        if(article != null)
        {
            // Si l'article est bien parsé et présent, on affiche la galerie
            displayGallery();

        }
        else
        {
            // Requête de l'objet JsonObjectRequest
            RequestManager.getJsonObject(mArticle.mJsonUrl, true, new RequestHelper.JsonObjectListener()
            {
                @Override
                public void onSuccess(JSONObject jsonObject)
                {
                    Article article = RequestManager.parseArticleJSON(jsonObject);

                    // onSuccess appends the pictures; onError still calls displayGallery, leaving
                    // the list as it was, possibly empty.
                    mImagesList.addAll(article.mPicturesList);

                    displayGallery();
                }

                @Override
                public void onError(VolleyError error)
                {
                    RequestManager.displayError(error);
                    displayGallery();
                }
            });
        }
    }

    private void displayGallery()
    {
        mProgressView.setVisibility(View.GONE);

        if(mArticle == null)
        {
            Toast.makeText(this, R.string.no_article, Toast.LENGTH_SHORT).show();
            return;
        }

        mPager.setVisibility(View.VISIBLE);

        // Mise à jour de la liste de photo
        mGalleryAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();

        // Petit différé avant d'acter la première page
        mPager.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                onRefreshPage(mCurrentPosition);
            }
        }, 500L);


    }

    //endregion

    /****************************************************************************
     * Callback des actions sur les images
     /****************************************************************************/
    //region CALLBACK

    public GalleryFragment getCurrentFragment()
    {
        // Returns the weakly held fragment for the position, or null if that page was never
        // instantiated, was destroyed or was collected.
        return (GalleryFragment) mGalleryAdapter.getItem(mCurrentPosition);
    }

    public void onRefreshPage(int position)
    {
        mCurrentPosition = position;
        GalleryFragment fragment = getCurrentFragment();

        if(fragment != null)
        {
            // The fragment is notified even when the position is past the end of the list.
            fragment.onRefreshPage(position);
        }

        // The list can be shorter than the pager expects, or empty after a failed request, so
        // footer updates stop here.
        if(position >= mImagesList.size())
        {
            return;
        }

        Picture picture = mImagesList.get(position);

        // Légende de la galerie
        if(picture.mLegend.trim().equals(""))
        {
            mTitleView.setVisibility(View.GONE);
            mLegendView.setVisibility(View.GONE);
        }
        else
        {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(picture.mTitle);
            mLegendView.setVisibility(View.VISIBLE);
            mLegendView.setText(Html.fromHtml(picture.mLegend));
            mLegendView.setLinkTextColor(getResources().getColor(R.color.color_red));
            mLegendView.setMovementMethod(LinkMovementMethod.getInstance());
        }

            // Compteur d'images
            int totalNbPictures = mImagesList.size();
            // Arrow states show whether a previous or next picture exists. Example with 5
            // pictures: index 0 gives inactive left and active right, index 4 gives active left
            // and inactive right with text "5/5", and a single picture gives both inactive.
            if(mCurrentPosition == 0)
            {
                if(totalNbPictures == 1)
                {
                    mCounterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_arrow_galerie_inactive, 0, R.drawable.right_arrow_galerie_inactive, 0);
                }
                else
                {
                    mCounterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_arrow_galerie_inactive, 0, R.drawable.right_arrow_galerie_active, 0);
                }
            }
            else if(mCurrentPosition == totalNbPictures - 1)
            {
                mCounterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_arrow_galerie_active, 0, R.drawable.right_arrow_galerie_inactive, 0);
            }
            else
            {
                mCounterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_arrow_galerie_active, 0, R.drawable.right_arrow_galerie_active, 0);
            }

            mCounterView.setText((mCurrentPosition + 1) + "/" + totalNbPictures);

        // Crédit photo
        if(picture.mCredit.trim().equals(""))
        {
            mCreditView.setVisibility(View.GONE);
        }
        else
        {
            mCreditView.setVisibility(View.VISIBLE);
            // Concatenating the Spanned result into a String keeps only its text, so the credit
            // loses any HTML styling.
            mCreditView.setText(getString(R.string.credit) + " " + Html.fromHtml(picture.mCredit));
        }

    }

    @Override
    public void onFullScreen()
    {
        // Action Bar
        ActionBar actionBar = getSupportActionBar();


        // Toggles the action bar together with the footer below to enter or leave full screen.
        if(actionBar != null && actionBar.isShowing())
        {
            actionBar.hide();
        }
        else
        {
            actionBar.show();
        }

        // The footer slides down by its own height while fading out, or slides up while fading in.
        // Visibility changes at once and the animation plays over it.
        if(mFooterView.isShown())
        {
            TranslateAnimation slideDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

            AnimationSet set = new AnimationSet(true);
            set.addAnimation(slideDown);
            set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
            set.setDuration(ANIM_DURATION);

            mFooterView.startAnimation(set);
            mFooterView.setVisibility(View.GONE);
        }
        else
        {
            TranslateAnimation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            AnimationSet set = new AnimationSet(true);
            set.addAnimation(slideUp);
            set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
            set.setDuration(ANIM_DURATION);

            mFooterView.startAnimation(set);
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    //endregion

    /****************************************************************************
     * Adapter de la galerie
     /****************************************************************************/
    //region ADAPTER

    class GalleryPagerAdapter extends FragmentStatePagerAdapter
    {
        // référence des vues des pages du pager
        private SparseArray<WeakReference<Fragment>> mPageReferenceMap = new SparseArray<>();

        /**
         * The map below goes from page position to a weak reference to the fragment created in
         * instantiateItem; destroyItem removes the entry.
         */
        public GalleryPagerAdapter(FragmentManager fragmentManager)
        {

            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Returns the fragment recorded in the map rather than building a new one.
            return getFragment(position);
        }

        public Fragment getFragment(int position)
        {
            WeakReference<Fragment> fragment = mPageReferenceMap.get(position);
            if(fragment != null)
            {
                return fragment.get();
            }
            else
            {
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            mPageReferenceMap.remove(position);
        }

        @Override
        public int getCount()
        {
            // The page count follows mImagesList, so pages appear only after pictures are added.
            return mImagesList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            Bundle arguments = new Bundle();
            arguments.putParcelable("picture", mImagesList.get(position));
            GalleryFragment fragment = new GalleryFragment();
            fragment.setArguments(arguments);
            // The fragment must be stored before super.instantiateItem runs, because super obtains
            // the fragment through getItem, which reads this map.
            mPageReferenceMap.put(position, new WeakReference<>(fragment));
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page.
            return POSITION_NONE;
        }
    }

    //endregion

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_gallery_layout;
    }
}
