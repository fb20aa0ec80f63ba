/*
 * Voucher-code entry field with an icon that switches between add, failure and success states.
 * initViews inflates the layout into this view and starts in ADD. Touches, the enter key and the
 * icon report to the AddButtonListener, which must be set before any of them happen. The owner
 * answers a submission by calling setIconState with CLOSE or CHECK. Those two states show a
 * message, cross-fade the background and post a return to ADD after 2000 ms.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.ViewAnimations;

public class HQCreditAddingView extends RelativeLayout implements View.OnTouchListener {

  private ImageView closeIcon;
  View rootView;
  private TextView errorText;
  EditText creditInput;
  AddButtonListener addButtonListener;
  /**
   * Current state, ADD from construction on until setIconState changes it.
   */
  IconState iconState;

  @Override
  public void setFocusable(boolean focusable) {
    // Only the input's focusability changes; the container's own flag is left as it is.
    creditInput.setFocusable(focusable);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // The input may have been made non-focusable through setFocusable(false), so the touch
    // restores that before asking for focus.
    creditInput.setFocusable(true);
    creditInput.setFocusableInTouchMode(true);
    creditInput.requestFocus();
    // Every touch on the container or the input reports an add click, not just the first one.
    addButtonListener.onAddClicked();

    // A second focus request is posted 200 ms later on the calling thread's looper, after this
    // touch has been handled.
    new Handler().postDelayed(new RefocusRunnable(this), 200);


    // Returning false lets the touch go on to the normal handlers, so the input still gets its
    // usual touch handling.
    return false;
  }

  public enum IconState {
    ADD,
    CLOSE,
    CHECK,
  }

  public interface AddButtonListener {
    public void onAddClicked();

    public void onVoucherSubmitted(String code);
  }

  public HQCreditAddingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public HQCreditAddingView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  private void initViews() {
    final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Passing this as the parent attaches the inflated views to this view.
    inflater.inflate(R.layout.layout_hotel_order_credit_adding, this);

    rootView = this.findViewById(R.id.layout_hotel_order_credit_adding_root);
    creditInput = (EditText) this.findViewById(R.id.layout_hotel_order_credit_adding_credit);
    errorText = (TextView) this.findViewById(R.id.layout_hotel_order_credit_adding_eror_inform);
    closeIcon = (ImageView) this.findViewById(R.id.layout_hotel_order_credit_adding_add_close);

    ErrorReporter.check(rootView);
    ErrorReporter.check(errorText);
    ErrorReporter.check(creditInput);
    ErrorReporter.check(closeIcon);
    // setIconState touches the icon, message and input, so it runs only after they have been
    // found.
    setIconState(IconState.ADD);
    UiHelper.applyFont(creditInput, 5);
    // AllCaps upper-cases text as it is typed or set, so "abc12" becomes "ABC12" and submitted
    // codes are upper case.
    creditInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    creditInput.setBackgroundColor(Color.TRANSPARENT);
    errorText.setOnClickListener(new ErrorClickListener(this));
    creditInput.setOnKeyListener(new CreditKeyListener(this));
    creditInput.setOnFocusChangeListener(new CreditFocusListener(this));
    setOnTouchListener(this);
    // The same touch handler serves the container and the input, so a touch on either one focuses
    // the input.
    creditInput.setOnTouchListener(this);
    closeIcon.setOnClickListener(new CloseClickListener(this));


  }

  /**
   * clearFocus and isFocused, like setFocusable, act on the input instead of the container.
   */
  @Override
  public void clearFocus() {
    creditInput.clearFocus();
  }

  @Override
  public boolean isFocused() {
    return creditInput.isFocused();
  }

  public void setOnAddButtonClickListener(AddButtonListener addButtonListener) {
    this.addButtonListener = addButtonListener;
  }


  public IconState getIconState() {
    return iconState;
  }

  public void setIconState(IconState iconState) {
    this.iconState = iconState;


    switch (iconState) {
      case ADD:
        // ADD shows the empty input again and hides the message.
        closeIcon.setImageResource(R.drawable.ic_navigation_add);
        errorText.setVisibility(View.GONE);
        creditInput.setVisibility(View.VISIBLE);
        creditInput.setText("");
        break;
      case CLOSE:
        rootView.setBackgroundResource(R.drawable.redeem_normal_to_failed);
        closeIcon.setImageResource(R.drawable.ic_navigation_close);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(R.string.alert_hotelorder_wrong_voucher_code));
        errorText.setTextColor(Color.WHITE);
        // On failure the typed code is cleared at once; on success it stays until ADD clears it.
        creditInput.setVisibility(View.GONE);
        creditInput.setText("");
        showResultThenReset();
        break;
      case CHECK:
        rootView.setBackgroundResource(R.drawable.redeem_normal_to_success);
        closeIcon.setImageResource(R.drawable.ic_navigation_check);
        errorText.setVisibility(View.VISIBLE);
        errorText.setTextColor(Color.WHITE);
        creditInput.setVisibility(View.GONE);
        errorText.setText(getResources().getString(R.string.alert_edit_success));
        showResultThenReset();
        break;
    }
  }

  public Editable getText() {
    return creditInput.getText();
  }

  private void showResultThenReset() {
    // The reset is posted on the calling thread's looper, and an earlier return to ADD through a
    // tap does not remove it.
    ViewAnimations.startCrossFade(rootView, 500);

    new Handler().postDelayed(new HideResultRunnable(this), 2000);
  }


  public void setVoucherText(String text) {
    // Text set here still passes through the all-caps filter.
    this.creditInput.setText(text);
  }

  public void setNotifyText(String message) {
    // CLOSE and CHECK overwrite this text with their own messages.
    errorText.setText(message);
  }

  /**
   * Focuses the input again once the touch that focused it is over.
   */
  static class RefocusRunnable implements Runnable {
    private final HQCreditAddingView view;

    RefocusRunnable(HQCreditAddingView view) {
      this.view = view;
    }

    @Override
    public void run() {
      view.creditInput.requestFocus();
    }
  }

  /**
   * Ends the shown result and brings the input back.
   */
  static class HideResultRunnable implements Runnable {
    private final HQCreditAddingView view;

    HideResultRunnable(HQCreditAddingView view) {
      this.view = view;
    }

    @Override
    public void run() {
      view.setIconState(IconState.ADD);
    }
  }

  /**
   * A tap on the result message brings the input back.
   */
  static class ErrorClickListener implements View.OnClickListener {
    private final HQCreditAddingView view;

    ErrorClickListener(HQCreditAddingView view) {
      this.view = view;
    }

    @Override
    public void onClick(View v) {
      view.setIconState(IconState.ADD);
    }
  }

  /**
   * The enter key submits the typed code.
   */
  static class CreditKeyListener implements View.OnKeyListener {
    private final HQCreditAddingView view;

    CreditKeyListener(HQCreditAddingView view) {
      this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      // Only the release of enter submits; the press is not consumed and other keys pass through.
      if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
        // The text goes out as it stands, already upper-cased, and may be empty.
        view.addButtonListener.onVoucherSubmitted(view.getText().toString());
        return true;
      }
      return false;
    }
  }

  /**
   * Leaving an empty input resets the field.
   */
  static class CreditFocusListener implements View.OnFocusChangeListener {
    private final HQCreditAddingView view;

    CreditFocusListener(HQCreditAddingView view) {
      this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      // Only an empty field is reset; leaving with a typed code keeps it for submission.
      if (!hasFocus && view.getText().length() == 0) {
        view.setIconState(IconState.ADD);
      }
    }
  }

  /**
   * The add icon submits a typed code; the close and check icons bring the input back.
   */
  static class CloseClickListener implements View.OnClickListener {
    private final HQCreditAddingView view;

    CloseClickListener(HQCreditAddingView view) {
      this.view = view;
    }

    @Override
    public void onClick(View v) {
      // With "ABC" typed in ADD the code is submitted; an empty field in ADD, or a CLOSE or CHECK
      // state, resets to ADD instead.
      if (view.getIconState() == IconState.ADD && view.getText().length() > 0) {
        view.addButtonListener.onVoucherSubmitted(view.getText().toString());
      } else {
        view.setIconState(IconState.ADD);
      }
    }
  }
}
