/*
 * Holds app-wide settings and enums: a fixed build configuration, mutable size and time limits,
 * parallel language lists, and enums that map to and from string or int codes. Lookups scan
 * values() in declaration order and fall back to a default constant or null when nothing matches.
 * Several enums pass themselves through an Intent or Bundle as their ordinal int, and
 * readFromBundle turns it back into a constant. That int depends on declaration order, so
 * reordering or inserting constants makes previously stored ordinals read back as a different
 * constant.
 */
package com.obterio.app;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public final class AppConstants {
	
	/**
	 * Not final, so Build.Analytics.affiliation copies whatever value this holds when that class
	 * is first initialized; assigning appName later does not change affiliation.
	 */
	public static String appName = "obterio";
	
	public enum FontFace {
	    NEXA_BOLD,
	    NEXA_LIGHT,
	    PROXIMA_NOVA,
	    PROXIMA_NOVA_BOLD,
	    PROXIMA_NOVA_LIGHT,
	    PROXIMA_NOVA_SEMI_BOLD,
	    PROXIMA_NOVA_LIGHT_ITALIC,
	    DROID_SERIF_ITALIC,
	    DROID_SERIF_BOLD_ITALIC,
	    ROBOTO,
	    ROBOTO_ITALIC,
	    ROBOTO_BOLD,
	    ROBOTO_MEDIUM,
	    ROBOTO_THIN,
	    ROBOTO_LIGHT,
	    SOFIA_REGULAR,
	    SOFIA_BOLD
	  };
	
	public enum ImageQuality {
		AUTO(1, R.string.label_automatic), HIGH(2, R.string.label_high), 
		MEDIUM(3, R.string.label_medium), LOW(4, R.string.label_low);
		
		private int value;
		private int labelResId;
		 
		private ImageQuality(int value, int labelResId) {
			this.value = value;
			this.labelResId = labelResId;
		}

		public int getValue() {
			return value;
		}
		
		public int getLabelResId() {
			return labelResId;
		}
		
		/**
		 * The switch maps 2, 3 and 4; every other int, including 1, 0 and negatives, falls through
		 * to AUTO, so fromValue(7) returns AUTO rather than failing.
		 */
		public static ImageQuality fromValue(int value) {
			ImageQuality q;
			switch (value) {
				case 2: 
					q = HIGH;
					break;
				case 3:
					q = MEDIUM;
					break;
				case 4:
					q = LOW;
					break;
				default:
					q = AUTO;
					break;
			}
			return q;
		}
	}
  
	// application build config
	public static class Build {
		public static final Store store = Store.PLAY_STORE;
		public static final ReleaseLevel apiEnvironment = ReleaseLevel.PRODUCTION;
		public static final ReleaseLevel analyticsEnvironment = ReleaseLevel.PRODUCTION;
		public static final ReleaseLevel pushEnvironment = ReleaseLevel.PRODUCTION;
		/**
		 * Evaluated once at class initialization from store; with store fixed to PLAY_STORE it is
		 * true, HQ would also give true, and any other Store gives false.
		 */
		public static final boolean isOfficialStore = store == Store.PLAY_STORE || 
				store == Store.HQ;

		public static final class Analytics {
			/**
			 * The affiliation of the app's Google Analytics transactions.
			 */
			public static final String affiliation = appName;
		}
	}
	
	public static final class ErrorCodes {
		public static String primary = "HX011";
		public static String secondary = "HX012";
	}
  
	public enum NavigationAction {
	    BACK_BUTTON, HOME_ICON
	}
	
	public static class Config {
		/**
		 * These fields are plain static ints, not final, so they are not inlined and any code may
		 * change them at runtime for every reader.
		 */
		public static  class Limits {
			public static int maxCacheBytes = 800000;
			
			public static int thumbnailBytes = 16000;
			public static int thumbnailWidth = 1600;
			public static int thumbnailHeight = 1600;
			
			public static int photoWidth = 2200;
			
			public static int maxUploadBytes = 800000;
			
			public static int timeoutMillis = 5000;
		}
	}
	
	public static final class PopupKeys {
		public static final class WhatsNewPopup {
			/**
			 * Concatenation yields the key "shownWhatsNewPopup217"; changing the number produces a
			 * different key.
			 */
			public static final String whatsNewPopupKey = 
					"shownWhatsNewPopup" + String.valueOf(217);
		}
	}
	
	public static final class TrackingKeys {
		public static final class CrateTracking {
			public static String trackCrateKey = "trackCrate";
		}
	}
	
	public static class ExcludedIds {
		/**
		 * Mutable shared set filled once by the static block below; adding an id already present
		 * has no effect.
		 */
		public static Set<Integer> ids = new HashSet<Integer>();
		
		static {
			ids.add(216);
			ids.add(217);
		}
	}
	
	public static final class SupportedLanguages {

		public enum Language {
		  ID("id", "Bahasa Indonesia"), 
		  EN("en", "English"), 
		  VI("vi", "Tiếng Việt"),		  
		  TH("th", "ไทย"), 
		  JP("ja", "日本語"), 
		  ZH("zh", "中文 （繁體，香港）"),		 		  
		  ZH_CN("zh_CN", "中文 （简体）"),
		  ZH_TW("zh_TW", "中文 （繁體，台灣）");
		  
		  /**
		   * code is the value carried around, which need not match the constant name: JP carries
		   * "ja" and ZH_CN carries "zh_CN".
		   */
		  public String code;
		  public String displayName;
		  
		  private Language(String code, String displayName) {
		    this.code = code;
		    this.displayName = displayName;
		  }
		}
		
		/**
		 * Parallel to languageCodes: index i of both arrays describes the same Language, e.g.
		 * index 4 is "日本語" and "ja". A new language must be added to both arrays at the same
		 * position, or names and codes go out of step.
		 */
		public static final String[] languageNames = {		
		  Language.ID.displayName,
		  Language.EN.displayName,
		  Language.VI.displayName,		  
		  Language.TH.displayName,
		  Language.JP.displayName,
		  Language.ZH.displayName,
		  Language.ZH_CN.displayName,
		  Language.ZH_TW.displayName
		};
		
		public static final String[] languageCodes = {
				Language.ID.code,
				Language.EN.code,
				Language.VI.code,	
				Language.TH.code,
				Language.JP.code,
				Language.ZH.code,
				Language.ZH_CN.code,
				Language.ZH_TW.code
		};
		
	}
	
	public enum CardType {
	    VISA("Visa"),
	    MASTERCARD("MasterCard"),
	    AMEX("American Express"),
	    DISCOVER("Discover"),
	    JCB("JCB"),
	    UNKNOWN("Unknown");

	    public String displayName;

	    CardType(String displayName) {
	      this.displayName = displayName;
	    }

	    @Override
	    public String toString() {
	      // Returning displayName means fromDisplayName(type.toString()) gives back the same
	      // constant.
	      return this.displayName;
	    }

	    /**
	     * The match is exact and case-sensitive; "visa" or a null argument matches nothing
	     * (equals(null) is false), so both return UNKNOWN.
	     */
	    public static CardType fromDisplayName(String displayName) {
	      for (CardType type : CardType.values()) {
	        if (type.displayName.equals(displayName)) {
	          return type;
	        }
	      }
	      return UNKNOWN;
	    }

	    /**
	     * Tells the type from the leading digits of a card number: 4 Visa, 51-55 and 2221-2720
	     * MasterCard, 34 and 37 American Express, 6011, 644-649 and 65 Discover, 35 JCB.
	     */
	    public static CardType fromNumber(String number) {
	      // matches requires the whole string to fit, so digits only: "4111 1111" with a space, or
	      // an empty string, fits no pattern and yields UNKNOWN, and a null number throws
	      // NullPointerException.
	      if (number.matches("4\\d*")) {
	        return VISA;
	      } else if (number.matches("(5[1-5]|222[1-9]|22[3-9]\\d|2[3-6]\\d\\d|27[01]\\d|2720)\\d*")) {
	        return MASTERCARD;
	      } else if (number.matches("3[47]\\d*")) {
	        return AMEX;
	      } else if (number.matches("(6011|64[4-9]|65)\\d*")) {
	        return DISCOVER;
	      } else if (number.matches("35\\d*")) {
	        return JCB;
	      }
	      return UNKNOWN;
	    }
	}
	
	/**
	 * value is the string form used by toString and fromValue; NULL is an ordinary constant used
	 * as the lookup fallback.
	 */
	public enum PaymentMethod {
		CREDIT_CARD("credit_card"),
		PAYPAL("paypal"),
		LINEPAY("linepay"),
		DOKU("doku"),
		NO_PAYMENT("no_payment"),
		NULL("null");
	
		private String value;
	
		private PaymentMethod(String value) {
		  this.value = value;
		}
		
		@Override
		public String toString() {
		  return this.value;
		}
		
		/**
		 * An unknown or null string returns the NULL constant, not a Java null, so callers can
		 * call methods on the result.
		 */
		public static PaymentMethod fromValue(String value) {
		  for (PaymentMethod type : PaymentMethod.values()) {
		    if (type.value.equals(value)) {
		      return type;
		    }
		  }
		  return NULL;
		}
		
		/**
		 * Stores the ordinal, so the int written depends on declaration order; NULL is written as
		 * 5.
		 */
		public void writeToBundle(Bundle bundle, String key) {
			bundle.putInt(key, this.ordinal());
		}
		
		/**
		 * A missing key throws IllegalStateException. A present key whose int is out of range,
		 * e.g. 9, throws inside the try and is caught, so the method returns a Java null.
		 */
		public static PaymentMethod readFromBundle(Bundle bundle, String key) {
			if (!bundle.containsKey(key)) {
				throw new IllegalStateException("not found PaymentMethod in Bundle:" + key);
			}
			PaymentMethod pm = null;
			try {
				pm = PaymentMethod.values()[bundle.getInt(key)];
				
			} catch (Exception e) {
				// prevent error
			}
			return pm;
		}
	}
	
	public enum BookingStatus {
	  ACTIVE("ACTIVE", 0), 
	  WAITING("WAITING", 1), 
	  CANCELLED("CANCELLED", 2), 
	  IN_PROGRESS("IN_PROGRESS", 3), 
	  PAYMENT_PENDING("PAYMENT_PENDING", 4);

	  public String status;
	  /**
	   * statusIndex is set explicitly and currently equals the ordinal, but it stays whatever the
	   * constructor is given if constants are reordered.
	   */
	  public int statusIndex;

	  private BookingStatus(String status, int statusIndex) {
	    this.status = status;
	    this.statusIndex = statusIndex;
	  }

	  @Override
	  public String toString() {
	    return this.status;
	  }

	  /**
	   * Unlike PaymentMethod.fromValue, an unmatched string such as "active" returns a Java null.
	   */
	  public static BookingStatus fromValue(String initial) {
	    for (BookingStatus status : BookingStatus.values()) {
	      if (status.status.equals(initial)) {
	        return status;
	      }
	    }
	    return null;
	  }
	  
	}
	
	public enum SettingLabel {
		CURRENCY("CURRENCY", 0),
		LANGUAGE("LANGUAGE", 1),
		EMAIL("EMAIL", 2),
		IMAGE_QUALITY("IMAGE_QUALITY", 3);
		
		public String labelCode;
		public int sortIndex;
		
		private SettingLabel(String labelCode, int sortIndex) {
			this.labelCode = labelCode;
			this.sortIndex = sortIndex;
		}
		
		/**
		 * putExtra stores the ordinal in the Intent's extras Bundle, which is where readFromBundle
		 * expects to find it under the same key.
		 */
		public void writeToIntent(Intent intent, String key) {
			intent.putExtra(key, this.ordinal());
		}
		
		/**
		 * A missing key throws; an out-of-range ordinal is caught and returns null.
		 */
		public static SettingLabel readFromBundle(Bundle bundle, String key) {
			if (!bundle.containsKey(key)) {
				throw new IllegalStateException("not found SettingLabelCode in Bundle");
			}
			
			SettingLabel labelCode = null;
			try {
				labelCode = SettingLabel.values()[bundle.getInt(key)];
			} catch (Exception e) {
				// pass
			}
			return labelCode;
		}
	}
	
	public enum LoyaltyCode {
		HQ_REWARDS("HQ_REWARDS", 0), BCARD("BCARD", 1);
		
		public String code;
		public int index;
		
		private LoyaltyCode(String code, int index) {
			this.code = code;
			this.index = index;
		}
		
		/**
		 * Exact, case-sensitive comparison; "bcard" or an unknown code returns null.
		 */
		public static LoyaltyCode fromCode(String code) {
			LoyaltyCode[] values = LoyaltyCode.values();
			for (LoyaltyCode value : values) {
				if (value.code.equals(code)) {
					return value;
				}
			}
			return null;
		}
		
		@Override
		public String toString() {
			return this.code;
		}
		
		public void writeToBundle(Bundle bundle, String key) {
			bundle.putInt(key, this.ordinal());
		}
		
		/**
		 * Same contract as the other readers: a missing key throws IllegalStateException, an
		 * out-of-range ordinal returns null.
		 */
		public static LoyaltyCode readFromBundle(Bundle bundle, String key) {
			if (!bundle.containsKey(key)) {
				throw new IllegalStateException("not found LoyaltyCode in Bundle");
			}
			LoyaltyCode loyalty = null;
			try {
				loyalty = LoyaltyCode.values()[bundle.getInt(key)];
			} catch (Exception e) {
				// do nothing
			}
			return loyalty;
		}
		
	}
	
	public enum AlertLevel {
		INFO("info"),
		WARNING("warning"),
		ERROR("error");
		
		private String text;
		
		private AlertLevel(String text) {
			this.text = text;
		}
		
		@Override
		public String toString() {
			return this.text;
		}
		/**
		 * Texts are lowercase and compared exactly, so "ERROR" returns null while "error" returns
		 * ERROR.
		 */
		public static AlertLevel fromText(String text) {
			for (AlertLevel value : AlertLevel.values()) {
				if (value.text.equals(text)) {
					return value;
				}
			}
			return null;
		}
	}
	
	public enum Store {
		PLAY_STORE("PLAY_STORE"),
		HQ("HQ"),
		SAMSUNG("SAMSUNG"),
		ANZHI("ANZHI"),
		HIAPK("HIAPK"),
		WANDOUJIA("WANDOUJIA"),
		XIAOMI("XIAOMI"),
		/**
		 * A Java identifier cannot start with a digit, so the constant is _360 while code holds
		 * "360".
		 */
		_360("360");
		
		public String code;
		
		private Store(String code) {
			this.code = code;
		}
	}
	
	public enum Amenity {
		FREE_WIFI("FREE_WIFI"),
		WIFI("WIFI"),
		BREAKFAST("BREAKFAST"), 
		FREE_PARKING("FREE_PARKING"),
		GYM("GYM"),
		POOL("POOL"),
		AIRPORT_SHUTTLE("AIRPORT_SHUTTLE");
		
		public String code;
		
		private Amenity(String code) {
			this.code = code;
		}
	}
	
	public enum ReleaseLevel {
		OFF, TEST, BETA, PRODUCTION
	}
	
	/**
	 * CANNOT_REDEEM and CANT_REDEEM share the value "cannotRedeem"; fromValue returns the first
	 * match in declaration order, so that string always yields CANNOT_REDEEM.
	 */
	public enum WebViewCachedList {
		FAQ("faq"), 
		SHAKING("shaking"), 
		SUPPORT("support"), 
		PRICE_GUARANTEE_OVERVIEW("priceGuaranteeOverview"), 
		PRICE_GUARANTEE_DETAIL("priceGuaranteeDetail"), 
		TERMS("terms"), 
		HOW_DOES_IT_WORK("howDoesItWork"), 
		BEHIND_THE_APP("behindTheApp"), 
		JOBS("jobs"), 
		FOR_HOTELS("forHotels"), 
		POLICY("policy"), 
		SECURITY_INFO("securityInfo"), 
		SHARING_CONTACTS("sharingContacts"), 
		HOW_TO_SHARE("howToShare"), 
		LOYALTY_PROGRAM("loyaltyProgram"),
		SOLD_OUT("soldOut"), 
		WHY_SO_FEW("whySoFew"), 
		WHY_FULL_NAME("whyFullName"), 
		DELETE_PAYMENT_OPTIONS("deletePaymentOptions"), 
		HOW_TO_REDEEM("howToRedeem"), 
		CANNOT_REDEEM("cannotRedeem"), 
		CITY_COVERAGE("cityCoverage"), 
		CITY_UNKNOWN("cityUnknown"),
		NO_ORDER_YET("noOrderYet"),
		NO_CREDIT_FOR_ORDER("noCreditForOrder"),
		AFTER_BOOKING("afterBooking"),
		FORCED_REGISTRATION("forcedRegistration"),
		NEWS("news"),
		GUEST_INFO_REQUIRED("guestInfoRequired"),
		OBTERIO("obterio"),
		LOCATION_UNKNOWN("locationUnknown"), 
		TERMS_REFERRALS("termsReferrals"),
		ROOMS_INFO("roomsinfo"),
		DOKU_INSTRUCTION("dokuInstruction"),
		CANT_REDEEM("cannotRedeem"),
		CHECKOUT_INFO ("checkoutScreen");
	
		private String value;
	
		private WebViewCachedList(String value) {
		  this.value = value;
		}
	
		@Override
		public String toString() {
		  return this.value;
		}
	
		public static WebViewCachedList fromValue(String value) {
		  for (WebViewCachedList list : WebViewCachedList.values()) {
		    if (list.toString().equals(value)) {
		      return list;
		    }
		  }
		  return null;
		}
		
		public void writeToIntent(Intent intent, String key) {
			intent.putExtra(key, this.ordinal());
		
		}
		
		/**
		 * Unlike the readers that catch errors, an ordinal outside values() here throws
		 * ArrayIndexOutOfBoundsException to the caller.
		 */
		public static WebViewCachedList readFromBundle(Bundle bundle, String key) {
			if (!bundle.containsKey(key)) {
				throw new IllegalStateException("not found WebViewCachedList in intent");
			}
			return WebViewCachedList.values()[bundle.getInt(key)];
		}
	  
	}

	public enum WebViewList {
		CREDITS_EMPTY("creditsEmpty", true),
		CREDITS_LIST("creditsList", true), 
		CREDITS_LIST_USED("creditsListUsed", true), 
		CREDITS_LIST_EXPIRED("creditsListExpired", true), 
		CREDITS_OVERVIEW("creditsOverview", true),
		ORDER_CALCULATION("orderCalculation", false),
		ORDERS_SAVINGS("ordersSavings", true), 
		DISCOUNT("discount", false),
		OFFER_INFO("offerInfo", false),
		OFFER_REVIEWS("offerReviews", false),
		POI("pointsOfInterest", false),
		SHARING_DETAILS("sharingDetails", true),
		SHARING_OVERVIEW("sharingOverview", true),
		ROOMS_OFFER_INFO("roomsOfferInfo", false);

	  private String value;
	  /**
	   * Fixed per constant by the constructor; for example DISCOUNT is false and CREDITS_LIST is
	   * true.
	   */
	  private boolean cacheable;

	  private WebViewList(String value, boolean cacheable) {
	    this.value = value;
	    this.cacheable = cacheable;
	  }

	  @Override
	  public String toString() {
	    return this.value;
	  }

	  public boolean isCacheable() {
		  return this.cacheable;
	  }

	  public static WebViewList fromValue(String value) {
	    for (WebViewList list : WebViewList.values()) {
	      if (list.toString().equals(value)) {
	        return list;
	      }
	    }
	    return null;
	  }
	  
	  /**
	   * True only when the argument equals one of the values exactly, e.g. "discount" gives true
	   * and "Discount" or a full URL gives false.
	   */
	  public static boolean isValid(String url) {
		  return (fromValue(url) != null);
	  }
	  
	  /**
	   * Expects the constant's ordinal as an int under key; a missing key throws
	   * IllegalStateException and an out-of-range int throws ArrayIndexOutOfBoundsException.
	   */
	  public static WebViewList readFromBundle(Bundle bundle, String key) {
		  if (!bundle.containsKey(key)) {
			  throw new IllegalStateException("not found WebViewList in intent");
		  }
		  return WebViewList.values()[bundle.getInt(key)];
	  }
	  
	}
	
	public enum NullOfferReason {
		NA, NO_LOCATION, UNKNOWN_LOCATION, NO_OFFER_FROM_SEARCH_LOCATION;
		
		/**
		 * Both writers store the same ordinal int, so readFromBundle can read the value back
		 * whether it came through an Intent's extras or a Bundle.
		 */
		public void writeToIntent(Intent intent, String key) {
			intent.putExtra(key, this.ordinal());
		}

		public void writeToBundle(Bundle bundle, String key) {
			bundle.putInt(key, this.ordinal());
		}
		
		public static NullOfferReason readFromBundle(Bundle bundle, String key) {
			if (!bundle.containsKey(key)) {
				throw new IllegalStateException("not found NullOfferReason in Bundle:" + key);
			}
			NullOfferReason reason = null;
			try {
				reason = NullOfferReason.values()[bundle.getInt(key)];
			} catch (Exception e) {
				// pass
			}
			return reason;
		}
	}

  public enum OfferUnavailableReason {
    SOLD_OUT("soldOut"), 
    LOCATION_UNKNOWN("locationUnknown"), 
    CITY_UNKNOWN("cityUnknown"), 
    NO_OFFER_FROM_LOCATION("noOfferFromLocation");

    private String value;

    private OfferUnavailableReason(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }
}
