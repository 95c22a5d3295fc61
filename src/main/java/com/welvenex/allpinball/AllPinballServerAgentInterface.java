/*
 * Every agent keeps this contract. The performOperation handler returning true stops the search,
 * and the activity calls the lifecycle hooks in agent order. The boolean hooks for activity
 * results, back presses and touches work the same way: true means the event is consumed and later
 * agents are skipped.
 */
package com.welvenex.allpinball;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * A service the game uses. The activity hands every lifecycle event to each agent, and the game
 * server offers each operation to the agents in turn.
 */
public interface AllPinballServerAgentInterface {

	/**
	 * One operation from the game. Operation 0 carries a JSON command in mBoardName.
	 */
	public static class Operation {
		public int mOperation;
		public String mBoardName;
		public long mScore;

		public Operation(int aOperation, String aBoardName, long aScore) {
			mOperation = aOperation;
			mBoardName = aBoardName;
			mScore = aScore;
		}
	}

	/** Returns true when the operation is handled and goes to no other agent. */
	boolean performOperation(Operation aOperation);

	void onCreate(AllPinballActivity aActivity, Bundle aSavedInstanceState);

	void onStart(AllPinballActivity aActivity);

	void onStop(AllPinballActivity aActivity);

	void onPause(AllPinballActivity aActivity);

	void onResume(AllPinballActivity aActivity);

	boolean handleActivityResult(int aRequestCode, int aResultCode, Intent aData);

	boolean onBackPressed(AllPinballActivity aActivity);

	void onDestroy(AllPinballActivity aActivity);

	boolean onTouchEvent(AllPinballActivity aActivity, MotionEvent aEvent);
}
