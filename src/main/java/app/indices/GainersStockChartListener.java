/*
 * Click handler for the Chart entry of a GainersFragment row menu: it opens Chart for the chosen
 * MoverItem's symbol and closes the menu dialog.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorlerel.Rangebreakout.Chart;

import app.model.MoverItem;

public final class GainersStockChartListener implements View.OnClickListener {
    public final GainersFragment fragment;
    public final MoverItem stock;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        // The fragment must be attached, since its context builds the Intent and starts it; the
        // symbol travels under "myScrip".
        Intent intent = new Intent(fragment.getContext(), Chart.class);
        intent.putExtra("myScrip", stock.symbol);
        fragment.getContext().startActivity(intent);
        dialog.dismiss();
    }

    public GainersStockChartListener(GainersFragment fragment, MoverItem stock, AlertDialog dialog) {
        this.fragment = fragment;
        this.stock = stock;
        this.dialog = dialog;
    }
}
