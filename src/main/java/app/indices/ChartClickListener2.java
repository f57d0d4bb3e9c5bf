/*
 * On click, starts the Chart activity with the held stock's symbol in the "myScrip" extra, using
 * the fragment's Context, and then dismisses the held dialog. The fragment, stock and dialog are
 * fixed at construction and read only when a click arrives.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.model.ScripInfo;
import com.lorlerel.Rangebreakout.Chart;

public final class ChartClickListener2 implements View.OnClickListener {
   public final MetalIndicesFragment fragment;

   public final ScripInfo stock;

   public final AlertDialog dialog;

   public final void onClick(View view) {
      MetalIndicesFragment owner = this.fragment;
      ScripInfo selected = this.stock;
      AlertDialog menu = this.dialog;
      Intent intent = new Intent(owner.getContext(), Chart.class);
      intent.putExtra("myScrip", selected.symbol);
      owner.getContext().startActivity(intent);
      // The dialog is dismissed only after startActivity returns, so if starting the activity
      // throws, the dialog stays open.
      menu.dismiss();
   }

   public ChartClickListener2(MetalIndicesFragment fragment, ScripInfo stock, AlertDialog dialog) {
      this.fragment = fragment;
      this.stock = stock;
      this.dialog = dialog;
   }
}
