/*
 * Manages a no-connection panel that is inflated on first display from a ViewStub inside either an
 * activity or a fragment's anchor view. showError shows the panel and fills its header and
 * description for either a temporary outage or an unreachable server, and hide removes the panel.
 * Both then notify the host activity through onOpen or onClose if it implements SearchListener.
 * The panel's buttons retry when the network is available, open the last saved booking offline, or
 * dial a fixed support number. Bottom padding must be set before the first show, because it is
 * read only while binding.
 */
package com.obterio.app.ui.common;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.intent.DialIntent;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.bookingList.BookingCrate;
import com.obterio.app.ui.SearchFragment;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.callbacks.SearchListener;
import com.obterio.app.ui.intent.LastBookingOfflineIntent;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.NetworkUtil;

public class NoConnectionView {

	public interface NoConnectionListener {

		public void onReload();

		public void onRetrySearch();
	}

	/**
	 * The activity constructor leaves fragment and anchorView null, and the fragment constructor
	 * leaves activity null. Code therefore checks activity first and falls back to the fragment.
	 */
	private Activity activity;
	private Fragment fragment;
	private View anchorView;

	private View containerView;

	private TextView headerText;

    private TextView destText;

	/**
	 * True between show and hide, and containerView is non-null whenever it is true.
	 */
	private boolean showing;
	private boolean suppressed;
	private NoConnectionListener listener;
	private boolean bottomPadding;

	public NoConnectionView(Activity activity) {
		this.activity = activity;
	}

	public NoConnectionView(Fragment fragment, View anchorView) {
		this.fragment = fragment;
		this.anchorView = anchorView;
	}

	public void setListener(NoConnectionListener listener) {
		this.listener = listener;
	}

	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	public void setBottomPadding(boolean bottomPadding) {
		this.bottomPadding = bottomPadding;
	}

	private void inflateView() {
		// Inflation and binding happen once, and later calls reuse containerView.
		if (containerView == null) {
			if (activity != null) {
				containerView = inflateFromActivity(activity, R.id.no_connection_viewstub);
			} else if (anchorView != null) {
				containerView = inflateFromView(anchorView, R.id.no_connection_viewstub);
			} else {
				DebugAssert.fail();
			}

			bindViews(containerView);
		}
	}

	protected View inflateFromActivity(Activity activity, int stubId) {
		ViewStub viewStub = (ViewStub) activity.findViewById(stubId);
		DebugAssert.assertNotNull(viewStub);
		return viewStub.inflate();
	}

	protected View inflateFromView(View view, int stubId) {
		ViewStub viewStub = (ViewStub) view.findViewById(stubId);
		DebugAssert.assertNotNull(viewStub);
		return viewStub.inflate();
	}

