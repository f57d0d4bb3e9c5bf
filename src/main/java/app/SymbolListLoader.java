package app;

import com.lorlerel.Rangebreakout.StockSearch;

/**
 * Run by StockSearch on the UI thread when no symbol list is stored: starts the download of the
 * symbol list (StockSearch.SymbolListTask).
 */
public final class SymbolListLoader implements Runnable {
    public final StockSearch stockSearch;

    public SymbolListLoader(StockSearch stockSearch) {
        this.stockSearch = stockSearch;
    }

    @Override
    public void run() {
        stockSearch.new SymbolListTask().execute();
    }
}
