/*
 * Lets the user pick a stay from two horizontally scrolling rows of date blocks, one for check-in
 * and one for check-out. setNightData builds both rows from a start date and two limits. After
 * every change, invalidateCheckIn and invalidateCheckOut derive each block's state from the shared
 * NightConfigurationCrate and, when a PricesCrate is present, from the night counts it offers for
 * a check-in. Clicks on ENABLE blocks update that crate, re-derive the states and report to the
 * DateChangeListener. Each block keeps a rebound Spring in its tag, which drives its scale for the
 * pop-in and press animations.
 */
package com.obterio.app.ui.classes;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.obterio.app.ui.common.CalendarUtils;
import com.obterio.app.AppLog;
import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.model.crate.NightConfigurationCrate;
import com.obterio.app.model.crate.offer.PricesCrate;
import com.obterio.app.util.GeneralUtils;

import java.util.Date;
import java.util.TreeSet;

public class HqNightSelectionDateView extends LinearLayout {

    /**
     * Number of check-in blocks, one per day counted from startDate.
     */
    private int maxAdvanceCheckInDate;
    /**
     * Upper bound on nights when no PricesCrate is set; it also sets the length of the check-out
     * row.
     */
    private int maxNightCount;
    private Date startDate;
    private SpringSystem springSystem;
    private TextView nightCountText;
    /**
     * The shared selection: checkInDateRel is a check-in block index and nightCnt a stay length,
     * each -1 when nothing is chosen. Every state and scroll computation reads it.
     */
    private NightConfigurationCrate nightConfiguration;
    /**
     * Null means there is no price data, and availability then falls back to the two limits above.
     */
    private PricesCrate pricesCrate;
    private View whyOnlyFewDaysView;

    ViewGroup checkInContainer;
    HorizontalScrollView checkInScrollView;
    ViewGroup checkOutContainer;
    HorizontalScrollView checkOutScrollView;
    DateChangeListener dateChangeListener;

    public HqNightSelectionDateView(Context context) {
        super(context);
        initViews();
    }

    public HqNightSelectionDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HqNightSelectionDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // inflate layout
        inflate(getContext(), R.layout.hq_night_selection_date_layout, this);

        // hook up views
        checkInContainer = (ViewGroup) findViewById(R.id.hq_night_selector_date_checkin_item_container);
        checkInScrollView =
            (HorizontalScrollView) findViewById(R.id.hq_night_selector_date_checkin_scrollview);
        checkOutContainer = (ViewGroup) findViewById(R.id.hq_night_selector_date_checkout_item_container);
        checkOutScrollView =
            (HorizontalScrollView) findViewById(R.id.hq_night_selector_date_checkout_scrollview);
        whyOnlyFewDaysView = findViewById(R.id.hq_night_selector_date_layout_why_only_few_day);
        nightCountText = (TextView) findViewById(R.id.hq_night_selector_date_layout_night_cnt_txt);

        // make sure we have all the views needed
        ErrorReporter.checkNotNull(checkInContainer);
        ErrorReporter.checkNotNull(checkInScrollView);
        ErrorReporter.checkNotNull(checkOutContainer);
        ErrorReporter.checkNotNull(checkOutScrollView);
        ErrorReporter.checkNotNull(whyOnlyFewDaysView);
        ErrorReporter.checkNotNull(nightCountText);

