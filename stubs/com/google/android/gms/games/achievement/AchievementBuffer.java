package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

/** Plain stand-in for Google Play Games' AchievementBuffer: the loaded achievements. */
public final class AchievementBuffer extends AbstractDataBuffer<Achievement> {

	AchievementBuffer(List<Achievement> achievements) {
		super(achievements);
	}
}
