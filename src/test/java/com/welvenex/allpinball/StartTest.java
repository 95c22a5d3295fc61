/*
 * Launches the game once and checks its wiring. It expects seven agents in a fixed order and a
 * logEvent command answered by exactly one result true with nothing else queued. It also expects
 * an operation number no agent claims to be reported as not handled, and the activity to be
 * destroyed through the lifecycle calls.
 */
package com.welvenex.allpinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallevan.rate.RateThisAppAgent;
import com.welvenex.allpinball.adserver.AdServerAgent;
import com.welvenex.allpinball.flurry.FlurryRewardedAdAgent;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchJoinsEveryAgentAndAnOperationIsAnswered() throws Exception {
		GamePlay game = new GamePlay();
		List<AllPinballServerAgentInterface> agents = game.server.getAgents();
		// Positions matter: indexes 0, 5 and 6 must hold these classes, so reordering the agents
		// fails here.
		assertEquals(7, agents.size());
		assertTrue(agents.get(0) instanceof FlurryRewardedAdAgent);
		assertTrue(agents.get(5) instanceof RateThisAppAgent);
		assertTrue(agents.get(6) instanceof AdServerAgent);

		List<String> responses = game.send("{\"controller\":\"informer\",\"action\":\"logEvent\",\"event\":\"Start\"}");
		assertEquals(1, responses.size());
		assertTrue(new JSONObject(responses.get(0)).getBoolean("result"));
		// nextResponse gives null once responses has drained the single answer.
		assertNull(game.server.nextResponse());
		// an operation no agent takes is not handled
		assertFalse(game.server.performOperation(new AllPinballServerAgentInterface.Operation(99, "", 0)));

		game.controller.pause().stop().destroy();
		assertTrue(game.activity.isDestroyed());
	}
}
