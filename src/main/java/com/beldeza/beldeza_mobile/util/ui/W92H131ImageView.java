/*
 * Lets ImageView measure, then keeps the measured width and replaces the height with width × 131 /
 * 92, whatever height spec was given.
 */
package com.beldeza.beldeza_mobile.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A poster view whose height follows its width in the proportions 92:131.
 */
public class W92H131ImageView extends ImageView {

    public W92H131ImageView(Context context) {
        super(context);
    }

    public W92H131ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Integer division rounds down: width 184 gives 262, width 100 gives 142.
        setMeasuredDimension(width, width * 131 / 92);
    }
}
