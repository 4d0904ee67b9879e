/*
 * Horizontal list of icon-and-caption items, each sized to a third of the view's width so three
 * fit across. setItems wraps the array in a private adapter whose holders report a tapped
 * position; a listener set in setItems turns that position into the Item and forwards it through
 * CoverFlowListener. init installs a horizontal LinearLayoutManager, which setItems then uses to
 * set the starting scroll position, so setItems relies on a constructor having run init.
 */
package com.beldeza.beldeza_mobile.util.ui;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.R;

import java.util.Arrays;
import java.util.List;

public class CoverFlowView extends SnappingRecyclerView {

    /**
     * Each item is created at the view's width divided by this, e.g. 300 px wide items in a 900 px
     * view.
     */
    private static final int VISIBLE_ITEM_COUNT = 3;
    private static final String LOG_TAG           = CoverFlowView.class.getSimpleName();

    private CoverFlowListener mListener;
    /**
     * Created in init and reused by setItems to set the starting scroll position.
     */
    private LinearLayoutManager linearLayoutManager = null;


    public CoverFlowView(Context context) {
        super(context);
        init();
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setListener(CoverFlowListener listener) {
        mListener = listener;
    }

    /**
     * Arrays.asList is backed by the passed array, so later writes to that array change what the
     * adapter binds; each call replaces the whole adapter.
     */
    public void setItems(@NonNull Item[] items) {
        final ItemsAdapter adapter = new ItemsAdapter(Arrays.asList(items));
        // The adapter reports only a position; this listener looks up the Item and forwards it,
        // and the click is dropped when no CoverFlowListener is set.
        adapter.setListener(new ItemAdapterListener() {
            @Override
            public void itemClicked(int position) {
                Item item = adapter.getItemAtPosition(position);
                if (mListener != null) {
                    mListener.itemClicked(CoverFlowView.this, item);
                }
            }
        });
        setAdapter(adapter);
        // Brings adapter position 2 into view once the new adapter is in place.
        linearLayoutManager.scrollToPosition(2);

    }

    private void init() {
        setHorizontalScrollBarEnabled(false);

        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(linearLayoutManager);
        setSnapEnabled(true, true);
    }


    private interface ItemAdapterListener {
        void itemClicked(int position);
    }

    private class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ViewHolder> {

        private List<Item>     mItems;
        private ItemAdapterListener mListener;

        public ItemsAdapter(List<Item> items) {
            mItems = items;
        }

        public void setListener(ItemAdapterListener listener) {
            mListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_coverflow_item, parent, false);
            // The width is read from the CoverFlowView when a holder is created; holders that
            // already exist keep their width if the view is later resized.
            v.getLayoutParams().width = CoverFlowView.this.getWidth() / VISIBLE_ITEM_COUNT;
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Item item = mItems.get(position);
            holder.mCaptionText.setText(item.mText);
            // mText and mIcon are resource ids, so they go through the resource-id overloads of
            // setText and setImageResource.
            holder.mIconImage.setImageResource(item.mIcon);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        // Retrieve item at given position
        public Item getItemAtPosition(int position) {
            return mItems.get(position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView mCaptionText;
            private ImageView mIconImage;

            public ViewHolder(View itemView) {
                super(itemView);
                mCaptionText = itemView.findViewById(R.id.text_caption);
                mIconImage = itemView.findViewById(R.id.image_icon);

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position reflects pending adapter changes, not the position
                        // the holder was last bound at. A holder with no position ignores the tap.
                        int position = getAdapterPosition();

                        if (position != NO_POSITION && mListener != null) {
                            mListener.itemClicked(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Display data as string and drawable resource ids, plus a public tag that this view never
     * reads and that callers can use to tell items apart.
     */
    public static class Item {
        @StringRes
        private int mText;
        @DrawableRes
        private int mIcon;
        public int mTag;

        public Item(@StringRes int text, @DrawableRes int icon,int tag) {
            mText = text;
            mIcon = icon;
            mTag = tag;
        }
    }

    public interface CoverFlowListener {
        void itemClicked(CoverFlowView coverFlowView, Item item);
    }
}
