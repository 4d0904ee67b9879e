/*
 * Shows the contents of one SVOD as a grid and reports taps to the hosting activity. newInstance
 * stores the SVOD id as an argument. onCreateView reads the id back, builds the grid with a column
 * count and spacing taken from resources, and hands the id to SvodsContentAdapter. A tap looks up
 * the content id at that grid position and passes it to the Listener, which onAttach sets only
 * when the host implements it.
 */
package com.beldeza.beldeza_mobile.svods;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.util.ui.ItemClickSupport;
import com.beldeza.beldeza_mobile.util.ui.SpacerDecoration;

import java.util.ArrayList;

public class SvodsContentListFragment extends Fragment {
    private static final String LOG_TAG = SvodsContentListFragment.class.getSimpleName();
    public static final String ARG_SVOD_ID = "ARG_SVOD_ID";
    private SvodsContentAdapter mAdapter = null;
    private String mSvodId = null;
    /**
     * Null when the host activity does not implement Listener, and grid taps are then ignored.
     */
    private Listener mListener;

    public interface Listener {
        void svodContentClicked(SvodsContentListFragment fragment, String svodContentId);
    }

    public static SvodsContentListFragment newInstance(String svodId) {
        SvodsContentListFragment fragment = new SvodsContentListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SVOD_ID, svodId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_svod_content_list, container, false);

        mSvodId = getArguments().getString(ARG_SVOD_ID);

        RecyclerView vodsRecyclerView = rootView.findViewById(R.id.recycler_vods);
        vodsRecyclerView.setHasFixedSize(true);
        int columns = getResources().getInteger(R.integer.svod_contents_grid_column_count);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), columns);
        SpacerDecoration itemDecoration = new SpacerDecoration(getActivity(), columns, R.dimen.svod_contents_grid_spacing);
        vodsRecyclerView.addItemDecoration(itemDecoration);
        vodsRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SvodsContentAdapter(getActivity(), mSvodId);
        vodsRecyclerView.setAdapter(mAdapter);
        ItemClickSupport.addTo(vodsRecyclerView).setOnItemClickListener(
            new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    if(mListener != null) {
                        // The id is looked up through the adapter at tap time, so it follows
                        // whatever order the adapter holds at that moment.
                        String svodContentId = mAdapter.getSvodContentId(position);
                        mListener.svodContentClicked(SvodsContentListFragment.this, svodContentId);
                    }
                }
            }
        );
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            mListener = (Listener)context;
        }
    }

    /**
     * Passes the language and genre filters and the sort flag to the adapter, together with this
     * fragment's SVOD id. It must be called only after onCreateView, since mAdapter is created
     * there.
     */
    public void filter(ArrayList<String> languagesArray, ArrayList<String> genersArray, boolean sortByAddedDate) {
        mAdapter.filter(mSvodId, languagesArray, genersArray, sortByAddedDate);
    }
}
