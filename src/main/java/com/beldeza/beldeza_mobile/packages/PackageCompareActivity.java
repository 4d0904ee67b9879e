/*
 * Shows a side-by-side comparison of the packages whose ids arrive in the launching intent. The
 * list has a header row with one image per package, then one row per buyable channel with one cell
 * per package. PackagesAdapter looks the ids up in DataModel, sorts the packages by channel count
 * and passes them with the buyable channels to ComparisonModel. ComparisonModel precomputes one
 * ComparisonEntry per channel, holding an Item per package. Adapter positions are shifted by one
 * because position 0 is the header. Tapping a channel row that is a pack with sub-channels opens a
 * dialog listing the sub-channel names.
 */
package com.beldeza.beldeza_mobile.packages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.model.Channel;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Package;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.OrderedMap;
import com.beldeza.beldeza_mobile.util.Utility;
import com.beldeza.beldeza_mobile.util.ui.ItemClickSupport;
import com.beldeza.beldeza_mobile.util.ui.BeldeZaDialogFragment;
import com.beldeza.beldeza_mobile.util.ui.TopBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PackageCompareActivity extends BaseActivity {

    /**
     * Fragment-manager tag under which the pack content dialog is shown.
     */
    private static final String CHANNEL_PACK_DIALOG_TAG = "CHANNEL_PACK_DIALOG_TAG";
    /**
     * Intent extra key that holds the String[] of package ids to compare.
     */
    private static final String EXTRA_PACKAGE_IDS = "com.beldeza.beldeza_mobile.EXTRA_PACKAGE_IDS";

    /**
     * The binding code reads packages 0, 1 and 2, so the array is expected to hold at least three
     * ids, each a key of DataModel.getPackages(). When the extra is absent, onCreate finishes at
     * once.
     */
    public static Intent getStartIntent(Context appContext, @NonNull String[] packageIds) {
        Intent i = new Intent(appContext, PackageCompareActivity.class);
        i.putExtra(EXTRA_PACKAGE_IDS, packageIds);
        return i;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String[] packageIds = getIntent().getStringArrayExtra(EXTRA_PACKAGE_IDS);
        // Without ids there is nothing to compare, so the activity closes before any layout is
        // set; the rest of onCreate sits in the else branch for this reason.
        if (packageIds == null) {
            finish();
        } else {
            setContentView(R.layout.activity_package_compare);

            final TopBar topBar = findViewById(R.id.view_top_bar);
            assert topBar != null;
            // The back button simply finishes this screen instead of relying on default back
            // navigation.
            topBar.setBackBtnOnClickListener(new View.OnClickListener() {  // Override back navigation
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            topBar.setRightBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right button jumps to the home screen, passing false to HomeActivity's
                    // start intent.
                    Intent intent = HomeActivity.getStartIntent(PackageCompareActivity.this, false);
                    startActivity(intent);
                }
            });

            final RecyclerView packagesRecyclerView = findViewById(R.id.recycler_packages);
            assert packagesRecyclerView != null;
            packagesRecyclerView.setHasFixedSize(true);
            packagesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            // The adapter builds the whole comparison model in its constructor, so all DataModel
            // lookups happen here, once per activity creation.
            PackagesAdapter packagesAdapter = new PackagesAdapter(this, packageIds);
            packagesRecyclerView.setAdapter(packagesAdapter);

            // The tapped position goes to the adapter, which turns it into a channel id; a tap on
            // the header yields null, which the called method ignores.
            ItemClickSupport.addTo(packagesRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                    PackagesAdapter adapter = (PackagesAdapter) recyclerView.getAdapter();
                    String channelId = adapter.getChannelIdAtPosition(position);

                    showPackContentForChannelIdIfAvailable(channelId);
                }
            });

            // Analytics view count.
            GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_PACKAGES_COMPARE);
        }
    }

    /**
     * Returns without showing anything when the id is null (header tap), is not in the channel
     * map, names a channel that is not a pack, or names a pack with no sub-channels. Otherwise it
     * looks up each sub-channel id in the same channel map, so every sub-channel id is expected to
     * be present there.
     */
    private void showPackContentForChannelIdIfAvailable(String channelId) {
        if (channelId == null) return;

        DataModel dataModel = DataModel.getInstance(this);
        OrderedMap<String, Channel> channels = dataModel.getChannels();

        Channel channel = channels.getByKey(channelId);
        if (channel == null || !channel.isPack) return;
        if (channel.subChannels.size() == 0) return;

        StringBuilder msgBuilder = new StringBuilder();
        for (String id : channel.subChannels) {
            Channel subChannel = channels.getByKey(id);
            // Each name is followed by a newline, so sub-channels A and B give the message
            // "A\nB\n", including a trailing newline.
            String msg = subChannel.channelName + "\n";
            msgBuilder.append(msg);
        }

        BeldeZaDialogFragment.Builder builder = new BeldeZaDialogFragment.Builder();
        DialogFragment dialogFragment = builder.setTitle(channel.channelName)
                .setMessage(msgBuilder.toString())
                .setPositiveBtn(getString(R.string.dialog_button_ok))
                .build();
        dialogFragment.show(getSupportFragmentManager(), CHANNEL_PACK_DIALOG_TAG);
    }

    /**
     * Feeds the RecyclerView from a ComparisonModel built once in the constructor; row i + 1 shows
     * entry i.
     */
    private static class PackagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private ComparisonModel mComparisonModel;

        /**
         * Packages are resolved in the order of the given ids; that order is then replaced by the
         * sort below.
         */
        public PackagesAdapter(Context context, String[] packageIds) {
            mContext = context;
            DataModel dataModel = DataModel.getInstance(mContext);
            List<Package> packages = new ArrayList<Package>();
            final OrderedMap<String, Package> allPackages = dataModel.getPackages();
            for (String packageId : packageIds) {
                Package pkg = allPackages.getByKey(packageId);
                packages.add(pkg);
            }

            // Sort packages based on channel count
            Collections.sort(packages, new Comparator<Package>() {
                @Override
                public int compare(Package lhs, Package rhs) {
                    // Ascending order: channel counts 40, 25 and 60 become 25, 40, 60, so the
                    // first column always holds the package with the fewest channels.
                    return lhs.getChannelSet().size() - rhs.getChannelSet().size();
                }
            });

            // Rows follow the order of the data model's backing channel list, keeping only buyable
            // channels.
            List<Channel> allChannels = dataModel.getChannels().getBackingList();

            // Ignore all not buyable channels
            List<Channel> buyableChannels = new ArrayList<Channel>();
            for (Channel channel : allChannels) {
                if (channel.buyable) {
                    buyableChannels.add(channel);
                }
            }

            mComparisonModel = new ComparisonModel(packages, buyableChannels);
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            if (position == 0) {
                type = 0;
            } else {
                type = 1;
            }
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null only for a view type other than 0 or 1, which getItemViewType never
            // returns.
            RecyclerView.ViewHolder viewHolder = null;
            View contentView;
            if (viewType == 0) {
                contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_package_comparison_header, parent, false);
                viewHolder = new HeaderViewHolder(contentView);
            } else if (viewType == 1) {
                contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_package_comparison, parent, false);
                viewHolder = new ViewHolder(contentView);
            }

            return viewHolder;
        }

        public String getChannelIdAtPosition(int position) {
            // Undoes the header offset: position 3 maps to entry 2, and position 0 maps to -1,
            // which fails the range check and returns null.
            final int forwardedPosition = position - 1;
            String channelId = null;
            if (forwardedPosition >= 0 && forwardedPosition < mComparisonModel.getEntryCount()) {
                channelId = mComparisonModel.getEntryAtIndex(forwardedPosition).mChannelId;
            }
            return channelId;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Rows are recycled, so each cell branch sets both the background and the text;
            // otherwise a reused row would keep the previous channel's marker or price.
            if (viewHolder instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) viewHolder;
                // One slot is taken by the header (position 0).
                ComparisonEntry entry = mComparisonModel.getEntryAtIndex(position - 1);

                holder.mChannelNameTextView.setText(entry.mChannelName);

                // A channel included in the package gets the marker background and no text.
                // Otherwise the background is cleared and the cell shows the à la carte price
                // formatted through a string resource, or stays blank when the price is the -1
                // sentinel.
                if (entry.mItems[0].mAvailable) {
                    holder.mInfoText1.setBackgroundResource(R.drawable.bg_pkcompare_item_normal);
                    holder.mInfoText1.setText(null);
                } else {
                    holder.mInfoText1.setBackgroundResource(0);
                    String price = null;
                    if (entry.mItems[0].mLaCartePrice != -1) {
                        price = mContext.getString(R.string.pkcompare_la_carte_channel_price, entry.mItems[0].mLaCartePrice);
                    }
                    holder.mInfoText1.setText(price);
                }

                if (entry.mItems[1].mAvailable) {
                    holder.mInfoText2.setBackgroundResource(R.drawable.bg_pkcompare_item_normal);
                    holder.mInfoText2.setText(null);
                } else {
                    holder.mInfoText2.setBackgroundResource(0);
                    String price = null;
                    if (entry.mItems[1].mLaCartePrice != -1) {
                        price = mContext.getString(R.string.pkcompare_la_carte_channel_price, entry.mItems[1].mLaCartePrice);
                    }
                    holder.mInfoText2.setText(price);
                }

                if (entry.mItems[2].mAvailable) {
                    holder.mInfoText3.setBackgroundResource(R.drawable.bg_pkcompare_item_normal);
                    holder.mInfoText3.setText(null);
                } else {
                    holder.mInfoText3.setBackgroundResource(0);
                    String price = null;
                    if (entry.mItems[2].mLaCartePrice != -1) {
                        price = mContext.getString(R.string.pkcompare_la_carte_channel_price, entry.mItems[2].mLaCartePrice);
                    }
                    holder.mInfoText3.setText(price);
                }

            } else if (viewHolder instanceof HeaderViewHolder) {
                HeaderViewHolder holder = (HeaderViewHolder) viewHolder;

                // The header images come from the same sorted package list as the row cells, so
                // each image sits above its own column. Each image is rotated by -90 degrees and
                // uses shared placeholder and error drawables; both request creators are passed to
                // Utility.loadImage.
                RequestCreator placeholderRequestCreator = Picasso.with(mContext)
                        .load(mComparisonModel.mPackages.get(0).comparisonImageUrl)
                        .rotate(-90)
                        .placeholder(R.drawable.img_placeholder_pkg_compare)
                        .error(R.drawable.img_error_pkg_compare);

                RequestCreator requestCreator = Picasso.with(mContext)
                        .load(mComparisonModel.mPackages.get(0).comparisonImageUrl)
                        .rotate(-90)
                        .placeholder(R.drawable.img_placeholder_pkg_compare)
                        .error(R.drawable.img_error_pkg_compare);

                Utility.loadImage(placeholderRequestCreator, requestCreator, holder.mImageView1);

                placeholderRequestCreator = Picasso.with(mContext)
                        .load(mComparisonModel.mPackages.get(1).comparisonImageUrl)
                        .rotate(-90)
                        .placeholder(R.drawable.img_placeholder_pkg_compare)
                        .error(R.drawable.img_error_pkg_compare);

                requestCreator = Picasso.with(mContext)
                        .load(mComparisonModel.mPackages.get(1).comparisonImageUrl)
                        .rotate(-90)
                        .placeholder(R.drawable.img_placeholder_pkg_compare)
                        .error(R.drawable.img_error_pkg_compare);

                Utility.loadImage(placeholderRequestCreator, requestCreator, holder.mImageView2);

                placeholderRequestCreator = Picasso.with(mContext)
                        .load(mComparisonModel.mPackages.get(2).comparisonImageUrl)
                        .rotate(-90)
                        .placeholder(R.drawable.img_placeholder_pkg_compare)
                        .error(R.drawable.img_error_pkg_compare);

                requestCreator = Picasso.with(mContext)
                        .load(mComparisonModel.mPackages.get(2).comparisonImageUrl)
                        .rotate(-90)
                        .placeholder(R.drawable.img_placeholder_pkg_compare)
                        .error(R.drawable.img_error_pkg_compare);

                Utility.loadImage(placeholderRequestCreator, requestCreator, holder.mImageView3);
            }
        }

        @Override
        public int getItemCount() {
            // Place one slot at the top to store header.
            return mComparisonModel.getEntryCount() + 1;
        }
    }

    /**
     * Holds one channel row: the channel name plus three cells, where cell k shows mItems[k - 1]
     * of the entry.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mChannelNameTextView;
        private TextView mInfoText1;
        private TextView mInfoText2;
        private TextView mInfoText3;

        public ViewHolder(View itemView) {
            super(itemView);

            mChannelNameTextView = itemView.findViewById(R.id.text_channel_name);
            mInfoText1 = itemView.findViewById(R.id.text_1);
            mInfoText2 = itemView.findViewById(R.id.text_2);
            mInfoText3 = itemView.findViewById(R.id.text_3);
        }
    }

    /**
     * Holds the header row: three images, one per compared package column.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView1;
        ImageView mImageView2;
        ImageView mImageView3;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            mImageView1 = itemView.findViewById(R.id.image_1);
            mImageView2 = itemView.findViewById(R.id.image_2);
            mImageView3 = itemView.findViewById(R.id.image_3);
        }
    }

    /**
     * Precomputes the grid of the comparison. mPackageChannelSets, mPackageALaCarteChannelMaps and
     * every entry's mItems are indexed the same way as mPackages.
     */
    private static class ComparisonModel {

        /**
         * Channel-id set of each package, at the same index as in mPackages.
         */
        List<Set<String>> mPackageChannelSets;
        List<Package> mPackages;
        /**
         * À la carte channels of each package, keyed by channel id, at the same index as in
         * mPackages.
         */
        List<Map<String, Package.ALaCarteChannel>> mPackageALaCarteChannelMaps;
        List<ComparisonEntry> mEntries;

        public ComparisonModel(List<Package> packages, List<Channel> allChannels) {
            mPackages = packages;  // Sorted packages
            mEntries = new ArrayList<ComparisonEntry>();

            createComparisonData(mPackages, allChannels);
        }

        /**
         * The first loop caches each package's channel set and à la carte map. The second loop
         * builds one entry per channel with one Item per package, which takes packCount lookups
         * per channel.
         */
        private void createComparisonData(List<Package> packages, List<Channel> allChannels) {
            final int packCount = packages.size();
            mPackageChannelSets = new ArrayList<Set<String>>();
            mPackageALaCarteChannelMaps = new ArrayList<Map<String, Package.ALaCarteChannel>>();
            for (int i = 0; i < packCount; ++i) {
                Package pkg = mPackages.get(i);
                Set<String> channelIdsInPackage = pkg.getChannelSet();

                mPackageChannelSets.add(channelIdsInPackage);
                mPackageALaCarteChannelMaps.add(pkg.getALaCarteChannelMap());
            }

            for (Channel channel : allChannels) {
                Item[] items = new Item[packCount];
                for (int i = 0; i < packCount; ++i) {
                    // Inclusion and à la carte price are computed independently, so a cell can
                    // carry both; the adapter shows the price only when the channel is not
                    // included.
                    boolean available = mPackageChannelSets.get(i).contains(channel.channelId);
                    Package.ALaCarteChannel aLaCarteChannel = mPackageALaCarteChannelMaps.get(i).get(channel.channelId);
                    // -1 means the package offers no à la carte price for this channel; the
                    // adapter checks for exactly this value.
                    float price = -1;
                    if (aLaCarteChannel != null) {
                        price = aLaCarteChannel.price;
                    }
                    Item item = new Item(available, price);
                    items[i] = item;
                }
                ComparisonEntry entry = new ComparisonEntry(channel.channelId, channel.channelName, items);
                mEntries.add(entry);
            }
        }

        public ComparisonEntry getEntryAtIndex(int i) {
            return mEntries.get(i);
        }

        public int getEntryCount() {
            return mEntries.size();
        }
    }

    /**
     * One comparison row: the channel's id, used for taps, its display name, and one Item per
     * package in sorted package order.
     */
    private static class ComparisonEntry {
        String mChannelId;
        String mChannelName;
        Item[] mItems;

        public ComparisonEntry(String channelId, String channelName, Item[] items) {
            mChannelId = channelId;
            mChannelName = channelName;
            mItems = items;
        }
    }

    /**
     * One cell: whether the package includes the channel, and its à la carte price, or -1 when
     * there is none.
     */
    private static class Item {
        boolean mAvailable;
        float mLaCartePrice;

        public Item(boolean available, float laCartePrice) {
            mAvailable = available;
            mLaCartePrice = laCartePrice;
        }
    }
}
