/*
 * Click handler that only closes the dialog it was given; UpdateCheckTask attaches it to the
 * update dialog's notupdate button.
 */
package app.ui.update;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
