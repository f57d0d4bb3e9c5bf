/*
 * Click handler for the info entry of a LosersFragment row menu: it opens StockSearch for the
 * chosen MoverItem's symbol and closes the dialog.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorlerel.Rangebreakout.StockSearch;

import app.model.MoverItem;

public final class LosersStockSearchListener implements View.OnClickListener {
    public final LosersFragment fragment;
    public final MoverItem stock;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        // The fragment must be attached, since its context builds the Intent and starts it; the
        // symbol travels under "myScrip".
        Intent intent = new Intent(fragment.getContext(), StockSearch.class);
        intent.putExtra("myScrip", stock.symbol);
        fragment.getContext().startActivity(intent);
        dialog.dismiss();
    }

    public LosersStockSearchListener(LosersFragment fragment, MoverItem stock, AlertDialog dialog) {
        this.fragment = fragment;
        this.stock = stock;
        this.dialog = dialog;
    }
}
