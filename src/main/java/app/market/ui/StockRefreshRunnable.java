package app.market.ui;

import com.lorlerel.Rangebreakout.MainPage;

/**
 * Run by MainPage on the UI thread when no symbol list is stored, or reading it failed: starts the download of the
 * symbol list.
 */
public final class StockRefreshRunnable implements Runnable {
    public final MainPage mainPage;

    public StockRefreshRunnable(MainPage mainPage) {
        this.mainPage = mainPage;
    }

    @Override
    public void run() {
        mainPage.new StockSymbolLoader().execute();
    }
}
