/*
 * Checks in the background whether a newer release is published and, if so, shows a non-cancelable
 * update dialog and reveals MainPage's update banner. doInBackground downloads the app's Play
 * Store page with jsoup and keeps the version text and release notes in fields; it returns an
 * empty JSONObject that onPostExecute ignores. onPostExecute then runs on the UI thread, compares
 * the fetched version with the one passed in, and wires DismissClickListener and
 * UpdateClickListener to the dialog's buttons. Any failure while fetching is printed and leaves
 * latestVersion null, which suppresses the dialog.
 */
package app.ui.rating;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorlerel.Rangebreakout.MainPage;
import com.lorlerel.Rangebreakout.R;
import com.lorlerel.Rangebreakout.Splash;

import app.ui.update.DismissClickListener;
import app.ui.update.UpdateClickListener;

import org.jsoup.nodes.Element;

import java.util.ArrayList;

import org.json.JSONObject;

public class UpdateCheckTask extends AsyncTask {

    public String latestVersion;
    public Context context;
    public String currentVersion;
    public String changelog;

    public UpdateCheckTask(String currentversion, Context context) {
        this.currentVersion = currentversion;
        this.context = context;
    }

    @Override
    public Object doInBackground(Object... objects) {
        try {
            // Reads the published version and release notes from the app's Play Store page
            final org.jsoup.Connection doc = org.jsoup.Jsoup.connect("https://play.google.com/store/apps/details?id="
                            + context.getPackageName() + "&hl=en");
             final Element document = doc.get();
            // Both lookups go by CSS class names in the page markup. The version is taken from the
            // eighth htlgb element and the notes from the second DWPxHb element. If a list is too
            // short, get throws, the catch absorbs it, and latestVersion stays null.
            final ArrayList Version = document.getElementsByClass("htlgb");
            final ArrayList Changes = document.getElementsByClass("DWPxHb");
            latestVersion = ((Element) Version.get(7)).text();
            changelog = ((Element) Changes.get(1)).text();
            // Every period becomes a line break, so "Bug fixes. Faster load." is shown as "Bug
            // fixes" and " Faster load" on separate lines, with a trailing newline.
            changelog = changelog.replace(".","\n");
            Log.e("latestversion ---> " , latestVersion);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    public void onPostExecute(Object o) {

        // The version comparison ignores case. Only a different version shows the dialog, and only
        // on a host that is not a Splash and not finishing; context must then be an Activity.
        if (latestVersion != null && !currentVersion.equalsIgnoreCase(latestVersion) && !(context instanceof Splash) && !((Activity) context).isFinishing()) {
            final Context context = this.context;

            String myversionname = "Update is available.";
            String lverison = "v";
            myversionname = myversionname + lverison + latestVersion;
            String finalChangelog = changelog;

            final LayoutInflater inflater = LayoutInflater.from(context);
            final View layout = inflater.inflate(R.layout.update_dialog, null);

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            final Button updatebtn = layout.findViewById(R.id.update);
            final Button btnnoThanks = layout.findViewById(R.id.notupdate);
            final TextView desc = layout.findViewById(R.id.desc);

            alertDialogBuilder.setView(layout);


            // When no notes were fetched, desc keeps whatever text the layout defines.
            if (finalChangelog != null) {
                desc.setText(finalChangelog);
            }

            final AlertDialog alertDialog = alertDialogBuilder.create();

            btnnoThanks.setOnClickListener(new DismissClickListener(alertDialog));
            updatebtn.setOnClickListener(new UpdateClickListener(alertDialog, context));

            // Because the dialog cannot be cancelled, the back key and outside taps leave it open;
            // only the two buttons close it, since both listeners dismiss it.
            alertDialog.setCancelable(false);
            // show() throws BadTokenException when the activity's window is no longer valid.
            // Catching it lets the banner steps below still run.
            try {
                alertDialog.show();
            } catch (final WindowManager.BadTokenException e) {
                e.fillInStackTrace();
            }

            // This runs even if the dialog could not be shown: it sets MainPage's static flag and
            // slides its update banner in from the bottom.
            MainPage.updateShown = true;
            MainPage.updateLayout.setVisibility(View.VISIBLE);
            final Animation slideDown = AnimationUtils.makeInChildBottomAnimation(MainPage.updateLayout.getContext());
            MainPage.updateLayout.startAnimation(slideDown);

        }

        super.onPostExecute(o);
    }
}
