/*
 * Full-screen dialog that lists a hotel's facilities from a parcelable list in the arguments.
 * onCreate reads the list and the booking number. createContentView inflates the layout and fills
 * its container with one row for each facility that is both active and flagged for the detail
 * badge. getHint puts the booking number in front of the facilities title.
 */
package com.obterio.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.util2.ImageQualityHelper;
import com.obterio.app.model.crate.offer.FacilityCrate;
import com.obterio.app.ui.BaseFullScreenDialogFragment;
import com.obterio.app.ui.common.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FacilitiesDialog extends BaseFullScreenDialogFragment {

    private LinearLayout facilitiesContainer;
    private List<FacilityCrate> facilities;
    /**
     * Used only in the hint text.
     */
    String bookingNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // The arguments must hold this list, because addFacilityViews iterates it with no null
        // check.
        facilities = b.getParcelableArrayList("facilities");
        bookingNumber = b.getString("bookingNumber");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.facilities_dialog, container, false);
        DebugAssert.assertNotNull(v);

        facilitiesContainer = (LinearLayout) v.findViewById(R.id.layout_facilities_facility);
        DebugAssert.assertNotNull(facilitiesContainer);

        addFacilityViews();

        return v;
    }

    @Override
    public String getTitle() {
        return null;
    }

    private void addFacilityViews() {
        for (int i = 0; i < facilities.size(); i++) {
            FacilityCrate facCrate = facilities.get(i);

            // Both flags must be true and other facilities are skipped, so a list with no
            // qualifying entries leaves the container empty.
            if (facCrate.show_badge_on_hotel_detail_flag && facCrate.active_flag) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.facilities_dialog_item,
                        facilitiesContainer, false);
                DebugAssert.assertNotNull(view);

                ImageView iconImg = (ImageView) view.findViewById(R.id.facility_icon_img);
                TextView textTxt = (TextView) view.findViewById(R.id.facilities_dialog_item_txt);
                TextView iconDetailTxt = (TextView) view.findViewById(R.id.facility_icon_detail_txt);

                DebugAssert.assertNotNull(iconImg);
                DebugAssert.assertNotNull(textTxt);
                DebugAssert.assertNotNull(iconDetailTxt);

                // bind image and text
                ImageLoader.getInstance().displayImage(
                        UiHelper.withQuality(facCrate.active_image_url, ImageQualityHelper.highQuality), iconImg,
                        ObteRioApplication.getImageOptionsSecondary());
                // The icon is loaded through the image loader at high quality with the secondary
                // image options; the row shows only the name and hides the detail text.
                textTxt.setText(facCrate.name);
                iconDetailTxt.setVisibility(View.GONE);

                // Rows are appended in list order.
                facilitiesContainer.addView(view);
            }
        }
    }

    @Override
    public String getHint() {
        return bookingNumber + " " + getString(R.string.hotel_detail_title_facilities);
    }
}
