/*
 * Row click handler that forwards its captured MoverItem to the listener held by the given
 * ValueAdapter, so a tap reaches whatever MoverListener built that adapter.
 */
package app.indices;

import android.view.View;

import app.model.MoverItem;

public class ValueRowClickListener implements View.OnClickListener {
    public final ValueMoversFragment.ValueAdapter adapter;
    public final MoverItem stock;

    public ValueRowClickListener(ValueMoversFragment.ValueAdapter adapter, MoverItem stock) {
        this.adapter = adapter;
        this.stock = stock;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onMoverClick(stock);
    }
}
