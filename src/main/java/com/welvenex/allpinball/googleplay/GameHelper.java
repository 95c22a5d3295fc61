/*
 * Call setup before any method that uses the client. The activity must then pass on onStart,
 * onStop and onActivityResult. A connect attempt ends in onConnected, which calls the listener's
 * success, or in onConnectionFailed. A failure that has a resolution opens a screen under
 * RC_RESOLVE, and its outcome returns through onActivityResult: RESULT_OK connects again, anything
 * else is reported as a failure. The connect-on-start flag carries a user's sign-in or sign-out
 * over to later starts.
 */
package com.welvenex.allpinball.googleplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.welvenex.allpinball.AllPinballApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Owns the GoogleApiClient and the sign-in state: connects on start when asked to, signs in when
 * the user asks, resolves a failure that has a resolution through an activity result, signs out,
 * and tells the listener how sign-in ended.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	/** Why sign-in failed: the services' error code, and the resolution's activity result if one ran. */
	public static class SignInFailureReason {
		/**
		 * Marks a failure where no resolution screen ran, so there is no activity result to
		 * report.
		 */
		static final int NO_ACTIVITY_RESULT = -100;
		final int mServiceErrorCode;
		final int mActivityResultCode;

		SignInFailureReason(int _serviceErrorCode, int _activityResultCode) {
			mServiceErrorCode = _serviceErrorCode;
			mActivityResultCode = _activityResultCode;
		}

		@Override
		public String toString() {
			return "SignInFailureReason(error " + mServiceErrorCode + ", activity result " + mActivityResultCode + ")";
		}
	}

	static final String TAG = "GameHelper";
	// Differs from the agent's RC_RESOLVE (5000), so the results of the screens it opens are not
	// taken for a sign-in resolution.
	static final int RC_RESOLVE = 9001;

	private Activity mActivity;
	private final int mRequestedClients;
	private GoogleApiClient mClient;
	private GameHelperListener mListener;
	/**
	 * Whether onStart connects. A user sign-in sets it and signOut clears it, so the choice lasts
	 * across stops and starts of the same helper.
	 */
	private boolean mConnectOnStart = true;
	private boolean mDebugLog = false;
	/**
	 * The last connection failure. Its error code goes into the failure reason when the resolution
	 * screen ends without RESULT_OK.
	 */
	private ConnectionResult mFailure;
	private SignInFailureReason mSignInFailureReason;
	private String mInvitationId;

	public GameHelper(Activity _activity, int _requestedClients) {
		mActivity = _activity;
		mRequestedClients = _requestedClients;
	}

	public void enableDebugLog(boolean _enabled) {
		mDebugLog = _enabled;
	}

	public void setConnectOnStart(boolean _connectOnStart) {
		mConnectOnStart = _connectOnStart;
	}

	/** Builds the client with the APIs of the requested clients. */
	public void setup(GameHelperListener _listener) {
		mListener = _listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		if ((mRequestedClients & GooglePlayAgent.CLIENT_GAMES) != 0) {
			builder.addApi(Games.API);
		}
		mClient = builder.build();
	}

	public void onStart(Activity _activity) {
		// The newest activity is kept because resolution screens and dialogs are started from it.
		mActivity = _activity;
		if (mConnectOnStart) {
			connect();
		}
	}

	public void onStop() {
		mClient.disconnect();
	}

	public void onActivityResult(int _requestCode, int _resultCode, Intent _intent) {
		if (_requestCode != RC_RESOLVE) {
			return;
		}
		debugLog("resolution result " + _resultCode);
		if (_resultCode == Activity.RESULT_OK) {
			connect();
		} else {
			// mFailure was set by the onConnectionFailed call that opened this resolution.
			signInFailed(new SignInFailureReason(mFailure.getErrorCode(), _resultCode));
		}
	}

	public GoogleApiClient getApiClient() {
		return mClient;
	}

	public boolean isSignedIn() {
		return mClient.isConnected();
	}

	/** Signs in; the player stays signed in across later starts until signOut. */
	public void beginUserInitiatedSignIn() {
		mConnectOnStart = true;
		connect();
	}

	public void signOut() {
		debugLog("signing out");
		mConnectOnStart = false;
		// Clearing the flag first keeps the next onStart from connecting again.
		mClient.disconnect();
	}

	public Dialog makeSimpleDialog(String _message) {
		return makeSimpleDialog(null, _message);
	}

	public Dialog makeSimpleDialog(String _title, String _message) {
		return new AlertDialog.Builder(mActivity).setTitle(_title).setMessage(_message)
				.setNeutralButton(android.R.string.ok, null).create();
	}

	public String getInvitationId() {
		return mInvitationId;
	}

	public void reconnectClient() {
		// A full disconnect and connect, which reports through onConnected or onConnectionFailed
		// as any sign-in does.
		mClient.disconnect();
		connect();
	}

	public boolean hasSignInError() {
		return mSignInFailureReason != null;
	}

	public SignInFailureReason getSignInError() {
		return mSignInFailureReason;
	}

	@Override
	public void onConnected(Bundle _connectionHint) {
		debugLog("connected");
		mSignInFailureReason = null;
		// The connection hint may be null, and then there is no invitation id.
		mInvitationId = _connectionHint == null ? null : _connectionHint.getString("invitation");
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult _result) {
		mFailure = _result;
		// With a resolution, the outcome waits for onActivityResult and the listener is not called
		// yet. If the screen cannot start, the failure is reported at once with
		// NO_ACTIVITY_RESULT.
		if (_result.hasResolution()) {
			try {
				debugLog("resolving connection failure " + _result.getErrorCode());
				_result.startResolutionForResult(mActivity, RC_RESOLVE);
				return;
			} catch (IntentSender.SendIntentException e) {
				AllPinballApplication.logE(TAG, "resolution could not start: " + e);
			}
		}
		signInFailed(new SignInFailureReason(_result.getErrorCode(), SignInFailureReason.NO_ACTIVITY_RESULT));
	}

	private void connect() {
		debugLog("connecting");
		mClient.connect();
	}

	private void signInFailed(SignInFailureReason _reason) {
		AllPinballApplication.logE(TAG, "sign-in failed: " + _reason);
		// The reason stays until the next successful connection clears it, so hasSignInError can
		// be checked after the callback.
		mSignInFailureReason = _reason;
		mListener.onSignInFailed();
	}

	private void debugLog(String _message) {
		if (mDebugLog) {
			AllPinballApplication.logD(TAG, _message);
		}
	}
}
