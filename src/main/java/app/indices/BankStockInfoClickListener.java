/*
 * Handles the stock-info action in BankIndexFragment's row dialog: it starts the StockSearch
 * activity with the row's symbol under the "myScrip" extra, then dismisses the dialog. The
 * fragment, row and dialog are fixed when the listener is built.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorlerel.Rangebreakout.StockSearch;

import app.model.ScripInfo;

public final class BankStockInfoClickListener implements View.OnClickListener {
    public final BankIndexFragment fragment;

    public final ScripInfo r;
    public final AlertDialog dialog;



    @Override
    public final void onClick(View it) {
        Intent intent = new Intent(fragment.getContext(), StockSearch.class);
        intent.putExtra("myScrip", r.symbol);
        fragment.getContext().startActivity(intent);
        dialog.dismiss();
    }

    public BankStockInfoClickListener(BankIndexFragment fragment, ScripInfo r, AlertDialog dialog) {
        this.fragment = fragment;
        this.r = r;
        this.dialog = dialog;
    }
}
