package com.beldeza.beldeza_mobile;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.beldeza.beldeza_mobile.webservice.ServiceGenerator;

/**
 * The app's Application: it reads the service settings and starts the Facebook SDK, and it owns
 * the Google Analytics tracker that GAnalytics sends screen views through.
 */
public class MainApplication extends Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceGenerator.init(this);
        // The SDK reads its application id from the com.facebook.sdk.ApplicationId meta-data of
        // the manifest.
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * Created on first use with the tracking id setting, then shared by every screen.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }
}
