/*
 * Hosts SvodsListFragment in fragment_container under a top bar titled with the svod_title string.
 * The fragment reports back through SvodsListFragment.Listener: a tapped item's svod id opens
 * SvodsContentActivity, and progress is shown in the top bar's indicator. Back closes this screen;
 * the right button opens HomeActivity.
 */
package com.beldeza.beldeza_mobile.svods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.ui.TopBar;

public class SvodsActivity extends BaseActivity implements SvodsListFragment.Listener {

    public static final String LOG_TAG = SvodsActivity.class.getSimpleName();

    private TopBar mTopBar;

    /**
     * The intent carries no extras; the screen needs no input.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, SvodsActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_svods);

        mTopBar =  findViewById(R.id.view_top_bar);
        assert mTopBar != null;
        mTopBar.setTitle(getResources().getString(R.string.svod_title));
        mTopBar.setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SvodsActivity.this.finish();
            }
        });
        mTopBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = HomeActivity.getStartIntent(SvodsActivity.this, false);
                startActivity(intent);
            }
        });

        // On recreation the fragment manager restores the fragment already added, so adding one
        // again would put a second list on top.
        if (savedInstanceState == null) {
            SvodsListFragment vods = SvodsListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, vods).commit();
        }

        GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_SVOD);
    }

    @Override
    public void svodItemClicked(SvodsListFragment fragment, String svodId) {
        Intent startIntent = SvodsContentActivity.getStartIntent(this, svodId);
        startActivity(startIntent);
    }

    @Override
    public void showProgress(boolean show) {
        mTopBar.showProgress(show);
    }
}
