/*
 * Gives single-selection behaviour to an existing list of tab views, using each view's selected
 * state and reporting changes to a listener. The constructor stores each view's index as its tag,
 * installs click handlers that select by that tag, and then selects tab 0, so with a non-empty
 * list the listener is called from inside the constructor.
 */
package com.beldeza.beldeza_mobile.util.ui;

import android.support.annotation.NonNull;
import android.view.View;

import java.util.List;

public class TabManager {

    // User actions with tabs
    public interface TabListener {
        void onTabSelected(TabManager tabManager, TabItem tabItem, int position);
    }

    public static class TabItem {
        View mItemView;

        public int mTag;

        public TabItem(@NonNull View itemView, int tag) {
            mItemView = itemView;
            mTag = tag;
        }
    }

    private TabListener    mListener;
    private int            mSelectedTabIndex;
    private List<TabItem> mTabItems;

    public TabManager(@NonNull List<TabItem> tabItems, @NonNull TabListener listener) {
        mSelectedTabIndex = -1;

        mTabItems = tabItems;
        mListener = listener;

        init();
    }

    private void init() {
        for (int i = 0; i < mTabItems.size(); i++) {
            TabItem tabItem = mTabItems.get(i);

            // Replaces any tag the view already had; the click handler reads the index back from
            // it.
            tabItem.mItemView.setTag(i);
            tabItem.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    selectTabAtIndex(index);
                }
            });
        }

        // Select default tab
        selectTabAtIndex(0);
    }

    public void selectTabAtIndex(int index) {
        // Indices outside the list and the already selected index are ignored without a callback.
        if (index >= 0 && index < mTabItems.size() && mSelectedTabIndex != index) {

            if (mSelectedTabIndex != -1) {
                mTabItems.get(mSelectedTabIndex).mItemView.setSelected(false);
            }

            mTabItems.get(index).mItemView.setSelected(true);

            mSelectedTabIndex = index;

            notifyListenerOnTabSelect(index);
        }
    }

    private void notifyListenerOnTabSelect(int index) {
        mListener.onTabSelected(this, mTabItems.get(index), index);
    }
}
