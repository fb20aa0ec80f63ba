/*
 * Shows and hides a loading overlay that is inflated lazily from a ViewStub, found either in an
 * activity or under an anchor view. Styling requests made before inflation are stored as pending
 * flags and applied in onInflated, so callers may configure the view at any time. Subclasses can
 * change the stub id, the stub lookups and the setup after inflation through the protected
 * methods.
 */
package com.obterio.app.ui.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;

public class LoadingView {

	private View anchorView;
	private View inflatedView;

	/**
	 * Only one of activity and anchorView is set, depending on which constructor was used.
	 */
	private Activity activity;

	private boolean pendingTransparent;
	private boolean pendingUnclickable;

	/**
	 * Mirrors the visibility last applied to the overlay, so repeated calls with the same value
	 * change nothing.
	 */
	private boolean shown;

	public LoadingView(Activity activity) {
		this.activity = activity;
		resetPendingFlags();
	}

	public LoadingView(View view) {
		this.anchorView = view;
		resetPendingFlags();
	}

	private void resetPendingFlags() {
		pendingTransparent = false;
		pendingUnclickable = false;
	}

	protected View getView() {
		return inflatedView;
	}

	public void setTransparentBackground() {

		if (isInflated()) {
			getView().setBackgroundResource(android.R.color.transparent);

		} else {
			pendingTransparent = true;
		}
	}

	public void disableClick() {
		// Try to make the View trasparent
		setTransparentBackground();

		// Try to set the View to be non-clickable
		if (isInflated()) {
			getView().setClickable(false);

		} else {
			pendingUnclickable = true;
		}
	}

	public void setShown(boolean shown) {
		updateVisibility(shown, true);
	}

	public void updateVisibility(boolean shown, boolean animate) {
		// Hiding before inflation does nothing, so the stub is inflated only when something must
		// be shown. Example: on the first setShown(true), the stub is inflated, onInflated sets
		// shown to false and the view to GONE, then the comparison differs and the view becomes
		// VISIBLE.
		if (isInflated() || shown) {
			if (ensureInflated()) {
				if (shown != this.shown) {
					this.shown = shown;
					inflatedView.setVisibility(shown ? View.VISIBLE : View.GONE);
				}
			}
		}
	}

	private boolean ensureInflated() {

		if (inflatedView == null) {
			if (activity != null) {
				inflatedView = inflateFromActivity(activity, getStubId());
			} else if (anchorView != null) {
				inflatedView = inflateFromView(anchorView, getStubId());
			} else {
				DebugAssert.fail();
			}

			if (inflatedView != null) {
				onInflated(inflatedView);
			}
		}

		// Stays false when no stub with the id was found, and the caller then skips the visibility
		// change.
		boolean inflated = isInflated();
		if (!inflated) {
			DebugAssert.fail();
		}
		return inflated;
	}

	protected void onInflated(View view) {
		// Grab reference to progress bar
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading_progress_bar);
		DebugAssert.assertNotNull(progressBar);

		// Set default flags
		shown = false;
		view.setVisibility(View.GONE);

		// Run any pending actions
		if (pendingTransparent) {
			getView().setBackgroundResource(android.R.color.transparent);
		}

		if (pendingUnclickable) {
			getView().setClickable(false);
		}
	}

	protected int getStubId() {
		return R.id.loading_viewstub;
	}

	protected View inflateFromActivity(Activity activity, int stubId) {
		ViewStub viewStub = (ViewStub) activity.findViewById(stubId);
		// Returns null when no stub with the id exists, which ensureInflated treats as failure.
		return viewStub != null ? viewStub.inflate() : null;
	}

	protected View inflateFromView(View view, int stubId) {
		ViewStub viewStub = (ViewStub) view.findViewById(stubId);
		return viewStub != null ? viewStub.inflate() : null;
	}

	public boolean isInflated() {
		return inflatedView != null;
	}
}
