// Stand-in for Answers (Crashlytics/Fabric analytics), not served: records nothing remote.
package com.crashlytics.android.answers;

/**
 * The analytics kit; each log call is accepted and sent nowhere.
 */
public class Answers {
    private static Answers instance;

    public Answers() {
        instance = this;
    }

    public static Answers getInstance() {
        return instance;
    }

    /**
     * The event's attributes are never read here, unlike in Answers.
     */
    public void logSignUp(SignUpEvent event) {
    }

    public void logLogin(LoginEvent event) {
    }

    public void logContentView(ContentViewEvent event) {
    }

    public void logShare(ShareEvent event) {
    }

    public void logLevelStart(LevelStartEvent event) {
    }

    public void logStartCheckout(StartCheckoutEvent event) {
    }

    public void logPurchase(PurchaseEvent event) {
    }
}
