package com.beldeza.beldeza_mobile.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades each page as it moves away from the center.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.4f;

    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // Pages more than one page width away are hidden completely.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * 0.3f;
            // Scale goes from 1 at the center to 0.7 at position ±1. For example, at position 0.5
            // the scale is 0.85, which gives a 1000 px page a 75 px margin.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // This shifts shrinking pages toward the center. For a 1000×1000 page at position 0.5,
            // the shift is 75 - 37.5 = 37.5 px.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            // Alpha follows the same curve as scale: 1 at the center, falling to 0.4 at position
            // ±1.
            view.setScaleY(scaleFactor);

            // Fade the page relative to its position. (between MIN_ALPHA and 1)
            view.setAlpha(MIN_ALPHA
                    + (1 - Math.abs(position)) * 0.6f);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
