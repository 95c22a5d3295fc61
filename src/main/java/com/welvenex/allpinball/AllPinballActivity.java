/*
 * onCreate builds one game server and its agents and registers the Chartboost and AdMob agents
 * with the ad server as presenters. Lifecycle calls then go to the agents in the order they were
 * added. Create, start and resume call the superclass first and the agents after; stop, pause and
 * destroy run the agents first and the superclass last. Activity results, back presses and touches
 * go to the agents one by one until one reports it handled the event, and only then fall back to
 * the superclass.
 */
package com.welvenex.allpinball;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tallevan.rate.RateThisAppAgent;
import com.welvenex.allpinball.adserver.AdServerAgent;
import com.welvenex.allpinball.chartboost.ChartboostAgent;
import com.welvenex.allpinball.flurry.FlurryRewardedAdAgent;
import com.welvenex.allpinball.googleplay.GoogleAdmobAgent;
import com.welvenex.allpinball.googleplay.GoogleAnalyticsAgent;
import com.welvenex.allpinball.googleplay.GooglePlayAgent;
import com.zalrevo.plugins.AdServer;

/**
 * The launcher activity: makes the game server and its agents, and hands every lifecycle event to
 * each agent.
 */
public class AllPinballActivity extends Activity {

	private AllPinballGameServer mServer;

	public AllPinballGameServer getGameServer() {
		return mServer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mServer = new AllPinballGameServer();
		ChartboostAgent chartboost = new ChartboostAgent(mServer, getString(R.string.chartboost_app_id),
				getString(R.string.chartboost_app_signature));
		GoogleAdmobAgent admob = new GoogleAdmobAgent(mServer, getString(R.string.admob_ad_unit_id));
		// The ad server reads its schedule from this raw resource. The same Chartboost and AdMob
		// objects serve as its presenters and as game server agents, so one instance of each
		// handles both roles.
		AdServer adServer = new AdServer(this, R.raw.adserver);
		adServer.addPresenter(AdServer.AdServerInterstitialType.CHARTBOOST, chartboost);
		adServer.addPresenter(AdServer.AdServerInterstitialType.ADMOB, admob);

		// The add order is the order in which operations, back presses, activity results and
		// touches are offered. AdServerAgent, added last, sees only a back press that no earlier
		// agent consumed.
		mServer.addAgent(new FlurryRewardedAdAgent(mServer, getString(R.string.flurry_api_key)));
		mServer.addAgent(chartboost);
		mServer.addAgent(admob);
		mServer.addAgent(new GoogleAnalyticsAgent(this, mServer, getString(R.string.analytics_property_id)));
		mServer.addAgent(new GooglePlayAgent(this, mServer));
		mServer.addAgent(new RateThisAppAgent());
		mServer.addAgent(new AdServerAgent(adServer));
		for (AllPinballServerAgentInterface agent : mServer.getAgents()) {
			agent.onCreate(this, savedInstanceState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (AllPinballServerAgentInterface agent : mServer.getAgents()) {
			agent.onStart(this);
		}
	}

	@Override
	protected void onStop() {
		for (AllPinballServerAgentInterface agent : mServer.getAgents()) {
			agent.onStop(this);
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		for (AllPinballServerAgentInterface agent : mServer.getAgents()) {
			agent.onPause(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (AllPinballServerAgentInterface agent : mServer.getAgents()) {
			agent.onResume(this);
		}
	}

	@Override
	protected void onDestroy() {
		for (AllPinballServerAgentInterface agent : mServer.getAgents()) {
			agent.onDestroy(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (AllPinballServerAgentInterface agent : mServer.getAgents()) {
			if (agent.handleActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}
		// Only a result that no agent claimed reaches the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		for (AllPinballServerAgentInterface agent : mServer.getAgents()) {
			if (agent.onBackPressed(this)) {
				return;
			}
		}
		// When no agent consumes the back press, the default back handling runs.
		super.onBackPressed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (AllPinballServerAgentInterface agent : mServer.getAgents()) {
			if (agent.onTouchEvent(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
