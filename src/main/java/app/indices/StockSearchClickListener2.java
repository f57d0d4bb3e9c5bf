/*
 * Handles the search option of a per-stock menu by opening the StockSearch activity for the
 * stock's symbol, then dismissing the dialog it was built with.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorlerel.Rangebreakout.StockSearch;

import app.model.ScripInfo;

public final class StockSearchClickListener2 implements View.OnClickListener {
    public final IndexFragment fragment;
    public final ScripInfo stock;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View it) {
        // Open the search screen for the chosen symbol, then close the menu
        Intent intent = new Intent(this.fragment.getContext(), StockSearch.class);
        // The symbol travels under the extra key "myScrip", so a change here must be matched
        // wherever that key is read.
        intent.putExtra("myScrip", this.stock.symbol);
        this.fragment.getContext().startActivity(intent);
        this.dialog.dismiss();
    }

    public StockSearchClickListener2(IndexFragment fragment, ScripInfo stock, AlertDialog dialog) {
        this.fragment = fragment;
        this.stock = stock;
        this.dialog = dialog;
    }
}
