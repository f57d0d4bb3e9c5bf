/*
 * Click handler for the stock dialog's info entry: opens StockSearch with the scrip's symbol under
 * the "myScrip" extra, then dismisses the dialog that the fragment created.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorlerel.Rangebreakout.StockSearch;

import app.model.ScripInfo;

public final class StockSearchLauncher implements View.OnClickListener {
    public final IndicesFragment2 fragment;
    public final ScripInfo stock;
    public final AlertDialog dialog;

    public StockSearchLauncher(IndicesFragment2 fragment, ScripInfo stock, AlertDialog dialog) {
        this.fragment = fragment;
        this.stock = stock;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.getContext(), StockSearch.class);
        intent.putExtra("myScrip", stock.symbol);
        fragment.getContext().startActivity(intent);
        // Dismissing here closes the dialog, so it is gone when the user returns from StockSearch.
        dialog.dismiss();
    }
}
