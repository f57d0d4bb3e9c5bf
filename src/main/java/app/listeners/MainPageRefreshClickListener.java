package app.listeners;

import android.view.View;

import com.lorlerel.Rangebreakout.MainPage;

/**
 * A tap on MainPage's second house-ad slot (its image or the whole layout): opens the account page of the
 * broker whose layout pickAdLayout chose, as loadAdFallback does for the banner slot.
 */
public final class MainPageRefreshClickListener implements View.OnClickListener {
    public final MainPage mainPage;

    public MainPageRefreshClickListener(MainPage mainPage) {
        this.mainPage = mainPage;
    }

    @Override
    public void onClick(View v) {
        mainPage.openUrl(MainPage.getBrokerUrlByNativeIndex(mainPage));
    }
}
