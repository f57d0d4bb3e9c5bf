/*
 * Click handler for a Chart entry shown by AutoIndexFragment: it opens Chart for the given
 * ScripInfo's symbol and closes the dialog.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorlerel.Rangebreakout.Chart;

import app.model.ScripInfo;

public final class QuoteStockChartListener implements View.OnClickListener {
    public final AutoIndexFragment fragment;
    public final ScripInfo stock;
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

    public QuoteStockChartListener(AutoIndexFragment fragment, ScripInfo stock, AlertDialog dialog) {
        this.fragment = fragment;
        this.stock = stock;
        this.dialog = dialog;
    }
}
