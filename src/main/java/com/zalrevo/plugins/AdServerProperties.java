/*
 * Wraps one JSON object of ad-server settings and reads typed values from it, each with a fallback
 * default. The private getters read a key either at the top level or inside a named child object,
 * and return the default when the key is missing or cannot be converted. Hotlink entries under
 * "links" are filtered on first use to Android entries whose bundle is not installed, and the
 * result is cached. The package-private getters group keys by use: screen ads, banners, links and
 * push. The public banner getters delegate to the package-private ones.
 */
package com.zalrevo.plugins;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServerProperties {
	/**
	 * Compared as a string against each link's "platform" value, so an entry must hold "1" to
	 * count as Android.
	 */
	private static final int ANDROID_PLATFORM_ID = 1;
	private static final int IPHONE_PLATFORM_ID = 2;

	private JSONObject mDataAsJson;
	/**
	 * Null until the first hotlink getter calls prepareCacheWithHotlinks. It is assigned only by
	 * that method, so the filtered list is not rebuilt afterwards.
	 */
	private JSONArray mCachedHotlinkItems;
	
	AdServerProperties(JSONObject data){
		mDataAsJson = data;
	}
	
	/**
	 * A null root reads the top-level object. A root that names no child object gives the default.
	 */
	private String getString(String root,String key, String defaultValue){
		JSONObject targetJSON = mDataAsJson;
		if (root!=null)
			targetJSON = getObject(root);
		if (targetJSON!=null && targetJSON.has(key)){
			try {
				return targetJSON.getString(key);
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}
	
	private void prepareCacheWithHotlinks(){
		JSONObject targetJSON = mDataAsJson;
		if (targetJSON!=null && targetJSON.has("links")){
			mCachedHotlinkItems = new JSONArray();
			try {
				JSONArray array = targetJSON.getJSONArray("links");
				JSONObject value;
				String bundle;
				
				for (int i = 0; i<array.length(); i++){
					value = array.getJSONObject(i);
					// Entries without "platform" or "bundle", or for another platform, are
					// skipped.
					if (value.has("platform") && value.getString("platform").equals(Integer.toString(ANDROID_PLATFORM_ID)) && value.has("bundle")){
						bundle = value.getString("bundle");
						if (!AdServer.checkApplicationInstalled(bundle)){
							AdServer.log_i_d(String.format("Application with bundle %s not installed yet. Use this hotlink",bundle));
							mCachedHotlinkItems.put(value);
						}
						else{
							AdServer.log_i_d(String.format("Application with bunlde %s already installed. Skip hotlink for this bundle",bundle));
						}
					}
				}
			}
			catch (Exception e) {
				// If an entry fails to parse, the loop stops, and the entries collected before it
				// are kept.
				e.printStackTrace();
			}
			//nothing selected LETS TAKE ALL
			try {
				// If nothing was selected, the whole "links" array is used, including entries for
				// other platforms. That happens when every bundle is installed, no Android entry
				// exists, or the first entry failed.
				if (mCachedHotlinkItems.length()==0){
					AdServer.log_i_d("All hotlinks already installed. Using full list");
					mCachedHotlinkItems = targetJSON.getJSONArray("links");
				}
			}
			catch (Exception e) {
				// Null lets the next hotlink getter retry the whole preparation.
				mCachedHotlinkItems = null;
			}
		}
	}
	
	/**
	 * 
	 * @param itemIndex - index of item with AndroidPlatform, wrapped around the cached list size
	 * @param key - parameter for extract from array item 
	 * @param defaultValue - default value
	 * @return the value of key in the selected item, or defaultValue
	 */
	private String getStringWithAndroidPlatform(int itemIndex,String key,String defaultValue){
		// If there is no "links" key the cache stays null, so each later call runs this
		// preparation again.
		if (mCachedHotlinkItems==null)
			prepareCacheWithHotlinks();
		if (mCachedHotlinkItems==null || mCachedHotlinkItems.length()==0)
			return defaultValue;
		
		// Wraps an index past the end; with 3 items, index 7 becomes 7 % 3 = 1. A negative index
		// is left unchanged, getJSONObject throws, and the default is returned.
		if (mCachedHotlinkItems.length()<=itemIndex)
			itemIndex = itemIndex % mCachedHotlinkItems.length() ;
				 
		try{
			JSONObject temp = mCachedHotlinkItems.getJSONObject(itemIndex);
			if (temp!=null && temp.has(key)){
				return temp.getString(key);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		
				
		return defaultValue;
	}
	
	private float getFloat(String root,String key, float defaultValue){
		JSONObject targetJSON = mDataAsJson;
		if (root!=null)
			targetJSON = getObject(root);
		if (targetJSON!=null && targetJSON.has(key)){
			try {
				return (float) targetJSON.getDouble(key);
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}
	
	private int getInt(String root,String key, int defaultValue){
		JSONObject targetJSON = mDataAsJson;
		if (root!=null)
			targetJSON = getObject(root);
		if (targetJSON!=null && targetJSON.has(key)){
			try {
				return targetJSON.getInt(key);
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}
	
	private boolean getBoolean(String root,String key,boolean defaultValue) {
		JSONObject targetJSON = mDataAsJson;
		if (root!=null)
			targetJSON = getObject(root);
		if (targetJSON!=null && targetJSON.has(key)){
			try {
				// Booleans are stored as integers, and only 1 means true. A JSON true fails getInt
				// and yields the default.
				return targetJSON.getInt(key)==1;
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}
	
	private JSONObject getObject(String root){
		if (mDataAsJson!=null && mDataAsJson.has(root))
			try {
				return mDataAsJson.getJSONObject(root);
			} catch (Exception e) {
			}
			
		return null;
	}
	
	
	public boolean isEnabled(){
		return getBoolean(null,"enable",false);
	}
	
	int ID(){ 
		// Reads the same "id" key as appCode but defaults to -1 instead of 0.
		return getInt(null, "id", -1); 
	} 
	String appName(){ 
		return getString(null, "name", null); 
	} 
	
	int appCode(){ 
		return getInt(null,"id", 0); 
	} 
	int appGroup(){ 
		return getInt(null,"group", 0); 
		} 
	@Deprecated
	String appHotLink(){ 
		return getString(null,"android_hotlink", "");
	} 
	int appIconVersion(){ 
		return getInt(null,"icon_version", -1); 
	} 
	
	boolean scrAd_isStart(){ 
		// The screen-ad kind is taken from "name"; a missing name becomes "" and matches none of
		// the four fixed kinds.
		return getString(null,"name","").equals("start"); 
	} 
	boolean scrAd_isClose(){ 
		return getString(null,"name","").equals("end"); 
	} 
	boolean scrAd_isTimeInterval(){ 
		return getString(null,"name","").equals("interval"); 
		} 
	boolean scrAd_isTapInterval(){ 
		return getString(null,"name","").equals("tap"); 
	} 
	
	/**
	 * Any name other than the four fixed kinds counts as custom, including a missing name.
	 */
	boolean scrAd_isCustom(){
		String t = getString(null,"name","");
		return !t.equals("start") && !t.equals("end") && !t.equals("interval") && !t.equals("tap");
	};
	
	EnumSet<AdServer.AdServerInterstitialType> scrAd_InterstitialType(){	
		// The integer "type", default 0, is converted to a set of types by
		// AdServerInterstitialType.getByValue.
		return AdServer.AdServerInterstitialType.getByValue(getInt(null,"type", 0));
	}
	float scrAd_StartDelay(){ 
		return getFloat("info", "delay", 0f); 
	} 
 	AdServer.AdServerShowType scrAd_StartShowType(){ 
 		return AdServer.AdServerShowType.getByValue(getInt("info", "showtype", 0));
	} 
 	float scrAd_TimeInterval_interval(){ 
 		return getFloat("info", "interval", 60f); 
 	} 
	float scrAd_Interval_Chance(AdServer.AdServerInterstitialType interstitialType){ 
		// The chance key inside "info" is the enum constant's toString, so it must match the
		// constant's text exactly.
		return getFloat("info", interstitialType.toString(), 0f); 
	} 
 	int scrAd_TapInterval_interval(){ 
 		return getInt("info", "count", 15); 
 	} 
 	int scrAd_Custom_period(){ 
 		// The key is read as "evetycall".
 		return getInt("info", "evetycall", 0); 
 	} 
 	
 	String scrAd_Custom_name(){
 		return appName();
 	} 	
 	
	List<AdServer.AdServerInterstitialType> scrAd_Queue() {
		List<AdServer.AdServerInterstitialType> q = new ArrayList<AdServer.AdServerInterstitialType>();
		try {
			// A missing object or "q" array gives an empty list; values with no matching type are skipped.
			JSONArray array = mDataAsJson.getJSONArray("q");
			for (int i = 0; i < array.length();i++) {
				AdServer.AdServerInterstitialType tmp = AdServer.AdServerInterstitialType.getOneItemByValue(array.getInt(i));
				if (tmp != null) {
					q.add(tmp);
					AdServer.log_i_d("queue +" + tmp);
				}
			}
		} catch (Exception e) {
		}

		return q;
	}
 	
	String ban_Custom_name(){
 		return appName();
 	} 
 	int ban_Xoffset(){ 
 		return getInt(null,"shiftx", 0); 
 	} 
	int ban_Yoffset(){
 		return getInt(null,"shifty", 0); 
 	} 
 	AdServer.AdServerBannerPivot ban_Pivot(){
 		// With no "pivot" key, the value 4 is passed to AdServerBannerPivot.getByValue.
 		return AdServer.AdServerBannerPivot.getByValue(getInt(null,"pivot", 4));
 	}
 	
 	String lnk_AndroidHotLink(int itemIndex){
 		// The index goes through getStringWithAndroidPlatform, so it wraps around the cached list.
 		return getStringWithAndroidPlatform(itemIndex, "link", "");
 	}
 	String lnk_AndroidHotLinkBundle(int itemIndex) {
		return getStringWithAndroidPlatform(itemIndex, "bundle", "");
	}
 	
 	String lnk_AndroidHotLinkIcon(int itemIndex){
		return getStringWithAndroidPlatform(itemIndex, "icon", null); 
	}
 	
 	int lnk_AndroidHotLinkVersion(int itemIndex) {
		// A value that is not an integer gives the default, as the other getters do.
		try {
			return Integer.parseInt(getStringWithAndroidPlatform(itemIndex, "icon_version", "-1"));
		} catch (NumberFormatException e) {
			return -1;
		}
 	}
 	
 	/**
 	 * Builds one info object per cached entry. An entry missing "bundle", "icon" or an integer
 	 * "icon_version" is left out, and without "links" the list is empty.
 	 */
 	List<AdServerHotlinkInfo> lnk_CachedHotlinks(){
 		List<AdServerHotlinkInfo> itemsList = new ArrayList<AdServerHotlinkInfo>();
 		if (mCachedHotlinkItems == null)
			prepareCacheWithHotlinks();
		if (mCachedHotlinkItems!=null){
			for (int i=0;i<mCachedHotlinkItems.length(); i++){
				
				try {
					AdServerHotlinkInfo temp = new AdServerHotlinkInfo();
					
					temp.bundle = mCachedHotlinkItems.getJSONObject(i).getString("bundle");
					temp.hotlinkIconPath = mCachedHotlinkItems.getJSONObject(i).getString("icon");
					temp.hotlinkVersion = mCachedHotlinkItems.getJSONObject(i).getInt("icon_version");
					
					itemsList.add(temp);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		}
 		
 		return itemsList;
 	}
 	
 	int push_Group(){ 
 		return getInt(null,"group", 0); 
 	} 
	String push_Name(){ 
		return getString(null,"name", ""); 
	} 
 	String push_Template(){ 
 		return getString(null,"template", ""); 
 	} 
 	int push_StartTime(){ 
 		return getInt(null,"start_time", 0); 
 	} 
 	int push_Length(){ 
 		return getInt(null,"push_length", 0); 
 	} 
 	int push_Period(){
 		return getInt(null,"period", 24); 
 	}
 	int push_Priority(){ 
 		return getInt(null,"priority", 0); 
 	} 

 	/**
 	 * The public banner getters read the same keys as the ban_ methods they call, including "name"
 	 * for the banner code.
 	 */
 	public String getBannerCode(){
 		return ban_Custom_name();
 	} 
 	public int getBannerXOffset(){ 
 		return ban_Xoffset(); 
 	} 
	public int getBannerYOffset(){
 		return ban_Yoffset(); 
 	} 
 	public AdServer.AdServerBannerPivot getBannerPivot(){
 		return ban_Pivot();
 	}

}
