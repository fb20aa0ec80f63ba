/*
 * Dialog that lets the user pick one hotel filter from six options and hands the choice to the
 * host activity through FilterCallbacks. The current filter travels in the arguments bundle, is
 * restored in onCreateDialog and is preselected in the filter group. Each later pick is tracked.
 * Picking the nearby filter while location is off hides the confirm button and asks to open
 * location settings. Confirming reports the group's checked filter and dismisses, and every
 * dismissal also tells the host.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.model.FilterType;
import com.obterio.app.ui.classes.HqFilterView;
import com.obterio.app.ui.classes.HqFilterViewGroup;
import com.obterio.app.ui.dialog.blur.BlurDialogFragment;
import com.obterio.app.ui.interfaces.FilterCallbacks;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.LocationProvider;

/**
 * The host activity has to implement {@link FilterCallbacks}.
 */
public class FilterSelectionDialogFragment extends BlurDialogFragment {

  private static final String ARG_OFFER_GROUP_CODE = "ARG_OFFER_GROUP_CODE";

  /**
   * Host activity cast in onAttach; it receives the confirmed filter and the dismissal callback.
   */
  FilterCallbacks listener;

  /**
   * Filter to preselect, read back from the arguments in onCreateDialog; checkCurrentFilter
   * switches on it, so a null value would throw there.
   */
  FilterType offerGroup;

  HqFilterViewGroup filterGroup;
  private Button confirmButton;

  public FilterSelectionDialogFragment() {

  }

  /**
   * Creates the dialog with the given filter preselected.
   */
  public static FilterSelectionDialogFragment newInstance(FilterType offerGroup, boolean isStatusTranslucent,
                                                          boolean isNavigationTransparent) {
    FilterSelectionDialogFragment dialog = new FilterSelectionDialogFragment();
    Bundle b = new Bundle();
    b.putBoolean("STATUS_TRANSLUCENT", isStatusTranslucent);
    b.putBoolean("NAVIGATION_TRANSLUCENT", isNavigationTransparent);
    // FilterType writes itself under ARG_OFFER_GROUP_CODE, and FilterType.fromBundle reads it back
    // with the same key in onCreateDialog.
    offerGroup.putInBundle(b, ARG_OFFER_GROUP_CODE);
    dialog.setArguments(b);
    return dialog;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host must implement FilterCallbacks; the check runs before the cast, which would
    // otherwise fail with ClassCastException.
    ErrorReporter.check(activity instanceof FilterCallbacks);
    listener = (FilterCallbacks) activity;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Restored on every dialog creation, before the base dialog is built, so a recreated fragment
    // preselects the same filter.
    offerGroup = FilterType.fromBundle(getArguments(), ARG_OFFER_GROUP_CODE);
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    Window window = dialog.getWindow();
    WindowManager.LayoutParams wlp = window.getAttributes();
    // The animation style is set in place on the window's attribute object, so the dialog's enter
    // and exit use it.
    wlp.windowAnimations = R.style.FilterSelectorDialogAnimation;
    return dialog;
  }

  @Override
  protected View createContentView(Bundle savedInstanceState, ViewGroup subClassRoot) {
    View v = LayoutInflater.from(getContext()).inflate(R.layout.filter_selection_dialog_fragment, subClassRoot, false);

    filterGroup = (HqFilterViewGroup) v.findViewById(R.id.filter_selection_dialog_fragment_filter_group);

    HqFilterView filterBestDeal = (HqFilterView) v.findViewById(R.id.filter_selection_dialog_fragment_filter_topten);
    HqFilterView filterClosest = (HqFilterView) v.findViewById(R.id.filter_selection_dialog_fragment_filter_nearme);
    HqFilterView filterHigh = (HqFilterView) v.findViewById(R.id.filter_selection_dialog_fragment_filter_luxury);
    HqFilterView filterLocation = (HqFilterView) v.findViewById(R.id.filter_selection_dialog_fragment_filter_map);
    HqFilterView filterMedium = (HqFilterView) v.findViewById(R.id.filter_selection_dialog_fragment_filter_midrange);
    HqFilterView filterLow = (HqFilterView) v.findViewById(R.id.filter_selection_dialog_fragment_filter_standard);

    confirmButton = (Button) v.findViewById(R.id.filter_selection_dialog_fragment_filter_confirm_btn);

    ErrorReporter.check(filterGroup);
    ErrorReporter.check(filterBestDeal);
    ErrorReporter.check(filterClosest);
    ErrorReporter.check(filterHigh);
    ErrorReporter.check(filterLocation);
    ErrorReporter.check(filterMedium);
    ErrorReporter.check(filterLow);
    ErrorReporter.check(confirmButton);

    // Each view carries its FilterType and analytics event name. The group reports the values of
    // whichever view is checked, and the listeners read them through getOfferGroupCode and
    // getTrackEvent.
    filterBestDeal.setOfferGroupCode(FilterType.BEST_DEAL);
    filterClosest.setOfferGroupCode(FilterType.CLOSEST);
    filterHigh.setOfferGroupCode(FilterType.HIGH);
    filterLocation.setOfferGroupCode(FilterType.LOCATION);
    filterMedium.setOfferGroupCode(FilterType.MEDIUM);
    filterLow.setOfferGroupCode(FilterType.LOW);

    filterBestDeal.setTrackEvent("hotels.filter.best.deal.clicked");
    filterClosest.setTrackEvent("hotels.filter.nearby.clicked");
    filterHigh.setTrackEvent("hotels.filter.expensive.clicked");
    filterLocation.setTrackEvent("hotels.filter.map.clicked");
    filterMedium.setTrackEvent("hotels.filter.cheap.clicked");
    filterLow.setTrackEvent("hotels.filter.middle.clicked");

    // Because the check listener is not yet attached, the preselection is neither tracked nor able
    // to raise the location prompt.
    checkCurrentFilter();
    filterGroup.setOnCheckChangeListener(new FilterCheckChangeListener(this));
    confirmButton.setOnClickListener(new FilterConfirmClickListener(this));

    // With a translucent status bar, the confirm button gets top padding equal to the status bar
    // height and bottom padding equal to the navigation bar height.
    if (statusTranslucent) {
      ViewSizer.applyPadding(confirmButton, 0, UiHelper.getStatusBarHeight(getActivity()), 0,
          UiHelper.getNavigationBarHeight(getActivity()));
    }

    configureNavigation();
    return v;
  }

