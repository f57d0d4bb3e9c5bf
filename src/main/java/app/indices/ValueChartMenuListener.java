/*
 * Click handler that starts the Chart activity for one ScripInfo's symbol, passed as the "myScrip"
 * extra and launched from the owning PharmaIndexFragment's context, and then dismisses the dialog
 * it was given.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorlerel.Rangebreakout.Chart;
import app.model.ScripInfo;

public final class ValueChartMenuListener implements View.OnClickListener {
    public final PharmaIndexFragment owner;
    public final ScripInfo stock;
    public final AlertDialog dialog;

    public ValueChartMenuListener(PharmaIndexFragment owner, ScripInfo stock, AlertDialog dialog) {
        this.owner = owner;
        this.stock = stock;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.getContext(), Chart.class);
        intent.putExtra("myScrip", stock.symbol);
        owner.getContext().startActivity(intent);
        dialog.dismiss();
    }
}
