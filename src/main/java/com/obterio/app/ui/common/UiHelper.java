/*
 * Static helpers used across the UI for screen and image sizing, image loader options, fonts,
 * fragments, price text, the soft keyboard and text styling. Sizes start from the real display
 * size in getRealSize and have action, status and navigation bar heights subtracted in
 * getContentSizeWithNav; the image size helpers then divide that height by fixed factors. Price
 * formatting funnels into the six-argument formatPrice, with the currency overloads choosing
 * separators and decimals from the currency code. The two-argument showFragment and the tag-less
 * findOrCreateFragment both use the class's toString as the tag, so a fragment shown by one is
 * found again by the other.
 */
package com.obterio.app.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obterio.app.AppConstants;
import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.util2.ImageQualityHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

public class UiHelper {

    /**
     * Fills the quality placeholder with the device quality value and then ensures a .webp suffix:
     * "a/{quality}/b" with quality 80 becomes "a/80/b.webp", while a URL already ending in .webp
     * gets no second suffix.
     */
    public static String toWebpUrl(Context context, String url) {
        int quality = ImageQualityHelper.getQualityValue(context);
        url = withQuality(url, quality);
        return url.endsWith(".webp") ? url : (url + ".webp");
    }

    /**
     * A URL without the placeholder is returned unchanged.
     */
    public static String withQuality(String url, int quality) {
        return url.replace("{quality}", String.valueOf(quality));
    }

    /**
     * String.replace substitutes every occurrence, so "{width}x{height}" with 640 and 360 becomes
     * "640x360"; a URL without the placeholders is returned unchanged.
     */
    public static String withSize(String url, int w, int h) {
        return url.replace("{width}", String.valueOf(w)).replace("{height}", String.valueOf(h));
    }

    public static String withPointSize(String url, Point size) {
        return withSize(url, size.x, size.y);
    }

    /**
     * Math.round rounds halves up, so 1920 / 3.2 gives exactly 600 and 1000 / 3.2 = 312.5 gives
     * 313.
     */
    private static int scaleDown32(int value) {
        return (int) Math.round(value / 3.2);
    }

    private static int scaleDown38(int value) {
        return (int) Math.round(value / 3.8);
    }

    /**
     * The height has the action and status bars removed but keeps the navigation bar; the width
     * stays the full real display width.
     */
    public static Point getLargeImageSize(Context context) {
        Point size = getContentSizeWithNav(context, true, true, false);
        return toLargeSize(size);
    }

    public static Point getSmallImageSize(Context context) {
        Point size = getContentSizeWithNav(context, true, true, false);
        return toSmallSize(size);
    }

    /**
     * Copies the width and divides only the height by 3.2, building a new Point so the input is
     * not modified.
     */
    public static Point toLargeSize(Point size) {
        Point result = new Point();
        result.x = size.x;
        result.y = scaleDown32(size.y);
        return result;
    }

    /**
     * Same as toLargeSize with a 3.8 divisor, which gives a shorter image: a height of 1520
     * becomes 400.
     */
    public static Point toSmallSize(Point size) {
        Point result = new Point();
        result.x = size.x;
        result.y = scaleDown38(size.y);
        return result;
    }

    /**
     * Takes two thirds of the large height using integer division, which truncates: a large height
     * of 313 gives 626 / 3 = 208.
     */
    public static Point toMediumSize(Point size) {
        Point result = toLargeSize(size);
        result.y = result.y * 2 / 3;
        return result;
    }

    /**
     * Math.ceil rounds toward positive infinity, so 1000 and 202 give ceil(199.5) = 200, while a
     * negative gap such as 0 and 5 gives ceil(-1.25) = -1.
     */
    private static int quarterDifferenceCeil(int a, int b) {
        return (int) Math.ceil((a - b) / 4.0);
    }

