/*
 * A compound title bar that inflates view_top_bar into itself and keeps references to its back
 * button, two right buttons, title text and title image, logo and progress bar. All three
 * constructors funnel into init, which first hides the right buttons, logo and progress bar and
 * then applies any XML attributes, so attribute values override those defaults. After
 * construction, callers change the bar through the setters and show* methods.
 */
package com.beldeza.beldeza_mobile.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.R;

public class TopBar extends RelativeLayout {

    private ImageButton mBackButton;
    private ImageButton mRightButton;
    private ImageButton mRightButton2;
    private TextView mTitleText;
    private ImageView mTitleImage;
    private ImageView mLogoImage;
    private ProgressBar mProgressBar;

    public TopBar(Context context) {
        super(context);
        init(null, 0);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * View.inflate with this as root attaches the layout's children directly to this
     * RelativeLayout, so the findViewById calls below search the inflated layout.
     */
    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_top_bar, this);

        mBackButton = findViewById(R.id.button_back);
        mRightButton = findViewById(R.id.button_right);
        mRightButton2 = findViewById(R.id.button_right2);
        mTitleText = findViewById(R.id.text_title);
        mTitleImage = findViewById(R.id.image_title);
        mLogoImage = findViewById(R.id.image_title_logo);
        // These start hidden and stay hidden unless an XML attribute or a later call shows them.
        mRightButton.setVisibility(View.GONE);
        mRightButton2.setVisibility(View.GONE);
        mLogoImage.setVisibility(View.GONE);
        mProgressBar = findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(GONE);

	// Attributes exist only when the bar is inflated from XML; a bar created in code keeps the
	// layout's visibility for the back button, title text and title image.
	if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.TopBar, defStyle, 0);
            try {
                // When an attribute is absent, the back button defaults to shown and both right
                // buttons to hidden.
                showBackButton(a.getBoolean(R.styleable.TopBar_topBarShowBack, true));
                showRightButton(a.getBoolean(R.styleable.TopBar_topBarShowRight, false));
                showRightButton2(a.getBoolean(R.styleable.TopBar_topBarShowRight2, false));

                // Giving a right button an image also shows it, even when topBarShowRight is
                // false.
                Drawable rightBtnDrawable = a.getDrawable(R.styleable.TopBar_topBarSrcRight);
                if (rightBtnDrawable != null) {
                        mRightButton.setImageDrawable(rightBtnDrawable);
                        showRightButton(true);
                }

                Drawable rightBtnDrawable2 = a.getDrawable(R.styleable.TopBar_topBarSrcRight2);
                if (rightBtnDrawable2 != null) {
                        mRightButton2.setImageDrawable(rightBtnDrawable2);
                        showRightButton2(true);
                }

                // Title text and title image exclude each other, and the image is checked last, so
                // if both attributes are set the image is shown and the text hidden.
                String title = a.getString(R.styleable.TopBar_topBarTitle);
                if (title != null) {
                    mTitleText.setText(title);
                    mTitleText.setVisibility(View.VISIBLE);
                    mTitleImage.setVisibility(View.GONE);
                }

                Drawable titleImageDrawable = a.getDrawable(R.styleable.TopBar_topBarTitleImage);
                if (titleImageDrawable != null) {
                    mTitleImage.setImageDrawable(titleImageDrawable);
                    mTitleImage.setVisibility(View.VISIBLE);
                    mTitleText.setVisibility(View.GONE);
                }
            } finally {
                // Recycling in finally hands the TypedArray back even if one of the getters
                // throws.
                a.recycle();
            }
        }
    }

    /**
     * Only the text changes; if XML chose the title image, the text stays hidden.
     */
    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    /**
     * init hides the logo, so callers must make it visible themselves.
     */
    public ImageView getLogoImage() {
        return mLogoImage;
    }

    public void setRightBtnOnClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public void setRightBtn2OnClickListener(View.OnClickListener listener) {
        mRightButton2.setOnClickListener(listener);
    }

    /**
     * Setting an image also makes the button visible, as the XML src attribute does.
     */
    public void setRightButtonImageResource(@DrawableRes int drawable) {
        mRightButton.setImageResource(drawable);
        showRightButton(true);
    }

    public void setRightButton2ImageResource(@DrawableRes int drawable) {
        mRightButton2.setImageResource(drawable);
        showRightButton2(true);
    }

    public void setBackBtnOnClickListener(View.OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    public void showRightButton(boolean show) {
        mRightButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void showRightButton2(boolean show) {
        mRightButton2.setVisibility(show ? VISIBLE : GONE);
    }

    public void showBackButton(boolean show) {
        mBackButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void showProgress(boolean show) {
        mProgressBar.setVisibility(show ? VISIBLE : View.GONE);
    }
}
