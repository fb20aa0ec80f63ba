/*
 * Shows a scrollable invite screen with the user's earned and redeemed amounts, a voucher code,
 * and rows for sharing through Facebook, Twitter, LinkedIn, contacts or a general share chooser.
 * onCreateView binds and checks the views, fills labels and amounts from UserSettings, and sizes a
 * top intro panel whose height also decides when the scroll-to-top controls appear. onStart calls
 * loadData, which queues two requests; their callbacks store the returned InvitationCrate in the
 * shared invitation field and restart the per-network countdown timers. onClick needs a network
 * connection and, for most rows, a loaded invitation. A Facebook share success, starting the
 * Twitter intent, and the LinkedIn activity result each send an engagement request that refreshes
 * the invitation and the countdowns. Timers are cancelled in onPause and onStop, and onStop also
 * cancels all three request types.
 */
package com.obterio.app.ui.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.animation.view.ViewHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.obterio.app.ErrorReporter;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.UserSettings;
import com.obterio.app.api.request.EngagementRequest;
import com.obterio.app.api.request.InvitationRequest;
import com.obterio.app.api.request.InviteesRequest;
import com.obterio.app.constants.WebPage;
import com.obterio.app.crate.InvitationCrate;
import com.obterio.app.crate.setting.VouchersCrate;
import com.obterio.app.intent.IntentShareIntent;
import com.obterio.app.intent.LinkedInShareIntent;
import com.obterio.app.intent.TwitterShareIntent;
import com.obterio.app.tracking.events.EventTracker;
import com.obterio.app.tracking.facebook.FacebookEventTracker;
import com.obterio.app.tracking.optimizely.OptimizelyVariables;
import com.obterio.app.tracking.pixel.PixelTracker;
import com.obterio.app.tracking.sharing.SharingTracker;
import com.obterio.app.ui.BaseFragment;
import com.obterio.app.ui.classes.HQObservableScrollView;
import com.obterio.app.ui.classes.HqButton;
import com.obterio.app.ui.intent.TopInvitersIntent;
import com.obterio.app.ui.intent.WebViewIntent;
import com.obterio.app.ui.utils.AlertDialogs;
import com.obterio.app.ui.utils.DialogFactory;
import com.obterio.app.ui.utils.PaddingUtils;
import com.obterio.app.ui.utils.ScreenUtils;
import com.obterio.app.ui.utils.TimeUtils;
import com.obterio.app.util.Analytics;
import com.obterio.app.util.ContactsImportTask;
import com.obterio.app.util.ContactsImporter;
import com.obterio.app.util.NetworkUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The hosting activity must implement MainScreenListener, which onAttach checks. This fragment is
 * the single click listener for every share row and button, and onClick tells them apart by view
 * id.
 */
public class InviteFragment extends BaseFragment implements View.OnClickListener, CountriesProvider, ShareCallbacks
{
    private View clickToTopView;
    ImageView backgroundView;
    private LinearLayout arrowUpLayout;
    /**
     * Holds the last InvitationCrate delivered by any of the three requests and stays null until
     * one arrives. updateCountdowns and most onClick branches do nothing while it is null.
     */
    InvitationCrate invitation;
    private RelativeLayout topIntroLayout;
    private Button shareButton;
    HQObservableScrollView scrollView;

    /**
     * Set in onAttach and used in onStart to set the screen title.
     */
    MainScreenListener host;
    private DisplayImageOptions imageOptions;
    private TextView facebookRedeemTimeText;
    private ImageLoader imageLoader;
    private TextView twitterRedeemTimeText;
    private TextView contactsRedeemTimeText;
    /**
     * Computed once in onCreate and used in onCreateView for the intro panel's width and for the
     * height calculation.
     */
    private Point screenSize;
    private TextView facebookPriceText;
    private TextView twitterPriceText;
    private TextView contactsPriceText;
    /**
     * Created once per fragment instance in onCreate. onActivityResult forwards results to it, and
     * that is how the ShareDialog callback registered in shareOnFacebook gets delivered.
     */
    private CallbackManager facebookCallbackManager;

    /**
     * Each request sets one of these two flags, and its callback clears its own. The loading
     * indicator is hidden only by the callback that finds the other flag already cleared.
     */
    boolean fetchingSharing;
    boolean fetchingInvitees;