    /**
     * Unlike getLargeImageSize, this also removes the portrait navigation bar height when a
     * navigation bar is detected on KitKat or later.
     */
    public static Point getAdjustedSize(Context context, Point point) {
        Point size = getContentSizeWithNav(context, true, true, (hasNavigationBar(context) && supportsKitKat()));
        return subtractQuarterHeight(size, point);
    }

    /**
     * Keeps the width of point and sets the height to a quarter of the gap between size's height
     * and point's height, rounded up.
     */
    public static Point subtractQuarterHeight(Point size, Point point) {
        Point result = new Point();
        result.x = point.x;
        result.y = quarterDifferenceCeil(size.y, point.y);
        return result;
    }

    /**
     * The action bar is always subtracted, the status bar only on KitKat and later, and the
     * navigation bar never.
     */
    public static Point getSizeForSdk(Context context) {
        return getContentSizeWithNav(context, true, isKitKatOrHigher(), false);
    }

    private static int scaleDown30(int value) {
        return (int) Math.round(value / 3.0);
    }

    /**
     * The deprecated Display getters report the area available to the app rather than the real
     * size; the height is then a third of that, rounded, so 1776 gives 592.
     */
    public static Point getDisplaySize(Display display) {
        Point result = new Point();
        result.x = display.getWidth();
        result.y = scaleDown30(display.getHeight());
        return result;
    }

    public static Point getDisplaySizeThird(Context context) {
        return getDisplaySize(getDefaultDisplay(context));
    }

    private static Display getDefaultDisplay(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    public static Point getRealDisplaySize(Context context) {
        return getRealSize(getDefaultDisplay(context));
    }

    /**
     * From API 17, getRealSize reports the full display including system decorations; earlier
     * versions fall back to the display metrics, which can leave out the navigation bar.
     */
    @SuppressWarnings("deprecation")
    public static Point getRealSize(Display display) {
        Point result = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(result);
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            result.x = displayMetrics.widthPixels;
            result.y = displayMetrics.heightPixels;
        }
        return result;
    }

    /**
     * The navigation bar is subtracted only when one is detected and the device runs KitKat or
     * later.
     */
    public static Point getContentSize(Context context, boolean subtractActionBar, boolean subtractStatusBar) {
        return getContentSizeWithNav(context, subtractActionBar, subtractStatusBar, (hasNavigationBar(context) && supportsKitKat()));
    }

    /**
     * Only the height is reduced, by subtracting each selected bar from the real height in turn;
     * for example, 1920 with a 112 action bar and a 48 status bar gives 1760. The navigation bar
     * height is always the portrait value, whatever the current orientation.
     */
    public static Point getContentSizeWithNav(Context context, boolean subtractActionBar, boolean subtractStatusBar, boolean subtractNavBar) {
        final Display display = getDefaultDisplay(context);
        final Point realSize = getRealSize(display);
        int y = realSize.y;
        if (subtractActionBar) {
            y -= getActionBarHeight(context);
        }
        if (subtractStatusBar) {
            y -= getStatusBarHeight(context);
        }
        if (subtractNavBar) {
            y -= getNavigationBarHeightForMode(context, Configuration.ORIENTATION_PORTRAIT);
        }
        return new Point(realSize.x, y);
    }

