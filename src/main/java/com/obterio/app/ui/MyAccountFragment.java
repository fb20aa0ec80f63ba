/*
 * Builds the account menu: a header with the user's name, loyalty segment and saved amount read
 * from UserSessionManager, and a set of rows. Each row, and the header, calls its
 * BookingSelectionListener method on the host, all but the inbox row after logging a click event.
 * The host context must implement both SearchListener and BookingSelectionListener. onStart sets
 * the host's query text to the account label, and the inbox indicator is refreshed on view
 * creation, on each resume, and when the host calls refreshInboxIndicator.
 */
package com.obterio.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.R;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.ui.callbacks.BookingSelectionListener;
import com.obterio.app.ui.callbacks.SearchListener;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

public class MyAccountFragment extends BaseFragment {

    private SearchListener accountListener;
    private BookingSelectionListener menuListener;

    private TextView nameText;
    private TextView loyaltyStatusText;
    private TextView savedAmountText;
    private ImageView accountPhoto;
    private View inboxIndicator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both casts use the same context, so the host must implement both interfaces or attaching
        // throws ClassCastException.
        accountListener = (SearchListener) context;
        menuListener = (BookingSelectionListener) context;
    }

    @Override
    public String getScreenName() {
        return "My Account Screen";
    }

    public void onPositionChanged(int position) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, R.layout.my_account_layout, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout header = (LinearLayout) view.findViewById(R.id.my_account_header_layout);

        accountPhoto = (ImageView) view.findViewById(R.id.nav_header_item_account_photo);
        nameText = (TextView) view.findViewById(R.id.nav_header_item_account_name);
        loyaltyStatusText = (TextView) view.findViewById(R.id.nav_header_item_loyalty_status);
        savedAmountText = (TextView) view.findViewById(R.id.nav_header_item_saved_amount);

        LinearLayout profile = (LinearLayout) view.findViewById(R.id.my_account_payment_layout);
        LinearLayout settings = (LinearLayout) view.findViewById(R.id.my_account_settings_layout);
        LinearLayout redeem = (LinearLayout) view.findViewById(R.id.my_account_redeem_layout);
        LinearLayout loyalty = (LinearLayout) view.findViewById(R.id.my_account_loyalty_layout);
        LinearLayout support = (LinearLayout) view.findViewById(R.id.my_account_support_layout);
        LinearLayout about = (LinearLayout) view.findViewById(R.id.my_account_about_layout);
        LinearLayout inbox = (LinearLayout) view.findViewById(R.id.my_account_inbox_layout);

        TextView header_paymant = (TextView) view.findViewById(R.id.my_account_payment_text);
        TextView header_settings = (TextView) view.findViewById(R.id.my_account_settings_text);
        TextView header_redeem = (TextView) view.findViewById(R.id.my_account_redeem_text);
        TextView header_loyalty = (TextView) view.findViewById(R.id.my_account_loyalty_text);
        TextView header_support = (TextView) view.findViewById(R.id.my_account_support_text);
        TextView header_about = (TextView) view.findViewById(R.id.my_account_about_text);
        TextView header_inbox = (TextView) view.findViewById(R.id.my_account_inbox_text);
        inboxIndicator = view.findViewById(R.id.my_account_inbox_layout_indicator);

        GeneralUtils.applyBoldFontTextView(nameText);

        GeneralUtils.applyFontTextView(loyaltyStatusText);
        GeneralUtils.applyFontTextView(savedAmountText);

        GeneralUtils.applyFontTextView(header_paymant);
        GeneralUtils.applyFontTextView(header_settings);
        GeneralUtils.applyFontTextView(header_redeem);
        GeneralUtils.applyFontTextView(header_loyalty);
        GeneralUtils.applyFontTextView(header_support);
        GeneralUtils.applyFontTextView(header_about);
        GeneralUtils.applyFontTextView(header_inbox);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.getInstance().trackClassEvent(ProfileFragment.class, "menu.my.details.clicked");
                menuListener.onMyDetailsSelected();
            }
        });

        // The header is filled only when the view is created, while the inbox indicator is also
        // refreshed in onResume. A change to the name or the saved amount shows only after the
        // view is rebuilt.
        updateHeaderInfo();
        updateInboxIndicator();

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.getInstance().trackClassEvent(MyAccountFragment.class, "menu.payment.clicked");
                menuListener.onPaymentSelected();
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.getInstance().trackClassEvent(MyAccountFragment.class, "menu.settings.clicked");
                menuListener.onSettingsSelected();
            }
        });

        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.getInstance().trackClassEvent(MyAccountFragment.class, "menu.redeem.code.clicked");
                menuListener.onRedeemCodeSelected();
            }
        });

        loyalty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.getInstance().trackClassEvent(MyAccountFragment.class, "menu.loyalty.clicked");
                menuListener.onLoyaltySelected();
            }
        });

        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.getInstance().trackClassEvent(MyAccountFragment.class, "menu.support.clicked");
                menuListener.onSupportSelected();
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.getInstance().trackClassEvent(MyAccountFragment.class, "menu.about.clicked");
                menuListener.onAboutSelected();
            }
        });

        inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other rows, the inbox row logs no analytics event.
                menuListener.onInboxSelected();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each time the fragment starts, it sets the host's query text to the account label.
        accountListener.onQueryChanged(getString(R.string.label_account));
    }

    @Override
    public void onResume() {
        super.onResume();

        updateInboxIndicator();
    }

    private void updateHeaderInfo() {
        String fullName = UserSessionManager.getInstance().getFullName();
        nameText.setText(fullName);

        // Joins the resource label, ": " and the segment name. With a label "Loyalty" and segment
        // "Gold" the text is "Loyalty: Gold".
        String loyalty = getResources().getString(R.string.account_tab_header_loyalty) + ": " + UserSessionManager.getInstance().getLoyaltySegmentName();
        loyaltyStatusText.setText(loyalty);

        // Currency code, a space, then the saved amount. For "EUR" and an amount of 120.5 it gives
        // "EUR 120.5", which is then put into the saved-amount string resource.
        String localAmount = UserSessionManager.getInstance().getCurrencyCode() + " " + UserSessionManager.getInstance().getSavedBookingAmount();
        String saved = formatString(R.string.account_tab_header_saved, localAmount);
        savedAmountText.setText(saved);
    }

    private void updateInboxIndicator() {
        // Visible only for a count above zero. Zero or a negative count uses GONE, so the
        // indicator takes no space.
        inboxIndicator.setVisibility(ObteRioModel.getInstance().getNewMessageIndicator() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Lets the host refresh the indicator. It needs the view to have been created, because
     * inboxIndicator is set in onViewCreated.
     */
    public void refreshInboxIndicator() {
        updateInboxIndicator();
    }
}
