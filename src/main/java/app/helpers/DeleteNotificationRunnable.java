/*
 * Deletes one stored notification, matched by its id, inside a database transaction, then leaves
 * the current screen with a back press and shows a short done toast.
 */
package app.helpers;

import android.widget.Toast;

import com.lordania.umbrella.R;

import app.notifications.NotificationDaoImpl;
import app.notifications.NotificationEntity;

public class DeleteNotificationRunnable implements Runnable {
    public final NotificationDbHolder holder;
    public final NotificationEntity notification;

    public DeleteNotificationRunnable(NotificationDbHolder holder, NotificationEntity notification) {
        this.holder = holder;
        this.notification = notification;
    }

    /**
     * The cast requires the holder's dao to be a NotificationDaoImpl, and the holder must be built
     * with an Activity, because the Context constructor leaves activity null. The delete follows
     * the same begin, mark successful, end order as NotificationDaoImpl.insert. If the delete
     * throws, the back press and toast are skipped.
     */
    @Override
    public void run() {
        NotificationDaoImpl daoImpl = (NotificationDaoImpl) holder.dao;
        daoImpl.database.assertNotSuspendingTransaction();
        daoImpl.database.beginTransaction();
        try {
            daoImpl.deleteAdapter.handle(notification);
            daoImpl.database.setTransactionSuccessful();
        } finally {
            daoImpl.database.endTransaction();
        }
        holder.activity.onBackPressed();
        Toast.makeText(holder.activity, R.string.done, Toast.LENGTH_SHORT).show();
    }
}
