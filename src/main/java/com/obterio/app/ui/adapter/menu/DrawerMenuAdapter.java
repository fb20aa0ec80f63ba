/*
 * Builds a fixed drawer list of nine text rows from a constant list and keeps one index, the
 * selected row, which getView turns into the activated state. setSelectedPosition stores the index
 * and redraws every row so that only that row appears activated. Each row is a plain TextView from
 * the platform's activated list item layout, with the app font applied.
 */
package com.obterio.app.ui.adapter.menu;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obterio.app.R;
import com.obterio.app.model.crate.menu.MenuDrawerCrate;
import com.obterio.app.util.GeneralUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The nine rows of the main screen's drawer, in the order MainActivity switches on: hotels,
 * bookings, invite, credits, loyalty, profile, settings, support, about. The selected row is shown
 * activated.
 */
public class DrawerMenuAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Resources resources;
    /**
     * Arrays.asList gives a fixed-size list, so rows cannot be added or removed; the string ids
     * are the texts shown, and the second values are not read in this adapter.
     */
    private final List<MenuDrawerCrate> rows = Arrays.asList(
            new MenuDrawerCrate(R.string.btn_show_hotel_list, "hotels"),
            new MenuDrawerCrate(R.string.title_nav_bar_bookings, "bookings"),
            new MenuDrawerCrate(R.string.title_free_nights, "invite"),
            new MenuDrawerCrate(R.string.redeem_voucher_screen_title, "credits"),
            new MenuDrawerCrate(R.string.account_tab_button_nav_loyalty, "loyalty"),
            new MenuDrawerCrate(R.string.account_tab_button_nav_mydetails, "profile"),
            new MenuDrawerCrate(R.string.tab_title_settings, "settings"),
            new MenuDrawerCrate(R.string.account_tab_button_nav_support, "support"),
            new MenuDrawerCrate(R.string.account_tab_button_nav_about, "about"));
    /**
     * Starts at 0, so the hotels row shows activated until setSelectedPosition is called.
     */
    private int selectedPosition;

    public DrawerMenuAdapter(LayoutInflater inflater, Resources resources) {
        this.inflater = inflater;
        this.resources = resources;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public MenuDrawerCrate getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null parent is allowed: MainActivity builds a row view to simulate a tap on it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            // The font is applied only on inflation, because a recycled view already has it.
            view = (TextView) inflater.inflate(android.R.layout.simple_list_item_activated_1, parent, false);
            GeneralUtils.applyFontTextView(view);
        }
        view.setText(resources.getString(getItem(position).nameResId));
        // Set on every bind so that a recycled view does not keep another row's activated state.
        view.setActivated(position == selectedPosition);
        return view;
    }
}
