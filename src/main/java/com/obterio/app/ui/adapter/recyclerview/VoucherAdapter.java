/*
 * Shows a user's vouchers in one of two modes chosen by fromWallet. When fromWallet is false, a
 * redeem info row at position 0 and a show-used-vouchers footer at the end frame the list, and
 * voucher rows move down by one. When it is true, only voucher rows appear. updateOffsets sets
 * both counts from the mode, and getItemCount, getItemViewType and getVoucher all read them. The
 * info row's buttons, keyboard action and links, and the footer, pass user actions to
 * VoucherListener.
 */
package com.obterio.app.ui.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.model.crate.user.VoucherCrate;
import com.obterio.app.ui.classes.VoucherTypeItemView;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.util.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherAdapter extends BaseRecyclerAdapter {

    private List<VoucherCrate> vouchers;
    private UserCrate user;

    /**
     * In the framed mode this and voucherOffset are both 1, adding the info row and the footer to
     * the count, while voucherOffset also shifts voucher indexes; in wallet mode both are 0.
     */
    private int leadingCount = 0;
    private int voucherOffset = 0;
    private boolean showUsedVouchers = false;

    private VoucherListener voucherListener;

    public interface VoucherListener {
        void onRedeem(String value);
        void onShowUsedVouchersClick();
        void onIssueLinkClick();
        void onEmptyViewClick();
    }

    /**
     * The click handlers below call voucherListener without a null check, so l must be non-null whenever
     * the info row or footer can be shown.
     */
    public VoucherAdapter(Context context, boolean fromWallet, VoucherListener l) {
        super(context);

        if (l != null) {
            voucherListener = l;
        }

        showUsedVouchers = fromWallet;

        // Starts empty so that getItemCount and the info row work before setVouchers is called.
        vouchers = new ArrayList<>();
        updateOffsets();
        hasStableIds();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder (parent, viewType);
    }

    public void setVouchers(List<VoucherCrate> vouchers) {
        // The given list is stored as passed and every row rebinds, which also updates the info
        // row's empty message.
        this.vouchers = vouchers;
        notifyDataSetChanged();
    }

    public void setUser (UserCrate u) {
        user = u;
        // In the framed mode row 0 is the info row, the only row that shows user data (the voucher
        // amount and percentage).
        notifyItemChanged(0);
    }

    private void updateOffsets() {
        if (showUsedVouchers) {
            leadingCount = 0;
            voucherOffset = 0;
        } else {
            leadingCount = 1;
            voucherOffset = 1;
        }
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;

        // Types match getItemViewType: 1 is a voucher, 2 the info row and 3 the footer, whose text
        // is underlined once here.
        if (viewType == 1) {
            VoucherTypeItemView e = (VoucherTypeItemView) getLayoutInflater().inflate(R.layout.voucher_type_item_layout, parent, false);

            DebugAssert.assertNotNull(e);
            viewHolder = new VoucherViewHolder(e);
        } else if (viewType == 2) {
            View v = getLayoutInflater().inflate(R.layout.voucher_info_layout, parent, false);

            DebugAssert.assertNotNull(v);
            viewHolder = new VoucherInfoViewHolder(v);
        } else if (viewType == 3) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.voucher_footer_layout, parent, false);
            GeneralUtils.applyFontTextView(tv);
            UiHelper.setUnderline(tv);
            DebugAssert.assertNotNull(tv);
            viewHolder = new VoucherFooterViewHolder(tv);
        }

        return viewHolder;
    }

    public void bindHolder (final BaseViewHolder viewHolder, final int position) {
        if (viewHolder instanceof VoucherViewHolder) {
            VoucherViewHolder holder = (VoucherViewHolder) viewHolder;
            VoucherCrate voucher = getVoucher(position);

            ((VoucherTypeItemView) holder.itemView).bind(voucher, showUsedVouchers);
        } else if (viewHolder instanceof VoucherInfoViewHolder) {
            VoucherInfoViewHolder voucherInfoHolder = (VoucherInfoViewHolder) viewHolder;
            // Builds the info text from user, so a user must have been supplied through setUser
            // before this row is bound.
            String text = getString(R.string.redeem_info_text,
                    UiHelper.boldHtml(user.getVoucherAmount()), UiHelper.boldHtml(user.voucher_total_percentage));
            voucherInfoHolder.amountsText.setText(GeneralUtils.fromHtml(text),
                    TextView.BufferType.SPANNABLE);

            // With no vouchers, the info row also shows the empty message, with its learn-more
            // part wrapped in blue.
            if (vouchers.size() == 0) {
                voucherInfoHolder.emptyView.setVisibility(View.VISIBLE);
                voucherInfoHolder.emptyView.setText(GeneralUtils.fromHtml(getString(R.string.redeem_voucher_empty_text,
                        GeneralUtils.wrapBlueFont(getContext().getString(R.string.redeem_voucher_empty_text_learnmore)),
                        TextView.BufferType.SPANNABLE)));
            } else {
                voucherInfoHolder.emptyView.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof VoucherFooterViewHolder) {
            ((TextView) ((VoucherFooterViewHolder) viewHolder).itemView).setText(getContext().getString(R.string.redeem_show_used_vouchers));
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;

        // Example: 3 vouchers outside the wallet give 3 + 1 + 1 = 5 rows; in the wallet, just 3.
        itemCount = vouchers.size() + leadingCount + voucherOffset;

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 vouchers in the framed mode, position 0 is the info row, positions 1 to 3 are
        // vouchers, and position 4, being at least 3 + 1, is the footer.
        return (!showUsedVouchers && position == 0) ? 2 : (!showUsedVouchers && position >= vouchers.size() + voucherOffset) ? 3 : 1;
    }

    @Override
    public long getItemId (int position) {
        long itemId = -1;
        int itemViewType = getItemViewType(position);

        switch (itemViewType) {
            case 1:
                // Voucher rows use their voucherId; the info row and footer get two different
                // fixed negative ids.
                itemId = getVoucher(position).voucherId;
                break;
            case 2:
                itemId = -2;
                break;
            case 3:
                itemId = -3;
                break;
            default:
                DebugAssert.fail();
        }

        return itemId;
    }

    private VoucherCrate getVoucher(int position) {
        // In the framed mode position 1 maps to index 0; in wallet mode positions map directly.
        return vouchers.get(position - voucherOffset);
    }

    public class VoucherInfoViewHolder extends BaseViewHolder {

        public EditText codeInput;
        TextView redeemButton;
        TextView amountsText;
        TextView issueLink;
        TextView emptyView;

        private VoucherInfoViewHolder(View v) {
            super(v);

            codeInput = (EditText) v.findViewById(R.id.redeem_fragment_redeem_edittext);
            redeemButton = (TextView) v.findViewById(R.id.redeem_fragment_redeem_button);
            amountsText = (TextView) v.findViewById(R.id.redeem_fragment_redeem_amounts_textview);
            issueLink = (TextView) v.findViewById(R.id.redeem_fragment_redeem_issue_link);
            emptyView = (TextView) v.findViewById(R.id.redeem_fragment_empty_view);

            DebugAssert.assertNotNull(codeInput);
            DebugAssert.assertNotNull(redeemButton);
            DebugAssert.assertNotNull(amountsText);
            DebugAssert.assertNotNull(issueLink);
            DebugAssert.assertNotNull(emptyView);

            UiHelper.setUnderline(issueLink);

            GeneralUtils.applyFontEditText(codeInput);
            GeneralUtils.applyFontTextView(redeemButton);
            GeneralUtils.applyFontTextView(issueLink);
            GeneralUtils.applyFontTextView(issueLink);
            GeneralUtils.applyFontTextView(emptyView);

            redeemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code is trimmed before redeeming, the same as through the keyboard's
                    // Done action.
                    voucherListener.onRedeem(codeInput.getText().toString().trim());
                }
            });

            issueLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voucherListener.onIssueLinkClick();
                }
            });

            codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only Done is handled: focus is cleared and the code redeemed. Returning
                    // false for any other action leaves it to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        v.clearFocus();
                        voucherListener.onRedeem(codeInput.getText().toString().trim());
                        handled = true;
                    }
                    return handled;
                }
            });

            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voucherListener.onEmptyViewClick();
                }
            });
        }
    }

    private class VoucherViewHolder extends BaseViewHolder {
        VoucherViewHolder(VoucherTypeItemView e) {
            super(e);
        }
    }

    private class VoucherFooterViewHolder extends BaseViewHolder {
        VoucherFooterViewHolder(View view) {
            super(view);

            // The whole footer is clickable and asks the listener to show used vouchers.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voucherListener.onShowUsedVouchersClick();
                }
            });
        }
    }
}
