package app.listeners;

import app.model.MoverItem;

/**
 * Told when a movers row is tapped: the gainers, losers, value and volume lists open their
 * search/chart menu for the row's stock.
 */
public interface MoverListener {
    void onMoverClick(MoverItem item);
}
