package com.beldeza.beldeza_mobile;

import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.util.Utility;

/**
 * Base of every screen. While a screen is resumed, DataModel's updates of its data type reach the
 * hooks below; a failed update while offline shows a snackbar whose action fetches again.
 */
public class BaseActivity extends AppCompatActivity {

    private boolean mSnackBarVisible;

    private DataModel.DataUpdateReceiver mDataUpdateReceiver = new DataModel.DataUpdateReceiver() {
        @Override
        protected int getDataType() {
            return BaseActivity.this.getDataType();
        }

        @Override
        protected void onDataUpdating() {
            BaseActivity.this.onDataUpdating();
        }

        @Override
        protected void onDataUpdated(boolean status) {
            if (status) {
                reloadUI();
            }
            onDataUpdateComplete(status);

            if (!status && !Utility.isOnline(BaseActivity.this) && !mSnackBarVisible) {
                Snackbar.make(getMainView(), R.string.text_no_connection, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.text_retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DataModel.getInstance(BaseActivity.this).updateData(getDataType());
                            }
                        })
                        .setCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                mSnackBarVisible = false;
                            }
                        })
                        .show();
                mSnackBarVisible = true;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        mDataUpdateReceiver.register(this);
    }

    @Override
    protected void onPause() {
        mDataUpdateReceiver.unregister(this);
        super.onPause();
    }

    /**
     * The DataModel data type this screen shows: 1 packages, 2 channels, 3 VODs, 4 SVODs. 0
     * watches none.
     */
    protected int getDataType() {
        return 0;
    }

    protected void onDataUpdating() {
    }

    protected void onDataUpdateComplete(boolean status) {
    }

    /**
     * Called when new data of this screen's type has arrived.
     */
    protected void reloadUI() {
    }

    /**
     * The view the no-connection snackbar is shown on.
     */
    protected View getMainView() {
        return findViewById(android.R.id.content);
    }
}
