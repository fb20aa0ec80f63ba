/*
 * Base page of the welcome pager and factory for its variants. create picks the class by page type
 * and stores position, background, icon and subtitle resources as arguments; onCreate reads them
 * back, and onCreateView puts the icon, subtitle and background into the welcome_item_fragment
 * layout. Subclasses inherit onCreate, so their resource fields are filled even when they bring
 * their own layout, as WelcomeSignupFragment does. onStart hides progress and tells the host,
 * which must implement MainScreenListener, that the page is ready.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.interfaces.MainScreenListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WelcomeItemFragment extends BaseFragment {

	private MainScreenListener listener;
	private ImageLoader imageLoader;
	private int position;
	protected int backgroundResId;
	protected ImageView backgroundView;
	protected int iconResId;
	protected ImageView iconView;
	protected LinearLayout iconPanel;
	protected LinearLayout loginPanel;
	protected LinearLayout skipPanel;
	protected int subtitleResId;
	protected TextView subtitleView;
	private DisplayImageOptions imageOptions;

	/* CREATE WELCOME ITEM FRAGMENT */
	public static WelcomeItemFragment create(int position, int bgResId, int iconResId, int subtitleResId, PageType pageType) {
		WelcomeItemFragment fragment;

		// create page of proper type
		switch (pageType) {
			case TOUR_SKIP:
				fragment = new WelcomeTourSkipItemFragment();
				break;
			case SIGNUP_LOGIN:
				fragment = new WelcomeSignupFragment();
				break;
			default:
				fragment = new WelcomeItemFragment();
				break;
		}

		// create params bundle
		Bundle b = new Bundle();
		// These keys must match the ones read in onCreate.
		b.putInt("POSITION_TAG", position);
		b.putInt("IMAGE_BACKGROUND_RES_ID_ARG", bgResId);
		b.putInt("IMAGE_ICON_RES_ID_ARG", iconResId);
		b.putInt("SUBTITLE_STRING_RES_ID_ARG", subtitleResId);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ErrorReporter.assertTrue(activity instanceof MainScreenListener);
		listener = (MainScreenListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		position = getArguments().getInt("POSITION_TAG");
		backgroundResId = getArguments().getInt("IMAGE_BACKGROUND_RES_ID_ARG");
		iconResId = getArguments().getInt("IMAGE_ICON_RES_ID_ARG");
		subtitleResId = getArguments().getInt("SUBTITLE_STRING_RES_ID_ARG");
		imageLoader = ImageLoader.getInstance();
		// Image options come from the UiHelper defaults, while NewWelcomeItemFragment uses the
		// application's display options.
		imageOptions = UiHelper.defaultImageOptions();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcome_item_fragment, container, false);
		ErrorReporter.assertNotNull(view);
		setupView(view);

		subtitleView = (TextView) view.findViewById(R.id.welcome_item_fragment_subtitle);
		iconView = (ImageView) view.findViewById(R.id.welcome_item_fragment_icon);
		iconPanel = (LinearLayout) view.findViewById(R.id.welcome_item_fragment_icon_panel);
		loginPanel = (LinearLayout) view.findViewById(R.id.welcome_item_fragment_login_panel);
		skipPanel = (LinearLayout) view.findViewById(R.id.welcome_item_fragment_skip_panel);
		backgroundView = (ImageView) view.findViewById(R.id.new_welcome_item_fragment_background_img);

		ErrorReporter.assertNotNull(subtitleView);
		ErrorReporter.assertNotNull(iconView);
		ErrorReporter.assertNotNull(iconPanel);
		ErrorReporter.assertNotNull(loginPanel);
		ErrorReporter.assertNotNull(skipPanel);
		ErrorReporter.assertNotNull(backgroundView);

		// update fields

		iconView.setImageResource(iconResId);
		subtitleView.setText(getString(subtitleResId));
		// Only the icon panel is made visible here; the login and skip panels keep the visibility
		// set in the layout.
		iconPanel.setVisibility(View.VISIBLE);

        // The image loader loads the background from its drawable resource id; the null listener
        // means no load callbacks are received.
        imageLoader.displayImage("drawable://" + backgroundResId, backgroundView, imageOptions, null);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// WelcomeSignupFragment overrides setProgressVisible, so for that page this call reaches
		// the host activity.
		setProgressVisible(false);
		listener.onScreenReady();
	}

	@Override
	public String getScreenName() {
		return "Welcome Fragment";
	}

	@Override
	protected void onContentHidden() {
	}

	/* ENUM PAGE TYPE */
	public enum PageType {
		/**
		 * Chosen in create; GUIDE has no subclass and shows the plain page.
		 */
		TOUR_SKIP, SIGNUP_LOGIN, GUIDE
	}
}
