package app.stocks.ui;

import android.view.View;

import app.model.MoverItem;

/** Handles clicks on mover rows and forwards the item to the movers listener. */
public class MoversClickListener implements View.OnClickListener {
    public final MoversAdapter adapter;
    public final MoverItem item;

    public MoversClickListener(MoversAdapter adapter, MoverItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Reads moversListener at click time and passes on the item bound to this row.
        adapter.moversListener.onMoverClick(item);
    }
}
