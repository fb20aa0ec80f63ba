/*
 * Builds and styles AlertDialogs for messages, confirmations, yes/no choices, validated text
 * input, phone number checks and price breakdowns. Most public overloads only turn resource ids
 * into strings through resolveStringOrNull and hand off to a few builders: the six-argument String
 * showDialog, showTitledTwoButtonDialog, the String showTwoButtonDialog and showInputDialog. Those
 * builders show the dialog so that its title, message and button views exist, apply the app fonts
 * to them through GeneralUtils, then hide it and return it, leaving the caller to show it again.
 * showPhoneVerifyDialog returns a dialog that was never shown, and showPriceBreakdownDialog
 * returns one that is still showing.
 */
package com.obterio.app.ui.common;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.FormEditText;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.util.GeneralUtils;

public class DialogHelper {
    /**
     * The single-button builder that the other showDialog, showConfirmDialog and showMessageDialog
     * overloads end in. An empty or null title leaves the title unset: showMessageDialog passes ""
     * and the id-0 overloads pass null, and both give a dialog that has only a message.
     */
    public static AlertDialog showDialog(Context ctx, String title, String msg, int btnId, final DialogInterface.OnClickListener listener,
                                         final DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        if (!TextUtils.isEmpty(title)) alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(msg).setPositiveButton(btnId, listener);
        // The back key gets custom handling only when a cancel listener is given; without one the
        // dialog cancels on back in the usual way and no listener is told.
        if (cancelListener != null) {
            alertDialogBuilder.setOnCancelListener(cancelListener);
            alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // The handler acts only on the key release, so one press calls cancelListener
                    // once. Returning true consumes the release, so the dialog's own back handling
                    // does not also run for it.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        cancelListener.onCancel(dialogInterface);
                        dialogInterface.dismiss();
                        return true;
                    }
                    // Returning false leaves other key events unconsumed, so the dialog's default
                    // handling still runs for them.
                    return false;
                }
            });
        }
        AlertDialog ad = alertDialogBuilder.create();
        // The dialog is shown before styling because its title, message and button views are
        // installed when it is first shown.
        ad.show();
        TextView title_tv = (TextView) ad.findViewById(R.id.alertTitle);
        GeneralUtils.applyBoldFontTextView(title_tv);

        TextView message_tv = (TextView) ad.findViewById(android.R.id.message);
        GeneralUtils.applyFontTextView(message_tv);

        Button ok_btn = ad.getButton(AlertDialog.BUTTON_POSITIVE);
        Button cancel_btn = ad.getButton(AlertDialog.BUTTON_NEGATIVE);
        GeneralUtils.applyFontButton(ok_btn);
        GeneralUtils.applyFontButton(cancel_btn);
        // The dialog is hidden again before it is returned, so callers get a styled dialog and
        // must call show themselves.
        ad.hide();
        return ad;
    }

    public static AlertDialog showDialog(Context ctx, int titleStringId, String msg, int btnId, final DialogInterface.OnClickListener listener,
                                         final DialogInterface.OnCancelListener cancelListener) {
        // A title id of 0 becomes a null title and so no title; any other id is resolved first.
        return showDialog(ctx, resolveStringOrNull(ctx, titleStringId), msg, btnId, listener, cancelListener);
    }

    public static AlertDialog showDialog(Context ctx, int titleStringId, String msg, final DialogInterface.OnClickListener okListener) {
        // Unlike the six-argument overload, this one goes through showConfirmDialog, so cancelling
        // the dialog also counts as pressing OK.
        return showConfirmDialog(ctx, resolveStringOrNull(ctx, titleStringId), msg, okListener);
    }

    /**
     * This OK-only dialog runs okListener when the user backs out or cancels, just as if OK were
     * pressed, passing BUTTON_POSITIVE as the button id. With a null okListener the dialog simply
     * closes either way.
     */
    public static AlertDialog showConfirmDialog(Context ctx, String title, String msg, final DialogInterface.OnClickListener okListener) {
        return showDialog(ctx, title, msg, R.string.btn_ok, okListener, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (okListener != null) {
                    okListener.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    /**
     * Passes title id 0, which resolves to null, so no title is set.
     */
    public static AlertDialog showDialog(Context ctx, String msg, final DialogInterface.OnClickListener listener) {
        return showDialog(ctx, 0, msg, listener);
    }

    /**
     * Message dialogs pass an empty title and a null listener, so OK and back both just close the
     * dialog.
     */
    public static AlertDialog showMessageDialog(Context ctx, int msgStringResId) {
        return showConfirmDialog(ctx, "", ctx.getString(msgStringResId), null);
    }

    public static AlertDialog showMessageDialog(Context ctx, String msg) {
        return showConfirmDialog(ctx, "", msg, null);
    }

    /**
     * Both ids go through resolveStringOrNull, so a message id of 0 gives a null message; the
     * single button here is OK.
     */
    public static AlertDialog showDialog(Context ctx, int titleStringId, int msgStringResId, final DialogInterface.OnClickListener listener, final DialogInterface.OnCancelListener cancelListener) {
        return showDialog(ctx, titleStringId, resolveStringOrNull(ctx, msgStringResId), R.string.btn_ok, listener, cancelListener);
    }

    public static AlertDialog showMessageDialog(Context ctx, String msg, final DialogInterface.OnClickListener okListener) {
        return showConfirmDialog(ctx, "", msg, okListener);
    }

    public static AlertDialog showMessageDialog(Context ctx, int msgStringResId, final DialogInterface.OnClickListener okListener) {
        return showMessageDialog(ctx, resolveStringOrNull(ctx, msgStringResId), okListener);
    }

    /**
     * The call passes through several overloads: the int version with two listeners resolves the
     * message id, the String yes/no overload picks the Yes and No label ids, and the id-based
     * showTwoButtonDialog resolves those labels before the String builder runs.
     */
    public static AlertDialog showYesNoDialog(Context ctx, int msgStringResId, final DialogInterface.OnClickListener okListener) {
        // The No button has no listener and only closes it.
        return showYesNoDialog(ctx, msgStringResId, okListener, null);
    }

    /**
     * Shows the unknown-server-error text with no title, returned hidden like the other message
     * dialogs.
     */
    public static AlertDialog showServerErrorDialog(Context ctx) {
        return showMessageDialog(ctx, resolveStringOrNull(ctx, R.string.error_msg_server_unknown));
    }

    public static AlertDialog showYesNoDialog(Context ctx, String msg, final DialogInterface.OnClickListener yesListener, final DialogInterface.OnClickListener noListener) {
        return showTwoButtonDialog(ctx, msg, yesListener, noListener, R.string.btn_yes, R.string.btn_no);
    }

    public static AlertDialog showYesNoDialog(Context ctx, String dialogTitle, String msg, final DialogInterface.OnClickListener yesListener, final DialogInterface.OnClickListener noListener) {
        // Unlike the other yes/no overloads, this one reads the labels with
        // getResources().getString and goes to the titled builder, which also makes the title
        // bold.
        return showTitledTwoButtonDialog(ctx, dialogTitle, msg, yesListener, noListener, ctx.getResources().getString(R.string.btn_yes), ctx.getResources().getString(R.string.btn_no));
    }

    /**
     * Unlike the single-button builder, this one sets the title even when it is null or empty,
     * then follows the same show, style and hide order as showDialog.
     */
    public static AlertDialog showTitledTwoButtonDialog(Context ctx, String dialogTitle, String msg, final DialogInterface.OnClickListener posListener, final DialogInterface.OnClickListener negListener,
                                                   String posBtnTitle, String negBtnTitle) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setTitle(dialogTitle).setMessage(msg).setPositiveButton(posBtnTitle, posListener)
                .setNegativeButton(negBtnTitle, negListener);
        AlertDialog ad = alertDialogBuilder.create();
        ad.show();

        TextView title_tv = (TextView) ad.findViewById(R.id.alertTitle);
        GeneralUtils.applyBoldFontTextView(title_tv);

        TextView message_tv = (TextView) ad.findViewById(android.R.id.message);
        GeneralUtils.applyFontTextView(message_tv);

        Button yes_btn = ad.getButton(AlertDialog.BUTTON_POSITIVE);
        Button no_btn = ad.getButton(AlertDialog.BUTTON_NEGATIVE);
        GeneralUtils.applyFontButton(yes_btn);
        GeneralUtils.applyFontButton(no_btn);

        ad.hide();
        return ad;
    }

    /**
     * This untitled builder styles only the message and the two buttons, since no title is set.
     */
    public static AlertDialog showTwoButtonDialog(Context ctx, String msg, final DialogInterface.OnClickListener posListener, final DialogInterface.OnClickListener negListener,
                                                  String posBtnTitle, String negBtnTitle) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setMessage(msg).setPositiveButton(posBtnTitle, posListener)
                .setNegativeButton(negBtnTitle, negListener);
        AlertDialog ad = alertDialogBuilder.create();
        ad.show();
        TextView message_tv = (TextView) ad.findViewById(android.R.id.message);
        GeneralUtils.applyFontTextView(message_tv);

        Button yes_btn = ad.getButton(AlertDialog.BUTTON_POSITIVE);
        Button no_btn = ad.getButton(AlertDialog.BUTTON_NEGATIVE);
        GeneralUtils.applyFontButton(yes_btn);
        GeneralUtils.applyFontButton(no_btn);

        ad.hide();
        return ad;
    }

    public static AlertDialog showTwoButtonDialog(Context ctx, String msg, final DialogInterface.OnClickListener posListener, final DialogInterface.OnClickListener negListener,
                                                  int posBtnTitleResId, int negBtnTitleResId) {
        // An id of 0 for either label resolves to a null label.
        return showTwoButtonDialog(ctx, msg, posListener, negListener, resolveStringOrNull(ctx, posBtnTitleResId), resolveStringOrNull(ctx, negBtnTitleResId));
    }

    public static AlertDialog showYesNoDialog(Context ctx, int msg, final DialogInterface.OnClickListener yesListener, final DialogInterface.OnClickListener noListener) {
        return showYesNoDialog(ctx, resolveStringOrNull(ctx, msg), yesListener, noListener);
    }

    /**
     * Passes a null No listener, so pressing No only closes the dialog.
     */
    public static AlertDialog showYesNoDialog(Context ctx, String msg, final DialogInterface.OnClickListener okListener) {
        return showYesNoDialog(ctx, msg, okListener, null);
    }

    /**
     * Validation dialog. Save closes it only when both input.testValidity() and inputValidator accept the
     * text. inputValidator must not be null, as it is called on every Save click.
     */
    public static AlertDialog showInputDialog(
            Context ctx, final String msg, String defaultInputValue, Validator validator,
            TextInputCallback callback,
            final InputValidator inputValidator) {

        // The layout must contain a FormEditText under the input id; the assert checks this before
        // the field is styled and filled.
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.text_input_validate_dialog, null);

        final FormEditText input = (FormEditText) view.findViewById(R.id.text_input_validate_dialog_input_txt);
        DebugAssert.assertNotNull(input);

        GeneralUtils.applyFontEditText(input);
        // A default value fills the field and moves the cursor to its end; for "abc" the cursor is
        // placed at index 3.
        if (defaultInputValue != null) {
            input.setText(defaultInputValue);
            input.setSelection(defaultInputValue.length());
        }

        if (validator != null) {
            input.addValidator(validator);
        }

        // The callback runs after the default text and validator are in place, so it can change
        // either of them before the dialog is built.
        if (callback != null) callback.configure(input);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder
                .setMessage(msg)
                .setPositiveButton(R.string.btn_save, null)
                .setNegativeButton(R.string.btn_cancel, null)
                .setView(view);

        final AlertDialog dialog = alertDialogBuilder.create();
        // The handler is registered before show because the Save button only exists once the
        // dialog's views are installed at show time.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                DebugAssert.assertNotNull(button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // input.testValidity() runs first; inputValidator is consulted only when it passes.
                        // On failure the dialog stays open.
                        if (input.testValidity() && inputValidator.validate(dialogInterface, input.getText().toString())) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        dialog.show();

        TextView message_tv = (TextView) dialog.findViewById(android.R.id.message);
        GeneralUtils.applyFontTextView(message_tv);

        Button yes_btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button no_btn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        GeneralUtils.applyFontButton(yes_btn);
        GeneralUtils.applyFontButton(no_btn);

        // Hidden after styling, like the other builders; the caller shows it again when needed.
        dialog.hide();
        return dialog;
    }

    /**
     * Builds the dialog without showing it and applies no fonts. The phone number appears twice:
     * in its own view and inside the detail sentence made from label_verify_will_be_sent_to. OK
     * sits in the neutral button slot, not the positive one.
     */
    public static AlertDialog showPhoneVerifyDialog(
            Context context, String phoneNumber,
            DialogInterface.OnClickListener okClickListener,
            DialogInterface.OnClickListener cancelListener
    ) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.phone_number_verify_dialog, null);

        TextView phoneTxt = (TextView) view.findViewById(R.id.phone_number_verify_dialog_phone_txt);
        TextView detailTxt = (TextView) view.findViewById(R.id.phone_number_verify_dialog_detail_txt);
        DebugAssert.assertNotNull(phoneTxt);
        DebugAssert.assertNotNull(detailTxt);

        phoneTxt.setText(phoneNumber);
        detailTxt.setText(GeneralUtils.formatString(context, R.string.label_verify_will_be_sent_to, phoneNumber));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder
                .setView(view)
                .setNeutralButton(R.string.btn_ok, okClickListener)
                .setNegativeButton(R.string.btn_cancel, cancelListener)
        ;
        return alertDialogBuilder.create();
    }


    /**
     * Displays the breakdown at once and returns it still showing, unlike the builders above. The
     * price strings are shown exactly as given; no arithmetic happens here.
     */
    public static AlertDialog showPriceBreakdownDialog(Context context, String quantityText, String unitPrice, String tax, String totalCredit, String totalPrice,
                                                       String creditChargedPerRoomNight, boolean shouldShowCredit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.price_breakdown_dialog_layout, null);
        TextView quantityTv = (TextView) view.findViewById(R.id.price_breakdown_dialog_room_night_tv);
        TextView origPriceTv = (TextView) view.findViewById(R.id.price_breakdown_dialog_orig_price_tv);
        TextView taxFeeTv = (TextView) view.findViewById(R.id.price_breakdown_dialog_tax_fee_tv);
        TextView taxFeeLabelTv = (TextView) view.findViewById(R.id.price_breakdown_dialog_tax_fee_label);
        TextView creditTv = (TextView) view.findViewById(R.id.price_breakdown_dialog_credit_tv);

        TextView creditLabelTv = (TextView) view.findViewById(R.id.price_breakdown_dialog_credit_label_tv);

        TextView totalPriceTv = (TextView) view.findViewById(R.id.price_breakdown_dialog_total_price_tv);
        TextView totalPriceLabelTv = (TextView) view.findViewById(R.id.price_breakdown_dialog_total_price_label);
        View creditContainer = view.findViewById(R.id.price_breakdown_dialog_credit_container);
        TextView creditMessageTv = (TextView) view.findViewById(R.id.price_breakdown_dialog_credit_message_tv);
        TextView headerTv = (TextView) view.findViewById(R.id.price_breakdown_dialog_header);


        DebugAssert.assertNotNull(quantityTv);
        DebugAssert.assertNotNull(taxFeeTv);
        DebugAssert.assertNotNull(creditTv);
        DebugAssert.assertNotNull(totalPriceTv);
        DebugAssert.assertNotNull(origPriceTv);
        DebugAssert.assertNotNull(creditContainer);
        DebugAssert.assertNotNull(creditMessageTv);
        DebugAssert.assertNotNull(creditLabelTv);
        DebugAssert.assertNotNull(totalPriceLabelTv);
        DebugAssert.assertNotNull(headerTv);

        GeneralUtils.applyBoldFontTextView(totalPriceLabelTv);
        GeneralUtils.applyBoldFontTextView(totalPriceTv);
        GeneralUtils.applyFontTextView(headerTv);
        GeneralUtils.applyFontTextView(quantityTv);
        GeneralUtils.applyFontTextView(origPriceTv);
        GeneralUtils.applyFontTextView(taxFeeTv);
        GeneralUtils.applyFontTextView(taxFeeLabelTv);
        GeneralUtils.applyFontTextView(creditTv);
        GeneralUtils.applyFontTextView(creditLabelTv);
        GeneralUtils.applyFontTextView(creditMessageTv);

        origPriceTv.setText(unitPrice);
        quantityTv.setText(quantityText);
        taxFeeTv.setText(tax);
        totalPriceTv.setText(totalPrice);

        // When credit is shown, the credit line is filled and the separate message is hidden.
        // Otherwise the message is hidden only when creditChargedPerRoomNight is null, and in the
        // other case it keeps the visibility it had when inflated.
        if (shouldShowCredit) {
            creditContainer.setVisibility(View.VISIBLE);
            creditMessageTv.setVisibility(View.GONE);
            creditTv.setText(totalCredit);
        } else {
            creditContainer.setVisibility(View.GONE);
            if(creditChargedPerRoomNight == null) creditMessageTv.setVisibility(View.GONE);
        }

        builder.setView(view);
        // Being cancelable lets the back key close the dialog.
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * An id of 0 marks "no string" and becomes null; any other id is passed to
     * GeneralUtils.formatString.
     */
    private static String resolveStringOrNull(Context ctx, int stringValueId) {
        return stringValueId == 0 ? null : GeneralUtils.formatString(ctx, stringValueId);
    }

    /**
     * Returning true lets showInputDialog close the dialog and false keeps it open; the dialog is
     * passed in too, so the validator can act on it directly.
     */
    public static interface InputValidator {
        boolean validate(DialogInterface dialog, String input);
    }

    /**
     * Called once with the input field before the dialog is built, so the field can be adjusted
     * first.
     */
    public static interface TextInputCallback {
        void configure(FormEditText et);
    }
}
