/*
 * Handles a tap on the chart entry of the per-stock menu that IndicesFragment shows. It starts the
 * Chart activity with the stock's symbol under the "myScrip" extra, then closes the menu dialog.
 * The fragment supplies the Context, so it must still be attached when the tap arrives.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.model.ScripInfo;
import com.lorlerel.Rangebreakout.Chart;

public final class IndexChartClickListener implements View.OnClickListener {
    public final IndicesFragment fragment;
    public final ScripInfo stock;
    public final AlertDialog dialog;

    public IndexChartClickListener(IndicesFragment fragment, ScripInfo stock, AlertDialog dialog) {
        this.fragment = fragment;
        this.stock = stock;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        androidx.fragment.app.Fragment hostFragment = this.fragment;
        ScripInfo scrip = this.stock;
        AlertDialog menuDialog = this.dialog;
        IndicesFragment owner = (IndicesFragment) hostFragment;
        ScripInfo selected = scrip;
        Intent intent = new Intent(owner.getContext(), Chart.class);
        intent.putExtra("myScrip", selected.symbol);
        owner.getContext().startActivity(intent);
        // The dialog is dismissed only after startActivity returns, so a throw while launching
        // leaves the menu open.
        menuDialog.dismiss();
    }
}
