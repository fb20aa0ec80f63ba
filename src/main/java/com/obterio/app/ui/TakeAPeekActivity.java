/*
 * Onboarding screen that pages through brand slides and leads to the welcome flow. A
 * BrandPagerAdapter feeds an auto-scrolling pager whose page transformer fades the layers of a
 * LayerDrawable behind it, and a TabLayout mirrors the current page. Reaching the last page shakes
 * the continue button, and tapping that button logs which slide was showing and opens
 * WelcomeIntent. When a listed child flow returns and the session is logged in, the screen
 * finishes with an OK result, and finish always applies a slide-out transition.
 */
package com.obterio.app.ui;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.obterio.app.R;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.ui.adapter.pager.BrandPagerAdapter;
import com.obterio.app.ui.classes.autoscrollviewpager.AutoScrollViewPager;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.intent.RegisterIntent;
import com.obterio.app.ui.intent.WelcomeIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.DrawableFadePageTransformer;
import com.obterio.app.util.GeneralUtils;

public class TakeAPeekActivity extends BaseFragmentActivity implements View.OnClickListener {

    private AutoScrollViewPager viewPager;
    private Button continueButton;
    private Animation shakeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_a_peek_layout);
        setScreenTitle(getString(R.string.take_peek_title));

        // The status bar color calls exist only from Lollipop on; older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.palette_blue1));
        }

        // A null action bar makes this throw; the exception is printed and the screen carries on
        // without the close icon.
        try {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
        catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        continueButton = (Button) findViewById(R.id.take_a_peek_button);
        GeneralUtils.applyFontButton(continueButton);
        continueButton.setOnClickListener(this);

        viewPager = (AutoScrollViewPager)findViewById(R.id.take_a_peek_viewpager);
        viewPager.setOffscreenPageLimit(3);

        final BrandPagerAdapter adapter = new BrandPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        ImageView imageView = (ImageView) findViewById(R.id.take_a_peek_image_view);
        LayerDrawable layerDrawable = (LayerDrawable) imageView.getDrawable();
        // Start state for DrawableFadePageTransformer: layers 0 and 1 fully transparent and layer
        // 2 fully opaque (alpha 255). The image's drawable must be a LayerDrawable with at least
        // three layers.
        layerDrawable.getDrawable(0).setAlpha(0);
        layerDrawable.getDrawable(1).setAlpha(0);
        layerDrawable.getDrawable(2).setAlpha(255);

        viewPager.setPageTransformer(true, new DrawableFadePageTransformer(layerDrawable));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.take_a_peek_tab);
        tabLayout.setupWithViewPager(viewPager, true);

        // Auto-scroll uses an interval of 5000, and setCycle(false) keeps it from wrapping from
        // the last page back to the first.
        viewPager.startAutoScroll(5000);
        viewPager.setInterval(5000);
        viewPager.setCycle(false);
        viewPager.setAutoScrollDurationFactor(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On the last page the shake starts after a 200 ms delay, posted through a Handler
                // on the current thread's looper.
                if (position == adapter.getCount() - 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shakeButton();
                        }
                    }, 200);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    private void shakeButton() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        continueButton.startAnimation(shakeAnimation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null until the last page is first reached; cancelling stops a running shake while the
        // screen is paused.
        if (shakeAnimation != null) {
            shakeAnimation.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onDialogDismissed(int dialogId) {

    }

    @Override
    public String getScreenName() {
        return "Take a peek";
    }

    @Override
    public void onClick(View v) {
        // Only pages 0 to 2 log an event; any other index opens the welcome flow without
        // analytics.
        switch (viewPager.getCurrentItem()) {
            case 0:
                AnalyticsTracker.getInstance().trackEventSimple(this, "usp1.register.clicked");
                break;
            case 1:
                AnalyticsTracker.getInstance().trackEventSimple(this, "usp2.register.clicked");
                break;
            case 2:
                AnalyticsTracker.getInstance().trackEventSimple(this, "usp3.register.clicked");
                break;
        }

        new WelcomeIntent(this).start(this);
        ActivityTransitions.applySlideUpTransition(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When any of these child request codes returns, the screen finishes through
        // RegisterIntent.finishWithResultOk, but only if the session is logged in; otherwise it
        // stays open.
        if (requestCode == 52
                || requestCode == 1
                || requestCode == 20
                || requestCode == 39) {
            if (UserSessionManager.getInstance().isLoggedIn()) {
                RegisterIntent.finishWithResultOk(this);
            }
        }
    }

    @Override
    public void finish() {
        // Overriding finish makes every finish() call on this screen use the slide-out transition.
        super.finish();
        ActivityTransitions.applySlideOutTransition(this);
    }

}