    /**
     * The contacts row. Besides the usual enabling, loadFacebookInvitees disables it once the
     * invitation lists any invited entry.
     */
    LinearLayout addressContainer;
    private LinearLayout facebookContainer;
    private LinearLayout twitterContainer;
    ViewGroup linkedinContainer;
    private LinearLayout termsContainer;
    private LinearLayout howItWorksContainer;
    private HqButton topInvitersButton;
    private TextView youEarnedPrice;
    private TextView alreadyRedeemedText;
    private TextView earnedFromBookingText;
    private TextView voucherCodeText;
    private TextView youGotInfoText;
    private TextView earnedFromSharingText;
    /**
     * Each timer field holds the running countdown for its row, or null when startCountdown found
     * no time left. cancelCountdowns stops any existing timers before updateCountdowns starts new
     * ones.
     */
    private CountDownTimer facebookTimer;
    private CountDownTimer twitterTimer;
    private CountDownTimer linkedinTimer;
    private TextView linkedinRedeemTimeText;
    private TextView linkedinPriceText;

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        // The check runs before the cast, so a host of the wrong type reaches ErrorReporter first.
        ErrorReporter.check(activity instanceof MainScreenListener);
        host = (MainScreenListener) activity;
    }

    /**
     * onCreate runs once per fragment instance, so the image loader, the image options, the
     * callback manager and the screen size are kept across view recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        imageOptions = ScreenUtils.getImageOptions();
        facebookCallbackManager = CallbackManager.Factory.create();

        screenSize = ScreenUtils.getScreenSize(getActivity(), false, !ScreenUtils.isTablet(), false);
    }

    /**
     * Inflates the layout, looks up every view and null-checks it, then fills the four share rows.
     * Next it wires the scroll behaviour and click listeners and applies the LinkedIn experiment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflateLayout(inflater, R.layout.invite_fragment, container);

        backgroundView = (ImageView) view.findViewById(R.id.invite_fragment_background);
        topIntroLayout = (RelativeLayout) view.findViewById(R.id.layout_freengiht_top_intro);
        shareButton = (Button) view.findViewById(R.id.layout_freenight_detail_share_btn);
        voucherCodeText = (TextView) view.findViewById(R.id.layout_freenight_detail_vcode);
        scrollView = (HQObservableScrollView) view.findViewById(R.id.invite_fragment_scroll);
        clickToTopView = view.findViewById(R.id.layout_freenight_clicktotop);
        arrowUpLayout = (LinearLayout) view.findViewById(R.id.layout_freenight_top_arrowup);
        addressContainer = (LinearLayout) view.findViewById(R.id.layout_freenight_detail_address_container);
        facebookContainer = (LinearLayout) view.findViewById(R.id.layout_freenight_detail_facebook_container);
        twitterContainer = (LinearLayout) view.findViewById(R.id.layout_freenight_detail_twitter_container);
        linkedinContainer = (ViewGroup) view.findViewById(R.id.layout_freenight_detail_linkedin_container);
        youEarnedPrice = (TextView) view.findViewById(R.id.layout_freenight_detail_you_earned_price);
        alreadyRedeemedText = (TextView) view.findViewById(R.id.layout_freenight_detail_already_redeemed);
        earnedFromBookingText = (TextView) view.findViewById(R.id.layout_freenight_detail_earned_form_booking);
        youGotInfoText = (TextView) view.findViewById(R.id.layout_freenight_detail_you_got_info);
        earnedFromSharingText = (TextView) view.findViewById(R.id.layout_freenight_detail_earned_form_sharing);
        termsContainer = (LinearLayout) view.findViewById(R.id.layout_freenight_detail_term_con);
        howItWorksContainer = (LinearLayout) view.findViewById(R.id.layout_freenight_detail_how_does_it_work);
        topInvitersButton = (HqButton) view.findViewById(R.id.layout_freenight_detail_topten_inviters);

        // Passing each lookup to ErrorReporter.checkNotNull reports a layout that lacks an id
        // right here, not later inside a listener.
        ErrorReporter.checkNotNull(backgroundView);
        ErrorReporter.checkNotNull(topIntroLayout);
        ErrorReporter.checkNotNull(shareButton);
        ErrorReporter.checkNotNull(voucherCodeText);
        ErrorReporter.checkNotNull(scrollView);
        ErrorReporter.checkNotNull(clickToTopView);
        ErrorReporter.checkNotNull(arrowUpLayout);
        ErrorReporter.checkNotNull(youEarnedPrice);
        ErrorReporter.checkNotNull(addressContainer);
        ErrorReporter.checkNotNull(facebookContainer);
        ErrorReporter.checkNotNull(twitterContainer);
        ErrorReporter.checkNotNull(linkedinContainer);
        ErrorReporter.checkNotNull(alreadyRedeemedText);
        ErrorReporter.checkNotNull(earnedFromBookingText);
        ErrorReporter.checkNotNull(youGotInfoText);
        ErrorReporter.checkNotNull(termsContainer);
        ErrorReporter.checkNotNull(earnedFromSharingText);
        ErrorReporter.checkNotNull(howItWorksContainer);
        ErrorReporter.checkNotNull(topInvitersButton);

        // All four rows use the same item layout. The same ids therefore resolve to a different
        // view depending on which container is searched.
        ImageView facebookImage = (ImageView) facebookContainer.findViewById(R.id.item_share_layout_icon);
        TextView facebookText = (TextView) facebookContainer.findViewById(R.id.item_share_layout_title);
        facebookPriceText = (TextView) facebookContainer.findViewById(R.id.item_share_layout_price);
        facebookRedeemTimeText = (TextView) facebookContainer.findViewById(R.id.item_share_layout_redeemtime);

        ImageView twitterImageView = (ImageView) twitterContainer.findViewById(R.id.item_share_layout_icon);
        TextView twitterTextView = (TextView) twitterContainer.findViewById(R.id.item_share_layout_title);
        twitterPriceText = (TextView) twitterContainer.findViewById(R.id.item_share_layout_price);
        twitterRedeemTimeText = (TextView) twitterContainer.findViewById(R.id.item_share_layout_redeemtime);

        ImageView linkedinImage = (ImageView) linkedinContainer.findViewById(R.id.item_share_layout_icon);
        TextView linkedinTextView = (TextView) linkedinContainer.findViewById(R.id.item_share_layout_title);
        linkedinPriceText = (TextView) linkedinContainer.findViewById(R.id.item_share_layout_price);
        linkedinRedeemTimeText = (TextView) linkedinContainer.findViewById(R.id.item_share_layout_redeemtime);

        ImageView contactsImageView = (ImageView) addressContainer.findViewById(R.id.item_share_layout_icon);
        TextView contactsTextView = (TextView) addressContainer.findViewById(R.id.item_share_layout_title);
        contactsPriceText = (TextView) addressContainer.findViewById(R.id.item_share_layout_price);
        contactsRedeemTimeText = (TextView) addressContainer.findViewById(R.id.item_share_layout_redeemtime);

        ErrorReporter.checkNotNull(facebookImage);
        ErrorReporter.checkNotNull(facebookText);
        ErrorReporter.checkNotNull(facebookPriceText);
        ErrorReporter.checkNotNull(facebookRedeemTimeText);

        ErrorReporter.checkNotNull(twitterImageView);
        ErrorReporter.checkNotNull(twitterTextView);
        ErrorReporter.checkNotNull(twitterPriceText);
        ErrorReporter.checkNotNull(twitterRedeemTimeText);

        ErrorReporter.checkNotNull(linkedinImage);
        ErrorReporter.checkNotNull(linkedinTextView);
        ErrorReporter.checkNotNull(linkedinPriceText);
        ErrorReporter.checkNotNull(linkedinRedeemTimeText);

        ErrorReporter.checkNotNull(contactsImageView);
        ErrorReporter.checkNotNull(contactsTextView);
        ErrorReporter.checkNotNull(contactsPriceText);
        ErrorReporter.checkNotNull(contactsRedeemTimeText);

        facebookImage.setImageResource(R.drawable.ic_facebook);
        twitterImageView.setImageResource(R.drawable.ic_twitter);
        linkedinImage.setImageResource(R.drawable.ic_linkedin);
        contactsImageView.setImageResource(R.drawable.ic_contacts);

        // The three network names go into one shared format string, while contacts have a label of
        // their own.
        facebookText.setText(formatString(R.string.label_share_on_x, "Facebook"));
        twitterTextView.setText(formatString(R.string.label_share_on_x, "Twitter"));
        linkedinTextView.setText(formatString(R.string.label_share_on_x, "LinkedIn"));
        contactsTextView.setText(R.string.label_share_with_contacts);

        // These are the default redeem-time texts. For Facebook, Twitter and LinkedIn,
        // startCountdown later replaces them with the remaining time and restores the same string
        // when the countdown finishes. The contacts text is never replaced.
        facebookRedeemTimeText.setText(getString(R.string.label_once_per_month));
        twitterRedeemTimeText.setText(getString(R.string.label_once_per_month));
        linkedinRedeemTimeText.setText(getString(R.string.label_once_per_month));
        contactsRedeemTimeText.setText(getString(R.string.label_once_per_lifetime));

        // Fills the amounts from values already stored in UserSettings, so the screen shows
        // figures before any request returns.
        updateEarnings();

        // Screen height minus the status bar, action bar and navigation bar heights and a further
        // 40. For example, 1920 - (72 + 168 + 144 + 40) gives 1496. The intro panel gets this
        // height at full screen width, and the same value is the scroll offset used by the arrow
        // controls below.
        final int topItemHeight = (screenSize.y) - ((ScreenUtils.getStatusBarHeight(getActivity())) + ScreenUtils.getActionBarHeight(getActivity()) + ScreenUtils.getNavigationBarHeight(getActivity()) + 40);
        PaddingUtils.setSize(topIntroLayout, screenSize.x, topItemHeight);

        imageLoader.displayImage("drawable://" + R.drawable.background_share_link, backgroundView, imageOptions, null);

        // Both the click-to-top view and the arrow layout scroll to topItemHeight, the bottom edge
        // of the intro panel.
        clickToTopView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                scrollView.smoothScrollTo(0, topItemHeight);
            }
        });

        arrowUpLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                scrollView.smoothScrollTo(0, topItemHeight);
            }
        });

        // Shows the arrow and click-to-top views once the offset reaches topItemHeight and hides
        // them above it. Only the arrow's visibility is tested, so both views change only on a
        // transition. With topItemHeight 1496, scrolling from 1400 to 1500 shows them once, and
        // further scrolling down changes nothing.
        scrollView.setScrollViewListener(new HQObservableScrollView.ScrollViewListener()
        {
            @Override
            public void onScrollChanged(final HQObservableScrollView scrollView, final int x, final int y, final int oldX,
                                        final int oldY)
            {
                if (y < topItemHeight)
                {
                    if (arrowUpLayout.getVisibility() == View.VISIBLE)
                    {
                        arrowUpLayout.setVisibility(View.GONE);
                        clickToTopView.setVisibility(View.GONE);
                    }
                }
                else
                {
                    if (arrowUpLayout.getVisibility() == View.GONE)
                    {
                        arrowUpLayout.setVisibility(View.VISIBLE);
                        clickToTopView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Every clickable row and button goes to onClick(View), which branches on the view id.
        termsContainer.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
        facebookContainer.setOnClickListener(this);
        twitterContainer.setOnClickListener(this);
        howItWorksContainer.setOnClickListener(this);
        topInvitersButton.setOnClickListener(this);
        linkedinContainer.setOnClickListener(this);

        // The LinkedIn row's visibility comes from the experiment code block. The first callback
        // hides the row, and the listener's onVariant shows it after calling its parent.
        showLinkedInSharingExperiment
                .a(new VoidCallback()
                {
                    @Override
                    public void call()
                    {
                        linkedinContainer.setVisibility(View.GONE);
                    }
                }, new DefaultOptimizelyListener("Show")
        {
            @Override
            public void onVariant()
            {
                super.onVariant();
                linkedinContainer.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }

    /**
     * The disclaimer text from UserSettings is placed into a format string. The first callback
     * starts importContacts; the second has an empty body, so declining runs no action.
     */
    private void showContactsDisclaimer()
    {
        AlertDialogs.create(
                getActivity(),
                formatString(R.string.getting_started_invite_contacts_disclaimer, UserSettings.getInstance().getContactsDisclaimerText(getActivity())),
                new VoidCallback()
                {
                    @Override
                    public void call()
                    {
                        importContacts();
                    }
                },
                new VoidCallback()
                {
                    @Override
                    public void call()
                    {
                    }
                }
        ).show();
    }

    /**
     * Keeps the screen on and shows a progress dialog for as long as ContactsImporter runs. Both
     * are undone only in onPostImport.
     */
    final void importContacts()
    {
        final PowerManager powerManager = (PowerManager) getActivity().getSystemService(getActivity().POWER_SERVICE);
        // Keeps the screen on while the contacts are being imported
        final PowerManager.WakeLock wakeLock =
                powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, ContactsImportTask.class.toString());
        // The lock is tagged with the ContactsImportTask class name. It is released in
        // onPostImport, together with dismissing the dialog, whatever result value arrives.
        wakeLock.acquire();
        final com.afollestad.materialdialogs.f progressDialog = (com.afollestad.materialdialogs.f) DialogFactory.createProgressDialog(getActivity(), false);
        progressDialog.show();

        new ContactsImporter(
                getActivity(),
                new ContactsImporter.ImportListener()
                {
                    @Override
                    public void onPreImport()
                    {
                    }

                    @Override
                    public void onPostImport(Boolean result)
                    {
                        wakeLock.release();
                        progressDialog.dismiss();
                    }
                }).start();
    }

    /**
     * Reads every amount, the currency, the voucher code and the VouchersCrate from UserSettings,
     * then writes them to the labels. loadSharingInvitees and loadFacebookInvitees call it again
     * from their callbacks, as does loadLinkedInInvitees, so the labels follow whatever those
     * requests leave in UserSettings.
     */
    final void updateEarnings()
    {
        final double alreadyRedeemed = UserSettings.getInstance().getAlreadyRedeemedAmount(getActivity());
        final double earnedFromBookings = UserSettings.getInstance().getEarnedFromBookingAmount(getActivity());
        final double youEarned = UserSettings.getInstance().getEarnedAmount(getActivity());
        final double earnedForSharing = UserSettings.getInstance().getEarnedFromSharingAmount(getActivity());
        final String currency = UserSettings.getInstance().getCurrency(getActivity());
        final VouchersCrate nextVoucher = UserSettings.getInstance().getVouchers(getActivity());

        // An amount of exactly zero goes through formatPrice; any other amount goes through
        // formatAmount with the currency. Either way a space and the currency code are appended.
        // For example, 12.5 with "EUR" becomes formatAmount(12.5, "EUR") + " EUR". The same rule
        // repeats for the three amounts below.
        final String redeemedText =
                ((alreadyRedeemed == 0) ? ScreenUtils.formatPrice(getActivity(), alreadyRedeemed, false, false) : ScreenUtils
                        .formatAmount(alreadyRedeemed, currency)) + " " + currency;

        alreadyRedeemedText.setText(redeemedText);

        final String bookingText =
                ((earnedFromBookings == 0) ? ScreenUtils.formatPrice(getActivity(), earnedFromBookings, false, false) : ScreenUtils
                        .formatAmount(earnedFromBookings, currency)) + " " + currency;
        earnedFromBookingText.setText(bookingText);

        voucherCodeText.setText(UserSettings.getInstance().getVoucherCode(getActivity()));

        final String earnedForInviting = ((youEarned == 0) ? ScreenUtils.formatPrice(getActivity(), youEarned, false, false) : ScreenUtils.formatAmount
                (youEarned, currency)) + " " + currency;
        youEarnedPrice.setText(earnedForInviting);

        final String earnedForSharingText =
                ((earnedForSharing == 0) ? ScreenUtils.formatPrice(getActivity(), earnedForSharing, false, false) : ScreenUtils
                        .formatAmount(earnedForSharing, currency)) + " " + currency;

        earnedFromSharingText.setText(earnedForSharingText);

        // The friend reward is passed twice, so it fills the first and third format arguments with
        // the own reward between them.
        youGotInfoText.setText(formatString(R.string.label_share_you_get_x, UserSettings.getInstance().getShareFriendReward(getActivity()), UserSettings.getInstance().getShareOwnReward(getActivity()),
                UserSettings.getInstance().getShareFriendReward(getActivity())));

        // Row prices are taken as they are from the stored VouchersCrate, one getter per row.
        twitterPriceText.setText(nextVoucher.getEngageTwitterAmountCurrency());
        contactsPriceText.setText(nextVoucher.getContactAmountCurrency());
        facebookPriceText.setText(nextVoucher.getEngageFacebookAmountCurrency());
        linkedinPriceText.setText(nextVoucher.getEngageLinkedInAmountCurrency());
    }

    /**
     * Cancels any pending InvitationRequest, then queues a new one tagged with its class, so only
     * the newest one delivers results. The first callback refreshes the earnings and clears
     * fetchingSharing. The second stores a non-null crate and re-enables the four share rows.
     */
    private void loadSharingInvitees()
    {
        fetchingSharing = true;
        ObteRioApplication.getRequestQueue().cancelAll(InvitationRequest.class);

        final InvitationRequest request =
                UserSettings.getInstance().getRequestFactory().createInvitationRequest(getActivity(), new VoidCallback()
                        {
                            @Override
                            public void call()
                            {
                                // isAdded keeps the view and getActivity calls from running after
                                // the fragment has been detached.
                                if (isAdded())
                                {
                                    updateEarnings();
                                    fetchingSharing = false;
                                    if (!fetchingInvitees)
                                    {
                                        showLoading(false);
                                    }
                                }
                            }
                        }, new VoidJSON()
                        {
                            @Override
                            public void call(final InvitationCrate object)
                            {
                                if (isAdded() && object != null)
                                {
                                    invitation = object;

                                    facebookContainer.setEnabled(true);
                                    twitterContainer.setEnabled(true);
                                    linkedinContainer.setEnabled(true);
                                    addressContainer.setEnabled(true);

                                }
                                // This runs even when nothing was stored, because updateCountdowns
                                // simply returns while invitation is still null.
                                updateCountdowns();
                            }
                        });
        request.setTag(InvitationRequest.class);
        ObteRioApplication.getRequestQueue().add(request);
        showLoading(true);
    }

    /**
     * Uses the same cancel-then-queue pattern with InviteesRequest and the fetchingInvitees flag.
     * Its data callback also refreshes the voucher code. After re-enabling all rows and restarting
     * the countdowns, it disables the contacts row if any invited entry exists; one entry is
     * enough. The third callback has an empty body.
     */
    private void loadFacebookInvitees()
    {
        fetchingInvitees = true;
        ObteRioApplication.getRequestQueue().cancelAll(InviteesRequest.class);
        final InviteesRequest request =
                UserSettings.getInstance().getRequestFactory().createInviteesRequest(getActivity(), new VoidCallback()
                {
                    @Override
                    public void call()
                    {
                        if (isAdded())
                        {
                            updateEarnings();
                            fetchingInvitees = false;
                            if (!fetchingSharing)
                            {
                                showLoading(false);
                            }
                        }
                    }
                }, new VoidJSON()
                {
                    @Override
                    public void call(final InvitationCrate object)
                    {
                        if (isAdded() && object != null)
                        {
                            invitation = object;
                            voucherCodeText.setText(UserSettings.getInstance().getVoucherCode(getActivity()));

                            facebookContainer.setEnabled(true);
                            twitterContainer.setEnabled(true);
                            linkedinContainer.setEnabled(true);
                            addressContainer.setEnabled(true);

                            updateCountdowns();

                            // This must come after the re-enable above. updateCountdowns never
                            // touches the contacts row, so nothing turns it back on.
                            if (invitation != null)
                            {
                                if (invitation.invited.size() > 0)
                                {
                                    addressContainer.setEnabled(false);
                                }
                            }
                        }
                    }
                }, new VoidCallback()
                {
                    @Override
                    public void call()
                    {
                    }
                });

        request.setTag(InviteesRequest.class);
        ObteRioApplication.getRequestQueue().add(request);
        showLoading(true);
    }

    /**
     * Cancels the running timers before starting new ones, so repeated calls never leave two
     * timers writing the same label. Each row's stamp comes from next_voucher_engagment_voucher.
     * With a null invitation nothing happens, and existing timers keep running.
     */
    final void updateCountdowns()
    {
        if (invitation != null)
        {
            cancelCountdowns();
            facebookTimer = startCountdown(
                    invitation.next_voucher_engagment_voucher.facebook,
                    facebookContainer,
                    facebookRedeemTimeText, getString(R.string.label_once_per_month));

            twitterTimer = startCountdown(
                    invitation.next_voucher_engagment_voucher.twitter,
                    twitterContainer,
                    twitterRedeemTimeText,
                    getString(R.string.label_once_per_month));

            linkedinTimer = startCountdown(
                    invitation.next_voucher_engagment_voucher.linkedin,
                    linkedinContainer,
                    linkedinRedeemTimeText,
                    getString(R.string.label_once_per_month));
        }
    }

    /**
     * timeStamp is an absolute time on the same seconds scale as TimeUtils.getCurrentTimeSeconds.
     * If it lies ahead, a timer ticks every second: each tick writes the remaining time and keeps
     * the row disabled. When the timer finishes, the label returns to text and the row is
     * re-enabled. With no time left, that reset happens at once and null is returned.
     */
    private CountDownTimer startCountdown(final long timeStamp, final View containerView,
                                          final TextView textView, final String text)
    {
        CountDownTimer timer = null;
        if (hasTimeLeft(timeStamp))
        {
            // For example, with now at 1000000 and a stamp of 1003725, 3725 seconds remain. The
            // timer runs for 3725000 ms, and the first tick shows formatElapsedTime(3725), which
            // is "1:02:05".
            final long sharingExpirationTimeStamp = timeStamp - TimeUtils.getCurrentTimeSeconds();

            timer =
                    new CountDownTimer(sharingExpirationTimeStamp * 1000L, 1000L)
                    {
                        @Override
                        public void onTick(long millisUntilFinished)
                        {
                            textView.setText(DateUtils.formatElapsedTime(millisUntilFinished / 1000L));
                            setShareEnabled(containerView, false);
                        }

                        @Override
                        public void onFinish()
                        {
                            textView.setText(text);
                            setShareEnabled(containerView, true);
                        }
                    };
            timer.start();
        }
        else
        {
            textView.setText(text);
            setShareEnabled(containerView, true);
        }
        return timer;
    }

    /**
     * A disabled row is drawn at half opacity and an enabled one at full, with the alpha set
     * through ViewHelper.
     */
    private void setShareEnabled(final View containerView, boolean enabled)
    {
        containerView.setEnabled(enabled);
        ViewHelper.setAlpha(containerView, enabled ? 1.0f : 0.5f);
    }

    /**
     * -1 means there is no stamp. Otherwise the result is true only when the stamp is strictly
     * later than now, so a stamp equal to the current second counts as expired.
     */
    private boolean hasTimeLeft(long timeSinceEpoch)
    {
        final long currentTime = TimeUtils.getCurrentTimeSeconds();
        return timeSinceEpoch != -1L && timeSinceEpoch - currentTime > 0;
    }

    /**
     * Null fields are skipped, since startCountdown returns null whenever it started no timer.
     */
    private void cancelCountdowns()
    {
        if (facebookTimer != null)
        {
            facebookTimer.cancel();
        }
        if (twitterTimer != null)
        {
            twitterTimer.cancel();
        }
        if (linkedinTimer != null)
        {
            linkedinTimer.cancel();
        }
    }

    /**
     * Sends an EngagementRequest for the given type, and the callers here pass "facebook",
     * "twitter" or "linkedin". Any pending one is cancelled first. The data callback stores a
     * non-null crate and restarts the countdowns while the fragment is added. The other callback
     * refreshes earnings and countdowns and hides the loading indicator without consulting the two
     * fetching flags.
     */
    private void loadLinkedInInvitees(final String type)
    {
        ObteRioApplication.getRequestQueue().cancelAll(EngagementRequest.class);
        final EngagementRequest request = UserSettings.getInstance().getRequestFactory().createEngagementRequest(getActivity(), type, new VoidCallback()
        {
            @Override
            public void call()
            {
                updateEarnings();
                updateCountdowns();
                showLoading(false);
            }
        }, new VoidJSON()
        {
            @Override
            public void call(final InvitationCrate object)
            {
                if (object != null && isAdded())
                {
                    invitation = object;
                    updateCountdowns();
                }
            }
        });

        request.setTag(EngagementRequest.class);
        ObteRioApplication.getRequestQueue().add(request);
        showLoading(true);
    }

    /**
     * Builds link content from invite_url, facebook_title and facebook_msg and shows the dialog in
     * web mode. Only onSuccess sends the engagement request; cancel and error have empty bodies.
     */
    private void shareOnFacebook()
    {
        ShareLinkContent content =
                new ShareLinkContent.Builder().setContentUrl(Uri.parse(invitation.invite_url)).setContentTitle(
                        invitation.facebook_title).setContentDescription(
                        invitation.facebook_msg).build();

        ShareDialog dialog = new ShareDialog(this);
        dialog.registerCallback(facebookCallbackManager, new FacebookCallback<Sharer.Result>()
        {
            @Override
            public void onSuccess(Sharer.Result result)
            {
                loadLinkedInInvitees("facebook");
            }

            @Override
            public void onCancel()
            {
            }

            @Override
            public void onError(FacebookException e)
            {
            }
        });
        dialog.show(content, ShareDialog.Mode.WEB);
    }

    /**
     * Sends the Twitter engagement request right after starting the tweet intent, without waiting
     * for any result from it.
     */
    private void shareOnTwitter()
    {
        TwitterShareIntent tweetIntent = new TwitterShareIntent(getActivity(), invitation.twitter_msg);
        tweetIntent.start(getActivity());
        loadLinkedInInvitees("twitter");
    }

    /**
     * Tracks the screen, sets the host title and reloads both requests on every start, so
     * returning to the screen refreshes the invitation and restarts the countdowns.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        Analytics.getInstance().trackScreen(this, "show.screen.sharing");
        SharingTracker.onScreenOpen();

        host.setScreenTitle(formatString(R.string.title_free_nights));
        loadData();
    }

    /**
     * Timers are cancelled here and again in onStop. New ones are started only when the requests
     * queued by onStart deliver.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        cancelCountdowns();
    }

    /**
     * Cancelling by each class tag stops all three request types from delivering callbacks while
     * the fragment is stopped.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        cancelCountdowns();

        ObteRioApplication.getRequestQueue().cancelAll(InviteesRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(EngagementRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(InvitationRequest.class);
    }

    /**
     * Looked up once per class by the name "ShowLinkedInSharing" and applied to the LinkedIn row
     * in onCreateView.
     */
    private static final com.optimizely.c.c_2 showLinkedInSharingExperiment = OptimizelyVariables.getCodeBlock("ShowLinkedInSharing");

    @Override
    public String getScreenName()
    {
        return "Sharing";
    }

    /**
     * The two requests run side by side, and each sets its own fetching flag. The loading
     * indicator is hidden only by the callback that finds the other flag cleared.
     */
    @Override
    public void loadData()
    {
        loadFacebookInvitees();
        loadSharingInvitees();
    }

    /**
     * Without a connection no branch runs, and an error is shown instead. Five branches stop when
     * invitation is null because they read share texts or a URL from it; the contacts and top
     * inviters branches work without it.
     */
    @Override
    public void onClick(final View v)
    {
        if (NetworkUtils.isConnected(getActivity()))
        {
            switch (v.getId())
            {
                case R.id.layout_freenight_detail_term_con:
                {
                    Analytics.getInstance().trackEvent(this, "show.screen.terms.of.use.clicked");
                    final WebViewIntent webViewIntent =
                            new WebViewIntent(getActivity(), WebPage.TERMS_REFERRALS);
                    webViewIntent.start(this);
                    break;
                }
                // Records the click with each tracker, then offers sms_msg through a system
                // chooser. The first constructor argument is an empty string.
                case R.id.layout_freenight_detail_share_btn:
                {
                    if (invitation == null) break;
                    Analytics.getInstance().trackEvent(this, "share.app.clicked");
                    Analytics.getInstance().trackEvent(this, "click.share.general");
                    OptimizelyVariables.Goals.trackShareApp();
                    FacebookEventTracker.trackShareApp(getActivity(), this);
                    PixelTracker.trackShareApp(getActivity());

                    IntentShareIntent intent = new IntentShareIntent("", invitation.sms_msg);
                    EventTracker.trackShareApp();
                    SharingTracker.onShareCash();
                    intent.startChooser(getActivity());
                    break;
                }
                case R.id.layout_freenight_detail_facebook_container:
                    if (invitation == null) break;
                    Analytics.getInstance().trackEvent(this, "share.facebook.clicked");
                    Analytics.getInstance().trackEvent(this, "click.share.general");
                    OptimizelyVariables.Goals.trackShareFacebook();
                    FacebookEventTracker.trackShareFacebook(getActivity(), this);
                    PixelTracker.trackShareFacebook(getActivity());
                    shareOnFacebook();
                    break;

                case R.id.layout_freenight_detail_twitter_container:
                    if (invitation == null) break;
                    Analytics.getInstance().trackEvent(this, "share.twitter.clicked");
                    Analytics.getInstance().trackEvent(this, "click.share.general");
                    OptimizelyVariables.Goals.trackShareTwitter();
                    FacebookEventTracker.trackShareTwitter(getActivity(), this);
                    PixelTracker.trackShareTwitter(getActivity());
                    EventTracker.trackShareTwitter();
                    SharingTracker.onShareCash();
                    shareOnTwitter();
                    break;

                // Shares facebook_msg through the LinkedIn intent when isAvailable reports true,
                // and otherwise shows a not-found alert. The LinkedIn engagement request is sent
                // later, from onActivityResult.
                case R.id.layout_freenight_detail_linkedin_container:
                    if (invitation == null) break;
                    Analytics.getInstance().trackEvent(this, "share.linkedin.clicked");
                    OptimizelyVariables.Goals.trackShareLinkedIn();
                    LinkedInShareIntent linkedInShareIntent = new LinkedInShareIntent(getActivity(), invitation.facebook_msg);
                    if(linkedInShareIntent.isAvailable())
                    {
                        linkedInShareIntent.start(this);
                    }
                    else
                    {
                        AlertDialogs.create(getActivity(), R.string.share_linkedin_not_found).show();
                    }
                    break;

                // The contacts branch does not need invitation. It only shows the disclaimer,
                // whose confirm callback imports the contacts.
                case R.id.layout_freenight_detail_address_container:
                    Analytics.getInstance().trackEvent(this, "share.contacts.button.clicked");
                    Analytics.getInstance().trackEvent(this, "click.share.general");
                    OptimizelyVariables.Goals.trackShareContacts();
                    FacebookEventTracker.trackShareContacts(getActivity(), this);
                    PixelTracker.trackShareContacts(getActivity());
                    EventTracker.trackShareContacts();
                    showContactsDisclaimer();
                    break;
                case R.id.layout_freenight_detail_topten_inviters:
                    TopInvitersIntent topInvitersIntent = new TopInvitersIntent(getActivity());
                    topInvitersIntent.start(this);
                    break;
                // Opens sharing_video_url with ACTION_VIEW, leaving the choice of app to the
                // system.
                case R.id.layout_freenight_detail_how_does_it_work:
                    if (invitation == null) break;
                    Analytics.getInstance().trackEvent(this, "how.does.it.work.video");
                    Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                    videoIntent.setData(Uri.parse(invitation.sharing_video_url));
                    startActivity(videoIntent);
                    break;
            }
        }
        else
        {
            showError(new com.android.volley.l());
        }
    }

    /**
     * Passes every result to the Facebook callback manager first, so the ShareDialog callback in
     * shareOnFacebook fires. Request code 53 then sends the LinkedIn engagement request whatever
     * resultCode is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // Result of the LinkedIn share
            case 53:
                loadLinkedInInvitees("linkedin");

                break;
        }
    }
}
