/*
 * Hosts the VOD grid: it builds a RecyclerView with a grid layout and spacing taken from
 * resources, attaches a VodsAdapter, and turns item taps into vod ids for the host. The host is
 * reached through Listener, which onAttach sets when the context implements it; every callback is
 * skipped when no listener is set. The BeldeZaBaseFragment refresh hooks show or hide progress and
 * reload the adapter. filter forwards the activity's selections to the adapter, so onCreateView
 * must have run first.
 */
package com.beldeza.beldeza_mobile.vods;

import android.content.Context;
import android.os.Bundle;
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

import java.util.ArrayList;

public class VodsListFragment extends BeldeZaBaseFragment {
    private static final String LOG_TAG = VodsListFragment.class.getSimpleName();

    private VodsAdapter mAdapter;

    private Listener mListener;

    public VodsListFragment() {
    }

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static VodsListFragment newInstance() {
        VodsListFragment fragment = new VodsListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vod_list, container, false);
        RecyclerView vodsRecyclerView = rootView.findViewById(R.id.recycler_vods);
        vodsRecyclerView.setHasFixedSize(true);
        // The same column count feeds both the layout manager and the spacer, so the spacing lines
        // up with the columns.
        int columns = getResources().getInteger(R.integer.vod_grid_column_count);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), columns);
        SpacerDecoration itemDecoration = new SpacerDecoration(getActivity(), columns, R.dimen.vods_grid_spacing);
        vodsRecyclerView.addItemDecoration(itemDecoration);
        vodsRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new VodsAdapter(getActivity());
        vodsRecyclerView.setAdapter(mAdapter);
        ItemClickSupport.addTo(vodsRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (mListener != null) {
                    // The adapter maps the tapped position to the id of the item from its current
                    // list.
                    String vodId = mAdapter.getVodId(position);
                    mListener.vodItemClicked(VodsListFragment.this, vodId);
                }
            }
        });

        return rootView;
    }

    @Override
    protected int getDataType() {
        return DataModel.DATA_TYPE_VODS;
    }

    @Override
    protected void onDataUpdating() {
        if (mListener != null) {
            mListener.showProgress(true);
        }
    }

    /**
     * status is not used, so progress is hidden whether or not the update succeeded.
     */
    @Override
    protected void onDataUpdateComplete(boolean status) {
        if (mListener != null) {
            mListener.showProgress(false);
        }
    }

    @Override
    protected void reloadUI() {
        mAdapter.reloadData();
    }

    /**
     * A host that does not implement Listener leaves mListener null, and taps and progress then go
     * unreported.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            mListener = (Listener) context;
        }
    }

    /**
     * mAdapter exists only after onCreateView has run.
     */
    public void filter(ArrayList<String> languagesArray,ArrayList<String> genersArray,boolean sortByAddedDate) {
        mAdapter.filter(languagesArray,genersArray,sortByAddedDate);
    }

    public interface Listener {
        void vodItemClicked(VodsListFragment fragment,String vodId);

        void showProgress(boolean show);
    }
}
