/*
 * Builds an intent for RoomInfoActivity through BaseActivityIntent2 and adds the rows as a
 * parcelable list, which requires RoomInfoCrate to be Parcelable.
 */
package com.obterio.app.ui.intent;

import android.content.Context;

import com.obterio.app.model.crate.RoomInfoCrate;
import com.obterio.app.ui.RoomInfoActivity;

import java.util.ArrayList;

/**
 * Opens the room information screen with its rows under "roomInfoCrates".
 */
public class RoomInfoIntent extends BaseActivityIntent2 {

    public RoomInfoIntent(Context context, ArrayList<RoomInfoCrate> roomInfoCrates) {
        super(context, RoomInfoActivity.class);

        putParcelableArrayListExtra("roomInfoCrates", roomInfoCrates);
    }
}
