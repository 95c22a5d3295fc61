package com.google.android.gms.games.achievement;

/**
 * Plain stand-in for Google Play Games' Achievement: every achievement the stand-in knows is
 * incremental, with TOTAL_STEPS steps, and unlocked once they are all done.
 */
public final class Achievement {

	public static final int TYPE_INCREMENTAL = 1;
	static final int TOTAL_STEPS = 100;
	private static final int STATE_UNLOCKED = 0;
	private static final int STATE_REVEALED = 1;

	private final String mAchievementId;
	private final int mCurrentSteps;

	Achievement(String achievementId, int currentSteps) {
		mAchievementId = achievementId;
		mCurrentSteps = currentSteps;
	}

	public String getAchievementId() {
		return mAchievementId;
	}

	/**
	 * Always incremental here; real achievements can also be standard, TYPE_STANDARD 0, without
	 * steps.
	 */
	public int getType() {
		return TYPE_INCREMENTAL;
	}

	public int getState() {
		return mCurrentSteps >= TOTAL_STEPS ? STATE_UNLOCKED : STATE_REVEALED;
	}

	public int getCurrentSteps() {
		return mCurrentSteps;
	}

	public int getTotalSteps() {
		return TOTAL_STEPS;
	}
}
