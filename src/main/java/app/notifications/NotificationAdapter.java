/*
 * Binds NotificationEntity rows to list items, showing title, text, a time label derived from
 * postTime and the posting app's icon. The icon comes from PackageManager, with a bundled drawable
 * when the package is not found. The list is a public field that callers may replace before
 * calling notifyDataSetChanged, as the search filter does. Each item's tap goes to a
 * NotificationClickListener that gets this adapter and the bound row.
 */
package app.notifications;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordania.umbrella.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The adapter is the raw RecyclerView.Adapter type, so onBindViewHolder casts; the cast holds
 * because onCreateViewHolder only creates NotificationViewHolder.
 */
public class NotificationAdapter extends RecyclerView.Adapter {
    public PackageManager packageManager;
    /**
     * Read on every bind and count; after replacing it, notifyDataSetChanged is needed for the
     * view to match.
     */
    public List<NotificationEntity> notifications;
    /**
     * Kept for the click listener, which reads this field to start the next screen.
     */
    public Activity activity;

    public NotificationAdapter(Activity activity, PackageManager packageManager, List<NotificationEntity> notifications) {
        this.notifications = notifications;
        this.packageManager = packageManager;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);

        return new NotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        NotificationEntity notification = notifications.get(position);

        final TextView timeView = viewHolder.timeView;
        final Long postTime = notification.postTime;

        // Label rule: the same day shows "hh:mm" in 12-hour form, fewer than 7 days back shows
        // the weekday, anything else shows "MM-dd". For example, posted on the 10th and viewed on
        // the 14th gives 4 days, so the label is a weekday such as "Mon".
        Calendar postCalendar = Calendar.getInstance();
        postCalendar.setTimeInMillis(postTime);
        // Both calendars use the default time zone, so the day boundary is local midnight.
        Calendar todayCalendar = Calendar.getInstance();
        // Whole days between the two dates, so a change of month or year counts too.
        long days = Math.round((new GregorianCalendar(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DAY_OF_MONTH)).getTimeInMillis()
                - new GregorianCalendar(postCalendar.get(Calendar.YEAR), postCalendar.get(Calendar.MONTH), postCalendar.get(Calendar.DAY_OF_MONTH)).getTimeInMillis()) / (double) DateUtils.DAY_IN_MILLIS);
        CharSequence format;
        //today
        if (days == 0)
            format = DateFormat.format("hh:mm", postCalendar);
            //this week
        else if (days < 7)
            format = DateFormat.format("EEE", postCalendar);
            //different
        else
            format = DateFormat.format("MM-dd", postCalendar);

        timeView.setText(format.toString());
        viewHolder.contentView.setText(notification.text);
        viewHolder.titleView.setText(notification.title);

        Drawable icon = null;
        // An uninstalled package throws NameNotFoundException; the empty catch leaves icon null,
        // so the fallback below is used.
        try {
            icon = packageManager.getPackageInfo(notification.appPackage, 0).applicationInfo.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (icon != null) {
            viewHolder.iconView.setImageDrawable(icon);
        } else {
            // Each bind sets one image or the other, so a recycled row never keeps the previous
            // app's icon.
            viewHolder.iconView.setImageResource(R.drawable.ic_android);
        }

        // A new listener per bind captures the row now bound, so a recycled view opens the right
        // notification.
        viewHolder.itemView.setOnClickListener(new NotificationClickListener(this, notification));

    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Looks up its four views once per inflated row, so binds avoid repeated findViewById calls.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;
        public ImageView iconView;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_notifcationTitle);
            contentView = itemView.findViewById(R.id.textViewContent);
            timeView = itemView.findViewById(R.id.tv_notifcationTime);
            iconView = itemView.findViewById(R.id.Notification_icon);
        }
    }
}
