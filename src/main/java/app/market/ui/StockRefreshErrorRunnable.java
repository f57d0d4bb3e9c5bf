package app.market.ui;

import com.lorlerel.Rangebreakout.MainPage;

/**
 * Run by MainPage on the UI thread when reading the stored symbol list failed: starts the download of the
 * symbol list.
 */
public final class StockRefreshErrorRunnable implements Runnable {
    public final MainPage mainPage;

    public StockRefreshErrorRunnable(MainPage mainPage) {
        this.mainPage = mainPage;
    }

    @Override
    public void run() {
        mainPage.new StockSymbolLoader().execute();
    }
}
