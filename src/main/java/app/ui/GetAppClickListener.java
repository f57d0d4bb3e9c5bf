package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorlerel.Rangebreakout.Splash;

/**
 * The "Get App" button of Splash's get-app dialog: opens the url that came with the status entry.
 */
public final class GetAppClickListener implements View.OnClickListener {
    public final Splash splash;
    public final String url;

    public GetAppClickListener(Splash splash, String url) {
        this.splash = splash;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        splash.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
