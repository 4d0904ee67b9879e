package com.beldeza.beldeza_mobile.util.ui;

import android.content.Context;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that, once a scroll ends, snaps the item nearest its centre to the centre.
 */
public class SnappingRecyclerView extends RecyclerView {

    /**
     * An item this far from the centre, or farther, is drawn at this scale.
     */
    private static final float MIN_SCALE = 0.8f;

    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private boolean mScaleItems;

    public SnappingRecyclerView(Context context) {
        super(context);
    }

    public SnappingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With scaleItems, items shrink towards MIN_SCALE as they move away from the centre.
     */
    public void setSnapEnabled(boolean enabled, boolean scaleItems) {
        mSnapHelper.attachToRecyclerView(enabled ? this : null);
        mScaleItems = scaleItems;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mScaleItems && getWidth() > 0) {
            float center = getWidth() / 2f;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
                float scale = 1f - (1f - MIN_SCALE) * Math.min(1f, distance / center);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
        }
    }
}
