/*
 * Shows the invite screen: voucher totals and referral rule text taken from the session and model
 * singletons, the user's voucher code, and one share row each for Facebook, Twitter and LinkedIn.
 * On every start, onRefreshRequested sends two Volley requests in parallel, one for user vouchers
 * and one for invitations, and two loading flags let each response keep the loading indicator on
 * until the other has returned. The invitation response feeds startCountdowns, which disables and
 * dims each share row until its next allowed share time. A finished share reaches shareVia, whose
 * response or error starts a full refresh again. Timers are cancelled in onPause and onStop, and
 * requests in onStop.
 */
package com.obterio.app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.obterio.app.AppConstants;
import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.InvitationShareRequest;
import com.obterio.app.api.request.InvitationsRequest;
import com.obterio.app.api.request.UserVouchersRequest;
import com.obterio.app.intent.IntentShareIntent;
import com.obterio.app.intent.LinkedInShareIntent;
import com.obterio.app.intent.TwitterShareIntent;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.InvitationCrate;
import com.obterio.app.model.crate.setting.VouchersCrate;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.optimizely.OptimizelyTracker;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.callbacks.SearchListener;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.classes.HqButton;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.TimeUtils;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.intent.TopInvitersIntent;
import com.obterio.app.ui.intent.WebViewIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.NetworkUtil;
import com.obterio.app.util2.UserSessionManager;
import com.optimizely.CodeBlocks.CodeBranch;
import com.optimizely.CodeBlocks.DefaultCodeBranch;

public class InviteFragment extends BaseFragment implements View.OnClickListener, RefreshListener, TitleProvider {
	/**
	 * Price and countdown labels of the three share rows, looked up inside each row's own
	 * container because all rows reuse the same child ids.
	 */
	private TextView facebookPrice, facebookRedeemTime;
	private TextView twitterPrice, twitterRedeemTime;
	private TextView linkedinPrice, linkedinRedeemTime;
	/**
	 * One timer per share row; each is null until startCountdowns runs, and becomes null again
	 * whenever that row's next share time is not in the future.
	 */
	private CountDownTimer facebookTimer, twitterTimer, linkedinTimer;
	private TextView voucherCode;
	/**
	 * Last successful InvitationsRequest response; null until the first one arrives, and every
	 * share action in onClick stops early while it is null.
	 */
	private InvitationCrate invitation;
	private LinearLayout facebookContainer, twitterContainer;
	private ViewGroup linkedinContainer;
	private TextView youEarnedPrice, alreadyRedeemedPrice, earnedFromBookingPrice, youGotInfo, earnedFromSharingPrice, alreadyRedeemedPercent;
	private View rewardContainer, earnView;
	private SearchListener searchListener;
	/**
	 * True while the matching request is in flight; each success callback passes the other flag to
	 * setLoading, so the indicator stays on until both requests have answered.
	 */
	private boolean invitationsLoading, userLoading;
    /**
     * Receives activity results in onActivityResult and passes them to the callback registered on
     * the ShareDialog in shareOnFacebook.
     */
    private CallbackManager callbackManager;

    @Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement SearchListener, because onStart calls it; with any
		// other host the cast throws ClassCastException.
		DebugAssert.assertTrue(context instanceof SearchListener);
		searchListener = (SearchListener) context;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so it is ready for every ShareDialog that
        // shareOnFacebook registers against it.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflatedView = inflateLayout(inflater, R.layout.invite_fragment, container);

