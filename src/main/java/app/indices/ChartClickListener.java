/*
 * Handles a tap in a stock's dialog by starting the Chart activity from the fragment's context. It
 * passes the stock's symbol under the extra key "myScrip" and then dismisses that dialog. The
 * fragment, stock and dialog are fixed at construction.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.model.ScripInfo;
import com.lorlerel.Rangebreakout.Chart;

public final class ChartClickListener implements View.OnClickListener {
  public final IndexFragment fragment;
  public final ScripInfo stock;
  public final AlertDialog dialog;

  public ChartClickListener(final IndexFragment fragment, final ScripInfo stock, final AlertDialog dialog) {
    this.fragment = fragment;
    this.stock = stock;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    Intent intent = new Intent(fragment.getContext(), Chart.class);
    intent.putExtra("myScrip", stock.symbol);
    fragment.getContext().startActivity(intent);
    dialog.dismiss();
  }
}
