/*
 * Pager adapter with a fixed three pages, each a new HQBrandFragment built from its page index.
 */
package com.obterio.app.ui.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obterio.app.ui.HQBrandFragment;

public class BrandPagerAdapter extends FragmentStatePagerAdapter {
    public BrandPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to 2, matching getCount.
        return HQBrandFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
