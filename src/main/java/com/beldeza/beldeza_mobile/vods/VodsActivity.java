/*
 * Runs the video-on-demand list screen, which has a top bar, a fragment holding the grid, and a
 * drawer at the END edge holding language, genre and sort checkboxes. clickOnFilter takes one of
 * the drawer's row views, flips the matching checkbox, and then either adds or removes strings in
 * the languages and genres lists or sets the sort flag; nothing is refiltered at that point. Only
 * clickOnFilterButton hands those three values to VodsListFragment.filter and then closes the
 * drawer. The fragment calls back through its Listener for item taps, which open the detail
 * screen, and for progress, which shows in the top bar. The filter selections survive recreation
 * through the saved instance state.
 */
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
 * Serves as the fragment's Listener; VodsListFragment.onAttach picks it up because this activity
 * implements the interface.
 */
public class VodsActivity extends BaseActivity implements VodsListFragment.Listener {
    public static final String LOG_TAG = VodsActivity.class.getSimpleName();

    /**
     * Bundle keys for the three filter values, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_LANGUAGES = "languages";
    private static final String STATE_GENERS = "geners";
    private static final String STATE_SORT_BY_ADDED_DATE = "sort_by_added_date";

    private TopBar mTopBar;
    /**
     * Language names chosen in the drawer, such as "Sinhala". They are null until onCreate fills
     * them, and after a recreation they are replaced by the saved copy.
     */
    private ArrayList<String> mLanguagesArray = null;
    /**
     * Genre strings chosen in the drawer, mostly Gener constants plus the literal "Sci-Fi". A
     * single checkbox can contribute two entries.
     */
    private ArrayList<String> mGenersArray = null;
    /**
     * When true, the next filter call orders the list by Vod's natural ordering instead of
     * shuffling it.
     */
    private boolean mSortByAddedDate = false;

    /**
     * Set in onCreate, either to a new fragment or to the one the fragment manager restored;
     * clickOnFilterButton calls into it.
     */
    private VodsListFragment mVodsListFragment = null;

    /**
     * Builds a plain intent with no extras, since the screen takes no input.
     */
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

