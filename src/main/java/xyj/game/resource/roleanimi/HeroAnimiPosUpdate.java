/*
 * Per-slot task run by DoingManager that fetches a hero layer's .ani2 data and passes it to
 * HeroAnimi.updatePos. Construction marks the slot pending, and an empty key completes at once
 * with no layer. Each doing call advances the download; when it finishes, the result is delivered
 * once and over is set, which isDoingOver reports.
 */
package xyj.game.resource.roleanimi;

import xyj.resource.download.DownloadAnimiInfo;
import xyj.service.IDoing;

public class HeroAnimiPosUpdate implements IDoing
{
	private HeroAnimi heroAnimi;
	private byte pos;
	private String key;
	private byte weaponFront; //武器显示位置（包括所有的职业）
	//ani2 下载管理
	private DownloadAnimiInfo da;
	private boolean over;

	public HeroAnimiPosUpdate(HeroAnimi heroAnimi, byte pos, String key)
	{
		this(heroAnimi, pos, key, heroAnimi.equip.weaponFront);
	}

	public HeroAnimiPosUpdate(HeroAnimi heroAnimi, byte pos, String key, byte weaponFront)
	{
		this.heroAnimi = heroAnimi;
		this.pos = pos;
		this.key = key;
		this.weaponFront = weaponFront;
		heroAnimi.downloadeds[pos] = false;
		if(this.key.length() == 0)
		{
			heroAnimi.downloadeds[pos] = true;
			heroAnimi.updatePos(pos, key, null, weaponFront, true);
			over = true;
		}
	}

	public void doing()
	{
		if(over == true)
		{
			return;
		}
		if(da == null)
		{
			// The pet slot 4 uses a different download category than the other slots; the object
			// is created once and reused on later ticks.
			da = new DownloadAnimiInfo((pos == 4 ? (byte)19 : (byte)14),
					key + ".ani2");
		}
		da.download();
		if(da.isDownloaded())
		{
			heroAnimi.updatePos(pos, key, da.getAnimi(), weaponFront, true);
			over = true;
		}
	}

	public boolean isDoingOver()
	{
		return over;
	}

}
