/*
 * Displays one package image, loaded from a URL passed in the fragment's arguments, in an
 * ImageView scaled to fit. newInstance sets that argument and onCreateView reads it back, so the
 * fragment has to be created through newInstance; PackagesActivity's pager builds one per package.
 */
package com.beldeza.beldeza_mobile.packages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.util.Utility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PackageSummaryFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and onCreateView for the image URL.
     */
    public static final String ARG_IMAGE_URL = "ARG_INFO_TEXT";

    public static PackageSummaryFragment newInstance(String imageUrl) {
        PackageSummaryFragment fragment = new PackageSummaryFragment();

        Bundle args = new Bundle();
        // Kept in the arguments bundle so the URL is still there when the system recreates the
        // fragment.
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_package_summary, container, false);
        String imageUrl = getArguments().getString(ARG_IMAGE_URL);

        ImageView imageView = rootView.findViewById(R.id.image_package_main);
        // fit() sizes the image to the ImageView and centerInside keeps the whole image visible.
        // Both requests are identical and go to Utility.loadImage together.
        RequestCreator logoOffline = Picasso.with(getContext()).load(imageUrl)
                .fit().centerInside()
                .placeholder(R.drawable.img_placeholder_pkg_main)
                .error(R.drawable.img_error_pkg_main);
        RequestCreator logoOnline = Picasso.with(getContext()).load(imageUrl)
                .fit().centerInside()
                .placeholder(R.drawable.img_placeholder_pkg_main)
                .error(R.drawable.img_error_pkg_main);
        Utility.loadImage(logoOffline, logoOnline, imageView);

        return rootView;
    }
}
