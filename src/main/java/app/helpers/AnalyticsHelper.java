/*
 * Reads the device's primary locale into shared static language and country strings and sends
 * analytics events tagged with them through a FirebaseAnalytics instance that is fetched lazily.
 * initLocale is meant to run before logEvent. Until it succeeds, each event carries the literal
 * text "null" for both location and language.
 */
package app.helpers;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class AnalyticsHelper {
    public static FirebaseAnalytics analytics;
    public static String language = "null", country = "null";

    /**
     * On API 24 and above, the first entry of the locale list is used; below that, the single
     * legacy locale is used. Any failure is printed and leaves the previous values in place. The
     * analytics instance is created here in every case, and the country code is returned (for
     * example "US").
     */
    public static String initLocale(Context context) {

        try {
            Locale locale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            try {
                if (locale != null) {
                    country = locale.getCountry();
                }

                if (locale != null) {
                    language = locale.getLanguage();
                }

            } catch (Exception ex) {
                ex.printStackTrace();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        analytics = FirebaseAnalytics.getInstance(context);
        return country;


    }

    /**
     * The label becomes a bundle key with an empty value, so it marks the event rather than
     * carrying data. Location and language are added beside it. The instance is fetched here if
     * initLocale has not run.
     */
    public static void logEvent(Context context, String action, String label) {
        Bundle analyticsData = new Bundle();
        analyticsData.putString(label, "");
        analyticsData.putString("location", country);
        analyticsData.putString("language", language);
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
        analytics.logEvent(action, analyticsData);
    }


}
