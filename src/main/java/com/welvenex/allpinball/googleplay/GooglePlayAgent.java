/*
 * Connects the game's JSON command channel to Google Play Games sign-in, achievements and
 * leaderboards. performOperation parses a command, checks that it targets googlePlayController and
 * dispatches on its action, replying through mServer.gameServerRespond with the command echoed
 * back plus a result flag. Sign-in and the achievement and score loads finish later: GameHelper
 * calls onSignInSucceeded, and _AchievementsLoader and _ScoresLoader build their own replies.
 * Game-side names map to Play ids through string resources named leaderboard.<table> and
 * achievement.<name>, which the loaders invert using the leaderboards and achievements string
 * arrays. onCreate must run first, because it stores the activity and creates the GameHelper that
 * nearly every other method uses.
 */
package com.welvenex.allpinball.googleplay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import com.welvenex.allpinball.AllPinballActivity;
import com.welvenex.allpinball.AllPinballApplication;
import com.welvenex.allpinball.AllPinballGameServer;
import com.welvenex.allpinball.AllPinballServerAgentInterface;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayAgent implements AllPinballServerAgentInterface, GameHelper.GameHelperListener{

	public static final int CLIENT_ALL = 15;
	public static final int CLIENT_APPSTATE = 4;
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;

	private AllPinballActivity mActivity = null;
	/**
	 * Identity of the signed-in player, filled in by onSignInSucceeded and cleared by signOut.
	 */
	private String mPlayerId = null;
	private String mPlayerDisplayName = null;
	protected GameHelper mHelper;
	private AllPinballGameServer mServer;
	static final String TAG = "GooglePlayAgent";

	/**
	 * Client set handed to GameHelper when getGameHelper first builds it. It starts as
	 * CLIENT_GAMES and must be changed before onCreate to have any effect.
	 */
	protected int mRequestedClients = CLIENT_GAMES;

	/**
	 * Request code used to start the achievements and leaderboard screens from performOperation.
	 */
	final int RC_RESOLVE = 5000;
	final int RC_UNUSED = 5001;

	public GooglePlayAgent(Context _context, AllPinballGameServer _server){
		mServer = _server;
	}
	/**
	 * Creates the helper lazily from mActivity, so mActivity must already be set; onCreate assigns
	 * it before calling here. Connect-on-start is turned off, which leaves
	 * beginUserInitiatedSignIn in the gpConnect action as the only sign-in request in this class.
	 */
	public GameHelper getGameHelper() {
        if (mHelper == null) {
            mHelper = new GameHelper(mActivity, mRequestedClients);
            mHelper.enableDebugLog(AllPinballApplication.mDebug);
            mHelper.setConnectOnStart(false);
        }
        return mHelper;
    }
	/**
	 * Starts a load that finishes later, with _AchievementsLoader turning the result into the
	 * gpGetAchievements reply. With no API client nothing is loaded and no reply is sent.
	 */
	void _loadAchievements(boolean forceReload){
		if(getApiClient() != null){
			AllPinballApplication.logD(TAG, "_loadAchievements()");
			Games.Achievements.load(getApiClient(), forceReload).setResultCallback(new _AchievementsLoader());
		}
	}
	
	void _loadHighScores(String _table){
		if(getApiClient() != null){
			// getIdentifier returns 0 for an unknown table, and getString(0) then throws
			// Resources.NotFoundException. That exception reaches the catch in performOperation,
			// which echoes the command back unchanged.
			String leaderboardId = mActivity.getResources().getString(mActivity.getResources().getIdentifier("leaderboard." + _table, "string", mActivity.getPackageName()));
			AllPinballApplication.logD(TAG, "_loadHighScores() for " + _table + " '" + leaderboardId + "'");
			// The top scores arrive later in _ScoresLoader, which sends the gpGetScores reply.
			Games.Leaderboards.loadTopScores(getApiClient(), leaderboardId, 2, 0, 10).setResultCallback(new _ScoresLoader());
		}
	}

	@Override
	public boolean performOperation(Operation p_op) {
		// Only operation code 0 carries a command, with its JSON text in mBoardName. Any other
		// code is declined with false.
		if(p_op.mOperation == 0){
			boolean result = false;
			String command = p_op.mBoardName;
			try {
				JSONObject jo = new JSONObject(command);
				// optString gives an empty string for a missing key. Commands for another
				// controller, or with no action, therefore return false and get no reply.
				String controller = jo.optString("controller");
				if(controller != null && controller.equals("googlePlayController")){
					String action = jo.optString("action");
					if(action == null || action.equals("")){
						return false;
					}
					AllPinballApplication.logD(TAG, "processing action '" + action + "'..");
					// When already signed in, the reply comes at once from onSignInSucceeded.
					// Otherwise it comes later, when GameHelper reports success, and this call
					// returns false because result stays unset.
					if(action.equals("gpConnect")){ // connect to GP
						if(isSignedIn()){
							onSignInSucceeded();
							result = true;
						}else{
							int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(AllPinballApplication.sApp.getApplicationContext());
							AllPinballApplication.logD(TAG, "isGooglePlayServicesAvailable returned " + resultCode);
							if(resultCode != ConnectionResult.SUCCESS){
								AllPinballApplication.logD(TAG, "Google Play services are not available");
								// No reply is sent when Play services are unavailable; the user
								// sees a dialog and the method returns false.
								showAlert("Google Play services not available");
							}else{
								AllPinballApplication.logD(TAG, "signIn()");
								beginUserInitiatedSignIn();
					        }
						}
					} 
					else if(action.equals("gpSignOut")){
						// Sign-out always gets a reply and returns true. The result key is added
						// only when a session existed, so a reply without it means nobody was
						// signed in.
						if(isSignedIn()){
							AllPinballApplication.logD(TAG, "signOut()");
							signOut();
							jo.put("result", true);
						}
						mServer.gameServerRespond(jo.toString());
						result = true;
					} else if(isSignedIn()){
						if(action.equals("gpIncrementAchievement")){
							String achievement = jo.optString("achievement");
							// getInt throws JSONException when increment is missing or not a
							// number. The catch then echoes the command without a result key.
							int increment = jo.getInt("increment");
							AllPinballApplication.logD(TAG, achievement + "(" + increment + ")");
					    	Resources r = mActivity.getResources();
							// The achievement field is the full resource name, such as
							// achievement.<name>, which is the same form _AchievementsLoader
							// reports back.
							int resourceId = r.getIdentifier(achievement, "string", mActivity.getPackageName());
							AllPinballApplication.logD(TAG, "resource id = " + resourceId);
							if(resourceId != 0){
								String achievementId = r.getString(resourceId); 
								AllPinballApplication.logD(TAG, "GP ID string is '" + achievementId + "'"); 
								// The pending result of incrementImmediate is not awaited, so
								// result true means the increment was sent, not that it was
								// confirmed.
								Games.Achievements.incrementImmediate(getApiClient(), achievementId, increment);
								jo.put("result", true);
								mServer.gameServerRespond(jo.toString());
								result = true;
							}else {
								AllPinballApplication.logD(TAG, "reportAchievement: could not find resource id for '" + achievement + "'");
								// A missing resource still counts as handled. The command is
								// echoed exactly as received, without a result key.
								mServer.gameServerRespond(command);
								result = true;
							}
						} 
						else if(action.equals("gpSubmitScore")){
	            			String table = jo.optString("table");
	            			long score = jo.getLong("score");
	            			AllPinballApplication.logD(TAG, "gpSubmitScore: " + table + "(" + score + ")");
	            			// For
	            			// {"controller":"googlePlayController","action":"gpSubmitScore","table":"classic","score":1200},
	            			// the id comes from the string leaderboard.classic. The reply is that
	            			// JSON plus "result":true, sent without waiting for the submission to
	            			// finish.
	            			String leaderboardId = mActivity.getResources().getString(mActivity.getResources().getIdentifier("leaderboard." + table, "string", mActivity.getPackageName()));
							Games.Leaderboards.submitScore(getApiClient(), leaderboardId, score);
							jo.put("result", true);
							mServer.gameServerRespond(jo.toString());
	            			result = true;
						}else if(action.equals("gpGetScores")){
	            			String table = jo.optString("table");
	            			// No reply is sent here; _ScoresLoader answers once the scores arrive.
	            			_loadHighScores(table);
							result = true;
						}else if(action.equals("gpGetAchievements")){
							// forceReload is true for this action. The reply is built later by
							// _AchievementsLoader.
							_loadAchievements(true);
							result = true;
						}
						else if(action.equals("gpShowAchievements")){
							Intent intent = Games.Achievements.getAchievementsIntent(getApiClient());
							// handleActivityResult passes every result to the helper whatever its code.
							mActivity.startActivityForResult(intent, RC_RESOLVE);
							jo.put("result", true);
							mServer.gameServerRespond(jo.toString());
							result = true;
						} else if(action.equals("gpShowLeaderboard")){
							String table = jo.optString("table");
	            			AllPinballApplication.logD(TAG, "gpShowLeaderboard: " + table);
	            			String leaderboardId = mActivity.getResources().getString(mActivity.getResources().getIdentifier("leaderboard." + table, "string", mActivity.getPackageName()));
							Intent intent = Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboardId);
							mActivity.startActivityForResult(intent, RC_RESOLVE);
							jo.put("result", true);
							mServer.gameServerRespond(jo.toString());
							result = true;
						}
					}else{
						AllPinballApplication.logD(TAG, "not connected ((");
						jo.put("result", false);
						mServer.gameServerRespond(jo.toString());
						return false;
					}
				}
			} catch (final JSONException e) {
				// Any parse or lookup failure echoes the raw command back without a result key, so
				// the game can tell it apart from a completed action.
				e.printStackTrace();
				mServer.gameServerRespond(command);
			}catch(final Exception e){
				e.printStackTrace();
				mServer.gameServerRespond(command);
			}
			if(result){
				AllPinballApplication.logD(TAG, "operation done");
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate(AllPinballActivity _activity, Bundle _savedInstanceState) {
		// mActivity is set before the helper is built because GameHelper receives it. setup is
		// then given this object as its GameHelperListener.
		mActivity = _activity;
		if (null == mHelper) {
            getGameHelper();
        }
        mHelper.setup(this);
        AllPinballApplication.logD(TAG, "created");
	}

	@Override
	public void onStart(AllPinballActivity _activity) {
        // onStart, onStop and handleActivityResult use mHelper directly, so they depend on
        // onCreate having run.
        mHelper.onStart(_activity);
	}

	@Override
	public void onStop(AllPinballActivity _activity) {
		mHelper.onStop();
	}

	@Override
	public void onPause(AllPinballActivity _activity) {}

	@Override
	public void onResume(AllPinballActivity _activity) {}

	@Override
	public boolean handleActivityResult(int _requestCode, int _resultCode,
			Intent _intent) {
		// Returning true claims every result as handled, whichever screen or agent started it.
		mHelper.onActivityResult(_requestCode, _resultCode, _intent);
		return true;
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
	
    protected GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    protected boolean isSignedIn() {
        return mHelper.isSignedIn();
    }

    protected void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }

    protected void signOut() {
        mHelper.signOut();
        // the next sign-in may be another account, so its player is read again
        mPlayerId = null;
        mPlayerDisplayName = null;
    }

    protected void showAlert(String message) {
        mHelper.makeSimpleDialog(message).show();
    }

    protected void showAlert(String title, String message) {
        mHelper.makeSimpleDialog(title, message).show();
    }
    
    protected String getInvitationId() {
        return mHelper.getInvitationId();
    }

    protected void reconnectClient() {
        mHelper.reconnectClient();
    }

    protected boolean hasSignInError() {
        return mHelper.hasSignInError();
    }

    protected GameHelper.SignInFailureReason getSignInError() {
        return mHelper.getSignInError();
    }

    /**
     * Sign-in failure sends no reply, so a gpConnect that is waiting for sign-in gets no answer in
     * that case.
     */
    public void onSignInFailed() { }

	@Override
	public void onSignInSucceeded() { 
	    // Player data is read once a sign-in and cached; later gpConnect calls reuse it until sign-out.
	    if(mPlayerId == null){
	    	Player player = Games.Players.getCurrentPlayer(getApiClient());
	    	if (player != null) {
	    		mPlayerId = player.getPlayerId();
	    		mPlayerDisplayName = player.getDisplayName();
	    		AllPinballApplication.logD(TAG, "onSignInSucceeded(): Player name '" + mPlayerDisplayName + "', id " + mPlayerId);
	    	}
	    }
	    // When the player lookup fails, a dialog is shown and no gpConnect reply is sent.
	    if(mPlayerId == null)
	    	showAlert("Could not get Player Id");
	    else{
	    	// values are quoted so names with quotes or backslashes keep the JSON valid
	    	String response = "{ "
					+ "\"controller\":\"googlePlayController\", "
					+"\"action\":\"gpConnect\", "
					+"\"result\":true, "
					+"\"playerId\":" + JSONObject.quote(mPlayerId) + ", "
					+"\"playerScreenName\":" + JSONObject.quote(mPlayerDisplayName) + " }";
	    	mServer.gameServerRespond(response);
	    }
	}
	/**
	 * Turns a top-scores load into a gpGetScores reply carrying the game-side table name and a
	 * params array of rows. A failed status is only logged, so no reply is sent.
	 */
	class _ScoresLoader implements ResultCallback<Leaderboards.LoadScoresResult> {
		
		@Override
		public void onResult(Leaderboards.LoadScoresResult _result) {
			Status status = _result.getStatus();
			if ( status.isSuccess() ) {
				Leaderboard lb = _result.getLeaderboard();
				LeaderboardScoreBuffer lsbuf = _result.getScores();
				AllPinballApplication.logD(TAG, "onLeaderboardScoresLoaded(): OK, parsing");
				try {
					Resources r = mActivity.getResources();
					// Inverts the table-to-id mapping. Each name in the leaderboards string array
					// is looked up as the string leaderboard.<name>; for example, entry classic
					// whose string holds id abc gives abc -> classic. Names without such a string
					// are skipped, and if the array is missing the map stays empty.
					HashMap<String, String> reverseIdMap = new HashMap<String, String>();// create reverse mapping
					int arrayResourceId = r.getIdentifier("leaderboards", "array", mActivity.getPackageName());
					if(arrayResourceId != 0){
						String[] leaderboardNames = r.getStringArray(arrayResourceId);
						for(int i = 0; i < leaderboardNames.length; ++i){
							int resourceId = r.getIdentifier("leaderboard." + leaderboardNames[i], "string", mActivity.getPackageName());
							if(resourceId != 0){
								String leaderboardId = r.getString(resourceId); 
								reverseIdMap.put(leaderboardId, leaderboardNames[i]);
							}
						}
						AllPinballApplication.logD(TAG, "onLeaderboardScoresLoaded(): reverse map created");
					}
					
					String lbId = lb.getLeaderboardId();
					JSONObject jo = new JSONObject();
					jo.put("controller", "googlePlayController");
					jo.put("action", "gpGetScores");
					// An id missing from the map gives null, and org.json's put with a null value
					// removes the key. The reply then has no table field.
					if(lbId != null) jo.put("table", reverseIdMap.get(lbId));
					JSONArray array = new JSONArray();

					int rowsCount = lsbuf.getCount();
					AllPinballApplication.logD(TAG, "onLeaderboardScoresLoaded(): has " + rowsCount + " rows");
					for(int i = 0; i < rowsCount; ++i){
						LeaderboardScore a = lsbuf.get(i);
						// Null rows are logged and left out, so params may hold fewer entries than
						// the buffer count.
						if(a == null){
							AllPinballApplication.logD(TAG, "onLeaderboardScoresLoaded(): " + i + "'th element is null");
						}else{
							String name = a.getScoreHolderDisplayName();
							long score = a.getRawScore();
							long rank = a.getRank();
							long timestamp = a.getTimestampMillis();
							AllPinballApplication.logD(TAG, "onLeaderboardScoresLoaded(): s - " + rank + ". " + name + "  " + score + ", " + timestamp);
							
							JSONObject aji = new JSONObject();
							// Each row holds rank, holder name, raw score and the timestamp in
							// milliseconds.
							aji.put("rank", rank);
							aji.put("name", name);
							aji.put("score", score);
							aji.put("timestamp", timestamp);
							array.put(aji);
							AllPinballApplication.logD(TAG, "S - " + aji.toString());
						}
					}

					jo.put("params", array);
					jo.put("result", true);
					mServer.gameServerRespond(jo.toString());
				} catch(JSONException e){
					AllPinballApplication.logE(TAG, "onLeaderboardScoresLoaded() failed");
					e.printStackTrace();
				} catch (Exception e) {
					AllPinballApplication.logE(TAG, "onLeaderboardScoresLoaded() failed");
					e.printStackTrace();
				}
				// Release comes after the try, so the buffer is freed whether or not building the
				// reply failed.
				_result.release();

			} else {
				AllPinballApplication.logE(TAG, "Scores load error " + status);
			}
		}
	}
	/**
	 * Turns an achievements load into a gpGetAchievements reply that lists each achievement's name
	 * and state, plus the step counts for incremental ones. A failed status is only logged and
	 * gets no reply.
	 */
	class _AchievementsLoader implements ResultCallback<Achievements.LoadAchievementsResult> {
		
		@Override
		public void onResult(Achievements.LoadAchievementsResult _result) {
			Status status = _result.getStatus();
			if ( status.isSuccess() ) {
				AchievementBuffer abuf = _result.getAchievements();
				AllPinballApplication.logD(TAG, "onAchievementsLoaded(): OK, parsing");
				try {
					JSONObject jo = new JSONObject();
					jo.put("controller", "googlePlayController");
					jo.put("action", "gpGetAchievements");

					Resources r = mActivity.getResources();
					HashMap<String, String> reverseIdMap = new HashMap<String, String>();// create reverse mapping
					int arrayResourceId = r.getIdentifier("achievements", "array", mActivity.getPackageName());
					if(arrayResourceId != 0){
						String[] achievementsNames = r.getStringArray(arrayResourceId);
						for(int i = 0; i < achievementsNames.length; ++i){
							int resourceId = r.getIdentifier("achievement." + achievementsNames[i], "string", mActivity.getPackageName());
							if(resourceId != 0){
								String achievementId = r.getString(resourceId); 
								// The map value keeps the achievement. prefix, which gives the
								// full resource name that gpIncrementAchievement accepts. The game
								// can therefore pass it straight back.
								reverseIdMap.put(achievementId, "achievement." + achievementsNames[i]);
							}
						}
						AllPinballApplication.logD(TAG, "onAchievementsLoaded(): reverse map created");
					}
					
					JSONArray array = new JSONArray();

					int achievementsCount = abuf.getCount();
					AllPinballApplication.logD(TAG, "onAchievementsLoaded(): has " + achievementsCount + " elements");
					for(int i = 0; i < achievementsCount; ++i){
						Achievement a = abuf.get(i);
						if(a == null){
							AllPinballApplication.logD(TAG, "onAchievementsLoaded(): " + i + "'th element is null");
						}else{
							int state = a.getState();
							boolean isIncremental = (a.getType() == Achievement.TYPE_INCREMENTAL);
							// The value -1 marks non-incremental achievements in the log only.
							// Those entries carry no steps or totalSteps keys.
							int steps = isIncremental ? a.getCurrentSteps() : -1;
							int totalSteps = isIncremental ? a.getTotalSteps() : -1;
							String gid = a.getAchievementId();
							AllPinballApplication.logD(TAG, "onAchievementsLoaded(): a - '" + gid + "'(" + state + "): " + steps + "/" + totalSteps);
							
							JSONObject aji = new JSONObject();
							// An id missing from the map yields null, which removes the key,
							// leaving only state (and the steps, if any) in that entry.
							aji.put("achievement", reverseIdMap.get(gid));
							aji.put("state", state);
							if(isIncremental){
								aji.put("steps", steps);
								aji.put("totalSteps", totalSteps);
							}
							array.put(aji);
							AllPinballApplication.logD(TAG, "A - " + aji.toString());
						}
					}

					jo.put("params", array);
					jo.put("result", true);
					mServer.gameServerRespond(jo.toString());
				} catch(JSONException e){
					AllPinballApplication.logE(TAG, "gameServerRespond() failed");
					e.printStackTrace();
				} catch (Exception e) {
					AllPinballApplication.logE(TAG, "gameServerRespond() failed");
					e.printStackTrace();
				}
				_result.release();

			} else {
				AllPinballApplication.logE(TAG, "Achievements load error " + status);
			}
		}
	}
}
