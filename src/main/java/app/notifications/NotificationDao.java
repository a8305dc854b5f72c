/*
 * Declares the notification store's reads, by notification ID, row id, flag or app package, and
 * its single-row insert.
 */
package app.notifications;

import java.util.List;

/**
 * Queries over NotificationsTable.
 */
public interface NotificationDao {
    NotificationEntity findByNotificationId(Long notificationID);

    NotificationEntity findById(Long id);

    List<NotificationEntity> findByFlag(int flag);

    List<NotificationEntity> findNotificationsByAppPackage(String appPackage);

    void insert(NotificationEntity notification);
}