  /**
   * Maps the stored FilterType to its view id in the group; any type without a case reaches
   * triggerCrash.
   */
  private void checkCurrentFilter() {
    switch (offerGroup) {
      case BEST_DEAL:
        filterGroup.setCheckedId(R.id.filter_selection_dialog_fragment_filter_topten);
        break;
      case CLOSEST:
        filterGroup.setCheckedId(R.id.filter_selection_dialog_fragment_filter_nearme);
        break;
      case HIGH:
        filterGroup.setCheckedId(R.id.filter_selection_dialog_fragment_filter_luxury);
        break;
      case MEDIUM:
        filterGroup.setCheckedId(R.id.filter_selection_dialog_fragment_filter_midrange);
        break;
      case LOW:
        filterGroup.setCheckedId(R.id.filter_selection_dialog_fragment_filter_standard);
        break;
      case LOCATION:
        filterGroup.setCheckedId(R.id.filter_selection_dialog_fragment_filter_map);
        break;
      default:
        ErrorReporter.triggerCrash();
    }
  }

  /**
   * Animates only on a real change. Showing sets VISIBLE before sliding up, and hiding starts the
   * slide down and sets GONE in the same call. A call that matches the current state does nothing.
   */
  private void setConfirmButtonVisible(boolean isVisible) {
    if (isVisible) {
      if (confirmButton.getVisibility() != View.VISIBLE) {
        confirmButton.setVisibility(View.VISIBLE);
        com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.SlideInUp).duration(500L).playOn(confirmButton);
      }
    } else {
      if (confirmButton.getVisibility() == View.VISIBLE) {
        com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.SlideInDown).duration(500L).playOn(confirmButton);
        confirmButton.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The confirm button is hidden while the prompt is open; both prompt answers bring it back.
   */
  final void showLocationOffDialog() {
    setConfirmButtonVisible(false);
    DialogHelper.showYesNoDialog(getActivity(), R.string.error_msg_location_off, new LocationOffPositiveListener(this),
        new LocationOffNegativeListener(this)).show();
  }

  /**
   * Runs on every dismissal, including the one after confirming, so the host then gets
   * onFilterChanged followed by onFilterDialogDismissed.
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    listener.onFilterDialogDismissed();
  }

  @Override
  protected void onCloseRequested() {
    // Intentionally empty.
  }

  @Override
  public String getScreenName() {
    return "Select filter";
  }

  /**
   * Tracks each pick. Picking "near me" while location is off asks to turn it on first.
   */
  static class FilterCheckChangeListener implements HqFilterViewGroup.CheckedIdListener {
    private final FilterSelectionDialogFragment dialog;

    FilterCheckChangeListener(FilterSelectionDialogFragment dialog) {
      this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(int checkedId) {
      // Every change is tracked with the event of the newly checked view; only the nearby filter
      // with location off leads to the prompt.
      AnalyticsTracker.getInstance().trackEventSimple(dialog, dialog.filterGroup.getTrackEvent());
      if (dialog.filterGroup.getOfferGroupCode() == FilterType.CLOSEST
          && !LocationProvider.isLocationEnabled(dialog.getActivity())) {
        dialog.showLocationOffDialog();
      }
    }
  }

  /**
   * Hands the checked filter to the host and closes the dialog.
   */
  static class FilterConfirmClickListener implements View.OnClickListener {
    private final FilterSelectionDialogFragment dialog;

    FilterConfirmClickListener(FilterSelectionDialogFragment dialog) {
      this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
      // Sends the group's current check, not offerGroup, which still holds the filter the dialog
      // opened with.
      dialog.listener.onFilterChanged(dialog.filterGroup.getOfferGroupCode());
      dialog.dismiss();
    }
  }

  /**
   * Opens the system location settings; the "near me" pick stays.
   */
  static class LocationOffPositiveListener implements DialogInterface.OnClickListener {
    private final FilterSelectionDialogFragment dialog;

    LocationOffPositiveListener(FilterSelectionDialogFragment dialog) {
      this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
      d.dismiss();
      // The button is shown again before the settings screen starts, so it is present when the
      // user comes back.
      dialog.setConfirmButtonVisible(true);
      dialog.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
  }

  /**
   * Declining only closes the prompt; the pick stays for the user to confirm or change.
   */
  static class LocationOffNegativeListener implements DialogInterface.OnClickListener {
    private final FilterSelectionDialogFragment dialog;

    LocationOffNegativeListener(FilterSelectionDialogFragment dialog) {
      this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
      d.dismiss();
      dialog.setConfirmButtonVisible(true);
    }
  }
}
