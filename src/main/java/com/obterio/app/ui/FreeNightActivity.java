/*
 * Hosts an InviteFragment that fills the whole activity content area. The fragment is found by its
 * class-name tag, created through UiHelper if it is absent, and put in place with a replace
 * transaction under the same tag. Finishing applies a fade transition, and a back button is
 * requested.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obterio.app.R;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.UiHelper;

public class FreeNightActivity extends BaseFragmentActivity {
	private InviteFragment inviteFragment;

	@Override
	public void finish() {
		super.finish();
		ActivityTransitions.applyFadeTransition(FreeNightActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_freenight);
		
		FragmentManager manager = getSupportFragmentManager();
		// Looking up the tag first lets a recreated activity reuse the existing fragment instead
		// of making a new one.
		inviteFragment = (InviteFragment) manager.findFragmentByTag(InviteFragment.class.getName());
		if (inviteFragment == null) {
			inviteFragment = UiHelper.findOrCreateFragment(InviteFragment.class, getSupportFragmentManager());
		}
		
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment replaces the android.R.id.content container under its class-name tag, the
        // tag the lookup above searches for.
        transaction.replace(android.R.id.content, inviteFragment, InviteFragment.class.getName());
        transaction.commit();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void onReceivedCode(int resultCode) {
	}
	@Override
	public String getScreenName() {
		// Returns null, so this screen supplies no screen name.
		return null;
	}
	public boolean shouldShowBackButton() {
		return true;
	}
}
