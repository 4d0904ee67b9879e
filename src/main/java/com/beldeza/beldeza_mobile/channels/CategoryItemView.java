/*
 * Compound vertical tile that inflates a fixed layout holding an icon and a caption. When it is
 * built from XML, it fills both from the categoryName and categoryImage attributes. Code can
 * replace either one later through the two setters, which write straight to the child views found
 * during init.
 */
package com.beldeza.beldeza_mobile.channels;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.R;

public class CategoryItemView extends LinearLayout {

    private TextView mCaptionText;
    private ImageView mIconImage;

    public CategoryItemView(Context context) {
        super(context);
        init(null, 0);
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * All three constructors lead here. The layout must be inflated before the two lookups,
     * because findViewById only searches this view's own children.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.view_channels_category_item, this);
        mIconImage = findViewById(R.id.image_icon);
        mCaptionText = findViewById(R.id.text_caption);
        // The one-argument constructor passes null attrs, so the caption and icon stay as the
        // inflated layout defines them.
        if (attrs != null) {
            // A non-zero defStyleAttr lets a theme attribute supply default values, and 0 as the
            // last argument means no fallback style resource.
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CategoryItemView, defStyleAttr, 0);
            try {
                // An attribute that is not set reads as null, which empties the caption or clears
                // the icon that the layout had set.
                final String caption = typedArray.getString(R.styleable.CategoryItemView_categoryName);
                mCaptionText.setText(caption);
                final Drawable icon = typedArray.getDrawable(R.styleable.CategoryItemView_categoryImage);
                mIconImage.setImageDrawable(icon);
            } finally {
                // recycle sits in finally so the TypedArray is released even if reading an
                // attribute throws.
                typedArray.recycle();
            }
        }
    }

    public void setIconImage(Drawable drawable) {
        mIconImage.setImageDrawable(drawable);
    }

    public void setCaptionText(String caption) {
        mCaptionText.setText(caption);
    }
}
