/*
 * Shows a full-screen picker of the vouchers passed in as a fragment argument, or a redeem prompt
 * when there are none. Cumulative vouchers are checkboxes that can be combined. Non-cumulative
 * ones are radio rows, where a tap on one clears the others. Click handlers keep the picks in
 * selectedVouchers and selectedVoucher. Save hands both to the host activity, cumulative first;
 * onAttach requires that activity to implement VoucherSelectionListener. Instances come from
 * newInstance so createContentView finds its argument.
 */
package com.obterio.app.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.offer.VoucherAvailable;
import com.obterio.app.model.crate.offer.VoucherCrate;
import com.obterio.app.ui.BaseFullScreenDialogFragment;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.classes.HqTextView;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.ui.intent.RedeemActivityIntent;
import com.obterio.app.ui.intent.WebViewIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own TitleProvider, so the analytics calls pass this and use the title and hint
 * defined at the bottom.
 */
public class VoucherSelectorDialog extends BaseFullScreenDialogFragment implements TitleProvider {
    /**
     * The host activity, set in onAttach; Save reports to it.
     */
    private VoucherSelectionListener listener;
    /**
     * Radio button of the current non-cumulative pick, which toggleRadioSelection leaves checked
     * while unchecking the rest.
     */
    private RadioButton selectedRadio = null;
    /**
     * Current non-cumulative pick, or null when none; Save appends it after the cumulative picks.
     */
    private VoucherCrate selectedVoucher = null;
    /**
     * Cumulative picks in the order they became checked, defaults first. The list is created in
     * createContentView, so it stays null when the empty layout is shown.
     */
    private List<VoucherCrate> selectedVouchers = null;
    /**
     * Every non-cumulative radio button, usable or not, so a new pick can uncheck all the others.
     */
    private List<RadioButton> radioButtons = null;

    /**
     * Receives the final list, which is empty when nothing was picked.
     */
    public interface VoucherSelectionListener {
        void onVouchersSelected(List<VoucherCrate> vouchers);
    }

    /**
     * The voucher data travels in the arguments bundle under the key that createContentView reads
     * back, so the fragment can be rebuilt with it.
     */
    public static VoucherSelectorDialog newInstance(VoucherAvailable voucherAvailable) {
        VoucherSelectorDialog dialog = new VoucherSelectorDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("VOUCHER_AVAILABLE", voucherAvailable);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged on every start, so coming back to the dialog records another view.
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.choose.credits");
    }

