/*
 * Postpones the rating prompt from a dialog button. It resets "date_firstlaunch" to 0 but, unlike
 * the don't-remind handler, leaves "dontshowagain" untouched, commits synchronously and dismisses
 * the dialog.
 */
package app.ui.rating;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class RemindLaterClickListener implements View.OnClickListener {
    public final SharedPreferences.Editor editor;
    public final AlertDialog dialog;

    public RemindLaterClickListener(SharedPreferences.Editor editor, AlertDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        editor.putLong("date_firstlaunch", 0L);
        editor.commit();
        dialog.dismiss();
    }
}
