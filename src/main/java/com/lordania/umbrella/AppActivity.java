package com.lordania.umbrella;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import app.ui.util.ViewUtils;
import app.ui.apps.AllAppsDao;
import app.ui.apps.AppEntity;
import app.notifications.NotificationAdapter;
import app.notifications.NotificationDao;
import app.notifications.NotificationEntity;

import com.lordania.umbrella.AllApps.AllAppsDB;
import com.lordania.umbrella.Notifications.NotificationDB;

import java.util.List;

/**
 * Shows one app's name, icon, stored mute flag and notifications. The package name comes from the
 * launching intent.
 */
public class AppActivity extends AppCompatActivity {
    public AppEntity currentApp;
    public String packageName;
    public AllAppsDao appDao;
    public Button muteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        if (getIntent() == null) {
            Log.e("***_AppActivity", "onCreate: empty intent");
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            return;
        }

        // Same extra key NotificationClickListener uses for the package name.
        packageName = getIntent().getStringExtra("appdev.umbrella.zW7mL1tA");
        // A separate database from the notification one opened below. allowMainThreadQueries lets
        // these lookups run synchronously in onCreate.
        appDao = Room.databaseBuilder(this, AllAppsDB.class, "wugZ$PZ[!9c)8TZt")
                .allowMainThreadQueries()
                .build()
                .getAppDao();

        currentApp = appDao.getAppByPackage(packageName);
        // An app not stored yet is built from PackageManager and inserted with flag 2, so later
        // opens find it. Flag 2 shows the third mute label. The last argument is 1 for system apps
        // and 0 otherwise.
        if (currentApp != null) {
            getSupportActionBar().setTitle(currentApp.name);

        } else {
            try {
                PackageManager packageManager = getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                boolean isSystemApp = ViewUtils.isSystemApp(packageInfo);
                String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();

                currentApp = new AppEntity(appName, packageName, 2, isSystemApp ? 1 : 0);
                appDao.insert(currentApp);
                // Read back so that currentApp carries the id that update matches on.
                currentApp = appDao.getAppByPackage(packageName);

                getSupportActionBar().setTitle(appName);
            } catch (PackageManager.NameNotFoundException e) {
                // Neither stored nor installed: there is nothing to show, so the screen closes.
                e.printStackTrace();
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        muteButton = findViewById(R.id.btnMuteOptions);
        // Must come after muteButton is assigned, since updateMuteButton writes to it.
        updateMuteButton(currentApp.flag);

        Drawable icon;
        try {
            icon = getPackageManager().getPackageInfo(packageName, 0).applicationInfo.loadIcon(getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            icon = null;
        }

        // When no icon is found, the layout's own image stays.
        if (icon != null)
            ((ImageView) findViewById(R.id.imageViewAppIcon)).setImageDrawable(icon);

        TextView title = findViewById(R.id.textViewAppTitle);
        TextView packageNameTextView = findViewById(R.id.textViewPackageName);

        title.setText(currentApp.name);
        packageNameTextView.setText(currentApp.packageNames);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        // Same database name as MutedNotificationsFragment, so both lists come from one store.
        NotificationDB db = Room.databaseBuilder(this, NotificationDB.class, "wugx$PZ[!5c)8TZt")
                .allowMainThreadQueries()
                .build();
        NotificationDao dao = db.notificationDao();

        List<NotificationEntity> notifications = dao.findNotificationsByAppPackage(packageName);
        db.close();
        NotificationAdapter adapter = new NotificationAdapter(this, getPackageManager(), notifications);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    public void btnMuteOptions(View view) {
//        Description:
//         Creates a mute dialog so that the user can choose how to mute the app
//
//        Steps:
//         * create the alertDialog builder
//         * Add a title to the alertDialog
//         * Add a listener to the alertdialog to cause action when an item on the list is clicked
//         * create the dialog a show it
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pickAppOptions);

        // Add a list
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dialog row to stored flag: 0 becomes 1, 1 becomes 0, 2 stays 2. updateMuteButton
                // maps flag 1 back to label 0 and flag 0 to label 1, so the button shows the row
                // the user picked.
                switch (which) {
                    case 0:
                        saveMuteOption(AppActivity.this, 1);
                        break;
                    case 1:
                        saveMuteOption(AppActivity.this, 0);
                        break;
                    case 2:
                        saveMuteOption(AppActivity.this, 2);
                        break;
                }
            }
        };

        // The order of app_mute_options must match both this switch and the indexes in
        // updateMuteButton.
        builder.setItems(R.array.app_mute_options, listener);

        // Create and show the alert dialog
        Dialog dialog = builder.create();
        dialog.show();
    }

//    Description:
//     save an option to the apps db which will be used to mute or to indicate the app mute prefrences
//
//     Params:
//      * mutedOption: indicates the mute option stored in the app's flag
//      * activity:the activity which am useing, usualy "this" keyword

    public static void saveMuteOption(AppActivity activity, int mutedOption) {
        // Needs currentApp set. The flag is stored before the button updates, so the UI never
        // shows a choice that was not saved.
        activity.currentApp.flag = mutedOption;
        activity.appDao.update(activity.currentApp);
        activity.updateMuteButton(mutedOption);
    }
//    Description:
//     update the mute button and update the text reading that of the action mode

    public final void updateMuteButton(int muteMode) {
        String[] mOptions = getResources().getStringArray(R.array.app_mute_options);

        // Flags other than 0, 1 and 2 leave the button unchanged.
        if (muteMode == 1) {
            muteButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            muteButton.setTextColor(getResources().getColor(R.color.white));
            muteButton.setText(mOptions[0]);
        } else if (muteMode == 0) {
            muteButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryExtraLite));
            muteButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            muteButton.setText(mOptions[1]);
        } else if (muteMode == 2) {
            muteButton.setBackgroundColor(getResources().getColor(R.color.gray));
            muteButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            muteButton.setText(mOptions[2]);
        }
    }
}
