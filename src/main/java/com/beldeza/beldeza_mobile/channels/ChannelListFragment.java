/*
 * Shows a grid of channels, either one channel group of a package or the individual channels of a
 * category, and reports progress and taps to its host. The factory methods store the choice in the
 * fragment arguments. onCreateView reads them back, builds a ChannelsAdapter in the matching mode
 * and wires a click handler that turns a grid position into a channel id. The data-update hooks
 * inherited from the base fragment toggle the host's progress indicator, and reloadUI asks the
 * adapter to rebuild its list. The host is notified only if its Context implements Listener, which
 * is captured in onAttach.
 */
package com.beldeza.beldeza_mobile.channels;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.app.BeldeZaBaseFragment;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.util.ui.ItemClickSupport;
import com.beldeza.beldeza_mobile.util.ui.SpacerDecoration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChannelListFragment extends BeldeZaBaseFragment {

    // fragment arguments
    public static final String ARG_PACKAGE_ID = "ARG_PACKAGE_ID";
    public static final String ARG_CHANNEL_GROUP = "ARG_CHANNEL_GROUP";
    public static final String ARG_CATEGORY = "ARG_CATEGORY";

    // channel groups of a package
    public static final int CHANNEL_GROUP_AVAILABLE = 1;
    public static final int CHANNEL_GROUP_LA_CARTE = 2;

    /**
     * SOURCE retention means lint checks the constraint at build time only, so any int can still
     * reach the fragment at runtime. For values other than these two, the adapter shows an empty
     * list.
     */
    @IntDef({CHANNEL_GROUP_AVAILABLE, CHANNEL_GROUP_LA_CARTE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelGroup {}

    private static final String LOG_TAG = ChannelListFragment.class.getSimpleName();
    private ChannelsAdapter mAdapter;
    private Listener mListener;

    /**
     * Package mode. onCreateView detects it by the presence of ARG_PACKAGE_ID, so the package id
     * must be non-null for the group to take effect.
     */
    public static ChannelListFragment newInstanceForPackage(@NonNull String packageId, @ChannelGroup int channelGroup) {
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PACKAGE_ID, packageId);
        args.putInt(ARG_CHANNEL_GROUP, channelGroup);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Category mode. No package id is stored, and that absence is what sends onCreateView into the
     * category branch.
     */
    public static ChannelListFragment newInstanceForCategory(@NonNull String category) {
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Host callbacks. The fragment passes itself so that a host showing several lists can tell
     * which one was tapped.
     */
    public interface Listener {
        void showProgress(boolean show);

        void channelItemClicked(ChannelListFragment fragment, String channelId);
    }

    @Override
    protected int getDataType() {
        // channel data
        return DataModel.DATA_TYPE_CHANNELS;
    }

    /**
     * Both progress hooks do nothing when the host does not implement Listener.
     */
    @Override
    protected void onDataUpdating() {
        if (mListener != null) {
            mListener.showProgress(true);
        }
    }

    /**
     * The success flag is ignored, so progress is hidden whether or not the update succeeded.
     */
    @Override
    protected void onDataUpdateComplete(boolean status) {
        if (mListener != null) {
            mListener.showProgress(false);
        }
    }

    /**
     * Relies on mAdapter, which is created only in onCreateView, so this must not run before the
     * view exists.
     */
    @Override
    protected void reloadUI() {
        mAdapter.reloadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_channel_list, container, false);

        Bundle args = getArguments();

        RecyclerView channelsRecyclerView = rootView.findViewById(R.id.recycler_channels);
        channelsRecyclerView.setHasFixedSize(true);

        // The same column count feeds both the layout manager and the spacing decoration, so the
        // gaps line up with the columns.
        int columns = getResources().getInteger(R.integer.channel_grid_column_count);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), columns);
        SpacerDecoration itemDecoration = new SpacerDecoration(getActivity(), columns, R.dimen.channels_grid_spacing);
        channelsRecyclerView.addItemDecoration(itemDecoration);
        channelsRecyclerView.setLayoutManager(layoutManager);

        String packageId = args.getString(ARG_PACKAGE_ID);

        // A non-null package id selects package mode. getInt would yield 0 if the group were
        // missing, but newInstanceForPackage always stores it.
        if (packageId != null) {
            @ChannelGroup int channelGroup = args.getInt(ARG_CHANNEL_GROUP);
            mAdapter = new ChannelsAdapter(getActivity(), packageId, channelGroup);
        } else {
            String category = args.getString(ARG_CATEGORY);
            assert category != null;
            mAdapter = new ChannelsAdapter(getActivity(), category);
        }

        channelsRecyclerView.setAdapter(mAdapter);

        ItemClickSupport.addTo(channelsRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The adapter position indexes mAdapter's sorted list, so the id matches the tile
                // that was tapped.
                if (mListener != null) {
                    String channelId = mAdapter.getChannelId(position);
                    mListener.channelItemClicked(ChannelListFragment.this, channelId);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Listener leaves mListener null, and progress changes and
        // clicks are then dropped.
        if (context instanceof Listener) {
            mListener = (Listener) context;
        }
    }
}
