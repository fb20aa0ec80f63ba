/*
 * Builds the about screen from fixed link texts and social-network rows, styled with the app fonts
 * and all routed to this fragment's onClick. Link clicks log an analytics event and then open a
 * cached web page through WebViewIntent, or the blog in an external viewer. Social rows open
 * through IntentFactory, using URLs from the SettingsCrate that onStart loads. onStart also sets
 * up the host activity's support action bar and onStop resets it, so the title and up arrow apply
 * only while the fragment is started. The version line is filled from the model once the view
 * exists.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.AppConstants;
import com.obterio.app.R;
import com.obterio.app.intent.IntentFactory;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.setting.SettingsCrate;
import com.obterio.app.ui.intent.WebViewIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

/**
 * One listener object serves every clickable view, and onClick tells them apart by view id.
 */
public class AboutUsFragment extends BaseFragment implements View.OnClickListener {

    // region | ActionBar's properties |
    private ActionBar actionBar;
    // endregion

    private SettingsCrate settings;

    // --------------------------------------------------------------------------------------------
    // region | Methods |
    // --------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated through BaseFragment's inflateLayout; the work on the views
        // happens in onViewCreated.
        return inflateLayout(inflater, R.layout.about_us_layout, container);
    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
        // Find text views
        TextView about_us_text = (TextView) fragmentView.findViewById(R.id.about_us_about_text);
        TextView partner_with_us_text = (TextView) fragmentView.findViewById(R.id.about_us_partner_text);
        TextView blog_text = (TextView) fragmentView.findViewById(R.id.about_us_blog_text);
        TextView careers_text = (TextView) fragmentView.findViewById(R.id.about_us_careers_text);
        // legal_text and follow_text are section titles: they get the title font and no click
        // listener.
        TextView legal_text = (TextView) fragmentView.findViewById(R.id.about_us_legal_title);
        TextView terms_conditions_text = (TextView) fragmentView.findViewById(R.id.about_us_terms_text);
        TextView privacy_policy_text = (TextView) fragmentView.findViewById(R.id.about_us_privacy_text);
        TextView follow_text = (TextView) fragmentView.findViewById(R.id.about_us_follow_title);
        TextView follow_us_text = (TextView) fragmentView.findViewById(R.id.about_us_follow_text);
        // version_text gets no listener; it only shows the version string set at the end of this
        // method.
        TextView version_text = (TextView) fragmentView.findViewById(R.id.about_us_version_text);
        TextView facebook_text = (TextView) fragmentView.findViewById(R.id.about_us_facebook_text);
        TextView twitter_text = (TextView) fragmentView.findViewById(R.id.about_us_twitter_text);
        TextView instagram_text = (TextView) fragmentView.findViewById(R.id.about_us_instagram_text);
        TextView linkedin_text = (TextView) fragmentView.findViewById(R.id.about_us_linkedin_text);
        TextView gplus_text = (TextView) fragmentView.findViewById(R.id.about_us_gplus_text);

        // Find Layouts for social networks
        LinearLayout facebook_layout = (LinearLayout) fragmentView.findViewById(R.id.about_us_facebook_layout);
        // The social rows are found as layouts, and onClick matches these layout ids rather than
        // the ids of their text views.
        LinearLayout twitter_layout = (LinearLayout) fragmentView.findViewById(R.id.about_us_twitter_layout);
        LinearLayout instagram_layout = (LinearLayout) fragmentView.findViewById(R.id.about_us_instagram_layout);
        LinearLayout linkedin_layout = (LinearLayout) fragmentView.findViewById(R.id.about_us_linkedin_layout);
        LinearLayout gplus_layout = (LinearLayout) fragmentView.findViewById(R.id.about_us_gplus_layout);

        // Apply custom fonts
        GeneralUtils.applyTitleFont(legal_text);
        // Titles use applyTitleFont and every other text uses applyTextFont.
        GeneralUtils.applyTitleFont(follow_text);
        GeneralUtils.applyTextFont(about_us_text);
        GeneralUtils.applyTextFont(partner_with_us_text);
        GeneralUtils.applyTextFont(blog_text);
        GeneralUtils.applyTextFont(careers_text);
        GeneralUtils.applyTextFont(terms_conditions_text);
        GeneralUtils.applyTextFont(privacy_policy_text);
        GeneralUtils.applyTextFont(follow_us_text);
        GeneralUtils.applyTextFont(version_text);
        GeneralUtils.applyTextFont(facebook_text);
        GeneralUtils.applyTextFont(twitter_text);
        GeneralUtils.applyTextFont(instagram_text);
        GeneralUtils.applyTextFont(linkedin_text);
        GeneralUtils.applyTextFont(gplus_text);
        // Set the click listener for the link TextViews
        about_us_text.setOnClickListener(this);
        // Each text given a listener here has a matching case in onClick; views without a case are
        // ignored when clicked.
        partner_with_us_text.setOnClickListener(this);
        blog_text.setOnClickListener(this);
        careers_text.setOnClickListener(this);
        terms_conditions_text.setOnClickListener(this);
        about_us_text.setOnClickListener(this);
        privacy_policy_text.setOnClickListener(this);

