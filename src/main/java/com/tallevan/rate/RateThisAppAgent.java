/*
 * Forwards activity start-up and controller-sent JSON events to RateThisApp, which decides when to
 * show the rate dialog. onStart stores the activity, then calls RateThisApp.onStart followed by
 * showRateDialogIfNeeded. performOperation parses operation 0 as a JSON command and maps three
 * "logEvent" event names to RateThisApp calls. The other lifecycle hooks do nothing, and every
 * boolean hook returns false, so the host keeps its default handling.
 */
package com.tallevan.rate;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.welvenex.allpinball.AllPinballActivity;
import com.welvenex.allpinball.AllPinballApplication;
import com.welvenex.allpinball.AllPinballServerAgentInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RateThisAppAgent implements AllPinballServerAgentInterface{
	
	public final static String TAG = "RateThisAppAgent";
	
	/**
	 * Assigned only in onStart, so an event handled by performOperation before the first onStart
	 * passes null to RateThisApp.
	 */
	AllPinballActivity mActivity;
	
	private void logD(String message){
		AllPinballApplication.logD(TAG, message);
	}
	
	private void logE(String message){
		AllPinballApplication.logE(TAG, message);
	}
	
	@Override
	public void onCreate(AllPinballActivity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onStart(AllPinballActivity activity) {
		mActivity = activity;
		logD("Starting up");
		// RateThisApp.onStart runs before showRateDialogIfNeeded, so the dialog check sees
		// whatever onStart has recorded for this start.
		RateThisApp.onStart(mActivity);
		RateThisApp.showRateDialogIfNeeded(mActivity);
	}

	@Override
	public void onStop(AllPinballActivity activity) {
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
		return false;
	}

	@Override
	public void onDestroy(AllPinballActivity activity) {
	}
	
	@Override
	public boolean onTouchEvent(AllPinballActivity activity, MotionEvent event) {
		return false;
	}

	@Override
	public boolean performOperation(Operation operation) {
		// Operation 0 carries a JSON command from the controller in mBoardName
		if (operation.mOperation == 0) {
			String command = operation.mBoardName;
			try {
				JSONObject jCommand = new JSONObject(command);
				String controller = jCommand.optString("controller");
				// Only commands whose "controller" is "informer" are handled; any other controller
				// is ignored without logging.
				if (controller != null && controller.equals("informer")) {
					String action = jCommand.optString("action"); 
					if (action != null) {
						 logD("processing action '" + action + "'..");
					    if (action.equals("logEvent")) {
				    		// getString throws if "event" is absent; the catch below prints the
				    		// trace, and no event is logged or forwarded.
				    		String event = jCommand.getString("event");
				    		Map<String, String> params = new HashMap<String, String>();
			    			// Get parameters
			    			if (jCommand.has("params")) {
			    				JSONObject jParams = jCommand.getJSONObject("params");
			    				// Each key of the optional "params" object is read with getString,
			    				// so a bad value aborts the whole command through the catch.
			    				for (Iterator<String> i = jParams.keys(); i.hasNext();) { 
			    				    String key = i.next();  
			    				    String value = jParams.getString(key);
			    				    params.put(key, value);
			    				}
			    			}
			    			// Event names are matched exactly and case-sensitively; any other name
			    			// is only logged.
			    			if (event.equals("Game Played")) {
			    				RateThisApp.gameOverDetected(mActivity);
			    			} else if (event.equals("Back To Menu")) {
			    				RateThisApp.enterMenuDetected(mActivity);
			    			} else if (event.equals("Product Purchased")) {
			    				RateThisApp.purchaseDetected(mActivity);
			    			}
				    		logD("event '" + event + "' logged");
				    	}
				    	else {
				    		logD("unsupported action");
				    	}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

	}
		// Returns false even after a command was handled.
		return false;
	}
}
