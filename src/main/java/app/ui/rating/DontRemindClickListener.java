/*
 * Stops future rating prompts from a dialog button. It resets "date_firstlaunch" to 0 and sets
 * "dontshowagain" to true, writes both with a synchronous commit, and then closes the dialog.
 */
package app.ui.rating;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DontRemindClickListener implements View.OnClickListener {
    public final SharedPreferences.Editor editor;
    public final AlertDialog dialog;

    public DontRemindClickListener(SharedPreferences.Editor editor, AlertDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        editor.putLong("date_firstlaunch", 0);
        editor.putBoolean("dontshowagain", true);
        // commit() writes to disk before returning, so both values are stored by the time the
        // dialog closes.
        editor.commit();
        dialog.dismiss();
    }
}
