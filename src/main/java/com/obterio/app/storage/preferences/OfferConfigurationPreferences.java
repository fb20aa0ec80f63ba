/*
 * Persists hotel offer search settings in the OfferConfiguration preferences file: filter fields
 * as separate keys, a reference today date, stay dates as yyyy-MM-dd strings and a night count.
 * getFilters rebuilds the filter object, using defaults for absent keys. Check-in and check-out
 * default to dates derived from getTodayDate. List fields are stored as string sets, so their
 * order and duplicates are lost.
 */
package com.obterio.app.storage.preferences;

import android.content.Context;

import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.ui.common.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class OfferConfigurationPreferences extends BasePreferences {
    public OfferConfigurationPreferences(final Context context)
    {
        super(context);
    }

    public void saveFilters(FiltersConfigurationCrate crate) {
        // A null crate writes nothing and leaves the previous filters in place.
        if (crate != null)
        {
            // Category integers become strings, so [3, 5, 3] is saved as the set {"3", "5"}. A
            // null list passes null, which the editor treats as removing the key.
            getEditor().putInt("revision", crate.revision)
                    .putInt("roomCnt", crate.roomCnt).putString("sortType", crate.sortType).putString("minimumPrice", crate.minimumPrice)
                    .putString("maximumPrice", crate.maximumPrice).putStringSet("hotelCategory", toStringSet(crate.hotelCategories))
                    .putStringSet("hotelFeatures", toSet(crate.selectedFacilities)).putBoolean("isNearMeSort", crate.isNearMe).apply();
        }
    }

    public FiltersConfigurationCrate getFilters() {
        // Defaults for absent keys are revision 1, one room, BESTDEAL sort, a price range of 0 to
        // MAX, null category and facility lists, and near-me sort off.
        return new FiltersConfigurationCrate(
                getPreferences().getInt("revision", 1),
                getPreferences().getInt("roomCnt", 1),
                getPreferences().getString("sortType", "BESTDEAL"),
                getPreferences().getString("minimumPrice", "0"),
                getPreferences().getString("maximumPrice", "MAX"),
                toIntegerList(getPreferences().getStringSet("hotelCategory", null)),
                toStringList(getPreferences().getStringSet("hotelFeatures", null)),
                getPreferences().getBoolean("isNearMeSort", false));
    }

    public void setTodayDate(Date date) {
        getEditor().putLong("todayDate",date.getTime()).apply();
    }

    public Date getTodayDate() {
        // -1 marks a date that was never stored; a stored value is returned unchanged.
        long timestamp = getPreferences().getLong("todayDate",-1);
        if(timestamp != -1) {
            return new Date(timestamp);
        } else if ( timestamp == -1 && TimeUtils.isLateNight() ) {
            // With no stored date, the late-night branch moves now back by 14,400,000 ms, four
            // hours, so 01:00 counts as 21:00 of the previous day.
            return new Date(new Date().getTime()-(1000*60*60*4)); // If late night, return 4 hours ago
        } else {
            return new Date();
        }
    }

	public void setStayDates(String checkinDate,String checkoutDate){
        getEditor().putString("checkInDate",checkinDate).putString("checkOutDate",checkoutDate).apply();
    }

    public String getCheckInDate(){
        // The default is recomputed on every call from getTodayDate in the device locale, so it
        // can change between calls until setStayDates stores a value.
        return getPreferences().getString("checkInDate",new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(getTodayDate()));
    }

    public String getCheckOutDate(){
        // The default is today plus 86,400,000 ms, one day, which gives the same single night as
        // the default of getNightCount.
        return getPreferences().getString("checkOutDate",new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(getTodayDate().getTime()+(1000*60*60*24)));
    }
    public void setNightCount(int count){
        getEditor().putInt("nightCnt",count).apply();
    }
    public int getNightCount(){
        return getPreferences().getInt("nightCnt",1);
    }

    public String getMaximumPrice(){
        return getPreferences().getString("maximumPrice","MAX");
    }

    @Override
    protected String getPreferencesName() {
        return "OfferConfiguration";
    }

    private Set<String> toSet(List<String> list) {
        Set<String> result = null;
        if (list != null) {
            result = new HashSet();
            result.addAll(list);
        }
        return result;
    }

    private Set<String> toStringSet(List<Integer> list) {
        Set<String> result = null;
        if (list != null) {
            result = new HashSet();
            for (Integer integer : list) {
                result.add(Integer.toString(integer));
            }
        }
        return result;
    }

    private List<String> toStringList(Set<String> set) {
        List<String> result = null;

        if (set != null) {
            result = new ArrayList<>();
            result.addAll(set);
        }
        return result;
    }

    /**
     * Each stored string is parsed with Integer.valueOf, which throws NumberFormatException on a
     * non-integer entry; null input gives null output.
     */
    private List<Integer> toIntegerList(Set<String> set) {
        List<Integer> result = null;

        if (set != null) {
            result = new ArrayList<>();
            for (String string : set) {
                result.add(Integer.valueOf(string));
            }
        }
        return result;
    }

    public void clearAll() {
        getEditor().clear().apply();
    }
}
