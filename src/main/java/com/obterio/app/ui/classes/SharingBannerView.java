/*
 * Shows an in-app sharing banner whose title and message follow a banner type that
 * chooseBannerType draws at random when the view is built, and collapses the banner out of sight
 * when it is dismissed. Each constructor inflates the layout, draws bannerType once and fills the
 * texts through updateTexts. The same bannerType later picks the analytics event that a banner
 * click records, so the text shown and the event sent come from one value. Close clicks go through
 * collapse and then the optional close listener. Body clicks are tracked under screenName and then
 * passed to the optional banner listener, so callers should set screenName before the banner can
 * be clicked.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.setting.VouchersCrate;
import com.obterio.app.ui.common.ViewAnimations;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

public class SharingBannerView extends FrameLayout {

    private TextView titleView, messageView;
    private View closeButton, clickView;
    private CollapseAnimationListener collapseListener;

    /**
     * Read by ClickViewListener when the banner body is clicked; it stays null until setScreenName
     * is called and is passed to the tracker as it stands.
     */
    String screenName;
    BannerClickListener bannerClickListener;
    CloseButtonClickListener closeButtonClickListener;

    /**
     * -1 means no type has been drawn. It stays -1 in edit mode, where updateTexts then leaves the
     * layout texts untouched and trackClick sends the "original" event.
     */
    private int bannerType = -1;

    public SharingBannerView(Context context) {
        super(context);
        initViews();
    }

    public SharingBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SharingBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_inapp_share, this);
        // In the layout editor this returns right after inflating, so no model access, text
        // filling or click wiring happens there.
        if (isInEditMode()) {
            return;
        }

        titleView = (TextView) findViewById(R.id.layout_inapp_share_text_info1);
        messageView = (TextView) findViewById(R.id.layout_inapp_share_text_info2);
        closeButton = findViewById(R.id.layout_inapp_share_close);
        clickView = findViewById(R.id.layout_inapp_share_clickview);

        ErrorReporter.assertNotNull(titleView);
        ErrorReporter.assertNotNull(messageView);
        ErrorReporter.assertNotNull(closeButton);
        ErrorReporter.assertNotNull(clickView);

        String redeemAmountCurrency = ObteRioModel.getInstance().getUserVoucher(getContext());
        // When the user voucher is empty or "N/A", the upper bound passed is 6 instead of 9; type
        // 7 is the case whose title formats this voucher.
        if (TextUtils.isEmpty(redeemAmountCurrency) || "N/A".equalsIgnoreCase(redeemAmountCurrency)) {
            bannerType = chooseBannerType(0, 6);
        } else {
            bannerType = chooseBannerType(0, 9);
        }
        updateTexts();

        closeButton.setOnClickListener(new CloseViewClickListener(this));
        clickView.setOnClickListener(new ClickViewListener(this));
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Picks a banner type; type 1 shows the friend amounts, so it is picked again when they are missing.
     */
    private int chooseBannerType(int minValue, int maxValue) {
        // The voucher setting is read before the draw but is only consulted when the draw lands on
        // 1.
        VouchersCrate vouchersCrate = ObteRioModel.getInstance().getVoucherSetting(getContext());
        int index = GeneralUtils.randomInRange(minValue, maxValue);
        // A draw of 1 is thrown away and redrawn from the same range until it is some other value
        // or both friend amounts are present; with the amounts missing, the draws 1, 1, 4 end in
        // type 4.
        if (index == 1) {
            if (vouchersCrate.getFriendBookedAmountCurrency() == null || vouchersCrate.getFriendRedeemedAmountCurrency() == null) {
                return chooseBannerType(minValue, maxValue);
            }
        }
        return index;
    }

    private void setTitleText(String text) {
        titleView.setText(text);
    }

    private void setMessageText(String text) {
        messageView.setText(text);
    }

    private void setTitleText(int textId) {
        titleView.setText(textId);
    }

    private void setMessageText(int textId) {
        messageView.setText(textId);
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        bannerClickListener = listener;
    }

    public void setOnCloseButtonTouchListener(CloseButtonTouchListener listener) {
        clickView.setOnTouchListener(listener);
    }

    public void setOnCloseButtonClickListener(CloseButtonClickListener listener) {
        closeButtonClickListener = listener;
    }

    public void setOnCollapseAnimationListener(CollapseAnimationListener listener) {
        collapseListener = listener;
    }

    /**
     * The banner status (3) and the dismissal mark are stored before the animation starts, so they
     * are recorded even if the view goes away mid-animation; setEnabled(false) disables only this
     * view itself.
     */
    public void collapse() {
        ObteRioModel.getInstance().setShareBannerStatus(getContext(), 3);
        ObteRioModel.getInstance().markShareBannerDismissed(getContext());
        setEnabled(false);
        // Without a listener set through setOnCollapseAnimationListener, a default one is created
        // that hides the view when the collapse ends; a listener set through the setter replaces
        // that default.
        if (collapseListener == null) {
            collapseListener = new CollapseAnimationListener();
        }
        ViewAnimations.collapse(SharingBannerView.this, collapseListener);
    }

    /**
     * All three model values are read again on every call, so this can be called later to refresh
     * the texts for the same bannerType without drawing a new one.
     */
    public void updateTexts() {
        String redeemAmountCurrency = ObteRioModel.getInstance().getUserVoucher(getContext());
        String minimumOrderAmountCurrency = ObteRioModel.getInstance().getMinimumOrderAmountCurrency(getContext());
        VouchersCrate vouchersCrate = ObteRioModel.getInstance().getVoucherSetting(getContext());
        // A bannerType with no case, such as -1, leaves both text views as they are.
        switch (bannerType) {
            case 0:
                setTitleText(R.string.label_banner_a_title);
                setMessageText(R.string.label_banner_a_msg);
                break;
            case 1:
                setTitleText(R.string.label_banner_b_title);
                setMessageText(GeneralUtils.formatString(getContext(), R.string.label_banner_b_msg, vouchersCrate.getFriendBookedAmountCurrency(), vouchersCrate.getFriendRedeemedAmountCurrency()));
                break;
            case 2:
                // For type 2 the formatted title string is written into the message view and the
                // title is cleared, so only one line of text carries content.
                setMessageText(GeneralUtils.formatString(getContext(), R.string.label_banner_c_title, minimumOrderAmountCurrency));
                setTitleText("");
                break;
            case 3:
                setTitleText(R.string.label_banner_d_title);
                setMessageText(R.string.label_banner_d_msg);
                break;
            case 4:
                setTitleText(R.string.label_banner_e_title);
                setMessageText(GeneralUtils.formatString(getContext(), R.string.label_banner_e_msg, minimumOrderAmountCurrency));
                break;
            case 5:
                setTitleText(R.string.label_banner_f_title);
                setMessageText(GeneralUtils.formatString(getContext(), R.string.label_banner_f_msg, minimumOrderAmountCurrency));
                break;
            case 6:
                setTitleText(R.string.label_banner_g_title);
                setMessageText(GeneralUtils.formatString(getContext(), R.string.label_banner_g_msg, minimumOrderAmountCurrency));
                break;
            case 7:
                setTitleText(GeneralUtils.formatString(getContext(), R.string.label_banner_h_title, redeemAmountCurrency));
                setMessageText(R.string.label_banner_h_msg);
                break;
            case 8:
                setTitleText(R.string.label_banner_i_title);
                setMessageText(R.string.label_banner_i_msg);
                break;
            case 9:
                setTitleText(R.string.label_banner_j_title);
                setMessageText(R.string.label_banner_j_msg);
                break;
        }
    }

    /**
     * Maps types 0 to 9 to the events "a" to "j"; any other value, including -1, is recorded as
     * "original".
     */
    final void trackClick(String screenName) {
        switch (bannerType) {
            case 0:
                AnalyticsTracker.getInstance().trackEventLegacy(screenName, "share.banner.content.a.clicked");
                break;
            case 1:
                AnalyticsTracker.getInstance().trackEventLegacy(screenName, "share.banner.content.b.clicked");
                break;
            case 2:
                AnalyticsTracker.getInstance().trackEventLegacy(screenName, "share.banner.content.c.clicked");
                break;
            case 3:
                AnalyticsTracker.getInstance().trackEventLegacy(screenName, "share.banner.content.d.clicked");
                break;
            case 4:
                AnalyticsTracker.getInstance().trackEventLegacy(screenName, "share.banner.content.e.clicked");
                break;
            case 5:
                AnalyticsTracker.getInstance().trackEventLegacy(screenName, "share.banner.content.f.clicked");
                break;
            case 6:
                AnalyticsTracker.getInstance().trackEventLegacy(screenName, "share.banner.content.g.clicked");
                break;
            case 7:
                AnalyticsTracker.getInstance().trackEventLegacy(screenName, "share.banner.content.h.clicked");
                break;
            case 8:
                AnalyticsTracker.getInstance().trackEventLegacy(screenName, "share.banner.content.i.clicked");
                break;
            case 9:
                AnalyticsTracker.getInstance().trackEventLegacy(screenName, "share.banner.content.j.clicked");
                break;
            default:
                AnalyticsTracker.getInstance().trackEventLegacy(screenName, "share.banner.content.original.clicked");
        }
    }

    /**
     * Installed on the banner body, not on the close button, through
     * setOnCloseButtonTouchListener. Every touch event that reaches it, whether down, move or up,
     * calls collapse, and returning true consumes the event, so the body's click listener is not
     * triggered by that touch.
     */
    public class CloseButtonTouchListener implements OnTouchListener {

        SharingBannerView bannerView = SharingBannerView.this;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            bannerView.collapse();
            return true;
        }
    }

    /**
     * The close button collapses the banner and tells the close listener.
     */
    static class CloseViewClickListener implements OnClickListener {

        private final SharingBannerView bannerView;

        CloseViewClickListener(SharingBannerView bannerView) {
            this.bannerView = bannerView;
        }

        @Override
        public void onClick(View v) {
            // Collapse runs first, so the close listener is called after the status has been
            // stored and the animation has started.
            bannerView.collapse();
            if (bannerView.closeButtonClickListener != null) {
                bannerView.closeButtonClickListener.onCloseButtonClick(v);
            }
        }
    }

    /**
     * A click on the banner is tracked under its type and handed to the banner listener.
     */
    static class ClickViewListener implements OnClickListener {

        private final SharingBannerView bannerView;

        ClickViewListener(SharingBannerView bannerView) {
            this.bannerView = bannerView;
        }

        @Override
        public void onClick(View v) {
            // The click is tracked before it is forwarded, so the event is recorded even if the
            // banner listener throws or navigates away.
            bannerView.trackClick(bannerView.screenName);
            if (bannerView.bannerClickListener != null) {
                bannerView.bannerClickListener.onClick(v);
            }
        }
    }

    public interface CloseButtonClickListener {

        void onCloseButtonClick(View view);
    }

    /**
     * A plain click listener under its own name; setOnBannerClickListener accepts only this type.
     */
    public interface BannerClickListener extends OnClickListener {

    }

    public class CollapseAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE rather than INVISIBLE, so the collapsed banner no longer takes up layout space.
            setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
