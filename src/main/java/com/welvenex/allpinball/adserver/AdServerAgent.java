/*
 * Ties the ad server to the activity and the game. Start and stop start and stop its timers, each
 * finger-down counts as one tap, a back press may show the exit ad, and every logged game event is
 * passed on by name. It never claims an operation or a touch, so the other agents still see them.
 */
package com.welvenex.allpinball.adserver;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.welvenex.allpinball.AllPinballActivity;
import com.welvenex.allpinball.AllPinballServerAgentInterface;
import com.zalrevo.plugins.AdServer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feeds the ad server the game's moments: start and stop, touches, back presses and the events the
 * game logs.
 */
public class AdServerAgent implements AllPinballServerAgentInterface {

	private AdServer mAdServer;

	public AdServerAgent(AdServer adServer) {
		mAdServer = adServer;
	}

	@Override
	public boolean performOperation(Operation operation) {
		// Each informer/logEvent command is counted as an event but left for the other agents too.
		if (operation.mOperation == 0) {
			// A command with no "event", or an mBoardName that is not JSON, throws here and is
			// only printed. optString returns "" for a missing key, so the two checks themselves
			// never throw.
			try {
				JSONObject command = new JSONObject(operation.mBoardName);
				if (command.optString("controller").equals("informer") && command.optString("action").equals("logEvent")) {
					mAdServer.event(command.getString("event"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void onCreate(AllPinballActivity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onStart(AllPinballActivity activity) {
		mAdServer.start();
	}

	@Override
	public void onStop(AllPinballActivity activity) {
		mAdServer.stop();
	}

	@Override
	public void onPause(AllPinballActivity activity) {
	}

	@Override
	public void onResume(AllPinballActivity activity) {
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean onBackPressed(AllPinballActivity activity) {
		// True when the exit ad was shown, which stops the back press from closing the activity.
		// This happens once per start, so the next press goes on to the other agents and the
		// superclass.
		return mAdServer.exit();
	}

	@Override
	public void onDestroy(AllPinballActivity activity) {
	}

	@Override
	public boolean onTouchEvent(AllPinballActivity activity, MotionEvent event) {
		// One tap is one finger going down.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mAdServer.tap();
		}
		return false;
	}
}
