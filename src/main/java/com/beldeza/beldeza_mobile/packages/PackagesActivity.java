/*
 * Pages through every package from the data model one at a time, each page a
 * PackageSummaryFragment showing the package's main image. mCurrentPage is the shared state: the
 * intent extra, swipes, the next and previous buttons and reloads all set or read it.
 * setVisibilityOfNextPreviousCompareButtons derives the buttons' visibility from it and from the
 * list size. A single tap on a page opens PackageDetailActivity for the current package, and the
 * compare button opens PackageSelectActivity. The BaseActivity overrides show progress in the top
 * bar during data updates, and reloadUI refreshes the pager and indicator from a newly fetched
 * list.
 */
package com.beldeza.beldeza_mobile.packages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Package;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.ZoomOutPageTransformer;
import com.beldeza.beldeza_mobile.util.ui.PageIndicator;
import com.beldeza.beldeza_mobile.util.ui.TopBar;

import java.util.List;

public class PackagesActivity extends BaseActivity {

    private static final String LOG_TAG = PackagesActivity.class.getSimpleName();
    /**
     * Intent extra holding the package ID to open on; a null or unknown ID leaves the first page
     * showing.
     */
    private static final String EXTRA_SELECTED_PACKAGE = "com.beldeza.beldeza_mobile.EXTRA_SELECTED_PACKAGE";

    /**
     * Index of the shown package, kept in step with the pager, the page indicator and the buttons.
     */
    private int mCurrentPage;
    private List<Package> mPackages;
    private PackagePagerAdapter mPackagePagerAdapter;
    private ViewPager mViewPager;
    private PageIndicator mPageIndicator;
    private ImageButton mNextBtn;
    private ImageButton mPreviousBtn;
    private TopBar mTopBar;

    Button mCompareBtn;

