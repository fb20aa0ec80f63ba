/*
 * Builds a feedback dialog where the user rates an offer with one of three faces and may add a
 * comment. Tapping a face selects it, enables Submit and at once sends a rating-only request.
 * Submit later sends the same rating with the comment, behind a loading dialog. Both sends go
 * through submitRatingWithComment, which cancels any queued rating request before queuing the new
 * one. The selection lives in the face images' selected state and is read back by
 * getSelectedRating. The built dialog is stored as a tag on the custom view so the selection
 * handler can reach its buttons.
 */
package com.obterio.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.OfferRatingRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.DrawableLoader;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

/**
 * Static factory only; it keeps no fields, and everything a dialog needs is captured by the
 * listeners created in createDialog.
 */
public class ExperienceRatingDialog {

    /**
     * Returns the built dialog without showing it, so the caller must show it. targetId becomes
     * the offer id of every rating request. dismissCallback may be null, in which case dismissal
     * is simply not reported.
     */
    public static Dialog createDialog(final int targetId, final Context context, final DismissCallback dismissCallback) {
        // Inflated without a parent; the MaterialDialog adopts it below as its custom view.
        final View view = LayoutInflater.from(context).inflate(R.layout.experience_rating_dialog, null, false);

        // View containers
        final View happyFaceContainer = view.findViewById(R.id.experience_rating_dialog_happy_container);
        final View neutralFaceContainer = view.findViewById(R.id.experience_rating_dialog_neutral_container);
        final View sadFaceContainer = view.findViewById(R.id.experience_rating_dialog_sad_container);

        // Image faces
        final ImageView happyFaceImage = (ImageView) view.findViewById(R.id.experience_rating_dialog_happy_img);
        final ImageView neutralFaceImage = (ImageView) view.findViewById(R.id.experience_rating_dialog_neutral_img);
        final ImageView sadFaceImage = (ImageView) view.findViewById(R.id.experience_rating_dialog_sad_img);

        // Text labels
        final TextView happyText = (TextView) view.findViewById(R.id.experience_rating_dialog_happy_txt);
        final TextView neutralText = (TextView) view.findViewById(R.id.experience_rating_dialog_neutral_txt);
        final TextView sadText = (TextView) view.findViewById(R.id.experience_rating_dialog_sad_txt);
        final TextView message = (TextView) view.findViewById(R.id.experience_rating_dialog_messsage);
        final EditText comment = (EditText) view.findViewById(R.id.experience_rating_dialog_comment_edt);

        // Fonts
        GeneralUtils.applyFontTextView(message);
        GeneralUtils.applyFontTextView(happyText);
        GeneralUtils.applyFontTextView(neutralText);
        GeneralUtils.applyFontTextView(sadText);
        GeneralUtils.applyBoldFontEditText(comment);

        // Analytics
        final TitleProvider titleProvider = new TitleProvider() {
            @Override
            public String getScreenName() {
                return "User feedback";
            }
        };

        // Trigger event
        final Runnable submitRating = new Runnable() {
            @Override
            public void run() {
                // The rating is read from the faces' selected state when run executes, which is
                // why each click handler updates the selection before calling run.
                submitRating(targetId, getSelectedRating(sadFaceImage, neutralFaceImage, happyFaceImage), context, new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AnalyticsTracker.getInstance().trackEventSimple(titleProvider, "error_calling_service");
                    }
                });
            }
        };

        // Prepare text color
        final ColorStateList defaultColorCodes = happyText.getTextColors();
        final ColorStateList selectedColorCodes = ContextCompat.getColorStateList(context.getApplicationContext(), R.color.palette_blue1);

        // Prepare face images
        final StateListDrawable happyFaceDrawable = createStateDrawable(context, R.drawable.ic_rating_face_happy_active, R.drawable.ic_rating_face_happy);
        final StateListDrawable neutralFaceDrawable = createStateDrawable(context, R.drawable.ic_rating_face_neutral_active, R.drawable.ic_rating_face_neutral);
        final StateListDrawable sadFaceDrawable = createStateDrawable(context, R.drawable.ic_rating_face_sad_active, R.drawable.ic_rating_face_sad);

        happyFaceImage.setImageDrawable(happyFaceDrawable);
        neutralFaceImage.setImageDrawable(neutralFaceDrawable);
        sadFaceImage.setImageDrawable(sadFaceDrawable);

        // Define selection handler
        final RatingSelectionListener ratingSelectionListener = new RatingSelectionListener() {
            @Override
            public void updateSelection(boolean isHappySelected, boolean isNeutralSelected, boolean isSadSelected) {
                // The dialog is reachable only through the tag set at the end of createDialog;
                // this works because a face click can only arrive after createDialog has returned
                // and the tag is in place.
                MaterialDialog materialDialog = (MaterialDialog) view.getTag(R.id.tag_dialog);
                // Submit starts disabled and is enabled here on the first face tap, so it cannot
                // send the -1 that getSelectedRating returns when no face is selected.
                materialDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);

                // Exactly one of the three flags is true in every call made below, so one face is
                // selected at a time and getSelectedRating sees a single answer.
                happyFaceImage.setSelected(isHappySelected);
                happyText.setTextColor(isHappySelected ? selectedColorCodes : defaultColorCodes);

                neutralFaceImage.setSelected(isNeutralSelected);
                neutralText.setTextColor(isNeutralSelected ? selectedColorCodes : defaultColorCodes);

                sadFaceImage.setSelected(isSadSelected);
                sadText.setTextColor(isSadSelected ? selectedColorCodes : defaultColorCodes);
            }
        };

        // Add on touch (bind selection + submit)
        happyFaceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(titleProvider, "user_feedback.happy.clicked");
                ratingSelectionListener.updateSelection(true, false, false);
                submitRating.run();
            }
        });
        neutralFaceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(titleProvider, "user_feedback.neutral.clicked");
                ratingSelectionListener.updateSelection(false, true, false);
                submitRating.run();
            }
        });
        sadFaceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(titleProvider, "user_feedback.sad.clicked");
                ratingSelectionListener.updateSelection(false, false, true);
                submitRating.run();
            }
        });

        /*
            Dialog section
            --------------
        */
        final MaterialDialog materialDialog =
                new MaterialDialog.Builder(context)
                        .customView(view, false)
                        .typeface("sofiaProSemiBold.otf", "sofiaProRegular.otf")
                        .title(R.string.label_user_feedback)
                        .positiveText(R.string.label_submit)
                        .negativeText(R.string.label_no_thank_you)
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Runs for every way the dialog closes: a successful submit, No
                                // thank you, or a cancel.
                                if (dismissCallback != null) {
                                    dismissCallback.onDismissed();
                                }
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(final MaterialDialog materialDialog, DialogAction dialogAction) {
                                AnalyticsTracker.getInstance().trackEventSimple(titleProvider, "user_feedback.submit.clicked");
                                // A separate loading dialog covers the rating dialog while the
                                // commented request is in flight; each of the two listeners below
                                // dismisses it.
                                final Dialog progressDialog = LoadingDialogs.createLoadingDialog(context);
                                progressDialog.show();

                                // comment.getText().toString() yields a string even when the field
                                // is empty, so this call always takes the commented-request branch
                                // of submitRatingWithComment.
                                submitRatingWithComment(targetId, getSelectedRating(sadFaceImage, neutralFaceImage, happyFaceImage), comment.getText().toString(), context, new Response.Listener<Boolean>() {
                                    @Override
                                    public void onResponse(Boolean response) {
                                        // Only success closes the rating dialog. Because of
                                        // autoDismiss(false), a failed send leaves the rating and
                                        // comment in place for another try.
                                        progressDialog.dismiss();
                                        materialDialog.dismiss();
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        progressDialog.dismiss();
                                        // On failure only the loading dialog goes away, and the
                                        // error's message is shown on top of the still-open rating
                                        // dialog.
                                        DialogHelper.showMessageDialog(context, error.getMessage()).show();
                                        AnalyticsTracker.getInstance().trackEventSimple(titleProvider, "error_calling_service");
                                    }
                                });
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                AnalyticsTracker.getInstance().trackEventSimple(titleProvider, "user_feedback.no_thank.clicked");
                                // Needed because autoDismiss(false) stops the buttons from closing
                                // the dialog on their own.
                                materialDialog.dismiss();
                            }
                        })
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // A cancel (back press or outside touch) only records an event
                                // here; the dismiss listener above still reports the closing.
                                AnalyticsTracker.getInstance().trackEventSimple(titleProvider, "user_feedback.cancel");
                            }
                        })
                        .autoDismiss(false)
                        .build();

        // Disable positive button by default
        materialDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);

        // Keep the instance as tag for later usages
        view.setTag(R.id.tag_dialog, materialDialog);
        return materialDialog;
    }

    /**
     * Builds a two-state drawable that shows the active image while the view is selected and the
     * plain one otherwise.
     */
    private static StateListDrawable createStateDrawable(Context context, int activeImage, int inactiveImage) {
        final StateListDrawable stateDrawable = new StateListDrawable();
        // Order matters: a StateListDrawable uses the first entry whose states match, and the
        // empty state set on the next line matches every state, so adding it first would hide the
        // selected image.
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, getFaceDrawable(context, activeImage));
        stateDrawable.addState(new int[]{}, getFaceDrawable(context, inactiveImage));
        return stateDrawable;
    }

    private static Drawable getFaceDrawable(Context context, int resource) {
        return DrawableLoader.loadDrawable(context.getResources(), resource, context.getTheme());
    }

    /**
     * Rating without a comment: the null comment makes submitRatingWithComment build a plain
     * rating request instead of a commented one.
     */
    private static void submitRating(int offerId, int rating, Context context, Response.Listener<Boolean> successListener, Response.ErrorListener errorListener) {
        submitRatingWithComment(offerId, rating, null, context, successListener,  errorListener);
    }

    /**
     * Every rating request carries the class object as its tag, so cancelAll drops any rating
     * request still queued or in flight. For example, a quick happy-then-sad tap leaves only the
     * sad rating, and pressing Submit cancels the rating-only request from the last tap. Volley
     * does not call a cancelled request's listeners.
     */
    private static void submitRatingWithComment(int offerId, int rating, String comment, Context context, Response.Listener<Boolean> successListener, Response.ErrorListener errorListener) {
        // Enforce cancellation for pending requests
        ObteRioApplication.getRequestQueue().cancelAll(OfferRatingRequest.class);

        final OfferRatingRequest request;
        // A null comment selects the rating-only request; any non-null string, even an empty one,
        // selects the commented request.
        if (comment != null) {
            request = ObteRioModel
                    .getInstance()
                    .getRequestFactory()
                    .createCommentedRatingRequest(offerId, rating, comment, context, successListener, errorListener);
        } else {
            request = ObteRioModel
                    .getInstance()
                    .getRequestFactory()
                    .createRatingRequest(offerId, rating, context, successListener, errorListener);
        }
        // The tag is what the cancelAll above matches on; without it, a later rating could not
        // cancel this request.
        request.setTag(OfferRatingRequest.class);
        ObteRioApplication
                .getRequestQueue()
                .add(request);
    }

    /**
     * Maps the selected face to a score, checking sad first: sad gives 1, neutral 2, happy 3, and
     * none gives -1. For example, after a neutral tap only the neutral image is selected, so the
     * sad test fails and 2 is returned.
     */
    private static int getSelectedRating(View sadFace, View neutralFace, View happyFace) {
        return sadFace.isSelected() ? 1 : (neutralFace.isSelected() ? 2 : (happyFace.isSelected() ? 3 : -1));
    }

    // Internal interfaces
    // -------------------
    private static interface RatingSelectionListener {
        void updateSelection(boolean happy, boolean neutral, boolean sad);
    }

    /**
     * Notified once the rating dialog closes, whichever way it was closed.
     */
    public interface DismissCallback {
        void onDismissed();
    }
}
