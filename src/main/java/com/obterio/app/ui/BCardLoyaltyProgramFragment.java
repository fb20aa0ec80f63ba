/*
 * Shows a loyalty program's description and earned points, lets the user submit a card code, and
 * reloads the program detail from the server each time the fragment starts. The detail, price and
 * currency arrive through newInstance's arguments. The detail is then replaced by every non-null
 * server response and is kept across recreation through the saved state. The refresh and the code
 * submission are both Volley requests tagged with this class, so starting either one cancels the
 * other. A successful submission shows the returned detail and then calls
 * LoyaltyProgramIntent.finishWithResult with the host activity; failures go to onError.
 */
package com.obterio.app.ui;

import static junit.framework.Assert.assertNotNull;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.BaseJsonRequest.RequestOptions;
import com.obterio.app.api.request.LoyaltyDetailRequest;
import com.obterio.app.api.request.LoyaltyCodeRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.LoyaltyDetailCrate;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.classes.HqTextInputLayout;
import com.obterio.app.ui.classes.form_edit_text.FormEditText;
import com.obterio.app.ui.intent.LoyaltyProgramIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.NetworkUtil;

/**
 * Display BCard info
 */
public class BCardLoyaltyProgramFragment extends BaseFragment implements RefreshListener {

    private TextView pointsValueView;
    private FormEditText inputEditText;
    private HqTextInputLayout inputLayout;
    private TextView howItWorksView;
    /**
     * Holds the latest program detail: it starts from the arguments or the saved state, and each
     * non-null response replaces it in showLoyaltyDetail. Its program code is sent with every
     * request.
     */
    private LoyaltyDetailCrate loyaltyDetail;
    /**
     * Price and currency are read from the arguments in onCreate and sent unchanged with both
     * requests for the fragment's whole life.
     */
    private double totalPrice;
    private String currencyToCharge;

    @Override
    public String getScreenName() {
        return "BCard Loyalty program";
    }

    /**
     * The keys set here are the ones onCreate reads back, and the detail key is also reused for
     * the saved state, so these names have to stay in step.
     */
    public static BCardLoyaltyProgramFragment newInstance(LoyaltyDetailCrate loyaltyDetailCrate,
            String currencyToChare, double totalPrice) {
        final Bundle args = new Bundle();
        args.putParcelable("loyaltyDetailCrate", loyaltyDetailCrate);
        args.putString("currencyToCharge", currencyToChare);
        args.putDouble("totalPrice", totalPrice);

        final BCardLoyaltyProgramFragment fragment = new BCardLoyaltyProgramFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Price and currency always come from the arguments, because only the detail changes and
        // gets saved.
        totalPrice = getArguments().getDouble("totalPrice");
        currencyToCharge = getArguments().getString("currencyToCharge");

        // On recreation the saved detail wins over the argument, so the last server response
        // survives a rotation instead of falling back to the detail passed at creation.
        if (savedInstanceState == null) {
            loyaltyDetail = getArguments().getParcelable("loyaltyDetailCrate");
        } else {
            loyaltyDetail = savedInstanceState.getParcelable("loyaltyDetailCrate");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current detail under the same key that onCreate reads back.
        outState.putParcelable("loyaltyDetailCrate", loyaltyDetail);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflateView(inflater, R.layout.bcard_loyaltyprogram_fragment, container);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View pointsContainerView = view.findViewById(R.id.bcard_loyaltyprogram_fragment_point_container);
        assertNotNull(pointsContainerView);

        TextView titleTxtView = (TextView) pointsContainerView.findViewById(R.id.hotel_order_activity_item_title_txt);
        pointsValueView = (TextView) pointsContainerView.findViewById(R.id.hotel_order_activity_item_value_txt);

        assertNotNull(titleTxtView);
        assertNotNull(pointsValueView);

        howItWorksView = (TextView) view.findViewById(R.id.bcard_loyaltyprogram_fragment_how_bcard_work);
        TextView howltWorkLabelTxtView = (TextView) view.findViewById(R.id.bcard_loyaltyprogram_fragment_how_bcard_work_label);
        Button button = (Button) view.findViewById(R.id.bcard_loyaltyprogram_fragment_submit);

        inputEditText = (FormEditText) view.findViewById(R.id.bcard_loyaltyprogram_fragment_edittext);
        inputLayout = (HqTextInputLayout) view.findViewById(R.id.bcard_loyaltyprogram_fragment_inputtext_layout);
        ImageView imageView = (ImageView) view.findViewById(R.id.bcard_loyaltyprogram_fragment_how_bcard_icon);
        TextView inputTextLabel = (TextView) view.findViewById(R.id.bcard_loyaltyprogram_fragment_inputtext_label);
        assertNotNull(pointsValueView);
        assertNotNull(howItWorksView);
        assertNotNull(button);
        assertNotNull(inputEditText);
        assertNotNull(inputLayout);
        assertNotNull(imageView);
        assertNotNull(inputTextLabel);
        assertNotNull(howltWorkLabelTxtView);

        pointsContainerView.setVisibility(View.GONE);

        UiHelper.hideKeyboard(getActivity(), inputEditText);
        UiHelper.hideKeyboard(getActivity());

        GeneralUtils.applyFontTextView(titleTxtView);
        GeneralUtils.applyFontTextView(pointsValueView);
        GeneralUtils.applyFontTextView(howItWorksView);
        GeneralUtils.applyFontTextView(inputTextLabel);
        GeneralUtils.applyBoldFontTextView(howltWorkLabelTxtView);
        GeneralUtils.applyFontEditText(inputEditText);
        GeneralUtils.applyFontButton(button);

        // Enter on key-down submits the code. When offline it only reports a NoConnectionError and
        // returns false, so the key event goes on to other handlers. When online it logs the click
        // and returns true whether or not validation passes.
        inputEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        onError(new NoConnectionError());
                    } else {
                        AnalyticsTracker.getInstance().trackEventSimple(BCardLoyaltyProgramFragment.this,
                                "bcard.submit.clicked");
                        // The code is sent only when inputLayout.validate returns true; otherwise
                        // nothing is submitted.
                        if (inputLayout.validate()) {
                            // hide virtual keypad
                            UiHelper.hideKeyboard(getActivity(), inputEditText);
                            UiHelper.hideKeyboard(getActivity());

                            submitLoyaltyCode(inputEditText.getText().toString());
                        }
                        return true;
                    }
                }

