/*
 * Shows either "about" or "support" rows in one ListView, chosen by the "Type" argument read in
 * onCreate, where 0 means about. The same type goes to InfoRowAdapter, so row positions and the
 * positions in the click handlers must stay in the same order. A row click is refused with a
 * NoConnectionError when the network is unavailable. Otherwise the click goes to handleAboutClick
 * when type is 0 and to handleSupportClick for any other value. ZendeskHelper is initialized only
 * on first creation, and the action bar is set up in onStart and reset in onStop.
 */
package com.obterio.app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.NoConnectionError;
import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.intent.EmailIntent;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.setting.SettingsCrate;
import com.obterio.app.tracking.ZopimHelper;
import com.obterio.app.zendesk.ZendeskHelper;
import com.obterio.app.ui.adapter.lists.InfoRowAdapter;
import com.obterio.app.ui.intent.PlayStoreIntent;
import com.obterio.app.ui.intent.SupportIntent;
import com.obterio.app.ui.intent.WebViewIntent;
import com.obterio.app.ui.intent.zendesk.ZendeskCreateTicketIntent;
import com.obterio.app.ui.intent.zendesk.ZendeskMyTicketIntent;
import com.obterio.app.ui.intent.zendesk.ZendeskSupportIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.NetworkUtil;

/**
 * A container for "About" or "Support" information.
 */
public class AboutUsSupportFragment extends BaseFragment {

    // region | ActionBar's properties |
    private ActionBar actionBar;

    /**
     * Represents that if the fragment is an "about" or "support" fragment
     */
    private int type = 0;

    // endregion

    // --------------------------------------------------------------------------------------------
    // region | Methods |
    // --------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null savedInstanceState means first creation, not a restore, so
        // ZendeskHelper.initialize runs then and is skipped when the fragment is recreated from
        // saved state.
        if (savedInstanceState == null) {
            ZendeskHelper.initialize(getActivity());
        }

        // According to our about/support type, we will show about or support content
        type = getArguments().getInt("Type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflateLayout(inflater, R.layout.fragment_aboutus, container);
        ListView listView = (ListView) fragmentView.findViewById(R.id.fragment_aboutus_listview);
        DebugAssert.assertNotNull(listView);
        // A divider height of 0 draws no separator between rows.
        listView.setDividerHeight(0);
        // The adapter gets the same type as the click handler, so position n in the list maps to
        // case n in handleAboutClick or handleSupportClick.
        listView.setAdapter(new InfoRowAdapter(getActivity(), type));

        // OnItemClick listener for the list
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The network check comes first, so every row, including email and phone, is blocked
            // while offline.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // If the device is offline, don't continue
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    showError(new NoConnectionError());
                    return;
                }

