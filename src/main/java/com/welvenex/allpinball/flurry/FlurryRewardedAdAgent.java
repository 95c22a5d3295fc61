/*
 * Shows rewarded full-screen Flurry ads when the game server asks for them, and reports the ad's
 * progress back to the server as JSON; event logging and the session come from the statistics
 * agent it extends. performOperation reads a showAdForPlacement request, stores the placement and
 * table, and either displays a ready ad or fetches one. The Flurry listener callbacks then display
 * the fetched ad and send waitForReward when it opens, takeReward when its video completes, or
 * failedToShowAd on failure. onStart supplies the ad layout and listener and starts the
 * advertising ID lookup, so requests depend on it having run.
 */
package com.welvenex.allpinball.flurry;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.welvenex.allpinball.AllPinballActivity;
import com.welvenex.allpinball.AllPinballApplication;
import com.welvenex.allpinball.AllPinballGameServer;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;

import org.json.JSONObject;

public class FlurryRewardedAdAgent extends FlurryStatisticsAgent implements FlurryAdListener {

  private AllPinballGameServer mServer;
  /**
   * Starts as a default placement so the first onStart prefetches it, and onStart then clears it.
   * After that it holds the placement last requested by the game, which the receive and fail
   * callbacks compare against.
   */
  private String mAdSpaceName = "play_pressed";
  private FrameLayout mAdLayout;
  private AllPinballActivity mActivity;
  private String mLoadedAdSpaceName;
  /**
   * Advertising ID, written by the thread started in onStart; volatile makes that write visible to
   * other threads. It stays null if the lookup fails, which blocks the cookies and reward
   * responses.
   */
  private volatile String mIDFA = null;
  private String mTable;

  public FlurryRewardedAdAgent(AllPinballGameServer aServer, String aAPIid) {
    super(aServer, aAPIid);
    mServer = aServer;
  }

  /**
   * Gate for the cookies and the waitForReward/takeReward responses: both the ID and the table
   * must be known, otherwise an error is logged and the caller does nothing.
   */
  private boolean _validation() {
    boolean valid = true;
    if (mIDFA == null || mTable == null) {
      logE("fguid is null!");
      valid = false;
    }
    return valid;
  }

