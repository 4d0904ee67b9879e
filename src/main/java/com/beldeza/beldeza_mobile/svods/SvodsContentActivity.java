/*
 * Shows the contents of one SVOD, found by the id in the start intent, in a list fragment, with a
 * drawer on the right holding filter rows for language, genre and sort by added date. Clicking a
 * filter row flips its checkbox and adds or removes labels in two string lists and a sort flag
 * held by the activity. Nothing changes on screen until the filter button passes those three
 * values to the fragment's filter method. The selections are saved with the instance state and
 * read back on recreation, and clicking a content item opens its detail screen with both ids.
 */
package com.beldeza.beldeza_mobile.svods;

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
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Gener;
import com.beldeza.beldeza_mobile.model.Svod;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.ui.TopBar;

import java.util.ArrayList;

/*
* UI for SVODs - Content
*/
public class SvodsContentActivity extends BaseActivity implements SvodsContentListFragment.Listener{
    /**
     * Tag for the verbose logs that print the selections after each filter row click.
     */
    public static final String LOG_TAG = SvodsContentActivity.class.getSimpleName();

    /**
     * Key under which getStartIntent stores the SVOD id and onCreate reads it back.
     */
    private static final String EXTRA_SVOD_ID = "com.beldeza.beldeza_mobile.EXTRA_SVOD_ID";

    /**
     * Bundle keys shared by onSaveInstanceState and the restore branch of onCreate, so each value
     * must be written and read under the same key.
     */
    private static final String STATE_LANGUAGES = "languages";
    private static final String STATE_GENERS = "geners";
    private static final String STATE_SORT_BY_ADDED_DATE = "sort_by_added_date";

    /**
     * The SVOD being shown, looked up once in onCreate; its svodId is passed on when a content
     * item is opened.
     */
    private Svod mSvod;
    /**
     * Language labels ticked in the drawer, in the order they were ticked; edited by clickOnFilter
     * but only applied when clickOnFilterButton runs.
     */
    private ArrayList<String> mLanguagesArray = null;
    /**
     * Genre values ticked in the drawer; the action and horror rows each add two values, so the
     * size can exceed the number of ticked genre rows.
     */
    private ArrayList<String> mGenersArray = null;
    private boolean mSortByAddedDate = false;
    /**
     * The list fragment in fragment_container, either newly added or found again after recreation;
     * every filter request goes through it.
     */
    private SvodsContentListFragment mSvodsListFragment = null;

