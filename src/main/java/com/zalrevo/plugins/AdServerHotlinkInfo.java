/*
 * Plain holder of one hotlink's app bundle id, icon path and icon version.
 */
package com.zalrevo.plugins;

/**
 * One hotlink of the configuration: the linked app's bundle, its icon and the icon's version.
 */
public class AdServerHotlinkInfo {
	public String bundle;
	public String hotlinkIconPath;
	public int hotlinkVersion;
}
