/*
 * Points at a fixed booking_info.png under the app's data folder on external storage and removes
 * it through DeletableFile's existence-checked delete.
 */
package com.obterio.app.util;

import android.os.Environment;

import java.io.File;

public class BookingInfoFile extends DeletableFile {
    
    public BookingInfoFile() {
        super(new File(Environment.getExternalStorageDirectory(), "Android/data/com.obterio.app/booking_info.png"));
    }
    
    public void deleteBookingInfo() {
        delete();
    }
}