    /**
     * Builds the intent that carries the SVOD id this screen needs; onCreate finishes at once if
     * the id matches no SVOD.
     */
    public static Intent getStartIntent(Context context, String svodId) {
        Intent intent = new Intent(context, SvodsContentActivity.class);
        intent.putExtra(EXTRA_SVOD_ID, svodId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_svods_content);

        // Looks the SVOD up in the shared data model; when there is no match, mSvod stays null and
        // the activity finishes without setting up the bar, fragment, filters or analytics.
        String svodId = getIntent().getStringExtra(EXTRA_SVOD_ID);
        mSvod = DataModel.getInstance(this).getSvods().getByKey(svodId);
        if (mSvod == null) {
            finish();
        } else {

            // Set up 'Top Bar'
            TopBar topBar = findViewById(R.id.view_top_bar);
            assert topBar != null;
            // The title is upper-cased with the device's default locale.
            topBar.setTitle(mSvod.title.toUpperCase());
            topBar.setBackBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The right button opens the home screen through HomeActivity.getStartIntent; this
            // activity itself is not finished here.
            topBar.setRightBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = HomeActivity.getStartIntent(SvodsContentActivity.this, false);
                    startActivity(intent);
                }
            });

            // Set up 'Top Bar' for Filter
            topBar.setRightBtn2OnClickListener(new View.OnClickListener() {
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


            // Only a fresh start adds a new fragment, because after recreation the fragment
            // manager has already put the old one back and adding again would stack a second list
            // in the container.
            if (savedInstanceState == null) {
                mSvodsListFragment = SvodsContentListFragment.newInstance(svodId);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mSvodsListFragment).commit();
            } else {
                // The fragment is restored by the fragment manager after recreation
                mSvodsListFragment = (SvodsContentListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            }

            // Initialize filter selections
            if (savedInstanceState == null) {
                mLanguagesArray = new ArrayList<String>();
                // Selections start empty and unsorted on a fresh start, and as they were after a
                // recreation, which restores the checkboxes' ticks too. An empty list means no
                // restriction on that dimension when filtering.
                mGenersArray = new ArrayList<String>();
                mSortByAddedDate = false;
            } else {
                // Reads back the three values written by onSaveInstanceState under the same keys.
                mLanguagesArray = savedInstanceState.getStringArrayList(STATE_LANGUAGES);
                mGenersArray = savedInstanceState.getStringArrayList(STATE_GENERS);
                mSortByAddedDate = savedInstanceState.getBoolean(STATE_SORT_BY_ADDED_DATE);
            }

            // Reports the screen view to analytics, which only happens when the SVOD was found.
            GAnalytics.sendScreenAnalytics(this,GAnalytics.ANALYTICS_SCREEN_SVOD_CONTENTS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selections whether or not they have been applied yet, so a rotation keeps what
        // the drawer shows.
        outState.putStringArrayList(STATE_LANGUAGES, mLanguagesArray);
        outState.putStringArrayList(STATE_GENERS, mGenersArray);
        outState.putBoolean(STATE_SORT_BY_ADDED_DATE, mSortByAddedDate);
    }

    @Override
    public void svodContentClicked(SvodsContentListFragment fragment, String svodContentId) {
        // Opens the detail screen for the clicked item, pairing this screen's SVOD id with the
        // content id reported by the fragment.
        Intent startIntent = SvodsContentDetailActivity.getStartIntent(this, mSvod.svodId, svodContentId);
        startActivity(startIntent);
    }

    // Close drawable view on Back Pressed
    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer first; only a second back leaves the screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    // Handle the Click Event on Filter button
    public void clickOnFilterButton(View view) {
        // Hands the current selections to the fragment, then closes the drawer if it is open so
        // the filtered list comes into view.
        mSvodsListFragment.filter(mLanguagesArray, mGenersArray, mSortByAddedDate);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END)) {

            drawer.closeDrawer(GravityCompat.END);
        }

    }

    // Toggle the checkbox of the clicked filter row and update the selections
    public void clickOnFilter(View view) {
        // Check which filter row was clicked
        switch(view.getId()) {
            // Every row follows one pattern: flip the checkbox, then read its new state to add or
            // remove that row's label. Because the box and the list change together, each label
            // appears once at most while they stay in step.
            case R.id.layout_language_sinhala:
                CheckBox languageSinhalaCheckBox = findViewById(R.id.checkbox_language_sinhala);
                languageSinhalaCheckBox.setChecked( !languageSinhalaCheckBox.isChecked());
                if (languageSinhalaCheckBox.isChecked()) {
                    mLanguagesArray.add("Sinhala");
                } else {
                    mLanguagesArray.remove("Sinhala");
                }
                break;
            case R.id.layout_language_english:
                CheckBox languageEnglishCheckBox = findViewById(R.id.checkbox_language_english);
                languageEnglishCheckBox.setChecked( !languageEnglishCheckBox.isChecked());
                if (languageEnglishCheckBox.isChecked()) {
                    mLanguagesArray.add("English");
                } else {
                    mLanguagesArray.remove("English");
                }
                break;
            case R.id.layout_language_tamil:
                CheckBox languageTamilCheckBox = findViewById(R.id.checkbox_language_tamil);
                languageTamilCheckBox.setChecked( !languageTamilCheckBox.isChecked());
                if (languageTamilCheckBox.isChecked()) {
                    mLanguagesArray.add("Tamil");
                }else {
                    mLanguagesArray.remove("Tamil");
                }
                break;
            case R.id.layout_language_hindi:
                CheckBox languageHindiCheckBox = findViewById(R.id.checkbox_language_hindi);
                languageHindiCheckBox.setChecked( !languageHindiCheckBox.isChecked());
                if (languageHindiCheckBox.isChecked()) {
                    mLanguagesArray.add("Hindi");
                } else {
                    mLanguagesArray.remove("Hindi");
                }
                break;
            case R.id.layout_language_other:
                CheckBox languageOtherCheckBox = findViewById(R.id.checkbox_language_other);
                languageOtherCheckBox.setChecked( !languageOtherCheckBox.isChecked());
                if (languageOtherCheckBox.isChecked()) {
                    mLanguagesArray.add("Other");
                } else {
                    mLanguagesArray.remove("Other");
                }
                break;
            // The action row covers two genre values. Ticking it turns an empty list into
            // [GENER_ACTION, GENER_ACTION_ADVENTURE], and unticking removes both again;
            // ArrayList.remove drops the first equal entry.
            case R.id.layout_gener_action:
                CheckBox generActionCheckBox = findViewById(R.id.checkbox_gener_action);
                generActionCheckBox.setChecked( !generActionCheckBox.isChecked());
                if (generActionCheckBox.isChecked()) {
                    mGenersArray.add(Gener.GENER_ACTION);
                    mGenersArray.add(Gener.GENER_ACTION_ADVENTURE);
                } else {
                    mGenersArray.remove(Gener.GENER_ACTION);
                    mGenersArray.remove(Gener.GENER_ACTION_ADVENTURE);
                }
                break;
            case R.id.layout_gener_animation:
                CheckBox generAnimationCheckBox = findViewById(R.id.checkbox_gener_animation);
                generAnimationCheckBox.setChecked( !generAnimationCheckBox.isChecked());
                if (generAnimationCheckBox.isChecked()) {
                    mGenersArray.add(Gener.GENER_ANIMATION);
                } else {
                    mGenersArray.remove(Gener.GENER_ANIMATION);
                }
                break;
            case R.id.layout_gener_children:
                CheckBox generChildrenCheckBox = findViewById(R.id.checkbox_gener_children);
                generChildrenCheckBox.setChecked( !generChildrenCheckBox.isChecked());
                if (generChildrenCheckBox.isChecked()) {
                    mGenersArray.add(Gener.GENER_CHILDREN);
                } else {
                    mGenersArray.remove(Gener.GENER_CHILDREN);
                }
                break;
            case R.id.layout_gener_classic:
                CheckBox generClassicCheckBox = findViewById(R.id.checkbox_gener_classic);
                generClassicCheckBox.setChecked( !generClassicCheckBox.isChecked());
                if (generClassicCheckBox.isChecked()) {
                    mGenersArray.add(Gener.GENER_CLASSIC);
                } else {
                    mGenersArray.remove(Gener.GENER_CLASSIC);
                }
                break;
            case R.id.layout_gener_comedy:
                CheckBox generComedyCheckBox = findViewById(R.id.checkbox_gener_comedy);
                generComedyCheckBox.setChecked( !generComedyCheckBox.isChecked());
                if (generComedyCheckBox.isChecked()) {
                    mGenersArray.add(Gener.GENER_COMEDY);
                } else {
                    mGenersArray.remove(Gener.GENER_COMEDY);
                }
                break;
            case R.id.layout_gener_drama:
                CheckBox generDramaCheckBox = findViewById(R.id.checkbox_gener_drama);
                generDramaCheckBox.setChecked( !generDramaCheckBox.isChecked());
                if (generDramaCheckBox.isChecked()) {
                    mGenersArray.add(Gener.GENER_DRAMA);
                } else {
                    mGenersArray.remove(Gener.GENER_DRAMA);
                }
                break;
            case R.id.layout_gener_family:
                CheckBox generFamilyCheckBox = findViewById(R.id.checkbox_gener_family);
                generFamilyCheckBox.setChecked( !generFamilyCheckBox.isChecked());
                if (generFamilyCheckBox.isChecked()) {
                    mGenersArray.add(Gener.GENER_FAMILY);
                } else {
                    mGenersArray.remove(Gener.GENER_FAMILY);
                }
                break;
            // Like action, horror adds or removes two values, GENER_HORROR and
            // GENER_HORROR_THRILLER; this branch also logs the genre list before the common logs
            // below.
            case R.id.layout_gener_horror:
                CheckBox generHorrorCheckBox = findViewById(R.id.checkbox_gener_horror);
                generHorrorCheckBox.setChecked( !generHorrorCheckBox.isChecked());
                if (generHorrorCheckBox.isChecked()) {
                    mGenersArray.add(Gener.GENER_HORROR);
                    mGenersArray.add(Gener.GENER_HORROR_THRILLER);
                } else {
                    mGenersArray.remove(Gener.GENER_HORROR);
                    mGenersArray.remove(Gener.GENER_HORROR_THRILLER);
                }
                Log.v(LOG_TAG, "geners_array: " + mGenersArray.toString());
                break;
            case R.id.layout_gener_romance:
                CheckBox generRomanceCheckBox = findViewById(R.id.checkbox_gener_romance);
                generRomanceCheckBox.setChecked( !generRomanceCheckBox.isChecked());
                if (generRomanceCheckBox.isChecked()) {
                    mGenersArray.add(Gener.GENER_ROMANCE);
                } else {
                    mGenersArray.remove(Gener.GENER_ROMANCE);
                }
                break;
            case R.id.layout_gener_scifi:
                CheckBox generScifiCheckBox = findViewById(R.id.checkbox_gener_scifi);
                generScifiCheckBox.setChecked( !generScifiCheckBox.isChecked());
                if (generScifiCheckBox.isChecked()) {
                    // This row stores the literal "Sci-Fi" instead of a Gener constant.
                    mGenersArray.add("Sci-Fi");
                } else {
                    mGenersArray.remove("Sci-Fi");
                }
                break;
            case R.id.layout_gener_special:
                CheckBox generSpecialCheckBox = findViewById(R.id.checkbox_gener_special);
                generSpecialCheckBox.setChecked( !generSpecialCheckBox.isChecked());
                if (generSpecialCheckBox.isChecked()) {
                    mGenersArray.add(Gener.GENER_SPECIAL);
                } else {
                    mGenersArray.remove(Gener.GENER_SPECIAL);
                }
                break;
            // The flag copies the box's new state; in the adapter, true sorts the results and
            // false shuffles them.
            case R.id.layout_sort_by_added_date:
                CheckBox sortByAddedDateCheckBox = findViewById(R.id.checkbox_sort_by_added_date);
                sortByAddedDateCheckBox.setChecked(!sortByAddedDateCheckBox.isChecked());
                if (sortByAddedDateCheckBox.isChecked()) {
                    mSortByAddedDate = true;
                } else {
                    mSortByAddedDate = false;
                }
                break;
        }

        // Runs after every click, including a view id that matches no case and so changes nothing.
        Log.v(LOG_TAG, "languages_array: " + mLanguagesArray.toString());
        Log.v(LOG_TAG, "geners_array: " + mGenersArray.toString());
        Log.v(LOG_TAG, "mSortByAddedDate: " + mSortByAddedDate);
    }


}