		Button shareBtn = (Button) inflatedView.findViewById(R.id.layout_freenight_detail_share_btn);
		voucherCode = (TextView) inflatedView.findViewById(R.id.layout_freenight_detail_vcode);
		View clickToTop = inflatedView.findViewById(R.id.layout_freenight_clicktotop);
		rewardContainer = inflatedView.findViewById(R.id.layout_freenight_detail_get_reward_container);
		earnView = inflatedView.findViewById(R.id.layout_freenight_detail_earn);
		facebookContainer = (LinearLayout) inflatedView.findViewById(R.id.layout_freenight_detail_facebook_container);
		twitterContainer = (LinearLayout) inflatedView.findViewById(R.id.layout_freenight_detail_twitter_container);
		linkedinContainer = (ViewGroup) inflatedView.findViewById(R.id.layout_freenight_detail_linkedin_container);
		youEarnedPrice = (TextView) inflatedView.findViewById(R.id.layout_freenight_detail_you_earned_price);
		alreadyRedeemedPrice = (TextView) inflatedView.findViewById(R.id.layout_freenight_detail_already_redeemed);
		earnedFromBookingPrice = (TextView) inflatedView.findViewById(R.id.layout_freenight_detail_earned_form_booking);
		youGotInfo = (TextView) inflatedView.findViewById(R.id.layout_freenight_detail_you_got_info);
		earnedFromSharingPrice = (TextView) inflatedView.findViewById(R.id.layout_freenight_detail_earned_form_sharing);
		alreadyRedeemedPercent = (TextView) inflatedView.findViewById(R.id.layout_freenight_detail_already_redeemed_pct);
		TextView youEarnedTitle = (TextView) inflatedView.findViewById(R.id.layout_freenight_detail_you_earned_title);
		TextView earnedFromBookingTitle = (TextView) inflatedView.findViewById(R.id.layout_freenight_detail_earned_form_booking_title);
		TextView alreadyRedeemedTitle = (TextView) inflatedView.findViewById(R.id.layout_freenight_detail_already_redeemed_title);
		TextView earnedFromSharingTitle = (TextView) inflatedView.findViewById(R.id.layout_freenight_detail_earned_form_sharing_title);
		Button termsButton = (HqButton) inflatedView.findViewById(R.id.layout_freenight_detail_term_con);

		HqButton topInvitersButton = (HqButton) inflatedView.findViewById(R.id.layout_freenight_detail_topten_inviters);

		TextView titleTextView = (TextView) inflatedView.findViewById(R.id.layout_freenight_detail_title);
		TextView youGotInfoTitle = (TextView) inflatedView.findViewById(R.id.layout_freenight_detail_you_got_info_title);

		DebugAssert.assertNotNull(shareBtn);
		DebugAssert.assertNotNull(voucherCode);
		DebugAssert.assertNotNull(clickToTop);
		DebugAssert.assertNotNull(rewardContainer);
		DebugAssert.assertNotNull(earnView);
		DebugAssert.assertNotNull(youEarnedPrice);
		DebugAssert.assertNotNull(facebookContainer);
		DebugAssert.assertNotNull(twitterContainer);
		DebugAssert.assertNotNull(linkedinContainer);
		DebugAssert.assertNotNull(alreadyRedeemedPrice);
		DebugAssert.assertNotNull(earnedFromBookingPrice);
		DebugAssert.assertNotNull(youGotInfo);
		DebugAssert.assertNotNull(termsButton);
		DebugAssert.assertNotNull(earnedFromSharingPrice);
		DebugAssert.assertNotNull(alreadyRedeemedPercent);
		DebugAssert.assertNotNull(topInvitersButton);
		DebugAssert.assertNotNull(titleTextView);
		DebugAssert.assertNotNull(youGotInfoTitle);
		DebugAssert.assertNotNull(youEarnedTitle);
		DebugAssert.assertNotNull(earnedFromBookingTitle);
		DebugAssert.assertNotNull(alreadyRedeemedTitle);
		DebugAssert.assertNotNull(earnedFromSharingTitle);

		GeneralUtils.applyBoldFontTextView(titleTextView);
		GeneralUtils.applyBoldFontTextView(youGotInfoTitle);
		GeneralUtils.applyFontButton(shareBtn);
		GeneralUtils.applyFontTextView(youGotInfo);
		GeneralUtils.applyFontTextView(voucherCode);
		GeneralUtils.applyFontTextView(youEarnedTitle);
		GeneralUtils.applyBoldFontTextView(youEarnedPrice);
		GeneralUtils.applyFontTextView(earnedFromBookingTitle);
		GeneralUtils.applyBoldFontTextView(earnedFromBookingPrice);
		GeneralUtils.applyFontTextView(alreadyRedeemedTitle);
		GeneralUtils.applyBoldFontTextView(alreadyRedeemedPrice);
		GeneralUtils.applyFontTextView(earnedFromSharingTitle);
		GeneralUtils.applyBoldFontTextView(earnedFromSharingPrice);
		GeneralUtils.applyBoldFontTextView(alreadyRedeemedPercent);
		GeneralUtils.applyFontButton(topInvitersButton);
		GeneralUtils.applyFontButton(termsButton);

