package ui.common.dialog;

import android.content.Context;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The app's dialog: a window without a title that shows the layout set with setContentView.
 */
public class CustomDialog extends AppCompatDialog {
    public CustomDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
