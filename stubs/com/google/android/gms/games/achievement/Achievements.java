package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for Google Play Games' Achievements: the steps of each achievement incremented
 * so far, kept in memory; a load lists them (status 4, sign-in required, when not connected).
 */
public final class Achievements {

	public static final class LoadAchievementsResult {
		private final Status mStatus;
		private final AchievementBuffer mAchievements;

		LoadAchievementsResult(Status status, AchievementBuffer achievements) {
			mStatus = status;
			mAchievements = achievements;
		}

		public Status getStatus() {
			return mStatus;
		}

		public AchievementBuffer getAchievements() {
			return mAchievements;
		}

		public void release() {
			mAchievements.release();
		}
	}

	private final Map<String, Integer> mSteps = new LinkedHashMap<String, Integer>();

	/**
	 * Returns nothing and ignores the client, unlike the real call, which returns a PendingResult
	 * of the update.
	 */
	public void incrementImmediate(GoogleApiClient client, String id, int numSteps) {
		int steps = Math.min(Achievement.TOTAL_STEPS, mSteps.getOrDefault(id, 0) + numSteps);
		mSteps.put(id, steps);
		Log.d("Achievements", id + " at " + steps + "/" + Achievement.TOTAL_STEPS);
	}

	/**
	 * forceReload is ignored, and only achievements incremented so far are listed.
	 */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		List<Achievement> list = new ArrayList<Achievement>();
		for (Map.Entry<String, Integer> e : mSteps.entrySet()) {
			list.add(new Achievement(e.getKey(), e.getValue()));
		}
		Status status = new Status(client.isConnected() ? 0 : 4);
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(status, new AchievementBuffer(list)));
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