                return false;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the Enter path, the click is tracked before the network check, so taps
                // made while offline are counted too.
                AnalyticsTracker.getInstance().trackEventSimple(BCardLoyaltyProgramFragment.this,
                        "bcard.submit.clicked");
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    onError(new NoConnectionError());
                } else {
                    if (inputLayout.validate()) {
                        // hide virtual keypad
                        UiHelper.hideKeyboard(getActivity(), inputEditText);
                        UiHelper.hideKeyboard(getActivity());
                        submitLoyaltyCode(inputEditText.getText().toString());
                    }
                }

            }
        });

        titleTxtView.setText(R.string.label_bcard_points_earned);
        // populate views
        showLoyaltyDetail(loyaltyDetail);
        pointsValueView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The refresh runs on every start, so returning to the screen reloads the detail from the
        // server.
        onRefreshRequested();
    }

    /**
     * Nothing here depends on a permission being granted.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
    }

    @Override
    public void onRefreshRequested() {
        showProgress(true);

        // Cancels any refresh or submission still queued under this class tag. Volley then
        // delivers no response for those requests, so only the newest request updates the views.
        ObteRioApplication.getRequestQueue().cancelAll(BCardLoyaltyProgramFragment.class);

        // Sends the current program code with the price and currency, and the response replaces
        // the detail through showLoyaltyDetail.
        LoyaltyDetailRequest obj = ObteRioModel.getInstance().getRequestFactory().createLoyaltyDetailRequest(
                getActivity(), loyaltyDetail.loyalty_program_code, totalPrice, currencyToCharge,
                new Response.Listener<LoyaltyDetailCrate>() {

                    @Override
                    public void onResponse(LoyaltyDetailCrate loyaltyDetail) {
                        showProgress(false);
                        showLoyaltyDetail(loyaltyDetail);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgress(false);
                        onError(error);
                    }
                }, new RequestOptions() { });

        // This tag must match the one that cancelAll uses above and in submitLoyaltyCode.
        obj.setTag(BCardLoyaltyProgramFragment.class);
        ObteRioApplication.getRequestQueue().add(obj);
    }

    private void showLoyaltyDetail(LoyaltyDetailCrate loyaltyDetail) {
        // A null detail leaves both the previous detail and the views as they are.
        if (loyaltyDetail != null) {
            this.loyaltyDetail = loyaltyDetail;

            // show description
            if (!this.loyaltyDetail.isEmpty(this.loyaltyDetail.loyalty_program_description)) {
                // If the crate's isEmpty judges the description empty, the view keeps whatever
                // text it already shows.
                howItWorksView.setText(this.loyaltyDetail.loyalty_program_description);
            }

            // display points earned
            if (this.loyaltyDetail.points_earned > -1) {
                // Values of -1 or below are skipped and the old text stays; 0 is shown as "0", and
                // 250 as "250".
                pointsValueView.setText(String.valueOf(this.loyaltyDetail.points_earned));
            }
            // hide virtual keyboard
            UiHelper.hideKeyboard(getActivity(), inputEditText);
        }
    }

    /**
     * The barcode is the field's raw text after validation; the request carries it along with the
     * current program code, price and currency.
     */
    private void submitLoyaltyCode(String barcode) {
        showProgress(true);

        // Shares its tag with onRefreshRequested, so a submission cancels a pending refresh and
        // the reverse.
        ObteRioApplication.getRequestQueue().cancelAll(BCardLoyaltyProgramFragment.class);

        LoyaltyCodeRequest obj = ObteRioModel.getInstance().getRequestFactory().createLoyaltyCodeRequest(
                getActivity(), barcode, loyaltyDetail.loyalty_program_code, totalPrice, currencyToCharge,
                new Response.Listener<LoyaltyDetailCrate>() {

                    @Override
                    public void onResponse(LoyaltyDetailCrate loyaltyDetail) {
                        showProgress(false);
                        showLoyaltyDetail(loyaltyDetail);

                        // Runs only after a successful response, once the returned detail has been
                        // shown and stored.
                        LoyaltyProgramIntent.finishWithResult(getActivity());
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgress(false);
                        onError(error);
                    }
                }, new RequestOptions() { });

        obj.setTag(BCardLoyaltyProgramFragment.class);
        ObteRioApplication.getRequestQueue().add(obj);
    }

}
