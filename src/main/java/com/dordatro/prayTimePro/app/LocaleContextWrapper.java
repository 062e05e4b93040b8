/*
 * Builds a context whose resources carry a chosen locale. wrap(Context) looks the locale up
 * through AppUtils.getLocale and hands it to wrap(Context, Locale), which sets the JVM default and
 * then, on API 17 and later, derives a new configuration context, or otherwise changes the given
 * resources in place.
 */
package com.dordatro.prayTimePro.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Wraps a context so that its resources and configuration use the app's language, layout
 * direction included. MyApplication and BaseActivity attach their base context through it.
 */
public class LocaleContextWrapper extends ContextWrapper {

    private LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        return wrap(context, AppUtils.getLocale(context));
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        // This is process-wide, so String.format and other calls without a locale follow the app
        // language from here on.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // This copy leaves the base configuration object untouched on the newer path.
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            // updateConfiguration changes the passed resources themselves, so the base context
            // switches language too.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return new LocaleContextWrapper(context);
    }
}
