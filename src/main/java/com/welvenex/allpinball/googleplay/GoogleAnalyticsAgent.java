/*
 * Hooks Google Analytics activity tracking into the game's activity lifecycle. onStart and onStop
 * pass the activity to the EasyTracker instance for that context, marking the start and end of
 * each visible period. Every other hook does nothing, and performOperation only logs and returns
 * false, so commands are left to other agents.
 */
package com.welvenex.allpinball.googleplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.welvenex.allpinball.AllPinballActivity;
import com.welvenex.allpinball.AllPinballApplication;
import com.welvenex.allpinball.AllPinballGameServer;
import com.welvenex.allpinball.AllPinballServerAgentInterface;
import com.google.analytics.tracking.android.EasyTracker;

public class GoogleAnalyticsAgent implements AllPinballServerAgentInterface{

	private String mPropertyId;

	public GoogleAnalyticsAgent(Context _context, AllPinballGameServer _server, String _propertyId){
		mPropertyId = _propertyId;
	}

	@Override
	public boolean performOperation(Operation p_op) {
		AllPinballApplication.logD("GoogleAnalyticsAgent: not my operation");
		return false;
	}

	@Override
	public void onCreate(AllPinballActivity _activity,
			Bundle _savedInstanceState) {}

	@Override
	public void onStart(AllPinballActivity _activity) {
		EasyTracker.getInstance(_activity).activityStart(_activity);
	}

	@Override
	public void onStop(AllPinballActivity _activity) {
		// Pairs with the activityStart call in onStart for the same activity. A start without its
		// stop, or the reverse, leaves the tracked session unbalanced.
		EasyTracker.getInstance(_activity).activityStop(_activity);
	}

	@Override
	public void onPause(AllPinballActivity _activity) {}

	@Override
	public void onResume(AllPinballActivity _activity) {}

	@Override
	public boolean handleActivityResult(int _requestCode, int _resultCode,
			Intent _intent) {
		return false;
	}

	@Override
	public boolean onBackPressed(AllPinballActivity _activity) {
		return false;
	}

	@Override
	public void onDestroy(AllPinballActivity _activity) {}

	@Override
	public boolean onTouchEvent(AllPinballActivity _activity, MotionEvent _event) {
		return false;
	}

}
