package app.market.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

/**
 * The rating bar of the rate dialogs (MainPage, MoreActivity): any rating opens the app's store listing (the web page
 * when no store app is installed), then closes the dialog.
 */
public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final Activity activity;
    public final Dialog dialog;

    public RatingChangeListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
        gotoPlayStore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(gotoPlayStore);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
        dialog.dismiss();
    }
}
