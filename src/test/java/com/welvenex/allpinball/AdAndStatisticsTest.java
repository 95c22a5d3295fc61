/*
 * Drives the agents through GamePlay with Robolectric. JSON commands sent to the game server are
 * checked against the responses they produce, and agent logs are read back from ShadowLog by tag.
 * The ad tests swap in a Recorder as the presenter's delegate and compare the order of ad events
 * it receives. Helpers build the commands, pull the action out of each response and find an agent
 * by class.
 */
package com.welvenex.allpinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvenex.ads.AdPresenter;
import com.welvenex.ads.AdPresenterDelegate;
import com.welvenex.allpinball.AllPinballServerAgentInterface.Operation;
import com.welvenex.allpinball.chartboost.ChartboostAgent;
import com.welvenex.allpinball.googleplay.GoogleAdmobAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Statistics, rewarded ads, Chartboost, AdMob and Analytics, run from the activity. */
@RunWith(RobolectricTestRunner.class)
public class AdAndStatisticsTest {

	/**
	 * An unclosed command prefix; each test appends the rest and the closing brace.
	 */
	private static final String LOG_EVENT = "{\"controller\":\"informer\",\"action\":\"logEvent\"";

	@Test
	public void logEventIsLoggedAndEchoedWithResult() {
		GamePlay g = new GamePlay();
		String withParams = LOG_EVENT + ",\"event\":\"Won\",\"params\":{\"table\":\"t1\"}}";
		String bare = LOG_EVENT + ",\"event\":\"Lost\"}";
		// A handled logEvent comes back once, as the same text with "result":true added before the
		// closing brace.
		assertEquals(List.of(withResult(withParams)), g.send(withParams));
		assertEquals(List.of(withResult(bare)), g.send(bare));
		// The Flurry log shows params as a map after the event name, and nothing when there are
		// none.
		assertTrue(logs("Flurry").containsAll(List.of("event Won {table=t1}", "event Lost")));
	}

	@Test
	public void logEventWithoutEventIsEchoedUnchanged() {
		GamePlay g = new GamePlay();
		// Without an event the command still comes back, but without a result field.
		assertEquals(List.of(LOG_EVENT + "}"), g.send(LOG_EVENT + "}"));
	}

	@Test
	public void rewardedAdAnswersWaitThenTake() throws Exception {
		GamePlay g = new GamePlay();
		// play_pressed was fetched at the start; bonus is fetched on request
		for (String placement : new String[] {"play_pressed", "bonus"}) {
			assertEquals(List.of("waitForReward", "takeReward"), actions(g.send(showAd(placement, ",\"table_name\":\"t1\""))));
		}
	}

	@Test
	public void rewardedAdFailsOrIsNotHandled() throws Exception {
		GamePlay g = new GamePlay();
		// An empty placement is answered with failedToShowAd. Without table_name no agent handles
		// the operation at all, so performOperation returns false.
		assertEquals(List.of("failedToShowAd"), actions(g.send(showAd("", ",\"table_name\":\"t1\""))));
		assertFalse(g.server.performOperation(new Operation(0, showAd("bonus", ""), 0)));
	}

	@Test
	public void chartboostShowsUntilBackAndLogsBanner() {
		GamePlay g = new GamePlay();
		ChartboostAgent cb = agent(g, ChartboostAgent.class);
		Recorder rec = new Recorder(cb);
		assertTrue(g.server.performOperation(new Operation(12, "menu", 0)));
		// nothing is cached while the first one is open
		g.run(12, "menu", 0);
		// Each back press while an ad is open closes it and is consumed. The last press, with
		// nothing open, is not consumed.
		assertTrue(cb.onBackPressed(g.activity));
		g.idle();
		assertTrue(cb.showAd());
		g.idle();
		assertTrue(cb.onBackPressed(g.activity));
		assertTrue(cb.showAdOnExit());
		g.idle();
		assertTrue(cb.onBackPressed(g.activity));
		assertFalse(cb.onBackPressed(g.activity));
		g.idle();
		// Each open is paired with its close, and the exit ad reports only through the exit
		// callbacks.
		assertEquals("[opened true, loaded false, closed, opened true, closed, exitOpened true, exitClosed]", rec.calls.toString());
		g.run(10, "", 1);
		g.run(10, "", 0);
		assertTrue(logs("AllPinball").containsAll(List.of("ChartboostAgent Show Banner", "ChartboostAgent Hide Banner")));
	}

	@Test
	public void admobShowsLoadedAdAndLoadsNextOnClose() {
		GamePlay g = new GamePlay();
		GoogleAdmobAgent admob = agent(g, GoogleAdmobAgent.class);
		Recorder rec = new Recorder(admob);
		assertTrue(admob.showAd());
		// While the loaded ad is open, a second request shows nothing. Only after the close does
		// the agent load the next one, so a later request succeeds.
		assertFalse(admob.showAd());
		g.idle();
		assertEquals("[opened true, closed, loaded true]", rec.calls.toString());
		assertTrue(admob.showAd());
	}

	@Test
	public void analyticsFollowsActivityStartAndStop() {
		GamePlay g = new GamePlay();
		g.controller.pause().stop();
		// Pausing and then stopping the activity yields exactly one start report and one stop
		// report from the analytics agent.
		assertEquals(List.of("activityStart AllPinballActivity", "activityStop AllPinballActivity"), logs("EasyTracker"));
	}

	private static String withResult(String command) {
		// For example, {"a":1} becomes {"a":1,"result":true}.
		return command.substring(0, command.length() - 1) + ",\"result\":true}";
	}

	private static String showAd(String placement, String more) {
		return "{\"controller\":\"flurryRwrdAdCtrl\",\"action\":\"showAdForPlacement\",\"placement\":\"" + placement + "\"" + more + "}";
	}

	private static List<String> actions(List<String> responses) throws Exception {
		List<String> list = new ArrayList<String>();
		for (String r : responses) {
			// A response without an action throws, which fails the test.
			list.add(new JSONObject(r).getString("action"));
		}
		return list;
	}

	private static List<String> logs(String tag) {
		List<String> list = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			list.add(item.msg);
		}
		return list;
	}

	private static <T> T agent(GamePlay g, Class<T> type) {
		// Returns the first agent of the class, or null when none was added.
		for (AllPinballServerAgentInterface a : g.server.getAgents()) {
			if (type.isInstance(a)) {
				return type.cast(a);
			}
		}
		return null;
	}

	/** Takes the ad server's place as the presenter's delegate and records what reaches it. */
	private static class Recorder implements AdPresenterDelegate {
		final List<String> calls = new ArrayList<String>();

		/**
		 * Replacing the delegate means the ad server no longer hears from this presenter for the
		 * rest of the test.
		 */
		Recorder(AdPresenter presenter) {
			presenter.setDelegate(this);
		}

		public void onAdLoaded(boolean success) { calls.add("loaded " + success); }
		public void onAdOpened(boolean success) { calls.add("opened " + success); }
		public void onAdClicked() { calls.add("clicked"); }
		public void onAdClosed() { calls.add("closed"); }
		public void onAdOnExitLoaded(boolean success) { calls.add("exitLoaded " + success); }
		public void onAdOnExitOpened(boolean success) { calls.add("exitOpened " + success); }
		public void onAdOnExitClicked() { calls.add("exitClicked"); }
		public void onAdOnExitClosed() { calls.add("exitClosed"); }
	}
}
