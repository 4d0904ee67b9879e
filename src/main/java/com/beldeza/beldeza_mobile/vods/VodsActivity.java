package com.beldeza.beldeza_mobile.vods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.model.Gener;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.ui.TopBar;

import java.util.ArrayList;

/**
 * Hosts the VOD grid fragment and the filter drawer. The selected languages, genres and sort flag
 * are kept in the three fields below. They reach the list only when clickOnFilterButton runs.
 */
public class VodsActivity extends BaseActivity implements VodsListFragment.Listener {
    public static final String LOG_TAG = VodsActivity.class.getSimpleName();

    private static final String STATE_LANGUAGES = "languages";
    private static final String STATE_GENERS = "geners";
    private static final String STATE_SORT_BY_ADDED_DATE = "sort_by_added_date";

    private TopBar mTopBar;
    /**
     * Selected language values. Checking a row adds its value once and unchecking removes it, so
     * each value appears at most once.
     */
    private ArrayList<String> mLanguagesArray = null;
    /**
     * Selected genre values. Some rows stand for two values; the action row, for example, adds
     * "Action" and "Action-Adventure".
     */
    private ArrayList<String> mGenersArray = null;
    private boolean mSortByAddedDate = false;

    private VodsListFragment mVodsListFragment = null;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, VodsActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vods);
        mTopBar = findViewById(R.id.view_top_bar);
        assert mTopBar != null;
        mTopBar.setTitle(getResources().getString(R.string.vod_title));

        mTopBar.setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = HomeActivity.getStartIntent(VodsActivity.this, false);
                startActivity(intent);
            }
        });

        // The second right button toggles the filter drawer on the END edge. onBackPressed and
        // clickOnFilterButton check the same edge.
        mTopBar.setRightBtn2OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);

                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END);
                } else {
                    drawer.openDrawer(GravityCompat.END);
                }
            }
        });

        // Add the fragment only on a fresh start. After recreation the manager restores it, and
        // adding it again would stack a second list in the container.
        if (savedInstanceState == null) {
            mVodsListFragment = VodsListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mVodsListFragment).commit();
        } else {
            // The fragment is restored by the fragment manager after recreation
            mVodsListFragment = (VodsListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }

        // Filter state starts with empty lists and sorting off, or as it was before a recreation,
        // which restores the checkboxes' ticks too.
        if (savedInstanceState == null) {
            mLanguagesArray = new ArrayList<String>();
            mGenersArray = new ArrayList<String>();
            mSortByAddedDate = false;
        } else {
            mLanguagesArray = savedInstanceState.getStringArrayList(STATE_LANGUAGES);
            mGenersArray = savedInstanceState.getStringArrayList(STATE_GENERS);
            mSortByAddedDate = savedInstanceState.getBoolean(STATE_SORT_BY_ADDED_DATE);
        }

        GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_VOD);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_LANGUAGES, mLanguagesArray);
        outState.putStringArrayList(STATE_GENERS, mGenersArray);
        outState.putBoolean(STATE_SORT_BY_ADDED_DATE, mSortByAddedDate);
    }

    @Override
    public void vodItemClicked(VodsListFragment vfragment, String mId) {
        Intent mIntent = VodDetailActivity.getStartIntent(this, mId);
        startActivity(mIntent);
    }

    @Override
    public void showProgress(boolean show) {
        mTopBar.showProgress(show);
    }

    /**
     * Back closes an open filter drawer first, so a second back is needed to leave the screen.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Applies the current selections to the list, then closes the drawer if it is still open.
     * Empty lists are passed as they are; DataModel.getVodByFiltering decides what an empty
     * selection means.
     */
    public void clickOnFilterButton(View view) {
        mVodsListFragment.filter(mLanguagesArray, mGenersArray,mSortByAddedDate);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        }
    }

    /**
     * Handles a tap on a filter row. It flips that row's checkbox, then adds or removes the
     * matching values so the lists follow the checkbox states. A view with no matching id changes
     * nothing but is still logged below.
     */
    public void clickOnFilter(View view) {

        if (view.getId() == R.id.layout_language_sinhala) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_language_sinhala);
            // The tap lands on the row rather than the checkbox, so the state is flipped by hand
            // before it is read.
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            // Read after the flip, so this is the new state.
            if (mCheckbox.isChecked()) {
                mLanguagesArray.add("Sinhala");
            } else {
                // ArrayList.remove(Object) drops only the first match. That is enough because each
                // check adds the value once and each uncheck removes it once.
                mLanguagesArray.remove("Sinhala");
            }


        } else if (view.getId() == R.id.layout_language_english) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_language_english);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            if (mCheckbox.isChecked()) {
                mLanguagesArray.add("English");
            } else {
                mLanguagesArray.remove("English");
            }

        } else if (view.getId() == R.id.layout_language_tamil) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_language_tamil);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            if (mCheckbox.isChecked()) {
                mLanguagesArray.add("Tamil");
            } else {
                mLanguagesArray.remove("Tamil");
            }

        } else if (view.getId() == R.id.layout_language_hindi) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_language_hindi);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            if (mCheckbox.isChecked()) {
                mLanguagesArray.add("Hindi");
            } else {
                mLanguagesArray.remove("Hindi");
            }

        } else if (view.getId() == R.id.layout_language_other) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_language_other);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            if (mCheckbox.isChecked()) {
                mLanguagesArray.add("Other");
            } else {
                mLanguagesArray.remove("Other");
            }

        } else if (view.getId() == R.id.layout_gener_action) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_gener_action);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            // One row maps to two genre values. Both must be added and removed together, or an
            // uncheck would leave one of them behind.
            if (mCheckbox.isChecked()) {
                mGenersArray.add(Gener.GENER_ACTION);
                mGenersArray.add(Gener.GENER_ACTION_ADVENTURE);
            } else {
                mGenersArray.remove(Gener.GENER_ACTION);
                mGenersArray.remove(Gener.GENER_ACTION_ADVENTURE);
            }

        } else if (view.getId() == R.id.layout_gener_animation) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_gener_animation);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            if (mCheckbox.isChecked()) {
                mGenersArray.add(Gener.GENER_ANIMATION);
            } else {
                mGenersArray.remove(Gener.GENER_ANIMATION);
            }

        } else if (view.getId() == R.id.layout_gener_children) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_gener_children);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            if (mCheckbox.isChecked()) {
                mGenersArray.add(Gener.GENER_CHILDREN);
            } else {
                mGenersArray.remove(Gener.GENER_CHILDREN);
            }

        } else if (view.getId() == R.id.layout_gener_classic) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_gener_classic);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            if (mCheckbox.isChecked()) {
                mGenersArray.add(Gener.GENER_CLASSIC);
            } else {
                mGenersArray.remove(Gener.GENER_CLASSIC);
            }

        } else if (view.getId() == R.id.layout_gener_comedy) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_gener_comedy);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            if (mCheckbox.isChecked()) {
                mGenersArray.add(Gener.GENER_COMEDY);
            } else {
                mGenersArray.remove(Gener.GENER_COMEDY);
            }

        } else if (view.getId() == R.id.layout_gener_drama) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_gener_drama);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            if (mCheckbox.isChecked()) {
                mGenersArray.add(Gener.GENER_DRAMA);
            } else {
                mGenersArray.remove(Gener.GENER_DRAMA);
            }

        } else if (view.getId() == R.id.layout_gener_family) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_gener_family);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            if (mCheckbox.isChecked()) {
                mGenersArray.add(Gener.GENER_FAMILY);
            } else {
                mGenersArray.remove(Gener.GENER_FAMILY);
            }

        } else if (view.getId() == R.id.layout_gener_horror) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_gener_horror);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            // Same pairing as the action row: both values go in and out together.
            if (mCheckbox.isChecked()) {
                mGenersArray.add(Gener.GENER_HORROR);
                mGenersArray.add(Gener.GENER_HORROR_THRILLER);
            } else {
                mGenersArray.remove(Gener.GENER_HORROR);
                mGenersArray.remove(Gener.GENER_HORROR_THRILLER);
            }
            Log.v(LOG_TAG,"geners_array: "+mGenersArray.toString());

        } else if (view.getId() == R.id.layout_gener_romance) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_gener_romance);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            if (mCheckbox.isChecked()) {
                mGenersArray.add(Gener.GENER_ROMANCE);
            } else {
                mGenersArray.remove(Gener.GENER_ROMANCE);
            }

        } else if (view.getId() == R.id.layout_gener_scifi) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_gener_scifi);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            if (mCheckbox.isChecked()) {
                mGenersArray.add("Sci-Fi");
            } else {
                mGenersArray.remove("Sci-Fi");
            }

        } else if (view.getId() == R.id.layout_gener_special) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_gener_special);
            mCheckbox.setChecked(mCheckbox.isChecked() ? false : true);

            if (mCheckbox.isChecked()) {
                mGenersArray.add(Gener.GENER_SPECIAL);
            } else {
                mGenersArray.remove(Gener.GENER_SPECIAL);
            }

        } else if (view.getId() == R.id.layout_sort_by_added_date) {

            CheckBox mCheckbox = findViewById(R.id.checkbox_sort_by_added_date);
            // The sort flag simply mirrors the checkbox after the flip.
            mCheckbox.setChecked( !mCheckbox.isChecked());

            if (mCheckbox.isChecked()) {
                mSortByAddedDate=true;
            } else {
                mSortByAddedDate=false;
            }

        }

        Log.v(LOG_TAG,"languages_array: "+mLanguagesArray.toString());
        Log.v(LOG_TAG,"geners_array: "+mGenersArray.toString());
        Log.v(LOG_TAG,"mSortByAddedDate: "+mSortByAddedDate);
    }
}
