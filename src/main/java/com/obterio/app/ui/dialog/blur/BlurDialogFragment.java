/*
 * Provides a full-screen dialog base with a transparent background; subclasses supply the content
 * view and decide what a close request does. Fragment arguments steer it. BLUR enables a
 * BlurHelper that onCreateDialog builds and that onResume, onDismiss and onDestroy then drive.
 * STATUS_TRANSLUCENT and NAVIGATION_TRANSLUCENT set window flags, but only on KitKat-capable
 * devices. The title and navigation setters only store values, which onCreateDialog copies into a
 * toolbar if the content has one, so those setters must run before the dialog is created. Back
 * key, cancel and a tap on the title container all lead to onCloseRequested.
 */
package com.obterio.app.ui.dialog.blur;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.ui.classes.BaseDialogFragment;
import com.obterio.app.ui.common.UiHelper;

public abstract class BlurDialogFragment extends BaseDialogFragment {

	private static final String TAG = BlurDialogFragment.class.getSimpleName();

    /**
     * Callback for a host that handles close requests; subclasses extend it with their own result
     * methods.
     */
    public interface DismissListener {
		public void onDismissRequested();
	}

    /**
     * Set in onAttach only when the activity implements the listener, otherwise it stays null;
     * onDismiss checks for null before notifying.
     */
    protected BaseDialogFragment.OnDialogDismissedListener dismissListener;

    /**
     * Both translucency flags stay false unless the arguments ask for them and
     * UiHelper.supportsKitKat() returns true; subclasses read them to pad their views.
     */
    protected boolean statusTranslucent;
    protected boolean navigationTranslucent;
    /**
     * Set from the BLUR argument, which defaults to true, and it guards every blurHelper call,
     * because blurHelper is only created when this flag is true.
     */
    protected boolean blurEnabled;
    private String title;
	private Drawable navigationIcon;
	private View.OnClickListener navigationClickListener;

	private boolean showNavigation;

	private BlurHelper blurHelper;
    private View contentView;

    private boolean blurDownscale = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if (activity instanceof BaseDialogFragment.OnDialogDismissedListener) {
            dismissListener = (BaseDialogFragment.OnDialogDismissedListener) activity;
		}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle arguments = getArguments();
        // Navigation shows by default; a subclass may turn it off through setShowNavigation before
        // the dialog is built.
        showNavigation = true;
		if (arguments != null) {
            blurEnabled = arguments.getBoolean("BLUR", true);
		}
	}

    /**
     * target is null when the content view is not a FrameLayout, and the helper is then told it
     * has no blur target. Radius and downscale factor override the helper's values only when their
     * argument keys are present.
     */
    private void setupBlur(FrameLayout target) {
        blurHelper = new BlurHelper(getActivity(), target);
        blurHelper.setDownscaleEnabled(blurDownscale);
        blurHelper.setHasBlurTarget(target != null);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("bundle_key_blur_radius")) {
                blurHelper.setBlurRadius(arguments.getInt("bundle_key_blur_radius"));
            }
            if (arguments.containsKey("bundle_key_down_scale_factor")) {
                blurHelper.setDownScaleFactor(arguments.getFloat("bundle_key_down_scale_factor"));
            }
        }
    }

	/**
	 * Must run while the fragment is attached, because the string is resolved through its
	 * resources.
	 */
	public void setTitleRes(int resId) {
		title = getString(resId);
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setShowNavigation(boolean showNavigation) {
		this.showNavigation = showNavigation;
	}
	
	/**
	 * Needs a non-null activity to resolve the drawable, so call this from onCreate or later.
	 */
	public void setNavigationIcon(int drawableRes) {
		navigationIcon = ContextCompat.getDrawable(getActivity(), drawableRes);
	}
	
	public void setNavigationOnClickListener(View.OnClickListener listener) {
		navigationClickListener = listener;
	}
	
	/**
	 * The close icon's click goes through onNavigationClick, which by default dismisses directly
	 * instead of calling onCloseRequested.
	 */
	public void configureNavigation() {
		setNavigationIcon(R.drawable.ic_navigation_close);
		setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                onNavigationClick();
			}
		});
	}

    protected void onNavigationClick() {
        dismissDialog();
    }

    protected void dismissDialog() {
        dismiss();
    }

    protected abstract View createContentView(Bundle savedInstanceState, ViewGroup root);

    protected abstract void onCloseRequested();

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Window features must be requested before setContentView, which comes later in this
		// method.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final Bundle arguments = getArguments();
		if (arguments != null) {
            // Without arguments the current values, false unless changed, stay in place.
            statusTranslucent = arguments.getBoolean("STATUS_TRANSLUCENT", false) && UiHelper.supportsKitKat();
            navigationTranslucent = arguments.getBoolean("NAVIGATION_TRANSLUCENT", false) && UiHelper.supportsKitKat();
		}

		if (statusTranslucent) {
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		if (navigationTranslucent) {
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

        // The decor view is passed as root so subclasses can inflate with proper layout params
        // without attaching.
        contentView = createContentView(savedInstanceState, (ViewGroup) dialog.getWindow().getDecorView());
        dialog.setContentView(contentView);

		if (blurEnabled) {
            final FrameLayout target = (contentView instanceof FrameLayout) ? (FrameLayout) contentView : null;
            setupBlur(target);
        }

		// Outside touches are ignored while cancelling stays possible; any cancel ends up in
		// onCloseRequested, so subclasses decide what closing means.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		// A transparent background and MATCH_PARENT size make the window cover the whole screen.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				onCloseRequested();
			}
		});
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming BACK keeps the dialog's default back handling from running, so
				// onCloseRequested, once on the key's release, is the only reaction.
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					if(event.getAction() == KeyEvent.ACTION_UP) {
						onCloseRequested();
					}
					return true;
				}
				
				return false;
			}
		});

        // Only layouts with a toolbar get the stored title and navigation settings; such a toolbar
        // must contain both title views, which ErrorReporter checks.
        final Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
		if (toolbar != null) {
			final TextView titleTextView = (TextView) toolbar.findViewById(R.id.action_bar_title);
			final View titleContainer = toolbar.findViewById(R.id.action_bar_title_container);
			
			ErrorReporter.checkNotNull(titleTextView);
			ErrorReporter.checkNotNull(titleContainer);
			
			titleTextView.setText(title);
			
			titleContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onCloseRequested();
				}
			});
			
			// The Toolbar's own title is cleared so only the custom title TextView shows text.
			toolbar.setTitle(null);
			toolbar.setVisibility(showNavigation ? View.VISIBLE : View.GONE);
			toolbar.setNavigationIcon(navigationIcon);
			toolbar.setNavigationOnClickListener(navigationClickListener);
		}
		
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (blurEnabled) {
            // Passes the retain-instance setting to the helper on each resume.
            blurHelper.onResume(getRetainInstance());
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		if (blurEnabled) {
            blurHelper.onDismiss();
		}
		
		if (dismissListener != null) {
            dismissListener.onDialogDismissed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (blurEnabled) {
            blurHelper.onDestroy();
		}
	}

	@Override
	public void onDestroyView() {
		if (getDialog() != null) {
			final Dialog dialog = getDialog();
			// Clearing the dismiss message keeps the dialog from sending it after the fragment's
			// view is destroyed.
			dialog.setDismissMessage(null);
		}
		
		super.onDestroyView();
	}
}
