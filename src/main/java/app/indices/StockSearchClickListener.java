/*
 * Handles the info entry of the per-stock menu that IndicesFragment.onStockClick builds. A tap
 * opens the StockSearch activity for the chosen stock, passing its symbol under the "myScrip"
 * extra, then dismisses the menu dialog so it is gone when the user returns.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.model.ScripInfo;
import com.lorlerel.Rangebreakout.StockSearch;

public final class StockSearchClickListener implements View.OnClickListener {
    public final IndicesFragment fragment;
    public final ScripInfo stock;
    public final AlertDialog dialog;

    public StockSearchClickListener(IndicesFragment fragment, ScripInfo stock, AlertDialog dialog) {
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
        // The fragment's Context launches the activity, so a detached fragment (null Context)
        // makes this tap throw before the dialog closes.
        Intent intent = new Intent(owner.getContext(), StockSearch.class);
        intent.putExtra("myScrip", selected.symbol);
        owner.getContext().startActivity(intent);
        menuDialog.dismiss();
    }
}
