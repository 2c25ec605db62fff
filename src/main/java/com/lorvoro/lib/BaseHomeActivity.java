/*
 * Abstract home screen that hosts a swipeable pager of category pages inside a drawer layout, with
 * a left menu (four presentation slots plus home and category lines) and a right menu (magazine
 * covers, bookmarks, settings, about). The static mConfig lists drive both the pager pages and the
 * menu lines, and mFirstCategories picks which list the pager shows. init builds the pager adapter
 * before the menus and drawer toggle, and onResume, sendStats and showSettings later look up the
 * current page through that adapter by mCurrentPosition. Subclasses draw the action bar and react
 * to menu picks through onMenuLeftSectionSelected, while the drawer toggle calls back into the
 * onMenu*Opened/Closed methods. An interstitial is posted five seconds after init and the pending
 * post is removed when it runs or the activity is destroyed.
 */
package com.lorvoro.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.intentsoftware.addapptr.AATKit;
import com.lorvoro.lib.dialogs.DialogAbout;
import com.lorvoro.lib.dialogs.DialogBookmarks;
import com.lorvoro.lib.dialogs.DialogSettings;
import com.lorvoro.lib.fragments.BaseFragment;
import com.lorvoro.lib.fragments.BasePagerFragment;
import com.lorvoro.lib.fragments.TemplatesFragment;
import com.lorvoro.lib.fragments.WebsiteFragment;
import com.lorvoro.lib.managers.aatkit.AddApptrManager;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.AutoPromo;
import com.lorvoro.lib.objects.Category;
import com.lorvoro.lib.objects.Config;
import com.lorvoro.lib.objects.ConfigAd;
import com.lorvoro.lib.tools.AccengageUtils;
import com.lorvoro.lib.tools.MyLog;
import com.lorvoro.lib.tools.Stats;
import com.lorvoro.lib.tools.Utils;
import com.lorvoro.lib.views.BlurActionBarDrawerToggle;
import com.lorvoro.lib.views.BlurAndDimView;
import com.pixplicity.easyprefs.library.Prefs;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseHomeActivity extends BaseActivity implements BlurActionBarDrawerToggle.MenuListener {

    /**
     * Sizes mBgView and mSelectView; it has to match the four slot ids in setMenuLeft and the four
     * drawable pairs in selectPresentation.
     */
    public static final int NB_PRESENTATION = 4;
    public static final int SECTION_IN_PICTURES = 2;

    /**
     * Template names are compared with Category.mTpl; instantiateItem compares TEMPLATE_WEB
     * ignoring case.
     */
    public static final String TEMPLATE_WEB = "website";
    public static final String TEMPLATE_SIGNATURES = "signatures";
    public static final String TEMPLATE_THREAD_INFO = "fil_info";
    public static final String TEMPLATE_IN_PICTURES = "en_images";

    /**
     * Intent extra read in onResume; handleDeeplink overwrites it with an empty string so a link
     * is handled once, not on every resume.
     */
    public static final String ARG_DEEPLINK = "deeplink";

    /**
     * REQUEST_ARTICLE is the only request code onActivityResult handles; RESULT_HASHTAG results
     * carry a "tag" string extra.
     */
    public static final int REQUEST_ARTICLE = 1;
    public static final int RESULT_REFRESH = 100;
    public static final int RESULT_HASHTAG = 101;

    /**
     * Static, so every instance shares these; mListHome and mListCategories feed both the pager
     * adapter and the left menu lines.
     */
    public static Config mConfig = new Config();
    public static ConfigAd mConfigAd = new ConfigAd();
    public static ArrayList<Article> mMostReadList = new ArrayList<>();
    public static ArrayList<AutoPromo> mAutoPromoList = new ArrayList<>();

    /**
     * Both arrays are indexed by presentation slot 0 to 3, filled in setMenuLeft and restyled in
     * selectPresentation.
     */
    private TextView[] mBgView = new TextView[NB_PRESENTATION];
    private ImageView[] mSelectView = new ImageView[NB_PRESENTATION];

    public static final String SAVE_CURRENT_POSITION = "save_current_position";

    public TemplatesFragment.Callbacks mListCallbacks;

    /**
     * Index of the current pager page, within mListHome when mFirstCategories is true and within
     * mListCategories otherwise; refreshCurrentLine maps it onto menu line tags.
     */
    public int mCurrentPosition;
    public View mNav;
    public DrawerLayout mDrawerLayout;
    public BlurActionBarDrawerToggle mDrawerToggle;

    public ImageView mMenuLeftView;
    public ImageView mMenuRightView;

    public ViewGroup mMenuLeftRootView;
    public LinearLayout mMenuLeftLinesLayout;

    public SectionsPagerAdapter mSectionsPagerAdapter;
    public ViewPager mViewPager;

    private ImageView mCouvView = null;
    private ImageView mCouvLaRechercheView = null;
    private TextView mMagTextView;

    /**
     * Chooses which config list the adapter pages through, and whether refreshCurrentLine offsets
     * the position by mNbHomeSection.
     */
    public boolean mFirstCategories = true;

    /**
     * Captured once in init from mListHome; getCount uses this copy, so later changes to the list
     * size do not change the page count until init runs again.
     */
    public int mNbHomeSection;

    /**
     * Toggles the left drawer: closes it when open, opens it otherwise.
     */
    public View.OnClickListener onMenuLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
            else {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    };

    public View.OnClickListener onMenuRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
            else {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
    };

    /**
     * Set from the "tag" extra of a RESULT_HASHTAG result just before section 3 is selected.
     */
    public String mUrlParams = null;
    
    /**
     * The handler posts to the looper of the thread that created the activity; the runnable first
     * removes any pending copy of itself, then shows the fullscreen placement only if
     * AddApptrManager.isInit is set.
     */
    private final Handler handler = new Handler();
    private final Runnable showInterstitial = () -> {
        stopHandleInterstitial();
        if (AddApptrManager.isInit) {
            AATKit.showPlacement(AddApptrManager.getFullscreenPlacementId());
        }
    };

    /**
     * Saving the position lets init restore the page after recreation instead of falling back to
     * the stored preference.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        MyLog.i("onSaveInstanceState mCurrentPosition: " + mCurrentPosition);
        outState.putInt(SAVE_CURRENT_POSITION, mCurrentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void preInit() {
        Utils.lockScreen(this);
        setTheme(isDark() ? R.style.ThemeHeaderDark : R.style.ThemeHeaderLight);
    }

    /** get xml elements */
    @Override
    protected void init(Bundle savedInstanceState) {
        // Load save instance

        if (savedInstanceState == null) {
            // A fresh start takes the slot last chosen in the left menu (the "presentation"
            // preference, default 0); a recreation takes the saved position so a rotation keeps
            // the same page.
            mCurrentPosition = Prefs.getInt("presentation", 0);
        }
        else {
            mCurrentPosition = savedInstanceState.getInt(SAVE_CURRENT_POSITION);
        }

        // init
        mNbHomeSection = mConfig.mListHome.size();
        // Category refresh state is reset before the action bar is drawn and the pager is built.
        mConfig.resetRefreshCategory(getApplicationContext());
        displayActionBar();

        // The adapter must exist before onResume, which asks it for the current page.
        mViewPager = (ViewPager) findViewById(R.id.home_pager);
        setPagerAdapter();
        mNav = findViewById(R.id.home_nav);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The default scrim is made transparent; the BlurAndDimView below is handed to the drawer
        // toggle instead.
        mDrawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));

        setMenuLeft(findViewById(R.id.home_menu_left));
        setMenuRight(findViewById(R.id.home_menu_right));

        BlurAndDimView mainLayout = (BlurAndDimView) findViewById(R.id.blurrer);
        // Passing this as the MenuListener makes the toggle call onMenuLeftOpened,
        // onMenuRightClosed and the others; it receives drawer events once registered as listener
        // below.
        mDrawerToggle = new BlurActionBarDrawerToggle(
                this,
                mDrawerLayout,
                R.mipmap.ic_launcher,
                R.string.home_menu_drawer,
                R.string.home_menu_drawer,
                mainLayout,
                this
        );

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // start interstitials
        if (!Utils.disableSDKAd()) {
            // Skipped entirely when Utils.disableSDKAd() is true; otherwise the interstitial fires
            // after 5000 ms unless onDestroy removes it first.
            handler.postDelayed(showInterstitial, 5000L);
        }
    }

    /**
     * A new adapter starts with an empty position-to-fragment map, so getItem returns null for
     * pages until the pager instantiates them again.
     */
    public void setPagerAdapter() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, the left one before the right; only with both closed
        // does it ask to exit.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        else if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
        else {
            DialogFragment newFragment = ExitDialogFragment.newInstance(R.string.exit);
            newFragment.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Exit confirmation; the title resource travels in the arguments bundle so onCreateDialog can
     * read it after the dialog is recreated.
     */
    public static class ExitDialogFragment extends DialogFragment {

        public static ExitDialogFragment newInstance(int title) {
            ExitDialogFragment frag = new ExitDialogFragment();
            Bundle args = new Bundle();
            args.putInt("title", title);
            frag.setArguments(args);
            frag.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_Dialog);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int title = getArguments().getInt("title");

            return new AlertDialog.Builder(getActivity(), R.style.ThemeDialogCustom)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(title)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                // Yes finishes the host activity and plays the scale animation; No
                                // only dismisses.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_scale);
                                }
                            }
                    )
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }
                    )
                    .create();
        }
    }

    /**
     * Single route for menu picks: presentation slots, menu lines and hashtag results all land in
     * the subclass hook.
     */
    public void setMenuLeftSectionselected(int position) {
        onMenuLeftSectionSelected(position);
    }

    public abstract void onMenuLeftSectionSelected(int position);

    @Override
    public void onPause() {
        super.onPause();
        // The fullscreen placement stops reloading while paused and restarts in onResume, both
        // only when the ad kit is initialized.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_scale);

        if (AddApptrManager.isInit) {
            AATKit.stopPlacementAutoReload(AddApptrManager.getFullscreenPlacementId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AddApptrManager.isInit) {
            AATKit.startPlacementAutoReload(AddApptrManager.getFullscreenPlacementId());
        }

        sendStats();

        // getItem only returns pages the adapter has instantiated and not destroyed, so it is null
        // before the pager has built the current page; the null check covers that.
        BasePagerFragment fc = (BasePagerFragment) mSectionsPagerAdapter.getItem(mCurrentPosition);
        if (fc != null) {
            fc.onFragmentShown(true);
        }

        // An empty string is treated like a missing extra, which is how handleDeeplink marks a
        // link as consumed.
        String deeplink = getIntent().getStringExtra(ARG_DEEPLINK);
        if (deeplink != null && !deeplink.isEmpty()) {
            handleDeeplink(deeplink);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopHandleInterstitial();
    }

    public abstract void displayActionBar();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_REFRESH result does nothing here; a RESULT_HASHTAG result stores the tag, then
        // selects section 3.
        if (requestCode == REQUEST_ARTICLE) {
            if (resultCode == RESULT_REFRESH) {
            } else if (resultCode == RESULT_HASHTAG) {
                mUrlParams = data.getStringExtra("tag");
                setMenuLeftSectionselected(3);
            }
        }
    }

    /**
     * Picks the dark or light color with the same isDark flag that preInit uses for the theme.
     */
    public int getThemeColor() {
        return ContextCompat.getColor(this, isDark() ? R.color.color_dark : R.color.color_light);
    }

    public boolean isDark() {
        return false;
    }

    public void sendStats() {
        // Uses the cached page at mCurrentPosition; a null page or one of another type sends no
        // stats.
        BaseFragment fragment = mSectionsPagerAdapter.getItem(mCurrentPosition);
        if (fragment instanceof TemplatesFragment) {
            TemplatesFragment articleFragment = (TemplatesFragment) fragment;
            articleFragment.sendStatActivity();
        } else if (fragment instanceof WebsiteFragment) {
            WebsiteFragment websiteFragment = (WebsiteFragment) fragment;
            websiteFragment.sendStatActivity();
        }
    }

    public void setMenuLeft(View view) {
        // The root is stored even when the home list is empty, but then nothing else is built and
        // mMenuLeftLinesLayout stays null, which refreshCurrentLine checks.
        mMenuLeftRootView = (ViewGroup) view;

        if (HomeActivity.mConfig.mListHome.isEmpty()) {
            return;
        }

        // On phones the drawer is stretched to the full screen width; tablets keep the layout
        // width.
        if (!Constant.IS_TABLET) {
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) view.getLayoutParams();
            params.width = Constant.SCREEN_WIDTH;
            view.setLayoutParams(params);
        }

        // Slot i shows mListHome entry i, so the home list needs at least NB_PRESENTATION entries
        // or get(i) throws.
        int[] ids = {R.id.presentation1, R.id.presentation2, R.id.presentation3, R.id.presentation4};
        for (int i = 0; i < mBgView.length; i++) {
            View presLayout = view.findViewById(ids[i]);

            mBgView[i] = (TextView) presLayout.findViewById(R.id.presentation_title);
            mBgView[i].setText(HomeActivity.mConfig.mListHome.get(i).mName);

            // The tag holds the slot index; a click reads it back, stores it as the "presentation"
            // preference, restyles the slots, closes the drawer, forwards the index and sends the
            // chosen name as device info.
            presLayout.setTag(i);
            presLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int value = Integer.valueOf(v.getTag().toString());

                    Prefs.edit().putInt("presentation", value).apply();
                    selectPresentation();
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                    setMenuLeftSectionselected(value);

                    String titleCategory = mConfig.mListHome.get(value).mName;
                    AccengageUtils.sendUpdateDeviceInfo(BaseHomeActivity.this, "home_defaut", titleCategory);
                }
            });

            mSelectView[i] = (ImageView) presLayout.findViewById(R.id.presentation_select);
        }

        selectPresentation();

        mMenuLeftLinesLayout = (LinearLayout) view.findViewById(R.id.dialog_list);
        // Lines are rebuilt from scratch on every call, so repeated calls do not duplicate them.
        mMenuLeftLinesLayout.removeAllViews();

        // Home lines are tagged 0 to n-1, the header -1 and categories from n upward; with 4 home
        // sections and 3 categories the tags run 0-3, -1, 4-6. The header has no click listener
        // and its -1 tag never matches refreshCurrentLine.
        addLines(HomeActivity.mConfig.mListHome, 0);

        View v = View.inflate(this, R.layout.menu_left_line, null);
        v.setTag(-1);
        v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView text = (TextView) v.findViewById(R.id.menu_line_text);
        text.setText(Utils.capitalize(getString(R.string.menu_left_section)));
        text.setTextColor(getResources().getColor(R.color.color_red));
        text.setAllCaps(true);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        text.setPadding(0, Utils.dpToPx(30), 0, Utils.dpToPx(10));
        mMenuLeftLinesLayout.addView(v);

        addLines(HomeActivity.mConfig.mListCategories, HomeActivity.mConfig.mListHome.size());
    }

    public void selectPresentation() {

        // The highlighted slot comes from the preference rather than mCurrentPosition; a stored
        // value outside 0 to 3 makes the array access throw.
        int position = Prefs.getInt("presentation", 0);

        int[] listActive = {R.drawable.picto_a_la_une_active, R.drawable.picto_fil_info_active, R.drawable.picto_en_images_active, R.drawable.picto_temps_forts_active};
        int[] listInactive = {R.drawable.picto_a_la_une_inactive, R.drawable.picto_fil_info_inactive, R.drawable.picto_en_images_inactive, R.drawable.picto_temps_forts_inactive};

        // All four slots are first reset to inactive, so exactly one ends up active.
        for (int i = 0; i < mBgView.length; i++) {
            mBgView[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, listInactive[i]);
            mBgView[i].setTextColor(getResources().getColor(R.color.menu_left_unselected));

            mSelectView[i].setImageResource(R.drawable.check_inactive);
        }

        mBgView[position].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, listActive[position]);
        mBgView[position].setTextColor(ContextCompat.getColor(this, android.R.color.white));

        mSelectView[position].setImageResource(R.drawable.check_active);
    }

    /**
     * Tags run consecutively from index0, and a click passes the tag as the section index, so a
     * category line passes its list position plus the home count.
     */
    public void addLines(ArrayList<Category> list, int index0) {
        int index = index0;
        for (Category item : list) {
            View v = View.inflate(this, R.layout.menu_left_line, null);
            v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            v.setTag(index++);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                    setMenuLeftSectionselected(Integer.parseInt(v.getTag().toString()));
                }
            });
            TextView text = (TextView) v.findViewById(R.id.menu_line_text);
            text.setText(Utils.capitalize(item.mName));
            mMenuLeftLinesLayout.addView(v);
        }
    }

    public void refreshCurrentLine() {
        // Converts the page position into a line tag; in category mode with 4 home sections,
        // position 2 becomes tag 6, the third category line.
        int refresh = mFirstCategories ? mCurrentPosition : mCurrentPosition + mNbHomeSection;

        if (mMenuLeftLinesLayout != null) {
            for (int i = 0; i < mMenuLeftLinesLayout.getChildCount(); i++) {
                View v = mMenuLeftLinesLayout.getChildAt(i);
                TextView text = (TextView) v.findViewById(R.id.menu_line_text);

                // The matching line is set bold and every other line, the header included,
                // regular, so a stale highlight is cleared on each call.
                if (Integer.parseInt(v.getTag().toString()) == refresh) {
                    text.setTypeface(TypefaceUtils.load(getAssets(), "fonts/Proximanova-bold.ttf"));
                }
                else {
                    text.setTypeface(TypefaceUtils.load(getAssets(), "fonts/Proximanova-regular.ttf"));
                }
            }
        }
    }

    public void setMenuRight(View view) {
        // Same phone width rule as the left menu.
        if (!Constant.IS_TABLET) {
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) view.getLayoutParams();
            params.width = Constant.SCREEN_WIDTH;
            view.setLayoutParams(params);
        }

        mCouvView = (ImageView) view.findViewById(R.id.dialog_mag);
        mCouvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMag(true);
            }
        });

        // The second cover view is only looked up when IS_CHALLENGES is false, and getImageMag
        // only touches it under that same condition.
        if (!Constant.IS_CHALLENGES) {
            mCouvLaRechercheView = (ImageView) view.findViewById(R.id.dialog_mag_la_recherche);
            mCouvLaRechercheView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMag(false);
                }
            });
        }

        view.findViewById(R.id.dialog_my_bookmarks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);

                DialogBookmarks bookmarks = new DialogBookmarks();

                Bundle args = new Bundle();
                args.putInt("anim", R.style.dialog_animation_slide_right);
                bookmarks.setArguments(args);

                bookmarks.showDialog(getSupportFragmentManager(), "bookmarks");
            }
        });

        view.findViewById(R.id.dialog_settings).setOnClickListener(v -> showSettings());

        view.findViewById(R.id.dialog_about).setOnClickListener(v -> {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);

            DialogAbout settings = new DialogAbout();

            Bundle args = new Bundle();
            args.putInt("anim", R.style.dialog_animation_slide_right);
            settings.setArguments(args);

            settings.showDialog(getSupportFragmentManager(), "about");

        });

        mMagTextView = (TextView) view.findViewById(R.id.dialog_mag_text);
        // Smaller text (14sp) when the screen width is below 500, 16sp otherwise.
        mMagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constant.SCREEN_WIDTH < 500 ? 14f : 16f);
        mMagTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caption only acts as a link when IS_CHALLENGES is true.
                if (Constant.IS_CHALLENGES) {
                    getMag(true);
                }
            }
        });

        getImageMag();
    }

    private void showSettings() {
        // When the settings dialog closes, the current page is refreshed if it is a
        // TemplatesFragment; other page types are left as they are.
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
        DialogSettings settings = new DialogSettings();
        Bundle args = new Bundle();
        args.putInt("anim", R.style.dialog_animation_slide_right);
        settings.setArguments(args);
        settings.setCloseListener(dialogInterface -> {
            BaseFragment pager = mSectionsPagerAdapter.getItem(mCurrentPosition);
            if (pager instanceof TemplatesFragment) {
                TemplatesFragment fc = (TemplatesFragment) pager;
                fc.onRefresh();
            }
        });

        settings.showDialog(getSupportFragmentManager(), "settings");
    }

    private void getMag(boolean sciencesAvenir) {
        // The flag picks one of two package and store-page pairs: an installed app is launched
        // directly, otherwise the store page opens in a new task.
        mDrawerLayout.closeDrawer(Gravity.RIGHT);

        String pkgName = sciencesAvenir ? "com.milibris.standalone.app.sciencesavenir" : "com.forecomm.recherchemagazine";
        String urlMag = sciencesAvenir ? "https://play.google.com/store/apps/details?id=com.milibris.standalone.app.sciencesavenir"
                : "https://play.google.com/store/apps/details?id=com.forecomm.recherchemagazine&hl=fr&gl=US";
        if (Utils.isPackageExist(this, pkgName)) {
            startActivity(getPackageManager().getLaunchIntentForPackage(pkgName));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlMag));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Called at menu setup and again each time the right menu opens, so the covers are requested
     * again on every open; a failed load shows img_default.
     */
    private void getImageMag() {
        if (!Constant.IS_CHALLENGES) {
            mMagTextView.setText(getString(R.string.menu_right_double_mag));

            DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
            Glide.with(this).load("https://www.magazines.example/static_files/LRC-couv/couv.jpg").error(R.drawable.img_default)
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
                    .into(mCouvLaRechercheView);
            mCouvLaRechercheView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        else {
            mMagTextView.setText(getString(R.string.menu_right_mag_text));
        }

        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        Glide.with(this).load("http://www.magazines.example/static_files/SEA-couv/couv.jpg").error(R.drawable.img_default)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(mCouvView);
        mCouvView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onDrawerSlide(float slideOffset) {

    }

    @Override
    public void onMenuLeftOpened() {
        // The right menu icon is hidden while the left drawer is open, and the current line is
        // re-bolded because the page may have changed since the menu was built.
        mMenuRightView.setVisibility(View.INVISIBLE);
        refreshCurrentLine();

        Stats.sendXitiPageNotEditorial(this, "Reglages::Menu_Gauche");
        Stats.sendXitiEvent("Icone_menu::Icone_Menu", Stats.XITI_CLICK_NAVIGATION);
    }

    @Override
    public void onMenuRightOpened() {
        // Mirrors the left case: hides the left icon and reloads the cover images before sending
        // stats.
        mMenuLeftView.setVisibility(View.INVISIBLE);
        getImageMag();

        Stats.sendXitiPageNotEditorial(this, "Reglages::Menu_Droite");
        Stats.sendXitiEvent("Icone_menu::Icone_Menu", Stats.XITI_CLICK_NAVIGATION);
    }

    @Override
    public void onMenuLeftClosed() {
        // The action bar is redrawn on close because a section may have been picked; both icons
        // become visible again.
        displayActionBar();
        mMenuRightView.setVisibility(View.VISIBLE);
        mMenuLeftView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMenuRightClosed() {
        mMenuRightView.setVisibility(View.VISIBLE);
        mMenuLeftView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the cached page for any position, or null if the pager has not instantiated it.
     */
    public Fragment getCurrentFrag(int position) {
        return mSectionsPagerAdapter.getItem(position);
    }

    private void handleDeeplink(String deeplink) {
        // The extra is cleared before handling, so a later resume does not repeat the link.
        getIntent().putExtra(ARG_DEEPLINK, "");
        // The settings link must match exactly; an article link has its prefix stripped and the
        // rest URL-decoded, so "a%20b" becomes "a b" before the article opens with the current
        // time.
        if (deeplink.equals("com.sciences.app://settings")) {
            showSettings();
        }
        else if (deeplink.contains("com.sciences.app://article")) {
            deeplink = deeplink.replace("com.sciences.app://article/", "");
            try {
                deeplink = URLDecoder.decode(deeplink, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                deeplink = URLDecoder.decode(deeplink);
            }

            OneArticleActivity.start(this, deeplink, System.currentTimeMillis());
        }
    }

    private void stopHandleInterstitial() {
        handler.removeCallbacks(showInterstitial);
    }

    /**
     * Keeps a position-to-fragment map so the activity can reach live pages; entries are added in
     * instantiateItem and removed in destroyItem.
     */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        private SparseArray<BaseFragment> mPageReferenceMap = new SparseArray<>();

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position) {
            return getFragment(position);
        }

        BaseFragment getFragment(int key) {
            return mPageReferenceMap.get(key);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mPageReferenceMap.remove(position);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // The page's category comes from the list chosen by mFirstCategories; a web template
            // yields a WebsiteFragment, any other template yields a TemplatesFragment with the
            // activity's callbacks.
            ArrayList<Category> list = mFirstCategories ? mConfig.mListHome : mConfig.mListCategories;

            Bundle bundle = new Bundle();
            Category category = list.get(position);
            bundle.putParcelable("category", category);

            BasePagerFragment pager;

            if (category.mTpl.equalsIgnoreCase(TEMPLATE_WEB)) {
                pager = new WebsiteFragment();
            }
            else {
                TemplatesFragment templatesFragment = new TemplatesFragment();
                templatesFragment.setCallbacksListener(mListCallbacks);
                pager = templatesFragment;
            }

            pager.setArguments(bundle);
            // The new page is stored before super.instantiateItem because the base class calls
            // getItem to obtain a fragment when it has none for this position; without this entry
            // it would get null.
            mPageReferenceMap.put(position, pager);
            Object fragment = super.instantiateItem(container, position);
            // The base class may hand back a fragment it already holds instead of the new one, so
            // the map is overwritten with what it actually returned.
            mPageReferenceMap.put(position, (BaseFragment) fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // In home mode the count is the snapshot taken in init, in category mode the live
            // category list size.
            return mFirstCategories ? mNbHomeSection : mConfig.mListCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns a placeholder "Title n" while the home list is empty; otherwise the name is
            // upper-cased in the default locale.
            if (mConfig.mListHome.isEmpty()) {
                return "Title " + String.valueOf(position);
            }
            ArrayList<Category> list = mFirstCategories ? mConfig.mListHome : mConfig.mListCategories;
            return list.get(position).mName.toUpperCase(Locale.getDefault());
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes the pager destroy and rebuild all pages on
            // each data change, so switching mFirstCategories replaces the pages.
            return POSITION_NONE;
        }
    }
}
