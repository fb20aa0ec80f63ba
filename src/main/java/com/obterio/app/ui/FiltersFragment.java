/*
 * Shows a full-screen dialog where the user edits search filters: sort order, room count, price
 * range, hotel star categories and facilities. onCreate takes a working copy of the filter
 * configuration, either cloned from SearchPreferences or restored from saved state.
 * createContentView builds the controls and fills them from that copy. Taps on stars and facility
 * options update the copy as they happen. The confirm button writes the spinner and slider values
 * into the copy, hands it to the host's FiltersListener, and dismisses the dialog.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.storage.preferences.OfferConfigurationPreferences;
import com.obterio.app.ui.adapter.PaddedTextAdapter;
import com.obterio.app.ui.callbacks.FiltersListener;
import com.obterio.app.ui.classes.HqFilterOptionView;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class FiltersFragment extends BaseFullScreenDialogFragment implements View.OnClickListener {
	private android.widget.Spinner sortSpinner;
	private android.widget.Spinner roomSpinner;
	private RangeSeekBar<Integer> priceRangeSlider;
	private TextView priceRangeNumber;
	private TextView priceRangePlus;
	/**
	 * The host activity, cast in onAttach; applyFilters reports the edited configuration through
	 * it.
	 */
	private FiltersListener listener;
	private HqFilterOptionView wifiOption;
	private HqFilterOptionView breakfastOption;
	private HqFilterOptionView gymOption;
	private HqFilterOptionView parkingOption;
	private HqFilterOptionView poolOption;
	private ImageView oneStarImage;
	private ImageView twoStarImage;
	private ImageView threeStarImage;
	private ImageView fourStarImage;
	private ImageView fiveStarImage;

	private OfferConfigurationPreferences preferences;
	private FiltersConfigurationCrate filtersConfiguration;
	/**
	 * When true the sort section is hidden, so only filtering controls are shown; read from the
	 * fragment arguments in onCreate.
	 */
	private boolean openedAsFilter = false;

	/**
	 * The flag is stored under the same argument key that onCreate reads back, so the two strings
	 * must stay equal.
	 */
	public static FiltersFragment newInstance(boolean openedAsFilter) {
		FiltersFragment fragment = new FiltersFragment();
		Bundle args = new Bundle();
		args.putBoolean("filter_opening_fragment", openedAsFilter);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement FiltersListener; the cast on the next line fails for any other
		// host.
		DebugAssert.assertTrue(context instanceof FiltersListener);
		this.listener = (FiltersListener) context;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		DebugAssert.assertTrue(activity instanceof FiltersListener);
		this.listener = (FiltersListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default of false applies only when the key is absent; getArguments() is assumed
		// non-null because newInstance always sets it.
		openedAsFilter = getArguments().getBoolean("filter_opening_fragment", false);
		preferences       = new OfferConfigurationPreferences(getContext());
		if (savedInstanceState == null) {
    		// On a fresh start this works on the object returned by getFilters().clone() rather
    		// than the shared filters object itself.
    		filtersConfiguration = SearchPreferences.getInstance().getFilters().clone();
        } else {
        	// After recreation this restores the configuration written by onSaveInstanceState
        	// under the same key, keeping unconfirmed edits.
        	filtersConfiguration = savedInstanceState.getParcelable("STATE_FILTER_CONFIGURATION");
        }
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.filters_fragment, container, false);

		sortSpinner = (android.widget.Spinner) rootView.findViewById(R.id.filters_fragment_sort_spinner);
		roomSpinner = (android.widget.Spinner) rootView.findViewById(R.id.filters_fragment_room_spinner);
		priceRangeNumber = (TextView) rootView.findViewById(R.id.filters_fragment_price_range_number);
		priceRangePlus = (TextView) rootView.findViewById(R.id.filters_fragment_price_range_plus);
		priceRangeSlider = (RangeSeekBar<Integer>) rootView.findViewById(R.id.filters_fragment_price_range_slider);

		wifiOption = (HqFilterOptionView) rootView.findViewById(R.id.filters_fragment_facility_wifi);
		breakfastOption = (HqFilterOptionView) rootView.findViewById(R.id.filters_fragment_facility_breakfast);
		gymOption = (HqFilterOptionView) rootView.findViewById(R.id.filters_fragment_facility_gym);
		parkingOption = (HqFilterOptionView) rootView.findViewById(R.id.filters_fragment_facility_parking);
		poolOption = (HqFilterOptionView) rootView.findViewById(R.id.filters_fragment_facility_pool);

		oneStarImage = (ImageView) rootView.findViewById(R.id.filters_fragment_hotel_1_star);
		twoStarImage = (ImageView) rootView.findViewById(R.id.filters_fragment_hotel_2_star);
		threeStarImage = (ImageView) rootView.findViewById(R.id.filters_fragment_hotel_3_star);
		fourStarImage = (ImageView) rootView.findViewById(R.id.filters_fragment_hotel_4_star);
		fiveStarImage = (ImageView) rootView.findViewById(R.id.filters_fragment_hotel_5_star);

		LinearLayout sortLayout = (LinearLayout) rootView.findViewById(R.id.filters_fragment_sort_layout);

		TextView sortLabel = (TextView) rootView.findViewById(R.id.filters_fragment_sort_label);
		TextView roomsLabel = (TextView) rootView.findViewById(R.id.filters_fragment_rooms_label);
		TextView priceLabel = (TextView) rootView.findViewById(R.id.filters_fragment_price_label);
		TextView categoryLabel = (TextView) rootView.findViewById(R.id.filters_fragment_category_label);
		TextView featuresLabel = (TextView) rootView.findViewById(R.id.filters_fragment_features_label);

		// In filter mode the whole sort row is removed from layout, but the sort spinner is still
		// read by getSortTypeName on confirm.
		if (openedAsFilter) {
			sortLayout.setVisibility(View.GONE);
		}

		GeneralUtils.applyFontTextView(priceRangeNumber);
		GeneralUtils.applyFontTextView(priceRangePlus);
		GeneralUtils.applyFontTextView(sortLabel);
		GeneralUtils.applyFontTextView(roomsLabel);
		GeneralUtils.applyFontTextView(priceLabel);
		GeneralUtils.applyFontTextView(categoryLabel);
		GeneralUtils.applyFontTextView(featuresLabel);

		wifiOption.setInternalOnClickListener(this);
		breakfastOption.setInternalOnClickListener(this);
		gymOption.setInternalOnClickListener(this);
		parkingOption.setInternalOnClickListener(this);
		poolOption.setInternalOnClickListener(this);
		oneStarImage.setOnClickListener(this);
		twoStarImage.setOnClickListener(this);
		threeStarImage.setOnClickListener(this);
		fourStarImage.setOnClickListener(this);
		fiveStarImage.setOnClickListener(this);

		PaddedTextAdapter adapter = new PaddedTextAdapter(getContext(), R.layout.spinner_item_layout, getResources().getStringArray(R.array.filters_sort_type));

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortSpinner.setAdapter(adapter);
		sortSpinner.setPadding(0, 16, 0, 16);

		// For a near-me search the sort options are replaced by one disabled entry; its position
		// is 0, so getSortTypeName then reports "BESTDEAL".
		if (filtersConfiguration.isNearMe) {
			List<String> list = new ArrayList<>();
			list.add(getString(R.string.filter_nearme));
			adapter = new PaddedTextAdapter(getContext(), R.layout.spinner_item_layout, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sortSpinner.setAdapter(adapter);
			sortSpinner.setEnabled(false);
		}

		// Position n in this list means n + 1 rooms; getRoomIndex and getRoomCount convert in each
		// direction, so the list must stay ordered from 1 to 5.
		List<String> list = new ArrayList<>();
		list.add("1 " + getString(R.string.label_room));
		list.add("2 " + getString(R.string.label_rooms));
		list.add("3 " + getString(R.string.label_rooms));
		list.add("4 " + getString(R.string.label_rooms));
		list.add("5 " + getString(R.string.label_rooms));

		adapter = new PaddedTextAdapter(getContext(), R.layout.spinner_item_layout, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		roomSpinner.setAdapter(adapter);
		roomSpinner.setPadding(0, 24, 0, 24);

		// update the price label while the slider is dragged or released
		priceRangeSlider.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The "+" marker is shown only while the upper thumb sits at the currency's
				// maximum, matching the "MAX" value buildMaxPrice stores.
				if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP){
					updatePriceLabel();
					if (priceRangeSlider.getSelectedMaxValue() == getCurrencyMaxPrice()) {
						priceRangePlus.setVisibility(View.VISIBLE);
					} else {
						priceRangePlus.setVisibility(View.GONE);
					}
				}

				// Returning false leaves the event unconsumed, so the slider still moves its
				// thumbs.
				return false;
			}
		});
		roomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The label scales with room count, so it is recomputed whenever a different room
				// count is picked.
				updatePriceLabel();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		Button confirmButton = (Button) rootView.findViewById(R.id.filters_fragment_confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection the filters are not applied and the dialog stays open.
				if (!NetworkUtil.isNetworkAvailable(getContext())) {
					Toast.makeText(getContext(), getResources().getString(R.string.label_cannot_reach_server), Toast.LENGTH_SHORT).show();
				} else {
					applyFilters();
				}
			}
		});

		// These run after all adapters and listeners are set, because selections need the adapters
		// to be in place.
		applySortSelection();
		setRoomSelection();
		applyPriceRange();
		applyFacilityChecks();
		updateStarColors();

		return rootView;
	}

	private void setRoomSelection(){
		roomSpinner.setSelection(getRoomIndex());
	}

	private void applyFacilityChecks() {
		if (this.filtersConfiguration != null) {
			// Each facility view's tag is its key in selectedFacilities; onClick passes the same
			// tag string to invalidateFacilities.
			breakfastOption.setChecked(this.filtersConfiguration.selectedFacilities.contains(breakfastOption.getTag().toString()));
			gymOption.setChecked(this.filtersConfiguration.selectedFacilities.contains(gymOption.getTag().toString()));
			poolOption.setChecked(this.filtersConfiguration.selectedFacilities.contains(poolOption.getTag().toString()));
			parkingOption.setChecked(this.filtersConfiguration.selectedFacilities.contains(parkingOption.getTag().toString()));
			wifiOption.setChecked(this.filtersConfiguration.selectedFacilities.contains(wifiOption.getTag().toString()));
		}
	}

	private void applyPriceRange() {
		if (this.filtersConfiguration != null) {
			// The selected upper value is first set to the currency maximum; the branches below
			// then choose which stored values to restore.
			setMaxPrice(getCurrencyMaxPrice());
			priceRangeSlider.setRangeValues(getMinPriceLimit(), getCurrencyMaxPrice());

			// The "MAX" check reads the stored preferences, while the numeric min and max come
			// from filtersConfiguration.
			if (preferences.getMaximumPrice().equals("MAX")) {
				priceRangePlus.setVisibility(View.VISIBLE);
				priceRangeSlider.setSelectedMinValue(Integer.parseInt(this.filtersConfiguration.minimumPrice));
				// In the open-ended case only the minimum thumb is restored, and the label shows
				// the currency maximum.
				priceRangeNumber.setText(UiHelper.formatPriceWithSymbol(getCurrencyMaxPrice(), UserSessionManager.getInstance().getCurrencyCode()));
			} else if (Integer.parseInt(this.filtersConfiguration.maximumPrice) >= 0) {
				priceRangePlus.setVisibility(View.GONE);
				priceRangeSlider.setSelectedMaxValue(Integer.parseInt(this.filtersConfiguration.maximumPrice));
				priceRangeSlider.setSelectedMinValue(Integer.parseInt(this.filtersConfiguration.minimumPrice));
				priceRangeNumber.setText(UiHelper.formatPriceWithSymbol(Double.parseDouble(this.filtersConfiguration.maximumPrice), UserSessionManager.getInstance().getCurrencyCode()));
			}
		}
	}

	private void applySortSelection() {
		// Near-me mode skips this because its spinner has only the single disabled entry.
		if (!this.filtersConfiguration.isNearMe) {
			sortSpinner.setSelection(getSortTypeIndex());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsTracker.getInstance().trackEventSimple(this, "show.screen.filters.and.sort");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Only sort, rooms and prices are copied from the controls here; facilities and hotel
	 * categories were already written to the configuration by onClick.
	 */
	private void applyFilters() {
		this.filtersConfiguration.sortType = getSortTypeName();
		this.filtersConfiguration.roomCnt = getRoomCount();
		this.filtersConfiguration.maximumPrice = buildMaxPrice();
		this.filtersConfiguration.minimumPrice = buildMinPrice();
		// The second argument is always true from this screen.
		listener.onFiltersApplied(this.filtersConfiguration, true);

		AnalyticsTracker.getInstance().trackFiltersSet(this,
				"filters.set",
				getSortTypeName(),
				String.valueOf(getRoomCount()),
				this.filtersConfiguration.getPriceRange(),
				this.filtersConfiguration.getHotelCategories(),
				this.filtersConfiguration.getFacilities(),
				UserSessionManager.getInstance().getCurrencyCode());
		// Dismissing comes last, after the listener call and the analytics event.
		dismiss();
	}

	private void updateStarColors() {
		if (this.filtersConfiguration != null) {
			int starSelected = ContextCompat.getColor(getContext(), R.color.hotel_star_selected);
			int starUnselected = ContextCompat.getColor(getContext(), R.color.text_tertiary);

			// hotelCategories holds star counts as integers 1 to 5; each star image is tinted
			// according to whether its count is present.
			if (this.filtersConfiguration.hotelCategories.contains(1)) {
				oneStarImage.setColorFilter(starSelected);
			} else {
				oneStarImage.setColorFilter(starUnselected);
			}

			if (this.filtersConfiguration.hotelCategories.contains(2)) {
				twoStarImage.setColorFilter(starSelected);
			} else {
				twoStarImage.setColorFilter(starUnselected);
			}

			if (this.filtersConfiguration.hotelCategories.contains(3)) {
				threeStarImage.setColorFilter(starSelected);
			} else {
				threeStarImage.setColorFilter(starUnselected);
			}

			if (this.filtersConfiguration.hotelCategories.contains(4)) {
				fourStarImage.setColorFilter(starSelected);
			} else {
				fourStarImage.setColorFilter(starUnselected);
			}

			if (this.filtersConfiguration.hotelCategories.contains(5)) {
				fiveStarImage.setColorFilter(starSelected);
			} else {
				fiveStarImage.setColorFilter(starUnselected);
			}
		}
	}

	// the slider's upper end is stored as "MAX" rather than a number
	private String buildMaxPrice() {
		// For example, with a currency maximum of 500 a thumb at 500 yields "MAX" and a thumb at
		// 320 yields "320".
		return priceRangeSlider.getSelectedMaxValue() == getCurrencyMaxPrice() ? "MAX" : String.valueOf(priceRangeSlider.getSelectedMaxValue());
	}

	private String buildMinPrice() {
		return String.valueOf(priceRangeSlider.getSelectedMinValue());
	}

	/**
	 * Upper bound of the slider, looked up for the session's current currency code, so it changes
	 * if the currency changes.
	 */
	public int getCurrencyMaxPrice() {
		return ObteRioModel.getInstance().getCurrencies(getContext()).getCurrencyMax(UserSessionManager.getInstance().getCurrencyCode());
	}

	/**
	 * Fixed lower bound of the slider range.
	 */
	public int getMinPriceLimit() {
		return 0;
	}

	private void setMaxPrice(int price) {
		priceRangeSlider.setSelectedMaxValue(price);
	}

	public void updatePriceLabel() {
        // Slider values are multiplied by room count and guest count; for example min 50 and max
        // 200 with 2 rooms and 2 guests shows 200 - 800.
        int price  = priceRangeSlider.getSelectedMaxValue() * getRoomCount();
		price 	   = price * SearchPreferences.getInstance().getGuestCount();
		int priceLow  = priceRangeSlider.getSelectedMinValue() * getRoomCount() * SearchPreferences.getInstance().getGuestCount();
		priceRangeNumber.setText(UiHelper.formatPriceWithSymbol(priceLow, UserSessionManager.getInstance().getCurrencyCode()) + " - "
				+ UiHelper.formatPriceWithSymbol(price, UserSessionManager.getInstance().getCurrencyCode()));
	}
	
	private String getSortTypeName(){
		String sort_type_label = "BESTDEAL";
		// Positions follow the filters_sort_type array order; any other position, including no
		// selection, falls back to "BESTDEAL".
		switch (sortSpinner.getSelectedItemPosition()){
		case 0:
			sort_type_label	= "BESTDEAL";
			break;
		case 1:
			sort_type_label	= "PRICE_HIGH";
			break;
		case 2:
			sort_type_label	= "PRICE_LOW";
			break;
		default:
			sort_type_label	= "BESTDEAL";
		}
		return sort_type_label;
	}
	
	private int getSortTypeIndex(){
		int index = 0;
		if (this.filtersConfiguration != null) {
			// Inverse of getSortTypeName; an unrecognised sort type leaves index 0, the "BESTDEAL"
			// entry.
			switch (this.filtersConfiguration.getSortType()){
			case "PRICE_HIGH":
				index = 1;
				break;
			case "PRICE_LOW":
				index = 2;
				break;
			case "BESTDEAL":
				index = 0;
				break;
			}
		}
		return index;
	}
	private int getRoomIndex(){
		// roomCnt 1 maps to position 0, and 5 maps to position 4.
		return this.filtersConfiguration.roomCnt - 1;
	}
	private int getRoomCount(){
		int room_count = 1;
		// Positions outside 0 to 4 fall back to 1 room.
		switch (roomSpinner.getSelectedItemPosition()){
		case 0:
			room_count = 1;
			break;
		case 1:
			room_count = 2;
			break;
		case 2:
			room_count = 3;
			break;
		case 3:
			room_count = 4;
			break;
		case 4:
			room_count = 5;
			break;
		}
		return room_count;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Saves the working copy so unconfirmed edits survive recreation; onCreate reads it back
	    // with the same key.
	    outState.putParcelable("STATE_FILTER_CONFIGURATION", this.filtersConfiguration);
	}

	@Override
	public void onClick(View v) {
		if (v instanceof HqFilterOptionView) {
			((HqFilterOptionView)v).setChecked(!((HqFilterOptionView)v).isChecked());
			this.filtersConfiguration.invalidateFacilities(v.getTag().toString());
		} else if (v instanceof ImageView) {
			// A star's tag must parse as an integer star count, or Integer.valueOf throws; the
			// stars are recoloured right after the category change.
			this.filtersConfiguration.invalidateHotelCategory(Integer.valueOf(v.getTag().toString()));
			updateStarColors();
		}
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.label_title_filters);
	}

	@Override
	public String getHint() {
		return getString(R.string.label_filters);
	}
}
