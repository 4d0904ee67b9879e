/*
 * Adds spacing around RecyclerView grid items in a fixed number of columns, so outer edges and
 * gaps between items get equal margins. Pixel sizes are resolved once in the constructors;
 * getItemOffsets derives insets from each item's column and row.
 */
package com.beldeza.beldeza_mobile.util.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacerDecoration extends RecyclerView.ItemDecoration {

    private int mColumns;

    private int mVMarginPx;
    private int mHMarginPx;
    private int mHalfVMarginPx;

    private boolean mZeroTopBottomMargins;

    /**
     * columns must be at least 1, since getItemOffsets divides by it.
     */
    public SpacerDecoration(Context context, int columns, @DimenRes int marginRes) {
        this(context, columns, marginRes, marginRes);
    }

    public SpacerDecoration(Context context, int columns, @DimenRes int hMarginRes, @DimenRes int vMarginRes) {
        this(context, columns, hMarginRes, vMarginRes, false);
    }

    public SpacerDecoration(Context context, int columns, @DimenRes int hMarginRes, @DimenRes int vMarginRes, boolean zeroTopBottomMargins) {
        mColumns = columns;

        Resources resources = context.getResources();

        mHMarginPx = resources.getDimensionPixelOffset(hMarginRes);
        mVMarginPx = resources.getDimensionPixelOffset(vMarginRes);

        mZeroTopBottomMargins = zeroTopBottomMargins;

        // Half is taken before zeroing, so with zeroTopBottomMargins rows stay a full margin apart
        // while the first row's top and the last row's bottom become 0.
        mHalfVMarginPx = mVMarginPx / 2;
        if (mZeroTopBottomMargins) {
            mVMarginPx = 0;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float parentWidth = parent.getWidth();
        float columnWidth = parentWidth / mColumns;
        float itemWidth = (parentWidth - ((mColumns + 1) * mHMarginPx)) / mColumns;

        int pos = parent.getChildLayoutPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        int column = pos % mColumns;
        int row = pos / mColumns;

        // columnWidth - margin - itemWidth reduces to margin / columns; with 2 columns and 16 px,
        // column 0 gets left 16, right 8 and column 1 left 8, right 16, so every edge and gap is
        // 16 px. The cast truncates before multiplying.
        int right = (int) (columnWidth - mHMarginPx - itemWidth) * (column + 1);
        int left = (int) (columnWidth - mHMarginPx - itemWidth) * (mColumns - column);
        int bottom = row == (itemCount - 1) / mColumns ? mVMarginPx : mHalfVMarginPx;

        outRect.set(left, row == 0 ? mVMarginPx : mHalfVMarginPx, right, bottom);
    }
}
