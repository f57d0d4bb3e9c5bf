package app.common.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorlerel.Rangebreakout.MoreApps;

/**
 * A tap on a MoreApps row opens that app's store link.
 * The row's install button and icon do the same.
 */
public class AppItemClickListener implements View.OnClickListener {
    public final MoreApps.AppListAdapter adapter;
    public final int position;

    public AppItemClickListener(MoreApps.AppListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.items.get(position).url));
        // The rows are inflated with the application context, which needs a new task to start
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        v.getContext().startActivity(intent);
    }
}