        // Opens HomeActivity on top of this screen without finishing this one.
        mTopBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = HomeActivity.getStartIntent(VodsActivity.this, false);
                startActivity(intent);
            }
        });

        // Toggles the filter drawer at the END edge; onBackPressed and clickOnFilterButton check
        // the same edge.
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

        // Only a fresh start adds the fragment, because adding it again after a recreation would
        // put a second list into the same container.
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
            // These keys match the ones written in onSaveInstanceState, so the lists come back
            // with the same entries as before.
            mLanguagesArray = savedInstanceState.getStringArrayList(STATE_LANGUAGES);
            mGenersArray = savedInstanceState.getStringArrayList(STATE_GENERS);
            mSortByAddedDate = savedInstanceState.getBoolean(STATE_SORT_BY_ADDED_DATE);
        }

        GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_VOD);
    }

    /**
     * Stores the current selections so that onCreate can rebuild the filter state after a
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_LANGUAGES, mLanguagesArray);
        outState.putStringArrayList(STATE_GENERS, mGenersArray);
        outState.putBoolean(STATE_SORT_BY_ADDED_DATE, mSortByAddedDate);
    }

    /**
     * The fragment calls this when a grid item is tapped. The id comes from the adapter's current
     * list, so it follows the filtered or shuffled order shown on screen.
     */
    @Override
    public void vodItemClicked(VodsListFragment fragment, String vodId) {
        Intent intent = VodDetailActivity.getStartIntent(this, vodId);
        startActivity(intent);
    }

    /**
     * The fragment reports data loading through this: true while updating, false once the update
     * completes.
     */
    @Override
    public void showProgress(boolean show) {
        mTopBar.showProgress(show);
    }

    /**
     * Back first closes an open filter drawer; only when the drawer is already closed does the
     * activity handle back in the usual way.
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
     * Applies the filter by passing the activity's own list objects to the fragment, then closes
     * the drawer if it is open. With both lists empty and sorting off, the fragment receives two
     * empty lists and false, and the result then depends on DataModel.getVodByFiltering.
     */
    public void clickOnFilterButton(View view) {
        mVodsListFragment.filter(mLanguagesArray, mGenersArray,mSortByAddedDate);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        }
    }

    /**
     * Handles taps on the drawer rows, choosing the branch by the view's id. Each branch flips its
     * row's checkbox by hand and then brings the lists in step with the new tick. Example: tapping
     * Sinhala and then English gives ["Sinhala", "English"], and tapping Sinhala again leaves
     * ["English"]. An id that matches no branch changes nothing but still logs.
     */
    public void clickOnFilter(View view) {

        if (view.getId() == R.id.layout_language_sinhala) {

            CheckBox languageSinhalaCheckBox = findViewById(R.id.checkbox_language_sinhala);
            // The checkbox is flipped here in code, so the list edit below reads the state after
            // the flip.
            languageSinhalaCheckBox.setChecked(languageSinhalaCheckBox.isChecked() ? false : true);

            if (languageSinhalaCheckBox.isChecked()) {
                mLanguagesArray.add("Sinhala");
            } else {
                // remove(Object) drops the first equal entry and does nothing if that entry is
                // absent.
                mLanguagesArray.remove("Sinhala");
            }


        } else if (view.getId() == R.id.layout_language_english) {

            CheckBox languageEnglishCheckBox = findViewById(R.id.checkbox_language_english);
            languageEnglishCheckBox.setChecked(languageEnglishCheckBox.isChecked() ? false : true);

            if (languageEnglishCheckBox.isChecked()) {
                mLanguagesArray.add("English");
            } else {
                mLanguagesArray.remove("English");
            }

        } else if (view.getId() == R.id.layout_language_tamil) {

            CheckBox languageTamilCheckBox = findViewById(R.id.checkbox_language_tamil);
            languageTamilCheckBox.setChecked(languageTamilCheckBox.isChecked() ? false : true);

            if (languageTamilCheckBox.isChecked()) {
                mLanguagesArray.add("Tamil");
            } else {
                mLanguagesArray.remove("Tamil");
            }

        } else if (view.getId() == R.id.layout_language_hindi) {

            CheckBox languageHindiCheckBox = findViewById(R.id.checkbox_language_hindi);
            languageHindiCheckBox.setChecked(languageHindiCheckBox.isChecked() ? false : true);

            if (languageHindiCheckBox.isChecked()) {
                mLanguagesArray.add("Hindi");
            } else {
                mLanguagesArray.remove("Hindi");
            }

        } else if (view.getId() == R.id.layout_language_other) {

            CheckBox languageOtherCheckBox = findViewById(R.id.checkbox_language_other);
            languageOtherCheckBox.setChecked(languageOtherCheckBox.isChecked() ? false : true);

            if (languageOtherCheckBox.isChecked()) {
                mLanguagesArray.add("Other");
            } else {
                mLanguagesArray.remove("Other");
            }

        } else if (view.getId() == R.id.layout_gener_action) {

            CheckBox generActionCheckBox = findViewById(R.id.checkbox_gener_action);
            generActionCheckBox.setChecked(generActionCheckBox.isChecked() ? false : true);

            // Action covers two genre strings, so one tick turns [] into [GENER_ACTION,
            // GENER_ACTION_ADVENTURE], and an untick removes one of each.
            if (generActionCheckBox.isChecked()) {
                mGenersArray.add(Gener.GENER_ACTION);
                mGenersArray.add(Gener.GENER_ACTION_ADVENTURE);
            } else {
                mGenersArray.remove(Gener.GENER_ACTION);
                mGenersArray.remove(Gener.GENER_ACTION_ADVENTURE);
            }

        } else if (view.getId() == R.id.layout_gener_animation) {

            CheckBox generAnimationCheckBox = findViewById(R.id.checkbox_gener_animation);
            generAnimationCheckBox.setChecked(generAnimationCheckBox.isChecked() ? false : true);

            if (generAnimationCheckBox.isChecked()) {
                mGenersArray.add(Gener.GENER_ANIMATION);
            } else {
                mGenersArray.remove(Gener.GENER_ANIMATION);
            }

        } else if (view.getId() == R.id.layout_gener_children) {

            CheckBox generChildrenCheckBox = findViewById(R.id.checkbox_gener_children);
            generChildrenCheckBox.setChecked(generChildrenCheckBox.isChecked() ? false : true);

            if (generChildrenCheckBox.isChecked()) {
                mGenersArray.add(Gener.GENER_CHILDREN);
            } else {
                mGenersArray.remove(Gener.GENER_CHILDREN);
            }

        } else if (view.getId() == R.id.layout_gener_classic) {

            CheckBox generClassicCheckBox = findViewById(R.id.checkbox_gener_classic);
            generClassicCheckBox.setChecked(generClassicCheckBox.isChecked() ? false : true);

            if (generClassicCheckBox.isChecked()) {
                mGenersArray.add(Gener.GENER_CLASSIC);
            } else {
                mGenersArray.remove(Gener.GENER_CLASSIC);
            }

        } else if (view.getId() == R.id.layout_gener_comedy) {

            CheckBox generComedyCheckBox = findViewById(R.id.checkbox_gener_comedy);
            generComedyCheckBox.setChecked(generComedyCheckBox.isChecked() ? false : true);

            if (generComedyCheckBox.isChecked()) {
                mGenersArray.add(Gener.GENER_COMEDY);
            } else {
                mGenersArray.remove(Gener.GENER_COMEDY);
            }

        } else if (view.getId() == R.id.layout_gener_drama) {

            CheckBox generDramaCheckBox = findViewById(R.id.checkbox_gener_drama);
            generDramaCheckBox.setChecked(generDramaCheckBox.isChecked() ? false : true);

            if (generDramaCheckBox.isChecked()) {
                mGenersArray.add(Gener.GENER_DRAMA);
            } else {
                mGenersArray.remove(Gener.GENER_DRAMA);
            }

        } else if (view.getId() == R.id.layout_gener_family) {

            CheckBox generFamilyCheckBox = findViewById(R.id.checkbox_gener_family);
            generFamilyCheckBox.setChecked(generFamilyCheckBox.isChecked() ? false : true);

            if (generFamilyCheckBox.isChecked()) {
                mGenersArray.add(Gener.GENER_FAMILY);
            } else {
                mGenersArray.remove(Gener.GENER_FAMILY);
            }

        } else if (view.getId() == R.id.layout_gener_horror) {

            CheckBox generHorrorCheckBox = findViewById(R.id.checkbox_gener_horror);
            generHorrorCheckBox.setChecked(generHorrorCheckBox.isChecked() ? false : true);

            // Like Action, Horror adds and removes a pair of genre strings together.
            if (generHorrorCheckBox.isChecked()) {
                mGenersArray.add(Gener.GENER_HORROR);
                mGenersArray.add(Gener.GENER_HORROR_THRILLER);
            } else {
                mGenersArray.remove(Gener.GENER_HORROR);
                mGenersArray.remove(Gener.GENER_HORROR_THRILLER);
            }
            Log.v(LOG_TAG,"geners_array: "+mGenersArray.toString());

        } else if (view.getId() == R.id.layout_gener_romance) {

            CheckBox generRomanceCheckBox = findViewById(R.id.checkbox_gener_romance);
            generRomanceCheckBox.setChecked(generRomanceCheckBox.isChecked() ? false : true);

            if (generRomanceCheckBox.isChecked()) {
                mGenersArray.add(Gener.GENER_ROMANCE);
            } else {
                mGenersArray.remove(Gener.GENER_ROMANCE);
            }

        } else if (view.getId() == R.id.layout_gener_scifi) {

            CheckBox generScifiCheckBox = findViewById(R.id.checkbox_gener_scifi);
            generScifiCheckBox.setChecked(generScifiCheckBox.isChecked() ? false : true);

            if (generScifiCheckBox.isChecked()) {
                // Sci-Fi is added as a literal string rather than as a Gener constant.
                mGenersArray.add("Sci-Fi");
            } else {
                mGenersArray.remove("Sci-Fi");
            }

        } else if (view.getId() == R.id.layout_gener_special) {

            CheckBox generSpecialCheckBox = findViewById(R.id.checkbox_gener_special);
            generSpecialCheckBox.setChecked(generSpecialCheckBox.isChecked() ? false : true);

            if (generSpecialCheckBox.isChecked()) {
                mGenersArray.add(Gener.GENER_SPECIAL);
            } else {
                mGenersArray.remove(Gener.GENER_SPECIAL);
            }

        } else if (view.getId() == R.id.layout_sort_by_added_date) {

            CheckBox sortByAddedDateCheckBox = findViewById(R.id.checkbox_sort_by_added_date);
            // Sorting keeps no list; the flag simply mirrors the checkbox and takes effect only on
            // the next clickOnFilterButton.
            sortByAddedDateCheckBox.setChecked( !sortByAddedDateCheckBox.isChecked());

            if (sortByAddedDateCheckBox.isChecked()) {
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
