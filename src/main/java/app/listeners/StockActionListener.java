package app.listeners;

import app.model.ScripInfo;

/**
 * Receives a tap on a quote row (QuoteAdapter); the index fragments answer with the stock's
 * info/chart menu.
 */
public interface StockActionListener {
    void onStockClick(ScripInfo stock);
}
