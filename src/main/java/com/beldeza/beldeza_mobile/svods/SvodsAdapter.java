/*
 * Binds svod entries from DataModel to rows showing a poster, a title and a description. The list
 * reference is taken from DataModel when the adapter is built and fetched again by reloadData,
 * which then redraws every row. Callers map a row position to its svod id through getSvodId.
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
import com.beldeza.beldeza_mobile.util.Utility;
import com.beldeza.beldeza_mobile.util.ui.CustomTextView;
import com.beldeza.beldeza_mobile.util.ui.SvodImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class SvodsAdapter extends RecyclerView.Adapter<SvodsAdapter.ViewHolder> {

    private Context mContext;
    private List<Svod> mSvods;

    public SvodsAdapter(Context context) {
        mContext = context;
        // Kept as returned by getBackingList; reloadData fetches it again so a replaced list is
        // picked up.
        mSvods = DataModel.getInstance(context).getSvods().getBackingList();
    }

    public void reloadData() {
        mSvods = DataModel.getInstance(mContext).getSvods().getBackingList();
        // The whole list may differ after a reload, so every row is rebound without per-item
        // animations.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_svod, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Svod svod = mSvods.get(position);

        // fit and centerCrop scale the poster to the view's measured size and crop the overflow;
        // both requests are built the same for Utility.loadImage.
        RequestCreator offline = Picasso.with(mContext)
                .load(svod.poster)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.img_placeholder_poster)
                .error(R.drawable.img_error_poster);
        RequestCreator online = Picasso.with(mContext)
                .load(svod.poster)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.img_placeholder_poster)
                .error(R.drawable.img_error_poster);
        Utility.loadImage(offline, online, holder.mLogoImage);

        holder.mTitleText.setText(svod.title);
        holder.mDescriptionText.setText(svod.description);
    }

    /**
     * Position must be within the current list, or List.get throws IndexOutOfBoundsException.
     */
    public String getSvodId(int position) {
        return mSvods.get(position).svodId;
    }

    @Override
    public int getItemCount() {
        return mSvods.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mTitleText;
        private SvodImageView mLogoImage;
        private CustomTextView mDescriptionText;

        public ViewHolder(View itemView) {
            super(itemView);

            mTitleText = itemView.findViewById(R.id.text_title);
            mLogoImage = itemView.findViewById(R.id.image_svod);
            mDescriptionText = itemView.findViewById(R.id.text_description);
        }
    }
}
