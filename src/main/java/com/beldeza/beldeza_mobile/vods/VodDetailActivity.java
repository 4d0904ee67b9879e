/*
 * Shows the detail screen for one video-on-demand item, looked up by id in the DataModel
 * singleton; the id arrives as an intent extra built by getStartIntent. onCreate fills the top
 * bar, artwork, optional trailer link, rating, validity, share button, price, genre icons,
 * duration, language, description and a horizontal list of recommended items. If the id matches no
 * item, the activity finishes at once. The recommendations come from a private adapter pair: the
 * abstract RecommendationsAdapter loads the list in its constructor, and
 * RecommendedVodsInfoAdapter binds rows and passes taps to the activity through
 * OnItemClickListener. Tapping a recommendation opens a new detail screen for that item and
 * finishes this one.
 */
package com.beldeza.beldeza_mobile.vods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Gener;
import com.beldeza.beldeza_mobile.model.Vod;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.Utility;
import com.beldeza.beldeza_mobile.util.ui.CustomTextView;
import com.beldeza.beldeza_mobile.util.ui.TopBar;
import com.beldeza.beldeza_mobile.util.ui.W92H131ImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class VodDetailActivity extends BaseActivity {

    private static final String LOG_TAG = VodDetailActivity.class.getSimpleName();

    private static final String EXTRA_VOD_ID = "com.beldeza.beldeza_mobile.EXTRA_VOD_ID";

    /**
     * Set once in onCreate; the share and trailer click handlers read it later.
     */
    private Vod mVod;

    /**
     * The id is stored under EXTRA_VOD_ID, the key onCreate reads back.
     */
    public static Intent getStartIntent(Context context, @NonNull String vodId) {
        Intent intent = new Intent(context, VodDetailActivity.class);
        intent.putExtra(EXTRA_VOD_ID, vodId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_detail);

        Intent intent = getIntent();
        String vodId = intent.getStringExtra(EXTRA_VOD_ID);

        DataModel dataModel = DataModel.getInstance(this);
        // A null result means the id is unknown to the data model, and the screen cannot be built.
        mVod = dataModel.getVods().getByKey(vodId);

        // Returning right after finish keeps the code below from dereferencing a null mVod.
        if (mVod == null) {
            finish();
            return;
        }

        TopBar topBar = findViewById(R.id.view_top_bar);
        assert topBar != null;
        // The title is upper-cased for display; a null title would throw here.
        topBar.setTitle(mVod.title.toUpperCase());

        topBar.setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Right button opens the home screen.
        topBar.setRightBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = HomeActivity.getStartIntent(VodDetailActivity.this, false);
                startActivity(intent);
            }
        });

        ImageView vodImage = findViewById(R.id.image_vod);
        // Both requests are built the same way; Utility.loadImage decides how the offline and
        // online requests are used.
        RequestCreator offline = Picasso.with(this).load(mVod.imageUrl)
                .placeholder(R.drawable.img_placeholder_movie).error(R.drawable.img_error_movie);
        RequestCreator online = Picasso.with(this).load(mVod.imageUrl)
                .placeholder(R.drawable.img_placeholder_movie).error(R.drawable.img_error_movie);
        Utility.loadImage(offline, online, vodImage);

        //
        // Set play image.
        //
        ImageView playImage = findViewById(R.id.image_play);
        // The play overlay and the tap-to-open behaviour appear only when a trailer URL exists;
        // otherwise the artwork is not clickable and the play image keeps its layout visibility.
        if (!TextUtils.isEmpty(mVod.trailerUrl)) {
            playImage.setVisibility(View.VISIBLE);
            vodImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trailer URL is handed to whichever app handles ACTION_VIEW for it.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(mVod.trailerUrl)));
                }
            });
        }

        TextView ratingText = findViewById(R.id.text_rating);
        assert ratingText != null;
        // An empty rating hides its label instead of showing blank text.
        if (!TextUtils.isEmpty(mVod.parentalRating)) {
            ratingText.setText(mVod.parentalRating.toUpperCase());
        } else {
            ratingText.setVisibility(View.GONE);
        }

        TextView validityPeriodText = findViewById(R.id.text_validity_period);
        assert validityPeriodText != null;
        String validityLabel = "WATCH FOR " + mVod.validityPeriod;
        // Only a period of exactly 1 uses the singular: 1 gives "WATCH FOR 1 DAY", while 0 or 3
        // give "WATCH FOR 0 DAYS" and "WATCH FOR 3 DAYS".
        if (mVod.validityPeriod == 1) {
            validityLabel += " DAY";
        } else {
            validityLabel += " DAYS";
        }
        validityPeriodText.setText(validityLabel);

        // Set share button.
        Button shareButton = findViewById(R.id.button_share);
        assert shareButton != null;
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new callback manager and dialog are created on each tap; the callback's
                // handlers are empty, so success, cancel and error results are ignored.
                CallbackManager callbackManager = CallbackManager.Factory.create();
                ShareDialog shareDialog = new ShareDialog(VodDetailActivity.this);
                shareDialog.registerCallback(
                    callbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {}
                        @Override
                        public void onCancel() {}
                        @Override
                        public void onError(FacebookException error) {}
                    });

                // When the platform cannot show link content, the tap does nothing.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(mVod.title)
                        .setContentDescription(mVod.getFBDescription())
                        .setContentUrl(Uri.parse("https://www.vodapp.example/mobile-app/android"))
                        .setImageUrl(Uri.parse(mVod.imageUrl))
                        .build();

                    shareDialog.show(linkContent);
                }
            }
        });

        // Set price.
        TextView priceTextView = findViewById(R.id.text_vod_price);
        assert priceTextView != null;
        // The price is formatted to two decimals in the default locale, so 250 becomes "Rs.
        // 250.00".
        priceTextView.setText("Rs. " + String.format("%.2f", mVod.price));

        // Generate generes.
        LinearLayout generLayout = findViewById(R.id.gener_layout);
        // subCategories is a comma-separated list; for example "Action, Drama" yields two icons
        // after trimming. Matching ignores case. Action and Action & Adventure share one icon, as
        // do Horror and Horror & Thriller. An unmatched genre still adds an ImageView with no
        // image, which takes up its margins.
        if (!TextUtils.isEmpty(mVod.subCategories)) {
            String[] geners = mVod.subCategories.split(",");

            for (int i = 0; i < geners.length; i++) {
                ImageView iv = new ImageView(getApplicationContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                String gener = geners[i].trim();

                if (gener.equalsIgnoreCase(Gener.GENER_ACTION)) {
                    iv.setImageResource(R.drawable.ic_vod_svod_gener_action);
                } else if (gener.equalsIgnoreCase(Gener.GENER_ACTION_ADVENTURE)) {
                    iv.setImageResource(R.drawable.ic_vod_svod_gener_action);
                } else if (gener.equalsIgnoreCase(Gener.GENER_ANIMATION)) {
                    iv.setImageResource(R.drawable.ic_vod_svod_gener_animation);
                } else if (gener.equalsIgnoreCase(Gener.GENER_CHILDREN)) {
                    iv.setImageResource(R.drawable.ic_vod_svod_gener_children);
                } else if (gener.equalsIgnoreCase(Gener.GENER_CLASSIC)) {
                    iv.setImageResource(R.drawable.ic_vod_svod_gener_classic);
                } else if (gener.equalsIgnoreCase(Gener.GENER_COMEDY)) {
                    iv.setImageResource(R.drawable.ic_vod_svod_gener_comedy);
                } else if (gener.equalsIgnoreCase(Gener.GENER_DRAMA)) {
                    iv.setImageResource(R.drawable.ic_vod_svod_gener_drama);
                } else if (gener.equalsIgnoreCase(Gener.GENER_FAMILY)) {
                    iv.setImageResource(R.drawable.ic_vod_svod_gener_family);
                } else if (gener.equalsIgnoreCase(Gener.GENER_HORROR)) {
                    iv.setImageResource(R.drawable.ic_vod_svod_gener_horror);
                } else if (gener.equalsIgnoreCase(Gener.GENER_HORROR_THRILLER)) {
                    iv.setImageResource(R.drawable.ic_vod_svod_gener_horror);
                } else if (gener.equalsIgnoreCase(Gener.GENER_ROMANCE)) {
                    iv.setImageResource(R.drawable.ic_vod_svod_gener_romance);
                } else if (gener.equalsIgnoreCase(Gener.GENER_SCIFI)) {
                    iv.setImageResource(R.drawable.ic_vod_svod_gener_scifi);
                } else if (gener.equalsIgnoreCase(Gener.GENER_SPECIAL)) {
                    iv.setImageResource(R.drawable.ic_vod_svod_gener_special);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;

                // Icons after the first get a 10dp left gap and the last icon gets a 2dp right
                // gap, so a single genre receives only the right margin. The dp values are
                // converted to pixels with the screen density.
                if (i != 0) {
                    params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, getResources().getDisplayMetrics());
                }

                if (i == geners.length - 1) {
                    params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            2, getResources().getDisplayMetrics());
                }

                iv.setLayoutParams(params);
                generLayout.addView(iv);
            }
        }

        // Set duration.
        TextView timeTextView = findViewById(R.id.text_duration);
        assert timeTextView != null;
        timeTextView.setText(getFormattedDuration(mVod.duration));

        // Set language information.
        TextView languageTextView = findViewById(R.id.text_language);
        assert languageTextView != null;
        // The language is upper-cased; a null originalLanguage would throw here.
        languageTextView.setText(mVod.originalLanguage.toUpperCase());

        // Set description.
        TextView descriptionTextView = findViewById(R.id.text_vod_description);
        assert descriptionTextView != null;
        String descriptionText = mVod.getComposedDescription();

        // With no description, the whole description section is hidden, not just the text.
        if (TextUtils.isEmpty(descriptionText)) {
            LinearLayout descriptionLayer = findViewById(
                    R.id.description_vods_layer);
            descriptionLayer.setVisibility(View.GONE);
        } else {
            descriptionTextView.setText(descriptionText);
        }

        // Recommended vods.
        RecyclerView recommendedVodsRecycler = findViewById(
                R.id.recycler_recommended_vods);
        assert recommendedVodsRecycler != null;
        recommendedVodsRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayout.HORIZONTAL, false);
        recommendedVodsRecycler.setLayoutManager(layoutManager);
        final RecommendedVodsInfoAdapter recommendedVodsInfoAdapter =
                new RecommendedVodsInfoAdapter(this, mVod.vodId);
        recommendedVodsRecycler.setAdapter(recommendedVodsInfoAdapter);
        // Spacing is added to the right of every item except the last, so the row ends flush.
        recommendedVodsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) !=
                        parent.getAdapter().getItemCount() - 1) {
                    outRect.right = getResources().getDimensionPixelOffset(
                            R.dimen.vod_recommended_item_spacing);
                }
            }
        });
        // The new detail screen is started and this one finished, so moving through
        // recommendations does not stack up detail screens.
        recommendedVodsInfoAdapter.setItemClickListener(new OnItemClickListener() {

            @Override
            public void itemClickedAtPosition(int position) {
                Vod vod = recommendedVodsInfoAdapter.getVodAtIndex(position);
                Intent intent = VodDetailActivity.getStartIntent(VodDetailActivity.this,
                        vod.vodId);
                startActivity(intent);
                finish();
            }
        });

        // The adapter loads its data in its constructor, so the count is already final here and an
        // empty result hides the whole recommendations section.
        if (recommendedVodsInfoAdapter.getItemCount() == 0) {
            LinearLayout recommendedLayer = findViewById(R.id.recommended_vods_layer);
            recommendedLayer.setVisibility(View.GONE);
        }

        // Go to top of screen.
        Handler handler = new Handler();
        // Scrolling to the top is deferred by 50 ms so that it runs after the freshly filled
        // content has been laid out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScrollView scrollView = findViewById(R.id.bottom_vertical_scroll_view);
                scrollView.scrollTo(0, 0);
            }
        }, 50);

        GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_VOD_DETAIL);
    }

    /**
     * Splits an "H:M" string. "1:45" gives "1H 45M", "2" gives "2H 0M", and "1:30:00" gives "1H
     * 30M" because parts after the second are ignored. An empty string splits to one empty part
     * and gives "H 0M". Only strings made of colons, such as ":", split to zero parts and give "0H
     * 0M". A null duration throws.
     */
    private String getFormattedDuration(String duration) {
        String[] durationArray = duration.split(":");

        if (durationArray.length == 0) {
            return "0H 0M";
        } else if (durationArray.length == 1) {
            return durationArray[0].trim() + "H 0M";
        } else {
            return durationArray[0].trim() + "H " + durationArray[1].trim() + "M";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Binds recommended items to a poster and title layout and reports row taps to the listener
     * set by the activity.
     */
    private static class RecommendedVodsInfoAdapter
            extends RecommendationsAdapter<RecommendedVodsInfoAdapter.ViewHolder> {

        private OnItemClickListener mItemClickListener;

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.mItemClickListener = itemClickListener;
        }

        public RecommendedVodsInfoAdapter(Context context, String vodId) {
            super(context, vodId);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_vod_detail_recommended, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // mVods is non-null whenever this runs, because getItemCount reports 0 for a null
            // list, so no rows are bound.
            Vod vod = mVods.get(position);

            RequestCreator offline = Picasso.with(mContext).load(vod.imageUrl).fit().centerCrop()
                    .placeholder(R.drawable.img_placeholder_movie)
                    .error(R.drawable.img_error_movie);
            RequestCreator online = Picasso.with(mContext).load(vod.imageUrl).fit().centerCrop()
                    .placeholder(R.drawable.img_placeholder_movie)
                    .error(R.drawable.img_error_movie);

            Utility.loadImage(offline, online, holder.mImageView);
            holder.mTitleText.setText(vod.title);
        }

        /**
         * Declared as an inner class so that its click handler can read the adapter's current
         * mItemClickListener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private W92H131ImageView mImageView;
            private CustomTextView mTitleText;

            public ViewHolder(View itemView) {
                super(itemView);

                mImageView = itemView.findViewById(
                        R.id.image_vod);
                mTitleText = itemView.findViewById(
                        R.id.text_title);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is taken at click time, so it reflects the row's current
                        // place in the adapter.
                        int position = getAdapterPosition();

                        // Taps are ignored until a listener has been set.
                        if (mItemClickListener != null) {
                            mItemClickListener.itemClickedAtPosition(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds the recommendation list for one item and its context, leaving view creation and
     * binding to subclasses.
     */
    private static abstract class RecommendationsAdapter<T extends RecyclerView.ViewHolder>
            extends RecyclerView.Adapter<T> {

        protected List<Vod> mVods;
        protected Context mContext;
        protected String mVodId;

        /**
         * Loading in the constructor lets callers query getItemCount immediately after
         * construction.
         */
        public RecommendationsAdapter(Context context, String vodId) {
            this.mContext = context;
            this.mVodId = vodId;
            refreshData();
        }

        /**
         * Replaces mVods with the items DataModel reports as sharing genre and language with
         * mVodId; nothing here notifies the RecyclerView of the change.
         */
        public void refreshData() {
            DataModel dataModel = DataModel.getInstance(mContext);
            mVods = dataModel.getVodOfSameGenerSameLanguages(mVodId);
        }

        public Vod getVodAtIndex(int index) {
            return mVods.get(index);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which keeps onBindViewHolder from running.
            return mVods != null ? mVods.size() : 0;
        }
    }

    /**
     * Lets the adapter report the tapped row's position without referring to the activity.
     */
    private interface OnItemClickListener {
        void itemClickedAtPosition(int position);
    }
}