        // Set the click listener for social network layouts
        facebook_layout.setOnClickListener(this);
        // The listener sits on each whole row layout, so a tap anywhere in the row opens that
        // network.
        twitter_layout.setOnClickListener(this);
        instagram_layout.setOnClickListener(this);
        linkedin_layout.setOnClickListener(this);
        gplus_layout.setOnClickListener(this);

        // Set the version
        version_text.setText(getString(R.string.label_version)
                + ": " + ObteRioModel.getInstance().getApplicationVersion(getActivity()));

    }

    @Override
    public void onStart() {
        // The action bar is set up here and not in onCreateView, and onStop undoes it, so the pair
        // runs on every start and stop.
        super.onStart();

        // Set the activity's action bar to the custom view
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // getSupportActionBar can return null when the activity has no action bar; the setup is
        // skipped in that case.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar);
            actionBar.setTitle(getString(R.string.account_tab_button_nav_about));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // settings stays null until this line runs, and the social cases in onClick read its URL
        // fields.
        this.settings = ObteRioModel.getInstance().getSettings(getActivity());
    }

    /**
     * Nothing to release on a memory-trim callback.
     */
    @Override
    public void trimMemory(int level) {

    }

    @Override
    public String getScreenName() {
        // The fixed name this fragment reports through getScreenName.
        return "About us screen";
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.about_us_about_text:
                // Each link case logs its analytics event before starting navigation.
                AnalyticsTracker.getInstance().trackEventSimple(this, "about.obterio.clicked");
                new WebViewIntent(getActivity(), AppConstants.WebViewCachedList.HOW_DOES_IT_WORK).start(this);
                break;
            case R.id.about_us_partner_text:
                AnalyticsTracker.getInstance().trackEventSimple(this, "partner.with.us.clicked");
                new WebViewIntent(getActivity(), AppConstants.WebViewCachedList.FOR_HOTELS).start(this);
                break;
            case R.id.about_us_blog_text:
                AnalyticsTracker.getInstance().trackEventSimple(this, "menu.about.hqblog.clicked");
                // The blog opens through ACTION_VIEW in whichever app handles the URL, not in the
                // in-app WebViewIntent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.travel-app.example/blog/")));
                break;
            case R.id.about_us_careers_text:
                AnalyticsTracker.getInstance().trackEventSimple(this, "careers.clicked");
                new WebViewIntent(getActivity(), AppConstants.WebViewCachedList.JOBS).start(this);
                break;
            case R.id.about_us_terms_text:
                AnalyticsTracker.getInstance().trackEventSimple(this, "terms.and.conditions.clicked");
                new WebViewIntent(getActivity(), AppConstants.WebViewCachedList.TERMS).start(this);
                break;
            case R.id.about_us_privacy_text:
                AnalyticsTracker.getInstance().trackEventSimple(this, "privacy.policy.clicked");
                new WebViewIntent(getActivity(), AppConstants.WebViewCachedList.POLICY).start(this);
                break;
            case R.id.about_us_facebook_layout:
                // The social cases log no analytics event; they pass a network key and the URL
                // from settings to IntentFactory.createSocialIntent.
                String facebook_url = settings.facebook_fanpage_url;
                startActivity(IntentFactory.createSocialIntent(getActivity(), "facebook", facebook_url));
                break;
            case R.id.about_us_twitter_layout:
                String twitter_url = settings.twitter_url;
                startActivity(IntentFactory.createSocialIntent(getActivity(), "twitter", twitter_url));
                break;
            case R.id.about_us_instagram_layout:
                String instagram_url = settings.instagram_page_url;
                startActivity(IntentFactory.createSocialIntent(getActivity(), "instagram", instagram_url));
                break;
            case R.id.about_us_linkedin_layout:
                String linkedin_url = settings.linkedin_page_url;
                startActivity(IntentFactory.createSocialIntent(getActivity(), "linkedin", linkedin_url));
                break;
            case R.id.about_us_gplus_layout:
                String googlePlusType = settings.google_plus_page_url;
                // The Google+ row passes google_plus_page_url under the key "googlePlus".
                startActivity(IntentFactory.createSocialIntent(getActivity(), "googlePlus", googlePlusType));
                break;

        }
    }

    @Override
    public void onStop() {
        // Resets the shared action bar on leaving: the toolbar view is set again and the up arrow
        // is turned off. The title set in onStart is not changed here.
        super.onStop();
        if (actionBar != null) {
            // Reset the ActionBar view
            actionBar.setCustomView(R.layout.toolbar);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }


    // endregion
}
