package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Closes a dialog and stays where it is: the "no" of MainPage's exit dialog, the "ignore now" of the
 * rate dialogs and the "Cancel" of Splash's get-app dialog.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public CancelClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