	private View bindViews(final View view) {
		// Retrieve sub views
		Button reloadButton = (Button) view.findViewById(R.id.no_connection_reload_btn);
		Button bookingButton = (Button) view.findViewById(R.id.no_connection_lastbooking_btn);
		headerText = (TextView) view.findViewById(R.id.no_connection_header_txt);
		destText = (TextView) view.findViewById(R.id.no_connection_dest_txt);
		TextView callLabel = (TextView) view.findViewById(R.id.no_connection_call_txt);
		TextView callGeneralTxt = (TextView) view.findViewById(R.id.no_connection_call_general_txt);
		LinearLayout buttonSpace = (LinearLayout) view.findViewById(R.id.no_connection_btn_panel);

        //Apply fonts
        GeneralUtils.applyFontButton(reloadButton);
        GeneralUtils.applyFontButton(bookingButton);
        GeneralUtils.applyFontTextView(headerText);
        GeneralUtils.applyFontTextView(destText);
        GeneralUtils.applyFontTextView(callLabel);
        GeneralUtils.applyFontTextView(callGeneralTxt);



        // Verify
		DebugAssert.assertNotNull(reloadButton);
		DebugAssert.assertNotNull(bookingButton);
		DebugAssert.assertNotNull(headerText);
		DebugAssert.assertNotNull(destText);
		DebugAssert.assertNotNull(callGeneralTxt);
		DebugAssert.assertNotNull(callLabel);
		DebugAssert.assertNotNull(buttonSpace);

		String generalPhone = "+1-555-0100";
		callGeneralTxt.setText(generalPhone);

		// Bind listener to reload/retry button
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Nothing happens while the network is unavailable. An explicit listener takes
				// priority: a SearchFragment listener gets onRetrySearch, and any other listener
				// gets onReload and must hide the panel itself. Only when there is no listener
				// does a host implementing RefreshListener get refreshed, after which the panel is
				// hidden here.
				if (NetworkUtil.isNetworkAvailable(getContext())) {
					if (listener != null && listener instanceof SearchFragment) {
						listener.onRetrySearch();
					} else if (listener != null) {
						listener.onReload();
					} else if (activity instanceof RefreshListener) {
						((RefreshListener) activity).onRefreshRequested();
						hide();
					} else if (fragment instanceof RefreshListener) {
						((RefreshListener) fragment).onRefreshRequested();
						hide();
					}

				}
			}
		});

		// Bind listener to last booking button
		bookingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The booking is looked up again on each click instead of being captured at bind
				// time.
				BookingCrate booking = ObteRioModel.getInstance().getLastBooking(getContext());
				DebugAssert.assertNotNull(booking);

				LastBookingOfflineIntent intent = new LastBookingOfflineIntent(getContext(), booking);
				// Starts from the activity when this view was built with one, and otherwise from
				// the fragment.
				if (activity != null) {
					intent.start(activity);
				} else {
					intent.start(fragment);
				}
			}
		});

		// Only show last booking button if a booking exists
		if (ObteRioModel.getInstance().getLastBooking(getContext()) != null) {
			bookingButton.setEnabled(true);
		} else {
			bookingButton.setVisibility(View.GONE);
		}

		callGeneralTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				final DialIntent dialIntent = new DialIntent("+1-555-0100");
                try {
                    dialIntent.startDial((Activity)getContext());
                } catch (Exception e) {
                    // If the dialer fails to start, the exception's message is shown to the user
                    // in a message dialog.
                    DialogHelper.showMessageDialog(activity, e.getMessage()).show();
                }
			}
		});

		// With bottom padding on, the reload button's bottom padding is the system bottom inset
		// when UiHelper.supportsKitKat() reports support, and 0 otherwise.
		if (this.bottomPadding) {
			int bottomMargin = 0;
			if (UiHelper.supportsKitKat()) {
				bottomMargin = UiHelper.getBottomInset(getContext());
			}
			ViewSizer.setPadding(reloadButton, 0, 0, 0, bottomMargin);
		}
		return view;
	}

	public void setHostLoading(boolean loading) {

		SearchListener s = getHost();
		if (s != null) {
			// Loading true calls the host's onClose and false calls onOpen. Without a
			// SearchListener host, nothing is notified.
			if (loading) {
				s.onClose();
			} else {
				s.onOpen();
			}
		}
	}

	private SearchListener getHost() {
		// The activity is preferred; a view built from a fragment asks the fragment's current host
		// activity.
		if (activity instanceof SearchListener) {
			return (SearchListener) activity;
		} else if (fragment != null && fragment.getActivity() instanceof SearchListener) {
			return (SearchListener) fragment.getActivity();
		}
		return null;
	}

	public boolean isShowing() {
		return showing;
	}

	public void hide() {
		if (isShowing()) {
			showing = false;
			containerView.setVisibility(View.GONE);
		}
		// The host is notified even when the panel was already hidden.
		setHostLoading(true);
	}

	private void show() {
		if (!isShowing()) {
			showing = true;
			// Inflation must come before setVisibility, because containerView is null until then.
			inflateView();
			containerView.setVisibility(View.VISIBLE);
		}
		setHostLoading(false);
	}

	private void showApologies() {
		headerText.setText(R.string.label_our_apologies);
		destText.setText(R.string.label_our_system_is_temp_down);
	}

	private void showServerError() {
		headerText.setText(R.string.label_cannot_reach_server);
		destText.setText(R.string.label_cannot_reach_server_description);
	}

	public void showError(boolean tempError) {
		// Must run first: the text views are bound only when show inflates the panel.
		show();

		// tempError true shows the apology text, and false shows the cannot-reach-server text.
		if (tempError) {
			showApologies();

		} else {
			showServerError();

		}

	}

	private Context getContext() {
		// Uses the fragment's current host activity when the view was built from a fragment.
		return activity != null ? activity : fragment.getActivity();
	}

}