    /**
     * Maps each font enum value to a file under the fonts folder of the app assets; a value
     * without a case reaches DebugAssert.fail and returns null.
     */
    public static Typeface loadFont(AssetManager assetManager, AppConstants.FontFace fontFace) {
        Typeface typeface;

        switch (fontFace) {
            case NEXA_BOLD:
                typeface = Typeface.createFromAsset(assetManager, "fonts/NexaBold.otf");
                break;

            case NEXA_LIGHT:
                typeface = Typeface.createFromAsset(assetManager, "fonts/NexaLight.otf");
                break;

            case PROXIMA_NOVA:
                typeface = Typeface.createFromAsset(assetManager, "fonts/ProximaNova.ttf");
                break;

            case PROXIMA_NOVA_BOLD:
                typeface = Typeface.createFromAsset(assetManager, "fonts/ProximaNovaBold.ttf");
                break;

            case PROXIMA_NOVA_LIGHT:
                typeface = Typeface.createFromAsset(assetManager, "fonts/ProximaNovaLight.ttf");
                break;

            case PROXIMA_NOVA_LIGHT_ITALIC:
                typeface = Typeface.createFromAsset(assetManager, "fonts/ProximaNovaLightItalic.ttf");
                break;

            case PROXIMA_NOVA_SEMI_BOLD:
                typeface = Typeface.createFromAsset(assetManager, "fonts/ProximaNovaSemiBold.ttf");
                break;

            case DROID_SERIF_ITALIC:
                typeface = Typeface.createFromAsset(assetManager, "fonts/DroidSerif-Italic.ttf");
                break;

            case DROID_SERIF_BOLD_ITALIC:
                typeface = Typeface.createFromAsset(assetManager, "fonts/DroidSerif-BoldItalic.ttf");
                break;

            case ROBOTO:
                typeface = Typeface.createFromAsset(assetManager, "fonts/Roboto-Regular.ttf");
                break;

            case ROBOTO_ITALIC:
                typeface = Typeface.createFromAsset(assetManager, "fonts/Roboto-Italic.ttf");
                break;

            case ROBOTO_BOLD:
                typeface = Typeface.createFromAsset(assetManager, "fonts/Roboto-Bold.ttf");
                break;

            case ROBOTO_MEDIUM:
                typeface = Typeface.createFromAsset(assetManager, "fonts/Roboto-Medium.ttf");
                break;

            case ROBOTO_THIN:
                typeface = Typeface.createFromAsset(assetManager, "fonts/Roboto-Thin.ttf");
                break;

            case ROBOTO_LIGHT:
                typeface = Typeface.createFromAsset(assetManager, "fonts/Roboto-Light.ttf");
                break;

            case SOFIA_REGULAR:
                typeface = Typeface.createFromAsset(assetManager, "fonts/sofiaProRegular.otf");
                break;

            case SOFIA_BOLD:
                typeface = Typeface.createFromAsset(assetManager, "fonts/sofiaProSemiBold.otf");
                break;

            default:
                DebugAssert.fail();
                typeface = null;
                break;
        }

        return typeface;

    }

