package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Plain stand-in for Google Play Games: one stand-in player, signed in while a client with this API
 * is connected; achievements and leaderboards are kept in memory for the process.
 */
public final class Games {

	/**
	 * A plain string here; the real Games.API is an Api object given to the client builder.
	 */
	public static final String API = "Games.API";
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Players Players = new Players();

	public static final class Players {
		private Player mPlayer = new Player("stand-in-player-1", "Stand-in Player");

		/** For tests: the account that signs in from now on, as when the user picks another one. */
		public void useAccount(String playerId, String displayName) {
			mPlayer = new Player(playerId, displayName);
		}

		/** The signed-in player, or null when the client has no connected Games API. */
		public Player getCurrentPlayer(GoogleApiClient client) {
			return client.hasConnectedApi(API) ? mPlayer : null;
		}
	}
}
