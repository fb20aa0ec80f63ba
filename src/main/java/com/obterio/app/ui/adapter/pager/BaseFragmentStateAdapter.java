/*
 * Abstract FragmentStatePagerAdapter base whose constructor only forwards the FragmentManager;
 * subclasses supply getItem and getCount.
 */
package com.obterio.app.ui.adapter.pager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class BaseFragmentStateAdapter extends FragmentStatePagerAdapter {

    public BaseFragmentStateAdapter(FragmentManager fm) {
        super(fm);
    }
}
