/*
 * Builds the settings screen from the preferences XML and attaches a listener to six preferences
 * found by key. The service switch accepts every change; the others act on click: dumping the log
 * to files in the app's external files folder, asking to ignore battery optimizations, showing the
 * rating dialog, opening the feedback screen, and opening a device maker's startup manager when
 * one resolves. Every click listener returns false.
 */
package app.ui.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import app.helpers.LogHelper;
import app.helpers.RatingDialog;

import app.ui.util.ViewUtils;

import com.lordania.umbrella.FeedbackActivity;
import com.lordania.umbrella.R;

import java.io.IOException;
import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat {
    public static final int NO_FLAG = 0;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // inflate the preferences file and show it, starting at rootKey when one is given
        setPreferencesFromResource(R.xml.preferences, rootKey);

        //service Switch
        SwitchPreferenceCompat serviceSwitch = findPreference("yY7tD3jE4nM0sB7s");
        // The key must exist in the preferences XML; otherwise findPreference returns null and
        // this call throws NullPointerException.
        serviceSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // true lets the switch store the new value under its key.
                return true;
            }
        });

        //Saving Logcat

        Preference saveLogcat = findPreference("uU6nG8nF5tA1jJ1s");
        saveLogcat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // App-specific external folder named logfiles; getExternalFilesDir creates it when
                // it is missing.
                String file = requireContext().getExternalFilesDir("logfiles") + "/logcat.txt";
                try {
                    // Only MyAppTAG entries at verbose level are written, because *:S silences
                    // every other tag. -d dumps the log and exits; exec returns without waiting, so
                    // the debug line below does not mean the file is complete.
                    Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-f", file, "MyAppTAG:V", "*:S"});
                    // Nothing reads this dump, so its pipe is closed and the process ends.
                    Runtime.getRuntime().exec("logcat -d").getInputStream().close();
                    // A second dump, with no tag filter, goes to Logging.txt next to logcat.txt.
                    Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-f", requireContext().getExternalFilesDir("logfiles") + "/Logging.txt"});

                    LogHelper.logDebug(requireContext(), "***_SettingsFragment", "saveLogCat: logcat saved " + file);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogHelper.logError(requireContext(), "***_SettingsFragment", "saveLogCat: " + e);
                }

                // false leaves the click unconsumed, so the preference's default click handling
                // still runs.
                return false;
            }
        });

        Preference batteryOptimization = findPreference("zM1mJ2vS5fE7lI6o");
        batteryOptimization.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Context context = requireContext();
                String logType = "requestBatteryOptimization: ";
                //check if battery optimization is granted
                if (ViewUtils.isBatteryOptimizationGranted(context)){
                    Toast.makeText(context, R.string.batteryObtimizationGranted, Toast.LENGTH_SHORT).show();
                    logType+= "Already Granted";
                }else {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                            Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                    logType+= "requesting permission";
                }
                LogHelper.logDebug(context,"***PermissionHelper",logType);
                return false;
            }
        });

        //rate app
        Preference rate = findPreference("fP7sL8vS9sT0aB5g");
        rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                RatingDialog.showRatingDialog(getActivity());
                return false;
            }
        });
        //send feedback
        Preference feedback = findPreference("gN2oS1hO8lA5jZ1c");
        feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getActivity().startActivity(new Intent(getActivity(), FeedbackActivity.class));
                return false;
            }
        });

        //Open Protected Apps Settings
        Preference protectedApps = findPreference("bF7lZ3xH9hQ6yQ0k");
        protectedApps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Tries to open a device maker's startup or protected-apps screen for this app's
                // settings.
                Context context= requireContext();
                try {
                    Intent intent = new Intent();
                    // Matched ignoring case; for any maker not listed the intent gets no
                    // component.
                    String manufacturer = Build.MANUFACTURER;
                    if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                    } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                    } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
                    } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                    } else if ("oneplus".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"));
                    }

                    // The screen starts only when at least one activity matches the intent, so a
                    // component that isn't installed is not launched.
                    List<ResolveInfo> list =  context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if  (list.size() >  0)  {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    LogHelper.logError(context, "***PermissionHelper", String.valueOf(e));
                }
                return false;
            }
        });

    }
}
