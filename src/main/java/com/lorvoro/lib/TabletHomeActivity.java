/*
 * Tablet home screen that pages through sections in a ViewPager and overlays a nav bar of up to
 * four home buttons. The bar is only used while home sections are shown (mFirstCategories true);
 * showing it schedules mNavRunnable to fade it out after five seconds, and displayTabletNav
 * toggles it on nav icon clicks, page changes and upward scrolls. The left menu switches between
 * home sections and category pages by index, calling setPagerAdapter when the mode flips.
 * Orientation changes are passed to the current page and its neighbours.
 */
package com.lorvoro.lib;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorvoro.lib.fragments.TemplatesFragment;
import com.lorvoro.lib.tools.Utils;

public class TabletHomeActivity extends BaseHomeActivity {
    /**
     * Delay in milliseconds, as passed to postDelayed, before a shown nav bar fades out on its
     * own.
     */
    public static final int TABLET_TIME_NAV_DISAPPEAR = 5000;

    TextView mHomeButton1;
    TextView mHomeButton2;
    TextView mHomeButton3;
    TextView mHomeButton4;
    ImageView mActionBarNavView;
    /**
     * Auto-hide task posted on mNav; it is removed before each new post so only the latest show
     * sets the timeout.
     */
    Runnable mNavRunnable;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        mListCallbacks = new TemplatesFragment.Callbacks() {
            @Override
            public void onScrollVertical(int pDy) {
                // A negative dy is an upward scroll; with the bar shown, the toggle hides it.
                // Downward scrolls or a hidden bar do nothing.
                if (pDy < 0 && mNav.getVisibility() == View.VISIBLE) displayTabletNav();
            }
        };

        // Buttons map in order to home entries 0 to 3.
        mHomeButton1 = (TextView) mNav.findViewById(R.id.home_button_1);
        setButton(mHomeButton1, 0);

        mHomeButton2 = (TextView) mNav.findViewById(R.id.home_button_2);
        setButton(mHomeButton2, 1);

        mHomeButton3 = (TextView) mNav.findViewById(R.id.home_button_3);
        setButton(mHomeButton3, 2);

        mHomeButton4 = (TextView) mNav.findViewById(R.id.home_button_4);
        setButton(mHomeButton4, 3);

        // Made invisible first so the following toggle shows the bar and starts its timer; if
        // mFirstCategories is false the toggle returns and the bar stays hidden.
        mNav.setVisibility(View.INVISIBLE);
        displayTabletNav();

        mViewPager.setCurrentItem(mCurrentPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pPosition, float pPositionOffset, int pPositionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pPosition) {
                mCurrentPosition = pPosition;
                // Every page change flips the bar: shown if hidden, hidden if shown.
                displayTabletNav();
                updateActionBar();
            }

            @Override
            public void onPageScrollStateChanged(int pState) {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration pNewConfig) {
        super.onConfigurationChanged(pNewConfig);

        mDrawerToggle.reset();
        // The current page and the pages on either side are told, with bounds checks at both ends;
        // e.g. with 5 pages at position 4, only pages 4 and 3 are told.
        changeOrientation(mCurrentPosition);

        if (mCurrentPosition - 1 >= 0) changeOrientation(mCurrentPosition - 1);
        if (mCurrentPosition + 1 < mViewPager.getAdapter().getCount()) changeOrientation(mCurrentPosition + 1);
    }
    //---------------------------------------------------

    private void setButton(TextView pButton, int pPosition) {
        // Missing home entries hide their button; e.g. with two entries, buttons 3 and 4 become
        // GONE.
        if (mConfig.mListHome.size() > pPosition) {
            pButton.setText(mConfig.mListHome.get(pPosition).mName);
            // The position goes in the tag so the shared listener knows which page to open.
            pButton.setTag(pPosition);
            pButton.setOnClickListener(onHomeButtonClickListener);
        } else {
            pButton.setVisibility(View.GONE);
        }
    }

