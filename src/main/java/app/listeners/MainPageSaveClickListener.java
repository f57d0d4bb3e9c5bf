package app.listeners;

import android.view.View;

import com.lorlerel.Rangebreakout.MainPage;

/**
 * A tap on the image of MainPage's second house-ad slot: opens the account page of the
 * broker whose layout pickAdLayout chose, as loadAdFallback does for the banner slot.
 */
public final class MainPageSaveClickListener implements View.OnClickListener {
    public final MainPage mainPage;

    public MainPageSaveClickListener(MainPage mainPage) {
        this.mainPage = mainPage;
    }

    @Override
    public void onClick(View v) {
        mainPage.openUrl(MainPage.getBrokerUrlByNativeIndex(mainPage));
    }
}
