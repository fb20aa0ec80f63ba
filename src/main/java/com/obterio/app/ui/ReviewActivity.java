/*
 * Shows a hotel's reviews. onCreate reads the hotel id from the launching intent, binds the header
 * views and the two containers, then starts one Volley reviews request. When the ReviewsCrate
 * arrives, the success listener fills the score header, then inflates one progress row and one
 * comment card per category into the two containers; errors go to the inherited handleError. The
 * view fields must be assigned before loadReviews runs, because the response callbacks write to
 * them, and onStart reuses the hotel id for analytics.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.ReviewsRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.review.ReviewsCrate;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.intent.ReviewIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

public class ReviewActivity extends BaseFragmentActivity {

    public ViewGroup progressContainer;
    public ViewGroup commentsContainer;
    public TextView totalReviewsText;
    public TextView scoreText;
    public TextView summaryLabel;
    /**
     * Hotel whose reviews are fetched and tracked; it is set in onCreate before loadReviews uses
     * it, and onStart runs after onCreate.
     */
    private int hotelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.hotel_review_activity);
        setToolbarTitle(getString(R.string.label_reviews));


        hotelId = ReviewIntent.getHotelId(getIntent().getExtras());

        // These views are kept in fields because the response callbacks fill them later, after
        // onCreate has returned.
        progressContainer = (ViewGroup) findViewById(R.id.hotel_review_activity_item_progress_container);
        commentsContainer = (ViewGroup) findViewById(R.id.hotel_review_activity_item_comments_container);
        totalReviewsText = (TextView) findViewById(R.id.hotel_review_activity_item_review_total_txt);
        scoreText = (TextView) findViewById(R.id.hotel_review_activity_item_review_score_number_txt);
        summaryLabel = (TextView) findViewById(R.id.hotel_review_activity_item_summery_label);

        DebugAssert.assertNotNull(totalReviewsText);
        DebugAssert.assertNotNull(scoreText);
        GeneralUtils.applyFontTextView(totalReviewsText);
        GeneralUtils.applyFontTextView(scoreText);
        GeneralUtils.applyFontTextView(summaryLabel);

        // Called last, after every field the response callbacks touch has been assigned.
        loadReviews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen from another activity logs the screen
        // view again with the same hotelId.
        AnalyticsTracker.getInstance().trackHotelEventFor(this, "show.screen.hotel.review", hotelId);
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    public void onOptionSelected(int optionId) {

    }

    @Override
    public String getScreenName() {
        return "Review";
    }

    private void loadReviews() {
        // Cancel pending review requests before issuing a new one
        ObteRioApplication.getRequestQueue().cancelAll(ReviewActivity.class);

        // The success listener renders the score header, then the progress rows, then the comment
        // cards. The error listener hands the VolleyError to handleError. The empty RequestOptions
        // subclass overrides nothing, so default options apply.
        ReviewsRequest request = ObteRioModel.getInstance().getRequestFactory().createReviewsRequest(this, hotelId, new Response.Listener<ReviewsCrate>() {
                    @Override
                    public void onResponse(ReviewsCrate reviewsCrate) {
                        showScoreSummary(reviewsCrate);
                        showCategoryProgress(reviewsCrate);
                        showCategoryComments(reviewsCrate);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ReviewActivity.this.handleError(error);
                    }
                }, new BaseJsonRequest.RequestOptions() {
                }
        );
        // The tag pairs this request with the cancelAll above, so a repeat call to loadReviews
        // drops an earlier request still in flight. Because the tag is the class, it matches
        // requests from any ReviewActivity instance.
        request.setTag(ReviewActivity.class);
        ObteRioApplication.getRequestQueue().add(request);
    }

    private void showScoreSummary(ReviewsCrate reviewsCrate) {
        totalReviewsText.setText(reviewsCrate.total_reviews_label);
        scoreText.setText(reviewsCrate.getScoreDisplay());
        // The text colour comes from the normalised score, not from the display string.
        scoreText.setTextColor(GeneralUtils.getScoreColor(this, reviewsCrate.score_normalised));
    }

    /**
     * Rows are appended and never cleared, so a second call with the same crate doubles them. With
     * an empty category list nothing is inflated, and the label and container keep whatever
     * visibility the layout gives them.
     */
    public void showCategoryProgress(ReviewsCrate reviewsCrate) {
        if (reviewsCrate.categories.size() > 0) {
            summaryLabel.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < reviewsCrate.categories.size(); i++) {
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                // The container is passed only for layout params, with attachToRoot false; the row
                // is attached by the addView at the end of the loop.
                View reviewProgressView = layoutInflater.inflate(R.layout.component_hq_review_progress, progressContainer, false);
                DebugAssert.assertNotNull(reviewProgressView);
                TextView progressTitle = (TextView) reviewProgressView.findViewById(R.id.layout_review_progress_title);
                TextView progressPoint = (TextView) reviewProgressView.findViewById(R.id.layout_review_progress_point);
                ProgressBar progressBar = (ProgressBar) reviewProgressView.findViewById(R.id.layout_review_progress_bar);
                DebugAssert.assertNotNull(progressTitle);
                DebugAssert.assertNotNull(progressPoint);
                DebugAssert.assertNotNull(progressBar);

                GeneralUtils.applyBoldFontTextView(progressTitle);
                GeneralUtils.applyBoldFontTextView(progressPoint);

                progressTitle.setText(reviewsCrate.categories.get(i).title);
                progressPoint.setText(String.valueOf(reviewsCrate.categories.get(i).score_string));
                // The bar's fill is score over total_score: a total_score of 10 and a score of 8
                // shows the bar 80% full, coloured by the drawable chosen from the normalised
                // score.
                progressBar.setMax(reviewsCrate.categories.get(i).total_score);
                progressBar.setProgressDrawable(GeneralUtils.getScoreDrawable(this, reviewsCrate.categories.get(i).score_normalised));
                progressBar.setProgress(reviewsCrate.categories.get(i).score);
                progressContainer.addView(reviewProgressView);
            }
        }
    }

    /**
     * Adds one comment card per category, in list order, even for a category whose review list is
     * empty.
     */
    public void showCategoryComments(ReviewsCrate reviewsCrate) {
        for (int i = 0; i < reviewsCrate.categories.size(); i++) {

            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View reviewCommentView = layoutInflater.inflate(R.layout.hotel_review_activity_item_comments, commentsContainer, false);
            DebugAssert.assertNotNull(reviewCommentView);
            TextView progressPoint = (TextView) reviewCommentView.findViewById(R.id.layout_review_progress_point_2);
            TextView progressTitle = (TextView) reviewCommentView.findViewById(R.id.layout_review_progress_title_2);
            TextView progressComment = (TextView) reviewCommentView.findViewById(R.id.layout_review_comments);

            DebugAssert.assertNotNull(progressPoint);
            DebugAssert.assertNotNull(progressTitle);
            DebugAssert.assertNotNull(progressComment);

            GeneralUtils.applyBoldFontTextView(progressTitle);
            GeneralUtils.applyFontTextView(progressPoint);
            GeneralUtils.applyFontTextView(progressComment);

            progressPoint.setText(String.valueOf(reviewsCrate.categories.get(i).score_string));
            progressPoint.setBackgroundResource(GeneralUtils.getScoreDrawableId(reviewsCrate.categories.get(i).score_normalised));
            progressTitle.setText(reviewsCrate.categories.get(i).title);

            // Each review is followed by the platform line separator, so the last line also ends
            // with one. The text is re-set on every pass and ends up showing all reviews; a
            // category with no reviews leaves the comment view with its layout text.
            StringBuilder stringBuffer = new StringBuilder();
            for (int j = 0; j < reviewsCrate.categories.get(i).reviews.size(); j++) {
                stringBuffer.append(reviewsCrate.categories.get(i).reviews.get(j)).append(System.getProperty("line.separator"));
                progressComment.setText(stringBuffer);
            }
            commentsContainer.addView(reviewCommentView);

        }
    }


    @Override
    public void finish() {
        super.finish();
        // Every close that goes through finish, including the default back handling, also applies
        // the shared slide-out transition.
        ActivityTransitions.applySlideOutTransition(this);
    }

}
