package com.obterio.app.ui;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.obterio.app.R;

/**
 * Base of a screen with a navigation drawer: it sets the layout given by getLayoutResId, which
 * holds the DrawerLayout R.id.drawer_layout and the toolbar's R.id.action_bar_title and
 * R.id.material_menu_button_container, and reports the drawer opening and closing; Up toggles the
 * drawer unless a subclass decides otherwise.
 */
@Deprecated
public abstract class BaseDrawerActivity extends BaseFragmentActivity {

    protected DrawerLayout drawerLayout;

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        titleView = (TextView) findViewById(R.id.action_bar_title);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                BaseDrawerActivity.this.onDrawerOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                BaseDrawerActivity.this.onDrawerClosed();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass has set up its toolbar by now.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(shouldShowHomeUp());
        }
        onActionBarReady();
    }

    protected boolean shouldShowHomeUp() {
        return true;
    }

    protected void onActionBarReady() {
    }

    protected void onDrawerOpened() {
    }

    protected void onDrawerClosed() {
    }

    @Override
    protected void onBackNavigation() {
        toggleDrawer();
    }

    protected void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    protected TextView getTitleView() {
        return titleView;
    }

    protected View getMenuButtonView() {
        return findViewById(R.id.material_menu_button_container);
    }

    protected void setActionBarTitle(String title) {
        setTitle(title);
    }
}
