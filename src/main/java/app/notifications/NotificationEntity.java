/*
 * Holds one stored notification as public mutable fields that the DAO reads and writes directly,
 * and the constructor fills every column except id.
 */
package app.notifications;

/**
 * One row of NotificationsTable. New entities have a null id; the database assigns it on insert.
 */
public class NotificationEntity {

    /**
     * Boxed so it can stay null until insert, because the constructor never sets it.
     */
    public Long id;
    public byte[] icon;
    public long notificationID;
    public String title;
    public String titleBig;
    public String text;
    public String textBig;
    public String textSub;
    public String textSummery;
    public String appPackage;
    /**
     * Boxed, so a null post time is written as NULL into the nullable postTime column.
     */
    public Long postTime;
    public int flag;
    public int isViewed;

    public NotificationEntity(byte[] icon, long notificationID, String title, String titleBig, String text, String textBig, String textSub, String textSummery, String appPackage, Long postTime, int flag, int isViewed) {
        this.icon = icon;
        this.notificationID = notificationID;
        this.title = title;
        this.titleBig = titleBig;
        this.text = text;
        this.textBig = textBig;
        this.textSub = textSub;
        this.textSummery = textSummery;
        this.appPackage = appPackage;
        this.postTime = postTime;
        this.flag = flag;
        this.isViewed = isViewed;
    }
}
