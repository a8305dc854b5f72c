package app.notifications;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordania.umbrella.NotificationActivity;

/**
 * Opens NotificationActivity for one notification, passing its package and id as extras.
 */
public class NotificationClickListener implements View.OnClickListener {
    public final NotificationEntity notification;
    public final NotificationAdapter adapter;

    public NotificationClickListener(NotificationAdapter adapter, NotificationEntity notification) {
        this.adapter = adapter;
        this.notification = notification;
    }

    @Override
    public void onClick(View v) {
        // The activity is read from the adapter at click time, not when the listener is built.
        Activity activity = adapter.activity;

        Long notificationID = notification.id;
        String packageName = notification.appPackage;

        Intent intent = new Intent(activity, NotificationActivity.class);
        // NotificationActivity and AppActivity read the package name under this same key.
        intent.putExtra("appdev.umbrella.zW7mL1tA", packageName);
        // The row's own id, since several rows can share one posting id.
        intent.putExtra("appdev.umbrella.cT5aC1hS", notificationID);
        activity.startActivity(intent);
    }
}
