/*
 * Builds one brand page: newInstance stores the page position in the arguments, and onCreateView
 * reads it back and sets it as the root view's tag, an Integer, before returning the unattached
 * layout.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obterio.app.R;

/**
 * One page of TakeAPeekActivity's brand pager. The page view is tagged with its position, the
 * index of its background layer for DrawableFadePageTransformer.
 */
public class HQBrandFragment extends Fragment {

    private static final String POSITION_ARG = "position";

    public static HQBrandFragment newInstance(int position) {
        HQBrandFragment fragment = new HQBrandFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION_ARG, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires creation through newInstance; without it, getArguments is null here.
        int position = getArguments().getInt(POSITION_ARG);
        View view = inflater.inflate(R.layout.hq_brand_fragment, container, false);
        view.setTag(position);
        return view;
    }
}