		// The three rows share one item layout, so each lookup is scoped to its container;
		// searching inflatedView would return the first row's child every time.
		ImageView facebookIcon = (ImageView) facebookContainer.findViewById(R.id.item_share_layout_icon);
		TextView facebookText = (TextView) facebookContainer.findViewById(R.id.item_share_layout_title);
		facebookPrice = (TextView) facebookContainer.findViewById(R.id.item_share_layout_price);
		facebookRedeemTime = (TextView) facebookContainer.findViewById(R.id.item_share_layout_redeemtime);

		ImageView twitterIcon = (ImageView) twitterContainer.findViewById(R.id.item_share_layout_icon);
		TextView twitterText = (TextView) twitterContainer.findViewById(R.id.item_share_layout_title);
		twitterPrice = (TextView) twitterContainer.findViewById(R.id.item_share_layout_price);
		twitterRedeemTime = (TextView) twitterContainer.findViewById(R.id.item_share_layout_redeemtime);

		ImageView linkedinIcon = (ImageView) linkedinContainer.findViewById(R.id.item_share_layout_icon);
		TextView linkedinText = (TextView) linkedinContainer.findViewById(R.id.item_share_layout_title);
		linkedinPrice = (TextView) linkedinContainer.findViewById(R.id.item_share_layout_price);
		linkedinRedeemTime = (TextView) linkedinContainer.findViewById(R.id.item_share_layout_redeemtime);

		TextView instantRewardsTitle = (TextView) inflatedView.findViewById(R.id.layout_freenight_detail_instant_rewards_title);

		DebugAssert.assertNotNull(facebookIcon);
		DebugAssert.assertNotNull(facebookText);
		DebugAssert.assertNotNull(facebookPrice);
		DebugAssert.assertNotNull(facebookRedeemTime);
		DebugAssert.assertNotNull(twitterIcon);
		DebugAssert.assertNotNull(twitterText);
		DebugAssert.assertNotNull(twitterPrice);
		DebugAssert.assertNotNull(twitterRedeemTime);
		DebugAssert.assertNotNull(linkedinIcon);
		DebugAssert.assertNotNull(linkedinText);
		DebugAssert.assertNotNull(linkedinPrice);
		DebugAssert.assertNotNull(linkedinRedeemTime);
		DebugAssert.assertNotNull(instantRewardsTitle);

		GeneralUtils.applyFontTextView(facebookText);
		GeneralUtils.applyBoldFontTextView(facebookPrice);
		GeneralUtils.applyFontTextView(facebookRedeemTime);
		GeneralUtils.applyFontTextView(twitterText);
		GeneralUtils.applyBoldFontTextView(twitterPrice);
		GeneralUtils.applyFontTextView(twitterRedeemTime);
		GeneralUtils.applyFontTextView(linkedinText);
		GeneralUtils.applyBoldFontTextView(linkedinPrice);
		GeneralUtils.applyFontTextView(linkedinRedeemTime);
		GeneralUtils.applyBoldFontTextView(instantRewardsTitle);

		facebookIcon.setImageResource(R.drawable.ic_share_facebook);
		twitterIcon.setImageResource(R.drawable.ic_share_twitter);
		linkedinIcon.setImageResource(R.drawable.ic_linkedin);

		// One format string per row, with the network name as its argument.
		facebookText.setText(inflateLayoutText(R.string.label_share_on_x, "Facebook"));
		twitterText.setText(inflateLayoutText(R.string.label_share_on_x, "Twitter"));
		linkedinText.setText(inflateLayoutText(R.string.label_share_on_x, "LinkedIn"));

