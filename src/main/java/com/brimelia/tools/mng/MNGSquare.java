/*
 * Hosts a medium-rectangle banner from the MNG ads factory inside a RelativeLayout and relays the
 * outcome to an optional MNGListener. init builds one factory per view (skipped in the layout
 * editor), registers this view as the banner listener plus a click listener, and sets a placement
 * path built from MNGManager's id. loadAd hides the view and fails at once through the listener
 * when the factory isn't initialized or MNGManager.get().showAd() is false; otherwise it shows the
 * view and requests a banner. bannerDidLoad swaps the delivered view in, bannerDidFail reports
 * onAdFailed, and destroy releases the factory's memory.
 */
package com.brimelia.tools.mng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mngads.MNGAdsFactory;
import com.mngads.listener.MNGBannerListener;
import com.mngads.listener.MNGClickListener;
import com.mngads.util.MNGAdSize;
import com.mngads.util.MNGFrame;
import com.mngads.util.MNGPreference;

public class MNGSquare extends RelativeLayout implements MNGBannerListener
{

    private MNGListener mListener;
    private MNGPreference mPreferences;
    private MNGAdsFactory mngAdsBannerAdsFactory;

    public MNGSquare(Context context)
    {
        super(context);
        init(context);
    }

    public MNGSquare(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {

        // Layout editor previews skip all ads setup, leaving the factory null; destroy's null
        // check covers that case.
        if (isInEditMode()) return;

        mngAdsBannerAdsFactory = new MNGAdsFactory(context);
        mngAdsBannerAdsFactory.setBannerListener(this);


        // The placement path wraps the manager id in slashes, e.g. an id of 123 gives
        // "/123/square".
        mngAdsBannerAdsFactory.setPlacementId("/" + MNGManager.get().mngId() + "/square");

        mngAdsBannerAdsFactory.setClickListener(new MNGClickListener()
        {
            @Override
            public void onAdClicked()
            {
                Utils.d("MNGSquare onAdClicked");
                // The listener is only set by loadAd, so clicks before any load, or after loadAd()
                // without a listener, are only logged.
                if (mListener != null)
                {
                    mListener.onAdClicked();
                }
            }
        });
    }

    /**
     * Created on first call and kept, so settings made on the returned object reach later
     * loadBanner calls; until this is called the field is null and loadAd passes null.
     */
    public MNGPreference getPreferences()
    {
        if (mPreferences == null)
        {
            mPreferences = new MNGPreference();
        }
        return mPreferences;
    }

    public void loadAd()
    {
        loadAd(null);
    }

    public void loadAd(MNGListener listener)
    {

        // Each call replaces the listener, so callbacks from an earlier request reach the newest
        // listener, or nobody after loadAd().
        mListener = listener;

        // Hidden first so a skipped or failed request leaves nothing on screen; the view becomes
        // visible only when a request is actually sent.
        setVisibility(GONE);
        //If the factory isn't initialized or ads are disabled, Ads won't appear
        if (!MNGAdsFactory.isInitialized() || !MNGManager.get().showAd())
        {
            if (mListener != null)
            {
                mListener.onAdFailed();
            }
            return;
        }

        if (!mngAdsBannerAdsFactory.isBusy())
        {
            setVisibility(VISIBLE);
            mngAdsBannerAdsFactory.loadBanner(MNGAdSize.MNG_MEDIUM_RECTANGLE, mPreferences);
        }
        else
        {
            // A busy factory drops this request: the view stays GONE and the listener gets no
            // callback.
            Utils.d("Ads Factory is busy");
        }
    }

    public void destroy()
    {
        if (mngAdsBannerAdsFactory != null)
        {
            mngAdsBannerAdsFactory.releaseMemory();
        }
    }

    @Override
    public void bannerDidLoad(View view, int estimatedContentHeight)
    {
        Utils.d("MNGSquare bannerDidLoad");

        // Clearing first keeps at most one banner view as a child when a new banner replaces an
        // old one.
        this.removeAllViews();
        this.addView(view);


        if (mListener != null)
        {
            mListener.onAdLoaded();
        }
    }

    @Override
    public void bannerDidFail(Exception exception)
    {
        Utils.d("MNGSquare bannerDidFail");
        exception.printStackTrace();

        if (mListener != null)
        {
            mListener.onAdFailed();
        }
    }

    @Override
    public void bannerResize(MNGFrame frame)
    {
        // Resizes are only logged; the layout is not adjusted.
        Utils.d("MNGSquare mng bannerResize width: " + frame.getWidth() + " height: " + frame.getHeight());
    }
}
