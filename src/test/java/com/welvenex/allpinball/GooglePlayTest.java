/*
 * Checks the googlePlayController actions through the game's JSON commands. These cover
 * connecting, score submission and ranking, achievement steps, screens opened for a result,
 * sign-out and reconnecting with another account, and commands that come back unchanged. Every
 * call goes through gp, which demands exactly one response and parses it as JSON. JUnit builds a
 * new instance for each test, so each test gets its own launch.
 */
package com.welvenex.allpinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.Games;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {

	private final GamePlay g = new GamePlay();

	private JSONObject gp(String action, String fields) throws Exception {
		List<String> r = g.send("{\"controller\":\"googlePlayController\",\"action\":\"" + action + "\"" + fields + "}");
		// The response list is the failure message, so a wrong count shows what actually came
		// back.
		assertEquals(r.toString(), 1, r.size());
		return new JSONObject(r.get(0));
	}

	@Test
	public void connectThenScoresAndAchievementsAreKept() throws Exception {
		// Submitting before gpConnect must answer with result false.
		assertFalse(gp("gpSubmitScore", ",\"table\":\"classic\",\"score\":5").getBoolean("result"));

		JSONObject c = gp("gpConnect", "");
		assertTrue(c.getBoolean("result"));
		assertEquals("stand-in-player-1", c.getString("playerId"));
		assertEquals("Stand-in Player", c.getString("playerScreenName"));

		assertTrue(gp("gpSubmitScore", ",\"table\":\"classic\",\"score\":500").getBoolean("result"));
		gp("gpSubmitScore", ",\"table\":\"classic\",\"score\":900");
		JSONObject s = gp("gpGetScores", ",\"table\":\"classic\"");
		assertEquals("classic", s.getString("table"));
		// earlier tests in this process may have left rows: all are ranked, higher score first
		JSONArray rows = s.getJSONArray("params");
		// Collects name and score pairs, so the final check finds both submissions wherever other
		// rows rank them.
		String seen = "";
		for (int i = 0; i < rows.length(); ++i) {
			JSONObject row = rows.getJSONObject(i);
			// Ranks must run 1, 2, 3 in row order, and no score may exceed the one in the row
			// above.
			assertEquals(i + 1, row.getLong("rank"));
			assertTrue(i == 0 || row.getLong("score") <= rows.getJSONObject(i - 1).getLong("score"));
			seen += row.getString("name") + " " + row.getLong("score") + ",";
		}
		assertTrue(seen, seen.contains("Stand-in Player 900,") && seen.contains("Stand-in Player 500,"));

		// Counting from the current steps lets leftover progress pass: increments of 3 and 4 must
		// add exactly 7.
		int before = steps("achievement.first_game");
		assertTrue(gp("gpIncrementAchievement", ",\"achievement\":\"achievement.first_game\",\"increment\":3").getBoolean("result"));
		gp("gpIncrementAchievement", ",\"achievement\":\"achievement.first_game\",\"increment\":4");
		assertEquals(before + 7, steps("achievement.first_game"));
	}

	/** The steps gpGetAchievements lists under the name, 0 where it is not listed. */
	private int steps(String name) throws Exception {
		JSONArray list = gp("gpGetAchievements", "").getJSONArray("params");
		for (int i = 0; i < list.length(); ++i) {
			JSONObject a = list.getJSONObject(i);
			if (name.equals(a.optString("achievement"))) {
				// An entry may never report more steps than its total.
				assertTrue(a.getInt("totalSteps") >= a.getInt("steps"));
				return a.getInt("steps");
			}
		}
		return 0;
	}

	@Test
	public void screensOpenAndSignOutEndsTheSession() throws Exception {
		gp("gpConnect", "");
		ShadowActivity activity = shadowOf(g.activity);
		assertTrue(gp("gpShowAchievements", "").getBoolean("result"));
		// The achievements screen must start for a result with request code 5000.
		assertEquals(5000, activity.getNextStartedActivityForResult().requestCode);
		assertTrue(gp("gpShowLeaderboard", ",\"table\":\"space\"").getBoolean("result"));
		// The leaderboard intent's extras must name the leaderboard built from the table name
		// space.
		assertTrue(activity.getNextStartedActivityForResult().intent.getExtras().toString().contains("stand-in-leaderboard-space"));

		assertTrue(gp("gpSignOut", "").getBoolean("result"));
		// After sign-out, reading achievements must fail with result false.
		assertFalse(gp("gpGetAchievements", "").getBoolean("result"));
		// signed out already: answered without a result
		assertFalse(gp("gpSignOut", "").has("result"));
		assertEquals("stand-in-player-1", gp("gpConnect", "").getString("playerId"));

		// signing in again with another account reports that player, not the one before
		gp("gpSignOut", "");
		// The chosen account outlives this test, so finally restores the first one for later
		// tests.
		Games.Players.useAccount("stand-in-player-2", "Second Player");
		try {
			JSONObject c = gp("gpConnect", "");
			assertEquals("stand-in-player-2", c.getString("playerId"));
			assertEquals("Second Player", c.getString("playerScreenName"));
		} finally {
			Games.Players.useAccount("stand-in-player-1", "Stand-in Player");
		}
	}

	@Test
	public void unknownAchievementAndMissingIncrementAreEchoed() throws Exception {
		gp("gpConnect", "");
		for (String bad : new String[] {"\"achievement\":\"achievement.none\",\"increment\":1", "\"achievement\":\"achievement.million\""}) {
			String command = "{\"controller\":\"googlePlayController\",\"action\":\"gpIncrementAchievement\"," + bad + "}";
			// The expected answer is the command text itself: an unknown achievement and a missing
			// increment both come back exactly as sent.
			assertEquals(List.of(command), g.send(command));
		}
	}
}
