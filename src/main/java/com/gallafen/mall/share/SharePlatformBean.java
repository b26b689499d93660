/*
 * Holds one platform entry's state (name, sort id, tag and the checked, visible, hidden and
 * enabled flags) and orders entries by sort id. The two constructors that take a name derive
 * sortId from it through SharePlatformList.getPlatformCode, while the no-argument constructor
 * leaves every field unset for setters to fill. compareTo reads sortId as an integer, and that is
 * how Collections.sort in SharePlatformList orders its list.
 */
package com.gallafen.mall.share;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class SharePlatformBean
	implements Comparable<SharePlatformBean>
{
	/**
	 * Every method except getSortId and the constructors forwards to surgeon$dispatch when
	 * InstrumentAPI.support accepts its key.
	 */
	private static transient ISurgeon $surgeonFlag;
	private String name;
	private String id;
	/**
	 * Kept as a string; only compareTo reads it as a decimal integer.
	 */
	private String sortId;
	private String enableLabel;
	private String tag;
	private boolean checked;
	private boolean visible;
	private boolean hidden;
	private boolean enabled;

	/**
	 * Leaves name and sortId null and every flag false; SharePlatformList.createPlatform fills
	 * name and sortId afterwards.
	 */
	public SharePlatformBean()
	{
	}

	@Override
	public int compareTo(SharePlatformBean another)
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1559974064")) {
			return (Integer) surgeon.surgeon$dispatch("1559974064", new Object[] { this, another });
		}
		if (another != null) {
			// sort ids that are not numbers count as 0
			Integer mine = 0;
			int other = 0;
			// A null sortId also counts as 0, since parsing null throws NumberFormatException, so
			// two ids that are not numbers compare as equal.
			try {
				mine = Integer.valueOf(this.sortId);
			} catch (NumberFormatException e) {
			}
			try {
				other = Integer.parseInt(another.sortId);
			} catch (NumberFormatException e) {
			}
			// Numeric comparison, so sort id "10" orders after "9", where plain string comparison
			// would put it first.
			return mine.compareTo(Integer.valueOf(other));
		}
		// A null argument compares as equal instead of throwing.
		return 0;
	}

	/**
	 * platformId must not be null, because getPlatformCode switches on it; for example "Wechat"
	 * gets sortId "2" and enabled stays false.
	 */
	public SharePlatformBean(String platformId, boolean visible)
	{
		this.name = platformId;
		this.sortId = SharePlatformList.getPlatformCode(platformId);
		this.visible = visible;
	}

	public SharePlatformBean(String platformId, boolean visible, boolean enabled)
	{
		this(platformId, visible);
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1234242699")) {
			return (Boolean) surgeon.surgeon$dispatch("-1234242699", new Object[] { this });
		}
		return this.enabled;
	}

	public String getName() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1406140020")) {
			return (String) surgeon.surgeon$dispatch("-1406140020", new Object[] { this });
		}
		return this.name;
	}

	/**
	 * Unlike the other accessors, this reads the field with no dispatch check.
	 */
	public String getSortId() {
		return sortId;
	}

	public String getTag() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-2074416913")) {
			return (String) surgeon.surgeon$dispatch("-2074416913", new Object[] { this });
		}
		return this.tag;
	}

	public boolean isChecked() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1677845734")) {
			return (Boolean) surgeon.surgeon$dispatch("1677845734", new Object[] { this });
		}
		return this.checked;
	}

	public boolean isVisible() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-246740943")) {
			return (Boolean) surgeon.surgeon$dispatch("-246740943", new Object[] { this });
		}
		return this.visible;
	}

	public boolean isHidden() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1848676871")) {
			return (Boolean) surgeon.surgeon$dispatch("1848676871", new Object[] { this });
		}
		return this.hidden;
	}

	public void setChecked(boolean checked) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1247854614")) {
			surgeon.surgeon$dispatch("-1247854614", new Object[] { this, Boolean.valueOf(checked) });
			return;
		}
		this.checked = checked;
	}

	public void setName(String name) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-933424430")) {
			surgeon.surgeon$dispatch("-933424430", new Object[] { this, name });
			return;
		}
		this.name = name;
	}

	public void setHidden(boolean hidden) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1280373881")) {
			surgeon.surgeon$dispatch("1280373881", new Object[] { this, Boolean.valueOf(hidden) });
			return;
		}
		this.hidden = hidden;
	}

	public void setSortId(String sortId) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-781548732")) {
			surgeon.surgeon$dispatch("-781548732", new Object[] { this, sortId });
			return;
		}
		this.sortId = sortId;
	}

	public void setTag(String tag) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1536133223")) {
			surgeon.surgeon$dispatch("1536133223", new Object[] { this, tag });
			return;
		}
		this.tag = tag;
	}

	@Override
	public String toString()
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-2129770761")) {
			return (String) surgeon.surgeon$dispatch("-2129770761", new Object[] { this });
		}
		// The checked, visible, hidden and enabled flags are left out of this text.
		return "PlatformBean{name='" + this.name + '\'' + ", id='" + this.id + '\'' + ", sortId='" + this.sortId + '\'' + ", enable='" + this.enableLabel + '\'' + ", tag='" + this.tag + '\'' + '}';
	}
}
