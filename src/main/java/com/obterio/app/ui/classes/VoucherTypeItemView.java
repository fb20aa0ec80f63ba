/*
 * Renders one voucher as a vertical card. The constructors inflate and style the views once, and
 * bind fills them from a VoucherCrate. The isMyVouchersPage flag switches between two
 * presentations: it changes the amount colour, the expiry warning, the expiry row and the status
 * row. The restriction rows are cleared and rebuilt on each bind, so a reused view shows only the
 * current voucher's restrictions.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.user.VoucherCrate;
import com.obterio.app.ui.common.CalendarUtils;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.util.GeneralUtils;

public class VoucherTypeItemView extends LinearLayout {

    private TextView voucherValue, warningText, codeValue, expDateValue, typeValue, noteValue, statusValue;
    private LinearLayout restrictionsLayout, noteLayout, statusLayout, expDateLayout;
    private TextView restrictionsLabel;

    public VoucherTypeItemView(Context context) {
        super(context);
        init(context);
    }

    public VoucherTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoucherTypeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Vertical orientation is set before inflating so the layout's rows stack top to bottom in
     * this LinearLayout.
     */
    private void init(Context context) {
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.hotel_list_map_scale_ratio, typedValue, true);

        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.voucher_item_layout, this);
        findViews();
    }

    private void findViews() {
        voucherValue = (TextView) findViewById(R.id.voucher_item_layout_voucher_value);
        warningText = (TextView) findViewById(R.id.voucher_item_layout_warning);
        codeValue = (TextView) findViewById(R.id.voucher_item_layout_code_value);
        expDateValue = (TextView) findViewById(R.id.voucher_item_layout_exp_date_value);
        typeValue = (TextView) findViewById(R.id.voucher_item_layout_type_value);
        noteValue = (TextView) findViewById(R.id.voucher_item_layout_note_value);
        statusValue = (TextView) findViewById(R.id.voucher_item_layout_status_value);
        restrictionsLayout = (LinearLayout) findViewById(R.id.voucher_item_layout_restrictions_layout);
        noteLayout = (LinearLayout) findViewById(R.id.voucher_item_layout_note_layout);
        statusLayout = (LinearLayout) findViewById(R.id.voucher_item_layout_status_layout);
        expDateLayout = (LinearLayout) findViewById(R.id.voucher_item_layout_exp_date_layout);
        TextView codeLabel = (TextView) findViewById(R.id.voucher_item_layout_code_label);
        TextView expDateLabel = (TextView) findViewById(R.id.voucher_item_layout_exp_date_label);
        TextView typeLabel = (TextView) findViewById(R.id.voucher_item_layout_type_label);
        TextView noteLabel = (TextView) findViewById(R.id.voucher_item_layout_note_label);
        TextView statusLabel = (TextView) findViewById(R.id.voucher_item_layout_status_label);
        restrictionsLabel = (TextView) findViewById(R.id.voucher_item_layout_restrictions_label);

        DebugAssert.assertNotNull(voucherValue);
        DebugAssert.assertNotNull(warningText);
        DebugAssert.assertNotNull(codeValue);
        DebugAssert.assertNotNull(expDateValue);
        DebugAssert.assertNotNull(typeValue);
        DebugAssert.assertNotNull(noteValue);
        DebugAssert.assertNotNull(statusValue);
        DebugAssert.assertNotNull(restrictionsLayout);
        DebugAssert.assertNotNull(noteLayout);
        DebugAssert.assertNotNull(statusLayout);
        DebugAssert.assertNotNull(expDateLayout);
        DebugAssert.assertNotNull(codeLabel);
        DebugAssert.assertNotNull(expDateLabel);
        DebugAssert.assertNotNull(typeLabel);
        DebugAssert.assertNotNull(noteLabel);
        DebugAssert.assertNotNull(statusLabel);
        DebugAssert.assertNotNull(restrictionsLabel);

        GeneralUtils.applyBoldFontTextView(voucherValue);
        GeneralUtils.applyFontTextView(warningText);
        GeneralUtils.applyFontTextView(codeValue);
        GeneralUtils.applyFontTextView(expDateValue);
        GeneralUtils.applyFontTextView(typeValue);
        GeneralUtils.applyFontTextView(noteValue);
        GeneralUtils.applyFontTextView(statusValue);
        GeneralUtils.applyFontTextView(codeLabel);
        GeneralUtils.applyFontTextView(expDateLabel);
        GeneralUtils.applyFontTextView(typeLabel);
        GeneralUtils.applyFontTextView(noteLabel);
        GeneralUtils.applyFontTextView(statusLabel);
        GeneralUtils.applyFontTextView(restrictionsLabel);

    }

    /**
     * A null voucher leaves every view unchanged. On the my-vouchers page the amount uses the
     * row-label colour, the warning is never shown, and the status row appears. Elsewhere the
     * status row is hidden and the expiry row is always shown.
     */
    public void bind(VoucherCrate voucherCrate, boolean isMyVouchersPage) {

        if(voucherCrate != null) {
            // The guard checks amount_currency, but currency is the field dereferenced, so
            // currency must be non-null whenever amount_currency is. The "%" case appends the
            // suffix to the integer amount instead of formatting a price with a symbol.
            if(voucherCrate.amount_currency != null) {
                if(voucherCrate.currency.equals("%")) {
                    voucherValue.setText(UiHelper.appendSuffix(Integer.toString(voucherCrate.amount), voucherCrate.currency));
                } else {
                    voucherValue.setText(UiHelper.formatPriceWithSymbol(voucherCrate.amount, voucherCrate.currency));
                }

            } else {
                voucherValue.setText("");
            }

            if (isMyVouchersPage) {
                voucherValue.setTextColor(ContextCompat.getColor(getContext(), R.color.text_row_label));
            } else {
                voucherValue.setTextColor(ContextCompat.getColor(getContext(), R.color.palette_blue1));
            }

            // The warning appears only off the my-vouchers page and only when
            // CalendarUtils.isWithinDays accepts the expiration date string.
            if (!isMyVouchersPage && CalendarUtils.isWithinDays(voucherCrate.expiration_date)) {
               warningText.setVisibility(View.VISIBLE);
            } else {
               warningText.setVisibility(View.GONE);
            }

            codeValue.setText(voucherCrate.voucher_code);

            // The expiry row is hidden only on the my-vouchers page when orderId is not -1. An
            // orderId of -1, or any other page, shows the date.
            if(isMyVouchersPage && voucherCrate.orderId != -1) {
                expDateLayout.setVisibility(GONE);
            } else {

                expDateLayout.setVisibility(VISIBLE);
                expDateValue.setText(voucherCrate.expiration_date);
            }

            typeValue.setText(voucherCrate.voucherType);
            // The note row is shown only for a non-empty note. Otherwise the whole row is hidden,
            // and its old text stays in the hidden view.
            if (voucherCrate.note!= null && !TextUtils.isEmpty(voucherCrate.note)) {
                noteValue.setText(voucherCrate.note);
                noteLayout.setVisibility(VISIBLE);
            } else {
                noteLayout.setVisibility(GONE);
            }

            if (!isMyVouchersPage) {
                statusLayout.setVisibility(GONE);
            } else {
                statusLayout.setVisibility(VISIBLE);
                statusValue.setText(voucherCrate.status);
            }

            // The label and the layout are toggled together. When the list is null or empty, the
            // rows are not rebuilt, and any old children simply stay hidden inside the gone
            // layout.
            if (voucherCrate.restriction != null && voucherCrate.restriction.size() > 0) {
                restrictionsLayout.setVisibility(VISIBLE);
                restrictionsLabel.setVisibility(VISIBLE);
                addRestrictionViews(voucherCrate);
            } else {
                restrictionsLayout.setVisibility(GONE);
                restrictionsLabel.setVisibility(GONE);
            }

        }
    }

    /**
     * Removes the previous rows, then adds one bulleted row per restriction in list order. Unlike
     * the room notes in RoomTypeItemView, the text is set as plain text, not parsed as HTML.
     */
    private void addRestrictionViews(VoucherCrate voucherCrate) {
        if (restrictionsLayout.getChildCount() > 0) {
            restrictionsLayout.removeAllViews();
        }

        for (String restriction : voucherCrate.restriction) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false so the row takes the restrictions layout's params and is added
            // once, by the addView call below. The text view is looked up by room_details_tv
            // inside voucher_note_layout.
            View child = inflater.inflate(R.layout.voucher_note_layout, restrictionsLayout, false);
            TextView noteTextView = (TextView) child.findViewById(R.id.room_details_tv);
            GeneralUtils.applyFontTextView(noteTextView);
            noteTextView.setText(String.format("\u2022 %s", restriction));

            restrictionsLayout.addView(child);
        }
    }
}