        whyOnlyFewDaysView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                    .setTitle(R.string.night_selection_why_dates_label)
                    .setMessage(R.string.night_selection_why_dates_body)
                    .show();
            }
        });

        // init spring system
        springSystem = SpringSystem.create();

        // no prices in here yet
        pricesCrate = null;
    }

    public static interface DateChangeListener {
        void onCheckInSelected(View target, NightConfigurationCrate configurationCrate);

        void onCheckOutSelected(View target, NightConfigurationCrate configurationCrate);
    }

    public void setNightData(NightConfigurationCrate nightConfiguration,
                             Date startDate,
                             int maxAdvanceCheckInDate,
                             int maxNightCount) {
        // parameter constraints
        ErrorReporter.checkNotNull(startDate);
        ErrorReporter.checkNotNull(nightConfiguration);

        // Clicks change the crate built here, which getNightConfigurationCrate exposes, and not
        // the object passed in.
        this.nightConfiguration = new NightConfigurationCrate(nightConfiguration);
        this.startDate = startDate;
        this.maxAdvanceCheckInDate = maxAdvanceCheckInDate;
        this.maxNightCount = maxNightCount;

        // populate the blocks
        populateCheckIn();
        populateCheckOut();

        // run first checkin and checkout states as well as post jobs for any
        // updates that need to be performed to any part of the ui
        invalidateCheckIn();
        invalidateCheckOut();
        postCheckInUpdate();
        postCheckOutUpdate();

        // The explanation link is shown only when exactly two check-in days are offered.
        if (getMaxAdvanceCheckInDate() == 2) {
            whyOnlyFewDaysView.setVisibility(View.VISIBLE);
        } else {
            whyOnlyFewDaysView.setVisibility(View.GONE);
        }
    }

    public void setNightData(NightConfigurationCrate nightConfiguration,
                             Date startDate,
                             int maxAdvanceCheckInDate,
                             int maxNightCount,
                             PricesCrate pricesCrate) {
        // The four-argument overload leaves pricesCrate unchanged, so a crate set here stays in
        // effect for later calls to it.
        this.pricesCrate = pricesCrate;
        setNightData(nightConfiguration, startDate, maxAdvanceCheckInDate, maxNightCount);
    }

    private void populateCheckIn() {
        // remove any previous blocks, if any
        checkInContainer.removeAllViews();

        // Block i is startDate plus i days and carries index i, the value stored as
        // checkInDateRel.
        for (int index = 0; index < getMaxAdvanceCheckInDate(); ++index) {
            final HqDateBlockView dateView =
                (HqDateBlockView) LayoutInflater.from(getContext()).inflate(
                    R.layout.hq_date_block, checkInContainer,
                    false);
            dateView.setOnClickListener(checkInClickListener);
            dateView.setDate(CalendarUtils.addDays(startDate, index));
            dateView.setIndex(index);
            checkInContainer.addView(dateView);

            setupBlockSpring(dateView);
        }
    }

    private void populateCheckOut() {
        // remove any previous blocks, if any
        checkOutContainer.removeAllViews();

        // Creates enough blocks to reach the latest check-in plus the longest stay; with 3
        // check-in days and 5 nights there are 7 blocks. Block i is the day after check-in day i,
        // that is startDate plus i + 1 days.
        for (int index = 0; index < getMaxAdvanceCheckInDate() + getMaxNightCnt() - 1; ++index) {
            final HqDateBlockView dateView =
                (HqDateBlockView) LayoutInflater.from(getContext()).inflate(
                    R.layout.hq_date_block, checkOutContainer,
                    false);
            dateView.setOnClickListener(checkOutClickListener);
            dateView.setDate(CalendarUtils.addDays(startDate, index + 1));
            dateView.setIndex(index);
            checkOutContainer.addView(dateView);

            setupBlockSpring(dateView);
        }
    }

    private void setupBlockSpring(final HqDateBlockView dateView) {
        // start small
        dateView.setScaleX(.3f);
        dateView.setScaleY(.3f);

        // spring springyness
        final Spring mScale = springSystem.createSpring();
        mScale.setSpringConfig(new SpringConfig(800, 20));
        mScale.setCurrentValue(0.3f);
        mScale.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {

                // update scale
                dateView.setScaleX((float) spring.getCurrentValue());
                dateView.setScaleY((float) spring.getCurrentValue());

            }
        });
        dateView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press shrinks the block toward 0.8 and a release grows it to full size.
                    // Returning false lets the click listener still receive the tap.
                    mScale.setEndValue(0.8f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScale.setEndValue(1f);
                }
                return false;
            }
        });
        // The spring is kept in the tag, where animateBlocksIn reads it back, so the tag must not
        // be used for anything else on these blocks.
        dateView.setTag(mScale);
    }

    public void animateBlocksIn() {
        // animate check in
        for (int index = 0; index < checkInContainer.getChildCount(); ++index) {
            final View child = checkInContainer.getChildAt(index);
            if (!(child instanceof HqDateBlockView)) continue;

            // Blocks start 50 ms apart in order, and the check-out row starts 250 ms later than
            // the check-in row, so check-out block 3 starts at 400 ms.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Spring spring = (Spring) child.getTag();
                    spring.setEndValue(1d);
                }
            }, index * 50);
        }

        // animate check out
        for (int index = 0; index < checkOutContainer.getChildCount(); ++index) {
            final View child = checkOutContainer.getChildAt(index);
            if (!(child instanceof HqDateBlockView)) continue;

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Spring spring = (Spring) child.getTag();
                    spring.setEndValue(1d);
                }
            }, 250 + index * 50);
        }
    }

    // helpers
    private int getMaxAdvanceCheckInDate() {
        return maxAdvanceCheckInDate;
    }

    private int getMaxNightCnt() {
        return maxNightCount;
    }

    private OnClickListener checkInClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v instanceof HqDateBlockView)) return;
            HqDateBlockView target = (HqDateBlockView) v;

            // ensure the state is enabled before proceeding
            if (target.getState() != HqDateBlockView.BlockState.ENABLE) return;

            // update internal state
            nightConfiguration.checkInDateRel = ((HqDateBlockView) v).getIndex();

            // update UI
            invalidateCheckIn();
            // Both rows are re-derived because check-out states depend on the check-in index. The
            // check below keeps the same night count from the new check-in while it is still
            // valid; otherwise selectNextCheckOut picks another. Without prices and with
            // maxNightCount 5, a 5-night stay stays 5 and an unset count becomes 1.
            invalidateCheckOut();

            // check if we have picked a valid combination of checkin and checkout
            if (nightConfiguration.nightCnt == -1 || !isNightCountValid(indexFromNightCount(nightConfiguration.nightCnt))) {
                // select next date
                selectNextCheckOut();

                // invalidate again
                invalidateCheckOut();
            }

            // The listener call and the smooth scroll to the tapped block both happen only when a
            // listener is set.
            if (dateChangeListener != null) {
                dateChangeListener.onCheckInSelected(v, nightConfiguration);
                checkInScrollView.smoothScrollTo(target.getLeft(), 0);
            }
        }
    };

    private OnClickListener checkOutClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v instanceof HqDateBlockView)) return;
            // The tapped block's index becomes a night count relative to the current check-in.
            // Only the check-out row needs re-deriving, because check-in states do not depend on
            // nightCnt.
            HqDateBlockView target = (HqDateBlockView) v;

            // ensure the state is enabled before proceeding
            if (target.getState() != HqDateBlockView.BlockState.ENABLE) return;

            // update internal state
            nightConfiguration.nightCnt = nightsFromIndex(target.getIndex());

            // update UI
            invalidateCheckOut();

            if (dateChangeListener != null) {
                dateChangeListener.onCheckOutSelected(v, nightConfiguration);
                checkOutScrollView.smoothScrollTo(target.getLeft(), 0);
            }
        }
    };

    public void setOnDateChangeListener(DateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    /**
     * Check-in states are tested in this order: all DISABLE while no check-in is set, CHECKED for
     * the chosen block, DISABLE when the prices list no nights for that day, otherwise ENABLE.
     * Clicks act only on ENABLE blocks, so with checkInDateRel -1 there is no check-in block to
     * tap.
     */
    final void invalidateCheckIn() {
        AppLog.log("HqNightSelectionDateView", "invalidateCheckIn");
        for (int index = 0; index < checkInContainer.getChildCount(); ++index) {
            final View child = checkInContainer.getChildAt(index);
            if (!(child instanceof HqDateBlockView)) continue;

            HqDateBlockView dateView = (HqDateBlockView) child;
            final int blockIndex = dateView.getIndex();

            if (getNightConfigurationCrate().checkInDateRel == -1) {
                // disable all
                dateView.setState(HqDateBlockView.BlockState.DISABLE);
            } else if (blockIndex == getNightConfigurationCrate().checkInDateRel) {
                // set current state to active
                dateView.setState(HqDateBlockView.BlockState.CHECKED);
            } else if (hasPrices() && !hasNightsAvailable(blockIndex)) {
                // no nights available from this check in
                dateView.setState(HqDateBlockView.BlockState.DISABLE);
            } else {
                dateView.setState(HqDateBlockView.BlockState.ENABLE);
            }
        }
    }

    /**
     * Check-out states are tested in this order for each block. All are DISABLE while no night
     * count is set. The chosen stay is CHECKED, blocks after check-in up to the chosen check-out
     * are HOVER, and blocks before check-in are DISABLE. The rest follow price availability or
     * maxNightCount. With check-in 1 and 3 nights, block 0 is DISABLE, blocks 1 and 2 are HOVER
     * and block 3 is CHECKED.
     */
    final void invalidateCheckOut() {
        AppLog.log("HqNightSelectionDateView", "invalidateCheckOut");
        for (int index = 0; index < checkOutContainer.getChildCount(); ++index) {
            final View child = checkOutContainer.getChildAt(index);
            if (!(child instanceof HqDateBlockView)) continue;

            HqDateBlockView dateView = (HqDateBlockView) child;
            final int nights = nightsFromIndex(dateView.getIndex());

            if (getNightConfigurationCrate().nightCnt == -1) {
                // disable all
                dateView.setState(HqDateBlockView.BlockState.DISABLE);
            } else if (getNightConfigurationCrate().nightCnt == nights) {
                // set current state to active
                dateView.setState(HqDateBlockView.BlockState.CHECKED);
            } else if (indexFromNightCount(nights) >= getNightConfigurationCrate().checkInDateRel
                                   && nights < getNightConfigurationCrate().nightCnt) {
                // set current state to hover
                dateView.setState(HqDateBlockView.BlockState.HOVER);
            } else if (indexFromNightCount(nights) < getNightConfigurationCrate().checkInDateRel) {
                // before check in
                dateView.setState(HqDateBlockView.BlockState.DISABLE);
            } else if (hasPrices()) {
                // check if there are prices available
                final TreeSet<Integer> available =
                    getPricesCrate().getNightsAvailable(nightConfiguration.checkInDateRel);

                if (available != null && available.contains(nights)) {
                    dateView.setState(HqDateBlockView.BlockState.ENABLE);
                } else {
                    dateView.setState(HqDateBlockView.BlockState.DISABLE);
                }

            } else {

                // enable if they're in range in terms of night count
                if (nights > maxNightCount) {
                    dateView.setState(HqDateBlockView.BlockState.DISABLE);
                } else {
                    dateView.setState(HqDateBlockView.BlockState.ENABLE);
                }
            }
        }

        // One night uses the fixed btn_night text and more nights use the formatted btn_nights.
        // INVISIBLE keeps the label's space while no stay is chosen.
        if (getNightConfigurationCrate().nightCnt > 0) {
            // update night count display
            if (getNightConfigurationCrate().nightCnt == 1) {
                nightCountText.setText(getResources().getString(R.string.btn_night));
            } else {
                nightCountText.setText(GeneralUtils.formatString(getContext(), R.string.btn_nights, getNightConfigurationCrate().nightCnt));
            }
            nightCountText.setVisibility(View.VISIBLE);
        } else {
            nightCountText.setVisibility(View.INVISIBLE);
        }
    }

    private boolean hasNightsAvailable(int index) {
        // Callers check hasPrices first, since this dereferences the PricesCrate.
        TreeSet<Integer> available = getPricesCrate().getNightsAvailable(index);
        return available != null && available.size() > 0;
    }

    /**
     * With prices, a check-in index counts only if the crate lists it; without prices, any index
     * from 0 to maxAdvanceCheckInDate - 1 counts.
     */
    final boolean isCheckInAvailable(int rel) {
        if (hasPrices()) {
            return getPricesCrate().getCheckInDateAvailable().contains(rel);
        } else {
            return rel >= 0 && rel < maxAdvanceCheckInDate;
        }
    }

    /**
     * Takes a check-out block index and tests its night count. Below 1 is never valid. Otherwise
     * the count must be in the price set for the current check-in or, without prices, at most
     * maxNightCount.
     */
    final boolean isNightCountValid(int checkOut) {
        // number of nights for this check out block
        int nights = nightsFromIndex(checkOut);

        return nights >= 1 ? (hasPrices() ? getPricesCrate()
            .getNightsAvailable(getNightConfigurationCrate().checkInDateRel).contains(nights)
            : nights >= 1 && nights <= maxNightCount) : false;
    }

    /**
     * Check-out block i is startDate plus i + 1 days, so with check-in index 2, block 4 means 3
     * nights. indexFromNightCount is the inverse. Both read the current checkInDateRel, so they
     * give the intended result only after it has been updated.
     */
    final int nightsFromIndex(int index) {
        return index - getNightConfigurationCrate().checkInDateRel + 1;
    }

    final int indexFromNightCount(int nights) {
        return getNightConfigurationCrate().checkInDateRel + nights - 1;
    }

    final void selectNextCheckIn() {
        getNightConfigurationCrate().checkInDateRel =
            nextAvailableNight(getNightConfigurationCrate().checkInDateRel);
    }

    /**
     * A result of -1 leaves no stay selected, and the next invalidateCheckOut then disables every
     * check-out block.
     */
    final void selectNextCheckOut() {
        int nightCnt = nextAvailableNight(indexFromNightCount(getNightConfigurationCrate().nightCnt));

        getNightConfigurationCrate().nightCnt = nightCnt;

        if (nightCnt != -1) {
            postCheckOutUpdate();
        }
    }

    private void postCheckInUpdate() {
        // wait for initial draw of the scroll view
        postDelayed(new Runnable() {
            // Runs 200 ms later. The x offset is checkInDateRel times 270, so index 3 gives 810,
            // and it is clamped to 0 while nothing is chosen.
            @Override
            public void run() {
                // commit scroll
                checkInScrollView.scrollTo(Math.max(0, nightConfiguration.checkInDateRel * 270), 0);
            }
        }, 200);
    }

    private void postCheckOutUpdate() {
        // wait for initial draw of the scroll view
        postDelayed(new Runnable() {
            // The check-out offset uses the night count, not the block index, so 2 nights scroll
            // to 540.
            @Override
            public void run() {
                // commit scroll
                checkOutScrollView.scrollTo(Math.max(0, nightConfiguration.nightCnt * 270), 0);
            }
        }, 200);
    }

    /**
     * Returns the night count following the given check out block, or -1 if prices leave none.
     */
    private int nextAvailableNight(int checkOut) {
        // The check-out index is turned back into a night count, so when selectNextCheckOut passes
        // indexFromNightCount(nightCnt), nights equals nightCnt.
        final int nights = nightsFromIndex(checkOut);
        int nightCount = -1;

        if (hasPrices()) {

            TreeSet<Integer> nightsAvailables =
                getPricesCrate().getNightsAvailable(nightConfiguration.checkInDateRel);

            // With prices, the next larger available count is chosen. Past the largest, oldCheckIn
            // is 0 for any check-in, so the choice wraps to the smallest available count above 0.
            // If that is the current count, the result is -1. With {1,3,4} available, 4 nights
            // give 1 and 3 nights give 4; an empty or missing set gives -1.
            if (nightsAvailables != null && nightsAvailables.size() != 0) {

                //try select next night
                Integer next = nightsAvailables.higher(nights);

                if (next != null) {
                    nightCount = next.intValue();
                } else {

                    int oldCheckIn = nightsFromIndex(getNightConfigurationCrate().checkInDateRel - 1);

                    Integer previous = nightsAvailables.higher(oldCheckIn);

                    if (previous != null && previous != nights) {
                        nightCount = previous.intValue();
                    }
                }
            }
        } else {
            // Without prices, the count steps up by one and wraps to 1 past maxNightCount or from
            // an unset count. With a limit of 5, 2 becomes 3, 5 becomes 1 and -1 becomes 1.
            nightCount = nights >= 1 && nights + 1 <= maxNightCount ? nights + 1 : 1;
        }
        return nightCount;
    }

    private boolean hasPrices() {
        return getPricesCrate() != null;
    }

    public final NightConfigurationCrate getNightConfigurationCrate() {
        return nightConfiguration;
    }

    private PricesCrate getPricesCrate() {
        return pricesCrate;
    }
}
