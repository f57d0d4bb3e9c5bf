/*
 * Row click handler that passes its captured MoverItem to the listener of the given VolumeAdapter,
 * so taps reach the MoverListener that built the adapter.
 */
package app.indices;

import android.view.View;

import app.model.MoverItem;

public class VolumeRowClickListener implements View.OnClickListener {
    public final VolumeMoversFragment.VolumeAdapter adapter;
    public final MoverItem stock;

    public VolumeRowClickListener(VolumeMoversFragment.VolumeAdapter adapter, MoverItem stock) {
        this.adapter = adapter;
        this.stock = stock;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onMoverClick(stock);
    }
}
