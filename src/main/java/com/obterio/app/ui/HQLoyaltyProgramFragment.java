/*
 * Shows loyalty program details: an HTML description in a WebView, the current status and the
 * bookings this year, plus a select button and a top panel whose visibility comes from the
 * fragment arguments. Each onStart sets up the action bar and calls onRefreshRequested, which
 * cancels any pending request tagged with this class and queues a new loyalty detail request. The
 * response goes to updateViews, which stores it in loyaltyDetail. The next request uses the
 * loyalty code from that stored detail, falling back to the HQ rewards code.
 */
package com.obterio.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.LoyaltyDetailRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.LoyaltyDetailCrate;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.classes.web_view.WebViewLoader;
import com.obterio.app.ui.intent.LoyaltyProgramIntent;
import com.obterio.app.util.GeneralUtils;

public class HQLoyaltyProgramFragment extends BaseFragment implements RefreshListener {
    private boolean showProgressBar;
    private TextView bookingsThisYearText;
    private TextView currentStatusText;
    private LinearLayout bookingTopPanel;
    private WebView rewardsWebView;
    private WebViewLoader webViewHelper;
    /**
     * Holds the last detail received or restored. updateViews replaces it only with a non-null
     * crate, and onRefreshRequested reads its loyalty_program_code for the next request.
     */
    private LoyaltyDetailCrate loyaltyDetail;
    private ActionBar actionBar;
    private Button selectButton;
    /**
     * When true, bookingTopPanel is hidden. It is read from the "reOrderProgressBar" argument.
     */
    private boolean reorderFlag;
    /**
     * When true, selectButton is shown. It defaults to true when the arguments exist but lack the
     * key.
     */
    private boolean showSelectButton;

    @Override
    public String getScreenName() {
        return "HQ Loyalty program";
    }

