/*
 * Holds an ordered list of agents and a thread-safe queue of responses. Operations go out to the
 * agents in the order they were added. Responses that agents post from any thread wait in the
 * queue until the game polls them, oldest first.
 */
package com.welvenex.allpinball;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The object the game talks to: operations go in to the agents, JSON responses come back out.
 */
public class AllPinballGameServer {

	private final List<AllPinballServerAgentInterface> mAgents = new ArrayList<AllPinballServerAgentInterface>();
	private final Queue<String> mResponses = new ConcurrentLinkedQueue<String>();

	public void addAgent(AllPinballServerAgentInterface aAgent) {
		mAgents.add(aAgent);
	}

	public List<AllPinballServerAgentInterface> getAgents() {
		// Returns the live list, not a copy; the activity walks it for every lifecycle call.
		return mAgents;
	}

	/**
	 * Offers the operation to each agent in the order they were added, until one handles it.
	 */
	public boolean performOperation(AllPinballServerAgentInterface.Operation aOperation) {
		for (AllPinballServerAgentInterface agent : mAgents) {
			if (agent.performOperation(aOperation)) {
				return true;
			}
		}
		return false;
	}

	/** Queues a response for the game; may be called from any thread. */
	public void gameServerRespond(String aResponse) {
		AllPinballApplication.logD("response: " + aResponse);
		mResponses.add(aResponse);
	}

	/** The oldest queued response, or null. */
	public String nextResponse() {
		return mResponses.poll();
	}
}
