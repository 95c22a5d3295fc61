/*
 * The constructor parses the raw JSON resource into one start, end, interval and tap entry plus
 * any number of custom entries. Presenters are registered per network type, and each entry names a
 * queue of types to try. start posts the start and interval runnables on a main-looper handler,
 * and stop removes them. tap, exit and event are driven from outside. Every showing walks the
 * entry's queue until a presenter reports success. As every presenter's delegate, the server
 * receives their ad events and only logs them.
 */
package com.zalrevo.plugins;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvenex.ads.AdPresenter;
import com.welvenex.ads.AdPresenterDelegate;

/**
 * Decides when the presenters show interstitials: at start after a delay, on exit, every interval,
 * every so many taps and every so many calls of a named event, as its configuration's screens say.
 */
public class AdServer implements AdPresenterDelegate {
	private static final String TAG = "AdServer";

	/** The context the package manager is asked through. */
	private static Context sContext;

	public enum AdServerInterstitialType {
		CHARTBOOST(1), ADMOB(2);

		private final int mValue;

		AdServerInterstitialType(int value){
			mValue = value;
		}

		/** The types whose bit is set in mask. */
		public static EnumSet<AdServerInterstitialType> getByValue(int mask){
			// For example, mask 3 gives CHARTBOOST and ADMOB, mask 2 gives only ADMOB, and mask 0
			// gives an empty set.
			EnumSet<AdServerInterstitialType> types = EnumSet.noneOf(AdServerInterstitialType.class);
			for (AdServerInterstitialType type : values())
				if ((mask & type.mValue)!=0)
					types.add(type);
			return types;
		}

		/**
		 * Matches one exact value, so a combined value such as 3 gives null.
		 */
		public static AdServerInterstitialType getOneItemByValue(int value){
			for (AdServerInterstitialType type : values())
				if (type.mValue==value)
					return type;
			return null;
		}

		/** The key of this type's chance in an entry's "info". */
		@Override
		public String toString(){
			return name().toLowerCase(Locale.ROOT);
		}
	}

	public enum AdServerShowType {
		AD, AD_ON_EXIT;

		public static AdServerShowType getByValue(int value){
			return byOrdinal(values(), value);
		}
	}

	public enum AdServerBannerPivot {
		TOP_LEFT, TOP, TOP_RIGHT, BOTTOM_LEFT, BOTTOM, BOTTOM_RIGHT;

		public static AdServerBannerPivot getByValue(int value){
			return byOrdinal(values(), value);
		}
	}

	/** The constant whose ordinal is value, or null. */
	private static <E> E byOrdinal(E[] values, int value){
		// For example, AdServerShowType.getByValue(1) is AD_ON_EXIT, while -1 or 2 gives null.
		return value>=0 && value<values.length ? values[value] : null;
	}

	private final Map<AdServerInterstitialType,AdPresenter> mPresenters = new EnumMap<AdServerInterstitialType,AdPresenter>(AdServerInterstitialType.class);
	/**
	 * Bound to the main looper, so the start and interval ads always run on the main thread,
	 * whichever thread calls start.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Random mRandom = new Random();
	private AdServerProperties mStart;
	private AdServerProperties mEnd;
	private AdServerProperties mInterval;
	private AdServerProperties mTap;
	/** Each custom entry with the number of calls of its event. */
	private final Map<AdServerProperties,Integer> mCustom = new LinkedHashMap<AdServerProperties,Integer>();
	private int mTaps;
	private boolean mExitShown;

	private final Runnable mStartAd = new Runnable() {
		@Override
		public void run() {
			show(mStart);
		}
	};

	private final Runnable mIntervalAd = new Runnable() {
		@Override
		public void run() {
			// Each network in the queue gets its own draw against its chance; for example, a
			// chance of 0.3 passes about three draws in ten. The loop stops at the first network
			// that passes and also shows. The runnable always reschedules itself, so the interval
			// repeats until stop removes it.
			for (AdServerInterstitialType type : mInterval.scrAd_Queue())
				if (mRandom.nextFloat()<mInterval.scrAd_Interval_Chance(type) && show(type,mInterval.scrAd_StartShowType()))
					break;
			mHandler.postDelayed(this, millis(mInterval.scrAd_TimeInterval_interval()));
		}
	};