    /**
     * After both puts, "reOrderProgressBar" holds showProgress, and onViewCreated reads that key
     * into both showProgressBar and reorderFlag. showSelect is stored under "showSelectButton".
     */
    public static HQLoyaltyProgramFragment newInstance(boolean showProgress, boolean showSelect) {
        HQLoyaltyProgramFragment fragment = new HQLoyaltyProgramFragment();
        Bundle args = new Bundle();
        args.putBoolean("reOrderProgressBar", true);
        args.putBoolean("reOrderProgressBar", showProgress);
        args.putBoolean("showSelectButton", showSelect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast throws if the host is not an AppCompatActivity. The action bar can still be
        // null, so it is configured only when present, and onStop turns the up arrow off again.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar);
            actionBar.setTitle(getString(R.string.account_tab_button_nav_loyalty));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Data is fetched on every start, so returning to this screen reloads it.
        onRefreshRequested();
    }


    @Override
    public void onStop() {
        super.onStop();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        showProgress(false);
        // Cancels by the class tag set in onRefreshRequested, so a response cannot update views after
        // the fragment has stopped.
        ObteRioApplication.getRequestQueue().cancelAll(HQLoyaltyProgramFragment.class);
    }

    public void onSectionSelected(int sectionNumber) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // If the saved state holds a detail under "loyaltyCrate", it is restored here, so
        // updateViews in onViewCreated can fill the views before the network answers.
        if (savedInstanceState != null) {
            loyaltyDetail = savedInstanceState.getParcelable("loyaltyCrate");
        }
        return inflateView(inflater, R.layout.hq_loyaltyprogram_fragment, container);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("reOrderProgressBar", showProgressBar);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments at all, the three flags keep their field default of false, so the
        // select button is hidden and the top panel is shown.
        Bundle arguments = getArguments();
        if (arguments != null) {
            showProgressBar = arguments.getBoolean("reOrderProgressBar", false);
            reorderFlag = arguments.getBoolean("reOrderProgressBar", false);
            showSelectButton = arguments.getBoolean("showSelectButton", true);
        }

        TextView bookingTitleText = (TextView) view.findViewById(R.id.hq_loyaltyprogram_fragment_booking_title);
        TextView bookingStatusText = (TextView) view.findViewById(R.id.hq_loyaltyprogram_fragment_booking_status);
        TextView howWorksTitleText = (TextView) view.findViewById(R.id.hq_loyaltyprogram_fragment_how_works_title);
        bookingTopPanel = (LinearLayout) view.findViewById(R.id.hq_loyaltyprogram_fragment_booking_top_panel);
        rewardsWebView = (WebView) view.findViewById(R.id.hq_loyaltyprogram_fragment_how_hq_reqard_work);
        bookingsThisYearText = (TextView) view.findViewById(R.id.hq_loyaltyprogram_fragment_booking_this_year);
        currentStatusText = (TextView) view.findViewById(R.id.hq_loyaltyprogram_fragment_current_status);
        selectButton = (Button) view.findViewById(R.id.hq_loyaltyprogram_fragment_current_select_button);

        GeneralUtils.applyFontTextView(bookingTitleText);
        GeneralUtils.applyFontTextView(bookingStatusText);
        GeneralUtils.applyFontTextView(currentStatusText);
        GeneralUtils.applyFontTextView(bookingsThisYearText);
        GeneralUtils.applyFontTextView(howWorksTitleText);
        GeneralUtils.applyFontButton(selectButton);

        DebugAssert.assertNotNull(bookingTopPanel);
        DebugAssert.assertNotNull(rewardsWebView);
        DebugAssert.assertNotNull(bookingsThisYearText);
        DebugAssert.assertNotNull(currentStatusText);
        DebugAssert.assertNotNull(selectButton);

        bookingsThisYearText.setVisibility(View.VISIBLE);
        currentStatusText.setVisibility(View.VISIBLE);
        // This must be created before updateViews, which loads the description through it.
        webViewHelper = new WebViewLoader(rewardsWebView, getActivity());
        updateViews(loyaltyDetail);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoyaltyProgramIntent.finishWithResultDeclined(getActivity());
            }
        });
    }

    /**
     * A null crate leaves the texts and the WebView unchanged but still applies the select button
     * and top panel visibility, so this can run before any data has arrived.
     */
    private void updateViews(LoyaltyDetailCrate crate) {
        if (crate != null) {
            loyaltyDetail = crate;

            // Each field is guarded by isEmpty, so an empty value in a new response keeps what the
            // view showed before instead of blanking it.
            if (!loyaltyDetail.isEmpty(loyaltyDetail.loyalty_program_description)) {
                int bgColor = ContextCompat.getColor(getActivity(), R.color.background);
                int textColor = ContextCompat.getColor(getActivity(), R.color.text_normal);
                int headerColor = ContextCompat.getColor(getActivity(), R.color.text_header);

                // The three theme colors are turned into hex strings and formatted into the
                // css_style resource. That style is put in front of the description HTML so the
                // WebView uses the app's colors.
                String style = getString(R.string.css_style,
                        GeneralUtils.toHexColor(bgColor),
                        GeneralUtils.toHexColor(textColor),
                        GeneralUtils.toHexColor(headerColor));

                webViewHelper.loadData("", style + loyaltyDetail.loyalty_program_description);
            }

            if (!loyaltyDetail.isEmpty(loyaltyDetail.current_status)) {
                currentStatusText.setText(loyaltyDetail.current_status);
            }
            if (loyaltyDetail.isBookingsPerYearAvailable()) {
                bookingsThisYearText.setText(String.valueOf(loyaltyDetail.bookings_per_year));
            }
        }

        selectButton.setVisibility(showSelectButton ? View.VISIBLE : View.GONE);
        // For example, newInstance(false, true) shows both the panel and the button, while
        // newInstance(true, false) hides both.
        bookingTopPanel.setVisibility(!reorderFlag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefreshRequested() {
        showProgress(true);
        // Cancelling any request still in flight leaves at most one loyalty request from this
        // class queued at a time.
        ObteRioApplication.getRequestQueue().cancelAll(HQLoyaltyProgramFragment.class);

        // On a first start loyaltyDetail is usually null, so the HQ rewards code is sent. Once a
        // response with a non-empty loyalty_program_code has been stored, later refreshes ask for
        // that code.
        String loyaltyCode = (loyaltyDetail != null && !TextUtils.isEmpty(loyaltyDetail.loyalty_program_code)) ? loyaltyDetail.loyalty_program_code : AppConstants.LoyaltyCode.HQ_REWARDS.code;

        LoyaltyDetailRequest loyaltyRequest = ObteRioModel.getInstance().getRequestFactory().createLoyaltyDetailRequest(
                getActivity(),
                loyaltyCode,
                -1.0,
                "",
                new Response.Listener<LoyaltyDetailCrate>() {
                    @Override
                    public void onResponse(LoyaltyDetailCrate crate) {
                        // Both listeners hide the progress indicator first, so a finished request
                        // does not leave it showing. Errors go on to handleError.
                        showProgress(false);
                        updateViews(crate);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgress(false);
                        handleError(error);
                    }
                },
                new BaseJsonRequest.RequestOptions() {
                });
        // The tag must match the class used in cancelAll in onStop and onRefreshRequested.
        loyaltyRequest.setTag(HQLoyaltyProgramFragment.class);
        ObteRioApplication.getRequestQueue().add(loyaltyRequest);
    }
}
