/*
 * Runs under a French-Canadian locale and checks that initLocale returns the country code. It also
 * checks that an event read back from the FirebaseAnalytics log tag carries its name, its
 * parameter, location CA and language fr.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Every event carries the location and language read from the locale.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {

    @Test
    @Config(qualifiers = "fr-rCA")
    public void eventsCarryTheLocaleReadOnce() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("CA", AnalyticsHelper.initLocale(context));

        AnalyticsHelper.logEvent(context, "Feedback", "open");

        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // Takes the newest entry, so events logged earlier do not affect the check.
        String event = events.get(events.size() - 1).msg;
        assertTrue(event, event.startsWith("Feedback "));
        assertTrue(event, event.contains("open=") && event.contains("location=CA") && event.contains("language=fr"));
    }
}
