/*
 * Connects the Chartboost SDK to the game's agent lifecycle and to the AdPresenter interface.
 * onCreate obtains the shared Chartboost instance and binds it to the activity with the app id,
 * signature and delegate, so it must run before any other method that uses cb. onStart pre-caches
 * an interstitial and the more-apps page, and showAd and showAdOnExit later show them only when
 * cached. The anonymous delegate turns SDK callbacks into AdPresenterDelegate events, so
 * setDelegate must be called before an ad can show, close or fail to load. Game requests arrive as
 * numeric codes through performOperation.
 */
package com.welvenex.allpinball.chartboost;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.welvenex.ads.AdPresenter;
import com.welvenex.ads.AdPresenterDelegate;
import com.welvenex.allpinball.AllPinballActivity;
import com.welvenex.allpinball.AllPinballApplication;
import com.welvenex.allpinball.AllPinballGameServer;
import com.welvenex.allpinball.AllPinballServerAgentInterface;

public class ChartboostAgent implements AllPinballServerAgentInterface, AdPresenter {
    private Chartboost cb;
    private AllPinballActivity mActivity;
    private AdPresenterDelegate mAdServer;
    private String mAppId;
    private String mAppSignature;
    /**
     * The should- queries all answer true except the more-apps loading view and the age-gate click
     * pause, which answer false, so the SDK requests and displays both ad kinds, even in the first
     * session.
     */
    private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return true;
        }

        @Override
        public boolean shouldRequestInterstitial(String location) {
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
            AllPinballApplication.logD("ChartboostAgent: interstitial '" + location + "' cached");
        }

        @Override
        public void didDismissInterstitial(String location) {
            // Requests a fresh interstitial for the same location as soon as one is dismissed, so
            // a later showAd can find hasCachedInterstitial true without waiting for the next
            // onStart.
            ChartboostAgent.this.cb.cacheInterstitial(location);
            AllPinballApplication.logD("ChartboostAgent: interstitial '" + location + "' dismissed");
        }

        @Override
        public void didCloseInterstitial(String location) {
            AllPinballApplication.logD("ChartboostAgent: interstitial '" + location + "' closed");
            ChartboostAgent.this.mAdServer.onAdClosed();
        }

        @Override
        public void didClickInterstitial(String location) {
            AllPinballApplication.logD("ChartboostAgent: interstitial '" + location + "' clicked");
            ChartboostAgent.this.mAdServer.onAdClicked();
        }

        @Override
        public void didShowInterstitial(String location) {
            AllPinballApplication.logD("ChartboostAgent: interstitial '" + location + "' shown");
            ChartboostAgent.this.mAdServer.onAdOpened(true);
        }

        @Override
        public boolean shouldDisplayLoadingViewForMoreApps() {
            return false;
        }

        @Override
        public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation howToConfirm) {
            return false;
        }

        @Override
        public boolean shouldRequestMoreApps() {
            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps() {
            return true;
        }

        @Override
        public void didCacheMoreApps() {
            AllPinballApplication.logD("ChartboostAgent: more apps cached");
        }

        @Override
        public void didDismissMoreApps() {
            AllPinballApplication.logD("ChartboostAgent: more apps dismissed");
        }

        @Override
        public void didCloseMoreApps() {
            AllPinballApplication.logD("ChartboostAgent: more apps closed");
            // More-apps callbacks map to the OnExit events because showAdOnExit is what displays
            // the more-apps page.
            ChartboostAgent.this.mAdServer.onAdOnExitClosed();
        }

        @Override
        public void didClickMoreApps() {
            AllPinballApplication.logD("ChartboostAgent: more apps clicked");
            ChartboostAgent.this.mAdServer.onAdOnExitClicked();
        }

        @Override
        public void didShowMoreApps() {
            AllPinballApplication.logD("ChartboostAgent: more apps showed");
            ChartboostAgent.this.mAdServer.onAdOnExitOpened(true);
        }

        @Override
        public boolean shouldRequestInterstitialsInFirstSession() {
            return true;
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            AllPinballApplication.logD("ChartboostAgent: interstitial load failed - " + location + ", " + error);
            // A load failure is reported as onAdLoaded(false). didCacheInterstitial only logs, so
            // the delegate hears about loading only when it fails.
            ChartboostAgent.this.mAdServer.onAdLoaded(false);
        }

        @Override
        public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
            AllPinballApplication.logD("ChartboostAgent: more apps load failed - " + error);
            ChartboostAgent.this.mAdServer.onAdOnExitLoaded(false);
        }

        @Override
        public void didFailToRecordClick(String location, CBError.CBClickError error) {
        }
    };

    public ChartboostAgent(AllPinballGameServer server, String appId, String appSignature) {
        this.mAppId = appId;
        this.mAppSignature = appSignature;
    }

    /**
     * Returns true only for codes 10 and 12. Code 11 and every other code return false, which
     * tells the caller the operation was not handled. For code 10, mScore equal to 1 logs show and
     * any other value logs hide.
     */
    @Override
    public boolean performOperation(AllPinballServerAgentInterface.Operation op) {
        // 10 toggles the banner (only logged here), 12 shows an interstitial
        if (op.mOperation == 10) {
            if (op.mScore == 1) {
                AllPinballApplication.logD("ChartboostAgent Show Banner");
            } else {
                AllPinballApplication.logD("ChartboostAgent Hide Banner");
            }
            return true;
        } else if (op.mOperation == 11) {
            return false;
        } else {
            if (op.mOperation != 12) {
                return false;
            }
            // The board name is used only in the log line. The interstitial shown does not depend
            // on it.
            String boardName = op.mBoardName;
            AllPinballApplication.logD("ChartboostAgent Log action '" + boardName + "'");
            this.cb.showInterstitial();
            return true;
        }
    }

    @Override
    public void onCreate(AllPinballActivity activity, Bundle savedInstanceState) {
        this.mActivity = activity;
        // The shared instance receives the credentials and delegate here, and the session starts
        // right after. Every other method dereferences cb, so calling them before onCreate would
        // throw.
        this.cb = Chartboost.sharedChartboost();
        this.cb.onCreate(activity, this.mAppId, this.mAppSignature, this.chartBoostDelegate);
        this.cb.startSession();
        // The Android id is read from Settings.Secure and only logged.
        String androidId = Settings.Secure.getString(activity.getBaseContext().getContentResolver(), "android_id");
        AllPinballApplication.logD("ChartboostAgent: Android_id = " + androidId);
    }

    @Override
    public void onDestroy(AllPinballActivity activity) {
        this.cb.onDestroy(activity);
    }

    @Override
    public void onStart(AllPinballActivity activity) {
        this.cb.onStart(activity);
        // Caching on each start means both ad kinds are being fetched whenever the activity
        // becomes visible, ahead of any showAd or showAdOnExit call.
        this.cb.cacheInterstitial();
        this.cb.cacheMoreApps();
    }

    @Override
    public void onStop(AllPinballActivity activity) {
        this.cb.onStop(activity);
    }

    @Override
    public void onPause(AllPinballActivity activity) {
    }

    @Override
    public void onResume(AllPinballActivity activity) {
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onBackPressed(AllPinballActivity activity) {
        // Returns the SDK's answer so the activity can tell whether Chartboost consumed the back
        // press, for example by closing an ad on screen.
        return this.cb.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(AllPinballActivity activity, MotionEvent event) {
        return false;
    }

    @Override
    public void setDelegate(AdPresenterDelegate delegate) {
        this.mAdServer = delegate;
    }

    @Override
    public boolean showAd() {
        // Returns false when no interstitial is cached yet, leaving the caller free to try another
        // presenter. Nothing is requested here; caching happens in onStart and after a dismissal.
        if (this.cb.hasCachedInterstitial()) {
            AllPinballApplication.logD("ChartboostAgent: showing interstitial");
            this.cb.showInterstitial();
            return true;
        }
        return false;
    }

    @Override
    public boolean showAdOnExit() {
        // Same pattern for the more-apps page. Its cache is filled only in onStart, since the
        // dismiss callback here does not re-cache it.
        if (this.cb.hasCachedMoreApps()) {
            AllPinballApplication.logD("ChartboostAgent: showing more apps");
            this.cb.showMoreApps();
            return true;
        }
        return false;
    }

    /**
     * Hiding is not supported by this presenter, so it returns false. The notification methods
     * below do the same.
     */
    @Override
    public boolean hideAd() {
        return false;
    }

    @Override
    public boolean createNotification(String text, int delay) {
        return false;
    }

    @Override
    public boolean clearNotifications() {
        return false;
    }
}
