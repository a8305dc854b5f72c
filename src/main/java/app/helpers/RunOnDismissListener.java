/*
 * Adapts a Runnable to a dialog dismiss listener, so every dismissal, including one that follows a
 * cancel, runs the action; a null action is ignored.
 */
package app.helpers;

import android.content.DialogInterface;

public final class RunOnDismissListener implements DialogInterface.OnDismissListener {
    public final Runnable action;

    public RunOnDismissListener(Runnable action) {

        this.action = action;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if (action != null) action.run();
    }
}
