/*
 * Checks settings, the feedback form, the rating dialog with its store opening, and the permission
 * dialog under Robolectric. Each test builds a host activity, drives dialogs by clicking views by
 * id and running the main looper, then checks started intents, toasts, log lines and stored
 * preferences. The rating state lives in a named private preferences file read through
 * ratingPrefs, and the next started intent is popped as in the other tests.
 */
package com.lordania.umbrella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.helpers.RatingDialog;
import app.ui.settings.SettingsFragment;
import app.ui.util.ViewUtils;

/**
 * Settings, feedback, the rating dialog and the permission dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndDialogsTest {
    /**
     * The test application whose preferences, permissions and started intents the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens settings through the bottom bar on a fresh MainActivity; idling runs the pending
     * fragment change before the lookup.
     */
    private SettingsFragment openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
    }

    private static Intent nextStarted(Activity activity) {
        // Pops the next started intent; each call consumes one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private SharedPreferences ratingPrefs() {
        // The rating state: an int remind count, read here with default 5, and a boolean that
        // turns false once the store is opened.
        return app.getSharedPreferences("sJ3jF8jY0qG3xJ4i", Context.MODE_PRIVATE);
    }

    private static void click(Dialog dialog, int id) {
        ((android.view.View) dialog.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsTabShowsEveryPreferenceAndEachActs() {
        SettingsFragment settings = openSettings();
        // Keys in the order the clicks below use them: a stored boolean, a logging action, battery
        // optimisation, rating, feedback, and a maker-specific screen that starts nothing on the
        // default test device.
        String[] keys = {"yY7tD3jE4nM0sB7s", "uU6nG8nF5tA1jJ1s", "zM1mJ2vS5fE7lI6o", "fP7sL8vS9sT0aB5g", "gN2oS1hO8lA5jZ1c", "bF7lZ3xH9hQ6yQ0k"};
        for (String key : keys) {
            assertTrue(key, settings.findPreference(key).isVisible());
        }
        Activity activity = settings.getActivity();

        // One click turns the stored boolean from true to false, and ViewUtils reads the same
        // value.
        settings.findPreference(keys[0]).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(keys[0], true));
        assertFalse(ViewUtils.getPreferenceBoolean(app, keys[0]));

        // This preference only writes log lines under the fragment's tag.
        settings.findPreference(keys[1]).performClick();
        assertTrue(ShadowLog.getLogsForTag("***_SettingsFragment").size() > 0);

        // Without the permission the click asks the system to exempt this package, given as a
        // package: URI; once it is granted the same click only toasts and starts nothing.
        settings.findPreference(keys[2]).performClick();
        Intent battery = nextStarted(activity);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals(Uri.parse("package:com.lordania.umbrella"), battery.getData());
        shadowOf(app).grantPermissions("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
        settings.findPreference(keys[2]).performClick();
        assertEquals("Battery optimization is already off for this app", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        // Rating opens the dialog with the happy face; feedback opens FeedbackActivity.
        settings.findPreference(keys[3]).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.happy) != null);

        settings.findPreference(keys[4]).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        settings.findPreference(keys[5]).performClick();
        assertNull(nextStarted(activity));
    }

    @Test
    public void protectedAppsOpensTheMakersScreenWhereOneResolves() throws Exception {
        // Sets the build's manufacturer and registers the matching autostart activity with a
        // resolve info for its explicit intent, so the preference finds and starts exactly that
        // component.
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName screen = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, new IntentFilter());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent().setComponent(screen), info);

        SettingsFragment settings = openSettings();
        settings.findPreference("bF7lZ3xH9hQ6yQ0k").performClick();
        assertEquals(screen, shadowOf(app).getNextStartedActivity().getComponent());
    }

    private FeedbackActivity feedback(String title, String content) {
        // Fills both fields and presses send directly, returning the activity so its fields can be
        // checked.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.titleInput.setText(title);
        activity.contentInput.setText(content);
        activity.btnSendFeedback(null);
        return activity;
    }

    private static int background(TextView field) {
        // The fields' backgrounds are plain colour drawables; the cast fails for any other kind.
        return ((ColorDrawable) field.getBackground()).getColor();
    }

    @Test
    public void feedbackNamesTheEmptyFields() {
        // Each case's message names exactly the empty fields; empty fields get the alert colour,
        // filled ones keep the plain colour, and nothing is started.
        String[][] cases = {
                {"", "", "Please write a title and the content of your feedback"},
                {"", "content", "Please write a title for your feedback"},
                {"title", "", "Please write the content of your feedback"}};
        for (String[] test : cases) {
            FeedbackActivity activity = feedback(test[0], test[1]);
            Dialog alert = ShadowDialog.getLatestDialog();
            assertEquals(test[2], ((TextView) alert.findViewById(R.id.dialogTextContent)).getText().toString());
            int alertColour = activity.getResources().getColor(R.color.colorvalidateAlert);
            int plainColour = activity.getResources().getColor(R.color.textBoxColors);
            assertEquals(test[0].isEmpty() ? alertColour : plainColour, background(activity.titleInput));
            assertEquals(test[1].isEmpty() ? alertColour : plainColour, background(activity.contentInput));
            assertNull(nextStarted(activity));
        }

        // A one-element array lets the lambda record that createAlertDialog ran its callback on
        // Yes, which also closes the dialog.
        boolean[] ran = {false};
        Dialog alert = ViewUtils.createAlertDialog(feedback("", ""), R.string.ok, R.string.ok, () -> ran[0] = true);
        alert.show();
        alert.findViewById(R.id.buttonYes).performClick();
        assertTrue(ran[0]);
        assertFalse(alert.isShowing());
    }

    @Test
    public void feedbackSendsAMailOnlyAfterOk() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.titleInput.setText("Crash");
        activity.contentInput.setText("It stops");
        ((RadioButton) activity.findViewById(R.id.rb_issue)).setChecked(true);
        // Sending first shows a confirmation and starts nothing until Yes is clicked.
        activity.btnSendFeedback(null);
        assertNull(nextStarted(activity));
        click(ShadowDialog.getLatestDialog(), R.id.buttonYes);

        // The mail intent travels inside a chooser; rb_issue gives the "Issue report" subject, and
        // without the phone-data box the body holds "--Not Allowed" instead of device details.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Umbrella Feedback - Issue report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Crash") && text.contains("It stops") && text.contains("--Not Allowed"));

        ((RadioButton) activity.findViewById(R.id.rb_suggestion)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.checkbox_phoneData)).setChecked(true);
        // With suggestion and phone data checked, the subject changes and the body carries MODEL
        // and AndroidSDK lines.
        activity.btnSendFeedback(null);
        click(ShadowDialog.getLatestDialog(), R.id.buttonYes);
        mail = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Umbrella Feedback - Suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("MODEL: ") && text.contains("AndroidSDK: ") && !text.contains("--Not Allowed"));
    }

    private Dialog rate(Activity activity) {
        // Shows the rating dialog from the static helper and returns it.
        RatingDialog.showRatingDialog(activity);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Native graphics so the yes/no buttons get real heights.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void happyFaceOpensTheStoreAndStopsThePrompts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The happy face doubles the remind count from its default 5 to 10 and asks whether to
        // rate in the store.
        click(rate(activity), R.id.happy);
        assertEquals(10, ratingPrefs().getInt("kP8yZ0wA7aC2gJ9c", 5));
        Dialog yesNo = ShadowDialog.getLatestDialog();
        assertEquals("Glad you like it! Would you rate the app in the store?",
                ((TextView) yesNo.findViewById(R.id.dialogTextContent)).getText().toString());
        assertTrue(yesNo.findViewById(R.id.buttonYes).getHeight() > 0 && yesNo.findViewById(R.id.buttonNO).getHeight() > 0);
        // Yes opens the store's market URI for this package, marks the boolean false and closes
        // the dialog.
        click(yesNo, R.id.buttonYes);

        assertEquals(Uri.parse("market://details?id=com.lordania.umbrella"), nextStarted(activity).getData());
        assertFalse(ratingPrefs().getBoolean("sT5gK1nD1lM0iD2l", true));
        assertFalse(yesNo.isShowing());
    }

    @Test
    public void storeFallsBackToTheWebPageWithoutAStoreApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With checkActivities on, starting an intent that nothing resolves throws, so the market
        // URI fails; the runnable falls back to the web page, which the fake browser resolves.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lordania.umbrella"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.browser", "com.example.browser.Main"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        new app.helpers.OpenStoreRunnable(activity).run();
        assertEquals(web.getData(), nextStarted(activity).getData());
        assertFalse(ratingPrefs().getBoolean("sT5gK1nD1lM0iD2l", true));
    }

    @Test
    public void otherFacesOpenFeedbackAndEachPutOffDoublesTheRemindCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Confused and unhappy faces both open feedback, doubling the count 5 to 10 to 20.
        click(rate(activity), R.id.confused);
        assertEquals(FeedbackActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(10, ratingPrefs().getInt("kP8yZ0wA7aC2gJ9c", 5));
        click(rate(activity), R.id.unhappy);
        assertEquals(FeedbackActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(20, ratingPrefs().getInt("kP8yZ0wA7aC2gJ9c", 5));

        // Cancelling the dialog takes the count from 20 to 80.
        rate(activity).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(80, ratingPrefs().getInt("kP8yZ0wA7aC2gJ9c", 5));

        // Happy then No takes it from 80 to 320 and leaves the store flag true.
        click(rate(activity), R.id.happy);
        click(ShadowDialog.getLatestDialog(), R.id.buttonNO);
        assertEquals(320, ratingPrefs().getInt("kP8yZ0wA7aC2gJ9c", 5));
        assertTrue(ratingPrefs().getBoolean("sT5gK1nD1lM0iD2l", true));
    }

    private String lastEvent() {
        // The newest message under the analytics log tag; fails if none was logged.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        return events.get(events.size() - 1).msg;
    }

    @Test
    public void permissionDialogOpensListenerSettingsAndLogsEachWay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Yes starts the listener settings for result with code 101 and logs a show event, then a
        // dismiss event, as the last two messages.
        ViewUtils.showPermissionDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.buttonYes);

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", request.intent.getAction());
        assertEquals(101, request.requestCode);
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertTrue(events.get(events.size() - 2).msg.matches("notiPermReqDialog (.* )?showDialog=.*"));
        assertTrue(lastEvent().matches("notiPermReqDialog (.* )?dismiss=.*"));

        // Dismissing without Yes still logs a dismiss event and starts nothing.
        ViewUtils.showPermissionDialog(activity);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastEvent().matches("notiPermReqDialog (.* )?dismiss=.*"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
