/*
 * Builds a sorted list of SharePlatformBean entries from one of two fixed name tables. load uses
 * the extra table when bOnline is true and the default table otherwise. It can keep only the names
 * in a comma-separated filter and attach tags from a map, then sorts by the codes getPlatformCode
 * gives. getPlatforms returns that list, which is null until load has run.
 */
package com.gallafen.mall.share;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SharePlatformList
{
	private static transient ISurgeon $surgeonFlag;
	private List<SharePlatformBean> platforms;
	/**
	 * Names in the first column are matched exactly, case included, against filter entries.
	 */
	private final String[][] defaultPlatforms = { { "QQ", "3" }, { "QZone", "3" }, { "SinaWeibo", "2" }, { "Wechat", "4" }, { "WechatMoments", "4" }, { "CopyUrl", "1" }, { "kouling", "5" } };

	private final String[][] extraPlatforms = { { "DouYin", "9" }, { "downloadPic", "10" } };

	private SharePlatformBean createPlatform(String platformName, String nAuto) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "657743690")) {
			return (SharePlatformBean) surgeon.surgeon$dispatch("657743690", new Object[] { this, platformName, nAuto });
		}
		SharePlatformBean platform = new SharePlatformBean();
		platform.setName(platformName);
		platform.setSortId(SharePlatformList.getPlatformCode(platformName));
		return platform;
	}

	public void load(final String showPlatforms, final Map<String, String> platformBeanMap, final boolean bOnline)
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "768462011")) {
			surgeon.surgeon$dispatch("768462011", new Object[] { this, showPlatforms, platformBeanMap, Boolean.valueOf(bOnline) });
			return;
		}
		// Each call replaces the previous list with a fresh one.
		this.platforms = new ArrayList<>();
		String[] shows = null;
		if ((showPlatforms != null) && (!showPlatforms.equals(""))) {
			// Entries are not trimmed, so "QQ, Wechat" yields " Wechat", which matches no table
			// name.
			shows = showPlatforms.split(",");
		}
		String[][] sources = this.defaultPlatforms;
		if (bOnline) {
			sources = this.extraPlatforms;
		}
		if ((shows != null) && (shows.length > 0))
		{
			// For example, the filter "Wechat,QQ,DouYin" with bOnline false yields QQ and Wechat,
			// since DouYin is only in the extra table; a name repeated in the filter adds a
			// duplicate bean.
			for (String p : shows) {
				for (String[] sp : sources) {
					if (sp[0].equals(p)) {
						SharePlatformBean pb = createPlatform(sp[0], sp[1]);
						if ((platformBeanMap != null) && (platformBeanMap.containsKey(pb.getName())))
						{
							pb.setTag(platformBeanMap.get(pb.getName()));
						}
						this.platforms.add(pb);
						break;
					}
				}
			}
		}
		else {
			// With no filter, every row of the chosen table is added and no tags are applied.
			for (String[] sp : sources) {
				SharePlatformBean pb = createPlatform(sp[0], sp[1]);
				this.platforms.add(pb);
			}
		}
		if ((this.platforms != null) && (this.platforms.size() > 0)) {
			// The final order follows the codes, not the filter, so QQ (1) lands before Wechat
			// (2).
			Collections.sort(this.platforms);
		}
	}

	public static String getPlatformCode(String platform)
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1034042571")) {
			return (String) surgeon.surgeon$dispatch("1034042571", new Object[] { platform });
		}
		// A null name throws NullPointerException from the string switch; unknown names get "0"
		// and so sort first.
		switch (platform) {
		case "QQ":
			return "1";
		case "Wechat":
			return "2";
		case "WechatMoments":
			return "3";
		case "QZone":
			return "4";
		case "SinaWeibo":
			return "5";
		case "kouling":
			return "6";
		case "CopyUrl":
			return "7";
		case "WechatFavorite":
			return "8";
		case "DouYin":
			return "9";
		case "downloadPic":
			return "10";
		default:
			return "0";
		}
	}

	public List<SharePlatformBean> getPlatforms() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1538470161")) {
			return (List) surgeon.surgeon$dispatch("1538470161", new Object[] { this });
		}
		return this.platforms;
	}
}
