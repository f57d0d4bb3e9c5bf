/*
 * Opens the StockSearch screen for the scrip shown in a dialog raised by PsuBankIndexFragment. It
 * passes the scrip's symbol as the "myScrip" extra through that fragment's context, then dismisses
 * the dialog once the activity has been started.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.model.ScripInfo;

import com.lorlerel.Rangebreakout.StockSearch;

public final class StockSearchDialogClickListener implements View.OnClickListener {
    public final PsuBankIndexFragment host;
    public final ScripInfo scrip;
    public final AlertDialog dialog;

    public StockSearchDialogClickListener(PsuBankIndexFragment h, ScripInfo s, AlertDialog d) {
        host = h;
        scrip = s;
        dialog = d;
    }

    @Override
    public final void onClick(View v) {
        PsuBankIndexFragment h = host;
        // The extra key "myScrip" is shared with the other scrip listeners, so the receiving
        // screen reads the symbol the same way whichever fragment sent it.
        Intent i = new Intent(h.getContext(), StockSearch.class);
        i.putExtra("myScrip", scrip.symbol);
        h.getContext().startActivity(i);
        dialog.dismiss();
    }
}
