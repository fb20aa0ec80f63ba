/*
 * Displays a hotel's name and address, passed as the "hotel" and "address" string extras, and
 * copies the address to the clipboard on a long press, confirming with a toast.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

public class HotelAddressActivity extends BaseFragmentActivity {

    private TextView nameText;
    private TextView addressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_address_activity);
        setToolbarTitle(getString(R.string.btn_address));
        // getExtras is used without a null check, so the starting intent must carry extras. The
        // DebugAssert calls below check that both strings are present.
        Bundle extras = getIntent().getExtras();
        String hotel = extras.getString("hotel");
        String address = extras.getString("address");

        DebugAssert.assertNotNull(hotel);
        DebugAssert.assertNotNull(address);

        nameText = (TextView)findViewById(R.id.hotel_address_activity_name_txt);
        addressText = (TextView)findViewById(R.id.hotel_address_activity_address_txt);

        DebugAssert.assertNotNull(nameText);
        DebugAssert.assertNotNull(addressText);

        nameText.setText(hotel);
        addressText.setText(address);

        // Returning false leaves the long press unconsumed, so the view's own long-click handling
        // can still run after the copy and the toast.
        addressText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                GeneralUtils.copyToClipboard(HotelAddressActivity.this, addressText.getText().toString());

                Toast.makeText(HotelAddressActivity.this, R.string.address_copied_to_clipboard, Toast.LENGTH_SHORT).show();

                return false;
            }
        });
    }

    @Override
    public String getScreenName() {
        return "Booking - Address large";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen event is logged on every start, not only when the activity is first created.
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.booking.address");
    }

    public void onSectionSelected(int previouslySelectedSection) {

    }
}
