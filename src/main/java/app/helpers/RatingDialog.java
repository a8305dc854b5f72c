/*
 * Shows a three-face rating dialog and keeps a remind count in shared preferences that doubles
 * whenever the prompt is put off. The happy face opens a yes/no dialog whose actions are
 * OpenStoreRunnable, RemindLaterRunnable and DismissRatingRunnable. The other two faces open
 * FeedbackActivity. OpenStoreRunnable writes to the same preferences file.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.lordania.umbrella.FeedbackActivity;
import com.lordania.umbrella.R;

import app.ui.util.ViewUtils;
import ui.common.dialog.CustomDialog;

public class RatingDialog {

    /**
     * Reads the count with a default of 5 and stores twice that, giving 5, 10, 20, 40 over
     * successive calls. After 29 doublings from the default, the int product passes the int
     * maximum and wraps to a negative value.
     */
    public static void doubleRemindCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sJ3jF8jY0qG3xJ4i", Context.MODE_PRIVATE);
        int remindCount = prefs.getInt("kP8yZ0wA7aC2gJ9c", 5);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("kP8yZ0wA7aC2gJ9c", remindCount * 2);
        editor.apply();
    }

    /**
     * Each face handler ends by dismissing this dialog, which also fires the dismiss listener set
     * below.
     */
    public static void showRatingDialog(Activity activity) {


        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_rating, null);
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setContentView(dialogView);

        ImageView happy = dialogView.findViewById(R.id.happy);
        happy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewUtils.createYesNoDialog(activity, R.mipmap.ic_launcher_foreground, R.string.msgHappy,
                        R.string.obenStore, R.string.remindLater,
                        new OpenStoreRunnable(activity),
                        new RemindLaterRunnable(activity),
                        new DismissRatingRunnable(activity)
                ).show();
                // The follow-up is shown before this dialog is dismissed, so its dismiss listener
                // still runs.
                dialog.dismiss();


            }
        });

        ImageView confused = dialogView.findViewById(R.id.confused);
        confused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confused and unhappy take the same path: open the feedback screen, then dismiss.
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
                dialog.dismiss();
            }
        });

        ImageView unhappy = dialogView.findViewById(R.id.unhappy);
        unhappy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
                dialog.dismiss();
            }
        });

        // A cancel, such as back press or a touch outside, doubles the count before the explicit
        // dismiss.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogListener) {
                doubleRemindCount(activity);
                dialogListener.dismiss();
            }
        });

        // Runs on every dismissal of this dialog, whatever face or cancel led to it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogListener) {
                doubleRemindCount(activity);
            }
        });

        dialog.show();


    }
}
