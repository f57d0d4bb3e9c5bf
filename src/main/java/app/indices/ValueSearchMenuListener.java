/*
 * Click handler that starts the StockSearch activity with the ScripInfo's symbol in the "myScrip"
 * extra, launched from the owning PharmaIndexFragment's context, and closes the dialog it holds
 * only after the launch call returns.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorlerel.Rangebreakout.StockSearch;
import app.model.ScripInfo;

public final class ValueSearchMenuListener implements View.OnClickListener {
    public final PharmaIndexFragment owner;
    public final ScripInfo stock;
    public final AlertDialog dialog;

    public ValueSearchMenuListener(PharmaIndexFragment owner, ScripInfo stock, AlertDialog dialog) {
        this.owner = owner;
        this.stock = stock;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.getContext(), StockSearch.class);
        intent.putExtra("myScrip", stock.symbol);
        owner.getContext().startActivity(intent);
        dialog.dismiss();
    }
}
