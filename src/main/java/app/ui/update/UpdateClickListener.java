/*
 * Handles the update dialog's update button. It closes the dialog first, then opens this app's
 * page in the Play Store app, and falls back to the web listing when no activity handles the
 * market link.
 */
package app.ui.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class UpdateClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Context context;

    public UpdateClickListener(AlertDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The dismissal comes before the launch, so the dialog is closed even if both
        // startActivity calls throw.
        dialog.dismiss();
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
        // These are the same flags as the rating handler: NO_HISTORY drops the store from the back
        // stack, and NEW_DOCUMENT with MULTIPLE_TASK starts it in its own task.
        gotoPlayStore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(gotoPlayStore);
        } catch (ActivityNotFoundException e) {
            // No Play Store app installed: fall back to the web page
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
