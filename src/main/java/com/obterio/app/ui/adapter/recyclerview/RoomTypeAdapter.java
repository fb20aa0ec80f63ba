/*
 * Lists room types for selection, optionally preceded by one leading row when the summed roomsLeft
 * of all types is 5 or less. The constructor records that leading row once in headerCount. Every
 * index mapping subtracts headerCount to turn an adapter position into an index in roomTypes. The
 * hosting context is cast to RoomSelectionListener and receives book and price-breakdown clicks
 * with that room type index.
 */
package com.obterio.app.ui.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.roomSelection.RoomTypeInfoCrate;
import com.obterio.app.ui.classes.DateRoomNightItemView;
import com.obterio.app.ui.classes.RoomTypeItemView;
import com.obterio.app.util.GeneralUtils;

import java.util.ArrayList;

public class RoomTypeAdapter extends BaseRecyclerAdapter {

    private ArrayList<RoomTypeInfoCrate> roomTypes;
    /**
     * Either 0 or 1; when it is 1, every room type row moves down by one position.
     */
    private int headerCount = 0;

    private RoomSelectionListener listener2;

    public interface RoomSelectionListener {
        void onPriceBreakdownClick(int position);
        void onBookClick(int position);
    }


    public RoomTypeAdapter(Context context, ArrayList<RoomTypeInfoCrate> roomTypes) {
        super(context);

        this.roomTypes = roomTypes;
        // The context must implement RoomSelectionListener, or this cast throws
        // ClassCastException.
        listener2 = (RoomSelectionListener) getContext();

        // Runs only here, and headerCount is only ever incremented.
        updateHeaderCount();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder (parent, viewType);
    }

    private void updateHeaderCount() {
        // Example: types with 2 and 3 rooms left total 5, so the leading row appears; 2 and 4
        // total 6, so it does not.
        if (roomTypes != null && getTotalRoomsLeft() <= 5) {
            headerCount++;
        }
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;

        // Type 1 is a room type row, 2 a date header and 3 a plain text row; any other type
        // returns null.
        if (viewType == 1) {
            RoomTypeItemView e = (RoomTypeItemView) getLayoutInflater().inflate(R.layout.room_type_item_layout, parent, false);

            DebugAssert.assertNotNull(e);
            viewHolder = new RoomTypeViewHolder(e);
        } else if (viewType == 2) {
            View v = getLayoutInflater().inflate(R.layout.room_selection_header_layout, parent, false);

            DebugAssert.assertNotNull(v);
            viewHolder = new RoomHeaderViewHolder(v);
        } else if (viewType == 3) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.room_selection_footer_layout, parent, false);
            GeneralUtils.applyFontTextView(tv);
            DebugAssert.assertNotNull(tv);
            viewHolder = new RoomFooterViewHolder(tv);
        }

        return viewHolder;
    }

    public void bindHolder (final BaseViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RoomTypeAdapter.RoomTypeViewHolder) {
            // With the leading row present, position 1 binds roomTypes index 0.
            int typePos = position - headerCount;
            RoomTypeViewHolder holder = (RoomTypeViewHolder) viewHolder;
            RoomTypeInfoCrate roomType = roomTypes.get(typePos);

            ((RoomTypeItemView) holder.itemView).bind(roomType);
            ((RoomTypeItemView) holder.itemView).setBookButtonVisibility(true);
        } else if (viewHolder instanceof RoomHeaderViewHolder) {
            ((DateRoomNightItemView) ((RoomHeaderViewHolder) viewHolder).itemView).updateDisplay();
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;

        itemCount = roomTypes.size() + headerCount;

        return itemCount;
    }

    private int getTotalRoomsLeft() {
        int totalInventory = 0;

        if (roomTypes != null) {
            for (RoomTypeInfoCrate roomtype : roomTypes) {
                totalInventory += roomtype.roomsLeft;
            }
        }

        return totalInventory;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = 1;

        // The leading row at position 0 uses type 3; every other position is a room type row.
        if (headerCount == 1 && position == 0) {
            itemViewType = 3;
        }

        return itemViewType;
    }

    @Override
    public long getItemId (int position) {
        long itemId = -1;
        int itemViewType = getItemViewType(position);

        switch (itemViewType) {
            case 1:
                // Room rows use the hash of their offer id, so the id follows the offer rather
                // than the position; non-room rows get fixed negative ids.
                itemId = getRoomType(position - headerCount).offerId.hashCode();
                break;
            case 2:
                itemId = -2;
                break;
            case 3:
                itemId = -3;
                break;
            default:
                DebugAssert.fail();
        }

        return itemId;
    }

    private RoomTypeInfoCrate getRoomType(int position) {
        return roomTypes.get(position);
    }

    private class RoomHeaderViewHolder extends BaseViewHolder {
        public RoomHeaderViewHolder(View view) {
            super(view);
        }
    }

    private class RoomFooterViewHolder extends BaseViewHolder {
        public RoomFooterViewHolder(View view) {
            super(view);
        }
    }

    private class RoomTypeViewHolder extends BaseViewHolder {
        public RoomTypeViewHolder(RoomTypeItemView e) {
            super(e);

            e.setBookButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener2 != null) {
                        // getLayoutPosition is read at click time, so the index stays correct
                        // after the holder is rebound to another row.
                        int typePos = getLayoutPosition() - headerCount;
                        listener2.onBookClick(typePos);
                    }
                }
            });

            e.setPriceBreakdownOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener2 != null) {
                        int typePos = getLayoutPosition() - headerCount;
                        listener2.onPriceBreakdownClick(typePos);
                    }
                }
            });
        }
    }
}
