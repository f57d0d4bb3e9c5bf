/*
 * Click handler that opens the Chart activity for one scrip, passing its symbol under the
 * "myScrip" extra, then closes the dialog it was built with.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorlerel.Rangebreakout.Chart;

import app.model.ScripInfo;

public final class ChartOpenListener2 implements View.OnClickListener {
    public final IndicesFragment3 fragment;
    public final ScripInfo scrip;
    public final AlertDialog dialog;

    public ChartOpenListener2(IndicesFragment3 fragment, ScripInfo scrip, AlertDialog dialog) {
        this.fragment = fragment;
        this.scrip = scrip;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.getContext(), Chart.class);
        intent.putExtra("myScrip", scrip.symbol);
        fragment.getContext().startActivity(intent);
        // The dialog is closed only after startActivity returns, so a failing start leaves it
        // open.
        dialog.dismiss();
    }
}
