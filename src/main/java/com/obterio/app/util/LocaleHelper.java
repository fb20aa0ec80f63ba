/*
 * Switches the app language by mapping a language code to a Locale. It then makes that Locale the
 * JVM default and pushes it into the context's resource configuration, so later string lookups and
 * the locale checks in GeneralUtils both follow it.
 */
package com.obterio.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.obterio.app.AppConstants.SupportedLanguages;

import java.util.Locale;

public class LocaleHelper {


    public static void setAppLocale(Context context, String code) {

        Locale locale = localeFromCode(code);
        // Both steps matter: the default drives Locale.getDefault() callers, and the configuration
        // drives which resources load.
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Three Chinese codes map to fixed locales. Any other code becomes a language-only Locale with
     * no country.
     */
    public static Locale localeFromCode(String code) {
        if (code.equals(SupportedLanguages.Language.ZH.code)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        if (code.equals(SupportedLanguages.Language.ZH_CN.code)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        if (code.equals(SupportedLanguages.Language.ZH_TW.code)) {
            return Locale.TAIWAN;
        }
        return new Locale(code);
    }


}
