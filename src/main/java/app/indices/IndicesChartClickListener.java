/*
 * Runs the same chart launch as the menu on IndicesFragment, but bound to BankIndexFragment. A tap
 * starts the Chart activity with the chosen stock's symbol as the "myScrip" extra, then dismisses
 * the dialog that holds the menu.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.model.ScripInfo;
import com.lorlerel.Rangebreakout.Chart;

public final class IndicesChartClickListener implements View.OnClickListener {
    public final BankIndexFragment fragment;
    public final ScripInfo stock;
    public final AlertDialog dialog;

    public IndicesChartClickListener(BankIndexFragment fragment, ScripInfo stock, AlertDialog dialog) {
        this.fragment = fragment;
        this.stock = stock;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        androidx.fragment.app.Fragment hostFragment = this.fragment;
        ScripInfo scrip = this.stock;
        AlertDialog menuDialog = this.dialog;
        BankIndexFragment owner = (BankIndexFragment) hostFragment;
        ScripInfo selected = scrip;
        Intent intent = new Intent(owner.getContext(), Chart.class);
        // Only the symbol travels in the Intent; the other ScripInfo fields stay behind, and a
        // null Context from a detached fragment makes the next line throw.
        intent.putExtra("myScrip", selected.symbol);
        owner.getContext().startActivity(intent);
        menuDialog.dismiss();
    }
}
