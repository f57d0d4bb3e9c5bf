package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The "yes" button of MainPage's exit dialog: closes the dialog and finishes the activity, as
 * ExitNativeDialog's "yes" does.
 */
public final class RestartAppClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public RestartAppClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
