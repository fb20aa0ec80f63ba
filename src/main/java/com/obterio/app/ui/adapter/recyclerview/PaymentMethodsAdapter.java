/*
 * Backs a payment choice list with a fixed layout. Three fixed options sit at positions 0 to 2,
 * then one row per saved card from position 3, then an add-card row second to last and a footer
 * last, so getItemCount is the card count plus 5. updatePaymentMethods stores the crate and its
 * card list, then calls setSelectedPosition, which rebinds every row. bindHolder picks a row's
 * content from its position alone and shows the selection through selectedPosition. Clicks go to
 * the inherited listener, which the remove and security-info actions use as a
 * PaymentMethodListener.
 */
package com.obterio.app.ui.adapter.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.offer.CreditCardCrate;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodsCrate;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.util.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodsAdapter extends BaseRecyclerAdapter {
    private PaymentMethodsCrate paymentMethods;
    private List<CreditCardCrate> creditCards;
    /**
     * -1 means no row was picked explicitly; card rows then fall back to each card's own
     * selected_flag.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PaymentMethodsAdapter(Context context) {
        super(context);
    }

    public void updatePaymentMethods(PaymentMethodsCrate paymentMethods, int selectedPosition) {
        this.paymentMethods = paymentMethods;
        // A null crate or a null credit_card section becomes an empty list, so no card rows are
        // shown and getItemCount falls to 5.
        this.creditCards = paymentMethods == null || paymentMethods.credit_card == null ? new ArrayList<>() :
                paymentMethods.credit_card.items;

        // Called last so that the rebind it triggers already sees the new cards.
        setSelectedPosition(selectedPosition);
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        // A full rebind is used because both the old and the new selected row change their check
        // mark and logo alpha.
        notifyDataSetChanged();
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // View types are the layout resource ids returned by getItemViewType; any other type hits
        // DebugAssert.fail and returns null.
        if (viewType == R.id.payment_method_row_container) {
            View v = inflater.inflate(R.layout.payment_method_row, parent, false);
            DebugAssert.assertNotNull(v);
            viewHolder = new PaymentMethodViewHolder(v);
        } else if (viewType == R.id.payment_method_row_footer_container) {
            View v = inflater.inflate(R.layout.payment_method_row_footer, parent, false);
            // The security-info handler casts listener without checking its type, so the listener
            // set on this adapter is expected to be a PaymentMethodListener when the footer is
            // clicked.
            v.findViewById(R.id.card_activity_security_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PaymentMethodListener) listener).onSecurityInfoClick();
                }
            });
            DebugAssert.assertNotNull(v);
            viewHolder = new PaymentFooterViewHolder(v);
        } else {
            DebugAssert.fail();
        }
        return viewHolder;
    }

    public void bindHolder(final BaseViewHolder viewHolder, final int position) {

        if (viewHolder instanceof PaymentMethodViewHolder) {
            final PaymentMethodViewHolder row = (PaymentMethodViewHolder) viewHolder;

            // Holders are recycled, so every bind first resets visibility, colour and height.
            // Otherwise a holder last used for a card row, or for the hidden DOKU row, would keep
            // that state.
            row.checkImage.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            row.creditIssuedRow.setVisibility(View.GONE);
            row.removeButton.setVisibility(View.GONE);
            row.divider.setVisibility(View.VISIBLE);
            row.rowText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
            row.itemView.setVisibility(View.VISIBLE);
            row.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;

            // Positions 0 and 1 are always shown; the selected row gets full logo alpha and the
            // others 0.6.
            if (position == 0) {
                row.divider.setVisibility(View.GONE);
                row.rowText.setText(R.string.option_payment_method_paypal);
                row.logoImage.setImageResource(R.drawable.ic_paypal);
                row.logoImage.setAlpha(selectedPosition == position ? 1f : 0.6f);
                row.rowText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
            } else if (position == 1) {
                row.rowText.setText(R.string.linepay);
                row.logoImage.setImageResource(R.drawable.ic_linepay);
                row.logoImage.setAlpha(selectedPosition == position ? 1f : 0.6f);
                row.rowText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));

            } else if (position == 2) {
                // The DOKU row keeps its position even when disabled and is only hidden, so card
                // positions never shift.
                if (paymentMethods != null && paymentMethods.isDOKUEnabled()) {
                    row.rowText.setText(R.string.atm_transfer);
                    row.rowText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
                    row.logoImage.setImageResource(R.drawable.ic_doku);
                    row.logoImage.setAlpha(selectedPosition == position ? 1f : 0.6f);
                    row.rowText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
                } else {
                    // hide DOKU option in payment method view if not enabled.
                    row.itemView.setVisibility(View.GONE);
                    ViewSizer.collapseView(row.itemView, 0);
                }
            } else if (position == getItemCount() - 2) {
                row.logoImage.setImageResource(R.drawable.ic_add_card);
                row.rowText.setText(R.string.payment_add_credit_or_debit);
                row.rowText.setTextColor(ContextCompat.getColor(getContext(), R.color.palette_blue1));
            } else {
                // Cards start after the three fixed rows, so position 4 maps to card index 1.
                final int cardIndex = position - 3;
                CreditCardCrate creditCard = creditCards.get(cardIndex);
                // && binds tighter than ||, so a card shows as selected if nothing was picked and
                // its selected_flag is set, or if it is the picked row.
                boolean isSelectedPayment = selectedPosition == -1 && creditCard.selected_flag == true ||
                        selectedPosition == position;

                row.creditIssuedText.setText(creditCard.bank_name);

                int ccTypeImage = creditCard.getCreditCardTypeImage();
                if (ccTypeImage != 0) {
                    row.rowText.setText(creditCard.number_masked);
                    row.logoImage.setImageResource(ccTypeImage);
                } else {
                    row.rowText.setText(creditCard.getCreditCardDisplay());
                    row.logoImage.setImageResource(R.drawable.ic_unselect_card);
                }

                row.creditIssuedLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
                row.creditIssuedText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
                row.rowText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
                row.checkImage.setVisibility(isSelectedPayment ? View.VISIBLE : View.GONE);

                row.creditIssuedRow.setVisibility(View.VISIBLE);
                row.removeButton.setVisibility(View.VISIBLE);

                row.logoImage.setAlpha(isSelectedPayment ? 1f : 0.6f);

                // Cards with no bank name hide the issuer row that was just made visible.
                if (creditCard.isEmpty(creditCard.bank_name)) {
                    row.creditIssuedRow.setVisibility(View.GONE);
                }

                // The click reads creditCards again at click time, using the index captured at
                // bind time. It is reported only when the listener implements
                // PaymentMethodListener.
                row.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener instanceof PaymentMethodListener) {
                            ((PaymentMethodListener) listener).onRemoveCardClick(creditCards.get(cardIndex));
                        }
                    }
                });

            }

            // Every option, card and add-card row reports the position it was bound with.
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(row.itemView, position);
                    }
                }
            });
        } else if (viewHolder instanceof PaymentFooterViewHolder) {
            PaymentFooterViewHolder paymentMethodFooter = (PaymentFooterViewHolder) viewHolder;
            // The footer's availability text follows the same DOKU check that shows or hides the
            // row at position 2.
            if (paymentMethods != null && paymentMethods.isDOKUEnabled()) {
                paymentMethodFooter.availableText.setText(R.string.available_payment_method);
            } else {
                paymentMethodFooter.availableText.setText(R.string.available_payment_method_without_doku);
            }
        } else {
            DebugAssert.fail();
        }
    }

    /**
     * Returns zero when no card list is loaded, unlike getItemCount, which never drops below 5.
     */
    public int getCreditCardCount() {
        return creditCards != null ? creditCards.size() : 0;
    }

    @Override
    public int getItemCount() {
        int rowsToShow = 2;
        // Example: 2 cards give 2 + 2 + 3 = 7 rows, with the options at 0 to 2, cards at 3 and 4,
        // add card at 5 and the footer at 6.
        return creditCards != null ? creditCards.size() + rowsToShow + 3 : rowsToShow + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position uses the footer layout; every other row, including add-card, uses
        // the payment method row layout.
        return (position == getItemCount() - 1) ? R.id.payment_method_row_footer_container : R.id.payment_method_row_container;
    }

    /**
     * Holds the views of one payment method row; each lookup is checked with DebugAssert and fonts
     * are applied once at creation.
     */
    private class PaymentMethodViewHolder extends BaseViewHolder {
        private ImageView logoImage;
        private LinearLayout creditIssuedRow;
        private View row;
        private TextView rowText;
        private TextView creditIssuedText;
        private TextView creditIssuedLabel;
        private ImageView checkImage;
        private ImageView removeButton;
        private View divider;

        public PaymentMethodViewHolder(View view) {
            super(view);
            logoImage = (ImageView) view.findViewById(R.id.payment_method_row_logo_img);
            creditIssuedRow = (LinearLayout) view.findViewById(R.id.payment_method_credit_issued_row_layout);
            row = view.findViewById(R.id.payment_method_row);
            rowText = (TextView) view.findViewById(R.id.payment_method_row_text);
            creditIssuedText = (TextView) view.findViewById(R.id.payment_method_credit_issued);
            creditIssuedLabel = (TextView) view.findViewById(R.id.payment_method_credit_issued_label);

            GeneralUtils.applyFontTextView(rowText);
            GeneralUtils.applyFontTextView(creditIssuedText);
            GeneralUtils.applyFontTextView(creditIssuedLabel);

            checkImage = (ImageView) view.findViewById(R.id.payment_method_row_check_img);
            removeButton = (ImageView) view.findViewById(R.id.payment_method_row_remove);
            divider = view.findViewById(R.id.payment_method_row_divider);

            DebugAssert.assertNotNull(logoImage);
            DebugAssert.assertNotNull(divider);
            DebugAssert.assertNotNull(removeButton);
            DebugAssert.assertNotNull(row);
            DebugAssert.assertNotNull(creditIssuedRow);
            DebugAssert.assertNotNull(rowText);
            DebugAssert.assertNotNull(creditIssuedText);
            DebugAssert.assertNotNull(checkImage);
            DebugAssert.assertNotNull(creditIssuedLabel);
        }
    }

    /**
     * Only availableText is kept, since it is the one footer text changed on each bind; the other
     * footer texts just get their font.
     */
    private class PaymentFooterViewHolder extends BaseViewHolder {

        TextView availableText;

        PaymentFooterViewHolder(View view) {
            super(view);

            TextView paymentMethodFooterText = (TextView) view.findViewById(R.id.payment_method_row_footer_txt);
            availableText = (TextView) view.findViewById(R.id.payment_method_row_footer_available_txt);

            TextView paymentMethodFooterSecureText = (TextView) view.findViewById(R.id.payment_method_row_footer_secure);
            TextView paymentMethodFooterSecureDescText = (TextView) view.findViewById(R.id.payment_method_row_footer_secure_desc);

            GeneralUtils.applyFontTextView(paymentMethodFooterText);
            GeneralUtils.applyFontTextView(availableText);
            GeneralUtils.applyFontTextView(paymentMethodFooterSecureText);
            GeneralUtils.applyFontTextView(paymentMethodFooterSecureDescText);
        }

    }

    /**
     * Adds the footer's security-info action and card removal on top of plain item clicks.
     */
    public interface PaymentMethodListener extends OnItemClickListener{
        void onSecurityInfoClick();
        void onRemoveCardClick(CreditCardCrate credit_card);
    }
}
