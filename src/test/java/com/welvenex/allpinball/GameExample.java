/*
 * Drives a launched game from a text script and prints what happens. Each non-blank line not
 * starting with # in the file named by the commands system property (default examples/session.txt)
 * becomes a server operation, a touch, a back press, a clock advance or a relaunch, carried out
 * through GamePlay. After the launch and after every command, print drains the queued responses
 * and shows only the log lines and dialogs that appeared since its previous call.
 */
package com.welvenex.allpinball;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game's part. Reads the commands in the file named by -Dcommands, one a line:
 * a JSON command (operation 0), "op N SCORE NAME", "touch", "back", "wait SECONDS" or "restart";
 * runs each and prints the responses the game receives, each dialog that opens, and what the ad
 * server and the services' stand-ins write to the log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/**
	 * Log tags whose lines are echoed; lines under any other tag are skipped.
	 */
	private static final List<String> SERVICES = Arrays.asList("AdServer", "Chartboost", "AdMob", "Flurry", "EasyTracker");

	/**
	 * Cursors into Robolectric's ever-growing lists of shown dialogs and log items, so each item
	 * is printed once across all commands.
	 */
	private int mDialogsSeen = 0;
	private int mLogsSeen = 0;

	@Test
	public void play() throws Exception {
		String file = System.getProperty("commands", "examples/session.txt");
		GamePlay game = new GamePlay();
		System.out.println("started " + game.activity.getClass().getSimpleName() + " with "
				+ game.server.getAgents().size() + " agents");
		print(game.responses());
		for (String line : Files.readAllLines(Paths.get(file))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			// A limit of 4 keeps spaces inside the name: "op 3 1200 Big Ball" splits into op, 3,
			// 1200 and "Big Ball".
			String[] words = line.split(" ", 4);
			// This is tested before the first word, because a JSON line has no command word.
			if (line.startsWith("{")) {
				report(game.server.performOperation(new AllPinballServerAgentInterface.Operation(0, line, 0)));
			} else if (words[0].equals("op")) {
				// Without a fourth word the name is empty; a missing or non-numeric N or SCORE
				// throws and ends the run.
				String name = words.length > 3 ? words[3] : "";
				report(game.server.performOperation(new AllPinballServerAgentInterface.Operation(
						Integer.parseInt(words[1]), name, Long.parseLong(words[2]))));
			} else if (words[0].equals("touch")) {
				// Only a press is sent, at 0,0 with times 0; no release follows it.
				game.activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			} else if (words[0].equals("back")) {
				game.activity.onBackPressed();
				if (game.activity.isFinishing()) {
					System.out.println("  the activity finishes");
				}
			} else if (words[0].equals("wait")) {
				// Advances the main looper's clock, so "wait 2.5" runs whatever falls due in the
				// next 2500 ms.
				game.waitSeconds(Double.parseDouble(words[1]));
			} else if (words[0].equals("restart")) {
				game.restart();
			} else {
				System.out.println("  unknown command");
			}
			print(game.responses());
		}
	}

	private void report(boolean handled) {
		System.out.println("  handled: " + handled);
	}

	private void print(List<String> responses) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; mLogsSeen < logs.size(); mLogsSeen++) {
			ShadowLog.LogItem item = logs.get(mLogsSeen);
			if (SERVICES.contains(item.tag)) {
				System.out.println("  [" + item.tag + "] " + item.msg);
			}
		}
		for (String response : responses) {
			System.out.println("  < " + response);
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; mDialogsSeen < dialogs.size(); mDialogsSeen++) {
			Dialog dialog = dialogs.get(mDialogsSeen);
			CharSequence text = null;
			// A dialog that is not an AlertDialog prints as null; an AlertDialog prints its title,
			// or its message when the title is null or empty.
			if (dialog instanceof AlertDialog) {
				text = shadowOf((AlertDialog) dialog).getTitle();
				if (text == null || text.length() == 0) {
					text = shadowOf((AlertDialog) dialog).getMessage();
				}
			}
			System.out.println("  dialog: " + text);
		}
	}
}
