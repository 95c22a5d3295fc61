/*
 * Wraps one Robolectric launch of AllPinballActivity and keeps the controller, the activity and
 * its game server in public fields. launch and restart replace these fields, so references taken
 * before a restart still point at the old instances. Nothing the game sends is seen until
 * responses is called: it first runs the main looper's due tasks, then pulls nextResponse until
 * that returns null.
 */
package com.welvenex.allpinball;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game's part under Robolectric: launches the activity and talks to its game server.
 */
public class GamePlay {

	public ActivityController<AllPinballActivity> controller;
	public AllPinballActivity activity;
	public AllPinballGameServer server;

	public GamePlay() {
		launch();
	}

	/** Launches the activity, as a start of the app does. */
	public void launch() {
		// setup takes the activity through create, start and resume before the server is read from
		// it.
		controller = Robolectric.buildActivity(AllPinballActivity.class).setup();
		activity = controller.get();
		server = activity.getGameServer();
		try {
			// lets the advertising id, read off the main thread, arrive
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		idle();
	}

	/** Closes the activity and launches it again. */
	public void restart() {
		controller.pause().stop().destroy();
		launch();
	}

	/** Runs one operation and returns the responses the game receives after it. */
	public List<String> run(int operation, String name, long score) {
		server.performOperation(new AllPinballServerAgentInterface.Operation(operation, name, score));
		return responses();
	}

	/** Runs one JSON command (operation 0). */
	public List<String> send(String command) {
		return run(0, command, 0);
	}

	/** Lets the main looper run, then drains the queued responses. */
	public List<String> responses() {
		idle();
		List<String> list = new ArrayList<String>();
		for (String r = server.nextResponse(); r != null; r = server.nextResponse()) {
			list.add(r);
		}
		return list;
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the given time pass on the main looper's clock. */
	public void waitSeconds(double seconds) {
		// Anything under a millisecond is cut off: 2.9 gives 2900 ms, and 0.0004 gives 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}
}