    public View.OnClickListener onHomeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View pView) {
            // Reads the tag back as an int and scrolls smoothly to that page.
            mViewPager.setCurrentItem(Integer.parseInt(pView.getTag().toString()), true);
        }
    };

    @Override
    public void displayActionBar() {
        View actionbar = Utils.setActionBar(this, R.layout.actionbar_home);
        Utils.setActionBarHomeStyle(this, isDark(), getThemeColor());

        mMenuLeftView = (ImageView) actionbar.findViewById(R.id.actionbar_menu_left);
        mMenuRightView = (ImageView) actionbar.findViewById(R.id.actionbar_menu_right);
        mMenuLeftView.setOnClickListener(onMenuLeftClickListener);
        mMenuRightView.setOnClickListener(onMenuRightClickListener);

        // displayTabletNav and onMenuLeftSectionSelected use this icon, so this method must have
        // run before either of them.
        mActionBarNavView = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_nav);
        mActionBarNavView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                mDrawerLayout.closeDrawers();
                displayTabletNav();
            }
        });

        // Fades the bar out unless it is already hidden or category mode is on.
        mNavRunnable = new Runnable() {
            @Override
            public void run() {
                if (mNav.getVisibility() == View.INVISIBLE) return;
                if (!mFirstCategories) return;

                mNav.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                mNav.setVisibility(View.INVISIBLE);
                mActionBarNavView.setImageResource(R.drawable.tablet_btn_nav_inactive);
            }
        };
    }

    private void changeOrientation(int pPosition) {
        Fragment frag = getCurrentFrag(pPosition);
        // Only TemplatesFragment pages get the change; other fragments and null are skipped.
        if (frag instanceof TemplatesFragment) ((TemplatesFragment) frag).onConfigurationChanged();
    }

    // ******************************************************
    // ******************************* CALLBACKS ************
    // ******************************************************

    @Override
    public void onMenuLeftSectionSelected(int pNumber) {
        // Numbers below mNbHomeSection are home sections and index the pager directly; higher
        // numbers are categories offset by that count.
        if (pNumber < mNbHomeSection) {
            // Coming back from categories shows the nav icon and rebuilds the adapter once.
            if (!mFirstCategories) {
                mFirstCategories = true;
                mActionBarNavView.setVisibility(View.VISIBLE);
                setPagerAdapter();
            }

            // A page change already toggles the nav in onPageSelected.
            boolean samePage = mViewPager.getCurrentItem() == pNumber;
            mViewPager.setCurrentItem(pNumber);
            if (samePage) displayTabletNav();
            updateActionBar();
        } else {
            if (mFirstCategories) {
                mFirstCategories = false;
                // Leaving home mode cancels the pending fade-out and hides the bar and its icon
                // before the adapter is rebuilt.
                mNav.removeCallbacks(mNavRunnable);
                mNav.setVisibility(View.INVISIBLE);
                mActionBarNavView.setVisibility(View.INVISIBLE);
                setPagerAdapter();
            }
            // E.g. with 4 home sections, menu item 6 opens category page 2.
            mViewPager.setCurrentItem(pNumber - mNbHomeSection);
        }
    }

    private void updateActionBar() {
        Utils.setActionBarHomeStyle(this, isDark(), getThemeColor());
    }

    private void displayTabletNav() {
        // Nothing happens in category mode.
        if (!mFirstCategories) return;

        // Display/Hide the Menu
        if (mNav.getVisibility() == View.INVISIBLE) {
            // Drops any earlier fade-out so the new timer runs the full five seconds from now.
            mNav.removeCallbacks(mNavRunnable);
            mNav.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
            mNav.setVisibility(View.VISIBLE);
            // The pictures section gets the black active icon.
            mActionBarNavView.setImageResource(mCurrentPosition == SECTION_IN_PICTURES ?
                    R.drawable.tablet_btn_nav_active_black : R.drawable.tablet_btn_nav_active);
            mNav.postDelayed(mNavRunnable, TABLET_TIME_NAV_DISAPPEAR);
        } else {
            mNav.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
            mNav.setVisibility(View.INVISIBLE);
            mActionBarNavView.setImageResource(R.drawable.tablet_btn_nav_inactive);
        }

        // styles buttons
        mHomeButton1.setBackgroundResource(R.drawable.tablet_bg_nav_inactive);
        mHomeButton2.setBackgroundResource(R.drawable.tablet_bg_nav_inactive);
        mHomeButton3.setBackgroundResource(R.drawable.tablet_bg_nav_inactive);
        mHomeButton4.setBackgroundResource(R.drawable.tablet_bg_nav_inactive);

        // Backgrounds are reset and restyled on both show and hide; positions 0 to 3 mark their
        // button active, higher positions leave all four inactive.
        switch (mCurrentPosition) {
            case 0: mHomeButton1.setBackgroundResource(R.drawable.tablet_bg_nav_active); break;
            case 1: mHomeButton2.setBackgroundResource(R.drawable.tablet_bg_nav_active); break;
            case 2: mHomeButton3.setBackgroundResource(R.drawable.tablet_bg_nav_active); break;
            case 3: mHomeButton4.setBackgroundResource(R.drawable.tablet_bg_nav_active); break;
            default: break;
        }
    }
}
