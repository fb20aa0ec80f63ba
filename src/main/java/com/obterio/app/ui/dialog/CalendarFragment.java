/*
 * Full-screen date-range picker for check-in and check-out. onCreate takes the filter
 * configuration from the arguments and creates a spring, and createContentView preselects dates
 * from the saved search preferences. As dates are tapped it updates the labels, the night count
 * and the confirm button. Confirming writes the range to the search preferences, raises the
 * configuration revision, hands the configuration to the host listener and dismisses, which also
 * calls the host's reset callback. A selection of more than 31 dates is cleared and a toast is
 * shown.
 */
package com.obterio.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.salesforce.SalesForceTracker;
import com.obterio.app.ui.BaseFullScreenDialogFragment;
import com.obterio.app.ui.callbacks.FiltersListener;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.common.TimeUtils;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CalendarFragment extends BaseFullScreenDialogFragment implements TitleProvider {

    /**
     * Taken from the arguments through the configuration's clone method; only its revision is
     * changed here before it goes to the host.
     */
    private FiltersConfigurationCrate filtersConfiguration;

    /**
     * The host activity, set in onAttach; it receives both the applied configuration and the reset
     * on dismiss.
     */
    private FiltersListener hostListener;
    /**
     * Both dates are held as yyyy-MM-dd strings; checkOutDate stays null until a second date is
     * picked, and confirm does nothing while it is null.
     */
    private String checkInDate;
    private String checkOutDate;
    private View confirmContainer;
    /**
     * Selected dates minus one, set only once a range of two or more dates exists.
     */
    private int nightCount;
    /**
     * Drives the shrink-and-return animation of the two date labels.
     */
    private Spring spring;

    CalendarPickerView calendarView;
    /**
     * Holds now plus one year, the upper bound passed to every calendarView.init call.
     */
    private Calendar calendar;

    /**
     * The config is required: onCreate reads it back under the same key and calls clone on it.
     */
    public static CalendarFragment newInstance(FiltersConfigurationCrate config) {
        Bundle bundle = newBundle();
        bundle.putParcelable("INITIAL_NIGHT_CONFIGURATION", config);

        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast below needs the host to implement FiltersListener; otherwise it throws
        // ClassCastException.
        DebugAssert.assertTrue(activity instanceof FiltersListener);

        hostListener = (FiltersListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        filtersConfiguration = new FiltersConfigurationCrate();
        filtersConfiguration = ((FiltersConfigurationCrate) bundle.getParcelable("INITIAL_NIGHT_CONFIGURATION")).clone();

        spring = SpringSystem.create().createSpring();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_fragment, container, false);
        DebugAssert.assertNotNull(view);

        confirmContainer = view.findViewById(R.id.night_selection_dialog_fragment_confirm_container);
        final Button confirmBt = (Button) view.findViewById(R.id.night_selection_dialog_fragment_confirm_btn);
        GeneralUtils.applyFontButton(confirmBt);


        Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Roboto-Thin.ttf");


        TextView checkInLabel = (TextView) view.findViewById(R.id.check_in_label);
        TextView checkOutLable = (TextView) view.findViewById(R.id.check_out_label);
        final TextView checkInText = (TextView) view.findViewById(R.id.check_in_text);
        final TextView checkOutText = (TextView) view.findViewById(R.id.check_out_text);
        final TextView totalNights = (TextView) view.findViewById(R.id.total_nights);

        GeneralUtils.applyFontTextView(totalNights);


        DebugAssert.assertNotNull(confirmContainer);
        DebugAssert.assertNotNull(confirmBt);


        // Ignored until a check-out exists, so a single tapped date can never be confirmed.
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkOutDate != null) {
                    AnalyticsTracker.getInstance().trackEventSimple(CalendarFragment.this, "confirm.select.night.button.clicked");

                    FacebookHelper.FacebookEvents.logSelectNight(getActivity(), CalendarFragment.this);
                    AppsFlyerTracker.AppsFlyerEvents.trackSelectNightClicked(getActivity());
                    SalesForceTracker.setCheckInDate(checkInDate);

                    // Stores the range and, through setGuestCount, the night count computed in
                    // onDateSelected.
                    SearchPreferences.getInstance().setCheckInOut(checkInDate, checkOutDate);
                    SearchPreferences.getInstance().setGuestCount(nightCount);

                    // The revision goes up by one before the configuration is handed to the host.
                    filtersConfiguration.revision++;
                    hostListener.onFiltersApplied(filtersConfiguration, false);

                    // Re-formats the stored yyyy-MM-dd strings as dd-MM-yyyy for the analytics
                    // event; a parse failure only skips that event, and the dialog still
                    // dismisses.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // the format of your date
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    try {
                        Date date = df.parse(checkInDate);
                        Date checkout = df.parse(checkOutDate);
                        AnalyticsTracker.getInstance().trackEvent(getTitle(), "calendar.dates.selected", sdf.format(date), sdf.format(checkout));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Dismissing also runs onDismiss, so the host gets onFiltersReset right after
                    // onFiltersApplied.
                    dismiss();

                }
            }
        });


        // Each update scales both date labels by 1 - value * 0.5: value 0 gives full size, 1 gives
        // half size and 2 shrinks them to nothing. Setting the end value back to 0 inside the
        // update pulls the spring back, so a selection that sets it to 2 gives a brief shrink and
        // return.
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float cur = 1 - (float) spring.getCurrentValue() * 0.5f;
                checkInText.setScaleX(cur);
                checkInText.setScaleY(cur);
                checkOutText.setScaleX(cur);
                checkOutText.setScaleY(cur);
                spring.setEndValue(0);


            }
        });
        GeneralUtils.applyFontTextView(checkInLabel);
        GeneralUtils.applyFontTextView(checkOutLable);
        GeneralUtils.applyFontTextView(checkInText);
        GeneralUtils.applyFontTextView(checkOutText);


        // One year from now, the last date the picker offers.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        List<Date> selectedDates = new ArrayList<>();
        try {
            // Named today but holds the saved check-in date; both strings must be yyyy-MM-dd, and
            // a parse failure leaves no dates preselected.
            Date today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(SearchPreferences.getInstance().getCheckInDateString());
            Date checkout = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(SearchPreferences.getInstance().getCheckOutDateString());

            // Saved check-in is today or later: show and preselect the saved range, with the night
            // label taken from the saved guest count (1 or less uses the singular).
            if (DateUtils.isToday(today.getTime()) || today.after(new Date())) {
                checkInText.setText(new SimpleDateFormat("MMM dd", Locale.getDefault()).format(today));
                checkOutText.setText(new SimpleDateFormat("MMM dd", Locale.getDefault()).format(checkout));

                if (SearchPreferences.getInstance().getGuestCount() <= 1) {
                    totalNights.setText(String.format(Locale.getDefault(), "%d %s", SearchPreferences.getInstance().getGuestCount(), getResources().getString(R.string.label_night)));

                } else {
                    totalNights.setText(String.format(Locale.getDefault(), "%d %s", SearchPreferences.getInstance().getGuestCount(), getResources().getString(R.string.label_nights)));
                }
                selectedDates.add(today);
                selectedDates.add(checkout);

            } else if (DateUtils.isToday(today.getTime() + TimeUnit.HOURS.toMillis(24)) && TimeUtils.isLateNight()) {
                // Reached when the saved check-in is exactly one day back and
                // TimeUtils.isLateNight() holds; the range is then built from getCheckInDate()
                // instead of the parsed string.
                checkInText.setText(new SimpleDateFormat("MMM dd", Locale.getDefault()).format(SearchPreferences.getInstance().getCheckInDate()));
                checkOutText.setText(new SimpleDateFormat("MMM dd", Locale.getDefault()).format(checkout));

                if (SearchPreferences.getInstance().getGuestCount() <= 1) {
                    totalNights.setText(String.format(Locale.getDefault(), "%d %s", SearchPreferences.getInstance().getGuestCount(), getResources().getString(R.string.label_night)));

                } else {
                    totalNights.setText(String.format(Locale.getDefault(), "%d %s", SearchPreferences.getInstance().getGuestCount(), getResources().getString(R.string.label_nights)));
                }
                selectedDates.add(SearchPreferences.getInstance().getCheckInDate());
                selectedDates.add(checkout);

            } else {
                // Otherwise only getCheckInDate() is preselected, and the labels keep their
                // inflated text.
                selectedDates.add(SearchPreferences.getInstance().getCheckInDate());

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        calendarView = (CalendarPickerView) view.findViewById(R.id.calendar_view_sq);
        calendarView.setDateTypeface(GeneralUtils.getAppTypeface());
        calendarView.setTitleTypeface(GeneralUtils.getAppTypeface());

        // Range mode starts at getCheckInDate(), so earlier days are not offered; selectedDates
        // may hold zero, one or two dates from the branches above.
        calendarView.init(SearchPreferences.getInstance().getCheckInDate(), calendar.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(selectedDates);


        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {


                // One selected date means a new range has begun: it becomes check-in, check-out is
                // cleared and confirm is disabled.
                if (calendarView.getSelectedDates().size() == 1) {
                    checkInText.setText(new SimpleDateFormat("MMM dd", Locale.getDefault()).format(date));
                    checkInDate = String.valueOf(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date));
                    checkOutDate = null;
                    confirmBt.setEnabled(false);

                    checkOutText.setText(null);
                    totalNights.setText(null);

                } else if (calendarView.getSelectedDates().size() > 1) {
                    // Two or more dates mean the tapped date ends the range.
                    checkOutText.setText(new SimpleDateFormat("MMM dd", Locale.getDefault()).format(date));
                    checkOutDate = String.valueOf(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date));

                    confirmBt.setEnabled(true);
                    // The confirm bar slides in only while it is not shown.
                    if (!confirmBt.isShown()) {
                        showConfirmContainer();
                    }
                    // The picker returns every day in the range, so there is one night fewer than
                    // dates: four selected dates give 3 nights.
                    if (calendarView.getSelectedDates().size() - 1 == 1) {
                        totalNights.setText(String.format(Locale.getDefault(), "%d %s", calendarView.getSelectedDates().size() - 1, getResources().getString(R.string.label_night)));
                        nightCount = 1;
                    } else {
                        totalNights.setText(String.format(Locale.getDefault(), "%d %s", calendarView.getSelectedDates().size() - 1, getResources().getString(R.string.label_nights)));
                        nightCount = calendarView.getSelectedDates().size() - 1;
                    }


                }
                // Starts the label pulse described at the spring listener.
                spring.setEndValue(2);

                // More than 31 selected dates (over 30 nights) re-inits the picker with no
                // selection, clears both dates and all three labels, and shows a toast.
                if (calendarView.getSelectedDates().size() > 31) {
                    calendarView.init(SearchPreferences.getInstance().getCheckInDate(), calendar.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);

                    confirmBt.setEnabled(false);
                    checkInDate = null;
                    checkOutDate = null;

                    checkInText.setText(null);
                    checkOutText.setText(null);
                    totalNights.setText(null);
                    Toast.makeText(getContext(), R.string.error_msg_nights_booking_limit, Toast.LENGTH_LONG).show();


                }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });


        calendarView.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
            @Override
            public void onInvalidDateSelected(Date date) {

            }
        });


        return view;
    }


    /**
     * Makes the confirm bar visible and plays the slide-in-up animation on it.
     */
    private void showConfirmContainer() {

        confirmContainer.setVisibility(View.VISIBLE);
        confirmContainer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up_enter));

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal of the dialog, not only after confirm.
        hostListener.onFiltersReset();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracked on each start, so coming back to the dialog counts again.
        AnalyticsTracker.getInstance().trackEventSimple(this, "show.screen.calendar");
    }

    @Override
    public String getTitle() {
        // Also used as the category of the dates-selected event.
        return "Calendar";
    }

    @Override
    public String getHint() {
        return getString(R.string.date_selection);
    }
}