  private void _setCookies() {
    if (_validation()) {
      // Set just before each displayAd call, so the shown ad carries the current table and ID.
      HashMap<String, String> userCookies = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;
        {
          put("idfa", mIDFA);
          put("table_name", mTable);
        }
      };
      FlurryAds.setUserCookies(userCookies);
    }
  }

  private void _respondWaitForReward() {
    if (_validation()) {
      String answer =
          "{ \"controller\":\"flurryRwrdAdCtrl\", \"action\":\"waitForReward\", \"placement\":\""
              + mAdSpaceName + "\", \"table_name\":\"" + mTable + "\", \"idfa\":\"" + mIDFA + "\" }";
      mServer.gameServerRespond(answer);
    }
  }

  private void _respondTakeReward() {
    if (_validation()) {
      String answer =
          "{ \"controller\":\"flurryRwrdAdCtrl\", \"action\":\"takeReward\", \"placement\":\""
              + mAdSpaceName + "\", \"table_name\":\"" + mTable + "\", \"idfa\":\"" + mIDFA + "\" }";
      mServer.gameServerRespond(answer);
    }
  }

  /**
   * Sent without validation, so the game learns of a failure even before the ID or table is known;
   * a missing value is concatenated as the text null.
   */
  private void _respondFailedToShowAd() {
    String answer =
        "{ \"controller\":\"flurryRwrdAdCtrl\", \"action\":\"failedToShowAd\", \"placement\":\""
            + mAdSpaceName + "\", \"table_name\":\"" + mTable + "\", \"idfa\":\"" + mIDFA + "\" }";
    mServer.gameServerRespond(answer);
  }

  @Override
  public boolean performOperation(Operation aOperation) {
    boolean handled = false;
    // Operation 0 carries a JSON message in mBoardName. Any message for this controller counts as
    // handled, even one with an empty or unsupported action. Anything else, including a message
    // whose parsing or required fields throw, falls through to the statistics agent.
    if (aOperation.mOperation == 0) {
      String inputJson = aOperation.mBoardName;
      try {
        JSONObject o = new JSONObject(inputJson);
        String controller = o.optString("controller");
        if (controller != null && controller.equals("flurryRwrdAdCtrl")) {
          String action = o.optString("action");
          if (action != null && !action.isEmpty()) {
            logD("processing action '" + action + "'..");
            if (action.equals("showAdForPlacement")) {
              // The placement is stored before table_name is read, so a request without table_name
              // still changes the current placement. Example: for placement "bonus" with no ad
              // ready, fetchAd runs, and the later spaceDidReceiveAd("bonus") matches and displays
              // it.
              mAdSpaceName = o.getString("placement");
              mTable = o.getString("table_name");
              if (FlurryAds.isAdReady(mAdSpaceName)) {
                _setCookies();
                FlurryAds.displayAd(mActivity, mAdSpaceName, mAdLayout);
              } else {
                FlurryAds.fetchAd(mActivity, mAdSpaceName, mAdLayout, FlurryAdSize.FULLSCREEN);
              }
              logD("done");
            } else {
              logD("unsupported action");
            }
          }
          handled = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (!handled) {
      handled = super.performOperation(aOperation);
    }
    return handled;
  }

  @Override
  public void onCreate(final AllPinballActivity aActivity, Bundle savedInstanceState) {
    super.onCreate(aActivity, savedInstanceState);
    mActivity = aActivity;
  }

  @Override
  public void onStart(final AllPinballActivity aActivity) {
    mActivity = aActivity;
    super.onStart(aActivity);
    FlurryAds.setAdListener(this);
    mAdLayout = new FrameLayout(aActivity);
    // The ID lookup runs once on its own thread, because the call blocks; the value is kept across
    // later starts.
    if (mIDFA == null) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          logD("obtaining fguid..");
          try {
            mIDFA = AdvertisingIdClient.getAdvertisingIdInfo(mActivity).getId();
            logD("fguid = " + mIDFA);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }).start();
    }
    // Clearing the name after the prefetch stops spaceDidReceiveAd from displaying this ad, since
    // a received name never equals null.
    if (mAdSpaceName != null) {
      FlurryAds.fetchAd(aActivity, mAdSpaceName, mAdLayout, FlurryAdSize.FULLSCREEN);
      mAdSpaceName = null;
    }
  }

  @Override
  public void onStop(final AllPinballActivity aActivity) {
    if (mAdSpaceName != null) {
      FlurryAds.removeAd(aActivity, mAdSpaceName, mAdLayout);
    }
    super.onStop(aActivity);
  }

  @Override
  public boolean shouldDisplayAd(String aAdSpace, FlurryAdType aType) {
    // Every ad space and type may display.
    return true;
  }

  @Override
  public void spaceDidReceiveAd(String aSpaceName) {
    if (AllPinballApplication.mDebug) {
      Toast.makeText(mActivity, "Ad received", Toast.LENGTH_LONG).show();
    }
    mLoadedAdSpaceName = aSpaceName;
    // Only an ad for the placement the game is waiting for is shown here.
    if (mLoadedAdSpaceName.equals(mAdSpaceName)) {
      _setCookies();
      FlurryAds.displayAd(mActivity, mAdSpaceName, mAdLayout);
    }
  }

  @Override
  public void spaceDidFailToReceiveAd(String aSpaceName) {
    if (AllPinballApplication.mDebug) {
      Toast.makeText(mActivity, "Failed to receive Ad", Toast.LENGTH_LONG).show();
    }
    // Only a failure for the placement currently requested is reported; a failed prefetch is not.
    if (aSpaceName.equals(mAdSpaceName)) {
      _respondFailedToShowAd();
    }
  }

  @Override
  public void onRendered(String aAdSpace) {
  }

  @Override
  public void onVideoCompleted(String aSpaceName) {
    if (AllPinballApplication.mDebug) {
      Toast.makeText(mActivity, "Video watched!", Toast.LENGTH_LONG).show();
    }
    logD("Video WATCHED, take a reward!");
    // Follows the waitForReward sent on open; both are dropped if validation fails.
    _respondTakeReward();

  }

  @Override
  public void onApplicationExit(String aAdSpace) {
  }

  @Override
  public void onAdClicked(String aAdSpace) {
  }

  @Override
  public void onRenderFailed(String aAdSpace) {
    // Reported for any ad space, unlike a fetch failure.
    _respondFailedToShowAd();
  }

  @Override
  public void onAdOpened(String aAdSpace) {
    if (AllPinballApplication.mDebug) {
      Toast.makeText(mActivity, "Ad Opened!", Toast.LENGTH_LONG).show();
    }
    _respondWaitForReward();
  }

  @Override
  public void onAdClosed(String aAdSpace) {
  }

}
