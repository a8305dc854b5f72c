package app.helpers;

import android.view.View;

import ui.common.dialog.CustomDialog;

/**
 * Runs the optional action before dismissing. The dialog must be non-null, since dismiss always
 * runs.
 */
public final class RunThenDismissFourthClickListener implements View.OnClickListener {

    public final CustomDialog dialog;
    public final Runnable action;

    public RunThenDismissFourthClickListener(Runnable action, CustomDialog dialog) {

        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (action != null) action.run();
        dialog.dismiss();
    }
}