    /**
     * Resolves the theme's actionBarSize attribute and converts it to pixels for the current
     * display metrics; if the theme does not define it, the AppCompat default action bar height
     * dimension is used instead.
     */
    public static int getActionBarHeight(Context context) {
        final TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        } else {
            return (int) context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
        }
    }

    public static DisplayImageOptions defaultImageOptions() {
        return baseImageOptionsBuilder().build();
    }

    /**
     * Uses the same base options plus a 150 ms fade-in once each bitmap is displayed.
     */
    public static DisplayImageOptions fadeImageOptions() {
        return imageOptionsWithFade(150);
    }

    public static DisplayImageOptions imageOptionsWithFade(int duration) {
        return baseImageOptionsBuilder().displayer(new FadeInBitmapDisplayer(duration)).build();
    }

    /**
     * Base for every options method here: a transparent placeholder while loading, RGB_565 bitmaps
     * (two bytes per pixel, no alpha channel), memory and disk caching, and EXACTLY scaling.
     * Callers may chain further settings before build().
     */
    public static DisplayImageOptions.Builder baseImageOptionsBuilder() {
        return new DisplayImageOptions.Builder().showImageOnLoading(android.R.color.transparent).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY);
    }

    /**
     * The default tag is fragClass.toString(), which has the form "class " plus the full class
     * name; the two-argument showFragment builds its tag the same way.
     */
    public static <T extends Fragment> T findOrCreateFragment(Class<T> fragClass, FragmentManager fragmentManager) {
        return findOrCreateFragment(fragClass, fragmentManager, fragClass.toString());
    }

    public static <T extends Fragment> T findOrCreateFragment(Class<T> fragClass, FragmentManager fragmentManager, String fragmentTag) {
        return findOrCreateFragment(fragClass, fragmentManager, fragmentTag, null);
    }

    /**
     * An existing fragment under the tag is returned as is, and the bundle is ignored for it; only
     * a newly created instance receives the arguments. Creation calls the public no-argument
     * constructor by reflection, and if that fails, DebugAssert.fail runs and null is returned.
     * The unchecked cast assumes that whatever sits under the tag is of type T.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T findOrCreateFragment(Class<T> fragClass, FragmentManager fragmentManager, String fragmentTag, Bundle bundle) {
        Fragment result = fragmentManager.findFragmentByTag(fragmentTag);
        if (result == null) {
            try {
                result = fragClass.newInstance();
                if (bundle != null) {
                    result.setArguments(bundle);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
                DebugAssert.fail();
                result = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                DebugAssert.fail();
                result = null;
            }
        }

        return (T) result;
    }

    /**
     * Shows the fragment in the main activity container under a tag built from its class's
     * toString.
     */
    public static void showFragment(FragmentManager fragmentManager, Fragment fragment) {
        showFragment(fragmentManager, fragment, fragment.getClass().toString(), R.id.main_activity_fragment_container);
    }

    /**
     * Nothing happens if the fragment is already visible. A fragment that is added but hidden is
     * shown again. Otherwise, if popBackStackImmediate popped nothing, the fragment replaces the
     * container content and is pushed on the back stack under the tag; if it did pop, the
     * transaction commits with no operations.
     */
    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, String tag, int resourceId) {
        DebugAssert.assertNotNull(fragmentManager);
        DebugAssert.assertNotNull(fragment);
        DebugAssert.assertNotNull(tag);

        if (!fragment.isVisible()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                // clear back stack until the required fragment or end of stack
                if (!fragmentManager.popBackStackImmediate(tag, 0)) {
                    ft.replace(resourceId, fragment, tag);
                    ft.addToBackStack(tag);
                }
            }
            // commit schedules the transaction rather than running it, and it throws
            // IllegalStateException if the activity's state has already been saved.
            ft.commit();
        }
    }

    /**
     * Convenience overload with abbreviation turned off; the other flags pass straight through.
     */
    public static String formatPrice(double price, boolean useDotForGrouping, boolean useSingleDecimal, boolean discardDecimals, boolean useGrouping) {
        return formatPrice(price, false, useDotForGrouping, useSingleDecimal, discardDecimals, useGrouping);
    }

    /**
     * IDR and VND, matched without regard to case, get dots for grouping and a comma for decimals,
     * and HKD gets one decimal place. Any other code, including null, keeps the US separators and
     * two decimals.
     */
    public static String formatPrice(double price, String currency, boolean useAbbreviate, boolean discardDecimals, boolean useGrouping) {
        final boolean useDotForGrouping = ("IDR".equalsIgnoreCase(currency) || "VND".equalsIgnoreCase(currency));
        final boolean useSingleDecimal = "HKD".equalsIgnoreCase(currency);
        return formatPrice(price, useAbbreviate, useDotForGrouping, useSingleDecimal, discardDecimals, useGrouping);
    }

    /**
     * Separators start from the US symbols and are swapped when useDotForGrouping is set, so
     * 1234.5 prints as "1.234,50" instead of "1,234.50" under the two-decimal pattern.
     */
    public static String formatPrice(double price, boolean useAbbreviate, boolean useDotForGrouping, boolean useSingleDecimal, boolean discardDecimals, boolean useGrouping) {
        boolean abbreviated = false;
        final String pattern;
        final DecimalFormatSymbols symbols;
        symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator(useDotForGrouping ? ',' : '.');
        symbols.setGroupingSeparator(useDotForGrouping ? '.' : ',');

        // Only prices above 9999 are abbreviated: 12345 becomes round(12.345) = 12 and gets a
        // trailing "k", giving "12k"; 9999 stays as it is.
        if (useAbbreviate) {
            if (price > 9999) {
                price = Math.round(price / 1000.0);
                abbreviated = true;
            }
        }

        final DecimalFormat formatter;
        // A set discardDecimals flag selects the patterns that print decimals. With grouping,
        // positive prices get two places (one for single-decimal currencies), while zero or
        // negative prices fall back to "#", so 0 prints "0". Without grouping, the pattern is
        // "0.00" with no group separators.
        if (discardDecimals && useGrouping) {
            final String decimalSuffix = useSingleDecimal ? "#,##0.0" : "#,##0.00";
            pattern = price > 0 ? decimalSuffix : "#";
            formatter = new DecimalFormat(pattern, symbols);
        } else if (discardDecimals) {
            formatter = new DecimalFormat("0.00", symbols);
        } else if (useGrouping) {
            // Grouping without decimals: 1234.56 prints "1,235", since DecimalFormat rounds
            // half-even by default.
            formatter = new DecimalFormat("#,###", symbols);
        } else {
            // This last pattern uses the default locale's symbols, not the swapped ones, and
            // prints a plain rounded integer.
            formatter = new DecimalFormat("#");
        }

        String result = formatter.format(price);
        return abbreviated ? (result + "k") : result;
    }

    /**
     * Uses the default locale's symbols, so the separators follow the device locale rather than
     * the currency rules above.
     */
    public static String formatWithPattern(double amount, String formatPattern) {
        DecimalFormat formatter = new DecimalFormat(formatPattern);
        return formatter.format(amount);
    }

    /**
     * For HKD, the decimals flag passed on depends on the price alone: it is set when the price
     * rounded to one place is not whole. With grouping, 12.34 prints "12.3" and 12.004 prints
     * "12". For other currencies, the caller's discardDecimals passes through.
     */
    public static String formatPrice(double price, String currency, boolean discardDecimals, boolean useGrouping) {
        final boolean useDotForGrouping = ("IDR".equalsIgnoreCase(currency) || "VND".equalsIgnoreCase(currency));
        final boolean useSingleDecimal = "HKD".equalsIgnoreCase(currency);

        return formatPrice(price, useDotForGrouping, useSingleDecimal, useSingleDecimal && !isWholeNumber(UiHelper.roundTo(price, 1)) || (!useSingleDecimal && discardDecimals), useGrouping);
    }

    /**
     * Decimals are printed only when the price is more than 0.01 from a whole number, and grouping
     * is always on: for USD, 19.99 gives "19.99" and 20.004 gives "20".
     */
    public static String formatPriceRounded(double price, String currency) {
        final boolean discardDecimals = !isWholeNumber(price);
        return formatPrice(price, currency, discardDecimals, true);
    }

    public static String formatPriceWithSymbol(double price, String currency) {
        String value = formatPriceRounded(price, currency);
        return prependCurrencySymbol(value, currency);
    }

    public static String prefixWith(String value, String prefix) {
        return prefix + value;
    }

    public static String appendSuffix(String value, String suffix) {
        return value + suffix;
    }

    /**
     * The symbol comes from java.util.Currency, so an unknown code throws
     * IllegalArgumentException, and the symbol text follows the default locale.
     */
    public static String prependCurrencySymbol(String value, String currencyCode) {
        Currency currency = Currency.getInstance(currencyCode);
        return currency.getSymbol() + value;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
     * is absent, and then 0 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Lets the window draw its own (black) status bar behind a full-bleed screen, from Lollipop on,
     * as the welcome screens do.
     */
    public static void setupInsets(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }

    /**
     * Measures the distance to the nearest integer after taking the absolute value, so the sign
     * never matters: 3.005 and -3.005 count as whole, but 3.02 does not.
     */
    public static boolean isWholeNumber(double price) {
        double frac = Math.abs(price);
        return Math.abs(frac - Math.round(frac)) <= 0.01;
    }

    /**
     * Delegates with half-up rounding, so 2.345 rounded to two places gives 2.35.
     */
    public static double roundTo(double value, int decimalPlaces) {
        return roundTo(value, decimalPlaces, BigDecimal.ROUND_HALF_UP);
    }

    public static double roundTo(double value, int decimalPlaces, int roundingMode) {
        double rounded;
        try {
            // Building the BigDecimal from Double.toString uses the shortest decimal text of the
            // double, so 2.675 rounds to 2.68; building it from the double itself would see
            // 2.67499... and give 2.67.
            BigDecimal bd = new BigDecimal(Double.toString(value));
            bd = bd.setScale(decimalPlaces, roundingMode);
            rounded = bd.doubleValue();
        } catch (NumberFormatException e) {
            rounded = Double.isInfinite(value) ? value : Double.NaN;
        }
        return rounded;
    }

    public static boolean isKitKatOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Performs the same check as isKitKatOrHigher.
     */
    public static boolean supportsKitKat() {
        return isKitKatOrHigher();
    }

    /**
     * Compares the app-usable display size with the full real size, and treats any shortfall in
     * either dimension as a navigation bar. Between ICS and API 16, the real size comes from the
     * hidden getRawWidth and getRawHeight methods by reflection. If those calls fail, or the
     * device is below ICS, realSize stays 0 by 0 and the result is false.
     */
    public static boolean hasNavigationBar(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        Point realSize = new Point();
        Point size = new Point();
        display.getSize(size);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(realSize);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                realSize.x = (Integer) mGetRawW.invoke(display);
                realSize.y = (Integer) mGetRawH.invoke(display);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }

        return ((size.x < realSize.x) || (size.y < realSize.y));
    }

    /**
     * Masks the screen size class out of screenLayout and compares it with
     * SCREENLAYOUT_SIZE_SMALL, reading the system resources instead of a context.
     */
    public static boolean isSmallScreen() {
        return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /**
     * The horizontal margin that screens keep from the display edges.
     */
    public static int getPadding(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
    }

    /**
     * Always returns the portrait value, whatever the current orientation.
     */
    public static int getNavigationBarHeight(Context context) {
        return getNavigationBarHeightForMode(context, Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * ORIENTATION_PORTRAIT selects the portrait resource and any other value selects the landscape
     * one. The result is 0 if the platform lacks that resource.
     */
    public static int getNavigationBarHeightForMode(Context context, int orientation) {
        Resources resources = context.getResources();
        int result = 0;
        String idName = orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape";
        int resourceId = resources.getIdentifier(idName, "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Returns zero when hasNavigationBar finds no gap between the usable and real display size;
     * otherwise returns the portrait navigation bar height, even in landscape.
     */
    public static int getBottomInset(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        } else {
            return getNavigationBarHeight(context);
        }
    }

    /**
     * Keys 1 to 15 select one of the typefaces the application object provides; any other key
     * falls back to Roboto Bold and is logged under the label's class name.
     */
    public static void applyFont(TextView label, int fontKey) {
        Typeface typeface;

        switch (fontKey) {
            case 1:
                typeface = ObteRioApplication.getNexaLight();
                break;

            case 2:
                typeface = ObteRioApplication.getNexaBold();
                break;

            case 3:
                typeface = ObteRioApplication.getProximaNovaBold();
                break;

            case 4:
                typeface = ObteRioApplication.getProximaNovaLight();
                break;

            case 5:
                typeface = ObteRioApplication.getDroidSerifItalic();
                break;

            case 6:
                typeface = ObteRioApplication.getProximaNovaRegular();
                break;

            case 7:
                typeface = ObteRioApplication.getProximaNovaLightItalic();
                break;

            case 8:
                typeface = ObteRioApplication.getProximaNovaSemiBold();
                break;

            case 9:
                typeface = ObteRioApplication.getDroidSerifBoldItalic();
                break;

            case 10:
                typeface = ObteRioApplication.getRoboto();
                break;

            case 11:
                typeface = ObteRioApplication.getRobotoBold();
                break;

            case 12:
                typeface = ObteRioApplication.getRobotoMedium();
                break;

            case 13:
                typeface = ObteRioApplication.getRobotoItalic();
                break;

            case 14:
                typeface = ObteRioApplication.getRobotoThin();
                break;

            case 15:
                typeface = ObteRioApplication.getRobotoLight();
                break;

            default:
                typeface = ObteRioApplication.getRobotoBold();
                AppLog.logMessage(label.getClass().getSimpleName(), "cannot find font index: " + Integer.toString(fontKey));
                break;
        }

        label.setTypeface(typeface);
    }

    /**
     * Handles keys 1 to 13 the same way as the TextView version; 14 and 15 have no case here, so
     * they reach the default and get Roboto Bold with a log entry.
     */
    public static void applyFont(TextPaint paint, int fontKey) {
        Typeface typeface;

        switch (fontKey) {
            case 1:
                typeface = ObteRioApplication.getNexaLight();
                break;

            case 2:
                typeface = ObteRioApplication.getNexaBold();
                break;

            case 3:
                typeface = ObteRioApplication.getProximaNovaBold();
                break;

            case 4:
                typeface = ObteRioApplication.getProximaNovaLight();
                break;

            case 5:
                typeface = ObteRioApplication.getDroidSerifItalic();
                break;

            case 6:
                typeface = ObteRioApplication.getProximaNovaRegular();
                break;

            case 7:
                typeface = ObteRioApplication.getProximaNovaLightItalic();
                break;

            case 8:
                typeface = ObteRioApplication.getProximaNovaSemiBold();
                break;

            case 9:
                typeface = ObteRioApplication.getDroidSerifBoldItalic();
                break;

            case 10:
                typeface = ObteRioApplication.getRoboto();
                break;

            case 11:
                typeface = ObteRioApplication.getRobotoBold();
                break;

            case 12:
                typeface = ObteRioApplication.getRobotoMedium();
                break;

            case 13:
                typeface = ObteRioApplication.getRobotoItalic();
                break;

            default:
                typeface = ObteRioApplication.getRobotoBold();
                AppLog.logMessage(paint.getClass().getSimpleName(), "cannot find font index: " + Integer.toString(fontKey));
                break;
        }

        paint.setTypeface(typeface);
    }

    public static void showKeyboard(Activity activity, View targetView) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(targetView, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Does nothing for a null context or view; the view's window token identifies the window whose
     * keyboard is hidden.
     */
    public static void hideKeyboard(Context context, View targetView) {
        if ((context != null) && (targetView != null)) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
        }
    }

    /**
     * Uses whichever view currently has focus; with no focused view, the inner call returns
     * without doing anything.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            hideKeyboard(activity, activity.getCurrentFocus());
        }
    }

    /**
     * A positive style goes through TextView's own setTypeface(tf, style), which fakes any bold or
     * italic the typeface lacks. Zero or a negative style builds the typeface here and then sets
     * the fake paint flags directly.
     */
    public static void applyTextStyle(TextView view, int style) {
        Typeface tf = view.getTypeface();
        if (style > 0) {
            view.setTypeface(tf, style);
        } else {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            view.setTypeface(tf);
            // now compute what (if anything) we've still got to fake
            int need = style & ~(tf != null ? tf.getStyle() : 0);
            // Style bits the typeface lacks become fake bold, and a -0.25 skew stands in for
            // italic. With style 0, need is 0, so both are switched off, clearing any earlier
            // faking.
            TextPaint paint = view.getPaint();
            paint.setFakeBoldText((need & Typeface.BOLD) != 0);
            paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        }
    }

    /**
     * ORs in the underline flag, keeping the anti-alias and other paint flags already set.
     */
    public static void setUnderline(TextView view) {
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Null gives an empty string; otherwise the text is wrapped as is, with no escaping of markup
     * characters.
     */
    public static String boldHtml(String text) {
        if (text != null) {
            return "<strong>" + text + "</strong>";
        } else {
            return "";
        }
    }

}
