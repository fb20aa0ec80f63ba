package com.obterio.app.util2;

import android.content.Context;

import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.storage.preferences.GuestPreferences;
import com.obterio.app.storage.preferences.UserPreferences;

/**
 * Manages the login information for the current user.
 * This is a singleton class that has to be accessed by
 * {@link #getInstance()}
 */
public class UserSessionManager {

	private static UserSessionManager instance;
	
	/**
	 * Initializes the singleton.
	 * @param context
	 */
	public static void init(Context context) {
		// Only the first call takes effect; later contexts are ignored. getInstance returns null
		// until this runs.
		if (instance == null) {
			// The application context is stored so the static field does not hold an Activity.
			appContext = context.getApplicationContext();
			instance = new UserSessionManager(new UserPreferences(appContext), new GuestPreferences(appContext));
		}
	}

	public static UserSessionManager getInstance() {
		return instance;
	}
	
	private final UserPreferences userStorage;
	private final GuestPreferences profileStorage;

	private UserCrate cachedUser;
	private UserCrate cachedProfile;

	private static Context appContext;

	/**
	 * The constructor does not set appContext. isLoggedIn relies on init having run.
	 */
	public UserSessionManager(UserPreferences userStorage, GuestPreferences profileStorage) {
		this.userStorage = userStorage;
		this.profileStorage = profileStorage;
	}


	/**
	 * Sets the user login info. There will be only one "current user" at any time.
	 * This user only contains information from the login response, not from the
	 * local user's profile.
	 * @param user
	 */
	public void setUser(UserCrate user) {	
		// Cache first, then storage, so getUser returns this object immediately.
		cachedUser = user;
		userStorage.saveUserCrate(user);
	}
	
	/**
	 * Returns the user login info.
	 * This data is only the login info which means that it will return information
	 * from the API such as id, email, etc.
	 * If the local user's profile should be used, look at the method "getXYZ" functions
	 * prefixed with "contact". They will return from the profile without the need of
	 * overriding e.g. {@link #getFullName()} information.
	 */
	public UserCrate getUser() {
		// A null from storage is not cached, so storage is reread on every call until a user
		// exists.
		if (cachedUser == null) {
			cachedUser = userStorage.getUserCrate();
		}
		return cachedUser;
	}
	
	/**
	 * Returns the locally stored contact profile.
	 */
	private UserCrate getCachedProfile() {
		if (cachedProfile == null) {
			cachedProfile = profileStorage.getGuestCrate();
		}
		return cachedProfile;
	}
	

	/**
	 * Is there any information about the current user?
	 */
	public boolean hasUser() {
		return getUser() != null;
	}
	
	/**
	 * Is the user currently logged in?
	 */
	public boolean isLoggedIn() {
		return ObteRioModel.getInstance().isLoggedin(appContext);
	}
	
	/**
	 * Returns the user id, or -1 if there is no user.
	 */
	public int getUserId() {
		// -1 is the no-user sentinel.
		return getUser() != null ? getUser().user_id : -1;
	}
	

	public String getAppSecretKey() {
		return getUser() != null ? getUser().app_secret_key : null;
	}
	
	public String getEmail() {
		return getUser() != null ? getUser().email : null;
	}

	/**
	 * Returns the contact email address.
	 *
	 */
	public String getContactEmail() {

		UserCrate profile = getCachedProfile();
		UserCrate data;
		// "N/A" counts as missing. It falls back to the login user's email, as does a null profile
		// or a null field.
		if (profile != null && profile.email != null && !profile.email.equals("N/A")) {
			data = profile;
		} else {
			data = getUser();
		}
		
		return data != null ? data.email : null;
	}
	
	public String getFullName() {
		return getUser() != null ? getUser().full_name : null;
	}

	public String getFirstName() {
		return getUser() != null ? getUser().getUserFirstName() : null;
	}

	public String getLastName() {
		return getUser() != null ? getUser().getUserLastName() : null;
	}


	/**
	 * Returns the contact name from the local profile, falling back to the user's full name.
	 */
	public String getContactFullName() {
		
		UserCrate profile = getCachedProfile();
		UserCrate data;
		if (profile != null && profile.full_name != null && !profile.full_name.equals("N/A")) {
			data = profile;
		} else {
			data = getUser();
		}
		
		return data != null ? data.full_name : null;
	}
	
