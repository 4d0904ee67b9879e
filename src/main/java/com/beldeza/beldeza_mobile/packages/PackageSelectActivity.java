/*
 * Shows every package from the data model as a two-column grid of tappable images and lets the
 * user pick up to MAX_SELECT_COUNT of them to compare. PackageSelectAdapter owns the selection
 * set. Each ViewHolder forwards taps on its selector view through the file's OnClickListener to
 * the adapter, which adds or removes the package, rebinds the grid and reports the change through
 * AdapterListener. The activity reacts by enabling or disabling the compare button. On a compare
 * tap it turns the selected set into an array of package IDs for PackageCompareActivity.
 */
package com.beldeza.beldeza_mobile.packages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Package;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.Utility;
import com.beldeza.beldeza_mobile.util.ui.BeldeZaDialogFragment;
import com.beldeza.beldeza_mobile.util.ui.SpacerDecoration;
import com.beldeza.beldeza_mobile.util.ui.TopBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackageSelectActivity extends BaseActivity {
    /**
     * Caps the selection and also gates the compare button: a fourth pick is refused, so the
     * button is enabled only when exactly three packages are selected.
     */
    private static final int MAX_SELECT_COUNT = 3;
    /**
     * Fragment tag under which the too-many-selections error dialog is shown.
     */
    private static final String ERROR_DIALOG_TAG = "ERROR_DIALOG_TAG";

    private PackageSelectAdapter mAdapter;
    private Button mCompareBtn;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, PackageSelectActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_select);

        TopBar topBar = findViewById(R.id.view_top_bar);
        assert topBar != null;
        topBar.setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right top-bar button starts HomeActivity with false as its second argument on top of
        // this screen; this activity is not finished here.
        topBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = HomeActivity.getStartIntent(PackageSelectActivity.this, false);
                startActivity(intent);
            }
        });

        RecyclerView packagesRecyclerView = findViewById(R.id.recycler_packages);
        assert packagesRecyclerView != null;
        // Tells RecyclerView that item changes do not alter the grid's own size, so it need not
        // re-measure itself when rows change.
        packagesRecyclerView.setHasFixedSize(true);

        int columns = 2;
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, columns);

        // Cell spacing comes from the two pkselect grid dimension resources and is given the same
        // column count as the GridLayoutManager below.
        SpacerDecoration itemDecoration = new SpacerDecoration(this, columns,
                R.dimen.pkselect_grid_horizontal_spacing, R.dimen.pkselect_grid_vertical_spacing, true);
        packagesRecyclerView.addItemDecoration(itemDecoration);
        packagesRecyclerView.setLayoutManager(layoutManager);

        // The listener reads mCompareBtn, which is only assigned further down; this works because
        // the callback runs only after a tap in the grid, when onCreate has finished.
        mAdapter = new PackageSelectAdapter(this, new AdapterListener() {
            @Override
            public void onPackageSelectionChange(PackageSelectAdapter adapter) {
                int count = adapter.mSelectedPackages.size();
                // With a cap of three, 0, 1 or 2 selected leaves the button disabled, 3 enables
                // it, and deselecting one of the three disables it again.
                mCompareBtn.setEnabled(count >= MAX_SELECT_COUNT);
            }
        });
        packagesRecyclerView.setAdapter(mAdapter);

        mCompareBtn = findViewById(R.id.button_compare);
        assert mCompareBtn != null;
        mCompareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The IDs are read at tap time, so they match the selection as it stands when
                // compare is pressed.
                String[] selectedPackages = getSelectedPackages();
                Intent intent = PackageCompareActivity.getStartIntent(PackageSelectActivity.this, selectedPackages);
                startActivity(intent);
            }
        });
        // Starts disabled because the adapter begins with an empty selection; only the adapter
        // listener turns it on.
        mCompareBtn.setEnabled(false);

        GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_PACKAGES_SELECT_TO_COMPARE);
    }

    /** Returns the IDs of the selected packages. */
    private String[] getSelectedPackages() {
        // Reads the adapter's set directly; the order of the returned IDs follows HashSet
        // iteration, not the order in which the user picked them.
        Set<Package> selectedPackages = mAdapter.mSelectedPackages;
        String[] selectedIds = new String[selectedPackages.size()];
        int i = 0;
        for (Package aPackage : selectedPackages) {
            selectedIds[i] = aPackage.packageId;
            i++;
        }
        return selectedIds;
    }


    // Private Classes
    // ===============

    private interface AdapterListener {
        /**
         * Called by the adapter after every add or remove, and never when a tap is refused at the
         * cap.
         */
        void onPackageSelectionChange(PackageSelectAdapter adapter);
    }

    /**
     * A grid position is an index into mPackages. Whether a package is selected is looked up by
     * Package object in a HashSet, so Package equality decides what counts as already selected.
     */
    private static class PackageSelectAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<Package> mPackages;
        private Set<Package> mSelectedPackages;
        private BaseActivity mContext;
        private AdapterListener mListener;

        public PackageSelectAdapter(BaseActivity context, @NonNull AdapterListener listener) {
            mContext = context;
            // The list is fetched once, at construction; nothing in this adapter fetches it again.
            mPackages = DataModel.getInstance(context).getPackages().getBackingList();
            mSelectedPackages = new HashSet<>();
            mListener = listener;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_package_select, parent, false);
            return new ViewHolder(v, new OnClickListener() {
                @Override
                public void onClick(ViewHolder viewHolder) {
                    int position = viewHolder.getAdapterPosition();
                    // A tap before the grid is laid out again after a refresh has no row yet, and
                    // is ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Tapping a selected package always removes it. Tapping an unselected one adds
                    // it only while fewer than MAX_SELECT_COUNT are chosen; for example, with 3
                    // already picked, a fourth tap shows the error dialog and changes nothing.
                    Package aPackage = mPackages.get(position);
                    boolean selectionChanged = false;

                    if (mSelectedPackages.contains(aPackage)) {
                        // Currently selected - remove this package
                        mSelectedPackages.remove(aPackage);
                        selectionChanged = true;

                    } else {
                        // Not currently selected. Try to add this package.
                        if (mSelectedPackages.size() < MAX_SELECT_COUNT) {
                            // There's still room for another package, add it.
                            mSelectedPackages.add(aPackage);
                            selectionChanged = true;

                        } else {
                            // There's no room for additional packages.
                            BeldeZaDialogFragment.Builder builder = new BeldeZaDialogFragment.Builder();
                            // mContext has to be a BaseActivity here because showing the dialog
                            // needs its support FragmentManager.
                            DialogFragment dialogFragment =
                                    builder.setTitle(mContext.getString(R.string.dialog_title_error))
                                            .setMessage(mContext.getString(R.string.pkselect_dialog_message_max_select_count_reached))
                                            .setPositiveBtn(mContext.getString(R.string.dialog_button_ok))
                                            .build();
                            dialogFragment.show(mContext.getSupportFragmentManager(), ERROR_DIALOG_TAG);
                        }
                    }

                    if (selectionChanged) {
                        // Rebinds every row so the tapped cell's selector state is redrawn from
                        // mSelectedPackages; the listener call then lets the activity update the
                        // compare button.
                        notifyDataSetChanged();
                        mListener.onPackageSelectionChange(PackageSelectAdapter.this);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Both requests are built the same way, with the same URL, placeholder and error
            // drawables, and are passed together with the target view to Utility.loadImage.
            Package aPackage = mPackages.get(position);
            RequestCreator offline = Picasso.with(mContext).load(aPackage.comparisonImageUrl)
                    .placeholder(R.drawable.img_placeholder_pkg_compare)
                    .error(R.drawable.img_error_pkg_compare);
            RequestCreator online = Picasso.with(mContext).load(aPackage.comparisonImageUrl)
                    .placeholder(R.drawable.img_placeholder_pkg_compare)
                    .error(R.drawable.img_error_pkg_compare);
            Utility.loadImage(offline, online, holder.mPackageImage);

            // Selection state is set on every bind because a recycled holder keeps whatever state
            // its previous package left on it.
            boolean selected = mSelectedPackages.contains(aPackage);
            holder.mSelectorView.setSelected(selected);
        }

        @Override
        public int getItemCount() {
            return mPackages.size();
        }
    }

    /**
     * Caches the image and selector views of one grid cell. Only taps on the selector view are
     * forwarded, passing the holder itself so the adapter can look up its current position.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mPackageImage;
        private View mSelectorView;
        private OnClickListener mListener;

        public ViewHolder(View itemView, @NonNull OnClickListener listener) {
            super(itemView);
            mListener = listener;
            mPackageImage = itemView.findViewById(R.id.image_package);
            mSelectorView = itemView.findViewById(R.id.selector_view);
            mSelectorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(ViewHolder.this);
                }
            });
        }

    }

    /**
     * Receives the holder rather than a position, so the position is read at tap time through
     * getAdapterPosition instead of being fixed when the holder was created.
     */
    private interface OnClickListener {
        void onClick(ViewHolder viewHolder);
    }
}