    public static Intent getStartIntent(Context context, @Nullable String packageId) {
        Intent intent = new Intent(context, PackagesActivity.class);
        // A null packageId is stored as it is and simply matches no package in onCreate.
        intent.putExtra(EXTRA_SELECTED_PACKAGE, packageId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);

        mCurrentPage = 0;
        mPackages = DataModel.getInstance(this).getPackages().getBackingList();
        // Open on the package the intent asks for, when it is in the list.
        String selectedPackageId = getIntent().getStringExtra(EXTRA_SELECTED_PACKAGE);
        // The loop has no break, so if two packages share the ID the later index wins. For
        // example, an ID found at index 2 of 5 sets mCurrentPage to 2, and no match keeps it at 0.
        for (int i = 0; i < mPackages.size(); i++) {
            if (mPackages.get(i).packageId.equals(selectedPackageId)) {
                mCurrentPage = i;
            }
        }

        mTopBar = findViewById(R.id.view_top_bar);
        assert mTopBar != null;
        mTopBar.setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = HomeActivity.getStartIntent(PackagesActivity.this, false);
                startActivity(intent);
            }
        });

        mNextBtn = findViewById(R.id.button_next);
        assert mNextBtn != null;
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToNextPackage();
            }
        });

        mPreviousBtn = findViewById(R.id.button_previous);
        assert mPreviousBtn != null;
        mPreviousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToPreviousPackage();
            }
        });
        // Hidden to match the default first page; the call at the end of onCreate recomputes it
        // from the actual starting page.
        mPreviousBtn.setVisibility(View.INVISIBLE);

        mPackagePagerAdapter = new PackagePagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.pager_packages);
        assert mViewPager != null;
        mViewPager.setAdapter(mPackagePagerAdapter);
        // Set before the page-change listener is added, so this jump fires no onPageSelected; the
        // indicator and buttons are therefore synced explicitly further down.
        mViewPager.setCurrentItem(mCurrentPage);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                // mPageIndicator is assigned later in onCreate, which works because page changes
                // arrive only after onCreate returns. moveToPackage also lands here when the page
                // actually changes, repeating its updates.
                mPageIndicator.selectPageAtIndex(position);

                setVisibilityOfNextPreviousCompareButtons();
            }
        });
        mViewPager.setPageTransformer(false, new ZoomOutPageTransformer());


        // Only single taps go to handleOnPageClick. The touch listener passes each event to the
        // detector and returns its result; when that result is false, the event continues to the
        // pager's own handling.
        final GestureDetectorCompat tapDetector = new GestureDetectorCompat(
                this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                handleOnPageClick();
                return true;
            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return tapDetector.onTouchEvent(event);
            }
        });

        mPageIndicator = findViewById(R.id.page_indicator);
        int pageCount = mPackages.size();
        assert mPageIndicator != null;
        // Page count and starting page are pushed here because the pager listener did not see the
        // initial setCurrentItem.
        mPageIndicator.setPageCount(pageCount);
        mPageIndicator.selectPageAtIndex(mCurrentPage);

        mCompareBtn = findViewById(R.id.button_compare);
        assert mCompareBtn != null;
        mCompareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PackagesActivity.this, PackageSelectActivity.class);
                startActivity(intent);
            }
        });

        GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_PACKAGES);

        // Final sync for the starting page; for example, opening on the last of 5 packages hides
        // next and shows previous.
        setVisibilityOfNextPreviousCompareButtons();
    }


    // BaseActivity Methods
    // ====================

    @Override
    protected int getDataType() {
        return DataModel.DATA_TYPE_PACKAGES;
    }

    @Override
    protected void onDataUpdating() {
        // The progress shown here is hidden in onDataUpdateComplete whether or not the update
        // succeeded, since status is not checked.
        mTopBar.showProgress(true);
    }

    @Override
    protected void onDataUpdateComplete(boolean status) {
        mTopBar.showProgress(false);
    }

    @Override
    protected View getMainView() {
        return findViewById(R.id.layout_main);
    }

    @Override
    protected void reloadUI() {
        // Fetches the list again and refreshes the pager and indicator. mCurrentPage is kept as it
        // was, and handleOnPageClick checks it against the new size before using it.
        mPackages = DataModel.getInstance(this).getPackages().getBackingList();
        mPackagePagerAdapter.notifyDataSetChanged();

        // Notify the page indicator of the change in page count
        mPageIndicator.setPageCount(mPackages.size());
        mPageIndicator.selectPageAtIndex(mCurrentPage);

        setVisibilityOfNextPreviousCompareButtons();
    }

    private void setVisibilityOfNextPreviousCompareButtons() {
        if (mCurrentPage == 0) {
            mPreviousBtn.setVisibility(View.INVISIBLE);
        } else {
            mPreviousBtn.setVisibility(View.VISIBLE);
        }

        // With an empty list, size - 1 is -1, so at page 0 this test fails and next would be
        // shown; the empty-list block below overrides that and hides all three buttons.
        if (mCurrentPage == mPackages.size() - 1) {
            mNextBtn.setVisibility(View.INVISIBLE);
        } else {
            mNextBtn.setVisibility(View.VISIBLE);
        }

        if (mPackages.size() == 0) {
            mPreviousBtn.setVisibility(View.INVISIBLE);
            mNextBtn.setVisibility(View.INVISIBLE);
            mCompareBtn.setVisibility(View.INVISIBLE);
        } else {
            mCompareBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles button navigation by updating the state, the indicator and the pager together, then
     * resyncing the buttons.
     */
    private void moveToPackage(int index) {
        mCurrentPage = index;
        mPageIndicator.selectPageAtIndex(index);
        mViewPager.setCurrentItem(index, true);

        setVisibilityOfNextPreviousCompareButtons();
    }

    private void moveToPreviousPackage() {
        // Clamped at 0, so pressing previous on the first page just selects it again.
        mCurrentPage--;
        if (mCurrentPage < 0) {
            mCurrentPage = 0;
        }
        moveToPackage(mCurrentPage);
    }

    private void moveToNextPackage() {
        // Clamped to the last index; for example, with 5 packages, page 4 stays 4. On an empty
        // list the clamp yields -1, which handleOnPageClick rejects.
        mCurrentPage++;
        if (mCurrentPage >= mPackages.size()) {
            mCurrentPage = mPackages.size() - 1;
        }
        moveToPackage(mCurrentPage);
    }

    private void handleOnPageClick() {
        // Nothing to open while no package is shown
        if (mCurrentPage < 0 || mCurrentPage >= mPackages.size()) {
            return;
        }
        Package currentPackage = mPackages.get(mCurrentPage);
        Intent detailIntent = PackageDetailActivity.getStartIntent(this, currentPackage.packageId);
        startActivity(detailIntent);
    }


    // Private Classes
    // ===============

    private class PackagePagerAdapter extends FragmentStatePagerAdapter {

        public PackagePagerAdapter(FragmentManager fm) {
            super(fm);
        }


        // FragmentStatePagerAdapter Methods
        // =================================

        @Override
        public Fragment getItem(int position) {
            // Each page is a new PackageSummaryFragment for that package's main image URL; being a
            // state pager adapter, it may destroy and later recreate fragments that are off
            // screen.
            Package aPackage = mPackages.get(position);
            return PackageSummaryFragment.newInstance(aPackage.mainImageUrl);
        }

        @Override
        public int getCount() {
            // The count follows mPackages, which reloadUI replaces before calling
            // notifyDataSetChanged.
            return mPackages.size();
        }

    }

}
