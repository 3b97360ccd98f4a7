/*
 * Holds the fields common to both award kinds; type is TYPE_JINGLI or TYPE_ZENGSONG and decides
 * which AwardArray list the entry is matched against.
 */
package xyj.data.award;

import xyj.resource.download.DownloadImage;

public abstract class AwardValue {
	
	public static final byte TYPE_JINGLI = 0;//经历奖励
	public static final byte TYPE_ZENGSONG = 1;//赠送体力
	public byte type;//系统 or 赠送
	public int id;
	public String title;
	public String condition;//描述达到XXX条件才能领取
	public String detail;
	public int imgIndex;
	public boolean canGet;
	
	public DownloadImage di;
	
}
