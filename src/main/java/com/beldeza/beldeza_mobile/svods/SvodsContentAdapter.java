/*
 * Supplies the RecyclerView rows for one SVOD's content items, each showing an image loaded with
 * Picasso and a title. The constructor takes the item list from the SVOD in the shared data model
 * and shuffles it. filter rebuilds the list from that same SVOD using the language and genre
 * selections, then sorts or shuffles it and redraws. getSvodContentId turns a row position into a
 * content id using the list currently shown.
 */
package com.beldeza.beldeza_mobile.svods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Svod;
import com.beldeza.beldeza_mobile.model.SvodContent;
import com.beldeza.beldeza_mobile.util.Utility;
import com.beldeza.beldeza_mobile.util.ui.CustomTextView;
import com.beldeza.beldeza_mobile.util.ui.W92H131ImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SvodsContentAdapter extends RecyclerView.Adapter<SvodsContentAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Items in display order; filter replaces this list, so row positions always index it and not
     * the SVOD's own list.
     */
    private List<SvodContent> mSvodContents;

    public SvodsContentAdapter(Context context, String svodId) {
        mContext = context;

        // Expects svodId to name an SVOD present in the data model.
        Svod objSvod = DataModel.getInstance(context).getSvods().getByKey(svodId);
        mSvodContents = objSvod.svodContents;
        // Randomises the order in place before the first display.
        Collections.shuffle(mSvodContents);
    }

    /**
     * Picks one of four cases by which selection lists are empty. Both empty keeps every item;
     * empty languages checks only genres; empty genres checks only languages; otherwise an item
     * must pass both checks. For example, languages [Tamil] with no genres keeps the items whose
     * isLanguageContains returns true.
     */
    public void filter(String svodId, ArrayList<String> languagesArray, ArrayList<String> genersArray, boolean sortByAddedDate) {
        Svod objSvod = DataModel.getInstance(mContext).getSvods().getByKey(svodId);
        List<SvodContent> objArrayList = objSvod.svodContents;
        ArrayList<SvodContent> filterArrayList = new ArrayList<SvodContent>();

        if (languagesArray.size() == 0 && genersArray.size() == 0) {
            mSvodContents = objArrayList;
        }else if (languagesArray.size() == 0) {
            for (int i = 0; i < objArrayList.size(); i++) {
                SvodContent objSvodContent = objArrayList.get(i);
                if (objSvodContent.isGenreContains(genersArray)) {
                    filterArrayList.add(objSvodContent);
                }
            }
            mSvodContents = filterArrayList;
        } else if (genersArray.size() == 0) {
            for (int i = 0; i < objArrayList.size(); i++) {
                SvodContent objSvodContent = objArrayList.get(i);
                if (objSvodContent.isLanguageContains(languagesArray)) {
                    filterArrayList.add(objSvodContent);
                }
            }
            mSvodContents = filterArrayList;
        }else {
            for (int i = 0; i < objArrayList.size(); i++) {
                SvodContent objSvodContent = objArrayList.get(i);
                if (objSvodContent.isLanguageContains(languagesArray) && objSvodContent.isGenreContains(genersArray)) {
                    filterArrayList.add(objSvodContent);
                }
            }
            mSvodContents = filterArrayList;
        }

        // Sorting uses SvodContent's natural ordering; without the flag the result is reshuffled,
        // so each filter call gives a new random order.
        if (sortByAddedDate) {
            Collections.sort(mSvodContents);
        } else {
            Collections.shuffle(mSvodContents);
        }
        // Redraws every row, since the list may have changed in both size and order.
        notifyDataSetChanged();

    }

    /**********************************************************************
     * View Holder
     **********************************************************************/
      public static class ViewHolder extends RecyclerView.ViewHolder {
        private W92H131ImageView mLogoImage;
        private CustomTextView mTitleText;

        /**
         * Caches the image and title views of one list_item_svod_content row so binding does not
         * search the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mLogoImage = itemView.findViewById(R.id.image_vod);
            mTitleText = itemView.findViewById(R.id.text_title);
        }
    }

    /**********************************************************************
     * Adapter methods
     **********************************************************************/
    @Override
    public SvodsContentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_svod_content, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the current, possibly filtered, list.
        SvodContent svodContent = mSvodContents.get(position);

        // Both builders fit and centre-crop the item's image into the view, with a placeholder
        // while loading and an error image on failure.
        RequestCreator requestOffline = Picasso.with(mContext)
                .load(svodContent.imageUrl)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.img_placeholder_movie)
                .error(R.drawable.img_error_movie);
        RequestCreator requestOnline = Picasso.with(mContext)
                .load(svodContent.imageUrl)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.img_placeholder_movie)
                .error(R.drawable.img_error_movie);

        // Passes both request builders and the row's image view to Utility.loadImage.
        Utility.loadImage(requestOffline, requestOnline, holder.mLogoImage);
        holder.mTitleText.setText(svodContent.title);
    }

    /**
     * Resolves a position against the list as it stands now, so the position must come from the
     * same data set the rows were drawn from.
     */
    public String getSvodContentId(int position) {
        SvodContent svodContent = mSvodContents.get(position);
        return svodContent.contentId;
    }

    @Override
    public int getItemCount() {
        return mSvodContents.size();
    }

}
