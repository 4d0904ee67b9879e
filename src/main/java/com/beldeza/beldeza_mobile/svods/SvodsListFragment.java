/*
 * Shows the SVOD list in a vertical RecyclerView backed by SvodsAdapter, and passes item taps and
 * progress state to the hosting context when it implements Listener. onCreateView builds the list,
 * its spacing and the adapter. The base-class hooks onDataUpdating and onDataUpdateComplete switch
 * the listener's progress indicator on and off, and reloadUI refreshes the adapter. mListener is
 * set only in onAttach, so if the host is not a Listener, taps and progress changes are ignored.
 */
package com.beldeza.beldeza_mobile.svods;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.app.BeldeZaBaseFragment;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.util.ui.ItemClickSupport;

public class SvodsListFragment extends BeldeZaBaseFragment {

    private static final String LOG_TAG = SvodsListFragment.class.getSimpleName();

    private SvodsAdapter mAdapter;
    private Listener mListener;

    /**
     * The argument Bundle is empty; it is set only so that the fragment has an arguments object.
     */
    public static SvodsListFragment newInstance() {
        SvodsListFragment fragment = new SvodsListFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Must be implemented by the host context to receive taps, as the selected SVOD's id, and
     * progress on and off signals.
     */
    public interface Listener {
        void svodItemClicked(SvodsListFragment fragment, String svodId);
        void showProgress(boolean show);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_svod_list, container, false);

        RecyclerView svodsRecyclerView = rootView.findViewById(R.id.recycler_svods);
        svodsRecyclerView.setHasFixedSize(true);

        LinearLayoutManager svodsListLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        svodsRecyclerView.setLayoutManager(svodsListLayoutManager);

        // Each item gets the same spacing on top, left and right, but none below, so the space
        // between rows comes from the next item's top offset.
        svodsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.svod_item_spacing);
                outRect.left = getResources().getDimensionPixelOffset(R.dimen.svod_item_spacing);
                outRect.right = getResources().getDimensionPixelOffset(R.dimen.svod_item_spacing);
            }
        });

        // The adapter exists only after this runs, so reloadUI depends on onCreateView having been
        // called first.
        mAdapter = new SvodsAdapter(getActivity());
        svodsRecyclerView.setAdapter(mAdapter);

        ItemClickSupport.addTo(svodsRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // Taps are dropped when no Listener host is attached.
                if (mListener != null) {
                    // The adapter turns the tapped row position into the SVOD id that is sent to
                    // the listener.
                    String svodId = mAdapter.getSvodId(position);

                    mListener.svodItemClicked(SvodsListFragment.this, svodId);
                }
            }
        });

        return rootView;
    }

    @Override
    protected int getDataType() {
        return DataModel.DATA_TYPE_SVODS;
    }

    @Override
    protected void onDataUpdating() {
        if (mListener != null) { mListener.showProgress(true); }
    }

    @Override
    protected void onDataUpdateComplete(boolean status) {
        // The progress indicator is hidden whether status reports success or failure.
        if (mListener != null) { mListener.showProgress(false); }
    }

    @Override
    protected void reloadUI() {
        // update adapter dataset
        mAdapter.reloadData();
    }

    // Lifecycle methods

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast happens only when the context implements Listener; otherwise mListener stays
        // null.
        if (context instanceof Listener) {
            mListener = (Listener) context;
        }
    }

}
