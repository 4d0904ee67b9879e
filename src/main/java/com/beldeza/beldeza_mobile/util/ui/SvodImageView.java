package com.beldeza.beldeza_mobile.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The poster view of an SVOD list item.
 */
public class SvodImageView extends ImageView {

    public SvodImageView(Context context) {
        super(context);
    }

    public SvodImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