		// Default label, which startCountdown later overwrites with a countdown or sets again when
		// the wait is over.
		facebookRedeemTime.setText(getString(R.string.label_once_per_month));
		twitterRedeemTime.setText(getString(R.string.label_once_per_month));
		linkedinRedeemTime.setText(getString(R.string.label_once_per_month));

		// Fills the screen from cached model and session data, so values show before either
		// network response arrives.
		updateVoucherViews();
		termsButton.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		facebookContainer.setOnClickListener(this);
		twitterContainer.setOnClickListener(this);
		topInvitersButton.setOnClickListener(this);
		linkedinContainer.setOnClickListener(this);

		// The experiment picks one branch: the default branch hides the LinkedIn row and the
		// "Show" variation makes it visible. The click listener is set either way, so a hidden row
		// just cannot be tapped.
		OptimizelyTracker.OptimizelyExperiments.linkedInSharingExperiment.execute(new DefaultCodeBranch() {
			@Override
			public void execute() {
				AppLog.logMessage(InviteFragment.class.getSimpleName(), "Optimizely execute DefaultCodeBranch");
				linkedinContainer.setVisibility(View.GONE);
			}
		}, new CodeBranch("Show") {
			@Override
			public void execute() {
				AppLog.logMessage(InviteFragment.class.getSimpleName(), "Optimizely execute CodeBranch(Show)");
				linkedinContainer.setVisibility(View.VISIBLE);
			}
		});

