/*
 * Static helpers used across the app for string formatting and placeholder filling, URL and HTML
 * handling, extracting data from offer lists, mapping a score to a color, and picking a font by
 * locale. None of the methods keep state. The font helpers each read Locale.getDefault(), so they
 * follow whatever language LocaleHelper.setAppLocale last made the default.
 */
package com.obterio.app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.AppConstants.SupportedLanguages;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.OffersCrate;
import com.obterio.app.model.crate.roomSelection.RoomTypeInfoCrate;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.ui.common.UiHelper;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class GeneralUtils {


    /**
     * Whole values print with no decimals, so 15.0 becomes "15%". Other values go through
     * UiHelper.formatPrice with the flags shown, and a "%" is appended.
     */
    public static String formatPercent(double percent) {
        return UiHelper.isWholeNumber(percent) ? String.valueOf((int) percent) + "%" : UiHelper.formatPrice(percent, false, false, true, true) + "%";
    }

    /**
     * Keeps only the protocol and host, dropping any port, path and query. A malformed URL returns
     * null, and the exception is only printed.
     */
    public static String extractOrigin(String url) {
        final URL urlObject;
        String origin = null;

        try {
            urlObject = new URL(url);
            origin = urlObject.getProtocol() + "://" + urlObject.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return origin;
    }

    /**
     * Only null is replaced with "N/A"; an empty string passes through unchanged.
     */
    public static String orNotAvailable(String value) {
        return defaultIfNull(value, "N/A");

    }

    public static String defaultIfNull(String value, String defaultValueIfNull) {
        return value == null ? defaultValueIfNull : value;
    }

    /**
     * Uses form encoding, so spaces become "+". The catch is reached only if UTF-8 is missing, and
     * every Java runtime is required to support UTF-8.
     */
    public static String urlEncode(String plainText) {
        try {
            return URLEncoder.encode(plainText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("URLEncoder.encode() failed for " + plainText);
        }
    }

    /**
     * Fills "[string]" and "[number]" placeholders left to right, matched by argument type. An
     * argument with no placeholder of its type left, or of any other type, is skipped. Any
     * exception is logged and the partly filled string is returned.
     */
    public static String formatString(Context context, int id, Object... appendices) {
        String resultString = context.getString(id);

        try {
            for (Object appendixArgument : appendices) {
                // Each argument fills the first remaining placeholder of its own type.
                // quoteReplacement stops a "$" or "\" in the text from being read as a group
                // reference.
                if ((appendixArgument instanceof String) && resultString.contains("[string]")) {
                    resultString = resultString.replaceFirst("\\[string\\]", java.util.regex.Matcher.quoteReplacement(appendixArgument.toString()));
                } else if (appendixArgument instanceof Number && resultString.contains("[number]")) {
                    // Numbers are inserted by toString with no locale formatting, so a Double 3.0
                    // appears as "3.0".
                    resultString = resultString.replaceFirst("\\[number\\]", appendixArgument.toString());
                }
            }
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
        return resultString;
    }

    public static Spanned buildColoredHtml(String mainTitleColor, String value, String valueColor) {
        // The first argument is emitted as plain leading text, not used as a color. valueColor
        // must be hex digits without "#", because "#" is added here. The value is not escaped, so
        // any HTML in it is interpreted.
        return Html.fromHtml(mainTitleColor + " " + "<font color=\"#" + valueColor + "\">" + "<b>" + value + "</b>" + "</font>");
    }

    public static String replacePhotoId(String photoProdUrl, String photoId) {
        // Replaces every literal "{photoId}" occurrence, with no regex involved.
        return photoProdUrl.replace("{photoId}", photoId);
    }

    public static int randomInRange(int min, int max) {
        // Both ends are inclusive: min 3 and max 5 give nextInt(3) + 3, which is 3, 4 or 5. If max
        // is below min, the bound is zero or negative and nextInt throws.
        return new Random().nextInt((max - min) + 1) + min;
    }

    public static String withPackagePrefix(Context context, String suffix) {
        // For example, "SettingRequestService" becomes the package name plus
        // ".SettingRequestService", which is the broadcast action SettingManager registers for.
        return context.getPackageName() + "." + suffix;
    }

    public static boolean equalsNullSafe(final CharSequence left, final CharSequence right) {
        // The same reference, including both being null, counts as equal.
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }

        if (left instanceof String && right instanceof String) {
            return left.equals(right);
        }

        // Both paths use equals, so a String never equals a StringBuilder with the same
        // characters, and a StringBuilder on the left equals only itself.
        return left.equals(right);
    }

    /**
     * Collects the offerId of each offer that has a room crate. Offers without one are skipped, so
     * the list can be shorter than items. Null items gives an empty list.
     */
    public static List<String> getOfferIds(OffersCrate offersCrate) {
        List<String> offerIdList = new ArrayList<>();
        if (offersCrate.items != null) {
            for (OfferCrate offerCrate : offersCrate.items) {
                RoomTypeInfoCrate roomTypeCrate = offerCrate.getRoomCrate();
                if (roomTypeCrate != null) {
                    offerIdList.add(roomTypeCrate.offerId);
                }
            }
        }

        return offerIdList;
    }

    public static String toHotelIdJsonArray(List<OfferCrate> offerCrateList) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        // Each hotel_id is quoted as a JSON string, with commas between entries but none after the
        // last. Ids 12 and 34 give ["12","34"], and an empty list gives "[]".
        for (int i = 0; i < offerCrateList.size(); i++) {
            builder.append("\"");
            builder.append(String.valueOf(offerCrateList.get(i).hotel.hotel_id));
            builder.append("\"");
            if (i != offerCrateList.size() - 1) {
                builder.append(",");
            }

        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Counts offers whose room crate has showOfflinePaymentFlag set. Null items or a missing room
     * crate add nothing.
     */
    public static int countOfflinePayment(OffersCrate offersCrate, FiltersConfigurationCrate filtersConfigurationCrate) {
        int offLinePayments = 0;
        if (offersCrate.items != null) {
            for (OfferCrate offerCrate : offersCrate.items) {
                RoomTypeInfoCrate roomTypeCrate = offerCrate.getRoomCrate();
                if (roomTypeCrate != null) {
                    if (roomTypeCrate.showOfflinePaymentFlag) {
                        offLinePayments++;
                    }
                }
            }
        }

        return offLinePayments;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Copied Text" is the clip's label, not its content.
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
    }

    public static String getWebViewPath(Uri uri) {
        // Only URIs with scheme obterio and host webview match. A path of "/help/faq" returns
        // "help/faq". A matching URI whose path lacks a leading "/" also returns null.
        if (uri.getScheme() != null && uri.getScheme().equals("obterio") && uri.getHost().equals("webview")) {
            String path = uri.getPath();

            if (path.startsWith("/")) {
                return path.substring(1);
            }
        }

        return null;
    }

    /**
     * Returns the input itself when it is null or within the limit. Otherwise it returns subList,
     * a view backed by dataList, so changes to one show in the other. A negative limit makes
     * subList throw.
     */
    public static <T> List<T> limitList(List<T> dataList, int limitAmount) {
        List<T> listToReturn = dataList;
        if (dataList != null) {
            if (dataList.size() <= limitAmount) {
                listToReturn = dataList;
            } else {
                listToReturn = dataList.subList(0, limitAmount);
            }
        }

        return listToReturn;
    }

    public static String toHexColor(int intColor) {
        // Masks off alpha and prints six uppercase hex digits, so 0x80FF8800 gives "#FF8800".
        return String.format("#%06X", (0xFFFFFF & intColor));
    }

    /**
     * The same thresholds are used by the two methods below. Above 0.74 is green, above 0.49 up to
     * 0.74 is yellow, and the rest is the low band. So 0.75 is green, 0.74 and 0.5 are yellow, and
     * 0.49 is low. The low band is orange here and red in the drawable variants.
     */
    public static int getScoreColor(Context context, double score) {
        if (score > 0.74) {
            return ContextCompat.getColor(context, R.color.palette_green1);
        } else if (score > 0.49) {
            return ContextCompat.getColor(context, R.color.palette_yellow3);
        } else {
            return ContextCompat.getColor(context, R.color.palette_orange2);
        }
    }

    public static int getScoreDrawableId(double score) {
        if (score > 0.74) {
            return R.drawable.ellipse_filled_green;
        } else if (score > 0.49) {
            return R.drawable.ellipse_filled_yellow;
        } else {
            return R.drawable.ellipse_filled_red;
        }
    }

    public static Drawable getScoreDrawable(Context context, double score) {
        if (score > 0.74) {
            return context.getResources().getDrawable(R.drawable.progress_horizontal_hq_green);
        } else if (score > 0.49) {
            return context.getResources().getDrawable(R.drawable.progress_horizontal_hq_yellow);
        } else {
            return context.getResources().getDrawable(R.drawable.progress_horizontal_hq_red);
        }
    }

    /**
     * The singular label is used only for exactly 1, so 0 takes the plural.
     */
    public static String formatNightsAndRooms(Context context, int nightCount, int roomCount) {
        String nightLabel;
        String roomLabel;

        if (nightCount == 1) {
            nightLabel = context.getString(R.string.label_night);
        } else {
            nightLabel = context.getString(R.string.label_nights);
        }

        if (roomCount == 1) {
            roomLabel = context.getString(R.string.label_room);
        } else {
            roomLabel = context.getString(R.string.label_rooms);
        }
        // format <number> rooms x <number> nights | <number> room x <number> night
        return String.format("%d %s x %d %s", roomCount, roomLabel, nightCount, nightLabel);
    }

    public static String getLastEightChars(String value) {
        int length = value.length();
        // "ABCDEFGHIJ" gives "CDEFGHIJ"; strings of eight or fewer characters are returned whole.
        return value.substring(length > 8 ? length - 8 : 0, length);
    }

    public static String formatRoomsLeft(Context context, int amount) {

        return context.getResources().getString(R.string.label_hotel_room_selection_rooms_left) + " " + Integer.toString(amount);

    }

    public static Spanned fromHtml(String text) {
        return Html.fromHtml(text);
    }

    public static String capitalize(String input) {
        // The input must be non-empty, since charAt(0) throws on "". Only the first character
        // changes.
        return Character.toUpperCase(input.charAt(0)) + input.substring(1);
    }


    /**
     * The custom bold face is returned only when the default language equals the EN code; every
     * other language gets the system default.
     */
    public static Typeface getAppTypeface() {
        Locale locale = Locale.getDefault();
        if ((locale.getLanguage()).equals(SupportedLanguages.Language.EN.code)) {
            return ObteRioApplication.getSofiaBold();
        }
        return Typeface.DEFAULT;
    }

    /**
     * The apply helpers follow the same EN rule and pick regular or bold custom faces. For other
     * languages, buttons and regular text get DEFAULT, and the bold variants get DEFAULT_BOLD.
     */
    public static void applyFontButton(Button button) {
        Locale locale = Locale.getDefault();
        if ((locale.getLanguage()).equals(SupportedLanguages.Language.EN.code)) {
            button.setTypeface(ObteRioApplication.getSofiaBold());
        } else {
            button.setTypeface(Typeface.DEFAULT);
        }
    }

    public static void applyFontTextView(TextView textView) {
        Locale locale = Locale.getDefault();
        if ((locale.getLanguage()).equals(SupportedLanguages.Language.EN.code)) {
            textView.setTypeface(ObteRioApplication.getSofiaRegular());
        } else {
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    public static void applyBoldFontTextView(TextView textView) {
        Locale locale = Locale.getDefault();
        if ((locale.getLanguage()).equals(SupportedLanguages.Language.EN.code)) {
            textView.setTypeface(ObteRioApplication.getSofiaBold());
        } else {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public static void applyFontEditText(EditText editText) {
        Locale locale = Locale.getDefault();
        if ((locale.getLanguage()).equals(SupportedLanguages.Language.EN.code)) {
            editText.setTypeface(ObteRioApplication.getSofiaRegular());
        } else {
            editText.setTypeface(Typeface.DEFAULT);
        }
    }

    public static void applyBoldFontEditText(EditText editText) {
        Locale locale = Locale.getDefault();
        if ((locale.getLanguage()).equals(SupportedLanguages.Language.EN.code)) {
            editText.setTypeface(ObteRioApplication.getSofiaBold());
        } else {
            editText.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public static String wrapBlueFont(String currency) {
        // Wraps the text in a fixed blue font tag meant for Html.fromHtml; the content is not
        // escaped.
        return "<font color=\"#0059cf\">" + currency + "</font>";
    }

}
