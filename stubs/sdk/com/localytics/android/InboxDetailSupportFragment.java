// Stand-in for the Localytics SDK (com.localytics.android:library), not served: InboxDetailSupportFragment.
package com.localytics.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows one campaign; the stand-in has no creative to render, so it shows the summary text.
 */
public class InboxDetailSupportFragment extends Fragment {

    public static InboxDetailSupportFragment newInstance(InboxCampaign campaign) {
        InboxDetailSupportFragment fragment = new InboxDetailSupportFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("campaign", campaign);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        InboxCampaign campaign = getArguments().getParcelable("campaign");
        text.setText(campaign.getSummary());
        return text;
    }
}
