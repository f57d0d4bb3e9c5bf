/*
 * Click listener for a stock menu tile: opens the Chart activity with the stock's symbol under the
 * "myScrip" extra and then dismisses the dialog it was built with.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorlerel.Rangebreakout.Chart;

import app.model.ScripInfo;

public final class StockChartClickListener implements View.OnClickListener {
    /**
     * Only its context is used, to build the intent and start the activity.
     */
    public final ItIndicesFragment owner;
    public final ScripInfo stock;
    public final AlertDialog dialog;

    public StockChartClickListener(ItIndicesFragment owner, ScripInfo scripInfo, AlertDialog alertDialog) {
        this.owner = owner;
        this.stock = scripInfo;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        String stock2 = this.stock.symbol;

        Intent chartWindowInit = new Intent(this.owner.getContext(), (Class<?>) Chart.class);
        chartWindowInit.putExtra("myScrip", stock2);
        this.owner.getContext().startActivity(chartWindowInit);
        this.dialog.dismiss();
    }
}
