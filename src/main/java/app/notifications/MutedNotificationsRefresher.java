/*
 * Runnable built from the muted-notifications fragment and started on its own thread.
 */
package app.notifications;

public class MutedNotificationsRefresher implements Runnable {
    public MutedNotificationsRefresher(MutedNotificationsFragment mutedNotificationsFragment) {
    }

    @Override
    public void run() {

    }
}