	public String getTelephone() {
		return getUser() != null ? getUser().telephone : null;
	}

	/**
	 * Returns the contact telephone.
	 *
	 */
	public String getContactTelephone() {
		UserCrate profile = getCachedProfile();
		UserCrate data;
		if (profile != null && profile.telephone != null && !profile.telephone.equals("N/A")) {
			data = profile;
		} else {
			data = getUser();
		}
		
		return data != null ? data.telephone : null;
	}

	public void setFullName(String name) {
		// An existing profile is edited in place. A new crate is only persisted and not cached, so
		// the next read reloads it from storage.
		UserCrate user = getCachedProfile();

		if (user == null) {
			user = new UserCrate();
		}

		user.full_name = name;
		saveProfile(user);
	}

	public void setEmail(String email) {
		UserCrate user = getCachedProfile();

		if (user == null) {
			user = new UserCrate();
		}

		user.email = email;
		saveProfile(user);

	}

	public void setTelephone(String telephone) {
		UserCrate user = getCachedProfile();

		if (user == null) {
			user = new UserCrate();
		}

		user.telephone = telephone;
		saveProfile(user);
	}

	private void saveProfile(UserCrate user) {
		profileStorage.saveGuestCrate(user);
	}

	/**
	 * No-op when there is no login user. Otherwise the change is persisted through setUser.
	 */
	public void setCurrencyCode(String currencyCode) {
		UserCrate user = getUser();

		if (user != null) {
			user.currency_code = currencyCode;
			setUser(user);
		}
	}

	public String getCurrencyCode() {
		return getUser() != null ? getUser().currency_code : null;
	}


	public boolean canReceiveFriendRedeemVoucher() {
		// False when there is no user.
		return getUser() != null && getUser().can_receive_friend_redeem_voucher_flag;
	}

	public boolean canReceiveInstantRewardsVoucher() {
		return getUser() != null && getUser().can_receive_instant_rewards_voucher_flag;
	}

	public String getReferralProgramRuleExplanation() {
		return getUser() != null ? getUser().referral_program_rule_explanation : null;
	}

	public String getLoyaltySegmentName() {
		// Assumes a stored user always has segments.loyalty set.
		return getUser() != null ? getUser().segments.loyalty.name : null;
	}


	public Integer getSavedBookingAmount() {
		return getUser() != null ? getUser().saved_booking_amount : null;
	}

	public String getFriendRedeemedVoucherAmount() {
		return getUser() != null ? getUser().friend_redeemed_voucher_amount : null;
	}

	public String getFriendRedeemedVoucherCurrency() {
		return getUser() != null ? getUser().friend_redeemed_voucher_currency : null;
	}

	public String getFriendInviteVoucherAmount() {
		return getUser() != null ? getUser().friend_invite_voucher_amount : null;
	}

	public String getFriendInviteVoucherCurrency() {
		return getUser() != null ? getUser().friend_invite_voucher_currency : null;
	}

	public String getFriendBookedVoucherAmount() {
		return getUser() != null ? getUser().friend_booked_voucher_amount : null;
	}

	public String getFriendBookedVoucherCurrency() {
		return getUser() != null ? getUser().friend_booked_voucher_currency : null;
	}

	/** Clears the cached profile */
	public void clearProfile() {
		// Drops only the in-memory copy. Storage is untouched and is reread on the next access.
		cachedProfile = null;
	}

	/**
	 * Clears the full name field of the user
	 */
	public void clearFullName() {
		// The cache is dropped first so the edit applies to a fresh copy from storage and the next
		// read sees the saved result.
		clearProfile();

		UserCrate user = profileStorage.getGuestCrate();
		if (user != null) {
			user.full_name = null;
			profileStorage.saveGuestCrate(user);
		}
	}

	/**
	 * Clears the telephone field of the user
	 */
	public void clearTelephone() {
		clearProfile();

		UserCrate user = profileStorage.getGuestCrate();
		if (user != null) {
			user.telephone = null;
			profileStorage.saveGuestCrate(user);
		}
	}

	/**
	 * Clears the email field of the user
	 */
	public void clearEmail() {
		clearProfile();

		UserCrate user = profileStorage.getGuestCrate();
		if (user != null) {
			user.email = null;
			profileStorage.saveGuestCrate(user);
		}
	}

}
