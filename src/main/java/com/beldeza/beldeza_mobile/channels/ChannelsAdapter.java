/*
 * Supplies a RecyclerView with channel tiles in one of two modes fixed at construction: a
 * package's available or à la carte channels, or the individual channels of a category. Each
 * constructor records what it needs to rebuild the list and loads the list at once from the
 * DataModel. reloadData repeats that load for the stored mode and notifies the view. Both loaders
 * filter into a new list and sort it by numeric channel number. Binding then fills each tile's
 * logo, badges and number, and shows a price in à la carte mode only. getChannelId maps a tile
 * position back to its channel id for click handling.
 */
package com.beldeza.beldeza_mobile.channels;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.model.Channel;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Package;
import com.beldeza.beldeza_mobile.util.OrderedMap;
import com.beldeza.beldeza_mobile.util.Utility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.ViewHolder> {

    /**
     * reloadData uses mMode to choose which loader to rerun with the saved arguments.
     */
    private static final int MODE_PACKAGE_GROUP = 1;
    private static final int MODE_CATEGORY = 2;

    private List<Channel> mChannels;
    private String mPackageId;
    private String mCategory;
    private int mChannelGroup;
    private int mMode;
    private Context mContext;
    /**
     * True only for the à la carte group. It sets the price view's initial visibility and decides
     * what bind shows.
     */
    private boolean mDisplayPrice;

    public ChannelsAdapter(Context context, @NonNull String packageId, int channelGroup) {
        mMode = MODE_PACKAGE_GROUP;
        mPackageId = packageId;
        mChannelGroup = channelGroup;
        mContext = context;
        // Example: CHANNEL_GROUP_LA_CARTE (2) turns prices on, while CHANNEL_GROUP_AVAILABLE (1)
        // leaves them off.
        mDisplayPrice = channelGroup == ChannelListFragment.CHANNEL_GROUP_LA_CARTE;
        loadDataForPackageAndGroup(context, packageId, channelGroup);
    }

    public ChannelsAdapter(Context context, @NonNull String category) {
        mMode = MODE_CATEGORY;
        mCategory = category;
        mContext = context;
        mDisplayPrice = false;
        loadDataForCategory(context, category);
    }

    /**
     * getByKey must find the package, because aPackage is dereferenced below without a null check
     * in both known groups.
     */
    private void loadDataForPackageAndGroup(Context context, @NonNull String packageId, int channelGroup) {
        Package aPackage = DataModel.getInstance(context)
                .getPackages().getByKey(packageId);
        OrderedMap<String, Channel> channels = DataModel.getInstance(context).getChannels();
        mChannels = new ArrayList<>();
        // A group value other than the two constants matches neither branch and leaves the list
        // empty.
        if(channelGroup == ChannelListFragment.CHANNEL_GROUP_AVAILABLE) {
            for(String channelId : aPackage.channels) {
                Channel channel = channels.getByKey(channelId);
                // exclude packs & unknown channels
                if (channel != null && !channel.isPack) {
                    mChannels.add(channel);
                }
            }
        } else if(channelGroup == ChannelListFragment.CHANNEL_GROUP_LA_CARTE) {
            // Unlike the available group, packs are not excluded here; only ids missing from the
            // channel map are skipped.
            for(Package.ALaCarteChannel aLaCarteChannel : aPackage.aLaCarteChannels) {
                Channel channel = channels.getByKey(aLaCarteChannel.channelId);
                if(channel != null) {
                    // The price is written onto the Channel returned by the channel map, and bind
                    // reads it from there when formatting the price.
                    channel.aLaCartePrice = aLaCarteChannel.price;
                    mChannels.add(channel);
                }
            }
        }

        sortChannels(mChannels);
    }

    private void loadDataForCategory(Context context, @NonNull String category) {
        // The backing list is only read. Results go into new lists, so the sort below does not
        // reorder the model.
        List<Channel> channels = DataModel.getInstance(context).getChannels().getBackingList();
        List<Channel> individualChannels = new ArrayList<>();
        for(Channel channel : channels) {
            if(!channel.isPack) {
                individualChannels.add(channel);
            }
        }

        // The ALL and TSTV names are compared ignoring case, while ordinary categories below must
        // match exactly, case included.
        if(Channel.CATEGORY_ALL.equalsIgnoreCase(category)) {
            mChannels = individualChannels;
        } else if(Channel.CATEGORY_TSTV_ENABLED.equalsIgnoreCase(category)) {
            // extract out TSTV channels only
            mChannels = new ArrayList<>();
            for(Channel channel : individualChannels) {
                if(channel.tstv) {
                    mChannels.add(channel);
                }
            }
        } else {
            // match based on category name
            mChannels = new ArrayList<>();
            for(Channel channel : individualChannels) {
                // check if category is matched
                if(channel.category.equals(category)) {
                    mChannels.add(channel);
                }
            }
        }

        sortChannels(mChannels);
    }

    private void sortChannels(List<Channel> channels) {
        Collections.sort(channels, new Comparator<Channel>() {
            @Override
            public int compare(Channel channel1, Channel channel2) {
                // Sorts by numeric channel number, so "7" comes before "12", unlike text order. A
                // null or non-numeric number sorts after every number. Collections.sort is stable,
                // so such channels keep data model order among themselves.
                int c1Num = Integer.MAX_VALUE;
                // Example: "5" against "HD" gives 5 and Integer.MAX_VALUE, so the numbered channel
                // comes first. Integer.compare avoids the overflow that subtracting the two values
                // could hit with MAX_VALUE.
                int c2Num = Integer.MAX_VALUE;
                try {
                    c1Num = Integer.valueOf(channel1.channelNumber);
                } catch (NumberFormatException e) {
                    // non-numeric channel numbers go last
                }
                try {
                    c2Num = Integer.valueOf(channel2.channelNumber);
                } catch (NumberFormatException e) {
                    // non-numeric channel numbers go last
                }
                return Integer.compare(c1Num, c2Num);
            }
        });
    }

    public void reloadData() {
        // mChannels is always a list this adapter built, never the model's backing list, so
        // clearing it leaves the DataModel untouched. The loader then assigns a new list.
        mChannels.clear();

        // re-extract data
        if(mMode == MODE_CATEGORY) {
            loadDataForCategory(mContext, mCategory);
        } else if(mMode == MODE_PACKAGE_GROUP) {
            loadDataForPackageAndGroup(mContext, mPackageId, mChannelGroup);
        }

        // A full reset is needed because the rebuilt list may differ in size and order.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_channel, parent, false);
        ViewHolder vh = new ViewHolder(v);

        // change display based on parameter
        if(mDisplayPrice) {
            vh.mALaCartePriceTextView.setVisibility(View.VISIBLE);
        } else {
            vh.mALaCartePriceTextView.setVisibility(View.GONE);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Channel channel = mChannels.get(position);
        // These are the same identical builder pair used on the pack detail screen. Each bind
        // issues a new request for the holder's logo view.
        RequestCreator offline = Picasso.with(mContext)
                .load(channel.logoUrl)
                .fit()
                .centerInside()
                .placeholder(R.drawable.img_placeholder_square)
                .error(R.drawable.img_error_square);
        RequestCreator online = Picasso.with(mContext)
                .load(channel.logoUrl)
                .fit()
                .centerInside()
                .placeholder(R.drawable.img_placeholder_square)
                .error(R.drawable.img_error_square);
        Utility.loadImage(offline, online, holder.mLogoImage);
        // Every visibility is set on every bind because holders are recycled and may still show an
        // earlier channel's badges.
        holder.mHdIndicator.setVisibility(channel.hd ? View.VISIBLE : View.GONE);
        holder.mNewIndicator.setVisibility(channel.newChannel ? View.VISIBLE : View.GONE);
        // always display the channel number
        holder.mChannelNumberTextView.setVisibility(View.VISIBLE);
        holder.mChannelNumberTextView.setText(channel.channelNumber);

        // hide channel number and hd indicator when the item is a pack
        if(channel.isPack) {
            holder.mHdIndicator.setVisibility(View.GONE);
            holder.mChannelNumberTextView.setVisibility(View.GONE);
        }

        if(mDisplayPrice) {
            holder.mALaCartePriceTextView.setVisibility(View.VISIBLE);
            // Formats aLaCartePrice with the pkdetail_la_carte_channel_price string. The value was
            // set by the à la carte loader.
            holder.mALaCartePriceTextView.setText(mContext.getString(R.string.pkdetail_la_carte_channel_price, channel.aLaCartePrice));
        } else {
            // hide price
            holder.mALaCartePriceTextView.setVisibility(View.GONE);
        }
    }

    /**
     * position must be from 0 to getItemCount() - 1, or the list lookup throws
     * IndexOutOfBoundsException.
     */
    public String getChannelId(int position) {
        return mChannels.get(position).channelId;
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    /**
     * Looks up the tile's child views once per holder, so binding avoids repeated findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mLogoImage;
        private TextView mHdIndicator;
        private TextView mNewIndicator;
        private TextView mChannelNumberTextView;
        private TextView mALaCartePriceTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mLogoImage = itemView.findViewById(R.id.image_logo);
            mHdIndicator = itemView.findViewById(R.id.text_hd_indicator);
            mNewIndicator = itemView.findViewById(R.id.text_new_indicator);
            mChannelNumberTextView = itemView.findViewById(R.id.text_channel_number_indicator);
            mALaCartePriceTextView = itemView.findViewById(R.id.text_la_carte_price);
        }
    }
}
