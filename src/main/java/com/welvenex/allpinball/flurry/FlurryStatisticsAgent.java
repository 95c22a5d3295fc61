/*
 * Forwards the game's analytics events to Flurry and ties the Flurry session to the activity's
 * start and stop, as an agent that the game server sends operations and lifecycle calls to.
 * performOperation decodes an informer logEvent request, logs it, and echoes the request back with
 * a result flag. The remaining hooks do nothing and report nothing as handled.
 */
package com.welvenex.allpinball.flurry;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.flurry.android.FlurryAgent;
import com.welvenex.allpinball.AllPinballActivity;
import com.welvenex.allpinball.AllPinballApplication;
import com.welvenex.allpinball.AllPinballGameServer;
import com.welvenex.allpinball.AllPinballServerAgentInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for FlurryStatistics integration, implementing AllPinballServerAgentInterface
 */
public class FlurryStatisticsAgent implements AllPinballServerAgentInterface {

  private AllPinballGameServer mServer;
  /**
   * Flurry API key given at construction, used to open each session.
   */
  private String mAppId;

  /**
   * Constructor
   * 
   * @param aServer
   * @param aApiKey
   */
  public FlurryStatisticsAgent(AllPinballGameServer aServer, String aApiKey) {
    mServer = aServer;
    mAppId = aApiKey;
  }

  /**
   * Debug logging
   * 
   * @param aMessage
   */
  public void logD(String aMessage) {
    AllPinballApplication.logD("FlurryAgent", aMessage);
  }

  /**
   * Error logging
   * 
   * @param aMessage
   */
  public void logE(String aMessage) {
    AllPinballApplication.logE("FlurryAgent", aMessage);
  }

  @Override
  public boolean performOperation(Operation aOperation) {
    // Returns false on every path, including after an event is logged, so the caller never sees
    // this agent as having handled an operation.
    if (aOperation.mOperation == 0) {
      String inputJson = aOperation.mBoardName;
      try {
        JSONObject o = new JSONObject(inputJson);
        String controller = o.optString("controller");
        if (controller != null && controller.equals("informer")) {
          String action = o.optString("action");
          if (action != null && !action.isEmpty()) {
            logD("processing action '" + action + "'..");
            if (action.equals("logEvent")) {
              String event = o.getString("event");
              Map<String, String> params = new HashMap<String, String>();
              // Parameters are optional; with none, or with an empty params object, the event is
              // logged without a map.
              if (o.has("params")) {
                JSONObject jParams = o.getJSONObject("params");
                Iterator<String> it = jParams.keys();
                while (it.hasNext()) {
                  String key = it.next();
                  String value = jParams.getString(key);
                  params.put(key, value);
                }
              }
              if (params.isEmpty()) {
                FlurryAgent.logEvent(event);
              } else {
                FlurryAgent.logEvent(event, params);
              }
              // The reply is the request itself with result set:
              // {"controller":"informer","action":"logEvent","event":"x"} comes back with
              // "result":true added.
              o.put("result", true);
              mServer.gameServerRespond(o.toString());
              logD("event logged");
              return false;
            } else {
              logD("unsupported action");
            }
          }
        }
      } catch (JSONException ex) {
        ex.printStackTrace();
        mServer.gameServerRespond(inputJson);
      } catch (Exception e) {
        e.printStackTrace();
        mServer.gameServerRespond(inputJson);
      }
    }
    return false;
  }

  @Override
  public void onCreate(AllPinballActivity aActivity, Bundle aSavedInstanceState) {
  }

  @Override
  public void onStart(final AllPinballActivity aActivity) {
    // The session start and end pair with the activity's onStart and onStop; the rewarded agent
    // reaches them through super.
    FlurryAgent.onStartSession(aActivity, mAppId);
  }

  @Override
  public void onStop(final AllPinballActivity aActivity) {
    FlurryAgent.onEndSession(aActivity);
  }

  @Override
  public void onPause(AllPinballActivity aActivity) {

  }

  @Override
  public void onResume(AllPinballActivity aActivity) {
  }

  @Override
  public boolean handleActivityResult(int aRequestCode, int aResultCode, Intent aData) {
    return false;
  }

  @Override
  public boolean onBackPressed(AllPinballActivity aActivity) {
    return false;
  }

  @Override
  public void onDestroy(AllPinballActivity aActivity) {
  }

  @Override
  public boolean onTouchEvent(AllPinballActivity aActivity, MotionEvent aEvent) {
    return false;
  }

}
