/*
 * Horizontally scrolling row of text tabs with separator views between them, reporting selection
 * through TabListener. Tabs and separators share one LinearLayout, so tab i sits at child 2*i, and
 * each tab stores its index as its tag for its click handler. selectTabAtIndex keeps at most one
 * tab selected, starting with none, and notifies the listener only when the selection changes;
 * scrollToTabAtIndex moves the view without changing selection.
 */
package com.beldeza.beldeza_mobile.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.R;

import java.util.List;

public class TabLayout extends HorizontalScrollView {

    public interface TabListener {
        void onTabSelected(TabLayout tabLayout, int index);
    }

    /**
     * -1 while no tab is selected; addTab never changes it.
     */
    private int         mSelectedTabIndex;
    private LinearLayout mContentView;
    private TabListener  mTabListener;

    public TabLayout(Context context) {
        super(context);

        init();
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mSelectedTabIndex = -1;

        setHorizontalScrollBarEnabled(false);

        mContentView = new LinearLayout(getContext());
        // WRAP_CONTENT width lets the row grow wider than the scroll view so it can be scrolled.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(lp);
        mContentView.setOrientation(LinearLayout.HORIZONTAL);

        addView(mContentView);
    }

    public void setTabListener(TabListener tabListener) {
        mTabListener = tabListener;
    }

    public void addTab(String title) {
        // A separator goes in before every tab except the first, keeping tabs on even child
        // indices.
        if (mContentView.getChildCount() > 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_tab_seperator, mContentView, true);
        }
        TextView tabText = (TextView)LayoutInflater.from(getContext()).
                inflate(R.layout.view_tab_item, mContentView, false);
        // When the second tab is added, its separator has already raised the child count to 2,
        // giving tag 1 and child index 2.
        tabText.setText(title);
        // Tabs are separated by separator views, so the tab index is half the child position
        tabText.setTag(mContentView.getChildCount() / 2);

        mContentView.addView(tabText);

        tabText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                selectTabAtIndex(index);
            }
        });
    }

    public void addTabs(List<String> titles) {
        for (String title : titles) {
            addTab(title);
        }
    }

    public void selectTabAtIndex(int index) {
        // index * 2 < childCount bounds the tab index: 3 tabs make 5 children, so indices 0 to 2
        // pass. Reselecting the current tab does nothing and sends no callback.
        if (index >= 0 && index * 2 < mContentView.getChildCount() && mSelectedTabIndex != index) {

            if (mSelectedTabIndex != -1) {
                getTabViewAtIndex(mSelectedTabIndex).setSelected(false);
            }

            View tabView = getTabViewAtIndex(index);
            tabView.setSelected(true);

            mSelectedTabIndex = index;

            notifyListenerOnTabSelect(index);
        }
    }

    /**
     * Scrolls by the smallest amount that shows the whole tab: with scroll 100 and width 300
     * (visible 100 to 400), a tab spanning 350 to 450 scrolls by 50; a fully visible tab causes no
     * scroll.
     */
    public void scrollToTabAtIndex(int index) {
        if (index * 2 < mContentView.getChildCount()) {
            View itemView = getTabViewAtIndex(index);
            // Position within the content row, the same coordinate space that getScrollX measures.
            int leftX = (int) itemView.getX();
            int rightX = leftX + itemView.getWidth();

            int scrollLeftX = getScrollX();
            int scrollRightX = scrollLeftX + getWidth();

            if (leftX < scrollLeftX) {
                smoothScrollBy(leftX - scrollLeftX, 0);
            } else if (rightX > scrollRightX) {
                smoothScrollBy(rightX - scrollRightX, 0);
            }
        }
    }

    private View getTabViewAtIndex(int index) {
        return mContentView.getChildAt(index * 2);
    }

    private void notifyListenerOnTabSelect(int index) {
        if (mTabListener != null) {
            mTabListener.onTabSelected(this, index);
        }
    }
}
