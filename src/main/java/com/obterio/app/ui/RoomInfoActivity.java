/*
 * Lists room details as title and description pairs: onCreate reads a list of RoomInfoCrate from
 * the "roomInfoCrates" intent extra, and showRoomInfo inflates one cell per entry, in list order,
 * into a linear container.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.RoomInfoCrate;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for displaying room information
 */
public class RoomInfoActivity extends BaseFragmentActivity {

    private LinearLayout infoContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Inflate view
        setContentView(R.layout.room_info_layout);

        // Get views
        infoContainer = (LinearLayout) findViewById(R.id.room_info_container);
        DebugAssert.assertNotNull(infoContainer);

        // Configure views
        setTitle(R.string.label_room_info);

        // Extracting Room Information from Bundle
        ArrayList<RoomInfoCrate> roomInfoList = getIntent().getParcelableArrayListExtra("roomInfoCrates");
        // The extra must be present: a null list makes the for-each in showRoomInfo throw
        // NullPointerException, while an empty list leaves the container empty.
        showRoomInfo(roomInfoList);
    }

    public void onOptionSelected(int optionId) {

    }

    /**
     * Show room information
     */
    private void showRoomInfo(List<RoomInfoCrate> roomInfoList) {

        for(RoomInfoCrate roomInfoCrate : roomInfoList) {

            // infoContainer is passed only for layout params, with attachToRoot false; the cell is
            // added explicitly so cells keep list order.
            View cellView = getLayoutInflater().inflate(R.layout.room_info_cell_layout, infoContainer, false);

            TextView titleTextView = (TextView) cellView.findViewById(R.id.room_info_cell_title_tv);
            TextView infoTextView = (TextView) cellView.findViewById(R.id.room_info_cell_text_tv);

            titleTextView.setText(roomInfoCrate.title);
            infoTextView.setText(roomInfoCrate.description);

            infoContainer.addView(cellView);

        }

    }

    @Override
    public String getScreenName() {
        return "Room Information";
    }
}
