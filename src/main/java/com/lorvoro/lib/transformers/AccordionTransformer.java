package com.lorvoro.lib.transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages fold like an accordion: a page leaving to the left shrinks towards its right edge, a page
 * coming from the right grows from its left edge.
 */
public class AccordionTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setScaleX(Math.max(0f, 1f - Math.abs(position)));
    }
}
