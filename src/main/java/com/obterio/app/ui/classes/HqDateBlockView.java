/*
 * Shows a square date tile with a two-digit day of month over a short localized weekday name, and
 * resizes it on every layout pass to a share of the real screen width. setState drives the look.
 * Each show method reads the state being left through getState() and picks a transition background
 * from it, such as hover-to-normal or normal-to-checked. It then cross-fades for 300 ms and sets
 * the text colours and the visibility of the cross icon. setState records the new state only after
 * the show method has run, so a show method always sees the previous state.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.ui.common.CalendarUtils;
import com.obterio.app.ui.common.LocalizedDateUtils;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.ViewAnimations;
import com.obterio.app.ui.common.ViewSizer;

import java.util.Date;

public class HqDateBlockView extends FrameLayout {

    /**
     * NOT_INITIALIZED holds from construction until the first setState call, so the first
     * transition starts from the "normal" drawables; setState(NOT_INITIALIZED) changes nothing
     * visible but is still recorded.
     */
    public enum BlockState {
        ENABLE,
        DISABLE,
        HOVER,
        CHECKED,
        NOT_INITIALIZED;
    }

    private TextView dateText;
    private TextView dayText;
    private ImageView crossIcon;

    /**
     * Last state passed to setState; the show methods compare against it both to skip repeats and
     * to choose the drawable to fade from.
     */
    private BlockState blockState;

    private Date blockDate;
    /**
     * Only stored and returned for callers; nothing in this view reads it.
     */
    private int blockIndex;

    public HqDateBlockView(Context context) {
        this(context, null);
    }

    public HqDateBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this frame before findViewById can resolve the three
        // children below.
        inflate(context, R.layout.component_hq_date_block_view, this);
        dateText = (TextView) findViewById(R.id.blur_date_block_txt_date);
        dayText = (TextView) findViewById(R.id.blur_date_block_txt_day);
        crossIcon = (ImageView) findViewById(R.id.blur_date_block_cross);
        DebugAssert.assertNotNull(dateText);
        DebugAssert.assertNotNull(dayText);
        DebugAssert.assertNotNull(crossIcon);

        // The starting background matches the NOT_INITIALIZED state, which later transitions treat
        // like the normal look.
        ViewSizer.setBackground(this, getResources().getDrawable(R.drawable.date_square_normal_to_normal));

        this.blockState = BlockState.NOT_INITIALIZED;

        this.setEnabled(true);
        this.setClickable(true);
        this.setFocusable(true);

    }

    @Override
    protected void onLayout(boolean r, int l, int t, int w, int h) {
        Point screenSize = UiHelper.getRealDisplaySize(getContext());
        // The edge is the screen width divided by the resolved date_block_ratio dimension and
        // rounded, e.g. 1080 / 7.0 gives 154, so the tile stays square and a fixed fraction of the
        // screen width.
        int viewSize = (int) Math.round(screenSize.x / getContext().getResources().getDimension(R.dimen.date_block_ratio));
        // The size is set before super.onLayout so the children are laid out inside the new
        // square.
        ViewSizer.setSize(this, viewSize, viewSize);
        super.onLayout(r, l, t, w, h);
    }


    private void setupBlockDate(Date date) {
        String d = String.valueOf(CalendarUtils.getDayOfMonth(date));
        String dayName = LocalizedDateUtils.getShortDayName(getContext(), CalendarUtils.getDayOfWeek(date));
        // Pads one-digit days with a leading zero, so day 5 shows "05" and day 12 stays "12".
        dateText.setText(d.length() == 1 ? "0" + d : d);
        dayText.setText(dayName);
    }

    public void setIndex(int index) {
        this.blockIndex = index;
    }

    public int getIndex() {
        return this.blockIndex;
    }

    public void setDate(Date date) {
        blockDate = date;
        setupBlockDate(blockDate);
    }

    public Date getDate() {
        return blockDate;
    }

    public void setState(BlockState state) {
        switch (state) {
            case ENABLE:
                showEnabled();
                break;
            case DISABLE:
                showDisabled();
                break;
            case HOVER:
                showHover();
                break;
            case CHECKED:
                showChecked();
                break;
        }
        // Assigned after the switch on purpose: the show methods must still see the old state to
        // choose their transition drawable.
        this.blockState = state;
    }

    public BlockState getState() {
        return this.blockState;
    }


    private void showEnabled() {
        if (BlockState.ENABLE == getState()) {
            return;
        }

        // The source drawable depends on the previous state: HOVER uses hover-to-normal, CHECKED
        // uses checked-to-normal, and DISABLE or NOT_INITIALIZED use normal-to-normal.
        if (BlockState.HOVER == getState()) {
            ViewSizer.setBackground(this, getResources().getDrawable(R.drawable.date_square_hover_to_normal));
        } else if (BlockState.CHECKED == getState()) {
            ViewSizer.setBackground(this, getResources().getDrawable(R.drawable.date_square_checked_to_normal));
        } else {
            ViewSizer.setBackground(this, getResources().getDrawable(R.drawable.date_square_normal_to_normal));
        }
        ViewAnimations.startCrossFade(this, 300);
        dateText.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
        dayText.setTextColor(getContext().getResources().getColor(R.color.text_secondary));

        crossIcon.setVisibility(View.GONE);
        dateText.setVisibility(VISIBLE);


    }

    /**
     * Uses the same backgrounds as showEnabled, but hides the day number and shows the cross icon
     * at 60% opacity in its place.
     */
    private void showDisabled() {

        if (BlockState.DISABLE == getState()) {
            return;
        }

        if (BlockState.HOVER == getState()) {
            ViewSizer.setBackground(this, getResources().getDrawable(R.drawable.date_square_hover_to_normal));
        } else if (BlockState.CHECKED == getState()) {
            ViewSizer.setBackground(this, getResources().getDrawable(R.drawable.date_square_checked_to_normal));
        } else {
            ViewSizer.setBackground(this, getResources().getDrawable(R.drawable.date_square_normal_to_normal));
        }

        ViewAnimations.startCrossFade(this, 300);

        dateText.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
        dayText.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
        crossIcon.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the number's space, so the tile's layout does not shift
        // when the cross appears.
        dateText.setVisibility(View.INVISIBLE);


        com.nineoldandroids.view.ViewHelper.setAlpha(crossIcon, 0.6f);
    }

    /**
     * Hover follows the View enabled flag from isEnabled(), not the DISABLE block state; the
     * constructor enables the view, so the disabled-style hover only appears after a caller calls
     * setEnabled(false).
     */
    private void showHover() {
        if (BlockState.HOVER == getState()) {
            return;
        }

        if (BlockState.CHECKED == getState()) {
            ViewSizer.setBackground(this, getResources().getDrawable(R.drawable.date_square_checked_to_hover));
        } else {
            ViewSizer.setBackground(this, getResources().getDrawable(R.drawable.date_square_normal_to_hover));
        }

        ViewAnimations.startCrossFade(this, 300);
        // An enabled view shows the number in white; a view with the enabled flag off shows the
        // cross over a hidden number in the date_disable colour.
        crossIcon.setVisibility(isEnabled() ? View.GONE : View.VISIBLE);
        dateText.setVisibility(isEnabled() ? View.VISIBLE : View.INVISIBLE);
        com.nineoldandroids.view.ViewHelper.setAlpha(crossIcon, 0.6f);

        dateText.setTextColor(isEnabled() ? Color.WHITE : getContext().getResources().getColor(R.color.date_disable));
        dayText.setTextColor(isEnabled() ? Color.WHITE : getContext().getResources().getColor(R.color.date_disable));
    }

    private void showChecked() {
        if (BlockState.CHECKED == getState()) {
            return;
        }

        // Leaving HOVER fades from the hover drawable; any other previous state fades from the
        // normal one.
        if (BlockState.HOVER == getState()) {
            ViewSizer.setBackground(this, getResources().getDrawable(R.drawable.date_square_hover_to_checked));
        } else {
            ViewSizer.setBackground(this, getResources().getDrawable(R.drawable.date_square_normal_to_checked));
        }

        ViewAnimations.startCrossFade(this, 300);

        crossIcon.setVisibility(View.GONE);
        dateText.setVisibility(VISIBLE);
        dateText.setTextColor(getResources().getColor(R.color.date_checked));
        dayText.setTextColor(getResources().getColor(R.color.date_checked));

        dateText.setVisibility(View.VISIBLE);

    }

}
