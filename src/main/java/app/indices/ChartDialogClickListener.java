/*
 * Opens the Chart screen for the scrip picked in a dialog. It passes the scrip's symbol as the
 * "myScrip" extra and uses the host fragment's context both to build and to start the Intent. Only
 * after the screen has been launched does it dismiss the dialog.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.model.ScripInfo;

import com.lorlerel.Rangebreakout.Chart;

public final class ChartDialogClickListener implements View.OnClickListener {
    public final IndicesFragment4 host;
    public final ScripInfo scrip;
    public final AlertDialog dialog;

    public ChartDialogClickListener(IndicesFragment4 h, ScripInfo s, AlertDialog d) {
        host = h;
        scrip = s;
        dialog = d;
    }

    @Override
    public final void onClick(View v) {
        IndicesFragment4 h = host;
        // getContext() is null while the fragment is detached, so this handler relies on the host
        // still being attached when the button is tapped.
        Intent i = new Intent(h.getContext(), Chart.class);
        i.putExtra("myScrip", scrip.symbol);
        h.getContext().startActivity(i);
        dialog.dismiss();
    }
}