	/**
	 * Reads the configuration's "screens", leaving out the entries not enabled. Of the start, end,
	 * interval and tap entries the last one counts; every other entry is a custom one.
	 */
	public AdServer(Context context,int configResource){
		sContext = context.getApplicationContext();
		try {
			InputStream in = context.getResources().openRawResource(configResource);
			// Any failure here, such as a missing resource or malformed JSON, is only printed.
			// Entries read before the failure stay, and the ads of the rest never show.
			JSONArray screens = new JSONObject(new String(in.readAllBytes(),StandardCharsets.UTF_8)).getJSONArray("screens");
			in.close();
			for (int i = 0; i<screens.length(); i++){
				AdServerProperties screen = new AdServerProperties(screens.getJSONObject(i));
				if (!screen.isEnabled())
					continue;
				// The checks run in this order, so an entry marked as both start and close counts
				// as start.
				if (screen.scrAd_isStart())
					mStart = screen;
				else if (screen.scrAd_isClose())
					mEnd = screen;
				else if (screen.scrAd_isTimeInterval())
					mInterval = screen;
				else if (screen.scrAd_isTapInterval())
					mTap = screen;
				else
					mCustom.put(screen, 0);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean checkApplicationInstalled(String bundle){
		try {
			sContext.getPackageManager().getPackageInfo(bundle, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void log_i_d(String message){
		Log.i(TAG, message);
	}

	private static long millis(float seconds){
		// Truncates toward zero: 1.5 seconds is 1500 ms, and 0.0004 seconds is 0.
		return (long) (seconds*1000);
	}

	public void addPresenter(AdServerInterstitialType type,AdPresenter presenter){
		// One presenter per type, so a second one for the same type replaces the first. The server
		// becomes its delegate, so its ad events reach the callbacks below.
		mPresenters.put(type, presenter);
		presenter.setDelegate(this);
	}

	/** Asks the presenters of the screen's queue in turn until one shows. */
	private boolean show(AdServerProperties screen){
		if (screen==null)
			return false;
		for (AdServerInterstitialType type : screen.scrAd_Queue())
			if (show(type,screen.scrAd_StartShowType()))
				return true;
		return false;
	}

	/**
	 * A type with no presenter counts as not shown, so the queue moves on to the next type.
	 */
	private boolean show(AdServerInterstitialType type,AdServerShowType showType){
		AdPresenter presenter = mPresenters.get(type);
		if (presenter==null)
			return false;
		boolean shown = showType==AdServerShowType.AD_ON_EXIT ? presenter.showAdOnExit() : presenter.showAd();
		log_i_d(type+(shown ? " shows" : " has nothing to show"));
		return shown;
	}

	public void start(){
		mExitShown = false;
		if (mStart!=null)
			mHandler.postDelayed(mStartAd, millis(mStart.scrAd_StartDelay()));
		if (mInterval!=null)
			mHandler.postDelayed(mIntervalAd, millis(mInterval.scrAd_TimeInterval_interval()));
	}

	public void stop(){
		mHandler.removeCallbacks(mStartAd);
		// Removing the interval runnable ends its self-rescheduling chain. The tap and custom
		// event counts are kept.
		mHandler.removeCallbacks(mIntervalAd);
	}

	public void tap(){
		mTaps++;
		// For example, with an interval of 4, taps 4, 8 and 12 try the tap entry. The count
		// carries over across stop and start.
		if (mTap!=null && mTaps%mTap.scrAd_TapInterval_interval()==0)
			show(mTap);
	}

	/** Shows the end screen's ad once per start; true when it did. */
	public boolean exit(){
		if (mExitShown)
			return false;
		mExitShown = show(mEnd);
		return mExitShown;
	}

	public void event(String name){
		for (Map.Entry<AdServerProperties,Integer> custom : mCustom.entrySet()){
			AdServerProperties screen = custom.getKey();
			if (!name.equals(screen.scrAd_Custom_name()))
				continue;
			// The call is counted even when no ad shows, so the period keeps its rhythm. With
			// period 3, calls 3 and 6 try to show; a period of 0 or less never does.
			int calls = custom.getValue()+1;
			custom.setValue(calls);
			int period = screen.scrAd_Custom_period();
			if (period>0 && calls%period==0)
				show(screen);
		}
	}

	@Override
	public void onAdLoaded(boolean aSuccess) {
		log_i_d("ad loaded: "+aSuccess);
	}

	@Override
	public void onAdOpened(boolean aSuccess) {
		log_i_d("ad opened: "+aSuccess);
	}

	@Override
	public void onAdClicked() {
		log_i_d("ad clicked");
	}

	@Override
	public void onAdClosed() {
		log_i_d("ad closed");
	}

	@Override
	public void onAdOnExitLoaded(boolean aSuccess) {
		log_i_d("ad on exit loaded: "+aSuccess);
	}

	@Override
	public void onAdOnExitOpened(boolean aSuccess) {
		log_i_d("ad on exit opened: "+aSuccess);
	}

	@Override
	public void onAdOnExitClicked() {
		log_i_d("ad on exit clicked");
	}

	@Override
	public void onAdOnExitClosed() {
		log_i_d("ad on exit closed");
	}
}
