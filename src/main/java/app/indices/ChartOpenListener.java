/*
 * Click handler that opens the Chart activity for one scrip. It passes the scrip's symbol as the
 * "myScrip" extra and starts the activity from the fragment's context.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorlerel.Rangebreakout.Chart;

import app.model.ScripInfo;

public final class ChartOpenListener implements View.OnClickListener {

    public final IndicesFragment2 fragment;
    public final ScripInfo scrip;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View e) {
        Intent intent = new Intent(this.fragment.getContext(), Chart.class);
        intent.putExtra("myScrip", this.scrip.symbol);
        this.fragment.getContext().startActivity(intent);
        // The dialog is dismissed only after startActivity, so the menu closes once the chart
        // launch has been requested.
        this.dialog.dismiss();
    }

    public ChartOpenListener(IndicesFragment2 fragment, ScripInfo scrip, AlertDialog dialog) {
        this.fragment = fragment;
        this.scrip = scrip;
        this.dialog = dialog;
    }
}