                // Only 0 picks the about handler; any other type, not just 1, is handled as
                // support.
                if (type == 0) {

                    handleAboutClick(position);

                } else {
                    // Handle the clicked support item
                    handleSupportClick(position);
                }
            }
        });

        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar);
            // A generic title is set first and then replaced by the about or support title in the
            // branch below.
            actionBar.setTitle(getString(R.string.label_account));
            actionBar.setDisplayHomeAsUpEnabled(true);

            // The screen event is logged in onStart, so each return to the fragment logs it again.
            if (type == 0) {
                AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.about");
                actionBar.setTitle(getString(R.string.account_tab_button_nav_about));
            } else {
                AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.support");
                actionBar.setTitle(getString(R.string.account_tab_button_nav_support));
            }
        }


    }

    /**
     * Handle support list interaction
     */
    private void handleSupportClick(int position) {
        // Positions 0 to 6 map to chat, email, call, FAQ, create ticket, view tickets and rate
        // app; any other position does nothing.
        switch (position) {
            case 0:
                AnalyticsTracker.getInstance().trackEventSimple(this, "support.chat.clicked");
                ZopimHelper.openSupportChat(getActivity());
                break;
            case 1:
                AnalyticsTracker.getInstance().trackEventSimple(this, "support.email.us.clicked");
                // Settings are read at click time to get the current support address and subject
                // for the email.
                SettingsCrate settingsCrate = ObteRioModel.getInstance().getSettings(getActivity());
                new EmailIntent(settingsCrate.support_email_address, settingsCrate.support_email_subject).launchFromFragment(this);
                break;
            case 2:
                AnalyticsTracker.getInstance().trackEventSimple(this, "support.call.us.clicked");
                new SupportIntent(getActivity()).start(this);
                break;
            case 3:
                AnalyticsTracker.getInstance().trackEventSimple(this, "support.faq.clicked");
                new ZendeskSupportIntent(getActivity()).start(this);
                break;
            case 4:
                AnalyticsTracker.getInstance().trackEventSimple(this, "support.create.ticket.clicked");
                new ZendeskCreateTicketIntent(getActivity()).start(this);
                break;
            case 5:
                AnalyticsTracker.getInstance().trackEventSimple(this, "support.view.tickets.clicked");
                new ZendeskMyTicketIntent(getActivity()).start(this);
                break;
            case 6:
                AnalyticsTracker.getInstance().trackEventSimple(this, "support.rate.app.clicked");
                // Unlike the other cases, PlayStoreIntent is started with the activity rather than
                // with this fragment.
                new PlayStoreIntent(getActivity()).start(getActivity());
                break;
        }
    }

    /**
     * Handle "about" list interaction
     */
    private void handleAboutClick(int position) {

        // Positions 0 to 5 map to about, partner, blog, careers, terms and privacy; any other
        // position does nothing.
        switch (position) {
            case 0:
                // Open the about page
                AnalyticsTracker.getInstance().trackEventSimple(this, "about.obterio.clicked");
                new WebViewIntent(getActivity(), AppConstants.WebViewCachedList.HOW_DOES_IT_WORK).start(this);
                break;
            case 1:
                AnalyticsTracker.getInstance().trackEventSimple(this, "partner.with.us.clicked");
                new WebViewIntent(getActivity(), AppConstants.WebViewCachedList.FOR_HOTELS).start(this);
                break;
            case 2:
                // Open the blog
                AnalyticsTracker.getInstance().trackEventSimple(this, "get.inspired.by.our.blog.clicked");
                // The blog opens in an external viewer through ACTION_VIEW rather than in a
                // WebViewIntent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.travel-app.example/blog/")));
                break;
            case 3:
                AnalyticsTracker.getInstance().trackEventSimple(this, "careers.clicked");
                new WebViewIntent(getActivity(), AppConstants.WebViewCachedList.JOBS).start(this);
                break;
            case 4:
                // Open the Terms & Conditions page
                AnalyticsTracker.getInstance().trackEventSimple(this, "terms.and.conditions.clicked");
                new WebViewIntent(getActivity(), AppConstants.WebViewCachedList.TERMS).start(this);
                break;
            case 5:
                // Open the Privacy Policy page
                AnalyticsTracker.getInstance().trackEventSimple(this, "privacy.policy.clicked");
                new WebViewIntent(getActivity(), AppConstants.WebViewCachedList.POLICY).start(this);
                break;
        }

    }


    // endregion

    // --------------------------------------------------------------------------------------------
    // region | BaseFragment Implementation |
    // --------------------------------------------------------------------------------------------

    public void trimMemory(int level) {
    }

    /**
     * Maps type 1 to the support name and 0 to the about name; any other value triggers
     * DebugAssert.fail and falls back to "Config". The click handler, by contrast, treats every
     * nonzero type as support.
     */
    @Override
    public String getScreenName() {
        String screenName;
        if (type == 1) {
            screenName = "Settings - Support";
        } else if (type == 0) {
            screenName = "Settings - About";
        } else {
            DebugAssert.fail();
            screenName = "Config"; // Universal name
        }
        return screenName;
    }
    // endregion

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStop() {
        // Undoes the onStart setup: the toolbar view is set again and the up arrow is disabled.
        // The title is left as it is.
        super.onStop();
        if (actionBar != null) {
            // Reset the ActionBar view
            actionBar.setCustomView(R.layout.toolbar);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    // endregion

}
