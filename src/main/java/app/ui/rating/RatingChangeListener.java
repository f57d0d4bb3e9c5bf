/*
 * Reacts to any change of the dialog's rating bar by marking the prompt as done and sending the
 * user to this app's Play Store listing, then closing the dialog. Neither rating nor fromUser is
 * read, so whichever number of stars is chosen leads to the store.
 */
package app.ui.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final SharedPreferences.Editor editor;
    public final Context context;
    public final AlertDialog dialog;

    public RatingChangeListener(SharedPreferences.Editor editor, Context context, AlertDialog dialog) {
        this.editor = editor;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The flag is committed before the store is opened, so it stays saved even if both
        // activity starts throw and the method exits early.
        editor.putBoolean("dontshowagain", true);
        editor.commit();
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY drops the store page from the back stack once it is left, while NEW_DOCUMENT
        // together with MULTIPLE_TASK opens it in a task of its own.
        gotoPlayStore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(gotoPlayStore);
        } catch (ActivityNotFoundException e) {
            // No Play Store app installed: fall back to the web page
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
        dialog.dismiss();
    }
}
