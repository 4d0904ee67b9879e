/*
 * Shows the detail screen for one content item of an SVOD. onCreate reads the SVOD id and content
 * id from the start intent, finds the matching content in that SVOD's list, and fills the top bar,
 * poster, badges, genre icons, duration, languages, description and a horizontal row of
 * recommendations. The content list and the selected content sit in static fields. The nested
 * static adapters read those fields while they build the recommendation list in their constructor,
 * so onCreate must set both fields before it creates the adapter. Tapping a recommendation starts
 * a new instance of this screen for the same SVOD and finishes the current one.
 */
package com.beldeza.beldeza_mobile.svods;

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
import com.beldeza.beldeza_mobile.model.SvodContent;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.Utility;
import com.beldeza.beldeza_mobile.util.ui.CustomTextView;
import com.beldeza.beldeza_mobile.util.ui.TopBar;
import com.beldeza.beldeza_mobile.util.ui.W92H131ImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class SvodsContentDetailActivity extends BaseActivity {
    private static final String LOG_TAG = SvodsContentDetailActivity.class.getSimpleName();
    /**
     * Extra keys written by getStartIntent and read back under the same keys in onCreate.
     */
    private static final String EXTRA_SVOD_ID = "com.beldeza.beldeza_mobile.EXTRA_SVOD_ID";
    private static final String EXTRA_SVOD_CONTENT_ID = "com.beldeza.beldeza_mobile.EXTRA_SVOD_CONTENT_ID";
    /**
     * Both statics are set in onCreate and read by RecommendationsAdapter.refreshData, so they must
     * hold the current content before the adapter is built.
     */
    private static List<SvodContent> sSvodContents;
    private static SvodContent sSvodContent;

    /**
     * Builds the intent that onCreate expects. Both ids are needed, because onCreate closes the
     * screen when no content with svodContentId is found in the SVOD's list.
     */
    public static Intent getStartIntent(Context context, @NonNull String svodId, @NonNull String svodContentId) {
        Intent intent = new Intent(context, SvodsContentDetailActivity.class);
        intent.putExtra(EXTRA_SVOD_ID, svodId);
        intent.putExtra(EXTRA_SVOD_CONTENT_ID, svodContentId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svod_content_detail);

        Intent intent = getIntent();
        final String svodId = intent.getStringExtra(EXTRA_SVOD_ID);
        String svodContentId = intent.getStringExtra(EXTRA_SVOD_CONTENT_ID);

        // The SVOD is looked up by svodId. Its content list is kept in a static
        // field so that the nested adapter can read it.
        sSvodContents = DataModel.getInstance(this).getSvods().getByKey(svodId).svodContents;
        // Reset first, so that a value left by an earlier detail screen never survives a failed
        // lookup. The match on contentId ignores case and stops at the first hit.
        sSvodContent = null;
        for(SvodContent svodc: sSvodContents) {
            if(svodc.contentId.equalsIgnoreCase(svodContentId)) {
                sSvodContent = svodc;
                break;
            }
        }

        // With no matching content the screen closes at once and none of the views below are
        // filled.
        if(sSvodContent == null) {
            finish();
        } else {
            // The taps below read this screen's own content: another detail screen replaces the
            // static field.
            final SvodContent svodContent = sSvodContent;
            TopBar topBar = findViewById(R.id.view_top_bar);
            assert topBar != null;
            topBar.setTitle(sSvodContent.title.toUpperCase());
            topBar.setBackBtnOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
            );
            topBar.setRightBtnOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = HomeActivity.getStartIntent(SvodsContentDetailActivity.this, false);
                        startActivity(intent);
                    }
                }
            );

            ImageView svodContentImage = findViewById(R.id.image_svod_content);
            // Utility.loadImage takes an offline and an online request for the same image URL.
            // Each request carries the movie placeholder and error drawables.
            RequestCreator offline = Picasso.with(this).load(sSvodContent.imageUrl).placeholder(R.drawable.img_placeholder_movie).error(R.drawable.img_error_movie);
            RequestCreator online = Picasso.with(this).load(sSvodContent.imageUrl).placeholder(R.drawable.img_placeholder_movie).error(R.drawable.img_error_movie);
            Utility.loadImage(offline, online, svodContentImage);

            ImageView playImage = findViewById(R.id.image_play);
            // The play badge and the tap handler exist only when a trailer URL is set. The tap
            // hands the URL to whatever app handles ACTION_VIEW for it.
            if(!TextUtils.isEmpty(sSvodContent.trailerUrl)) {
                playImage.setVisibility(View.VISIBLE);
                svodContentImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(svodContent.trailerUrl)));
                        }
                    }
                );
            }

            TextView ratingText = findViewById(R.id.text_rating);
            assert ratingText != null;
            // The rating badge shows the upper-cased rating, or is removed from the layout when
            // the rating is empty.
            if(!TextUtils.isEmpty(sSvodContent.parentalRating)) {
                ratingText.setText(sSvodContent.parentalRating.toUpperCase());
            } else {
                ratingText.setVisibility(View.GONE);
            }

            TextView validityPeriodText = findViewById(R.id.text_validity_period);
            assert validityPeriodText != null;
            // Example: a value of 1 from Utility.getDateRemains gives "EXPIRES IN 1 DAY", while 0
            // or 5 give "EXPIRES IN 0 DAYS" and "EXPIRES IN 5 DAYS". Without a validityEnd the
            // label is hidden.
            if(!TextUtils.isEmpty(sSvodContent.validityEnd)) {
                int dateRemains = Utility.getDateRemains(sSvodContent.validityEnd);
                String dr = "EXPIRES IN " + dateRemains;
                if(dateRemains == 1)
                    dr += " DAY";
                else
                    dr += " DAYS";
                validityPeriodText.setText(dr);
            } else {
                validityPeriodText.setVisibility(View.GONE);
            }

            Button shareButton = findViewById(R.id.button_share);
            assert shareButton != null;
            shareButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh CallbackManager and ShareDialog are made on every tap. The
                        // callback methods are empty, so the result of a share has no effect on
                        // this screen.
                        CallbackManager callbackManager = CallbackManager.Factory.create();
                        ShareDialog shareDialog = new ShareDialog(SvodsContentDetailActivity.this);
                        shareDialog.registerCallback(
                            callbackManager,
                            new FacebookCallback<Sharer.Result>() {
                                @Override
                                public void onSuccess(Sharer.Result result) {
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onError(FacebookException error) {
                                }
                            }
                        );
                        // When the dialog cannot show link content, the tap does nothing.
                        if(ShareDialog.canShow(ShareLinkContent.class)) {
                            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle(svodContent.title)
                                .setContentDescription(svodContent.getFBDescription())
                                .setContentUrl(Uri.parse("https://www.streaming.example/mobile-app/android"))
                                .setImageUrl(Uri.parse(svodContent.imageUrl))
                                .build();
                            shareDialog.show(linkContent);
                        }
                    }
                }
            );

            LinearLayout generLayout = findViewById(R.id.gener_layout);
            if(!TextUtils.isEmpty(sSvodContent.subCategories)) {
                // One icon view is made per comma-separated genre, trimmed and matched ignoring
                // case. Action/adventure shares the action icon and horror/thriller shares the
                // horror icon. A genre that matches none of the constants still adds a view, but
                // with no image.
                String[] geners = sSvodContent.subCategories.split(",");
                for(int i = 0; i < geners.length; i++) {
                    ImageView iv = new ImageView(getApplicationContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    String gener = geners[i].trim();
                    if(gener.equalsIgnoreCase(Gener.GENER_ACTION)) {
                        iv.setImageResource(R.drawable.ic_vod_svod_gener_action);
                    } else if(gener.equalsIgnoreCase(Gener.GENER_ACTION_ADVENTURE)) {
                        iv.setImageResource(R.drawable.ic_vod_svod_gener_action);
                    } else if(gener.equalsIgnoreCase(Gener.GENER_ANIMATION)) {
                        iv.setImageResource(R.drawable.ic_vod_svod_gener_animation);
                    } else if(gener.equalsIgnoreCase(Gener.GENER_CHILDREN)) {
                        iv.setImageResource(R.drawable.ic_vod_svod_gener_children);
                    } else if(gener.equalsIgnoreCase(Gener.GENER_CLASSIC)) {
                        iv.setImageResource(R.drawable.ic_vod_svod_gener_classic);
                    } else if(gener.equalsIgnoreCase(Gener.GENER_COMEDY)) {
                        iv.setImageResource(R.drawable.ic_vod_svod_gener_comedy);
                    } else if(gener.equalsIgnoreCase(Gener.GENER_DRAMA)) {
                        iv.setImageResource(R.drawable.ic_vod_svod_gener_drama);
                    } else if(gener.equalsIgnoreCase(Gener.GENER_FAMILY)) {
                        iv.setImageResource(R.drawable.ic_vod_svod_gener_family);
                    } else if(gener.equalsIgnoreCase(Gener.GENER_HORROR)) {
                        iv.setImageResource(R.drawable.ic_vod_svod_gener_horror);
                    } else if(gener.equalsIgnoreCase(Gener.GENER_HORROR_THRILLER)) {
                        iv.setImageResource(R.drawable.ic_vod_svod_gener_horror);
                    } else if(gener.equalsIgnoreCase(Gener.GENER_ROMANCE)) {
                        iv.setImageResource(R.drawable.ic_vod_svod_gener_romance);
                    } else if(gener.equalsIgnoreCase(Gener.GENER_SCIFI)) {
                        iv.setImageResource(R.drawable.ic_vod_svod_gener_scifi);
                    } else if(gener.equalsIgnoreCase(Gener.GENER_SPECIAL)) {
                        iv.setImageResource(R.drawable.ic_vod_svod_gener_special);
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    // Every icon but the first gets a 10dp left margin, and the last gets a 2dp
                    // right margin. With three genres the first has no left margin, the second and
                    // third get 10dp, and the third also gets 2dp on the right. A single genre
                    // gets only the 2dp right margin.
                    if(i != 0) {
                        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                    }
                    if(i == geners.length - 1) {
                        params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                    }
                    iv.setLayoutParams(params);
                    generLayout.addView(iv);
                }
            }

            TextView timeTextView = findViewById(R.id.text_duration);
            assert timeTextView != null;
            timeTextView.setText(getFormattedDuration(sSvodContent.duration));

            TextView languageTextView = findViewById(R.id.text_language);
            assert languageTextView != null;
            languageTextView.setText(sSvodContent.originalLanguage.toUpperCase());

            // Without subtitle languages the whole subtitle row is hidden, not just its text view.
            if(!TextUtils.isEmpty(sSvodContent.subtitleLanguages)) {
                TextView subTitlesTextView = findViewById(R.id.text_sub_titles);
                assert subTitlesTextView != null;
                subTitlesTextView.setText(sSvodContent.subtitleLanguages.toUpperCase());
            } else {
                LinearLayout subTitlesLayout = findViewById(R.id.layout_sub_titles);
                subTitlesLayout.setVisibility(View.GONE);
            }

            TextView descriptionTextView = findViewById(R.id.text_svod_content_description);
            assert descriptionTextView != null;

            // getComposedDescription decides the text, and an empty result hides the whole
            // description block.
            String descriptionText = sSvodContent.getComposedDescription();
            if(TextUtils.isEmpty(descriptionText)) {
                LinearLayout descriptionLayer = findViewById(R.id.description_svods_layer);
                descriptionLayer.setVisibility(View.GONE);
            } else {
                descriptionTextView.setText(descriptionText);
            }

            RecyclerView recommendedSvodContentRecycler = findViewById(R.id.recycler_recommended_svod_contents);
            assert recommendedSvodContentRecycler != null;
            // Fixed size tells the RecyclerView that changes to its items do not change its own
            // size.
            recommendedSvodContentRecycler.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recommendedSvodContentRecycler.setLayoutManager(layoutManager);
            // The constructor already runs refreshData against the static fields set above, so the
            // item count checked further down is already final here.
            final RecommendedSvodContentInfoAdapter recommendedSvodContentInfoAdapter = new RecommendedSvodContentInfoAdapter(this, sSvodContent.contentId);
            recommendedSvodContentRecycler.setAdapter(recommendedSvodContentInfoAdapter);
            recommendedSvodContentRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Space to the right of every item except the last one
                    if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                        outRect.right = getResources().getDimensionPixelOffset(R.dimen.svod_recommended_item_spacing);
                    }
                }
            });

            // The view holder reads this listener at click time, so setting it after setAdapter
            // still covers every item. The new screen gets the same svodId, and finish() stops the
            // back stack from growing by one detail screen per tap. The new screen's onCreate
            // replaces both static fields.
            recommendedSvodContentInfoAdapter.setItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void itemClickedAtPosition(int position) {
                        SvodContent svodc = recommendedSvodContentInfoAdapter.getSvodContentAtIndex(position);
                        Intent intent = getStartIntent(SvodsContentDetailActivity.this, svodId, svodc.contentId);
                        startActivity(intent);
                        finish();
                    }
                }
            );

            // An empty recommendation list hides the whole recommended layer.
            if(recommendedSvodContentInfoAdapter.getItemCount() == 0) {
                LinearLayout recommendedLayer = findViewById(R.id.recommended_svod_contents_layer);
                recommendedLayer.setVisibility(View.GONE);
            }

            // Scroll to top
            new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // This runs about 50 ms later on the main thread, after onCreate has
                        // returned. The scroll therefore applies to the views once they are
                        // filled, not while they are still being built.
                        ScrollView scrollView = findViewById(R.id.bottom_vertical_scroll_view);
                        scrollView.scrollTo(0, 0);
                    }
                }, 50
            );

            // Screen analytics are sent only on this branch, that is, only when the content was
            // found.
            GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_SVOD_CONTENT_DETAIL);
        }
    }

    /**
     * Splits an "hours:minutes" string on colons and keeps the first two parts. Examples: "1:30"
     * gives "1H 30M", "2" gives "2H 0M", and "1:30:00" gives "1H 30M". An empty string splits into
     * one empty part and gives "H 0M". A string of only colons, such as ":", splits into no parts
     * and gives "0H 0M".
     */
    private String getFormattedDuration(String duration) {
        String[] durationArray = duration.split(":");
        if(durationArray.length == 0) {
            return "0H 0M";
        } else if(durationArray.length == 1) {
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
     * Passes taps on recommendation items back to the activity by adapter position.
     */
    private interface OnItemClickListener {
        void itemClickedAtPosition(int position);
    }
    /**
     * Binds the list built by RecommendationsAdapter to items that show a poster and a title.
     * Being static, it uses the context passed to it rather than the enclosing activity.
     */
    private static class RecommendedSvodContentInfoAdapter extends RecommendationsAdapter<RecommendedSvodContentInfoAdapter.ViewHolder> {

        /**
         * Null until setItemClickListener is called, and taps made before then are ignored.
         */
        private OnItemClickListener mItemClickListener;

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.mItemClickListener = itemClickListener;
        }

        public RecommendedSvodContentInfoAdapter(Context context, String svodContentId) {
            super(context, svodContentId);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_svod_content_detail_recommended, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Posters here are fitted and center-cropped to the item's image view, unlike the
            // detail poster in onCreate.
            SvodContent svodc = mRecommendedSvodContents.get(position);
            RequestCreator offline = Picasso.with(mContext).load(svodc.imageUrl).fit().centerCrop().placeholder(R.drawable.img_placeholder_movie).error(R.drawable.img_error_movie);
            RequestCreator online = Picasso.with(mContext).load(svodc.imageUrl).fit().centerCrop().placeholder(R.drawable.img_placeholder_movie).error(R.drawable.img_error_movie);
            Utility.loadImage(offline, online, holder.mImageView);
            holder.mTitleText.setText(svodc.title);
        }

        /**
         * An inner, non-static class, so each holder reads the adapter's current
         * mItemClickListener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private W92H131ImageView mImageView;
            private CustomTextView mTitleText;

            public ViewHolder(View itemView) {
                super(itemView);
                mImageView = itemView.findViewById(R.id.image_svod_content);
                mTitleText = itemView.findViewById(R.id.text_title);

                itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at tap time, so it stays current even if items
                            // have moved since binding.
                            int position = getAdapterPosition();
                            if (mItemClickListener != null) {
                                mItemClickListener.itemClickedAtPosition(position);
                            }
                        }
                    }
                );
            }
        }
    }

    /**
     * Holds the context, the content id and the recommendation list, and fills the list from the
     * static fields once, in the constructor. Subclasses only supply the views.
     */
    private static abstract class RecommendationsAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

        protected Context mContext;
        protected String mSvodContentId;
        protected ArrayList<SvodContent> mRecommendedSvodContents;

        public RecommendationsAdapter(Context context, String svodContentId) {
            mContext = context;
            mSvodContentId = svodContentId;
            refreshData();
        }

        // Recommends other contents that share a genre and the original language with the current one
        public void refreshData() {
            // The order is by genre as listed on the current content, then by position in
            // sSvodContents. A content that shares more than one genre is added once, for the
            // first of them.
            mRecommendedSvodContents = new ArrayList<>();
            // When the current content has no genres, the list stays empty.
            String generStr = sSvodContent.subCategories;
            String language = sSvodContent.originalLanguage;
            if(!TextUtils.isEmpty(generStr)) {
                String[] geners = generStr.split(",");
                // Example: the current content lists "Drama, Comedy", and sSvodContents holds A
                // (Comedy), B (Drama) and C (Drama, Comedy) in that order, all in the same
                // language. The Drama pass adds B and C, the Comedy pass adds A and skips C, and
                // the result is B, C, A.
                for(int i = 0; i < geners.length; i++) {
                    String gener = geners[i].trim();
                    for(int j = 0; j < sSvodContents.size(); j++) {
                        SvodContent svodc = sSvodContents.get(j);
                        // The current content is skipped by id, ignoring case, the same way
                        // onCreate found it.
                        if(!svodc.contentId.equalsIgnoreCase(sSvodContent.contentId)) {
                            String subGener = svodc.subCategories;
                            // A candidate qualifies when its genre string contains the genre as a
                            // case-sensitive substring and its original language equals the
                            // current one, ignoring case. Candidates without genres are skipped.
                            // The duplicate test uses ArrayList.contains, so it goes by
                            // SvodContent.equals.
                            if(subGener != null && subGener.contains(gener) && language.equalsIgnoreCase(svodc.originalLanguage)
                                    && !mRecommendedSvodContents.contains(svodc)) {
                                mRecommendedSvodContents.add(sSvodContents.get(j));
                            }
                        }
                    }
                }
            }
        }

        public SvodContent getSvodContentAtIndex(int index) {
            return mRecommendedSvodContents.get(index);
        }

        @Override
        public int getItemCount() {
            return mRecommendedSvodContents != null ? mRecommendedSvodContents.size() : 0;
        }
    }
}
