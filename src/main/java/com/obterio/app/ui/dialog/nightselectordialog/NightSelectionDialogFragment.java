/*
 * Lets the user pick check-in and check-out nights in a blurred, full-screen dialog, working on a
 * copy of the app-wide night configuration so that edits stay local until confirmed. Arguments
 * carry the relative check-in day, a five-night maximum that both factory methods set, optional
 * initial prices and the translucency flags. onCreateDialog reads these and the current date
 * before the base class calls createContentView. Each date change replaces the local configuration
 * and reveals the confirm button once; confirm writes the date view's configuration to AppState
 * and requests close. Close requests and every dismissal notify the host's NightSelectionListener.
 */
package com.obterio.app.ui.dialog.nightselectordialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;
import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.NightConfigurationCrate;
import com.obterio.app.model.crate.offer.PricesCrate;
import com.obterio.app.state.AppState;
import com.obterio.app.ui.classes.HqFilterViewGroup;
import com.obterio.app.ui.classes.HqNightSelectionDateView;
import com.obterio.app.ui.dialog.blur.BlurDialogFragment;
import com.obterio.app.ui.interfaces.NightSelectionListener;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.TimeUtils;

import java.util.Date;

public class NightSelectionDialogFragment extends BlurDialogFragment {

	/*package*/ NightSelectionListener listener;
    private HqNightSelectionDateView dateView;
	
	private HqFilterViewGroup filterGroup;

	private TextView confirmButton;

    NightConfigurationCrate nightConfig;

    private Date today;

	private int checkinDateRel;
	private int maxNights;

	/**
	 * Keeps the slide-in animation to a single run; onDismiss resets it.
	 */
	private boolean confirmShown;

    PricesCrate initialPrices;


	/**
	 * The keys are read back verbatim in onCreateDialog, so renaming one means changing both
	 * places.
	 */
	private static NightSelectionDialogFragment create(int checkinDateRel, int maxNights, PricesCrate initialPrices,
															boolean statusTranslucent, boolean navigationTranslucent) {
		final Bundle bundle = new Bundle();
		bundle.putInt("intialMaxNightParam", maxNights);
		bundle.putInt("intialCheckinDateRelParam", checkinDateRel);
        bundle.putBoolean("STATUS_TRANSLUCENT", statusTranslucent);
        bundle.putBoolean("NAVIGATION_TRANSLUCENT", navigationTranslucent);
		// initialPrices may be null; hasInitialPrices then selects the path without prices.
		bundle.putParcelable("initialPrices", initialPrices);
		
		final NightSelectionDialogFragment f = new NightSelectionDialogFragment();
		f.setArguments(bundle);
		return f;
	}

	public static NightSelectionDialogFragment newInstance(int checkinDateRel, boolean statusTranslucent, boolean navigationTranslucent) {
		return create(checkinDateRel, 5, null, statusTranslucent, navigationTranslucent);
	}

	public static NightSelectionDialogFragment newInstanceWithPrices(int checkinDateRel, PricesCrate initialPrices, boolean statusTranslucent, boolean navigationTranslucent) {
		return create(checkinDateRel, 5, initialPrices, statusTranslucent, navigationTranslucent);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        // The host must implement NightSelectionListener; otherwise the cast throws.
        ErrorReporter.checkTrue(activity instanceof NightSelectionListener);
        listener = (NightSelectionListener) activity;
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle bundle = getArguments(); 
		// These fields must be filled before super.onCreateDialog, because it calls
		// createContentView, which uses them.
		checkinDateRel = bundle.getInt("intialCheckinDateRelParam");
		maxNights = bundle.getInt("intialMaxNightParam");
		today = AppState.getInstance().getCurrentDate();
        // A clone, so date changes leave AppState's configuration alone until confirm stores a new
        // one.
        nightConfig = AppState.getInstance().getNightConfiguration().clone();
		initialPrices = (PricesCrate) bundle.getParcelable("initialPrices");

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Sets the window animation after the dialog is created but before it is shown.
		dialog.getWindow().getAttributes().windowAnimations = R.style.NightSelectorDialogAnimation;
		return dialog;
	}
	
