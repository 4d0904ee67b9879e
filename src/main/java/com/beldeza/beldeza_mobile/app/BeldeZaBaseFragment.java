package com.beldeza.beldeza_mobile.app;

import android.support.v4.app.Fragment;

import com.beldeza.beldeza_mobile.model.DataModel;

/**
 * Base of the list fragments. While the fragment is resumed, and so its view exists, DataModel's
 * updates of its data type reach the hooks below.
 */
public abstract class BeldeZaBaseFragment extends Fragment {

    private DataModel.DataUpdateReceiver mDataUpdateReceiver = new DataModel.DataUpdateReceiver() {
        @Override
        protected int getDataType() {
            return BeldeZaBaseFragment.this.getDataType();
        }

        @Override
        protected void onDataUpdating() {
            BeldeZaBaseFragment.this.onDataUpdating();
        }

        @Override
        protected void onDataUpdated(boolean status) {
            if (status) {
                reloadUI();
            }
            onDataUpdateComplete(status);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mDataUpdateReceiver.register(getActivity());
    }

    @Override
    public void onPause() {
        mDataUpdateReceiver.unregister(getActivity());
        super.onPause();
    }

    /**
     * 1 packages, 2 channels, 3 VODs, 4 SVODs.
     */
    protected abstract int getDataType();

    protected abstract void onDataUpdating();

    protected abstract void onDataUpdateComplete(boolean status);

    /**
     * Called when new data of this fragment's type has arrived.
     */
    protected abstract void reloadUI();
}
