/*
 * Queued task that loads one animation part for a RoleShowAnimi slot and hands it back through
 * updatePos. The constructor marks the slot not done and tries a first download. doing repeats the
 * attempt on each call until the downloader reports completion, and then isDoingOver returns true.
 * An empty key clears the slot at once and skips downloading.
 */
package xyj.game.resource.show;

import com.qq.engine.utils.Debug;

import xyj.resource.download.DownloadAnimiInfo;
import xyj.service.IDoing;

public class RoleShowAnimiPosUpdate implements IDoing{
	private RoleShowAnimi heroAnimi;
	private byte pos; // 装备类型
	private String key; // 装备key 
	private boolean over;
	private DownloadAnimiInfo downloader;
	
	public RoleShowAnimiPosUpdate(RoleShowAnimi heroAnimi, byte pos, String key) {
		this.heroAnimi = heroAnimi;
		this.pos = pos;
		this.key = key;
		Debug.i("RoleShowAnimiPosUpdate update pos=" + pos + " key=" + key);
		heroAnimi.downloadeds[pos] = false; // 标记为未下载完毕
		if(this.key.length() == 0){
			this.heroAnimi.updatePos(pos, "",null, true);
			over = true;
		}
		
		download();
	}
	
	protected void download(){
		if(!over){
			if(downloader == null){
				// Pet slot 4 uses resource type 19 and every other slot uses 13; the file name is
				// the key plus ".ani2".
				downloader = new DownloadAnimiInfo(pos == 4 ? (byte) 19 : (byte) 13, key + ".ani2");
			}
			
			downloader.download();
			
			if(downloader.isDownloaded()){
				heroAnimi.updatePos(pos, key, downloader.getAnimi(), true);
				
				over = true;
			}
		}
	}

	@Override
	public void doing() {
		download();
	}

	@Override
	public boolean isDoingOver() {
		return over;
	}
	
}
