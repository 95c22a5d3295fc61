/*
 * Checks ad timing and hotlink choice. Each timing test counts exact lines logged under the
 * AdServer tag after advancing the main looper's clock through its own GamePlay launch. The last
 * test reads hotlink choices and defaults straight from AdServerProperties built over JSON.
 */
package com.zalrevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welvenex.allpinball.GamePlay;
import com.welvenex.allpinball.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdServerTest {

	private static final String GAME_PLAYED = "{\"controller\":\"informer\",\"action\":\"logEvent\",\"event\":\"Game Played\"}";

	/** How often the ad server logged this line. */
	private static int logged(String message) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdServer")) {
			if (item.msg.equals(message)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void startAdAfterItsDelayThenIntervalAdFallsToAdmob() {
		GamePlay g = new GamePlay();
		// The start interstitial must fall due between 2.9 and 3.1 seconds of looper time after
		// the launch.
		g.waitSeconds(2.9);
		assertEquals(0, logged("chartboost shows"));
		g.waitSeconds(0.2);
		assertEquals(1, logged("chartboost shows"));
		assertEquals(1, logged("ad opened: true"));
		// the interstitial stays open, so Chartboost has nothing left and AdMob shows
		g.waitSeconds(56.8);
		assertEquals(0, logged("admob shows"));
		g.waitSeconds(0.2);
		assertEquals(1, logged("admob shows"));
		g.waitSeconds(60);
		assertEquals(2, logged("admob shows"));
	}

	@Test
	public void everyTenthTapAndEveryThirdGamePlayedShowAnAd() {
		GamePlay g = new GamePlay();
		for (int i = 0; i < 20; i++) {
			long now = SystemClock.uptimeMillis();
			g.activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			g.activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
			g.idle();
			// Each press plus release is one tap. The 10th tap (i 9) shows the Chartboost ad; the
			// 20th (i 19) finds Chartboost empty and shows AdMob instead.
			assertEquals(i < 9 ? 0 : 1, logged("chartboost shows"));
			assertEquals(i < 19 ? 0 : 1, logged("admob shows"));
		}
		assertEquals(1, logged("chartboost has nothing to show"));
		for (int i = 0; i < 3; i++) {
			g.send(GAME_PLAYED);
			// Only the third Game Played event adds an AdMob show, taking the count from 1 to 2.
			assertEquals(i < 2 ? 1 : 2, logged("admob shows"));
		}
	}

	@Test
	public void exitAdShowsOnceThenBackLeaves() {
		GamePlay g = new GamePlay();
		// Three presses: the first opens the exit ad, the second closes it without finishing, and
		// the third finishes the activity. Only one chartboost show is logged across them.
		g.activity.onBackPressed();
		g.idle();
		assertEquals(1, logged("ad on exit opened: true"));
		g.activity.onBackPressed();
		g.idle();
		assertEquals(1, logged("ad on exit closed"));
		assertFalse(g.activity.isFinishing());
		g.activity.onBackPressed();
		assertTrue(g.activity.isFinishing());
		assertEquals(1, logged("chartboost shows"));
	}

	@Test
	public void hotlinksSkipInstalledBundlesWrapAndDefault() throws Exception {
		new AdServer(RuntimeEnvironment.getApplication(), R.raw.adserver);
		PackageInfo installed = new PackageInfo();
		installed.packageName = "app.installed";
		// Registers app.installed with the package manager shadow, so the link that names it
		// counts as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		String a = "{\"platform\":\"1\",\"bundle\":\"app.installed\",\"link\":\"A\"}";
		String b = "{\"platform\":\"1\",\"bundle\":\"app.free\",\"link\":\"B\",\"icon\":\"b.png\",\"icon_version\":\"7\"}";
		String ios = "{\"platform\":\"2\",\"bundle\":\"app.ios\",\"link\":\"I\"}";
		AdServerProperties some = new AdServerProperties(new JSONObject("{\"links\":[" + a + "," + b + "," + ios + "]}"));
		// Of the platform 1 links only B is not installed, so indexes 0 and 5 both give B, which
		// fits index modulo a list of one. Its icon_version string "7" reads as 7.
		assertEquals("B", some.lnk_AndroidHotLink(0));
		assertEquals("B", some.lnk_AndroidHotLink(5));
		assertEquals(7, some.lnk_AndroidHotLinkVersion(0));
		assertEquals(1, some.lnk_CachedHotlinks().size());
		// all installed: the full list, other platforms too
		AdServerProperties all = new AdServerProperties(new JSONObject("{\"links\":[" + a + "," + ios + "]}"));
		assertEquals("A", all.lnk_AndroidHotLink(0));
		assertEquals("I", all.lnk_AndroidHotLink(3));
		assertNull(all.lnk_AndroidHotLinkIcon(0));
		// Fields absent from the JSON fall back to a tap interval of 15 and a bottom banner pivot.
		assertEquals(15, all.scrAd_TapInterval_interval());
		assertEquals(AdServer.AdServerBannerPivot.BOTTOM, all.getBannerPivot());
	}
}
