/*
 * Covers MainPage's start-up behaviour. It checks the update check against the version WebStandIn
 * publishes and the rate-us schedule kept in the "rateus" preferences. It also checks how the data
 * channel chosen in Setting decides which screen search opens. launch builds a fresh MainPage,
 * settles its background work and keeps in shown only the dialogs that launch added, so showing
 * sees the latest launch alone. dayPassed ages the stored first-launch time so that no clock has
 * to move.
 */
package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.tap;
import static com.lorlerel.Rangebreakout.TestSupport.next;
import static com.lorlerel.Rangebreakout.TestSupport.online;
import static com.lorlerel.Rangebreakout.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.web.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * The market URI that RatingChangeListener builds from the package name; the update button is
     * expected to open the same one.
     */
    private static final String STORE = "market://details?id=com.lorlerel.Rangebreakout";

    /** The dialogs the last launch() showed. */
    private List<Dialog> shown;

    @Before
    public void setUp() {
        online();
    }

    @Test
    public void aNewerPublishedVersionShowsTheUpdateDialogAndBanner() {
        WebStandIn.setPublishedVersion("1.1");
        MainPage main = launch();

        Dialog update = showing(R.id.update);
        assertNotNull("update dialog", update);
        assertTrue(((TextView) update.findViewById(R.id.desc)).getText().toString().contains("Faster index loading"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.update_lay).getVisibility());
        update.findViewById(R.id.update).performClick();
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theInstalledVersionShowsNeither() {
        MainPage main = launch();

        // WebStandIn records each request as the host, a space, then the path and query.
        assertTrue("the store page was read", WebStandIn.requests()
                .contains("play.google.com /store/apps/details?id=com.lorlerel.Rangebreakout&hl=en"));
        assertNull("no update dialog", showing(R.id.update));
        assertEquals(View.GONE, main.findViewById(R.id.update_lay).getVisibility());
    }

    @Test
    public void leavingBeforeTheCheckAnswersShowsNoUpdate() {
        WebStandIn.setPublishedVersion("1.1");
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        // Back opens the exit dialog, whose yes dismisses it and finishes the page; settle
        // afterwards lets the version answer arrive on a finishing page.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue("the exit dialog's yes leaves", main.isFinishing());
        settle();

        // launch() is not used here, so shown holds every dialog of this test, and showing skips
        // the dismissed exit dialog because it is no longer up.
        shown = ShadowDialog.getShownDialogs();
        assertNull("no update dialog on a closed page", showing(R.id.update));
    }

    @Test
    public void rateUsAsksFromTheThirdLaunchADayAfterTheFirst() {
        launch();
        launch();
        launch();
        assertNull("3rd launch, the same day", showing(R.id.appRate));
        // The dialog needs two things: at least three launches, and a first launch at least a day
        // old. The 4th launch is the first to meet both.
        dayPassed();
        launch();
        assertNotNull("4th launch, a day after the first", showing(R.id.appRate));

        // After 'Not now' another day must pass before the dialog returns; the launch count alone
        // no longer brings it back.
        showing(R.id.appRate).findViewById(R.id.notnow).performClick();
        launch();
        assertNull("'Not now' counts the day again", showing(R.id.appRate));
        dayPassed();
        MainPage main = launch();
        ((RatingBar) showing(R.id.appRate).findViewById(R.id.appRate)).setRating(5);
        // setRating above reaches RatingChangeListener even though the change is not from the
        // user, because it ignores fromUser. Its market intent is therefore the next started
        // activity.
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        dayPassed();
        launch();
        assertNull("rated: never asks again", showing(R.id.appRate));
    }

    @Test
    public void rateUsDontRemindNeverAsksAgain() {
        launch();
        launch();
        dayPassed();
        launch();
        // The remind button is 'Don't remind'. After it, the dialog stays away even once both
        // conditions hold again.
        showing(R.id.appRate).findViewById(R.id.remind).performClick();
        launch();
        dayPassed();
        launch();
        assertNull("'Don't remind': never asks again", showing(R.id.appRate));
    }

    @Test
    public void rateUsWaitsForTheThirdLaunchEvenAfterADay() {
        // The first launch is a day old by the 2nd launch, yet the dialog waits for the launch
        // count to reach three.
        launch();
        dayPassed();
        launch();
        assertNull("2nd launch", showing(R.id.appRate));
        launch();
        assertNotNull("3rd launch", showing(R.id.appRate));
    }

    @Test
    public void theChannelChosenInSettingRoutesMainPageSearch() {
        MainPage main = chooseInSetting(launch(), "Other");
        // Under Other, card_1 is hidden and search opens StockSearchDetails; under NSE, search
        // opens StockSearch with an empty myScrip.
        assertEquals(View.GONE, main.findViewById(R.id.card_1).getVisibility());
        shadowOf(main).clickMenuItem(R.id.search);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(StockSearchDetails.class.getName(), search.getComponent().getClassName());

        main = chooseInSetting(main, "NSE");
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_1).getVisibility());
        shadowOf(main).clickMenuItem(R.id.search);
        search = shadowOf(main).getNextStartedActivity();
        assertEquals(StockSearch.class.getName(), search.getComponent().getClassName());
        assertEquals("", search.getStringExtra("myScrip"));
    }

    /** MainPage's menu icon → Setting in the sheet → the radio button labelled `channel` → the MainPage it returns to. */
    private MainPage chooseInSetting(MainPage main, String channel) {
        shadowOf(main).clickMenuItem(android.R.id.home);
        tap(main.mBottomSheetDialog.getWindow().getDecorView(), "Setting");
        Setting setting = next(main, Setting.class);
        RadioButton other = setting.findViewById(R.id.radioButton2);
        // getDataChannel defaults to "NSE", so radioButton2 must be checked exactly when some
        // other channel is stored.
        assertEquals("the stored channel is checked", !main.preferenceHelper.getDataChannel().equals("NSE"),
                other.isChecked());
        tap(setting.findViewById(R.id.radio), channel);
        assertTrue(setting.isFinishing());
        return next(setting, MainPage.class);
    }

    private MainPage launch() {
        // Counting the dialogs first lets the subList below keep only those this launch added,
        // copied so later shows don't change it.
        int before = ShadowDialog.getShownDialogs().size();
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        // settle runs before the collection, so dialogs raised by the background checks (update,
        // rate) are counted for this launch.
        settle();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        shown = new ArrayList<>(all.subList(before, all.size()));
        return main;
    }

    /** The dialog the last launch() showed that holds viewId and is still up, or null. */
    private Dialog showing(int viewId) {
        for (Dialog d : shown) {
            // isShowing drops dismissed dialogs, and findViewById picks a dialog by a view its
            // layout holds, such as R.id.update or R.id.appRate.
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /** Moves the stored first launch a day back, as if a day had passed since. */
    private static void dayPassed() {
        SharedPreferences rateus = RuntimeEnvironment.getApplication().getSharedPreferences("rateus", 0);
        // With no stored time the default 0 becomes -86,400,000. commit writes synchronously,
        // before the next launch reads it.
        rateus.edit().putLong("date_firstlaunch", rateus.getLong("date_firstlaunch", 0) - DAY).commit();
    }


}