    @Override
    public View createContentView(LayoutInflater inflater, final ViewGroup parentView, Bundle savedInstanceState) {
        View layout;
        VoucherAvailable voucherAvailable = getArguments().getParcelable("VOUCHER_AVAILABLE");
        DebugAssert.assertNotNull(voucherAvailable);
        DebugAssert.assertNotNull(inflater);
        if (voucherAvailable.cumulative.size() == 0 && voucherAvailable.non_cumulative.size() == 0) {
            layout = inflater.inflate(R.layout.voucher_empty_dialog, parentView, false);
            DebugAssert.assertNotNull(layout);
            TextView redeemTxt = (TextView) layout.findViewById(R.id.voucher_empty_dialog_redeem_btn);
            DebugAssert.assertNotNull(redeemTxt);
            GeneralUtils.applyBoldFontTextView(redeemTxt);
            redeemTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedeemActivityIntent intent = new RedeemActivityIntent(getActivity());
                    intent.start(getActivity());
                    dismiss();
                }
            });
        } else {
            layout = inflater.inflate(R.layout.voucher_selector_dialog, parentView, false);
            DebugAssert.assertNotNull(layout);

            TextView noncumulativeLabel = (TextView) layout.findViewById(R.id.voucher_selector_dialog_noncumulative_txt);
            ViewGroup cumulativeContainer = (ViewGroup) layout.findViewById(R.id.voucher_selector_dialog_cumulative_item_container);
            ViewGroup noncumulativeContainer = (ViewGroup) layout.findViewById(R.id.voucher_selector_dialog_noncumulative_item_container);
            ViewGroup cumulativeWrapper = (ViewGroup) layout.findViewById(R.id.voucher_selector_dialog_cumulative_container);
            ViewGroup noncumulativeWrapper = (ViewGroup) layout.findViewById(R.id.voucher_selector_dialog_noncumulative_container);
            Button saveButton = (Button) layout.findViewById(R.id.voucher_selector_dialog_save_change_btn);
            TextView faqLabel = (TextView) layout.findViewById(R.id.voucher_selector_dialog_noncumulative_faq_link);

            DebugAssert.assertNotNull(noncumulativeLabel);
            DebugAssert.assertNotNull(cumulativeContainer);
            DebugAssert.assertNotNull(noncumulativeContainer);
            DebugAssert.assertNotNull(cumulativeWrapper);
            DebugAssert.assertNotNull(noncumulativeWrapper);
            DebugAssert.assertNotNull(saveButton);
            DebugAssert.assertNotNull(faqLabel);

            // Styled components
            GeneralUtils.applyBoldFontTextView(noncumulativeLabel);
            GeneralUtils.applyFontButton(saveButton);
            GeneralUtils.applyFontTextView(faqLabel);
            UiHelper.setUnderline(faqLabel);
            faqLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the cached checkout info page, started from this fragment.
                    new WebViewIntent(getActivity(), AppConstants.WebViewCachedList.CHECKOUT_INFO).start(VoucherSelectorDialog.this);
                }
            });

            // Cumulative vouchers
            selectedVouchers = new ArrayList<VoucherCrate>();
            cumulativeContainer.removeAllViews();
            if (voucherAvailable.cumulative.size() > 0) {
                for (final VoucherCrate item : voucherAvailable.cumulative) {
                    View itemView = inflater.inflate(R.layout.voucher_selector_dialog_cumulative_item, cumulativeContainer, false);

                    View clickableRow = itemView.findViewById(R.id.voucher_selector_dialog_cumulative_item_clickable);
                    TextView code = (TextView) itemView.findViewById(R.id.voucher_selector_dialog_item_row_code);
                    TextView note = (TextView) itemView.findViewById(R.id.voucher_selector_dialog_item_row_note);
                    HqTextView amount = (HqTextView) itemView.findViewById(R.id.voucher_selector_dialog_item_row_amount);
                    final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.voucher_selector_dialog_cumulative_item_checkbox);
                    final View rowLayout = itemView.findViewById(R.id.voucher_selector_dialog_item_row);

                    DebugAssert.assertNotNull(itemView);
                    DebugAssert.assertNotNull(clickableRow);
                    DebugAssert.assertNotNull(code);
                    DebugAssert.assertNotNull(note);
                    DebugAssert.assertNotNull(amount);
                    DebugAssert.assertNotNull(checkBox);
                    DebugAssert.assertNotNull(rowLayout);

                    GeneralUtils.applyBoldFontTextView(amount);
                    GeneralUtils.applyFontTextView(code);
                    GeneralUtils.applyFontTextView(note);

                    // Set up click events
                    if(item.usable_flag) {
                        clickableRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row, not the checkbox, takes the tap. Toggling first means
                                // isChecked already shows the new state, so a checked box adds the
                                // voucher and an unchecked one removes it.
                                checkBox.toggle();
                                if (checkBox.isChecked()) {
                                    selectedVouchers.add(item);
                                    AnalyticsTracker.getInstance().trackEventSimple(VoucherSelectorDialog.this, "select.voucher.clicked");
                                } else {
                                    AnalyticsTracker.getInstance().trackEventSimple(VoucherSelectorDialog.this, "deselect.voucher.clicked");
                                    // The removal runs as the argument of the assert call, so it
                                    // happens whatever the assert does with the result.
                                    DebugAssert.assertTrue(selectedVouchers.remove(item));
                                }
                            }
                        });
                    } else {
                        clickableRow.setEnabled(false);
                        code.setTextColor(getResources().getColor(R.color.text_disabled));
                        amount.setStrikeThrough(true);
                        amount.setTextColor(getResources().getColor(R.color.text_disabled));
                        checkBox.setEnabled(false);
                    }

                    // Display values
                    code.setText(item.voucher_code);
                    // A null or empty note hides the note view instead of leaving a blank line.
                    if (!TextUtils.isEmpty(item.note)) {
                        note.setText(item.note);
                    } else {
                        note.setVisibility(View.GONE);
                    }
                    // Depending on the flag, the amount is shown as a percentage or as a price in
                    // the voucher's currency.
                    if (item.is_percentage_flag) {
                        amount.setText(GeneralUtils.formatPercent(item.amount));
                    } else {
                        amount.setText(UiHelper.formatPriceWithSymbol(item.amount, item.currency_code));
                    }

                    // Pre-checked vouchers join the picks at once, so Save reports them even if
                    // the user never taps them.
                    if (item.default_select_flag) {
                        checkBox.setChecked(true);
                        selectedVouchers.add(item);
                    }

                    cumulativeContainer.addView(itemView);
                }
            } else {
                // No cumulative vouchers, so the whole section is hidden.
                cumulativeWrapper.setVisibility(View.GONE);
            }

            // Non-cumulative vouchers
            radioButtons = new ArrayList<RadioButton>();
            noncumulativeContainer.removeAllViews();
            if (voucherAvailable.non_cumulative.size() > 0) {
                // The guide text depends on the mix. If cumulative vouchers are present, two or
                // more non-cumulative ones get the plural guide and a single one gets the
                // singular. Without cumulative vouchers, two or more get the non-cumulative-only
                // guide and a single one shows no guide. For example, 0 cumulative and 1
                // non-cumulative reaches the hide branch.
                if (voucherAvailable.cumulative.size() > 0) {
                    if (voucherAvailable.non_cumulative.size() > 1) {
                        noncumulativeLabel.setText(R.string.label_voucher_non_cumulatives_guide);
                    } else {
                        noncumulativeLabel.setText(R.string.label_voucher_non_cumulative_guide);
                    }
                } else if (voucherAvailable.non_cumulative.size() > 1) {
                    noncumulativeLabel.setText(R.string.label_voucher_non_cumulatives_only_guide);
                } else {
                    noncumulativeLabel.setVisibility(View.GONE); // Hide guide text
                }

                for (final VoucherCrate item : voucherAvailable.non_cumulative) {
                    View itemView = inflater.inflate(R.layout.voucher_selector_dialog_noncumulative_item, noncumulativeContainer, false);

                    View clickableRow = itemView.findViewById(R.id.voucher_selector_dialog_noncumulative_item_clickable);
                    TextView code = (TextView) itemView.findViewById(R.id.voucher_selector_dialog_item_row_code);
                    TextView note = (TextView) itemView.findViewById(R.id.voucher_selector_dialog_item_row_note);
                    HqTextView amount = (HqTextView) itemView.findViewById(R.id.voucher_selector_dialog_item_row_amount);
                    final RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.voucher_selector_dialog_noncumulative_item_radiobutton);
                    final View rowLayout = itemView.findViewById(R.id.voucher_selector_dialog_item_row);

                    DebugAssert.assertNotNull(itemView);
                    DebugAssert.assertNotNull(clickableRow);
                    DebugAssert.assertNotNull(code);
                    DebugAssert.assertNotNull(note);
                    DebugAssert.assertNotNull(amount);
                    DebugAssert.assertNotNull(radioButton);
                    DebugAssert.assertNotNull(rowLayout);

                    GeneralUtils.applyBoldFontTextView(amount);
                    GeneralUtils.applyFontTextView(code);
                    GeneralUtils.applyFontTextView(note);

                    // Set up click events
                    if(item.usable_flag) {
                        clickableRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Logged on every tap, whether it selects or clears the pick.
                                AnalyticsTracker.getInstance().trackEventSimple(VoucherSelectorDialog.this, "use.credits.button.clicked");
                                toggleRadioSelection(radioButton, rowLayout, item);
                            }
                        });
                    } else {
                        clickableRow.setEnabled(false);
                        code.setTextColor(getResources().getColor(R.color.text_disabled));
                        amount.setStrikeThrough(true);
                        amount.setTextColor(getResources().getColor(R.color.text_disabled));
                        radioButton.setEnabled(false);
                    }
                    // Collected so only one radio button stays checked
                    radioButtons.add(radioButton);

                    // Display values
                    code.setText(item.voucher_code);
                    if (!TextUtils.isEmpty(item.note)) {
                        note.setText(item.note);
                    } else {
                        note.setVisibility(View.GONE); // Hide notes if un-available
                    }
                    if (item.is_percentage_flag) {
                        amount.setText(GeneralUtils.formatPercent(item.amount));
                    } else {
                        amount.setText(UiHelper.formatPriceWithSymbol(item.amount, item.currency_code));
                    }

                    // A default pick is checked and becomes selectedVoucher, so Save reports it
                    // even if the user never taps it.
                    if (item.default_select_flag) {
                        radioButton.setChecked(true);
                        selectedVoucher = item;
                    }
                    noncumulativeContainer.addView(itemView);
                }
            } else {
                // No non-cumulative vouchers, so that section is hidden.
                noncumulativeWrapper.setVisibility(View.GONE);
            }

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copied so the reported list is separate from selectedVouchers, and the
                    // non-cumulative pick, if any, goes last. For example, two checked boxes and
                    // one chosen radio give a list of three in that order.
                    List<VoucherCrate> vouchers = new ArrayList<VoucherCrate>(selectedVouchers);
                    if (selectedVoucher != null) {
                        vouchers.add(selectedVoucher);
                    }
                    listener.onVouchersSelected(vouchers);
                    dismiss();
                }
            });
        }
        return layout;
    }

    /**
     * Makes a tap on a radio row act as a toggle. Tapping the checked button clears the pick;
     * tapping another checks it, highlights its row and records it. The loop then unchecks every
     * other button. For example, with A checked, tapping B makes B the selectedRadio and unchecks
     * A. Tapping B again leaves selectedRadio null, so every button is unchecked.
     */
    private void toggleRadioSelection(CompoundButton buttonView, View view, VoucherCrate voucher) {
        if (buttonView.isChecked()) {
            buttonView.setChecked(false);
            selectedRadio = null;
            selectedVoucher = null;
        } else {
            ViewSizer.setBackgroundDrawable(view, ContextCompat.getDrawable(getActivity(), R.drawable.hq_selector));
            buttonView.setChecked(true);
            selectedRadio = (RadioButton) buttonView;
            selectedVoucher = voucher;
        }
        for (RadioButton r : radioButtons) {
            if (r != selectedRadio) {
                r.setChecked(false);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement the listener, since the cast on the next line relies on it.
        DebugAssert.assertTrue(activity instanceof VoucherSelectionListener);
        this.listener = (VoucherSelectionListener) activity;
    }

    @Override
    public String getTitle() {
        return "Choose credits";
    }

    @Override
    public String getHint() {
        return getString(R.string.nav_title_select_rewards);
    }
}
