/*
 * Single-page pager adapter that shows one WelcomeSignUp fragment and tracks it through a weak
 * reference. getFragment returns the instance the pager actually holds, including one that
 * FragmentStatePagerAdapter restored, and builds a new one only when none is reachable. getItem
 * delegates to getFragment, so an instance handed out earlier is the one the pager adds.
 */
package com.obterio.app.ui.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.obterio.app.ui.WelcomeSignUp;

import java.lang.ref.WeakReference;

public class WelcomePagerAdapter extends BaseFragmentStateAdapter implements WelcomeFragmentProvider {
    private WeakReference<Fragment> fragmentRef;

    public WelcomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a restored fragment without calling getItem, and recording it
        // here keeps getFragment pointing at that instance.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            fragmentRef = new WeakReference<Fragment>((Fragment) item);
        }
        return item;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public WelcomeSignUp getFragment() {
        Fragment fragment = fragmentRef == null ? null : fragmentRef.get();
        if (fragment == null) {
            fragment = WelcomeSignUp.newInstance();
            fragmentRef = new WeakReference<Fragment>(fragment);
        }
        return (WelcomeSignUp) fragment;
    }
}
