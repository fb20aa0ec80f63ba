/*
 * Wraps the Optimizely SDK behind static helpers. initialize configures and starts the SDK with
 * the application, OptimizelyEventTracker sends named events and revenue, OptimizelyExperiments
 * holds two code blocks with their branch names, and OptimizelyAttributes sets custom tags.
 * Several public tracking methods send more than one event per call: they first call a helper that
 * sends a broader grouping event, then send their own specific event. Apart from the two
 * experiment fields, this class keeps no state of its own; everything else lives inside the SDK.
 */
package com.obterio.app.optimizely;

import android.app.Application;

import com.obterio.app.AppConstants;
import com.optimizely.CodeBlocks.OptimizelyCodeBlock;
import com.optimizely.Optimizely;

public class OptimizelyTracker {

    /**
     * There is no guard against repeat calls, so each call repeats all three SDK calls in full.
     */
    public static void initialize(Application application) {
        // Only the TEST push environment calls Optimizely.a(false). Optimizely.d(false) and the token
        // call run in every build, in this order.
        if (AppConstants.Build.pushEnvironment == AppConstants.ReleaseLevel.TEST) {
            Optimizely.a(false);
        }
        Optimizely.d(false);
        Optimizely.startOptimizelyWithAPIToken("YOUR_OPTIMIZELY_API_TOKEN", application);

    }

    /**
     * Builds a code block for the named experiment with the branch names in the order given; the
     * varargs array goes straight to withBranchNames, so passing no names hands it an empty array.
     */
    private static OptimizelyCodeBlock getExperiment(String experimentName, String... variations) {
        return Optimizely.codeBlock(experimentName).withBranchNames(variations);
    }

    public static class OptimizelyEventTracker {

        /**
         * Every event method ends here, so each event name is a fixed string literal passed
         * unchanged to trackEvent.
         */
        private static void track(String eventName) {
            Optimizely.trackEvent(eventName);
        }


        public static void trackHotelItemClicked() {
            track("hotel.item.clicked");
        }

        public static void trackConfirmBookClick() {
            track("button.click.confirm.book.it.quickly");
        }

        public static void trackBookingSlideUnlocked() {
            track("action.booking.slide.unlocked");
        }


        /**
         * Scales by 100 and truncates toward zero: 12.345 becomes 1234.5 and then 1234, and -1.239
         * becomes -123. Java clamps a double above the int range to Integer.MAX_VALUE, so very
         * large values all report the same number.
         */
        public static void trackValue(double value) {
            int finalValue = (int) (value * 100);
            Optimizely.trackRevenue(finalValue);
        }

        public static void trackBookingConfirmed() {
            track("booking.confirmed");
        }

        public static void trackThankYouScreen() {
            track("show.screen.thank.you");
        }

        public static void trackHotelScreen() {
            track("show.screen.hotel");
        }

        public static void trackCheckoutScreen() {
            track("show.screen.order.checkout");
        }

        public static void trackBigPinClicked() {
            track("map.of.hotels.big.pin.clicked");
        }

        public static void trackSmallPinClicked() {
            track("map.of.hotels.small.pin.clicked");
        }

        public static void trackBigPinStripClicked() {
            track("map.of.hotels.big.pin.strip.clicked");
        }

        public static void trackSmallPinStripClicked() {
            track("map.of.hotels.small.pin.strip.clicked");
        }

        public static void trackMapMoved() {
            track("map.of.hotels.moved");
        }

        public static void trackShareClick() {
            track("click.share.general");
        }

        /**
         * All four share methods send two events per call: the shared click.share.general event
         * first, then their own. The general count therefore equals all share calls plus any
         * direct trackShareClick calls.
         */
        public static void trackAppShare() {
            trackShareClick();
            track("share.app.clicked");
        }

        public static void trackFacebookShare() {
            trackShareClick();
            track("share.facebook.clicked");
        }

        public static void trackTwitterShare() {
            trackShareClick();
            track("share.twitter.clicked");
        }

        public static void trackLinkedInShare() {
            trackShareClick();
            track("share.linkedin.clicked");
        }

        public static void trackTopBannerClick() {
            track("hotel_list.top_banner.click");
        }

        /**
         * Sends the combined Facebook-or-Google+ login event before the Facebook one;
         * trackGooglePlusLogin follows the same order with its own event.
         */
        public static void trackFacebookLogin() {
            trackFacebookOrGooglePlusLogin();

            track("login.facebook.clicked");
        }

        public static void trackGooglePlusLogin() {
            trackFacebookOrGooglePlusLogin();

            track("login.google_plus.clicked");
        }

        private static void trackFacebookOrGooglePlusLogin() {
            track("login.facebook_or_google_plus.clicked");
        }

        /**
         * Registration events form three levels. Facebook and Google+ registration each send three
         * events (any-method, social, specific), while email registration sends two and skips the
         * social level.
         */
        public static void trackFacebookRegister() {
            trackFacebookOrGooglePlusRegister();

            track("register.facebook.success");
        }

        public static void trackGooglePlusRegister() {
            trackFacebookOrGooglePlusRegister();

            track("register.google_plus.success");
        }

        public static void trackEmailRegister() {
            trackSocialOrEmailRegister();

            track("register.email.success");
        }

        /**
         * Chains to the any-method event first, so the three levels always arrive broadest first.
         */
        private static void trackFacebookOrGooglePlusRegister() {
            trackSocialOrEmailRegister();
            track("register.facebook_or_google_plus.success");
        }

        private static void trackSocialOrEmailRegister() {
            track("register.facebook_or_google_plus_or_email.success");
        }

        /**
         * Login success mirrors registration: social logins send three events through
         * trackSocialLoginSuccess, and email login sends two.
         */
        public static void trackFacebookLoginSuccess() {
            trackSocialLoginSuccess();

            track("login.facebook.success");
        }

        public static void trackGooglePlusLoginSuccess() {
            trackSocialLoginSuccess();

            track("login.google_plus.success");
        }

        public static void trackEmailLoginSuccess() {
            trackSocialOrEmailLoginSuccess();

            track("login.email.success");
        }

        private static void trackSocialLoginSuccess() {
            trackSocialOrEmailLoginSuccess();

            track("login.facebook_or_google_plus.success");
        }

        private static void trackSocialOrEmailLoginSuccess() {
            track("login.facebook_or_google_plus_or_email.success");
        }

        public static void trackAddCardClicked() {
            track("add.creditcard.clicked");
        }

        public static void trackAddCardCancel() {
            track("add.creditcard.cancel");
        }

        public static void trackAddCardSuccess() {
            track("add.creditcard.success");
        }
    }

    public static class OptimizelyExperiments {

        /**
         * Both fields are built during class initialization of OptimizelyExperiments, that is on
         * its first use, so Optimizely.codeBlock runs then rather than inside initialize. The
         * LinkedIn block has one branch name and the banner block four, in the order listed.
         */
        public final static OptimizelyCodeBlock linkedInSharingExperiment = getExperiment("ShowLinkedInSharing", "Show");
        public final static OptimizelyCodeBlock weekendBannerExperiment = getExperiment("WeekendGetawayBanner", "BannerA", "BannerB", "BannerC", "BannerD");
    }

    public static class OptimizelyAttributes {

        private static void setAttribute(String attributeName, String attrubuteData) {
            Optimizely.setCustomTag(attributeName, attrubuteData);
        }

        /**
         * Stores the given code, passed unchanged, under the custom tag key Language.
         */
        public static void setLanguage(String isoCode) {
            setAttribute("Language", isoCode);
        }
    }
}
