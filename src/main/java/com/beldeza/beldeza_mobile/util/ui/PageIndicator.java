/*
 * Row of equally sized indicator views, one per page, centred horizontally, with the current page
 * marked through its selected state. Size, margin and count start from dp defaults and may be
 * overridden by XML attributes. Every count change rebuilds all children through recreateView,
 * which drops any earlier selection; selectPageAtIndex then only toggles each dot's selected
 * state.
 */
package com.beldeza.beldeza_mobile.util.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.beldeza.beldeza_mobile.R;

public class PageIndicator extends LinearLayout {

    private static final int DEFAULT_ITEM_MARGIN_DP = 8;
    private static final int DEFAULT_PAGE_COUNT     = 1;
    private static final int DEFAULT_ITEM_SIZE_DP   = 8;

    private int  mPageCount;
    private int  mItemSize;
    private int  mItemMargin;


    public PageIndicator(Context context) {
        super(context);
        init(null, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        mPageCount = DEFAULT_PAGE_COUNT;

        Resources resources = getResources();
        // Defaults are converted to pixels for the screen density, e.g. 8 dp at density 2.0 gives
        // 16 px; the cast drops any fraction.
        mItemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ITEM_SIZE_DP, resources.getDisplayMetrics());
        mItemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ITEM_MARGIN_DP, resources.getDisplayMetrics());

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PageIndicator, defStyle, 0);
            try {
                // Attributes absent from the XML or style leave the pixel defaults computed above
                // in place.
                mPageCount = typedArray.getInteger(R.styleable.PageIndicator_indicatorCount, DEFAULT_PAGE_COUNT);
                mItemSize = typedArray.getDimensionPixelSize(R.styleable.PageIndicator_indicatorItemSize, mItemSize);
                mItemMargin = typedArray.getDimensionPixelSize(R.styleable.PageIndicator_indicatorMargin, mItemMargin);
            } finally {
                // recycle runs in finally so the TypedArray is released even if reading an
                // attribute throws.
                typedArray.recycle();
            }
        }

        recreateView();
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;

        // Rebuilding creates new, unselected dots, so selectPageAtIndex must be called again
        // afterwards to show a current page.
        recreateView();
    }


    /**
     * Selects only the dot at index and clears all others; an index outside 0 to count-1 leaves
     * every dot unselected.
     */
    public void selectPageAtIndex(int index) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = getChildAt(i);
            itemView.setSelected(i == index);
        }
    }

    private void recreateView() {
        removeAllViews();

        // A count of zero or less leaves the row empty.
        for (int i = 0; i < mPageCount; i++) {
            View itemView = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mItemSize, mItemSize);
            // Only a right margin is set and the last dot gets none, so three 8 dp dots with 8 dp
            // margins span 3*8 + 2*8 = 40 dp.
            if (i < mPageCount - 1) {
                layoutParams.setMargins(0, 0, mItemMargin, 0);
            }
            itemView.setLayoutParams(layoutParams);
            itemView.setBackgroundResource(R.drawable.bg_pageindicator_item);

            addView(itemView);
        }
    }
}
