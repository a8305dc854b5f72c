package app.ui.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import b.q.f_2;
import b.q.i;
import b.q.j;

import app.helpers.LogHelper;
import app.helpers.RatingDialog;

import app.ui.util.ViewUtils;

import com.lordania.umbrella.FeedbackActivity;
import com.lordania.umbrella.R;

import java.io.IOException;
import java.util.List;

public class SettingsFragment extends f_2 {
    public static final int NO_FLAG = 0;

    @Override
    public void u0(Bundle bundle, String rootKey) {
        // inflate the preferences file and show it, starting at rootKey when one is given
        j preferenceManager = U;
        // Throws when U is still null. The message says this setup has to follow super.onCreate.
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context preferenceContext = l();
        // e is true only while the file is inflated and attached, and is cleared again before the
        // root is chosen.
        preferenceManager.e = true;
        i preferenceInflater = new i(preferenceContext, preferenceManager);
        XmlResourceParser xml = preferenceContext.getResources().getXml(R.xml.preferences);
        Preference inflated;
        try {
            inflated = preferenceInflater.c(xml, null);
        } finally {
            // The parser is closed even when inflation throws.
            xml.close();
        }
        PreferenceScreen screen = (PreferenceScreen) inflated;
        Preference root = screen;
        root.w(preferenceManager);
        // A pending editor is applied once, after the inflated tree is attached.
        SharedPreferences.Editor editor = preferenceManager.d;
        if (editor != null) {
            editor.apply();
        }
        boolean changed = false;
        preferenceManager.e = false;
        // With a rootKey, the nested preference under that key must itself be a PreferenceScreen.
        // A missing key or another type throws IllegalArgumentException.
        if (rootKey != null) {
            root = screen.O(rootKey);
            if (!(root instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + rootKey
                        + " is not a PreferenceScreen");
            }
        }
        PreferenceScreen rootScreen = (PreferenceScreen) root;
        j manager = U;
        PreferenceGroup currentScreen = manager.g;
        // The old root gets A() and is replaced only when it differs from the new one.
        // Re-selecting the same screen leaves changed false.
        if (rootScreen != currentScreen) {
            if (currentScreen != null) {
                currentScreen.A();
            }
            manager.g = rootScreen;
            changed = true;
        }
        // If X is set, message 1 is queued on Z only when none is pending, so several changes in a
        // row post it at most once.
        if (changed && rootScreen != null) {
            W = true;
            if (X && !Z.hasMessages(1)) {
                Z.obtainMessage(1).sendToTarget();
            }
        }

        //logs Switch
        SwitchPreferenceCompat logchecked = (SwitchPreferenceCompat) d("yY7tD3jE4nM0sB7s");
        logchecked.f = new Preference.d_2() {

        };

        //Saving Logcat

        Preference saveLogcat = d("uU6nG8nF5tA1jJ1s");
        saveLogcat.g_3 = new Preference.e_2() {
            @Override
            public boolean a(Preference preference) {
                String file = l().getExternalFilesDir("logfiles") + "/logcat.txt";
                try {
                    // Only MyAppTAG entries at verbose level are written, because *:S silences
                    // every other tag. exec returns without waiting, so the debug line below does
                    // not mean the file is complete.
                    Runtime.getRuntime().exec(new String[]{"logcat", "-f", file, "MyAppTAG:V", "*:S"});
                    Runtime.getRuntime().exec("logcat -d");
                    Runtime.getRuntime().exec("logcat -f /storage/emulated/0/Logging.txt");

                    LogHelper.logDebug(l(), "***_SettingsFragment", "saveLogCat: logcat saved " + file);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogHelper.logError(l(), "***_SettingsFragment", "saveLogCat: " + e);
                }

                return false;
            }
        };

        Preference mm = d("zM1mJ2vS5fE7lI6o");
        mm.g_3= new Preference.e_2() {
            @Override
            public boolean a(Preference preference) {
                Context context = l();
                String logType = "requestBatteryOptimization: ";
                //check if battery optimization is granted
                if (ViewUtils.requestBatteryOptimization(context)){
                    Toast.makeText(context, R.string.batteryObtimizationGranted, Toast.LENGTH_SHORT).show();
                    logType+= "Already Granted";
                }else {
                    // The action expects a "package:<name>" Uri naming the app itself.
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                            Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                    logType+= "requesting permission";
                }
                LogHelper.logDebug(context,"***PermissionHelper",logType);
                return false;
            }
        };

        //rate app
        Preference rate = d("fP7sL8vS9sT0aB5g");
        rate.g_3 = new Preference.e_2() {
            @Override
            public boolean a(Preference preference) {
                RatingDialog.showRatingDialog(i());
                return false;
            }
        };
        //send feedback
        Preference feedback = d("gN2oS1hO8lA5jZ1c");
        feedback.g_3= new Preference.e_2() {
            @Override
            public boolean a(Preference preference) {
                i().startActivity(new Intent(i(), FeedbackActivity.class));
                return false;
            }
        };

        //Open Protected Apps Settings
        Preference protectedApps = d("bF7lZ3xH9hQ6yQ0k");
        protectedApps.g_3 = new Preference.e_2() {
            @Override
            public boolean a(Preference preference) {
                Context context= l();
                try {
                    Intent intent = new Intent();
                    // The comparison ignores case. A manufacturer not listed leaves the intent
                    // without a component.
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

                    // The intent is started only when at least one activity resolves, so a vendor
                    // screen absent on this device is skipped. Any exception, including one from
                    // startActivity, is logged and swallowed.
                    List<ResolveInfo> list =  context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if  (list.size() >  0)  {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    LogHelper.logError(context, "***PermissionHelper", String.valueOf(e));
                }
                return false;
            }
        };

    }
}
