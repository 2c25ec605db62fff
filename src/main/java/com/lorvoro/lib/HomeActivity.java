/*
 * Drives the home screen on top of BaseHomeActivity. After the base init it wires a tab layout to
 * the pager, then colors the toolbar, navigation view and status bar for the current page. Menu
 * positions below mNbHomeSection select a page of the home list, and higher ones select a category
 * page offset by mNbHomeSection. The pager adapter and tabs are rebuilt only when the selection
 * moves to the other list, tracked by mFirstCategories. setLayoutNav uses the theme color, or the
 * thread-info color for a category whose template is fil_info.
 */
package com.lorvoro.lib;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvoro.lib.objects.Category;
import com.lorvoro.lib.tools.Utils;

import io.github.inflationx.calligraphy3.TypefaceUtils;

public class HomeActivity extends BaseHomeActivity
{
    private TabLayout mTabLayout;

    @Override
    protected void init(Bundle savedInstanceState)
    {
        // mViewPager, mConfig, mNav and mCurrentPosition are never assigned in this class, so the
        // base init must run first.
        super.init(savedInstanceState);


        setTabs();
        setLayoutNav();

        mViewPager.setCurrentItem(mCurrentPosition);
    }

    @Override
    public void displayActionBar()
    {
        View actionbar = Utils.setActionBar(this, R.layout.actionbar_home);

        Utils.setActionBarHomeStyle(this, isDark(), getThemeColor());

        //Widget de la barre d'outils
        mMenuLeftView = (ImageView) actionbar.findViewById(R.id.actionbar_menu_left);
        mMenuRightView = (ImageView) actionbar.findViewById(R.id.actionbar_menu_right);
        mMenuLeftView.setOnClickListener(onMenuLeftClickListener);
        mMenuRightView.setOnClickListener(onMenuRightClickListener);
    }

    @Override
    public void onMenuLeftSectionSelected(int position)
    {
        // Example: with mNbHomeSection 4, position 2 selects home page 2, and position 6 switches
        // to the category list and selects page 2.
        if(position < mNbHomeSection)
        {
            if(!mFirstCategories)
            {
                mFirstCategories = true;
                // The adapter is rebuilt only when the list actually changes, so moving within the
                // same list is just a page change.
                setPagerAdapter();
                setTabs();
            }

            // Passer au fragment de la rubrique demandée
            mViewPager.setCurrentItem(position);
        }
        else
        {
            if(mFirstCategories)
            {
                mFirstCategories = false;
                setPagerAdapter();
                setTabs();
            }

            // Passer au fragment de la rubrique demandée
            mViewPager.setCurrentItem(position - mNbHomeSection);
        }


    }

    private void setTabs()
    {
        // Tab layout
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                mCurrentPosition = position;

                // Changer les couleurs de la barre d'outils actuelle
                setLayoutNav();

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });


        mTabLayout = findViewById(R.id.home_tab);
        if(mTabLayout != null)
        {
            mTabLayout.setupWithViewPager(mViewPager);
            // setupWithViewPager rebuilds the tabs from the adapter, so the font must be applied
            // again each time.
            changeTabsFont(mTabLayout);
        }
    }

    private void changeTabsFont(TabLayout tabLayout)
    {

        // The tab views are read from the TabLayout's first child, and the font is applied to the
        // TextView children of each tab.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for(int j = 0; j < tabsCount; j++)
        {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for(int i = 0; i < tabChildsCount; i++)
            {
                View tabViewChild = vgTab.getChildAt(i);
                if(tabViewChild instanceof TextView)
                {
                    ((TextView) tabViewChild).setTypeface(TypefaceUtils.load(getAssets(), "fonts/Proximanova-regular.ttf"));
                }
            }
        }
    }

    private void setLayoutNav()
    {
        boolean isDark = isDark();


        int color = getThemeColor();

        Category c = null;

        // mCurrentPosition indexes whichever list is active; if it is out of range, c stays null
        // and the theme color is kept.
        if(mFirstCategories && mConfig.mListHome.size() > mCurrentPosition)
        {
            c = mConfig.mListHome.get(mCurrentPosition);
        }
        else if(!mFirstCategories)
        {
            if(mConfig.mListCategories.size() > mCurrentPosition)
            {
                c = mConfig.mListCategories.get(mCurrentPosition);
            }
        }

        // Dans le cas d'un flux info on change la couleur de la barre d'outils
        if(c != null && c.mTpl.equalsIgnoreCase("fil_info"))
        {
            color = ContextCompat.getColor(this, R.color.threadinfo_color_bg);
        }


        Utils.setActionBarHomeStyle(this, isDark, color);

        //Couleur menu de navigation
        mNav.setBackgroundColor(color);

        //Couleur barre de status
        Utils.changeStatusBarColor(HomeActivity.this, color);
    }
}
