/*
 * Binds stored app rows to list items: each row shows the package icon loaded through the
 * PackageManager, a state icon picked from the row's flag, and the app name, and a click opens the
 * app's screen through AppClickListener. The fragment swaps the apps list and calls
 * notifyDataSetChanged to filter or refresh. onCreateViewHolder stores the parent's context and
 * the primary tint in fields before it builds the holder, and the holder constructor and the click
 * listener read those fields afterwards.
 */
package app.ui.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.LogHelper;

import com.lordania.umbrella.R;

import java.util.List;

public class AllAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by getItemCount and onBindViewHolder; the fragment replaces it with a filtered or
     * reloaded list, so positions always index whichever list is current.
     */
    public List<AppEntity> apps;
    public PackageManager packageManager;
    /**
     * Set in onCreateViewHolder; used for error logging while binding and by AppClickListener to
     * start the next screen.
     */
    public Context context;
    /**
     * Rebuilt on every onCreateViewHolder call, just before the holder that applies it is created.
     */
    public ColorStateList primaryTint;

    //contructor
    public AllAppsAdapter(List<AppEntity> apps, AllAppsDao appDao, PackageManager packageManager) {
        // Kept by reference, so the adapter sees whatever list object the caller passed in.
        this.apps = apps;
        this.packageManager = packageManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.installed_app_item, parent, false);
        context = parent.getContext();
        // Must be assigned before the holder is built on the next line, because the holder
        // constructor applies this tint.
        primaryTint = ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary));
        return new AllAppsAdapter.AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppViewHolder appHolder = (AppViewHolder) holder;
        final AppEntity app = apps.get(position);
        final String packageName = app.packageNames;
        // icon of the package, stays null if it can't be loaded
        Drawable icon = null;

        //try to load the icon of the package
        try {
            // Flags 0 asks only for basic package info; a stored package that is no longer
            // installed throws NameNotFoundException and gets the generic icon below.
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            icon = packageInfo.applicationInfo.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.logError(context, "***_AllAppsAdapter", "onBind" + packageName + "no Icon Found" + e);
        }

        //show the package icon
        if (icon != null) {
            appHolder.appIcon.setImageDrawable(icon);
        } else {
            appHolder.appIcon.setImageResource(R.drawable.ic_android);
        }

        // Flag 1 shows the open icon, 0 the closed icon and 2 the third icon; any other value sets
        // nothing here, so a recycled view keeps the state icon it showed before.
        if (app.flag == 1) {
            appHolder.stateIcon.setImageResource(R.drawable.ic_umbrella_open);
        } else if (app.flag == 0) {
            appHolder.stateIcon.setImageResource(R.drawable.ic_umbrella_closed);
        } else if (app.flag == 2) {
            appHolder.stateIcon.setImageResource(R.drawable.ic_umbrella_igonred);
        }

        appHolder.titleView.setText(app.name);

        // A new listener per bind carries this row's package name, not the one a recycled view
        // held earlier.
        appHolder.itemView.setOnClickListener(new AppClickListener(this,packageName));

    }
    @Override
    public int getItemCount() {
        return apps.size();

    }
    /**
     * Non-static inner class, so its constructor can read the adapter's primaryTint field.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder{
        public ImageView stateIcon;
        public TextView titleView;
        public ImageView appIcon;

        public AppViewHolder(View itemView) {
            super(itemView);
            stateIcon = itemView.findViewById(R.id.iv_App_state);
            titleView = itemView.findViewById(R.id.tv_notifcationTitle);
            appIcon = itemView.findViewById(R.id.Notification_icon);
            // The state icon is tinted only on API 21 and later, using the tint onCreateViewHolder
            // set just before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ImageViewCompat.setImageTintList(stateIcon, primaryTint);
            }

        }
    }





}
