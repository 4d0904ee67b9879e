package com.beldeza.beldeza_mobile.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.beldeza.beldeza_mobile.model.DataModel;

/**
 * Base of the list fragments. While the fragment is resumed, and so its view exists, DataModel's
 * updates of its data type reach the hooks below.
 */
public abstract class BeldeZaBaseFragment extends Fragment {

    private BroadcastReceiver mDataUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(DataModel.EXTRA_DATA_TYPE, 0) != getDataType()) {
                return;
            }
            if (DataModel.BROADCAST_DATA_UPDATING.equals(intent.getAction())) {
                onDataUpdating();
                return;
            }
            boolean status = intent.getBooleanExtra(DataModel.EXTRA_STATUS, false);
            if (status) {
                reloadUI();
            }
            onDataUpdateComplete(status);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(DataModel.BROADCAST_DATA_UPDATING);
        filter.addAction(DataModel.BROADCAST_DATA_UPDATE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mDataUpdateReceiver, filter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mDataUpdateReceiver);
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
