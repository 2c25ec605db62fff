/*
 * Turns the pager's visibility hint into onFragmentShown and onFragmentHide calls, which
 * subclasses override. mIsInit makes hints that arrive before the view exists do nothing;
 * onViewCreated then reports a page that is already visible. mShown makes a hide fire only after a
 * show.
 */
package com.lorvoro.lib.fragments;

import android.os.Bundle;
import android.view.View;

abstract public class BasePagerFragment extends BaseFragment {
    private boolean mIsInit, mShown;



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mIsInit = true;
        if(getUserVisibleHint()) {
            onFragmentShown(false);
            mShown = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A later view starts again from onViewCreated.
        mIsInit = false;
        mShown = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A true hint calls onFragmentShown again even when the page is already shown.
        if(mIsInit) {
            if (isVisibleToUser) {
                onFragmentShown(false);
                mShown = true;
            } else {
                if (mShown) {
                    onFragmentHide(false);
                    mShown = false;
                }
            }
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onFragmentShown(boolean useAnalytics) {

    }

    public void onFragmentHide(boolean useAnalytics) {

    }
}
