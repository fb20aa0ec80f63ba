/*
 * Summary row showing check-in and check-out dates plus two counters, filled either from the
 * current search preferences or from an order. updateDisplay reads the SearchPreferences
 * singleton. It parses the stored date strings, formats check-in in a short day-month form and
 * check-out in a long one, and shows the filters' room count and the guest count.
 * setmCheckInCheckOutDate instead takes the dates from an OfferOrderCrate and leaves the counters
 * as they were.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.offer.OfferOrderCrate;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.ui.common.CalendarUtils;
import com.obterio.app.util.GeneralUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateRoomNightItemView extends LinearLayout {
    private TextView checkInText;
    private TextView checkOutText;
    private TextView nightText;
    private TextView roomText;

    public DateRoomNightItemView(Context context) {
        super(context);
        initView(context);
    }

    public DateRoomNightItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DateRoomNightItemView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor runs this; inflate attaches the layout to this LinearLayout before any
     * view is looked up.
     */
    private void initView(Context context) {
        TypedValue mapScaleRatio = new TypedValue();
        getResources().getValue(R.dimen.hotel_list_map_scale_ratio, mapScaleRatio, true);
        inflate(context, R.layout.date_room_night_item_layout, this);
        bindViews();
    }

    /**
     * The four value views are kept as fields for later updates. The two labels only need their
     * font applied once, so they stay local.
     */
    private void bindViews() {
        checkInText = (TextView) findViewById(R.id.date_room_night_item_check_in_text);
        checkOutText = (TextView) findViewById(R.id.date_room_night_item_check_out_text);
        nightText = (TextView) findViewById(R.id.date_room_night_item_night_txt);
        roomText = (TextView) findViewById(R.id.date_room_night_item_room_txt);
        TextView checkInLabel = (TextView) findViewById(R.id.date_room_night_item_check_in_label);
        TextView checkOutLabel = (TextView) findViewById(R.id.date_room_night_item_check_out_label);

        DebugAssert.assertNotNull(checkInText);
        DebugAssert.assertNotNull(checkOutText);
        DebugAssert.assertNotNull(nightText);
        DebugAssert.assertNotNull(roomText);
        DebugAssert.assertNotNull(checkInLabel);
        DebugAssert.assertNotNull(checkOutLabel);

        GeneralUtils.applyFontTextView(checkInText);
        GeneralUtils.applyFontTextView(checkOutText);
        GeneralUtils.applyFontTextView(nightText);
        GeneralUtils.applyFontTextView(roomText);
        GeneralUtils.applyFontTextView(checkInLabel);
        GeneralUtils.applyFontTextView(checkOutLabel);
    }

    public void updateDisplay() {

        Date from = null;
        Date to = null;

        // Both dates share one try block. If the check-in string fails to parse, the check-out
        // parse is skipped and both dates stay null; the exception is only printed.
        try {
            // A new SimpleDateFormat is created for each parse because that class holds mutable
            // state and is not thread-safe when shared.
            from = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(SearchPreferences.getInstance().getCheckInDateString());
            to = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(SearchPreferences.getInstance().getCheckOutDateString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The formatters receive the dates even when parsing failed, so CalendarUtils is handed
        // null in that case.
        checkInText.setText(CalendarUtils.formatDayMonth(getContext(), from));
        checkOutText.setText(CalendarUtils.formatDayMonthLong(getContext(), to));

        // Both counters are shown as plain decimal text; the room count comes from the filters
        // crate returned by the same singleton.
        roomText.setText(String.valueOf(getFiltersConfiguration().roomCnt));
        nightText.setText(String.valueOf(SearchPreferences.getInstance().getGuestCount()));
    }

    private FiltersConfigurationCrate getFiltersConfiguration() {
        return SearchPreferences.getInstance().getFilters();

    }

    /**
     * Shows the order's own Date objects, so no string parsing happens here; the room and guest
     * texts are not touched.
     */
    public void setmCheckInCheckOutDate(OfferOrderCrate offerOrderCrate) {
        Date from = offerOrderCrate.getCheckInDate();
        Date to = offerOrderCrate.getCheckOutDate();

        checkInText.setText(CalendarUtils.formatDayMonth(getContext(), from));
        checkOutText.setText(CalendarUtils.formatDayMonthLong(getContext(), to));

    }
}
