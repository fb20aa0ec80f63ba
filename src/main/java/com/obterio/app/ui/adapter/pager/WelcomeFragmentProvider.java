/*
 * Lets callers reach the WelcomeSignUp fragment that an implementing pager adapter shows.
 */
package com.obterio.app.ui.adapter.pager;

import com.obterio.app.ui.WelcomeSignUp;

public interface WelcomeFragmentProvider {
    WelcomeSignUp getFragment();
}
