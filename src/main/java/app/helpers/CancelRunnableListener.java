/*
 * Adapts a Runnable to a dialog cancel listener, so cancelling the dialog runs the stored action;
 * a null action makes cancelling do nothing.
 */
package app.helpers;

import android.content.DialogInterface;

public final class CancelRunnableListener implements DialogInterface.OnCancelListener {
    public final Runnable action;

    public CancelRunnableListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        if (action != null) action.run();
    }
}
