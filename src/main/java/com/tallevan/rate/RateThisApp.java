/*
 * Three methods only write state: onStart adds a launch, gameOverDetected adds a game, and
 * purchaseDetected sets the purchase flag. enterMenuDetected and showRateDialogIfNeeded read that
 * state and may open a three-button dialog. The button pressed decides what happens next. Rate
 * opens the store listing and stops all further asking. Later clears the counts and the purchase
 * flag. No stops asking for good.
 */
package com.tallevan.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the player to rate the app once enough launches and games, or a purchase, have been seen.
 * Its counts are kept in SharedPreferences of its own.
 */
public class RateThisApp {

	private static final String PREFS = "RateThisApp";
	private static final String LAUNCHES = "launches";
	private static final String GAMES = "games";
	private static final String PURCHASED = "purchased";
	private static final String OPT_OUT = "optOut";

	private static final int MIN_LAUNCHES = 3;
	private static final int MIN_GAMES = 5;

	/**
	 * The last dialog shown, kept across activities so that a second call while it is still open
	 * does not stack another one.
	 */
	private static AlertDialog sDialog;
	// a dialog of an earlier, closed activity does not count as open
	private static Context sDialogContext;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void count(Context context, String key) {
		SharedPreferences prefs = prefs(context);
		// apply writes to disk in the background but changes the in-memory value at once, so a
		// check right after this sees the new count.
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
	}

	public static void onStart(Context context) {
		count(context, LAUNCHES);
	}

	public static void gameOverDetected(Context context) {
		count(context, GAMES);
	}

	public static void purchaseDetected(Context context) {
		prefs(context).edit().putBoolean(PURCHASED, true).apply();
	}

	public static void enterMenuDetected(Context context) {
		showRateDialogIfNeeded(context);
	}

	public static void showRateDialogIfNeeded(final Context context) {
		final SharedPreferences prefs = prefs(context);
		// An open dialog blocks a new one only when it was made for this same context. Opting out
		// blocks it for good.
		if ((sDialog != null && sDialog.isShowing() && sDialogContext == context) || prefs.getBoolean(OPT_OUT, false)) {
			return;
		}
		// A purchase skips both thresholds; otherwise both must be met. For example, 3 launches
		// and 4 games still shows nothing, while 3 launches and 5 games shows the dialog.
		if (!prefs.getBoolean(PURCHASED, false)
				&& (prefs.getInt(LAUNCHES, 0) < MIN_LAUNCHES || prefs.getInt(GAMES, 0) < MIN_GAMES)) {
			return;
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEUTRAL) {
					// ask later: the counts start again
					prefs.edit().putInt(LAUNCHES, 0).putInt(GAMES, 0).putBoolean(PURCHASED, false).apply();
					return;
				}
				if (which == DialogInterface.BUTTON_POSITIVE) {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName())));
				}
				// Reached by both the positive and the negative button, so rating and declining
				// both stop all later dialogs. Closing the dialog without a button leaves the
				// counts and the opt-out as they were.
				prefs.edit().putBoolean(OPT_OUT, true).apply();
			}
		};
		sDialogContext = context;
		sDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.rta_dialog_title)
				.setMessage(R.string.rta_dialog_message)
				.setPositiveButton(R.string.rta_dialog_ok, listener)
				.setNeutralButton(R.string.rta_dialog_cancel, listener)
				.setNegativeButton(R.string.rta_dialog_no, listener)
				.show();
	}
}
