/*
 * Shows the support screen by placing one AboutUsSupportFragment over the content area, reusing an
 * existing instance when one is found.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obterio.app.R;
import com.obterio.app.ui.common.UiHelper;

public class SupportActivity extends BaseFragmentActivity {

    private AboutUsSupportFragment supportFragment;


    @Override
    public String getScreenName() {
        return "Support";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.support_activity);

        showSupportFragment();

    }

    private void showSupportFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment is found under its class-name tag. Only when it is absent
        // is one made with Type 1, through a lookup under the tag "support".
        supportFragment = (AboutUsSupportFragment) fm.findFragmentByTag(AboutUsSupportFragment.class.getName());
        if (supportFragment == null) {
            Bundle b = new Bundle();
            b.putInt("Type", 1);
            supportFragment = UiHelper.findOrCreateFragment(AboutUsSupportFragment.class, getSupportFragmentManager(), "support", b);
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Replace keeps a single support fragment in the container, tagged with the class name so
        // the lookup above finds it next time.
        ft.replace(android.R.id.content, supportFragment, AboutUsSupportFragment.class.getName());
        ft.commit();
    }

}
