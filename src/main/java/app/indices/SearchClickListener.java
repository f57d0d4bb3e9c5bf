/*
 * Handles a tap in a stock's dialog by starting the StockSearch activity from the
 * ItIndicesFragment's context. It passes the stock's symbol under the extra key "myScrip" and then
 * dismisses that dialog. All three collaborators are fixed at construction.
 */
package app.indices;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.model.ScripInfo;
import com.lorlerel.Rangebreakout.StockSearch;

public final class SearchClickListener implements View.OnClickListener {
  public final ItIndicesFragment fragment;
  public final ScripInfo stock;
  public final AlertDialog dialog;

  public SearchClickListener(final ItIndicesFragment fragment, final ScripInfo stock, final AlertDialog dialog) {
    this.fragment = fragment;
    this.stock = stock;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    Intent intent = new Intent(fragment.getContext(), StockSearch.class);
    intent.putExtra("myScrip", stock.symbol);
    fragment.getContext().startActivity(intent);
    dialog.dismiss();
  }
}
