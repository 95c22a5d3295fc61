/*
 * Runs the rating dialog end to end with Robolectric through the game's logEvent commands. It
 * checks that launch and game counts, purchases and the three buttons decide when the dialog
 * appears. shown() counts every dialog shown during a test, so each assertion reads as a running
 * total.
 */
package com.tallevan.rate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.welvenex.allpinball.GamePlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateThisAppTest {

	private static final String GAME = "{\"controller\":\"informer\",\"action\":\"logEvent\",\"event\":\"Game Played\"}";
	/**
	 * The same command with another event name, so only that value differs.
	 */
	private static final String MENU = GAME.replace("Game Played", "Back To Menu");
	private static final String PURCHASE = GAME.replace("Game Played", "Product Purchased");

	private GamePlay g = new GamePlay();

	private int shown() {
		return ShadowDialog.getShownDialogs().size();
	}

	private void play(int games) {
		for (int i = 0; i < games; i++) {
			g.send(GAME);
		}
		g.send(MENU);
	}

	private void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		g.idle();
	}

	private void purchaseShows(int dialogs) {
		g.send(PURCHASE);
		g.send(MENU);
		assertEquals(dialogs, shown());
	}

	@Test
	public void countsBringTheDialogLaterCountsAgainRateOpensTheStore() {
		// Five games are in by the first menu, but the dialog still waits for the third launch.
		play(5);
		g.restart();
		play(0);
		assertEquals(0, shown());
		g.restart(); // the third launch
		assertEquals(1, shown());
		assertEquals("Rate this game", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		g.send(MENU); // one at a time
		assertEquals(1, shown());

		// Later clears the counts. After three more launches, four games leave it closed and the
		// fifth brings the second dialog.
		click(AlertDialog.BUTTON_NEUTRAL);
		g.restart();
		g.restart();
		g.restart();
		play(4);
		assertEquals(1, shown());
		play(1);
		assertEquals(2, shown());

		click(AlertDialog.BUTTON_POSITIVE);
		Intent market = shadowOf(g.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.welvenex.allpinball", market.getDataString());
		// Rating also opted out, so a purchase followed by a menu shows nothing new.
		purchaseShows(2);
	}

	@Test
	public void purchaseBringsItAtTheNextMenuNoNeverAsksAgain() {
		g.send(PURCHASE);
		assertEquals(0, shown());
		g.send(MENU);
		assertEquals(1, shown());
		g.restart(); // left open by the closed activity, it asks again in the new one
		assertEquals(2, shown());
		// No opts out, so even a purchase after a restart shows nothing more.
		click(AlertDialog.BUTTON_NEGATIVE);
		g.restart();
		purchaseShows(2);
	}
}