		return inflatedView;
	}

	/**
	 * Reads every value from the UserSessionManager and ObteRioModel singletons and makes no
	 * request itself; it runs once from onCreateView and again after loadUser has stored a fresh
	 * user in the model.
	 */
	private void updateVoucherViews() {
		VouchersCrate voucherSetting = ObteRioModel.getInstance().getVoucherSetting(getActivity());

		if (UserSessionManager.getInstance().canReceiveFriendRedeemVoucher()) {
			earnView.setVisibility(View.VISIBLE);
		}
		else {
			earnView.setVisibility(View.GONE);
		}

		// Prices are written only while the reward container is visible; when it is hidden the
		// price labels keep whatever text they had before.
		if (UserSessionManager.getInstance().canReceiveInstantRewardsVoucher()) {
			rewardContainer.setVisibility(View.VISIBLE);
			twitterPrice.setText(voucherSetting.getEngageTwitterAmountCurrency());
			facebookPrice.setText(voucherSetting.getEngageFacebookAmountCurrency());
			linkedinPrice.setText(voucherSetting.getEngageLinkedInAmountCurrency());
		}
		else {
			rewardContainer.setVisibility(View.GONE);
		}

		// Fill the placeholders of the rule explanation with the voucher amounts
		String inviteText = GeneralUtils.orNotAvailable(UserSessionManager.getInstance().getReferralProgramRuleExplanation())
			.replace("[placeholder_invite]", UiHelper.prefixWith(GeneralUtils.orNotAvailable(UserSessionManager.getInstance().getFriendInviteVoucherAmount()),
				GeneralUtils.orNotAvailable(UserSessionManager.getInstance().getFriendInviteVoucherCurrency())))
			.replace("[placeholder_redeem]", UiHelper.prefixWith(GeneralUtils.orNotAvailable(UserSessionManager.getInstance().getFriendRedeemedVoucherAmount()),
				GeneralUtils.orNotAvailable(UserSessionManager.getInstance().getFriendRedeemedVoucherCurrency())))
			.replace("[placeholder_book]", UiHelper.prefixWith(GeneralUtils.orNotAvailable(UserSessionManager.getInstance().getFriendBookedVoucherAmount()),
				GeneralUtils.orNotAvailable(UserSessionManager.getInstance().getFriendBookedVoucherCurrency())));
		// Each of the three placeholder tokens is replaced by a voucher amount joined to its
		// currency with UiHelper.prefixWith, and orNotAvailable stands in for any missing amount,
		// currency or rule text.
		youGotInfo.setText(inviteText);
		// These five amounts come from the model for the host activity; the four money values
		// below are formatted with the session currency code.
		double alreadyRedeemed = ObteRioModel.getInstance().getVoucherFriendRedeemAmt(getActivity());
		double earnedFromBooking = ObteRioModel.getInstance().getVoucherFriendBookedAmt(getActivity());
		double totalEarned = ObteRioModel.getInstance().getVoucherTotalAmt(getActivity());
		double earnedSharing = ObteRioModel.getInstance().getVoucherSharingAmt(getActivity());
		double redeemPercent = ObteRioModel.getInstance().getVoucherSharingPercent(getActivity());

		final String currencyCode = UserSessionManager.getInstance().getCurrencyCode();
		String alreadyRedeemedPriceStr = UiHelper.formatPriceWithSymbol(alreadyRedeemed, currencyCode);
		alreadyRedeemedPrice.setText(alreadyRedeemedPriceStr);

		String earnedFromBookingStr = UiHelper.formatPriceWithSymbol(earnedFromBooking, currencyCode);
		earnedFromBookingPrice.setText(earnedFromBookingStr);

		voucherCode.setText(ObteRioModel.getInstance().getFriendInviteVoucherCode(getActivity()));

		String totalEarnedStr = UiHelper.formatPriceWithSymbol(totalEarned, currencyCode);
		youEarnedPrice.setText(totalEarnedStr);

		String earnedSharingStr = UiHelper.formatPriceWithSymbol(earnedSharing, currencyCode);
		earnedFromSharingPrice.setText(earnedSharingStr);

		// Math.round gives a long and "%%" prints a literal percent sign, so a share of 42.6 is
		// shown as "43%".
		alreadyRedeemedPercent.setText(String.format("%s%%", Math.round(redeemPercent)));
	}

    /**
     * Callers check that invitation is non-null first. The link content comes from the
     * invitation's URL, title and message, and the dialog result reaches the callback only through
     * callbackManager in onActivityResult. Success sends analytics and reports the share, cancel
     * only sends analytics, and error is shown through showError.
     */
    private void shareOnFacebook() {
        ShareLinkContent content = new ShareLinkContent.Builder()
			.setContentUrl(Uri.parse(invitation.invite_url))
			.setContentTitle(invitation.facebook_title)
			.setContentDescription(invitation.facebook_msg)
            .build();

        ShareDialog s = new ShareDialog(this);
        s.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result o) {
                onFacebookResult(o);
            }

			// Called only from onSuccess; it sends the success events, then reports the share to
			// the server.
			public void onFacebookResult(Sharer.Result result) {
				AnalyticsTracker.getInstance().trackEventSimple(InviteFragment.this, "share.facebook.sent");
				OptimizelyTracker.OptimizelyEventTracker.trackFacebookShare();
				CrashReporter.AnalyticsEvents.trackFacebookShare();

				shareVia("facebook");
			}

            @Override
            public void onCancel() {
                AnalyticsTracker.getInstance().trackEventSimple(InviteFragment.this, "share.facebook.cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                showError(error);
            }
        });
        // WEB mode makes the share use the web dialog instead of letting the SDK choose the
        // display mode.
        s.show(content, ShareDialog.Mode.WEB);
    }

	/**
	 * The share is reported right after the intent starts, without waiting for any result from the
	 * Twitter screen.
	 */
	private void shareOnTwitter() {
		TwitterShareIntent twitterShareIntent = new TwitterShareIntent(getActivity(), invitation.twitter_msg);
		twitterShareIntent.start(getActivity());
		shareVia("twitter");
	}

	/**
	 * Runs each time the fragment becomes visible, including on return from a share or web screen,
	 * so vouchers and countdowns are reloaded every time.
	 */
	@Override
	public void onStart() {
		super.onStart();
		AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.sharing");
        searchListener.onQueryChanged(inflateLayoutText(R.string.checkout_price_label_rewardsused_2));
		onRefreshRequested();
	}

	public void onPageSelected(int position) {

	}

	/**
	 * Timers are stopped here, and they start again only when the invitations response that
	 * follows the next onStart refresh arrives.
	 */
	@Override
	public void onPause() {
		super.onPause();
		cancelCountdowns();
	}

	/**
	 * Requests are cancelled by their class tags, so Volley does not deliver their responses to
	 * this fragment after it stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		ObteRioApplication.getRequestQueue().cancelAll(UserVouchersRequest.class);
		ObteRioApplication.getRequestQueue().cancelAll(InvitationShareRequest.class);
		ObteRioApplication.getRequestQueue().cancelAll(InvitationsRequest.class);
		cancelCountdowns();
	}

	@Override
	public String getTitle() {
		// The title is a fixed literal, not a string resource.
		return "Sharing";
	}

	/**
	 * Both loads cancel any earlier request with the same tag before queueing, so repeated
	 * refreshes, such as one after each share report, do not pile up.
	 */
	@Override
	public void onRefreshRequested() {
		loadUser();
		loadInvitations();
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Result of the LinkedIn share, report it
        if (requestCode == 53) {
			shareVia("linkedin");
		}
	}

	/**
	 * The request is tagged with its class object so that this method, onStop and later refreshes
	 * can cancel it through cancelAll.
	 */
	private void loadUser() {
		userLoading = true;

		ObteRioApplication.getRequestQueue().cancelAll(UserVouchersRequest.class);

		UserVouchersRequest userRequest = ObteRioModel.getInstance().getRequestFactory().createUserVouchersRequest(getActivity(),
			new Response.Listener<UserCrate>() {
				@Override
				public void onResponse(UserCrate response) {
					userLoading = false;

					// Keeps the indicator on if the invitations request is still pending.
					setLoading(invitationsLoading);

					// The user must be stored in the model before updateVoucherViews, because that
					// method reads only from the model and session; swapping the two lines would
					// redraw stale values.
					ObteRioModel.getInstance().loadUser(response, getActivity());

					updateVoucherViews();
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					userLoading = false;

					// Unlike the success path, an error hides the indicator even while the
					// invitations request is still running.
					setLoading(false);

					showError(error);
				}
			},
			new BaseJsonRequest.RequestOptions() {
			});

		userRequest.setTag(UserVouchersRequest.class);
		ObteRioApplication.getRequestQueue().add(userRequest);

		setLoading(true);
	}

	/**
	 * Same flow as loadUser, but the response is kept in invitation and drives the share-row
	 * countdowns instead of the voucher views.
	 */
	private void loadInvitations() {
		invitationsLoading = true;

		ObteRioApplication.getRequestQueue().cancelAll(InvitationsRequest.class);

		InvitationsRequest invitationRequest = ObteRioModel.getInstance().getRequestFactory().createInvitationsRequest(getActivity(),
			new Response.Listener<InvitationCrate>() {

				@Override
				public void onResponse(InvitationCrate response) {
					invitationsLoading = false;
					// Keeps the indicator on if the user request is still pending.
					setLoading(userLoading);
					invitation = response;
					startCountdowns();
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					invitationsLoading = false;
					showError(error);
					setLoading(false);
				}
			});
		invitationRequest.setTag(InvitationsRequest.class);
		ObteRioApplication.getRequestQueue().add(invitationRequest);
		setLoading(true);
	}

	/**
	 * Existing timers are cancelled before new ones replace them, so an old timer cannot keep
	 * rewriting a label or re-enabling a row. Each next-share value is a timestamp in seconds,
	 * compared with TimeUtils.currentTimeSeconds.
	 */
	private void startCountdowns() {
		if (invitation != null) {
			cancelCountdowns();
			facebookTimer = startCountdown(invitation.next_voucher_engagment_voucher.facebook, facebookContainer, facebookRedeemTime,
				getString(R.string.label_once_per_month));
			twitterTimer = startCountdown(invitation.next_voucher_engagment_voucher.twitter, twitterContainer, twitterRedeemTime,
				getString(R.string.label_once_per_month));
			linkedinTimer = startCountdown(invitation.next_voucher_engagment_voucher.linkedin, linkedinContainer, linkedinRedeemTime,
				getString(R.string.label_once_per_month));
		}
	}

	// Start countdown to next time when sharing is enabled again.
	private CountDownTimer startCountdown(long secondsRemaining, final View button, final TextView label, final String defaultText) {
		// Despite its name, the first argument is an absolute time in seconds; -1 or any time not
		// after now resets the label, enables the row and returns null. Otherwise the timer runs
		// for the remaining seconds times 1000 and ticks once per second.
		CountDownTimer timer = null;
		if (isInFuture(secondsRemaining)) {
			long timeReamaining = secondsRemaining - TimeUtils.currentTimeSeconds();
			timer = new CountDownTimer(timeReamaining * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// The remaining milliseconds are split into days, hours, minutes and seconds.
					// Example: 3909000 ms gives 0 days, 1 hour and 309000 ms left, then 5 minutes
					// and 9000 ms left, then 9 seconds, so the label reads "1:5:9" with no zero
					// padding.
					long days = millisUntilFinished / (1000 * 60 * 60 * 24);
					long hours = (millisUntilFinished - (1000 * 60 * 60 * 24) * days) / (60 * 60 * 1000);
					long minutes = (millisUntilFinished - (1000 * 60 * 60 * 24) * days - (1000 * 60 * 60) * hours) / (1000 * 60);
					long seconds = (millisUntilFinished - (1000 * 60 * 60 * 24) * days - (1000 * 60 * 60) * hours - (1000 * 60) * minutes) / 1000;

					// Under one day the label shows h:m:s; from one day up it shows only the whole
					// number of days.
					if (days < 1) {
						label.setText(inflateLayoutText(R.string.share_again_in_x, String.valueOf(hours) + ":" + String.valueOf(minutes) + ":" + String.valueOf(seconds)));
					}
					else {
						label.setText(inflateLayoutText(R.string.label_share_again_in_x_days, days));
					}

					// The row is disabled on every tick, and the first tick comes right after
					// start, so the row is greyed out as soon as the countdown begins.
					setShareEnabled(button, false);
				}

				@Override
				public void onFinish() {
					label.setText(defaultText);
					// When the wait ends, the default text and full opacity come back, and taps
					// are accepted again.
					setShareEnabled(button, true);
				}
			};
			timer.start();
		}
		else {
			label.setText(defaultText);
			setShareEnabled(button, true);
		}
		return timer;
	}

	/**
	 * A disabled view does not deliver clicks to onClick, and half alpha marks it visually;
	 * ViewHelper is used to set the alpha.
	 */
	private void setShareEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		com.nineoldandroids.view.ViewHelper.setAlpha(view, enabled ? 1.0f : .5f);
	}

	/**
	 * -1 is treated as "no waiting time"; a time equal to now also counts as not in the future.
	 */
	private boolean isInFuture(long timeToFutureSeconds) {
		long now = TimeUtils.currentTimeSeconds();
		return timeToFutureSeconds != -1 && (timeToFutureSeconds - now) > 0;
	}

	/**
	 * Each timer is null-checked because startCountdown returns null for rows that have nothing to
	 * count down.
	 */
	private void cancelCountdowns() {
		if (facebookTimer != null) {
			facebookTimer.cancel();
		}
		if (twitterTimer != null) {
			twitterTimer.cancel();
		}
		if (linkedinTimer != null) {
			linkedinTimer.cancel();
		}
	}

	/**
	 * The network name ("facebook", "twitter" or "linkedin") goes in the report, and any earlier
	 * report still in flight is cancelled first. Neither callback clears the loading state itself;
	 * both start a refresh, whose two loads clear it and redraw the countdowns from server data.
	 */
	private void shareVia(String field) {
		ObteRioApplication.getRequestQueue().cancelAll(InvitationShareRequest.class);

		InvitationShareRequest shareRequest = ObteRioModel.getInstance().getRequestFactory().createInvitationShareRequest(getActivity(), field,
			new Response.Listener<Boolean>() {
				@Override
				public void onResponse(Boolean response) {
					onRefreshRequested();
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showError(error);
					onRefreshRequested();
				}
			});
		shareRequest.setTag(InvitationShareRequest.class);
		ObteRioApplication.getRequestQueue().add(shareRequest);
		setLoading(true);
	}

	@Override
	public void onClick(View view) {
		// With no network, every button, including top inviters and terms, shows only a connection
		// error and does nothing else.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			showError(new NoConnectionError());
		}
		else {
			switch(view.getId()) {
				case R.id.layout_freenight_detail_share_btn:
					// Tracking runs before the invitation check, so taps are counted even when no
					// invitation data has loaded yet and nothing opens.
					AnalyticsTracker.getInstance().trackEventSimple(this, "share.app.clicked");
					AnalyticsTracker.getInstance().trackEventSimple(this, "click.share.general");
					OptimizelyTracker.OptimizelyEventTracker.trackAppShare();
					FacebookHelper.FacebookEvents.logShareApp(getActivity(), this);
					AppsFlyerTracker.AppsFlyerEvents.trackAppShare(getActivity());

					if (invitation == null) {
						break;
					}
					// The general share uses the invitation's SMS message text in a system
					// chooser.
					IntentShareIntent intentShareIntent = new IntentShareIntent("", invitation.sms_msg);
					CrashReporter.AnalyticsEvents.trackIntentShare();
					intentShareIntent.launchChooser(getActivity());
					break;

				case R.id.layout_freenight_detail_facebook_container:
					AnalyticsTracker.getInstance().trackEventSimple(this, "share.facebook.clicked");
					AnalyticsTracker.getInstance().trackEventSimple(this, "click.share.general");
					OptimizelyTracker.OptimizelyEventTracker.trackFacebookShare();
					FacebookHelper.FacebookEvents.logShareFacebook(getActivity(), this);
					AppsFlyerTracker.AppsFlyerEvents.trackFacebookShare(getActivity());

					if (invitation == null) {
						break;
					}
					shareOnFacebook();
					break;

				case R.id.layout_freenight_detail_twitter_container:
					AnalyticsTracker.getInstance().trackEventSimple(this, "share.twitter.clicked");
					AnalyticsTracker.getInstance().trackEventSimple(this, "click.share.general");
					OptimizelyTracker.OptimizelyEventTracker.trackTwitterShare();
					FacebookHelper.FacebookEvents.logShareTwitter(getActivity(), this);
					AppsFlyerTracker.AppsFlyerEvents.trackTwitterShare(getActivity());

					if (invitation == null) {
						break;
					}
					// This crash-reporter event is sent only once invitation data exists, while
					// the Facebook one is sent only from the success callback.
					CrashReporter.AnalyticsEvents.trackTwitterShare();
					shareOnTwitter();
					break;

				case R.id.layout_freenight_detail_linkedin_container:
					AnalyticsTracker.getInstance().trackEventSimple(this, "share.linkedin.clicked");
					OptimizelyTracker.OptimizelyEventTracker.trackLinkedInShare();

					if (invitation == null) {
						break;
					}
					// The LinkedIn share reuses the Facebook message text. When the app is
					// missing, a dialog is shown and no share is reported; otherwise the report
					// comes later through onActivityResult.
					LinkedInShareIntent linkedInShareIntent = new LinkedInShareIntent(getActivity(), invitation.facebook_msg);

					if (linkedInShareIntent.isLinkedInInstalled()) {
						linkedInShareIntent.launchFromFragment(this);
					}
					else {
						DialogHelper.showMessageDialog(getActivity(), R.string.share_linkedin_not_found).show();
					}
					break;

				// Top inviters and terms need no invitation data, so they have no null check.
				case R.id.layout_freenight_detail_topten_inviters:
					TopInvitersIntent topInvitersIntent = new TopInvitersIntent(getActivity());
					topInvitersIntent.start(this);
					break;

				case R.id.layout_freenight_detail_term_con:
					AnalyticsTracker.getInstance().trackEventSimple(this, "show.screen.terms.of.use.clicked");
					WebViewIntent intent = new WebViewIntent(getActivity(), AppConstants.WebViewCachedList.TERMS_REFERRALS);
					intent.start(this);
					break;
			}
		}
	}
}
