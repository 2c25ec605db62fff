package com.lorvoro.lib.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer listener of the home screen: blurs and dims the content as a drawer slides over it, and
 * tells the MenuListener which menu (left or right drawer) opened or closed.
 */
public class BlurActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    public interface MenuListener {
        void onDrawerSlide(float slideOffset);

        void onMenuLeftOpened();

        void onMenuRightOpened();

        void onMenuLeftClosed();

        void onMenuRightClosed();
    }

    private final DrawerLayout mDrawerLayout;
    private final BlurAndDimView mBlurView;
    private final MenuListener mListener;

    /**
     * The drawable and the two strings belong to the platform home-button toggle; the app's action
     * bar draws its own menu buttons, so they are not used.
     */
    public BlurActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawableRes,
                                     int openStrRes, int closeStrRes, BlurAndDimView blurView,
                                     MenuListener listener) {
        mDrawerLayout = drawerLayout;
        mBlurView = blurView;
        mListener = listener;
    }

    /**
     * Forgets the blurred content, e.g. after a rotation changed it.
     */
    public void reset() {
        mBlurView.reset();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        mBlurView.setOffset(slideOffset);
        mListener.onDrawerSlide(slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        mBlurView.setOffset(1f);
        if (isLeft(drawerView)) {
            mListener.onMenuLeftOpened();
        } else {
            mListener.onMenuRightOpened();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // The content may change while the menu is open (a section chosen): blur it anew next time.
        mBlurView.setOffset(0f);
        mBlurView.reset();
        if (isLeft(drawerView)) {
            mListener.onMenuLeftClosed();
        } else {
            mListener.onMenuRightClosed();
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    private boolean isLeft(View drawerView) {
        int gravity = ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity;
        int absolute = Gravity.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(mDrawerLayout));
        return (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }
}
