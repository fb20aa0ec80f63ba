/*
 * Welcome-pager page that hides the inherited icon panel, shows the skip panel and routes its two
 * taps to the host activity. onAttach casts the activity to WelcomeTourListener and stores it.
 * onCreateView binds the tour button inside skipPanel, pads it and attaches two static listeners.
 * Those listeners read tourListener only when a click arrives, so the host activity must implement
 * the interface.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.classes.HqButton;
import com.obterio.app.ui.classes.HqTextView;

public class WelcomeTourSkipItemFragment extends WelcomeItemFragment {

    private HqButton tourButton;
    private HqTextView skipButton;
    /**
     * Host activity cast in onAttach; null until the fragment is attached.
     */
    WelcomeTourListener tourListener;

    public interface WelcomeTourListener {
        public void onTourButtonClicked(View v);

        public void onSkipButtonClicked(View v);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        ErrorReporter.check(rootView);

        // bind views
        tourButton = (HqButton) skipPanel.findViewById(R.id.welcome_item_fragment_tour_btn);
        skipButton = (HqTextView) skipPanel.findViewById(R.id.welcome_item_fragment_skip_btn);
        ErrorReporter.check(tourButton);
        ErrorReporter.check(skipButton);

        // GONE also frees the icon panel's layout space, so only the skip panel takes room on this
        // page.
        iconPanel.setVisibility(View.GONE);
        skipPanel.setVisibility(View.VISIBLE);

        int padding = UiHelper.getPadding(this.getActivity());
        // getDimension gives pixels as a float; Math.round turns, for example, 16.5 px into 17.
        int margin = Math.round(getResources().getDimension(R.dimen.activity_vertical_margin));

        // The tour button gets the helper padding in the first three positions and the rounded
        // vertical margin in the last.
        ViewSizer.setPadding(tourButton, padding, padding, padding, margin);

        tourButton.setOnClickListener(new TourClickListener(this));
        // The skip listener sits on the whole panel, so a tap anywhere in it outside the clickable
        // tour button counts as skip.
        skipPanel.setOnClickListener(new SkipClickListener(this));

        return rootView;
    }

    @Override
    public String getScreenName() {
        return "Welcome 0 v4.2.60";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ErrorReporter.check(activity instanceof WelcomeTourListener);

        // An activity that does not implement WelcomeTourListener makes this cast throw
        // ClassCastException.
        tourListener = (WelcomeTourListener) activity;

    }

    /**
     * Hands a tap on the tour button to the host.
     */
    private static class TourClickListener implements View.OnClickListener {
        private final WelcomeTourSkipItemFragment fragment;

        TourClickListener(WelcomeTourSkipItemFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.tourListener.onTourButtonClicked(v);
        }
    }

    /**
     * Hands a tap on the skip panel to the host.
     */
    private static class SkipClickListener implements View.OnClickListener {
        private final WelcomeTourSkipItemFragment fragment;

        SkipClickListener(WelcomeTourSkipItemFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.tourListener.onSkipButtonClicked(v);
        }
    }

}
