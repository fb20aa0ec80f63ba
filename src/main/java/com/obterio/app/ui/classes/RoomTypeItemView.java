/*
 * Renders one room offer as a card inside this LinearLayout. Each constructor inflates the room
 * layout, then caches and styles the child views. bind copies a RoomTypeInfoCrate into those views
 * and picks colours and visibilities from its flags. Click handling is attached separately through
 * the two listener setters. bind clears and rebuilds the note rows on every call, so a reused view
 * shows only the current room's notes.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.roomSelection.RoomTypeInfoCrate;
import com.obterio.app.util.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomTypeItemView extends LinearLayout {

    private TextView roomName;
    private TextView roomCount;
    private LinearLayout roomDetailsContainer;
    private TextView barPrice;
    private TextView price;
    private TextView lastMinuteDeal;
    private ImageView priceBreakdownButton;
    private Button bookButton;
    private View priceContainer;
    private View roomCard;
    private View extraBottomView;
    private ImageView dokuIcon;

    public RoomTypeItemView(Context context) {
        super(context);
        init(context);
    }

    public RoomTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoomTypeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout is inflated with this view as its root, so its children attach directly here.
     * findViews has to run after inflate, because before that every findViewById lookup returns
     * null.
     */
    private void init(Context context) {

        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.hotel_list_map_scale_ratio, typedValue, true);

        inflate(context, R.layout.room_item_layout, this);
        findViews();
    }

    /**
     * Caches each child view the other methods update, asserts that the layout supplied it, and
     * applies the regular or bold font once. priceLabel stays a local variable because only its
     * font is set here and bind never changes it.
     */
    private void findViews() {
        roomName = (TextView) findViewById(R.id.room_name_tv);
        roomCount = (TextView) findViewById(R.id.room_count_tv);
        roomDetailsContainer = (LinearLayout) findViewById(R.id.room_details_container);
        barPrice = (TextView) findViewById(R.id.room_bar_price_tv);
        price = (TextView) findViewById(R.id.room_price_tv);
        lastMinuteDeal = (TextView) findViewById(R.id.room_item_last_minute_deal);
        priceBreakdownButton = (ImageView) findViewById(R.id.room_price_breakdown_button);
        bookButton = (Button) findViewById(R.id.room_select_btn);
        roomCard = findViewById(R.id.room_item_layout_card);
        priceContainer = findViewById(R.id.room_price_container);
        dokuIcon = (ImageView) findViewById(R.id.room_doku_icon);
        extraBottomView = findViewById(R.id.room_extra_bottom_view);
        TextView priceLabel = (TextView) findViewById(R.id.room_price_label_tv);

        DebugAssert.assertNotNull(roomName);
        DebugAssert.assertNotNull(roomCount);
        DebugAssert.assertNotNull(roomDetailsContainer);
        DebugAssert.assertNotNull(barPrice);
        DebugAssert.assertNotNull(price);
        DebugAssert.assertNotNull(lastMinuteDeal);
        DebugAssert.assertNotNull(priceBreakdownButton);
        DebugAssert.assertNotNull(bookButton);
        DebugAssert.assertNotNull(roomCard);
        DebugAssert.assertNotNull(priceContainer);
        DebugAssert.assertNotNull(dokuIcon);
        DebugAssert.assertNotNull(extraBottomView);
        DebugAssert.assertNotNull(priceLabel);

        GeneralUtils.applyFontTextView(roomName);
        GeneralUtils.applyFontTextView(roomCount);
        GeneralUtils.applyFontTextView(lastMinuteDeal);
        GeneralUtils.applyFontTextView(barPrice);
        GeneralUtils.applyBoldFontTextView(priceLabel);
        GeneralUtils.applyBoldFontTextView(price);
        GeneralUtils.applyFontTextView(bookButton);
    }

    /**
     * A null room leaves every view exactly as it was. The card is made visible again on each
     * non-null bind, so a card hidden by earlier use reappears.
     */
    public void bind(RoomTypeInfoCrate room) {
        if (room != null) {

            roomCard.setVisibility(View.VISIBLE);

            roomName.setText(room.roomName);

            // Few rooms left are highlighted in red
            if (room.roomsLeft <= 5) {
                // The threshold is inclusive: 5 rooms left is red and 6 is blue. Both branches set
                // a colour, so a reused view never keeps the previous room's colour.
                roomCount.setTextColor(ContextCompat.getColor(getContext(), R.color.palette_red1));
            } else {
                roomCount.setTextColor(ContextCompat.getColor(getContext(), R.color.palette_blue2));
            }

            roomCount.setText(GeneralUtils.formatRoomsLeft(getContext(), room.roomsLeft));

            // The strike-through flag is OR-ed into the existing paint flags, which keeps the
            // other flags. Repeating it on every bind has no further effect.
            barPrice.setPaintFlags(barPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Both conditions are needed. A bar price of 0 stays hidden even when showBarPriceFlag
            // is true.
            if (room.showBarPriceFlag && room.barPrice > 0) {
                barPrice.setVisibility(View.VISIBLE);
                barPrice.setText(room.getBarPriceDisplay());
            } else {
                barPrice.setVisibility(View.GONE);
            }

            if (room.showOfflinePaymentFlag) {
                dokuIcon.setVisibility(View.VISIBLE);
            } else {
                dokuIcon.setVisibility(View.GONE);
            }
            price.setText(room.getTotalPriceDisplay());
            // Room information rows come first, followed by cancellation policy rows, in list
            // order.
            addNoteViews(roomDetailsContainer, room.roomAdditionalInformation, room.cancellationPolicyInformation);


            // When the deal is inactive the label is only hidden and keeps its old text. The next
            // active bind sets the text again.
            if (room.promotion_deal_info_active_flag) {
                setLastMinuteDealVisible(true);
                setLastMinuteDealLabelText(room.promotion_deal_info_discount_pct);
            } else {
                setLastMinuteDealVisible(false);
            }

        }
    }


    /**
     * Both lists must be non-null, because ArrayList.addAll throws NullPointerException on null.
     * Two empty lists leave the container with no children. Each note gets a bullet prefix and is
     * passed through GeneralUtils.fromHtml, so any markup inside a note is rendered rather than
     * shown as text.
     */
    private void addNoteViews(LinearLayout container, List<String> room_notes, List<String> cancel_notes) {
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        ArrayList<String> notes = new ArrayList<>();
        notes.addAll(room_notes);
        notes.addAll(cancel_notes);

        for (String note : notes) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false so that the row takes the container's layout params but is
            // added only once, by the addView call below.
            View child = inflater.inflate(R.layout.room_note_layout, container, false);
            TextView noteTextView = (TextView) child.findViewById(R.id.room_details_tv);

            GeneralUtils.applyFontTextView(noteTextView);

            noteTextView.setText(GeneralUtils.fromHtml("\u2022 " + note), TextView.BufferType.SPANNABLE);

            container.addView(child);
        }
    }


    /**
     * The result comes from the SearchPreferences singleton and does not depend on this view or
     * its bound room.
     */
    public FiltersConfigurationCrate getFiltersConfiguration() {
        SearchPreferences searchPreferences = SearchPreferences.getInstance();

        return searchPreferences.getFilters();
    }


    public void setBookButtonOnClickListener(OnClickListener clickListener) {
        if(bookButton != null) {
            bookButton.setOnClickListener(clickListener);
        }
    }

    /**
     * The same listener goes on both the icon and the whole price container, so tapping either one
     * triggers the same action. Only the icon is null-checked.
     */
    public void setPriceBreakdownOnClickListener(OnClickListener clickListener) {
        if(priceBreakdownButton != null) {

            priceBreakdownButton.setOnClickListener(clickListener);
            priceContainer.setOnClickListener(clickListener);
        }
    }

    /**
     * The extra bottom view is toggled together with the button, so the spacing below the card
     * follows the button's visibility.
     */
    public void setBookButtonVisibility(boolean isVisible) {
        bookButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        extraBottomView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setLastMinuteDealVisible(boolean isVisible) {
        lastMinuteDeal.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * With discount 20, the result is "-20% " followed by the upper-cased last-minute-deal string.
     * The %% in the format produces a literal percent sign.
     */
    private void setLastMinuteDealLabelText(int discount) {
        lastMinuteDeal.setText(String.format("-%s%% %s", discount, getResources().getString(R.string.label_text_last_minute_deal).toUpperCase()));
    }
}
