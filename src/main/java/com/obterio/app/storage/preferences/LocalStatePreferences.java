/*
 * Stores small flags and values in the LocalState preferences file: popup and banner flags, the
 * registration time, a deferred deep link, a cache time and an unread inbox count. Reads fall back
 * to false, 0 or null when a key is absent. Every write uses apply, so it takes effect in memory
 * at once and reaches disk later.
 */
package com.obterio.app.storage.preferences;

import android.content.Context;

import com.obterio.app.AppConstants;

public class LocalStatePreferences extends BasePreferences{

    public LocalStatePreferences(final Context context)
    {
        super(context);
    }

    @Override
    protected String getPreferencesName() {
        return "LocalState";
    }


    public boolean isStoredFlag(){
        // The key comes from AppConstants, unlike the literal keys used everywhere else in this
        // class.
        return getPreferences().getBoolean(AppConstants.PopupKeys.WhatsNewPopup.whatsNewPopupKey,false);
    }

    public void enableStoredFlag() {
        setStoredFlag(true);
    }

    public boolean isPersonalizationBannerShown(){
        return getPreferences().getBoolean("shownPersonalizationNotPerfectBanner",false);
    }

    public void markPersonalizationBannerShown() {
        setPersonalizationBannerShown(true);
    }

    public boolean isInvitePopupShown(){
        return getPreferences().getBoolean("invitePopupHasBeenShown",false);
    }

    /**
     * Method to retrieve the timestamp for time of registration
     */
    public long getRegistrationTimestamp(){
        return getPreferences().getLong("registrationTimestamp",0L);
    }
    
    public void setRegistrationTimestamp(long timestamp){
        getEditor().putLong("registrationTimestamp",timestamp).apply();
    }

    public String getDeferredDeepLink() {
        return getPreferences().getString("savedDeferredDeepLink",null);
    }

    /**
     * A null link removes the key, since the editor treats a null string as a removal, so
     * getDeferredDeepLink then returns null again.
     */
    public void setDeferredDeepLink(String deeplink) {
        getEditor().putString("savedDeferredDeepLink",deeplink).apply();
    }
    
    public void setCacheTimestamp(long timestamp) {
        getEditor().putLong("cacheTimestamp",timestamp).apply();
    }

    public long getCacheTimestamp() {
        return getPreferences().getLong("cacheTimestamp", 0L);
    }

    public void setUnreadInboxCount(int count) {
        getEditor().putInt("unreadInboxCount",count).apply();
    }

    public int getUnreadInboxCount() {
        return getPreferences().getInt("unreadInboxCount", 0);
    }
    /**
     * Removes only the registration time and the invite popup flag; the banner, deep link, cache,
     * inbox and stored flags all survive.
     */
    public void clearRegistrationState() {
        getPreferences().edit()
                .remove("registrationTimestamp")
                .remove("invitePopupHasBeenShown").apply();
    }
    
    public void setPersonalizationBannerShown(boolean shown) {
        getEditor().putBoolean("shownPersonalizationNotPerfectBanner",shown).apply();
    }


    public void setStoredFlag(boolean flag ){
        getEditor().putBoolean(AppConstants.PopupKeys.WhatsNewPopup.whatsNewPopupKey,flag).apply();
    }
}
