/*
 * Feeds the VOD grid by holding the list of Vod items shown and binding each one's image and title
 * into a list_item_vod row. The list comes from the DataModel singleton and is shuffled on
 * creation. reloadData swaps the full list back in and filter swaps in a filtered one, and each
 * swap is followed by a full refresh. Positions index into whichever list is current, so getVodId
 * answers for the item at that position on screen.
 */
package com.beldeza.beldeza_mobile.vods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Vod;
import com.beldeza.beldeza_mobile.util.Utility;
import com.beldeza.beldeza_mobile.util.ui.CustomTextView;
import com.beldeza.beldeza_mobile.util.ui.W92H131ImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VodsAdapter extends RecyclerView.Adapter<VodsAdapter.ViewHolder> {
    /**
     * The current list, replaced by reloadData and by filter.
     */
    private List<Vod> mVods;
    private Context mContext;

    public VodsAdapter(Context context) {
        mContext = context;
        mVods = DataModel.getInstance(context).getVods().getBackingList();
        // shuffle reorders the returned list in place, so the first display order is random.
        Collections.shuffle(mVods);
    }

    /**
     * Switches back to DataModel's full list without shuffling it, which drops any active filter.
     */
    public void reloadData() {
        mVods = DataModel.getInstance(mContext).getVods().getBackingList();
        notifyDataSetChanged();
    }

    /**
     * When sortByAddedDate is true, the filtered list is ordered by Vod's natural ordering; when
     * false it is shuffled, so an unsorted filter gives a new random order on every press.
     */
    public void filter(ArrayList<String> languagesArray,ArrayList<String> genersArray,boolean sortByAddedDate) {
        mVods = DataModel.getInstance(mContext).getVodByFiltering(languagesArray,genersArray);
        if(sortByAddedDate){
            Collections.sort(mVods);
        }else{
            Collections.shuffle(mVods);
        }

        notifyDataSetChanged();
    }

    @Override
    public VodsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_vod, parent, false);
        return new VodsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VodsAdapter.ViewHolder holder, int position) {
        // Both requests share the image URL, the fit-and-center-crop sizing, the placeholder and
        // the error drawable; Utility.loadImage receives the pair along with the target view.
        Vod vod = mVods.get(position);
        RequestCreator offline = Picasso.with(mContext)
                .load(vod.imageUrl)
                .fit().centerCrop()
                .placeholder(R.drawable.img_placeholder_movie)
                .error(R.drawable.img_error_movie);
        RequestCreator online = Picasso.with(mContext)
                .load(vod.imageUrl)
                .fit().centerCrop()
                .placeholder(R.drawable.img_placeholder_movie)
                .error(R.drawable.img_error_movie);
        Utility.loadImage(offline, online, holder.mLogoImage);
        holder.mTitleText.setText(vod.title);
    }

    /**
     * Position must lie between 0 and getItemCount()-1 of the current list.
     */
    public String getVodId(int position) {
        return mVods.get(position).vodId;
    }

    @Override
    public int getItemCount() {
        return mVods.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private W92H131ImageView mLogoImage;
        private CustomTextView mTitleText;

        public ViewHolder(View itemView) {
            super(itemView);
            mLogoImage = itemView.findViewById(R.id.image_vod);
            mTitleText = itemView.findViewById(R.id.text_title);
        }
    }
}