	@Override
	public View createContentView(Bundle savedInstanceState, ViewGroup root) {
		final View v = LayoutInflater.from(getActivity()).inflate(R.layout.night_selection_dialog_fragment, root, false);
		ErrorReporter.checkNotNull(v);
		confirmButton = (TextView) v.findViewById(R.id.viewstub_night_selection_confirm);
        dateView = (HqNightSelectionDateView) v.findViewById(R.id.night_selection_date);
		filterGroup = (HqFilterViewGroup) v.findViewById(R.id.night_selection_filtergroup);
        dateView = (HqNightSelectionDateView) v.findViewById(R.id.night_selection_date);

		ErrorReporter.checkNotNull(confirmButton);
		ErrorReporter.checkNotNull(filterGroup);
		ErrorReporter.checkNotNull(dateView);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The configuration saved is the one the date view currently reports, not
				// nightConfig.
				final NightConfigurationCrate crate = dateView.getNightConfigurationCrate();
                AppState.getInstance().setNightConfiguration(crate);
                
				onCloseRequested();
			}
		});

		// Only left and top padding double: 16 left and 8 top become 32 and 16, while right and
		// bottom keep their values.
		dateView.setPadding(dateView.getPaddingLeft() * 2, dateView.getPaddingTop() * 2, dateView.getPaddingRight(), dateView.getPaddingBottom());
		filterGroup.setVisibility(View.GONE);

		// Keep the confirm button clear of the translucent system bars
		if(navigationTranslucent) {
			// Adds the status bar height above the button and the navigation bar height below it.
			ViewSizer.addPadding(confirmButton, 0, UiHelper.getStatusBarHeight(getActivity()), 0, UiHelper.getNavigationBarHeight(getActivity()));
		}
		
		// With prices, the button waits for a date change. Without them, the configuration may
		// first be limited for the check-in day, and if that call returns true the button shows at
		// once.
		if(hasInitialPrices()) {
            dateView.setNightData(nightConfig, today, checkinDateRel, maxNights, initialPrices);
        } else {
			if (nightConfig.limitMaximumAdvanceCheckInConfiguration(checkinDateRel)) {
				showConfirmButton();
			}
            dateView.setNightData(nightConfig, today, checkinDateRel, maxNights);
        }

        // Both selections go through setNightConfig, so either one makes the confirm button
        // appear.
        dateView.setOnDateChangeListener(new HqNightSelectionDateView.DateChangeListener() {

			@Override
			public void onCheckInSelected(View target, NightConfigurationCrate crate) {
                setNightConfig(crate);
			}

			@Override
			public void onCheckOutSelected(View target, NightConfigurationCrate crate) {
                setNightConfig(crate);
			}
		});
		
		// Runs inside the base onCreateDialog before it reads the navigation icon and listener
		// into the toolbar.
		configureNavigation();
		
		return v;
	}

	private void setNightConfig(NightConfigurationCrate crate) {
        nightConfig = crate;
		
		showConfirmButton();
	}
	
	/*package*/ final boolean hasInitialPrices() {
		return initialPrices != null;
	}

	private void showConfirmButton() {
		if(!confirmShown) {
			confirmShown = true;
			confirmButton.setVisibility(View.VISIBLE);
			
			// Slides the button in from below over 500 ms using the YoYo animation library.
			YoYo.with(com.daimajia.androidanimations.library.Techniques.SlideInUp).duration(500L).playOn(confirmButton);
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		// Reset so that a reused fragment can animate the button again.
		confirmShown = false;

		// The close time is recorded only while an activity is attached.
		if (getActivity() != null) {
			ObteRioModel.getInstance().setNightSelectionClosedTime(getActivity(), TimeUtils.currentTimeMillis());
		}

		// The host is notified on every dismissal, as well as from onCloseRequested.
		listener.onNightSelectionClosed();
	}

	@Override
	public void dismiss() {
		// A shown coach mark is closed first, the dialog stays
        if (coachMarkDialog != null && coachMarkDialog.isDialogMode()) {
            coachMarkDialog.dismiss();
            coachMarkDialog = null;
        } else {
            super.dismiss();
        }
	}
	
	@Override
	protected void onCloseRequested() {
		AnalyticsTracker.getInstance().trackEventSimple(this, "select.night.close.button.clicked");
		
		// Does not dismiss; the host decides whether to close.
		listener.onNightSelectionClosed();
	}
	
	@Override
	public void onStart() {
		super.onStart();

		AnalyticsTracker.getInstance().trackEventSimple(this, "show.screen.select.night");
		
		// Runs on every start, so the blocks animate in again when the fragment comes back to the
		// foreground.
		dateView.animateBlocksIn();
	}

	@Override
	public String getScreenName() {
		return "Select night";
	}
}
