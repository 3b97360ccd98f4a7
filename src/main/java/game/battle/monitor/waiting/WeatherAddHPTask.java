/*
 * Weather task that heals one fighter through a five-step sequence, moving at most one step per
 * doTask call. The constructor reads the target map ID and heal amount from the packet and queues
 * the animation and image downloads. The steps wait for both downloads and then show the weather
 * tip. Next they move the camera to the fighter once the tip ends, and play the animation on the
 * fighter after the camera check passes. A cure effect is added near the animation's end, and the
 * task finishes when no fighter effects remain.
 */
package game.battle.monitor.waiting;

import com.qq.engine.net.Packet;

import game.battle.CameraChecker;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.effect.RoleCureEffect;
import game.battle.task.Task;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;
import game.battle.ui.toplayer.UIWeatherTextTip;

import xyj.resource.animi.AnimiActor;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadPackerImage;
import xyj.service.DoingManager;

/**
 * 甘霖
 * 
 *
 */
public class WeatherAddHPTask extends Task {
	private DownloadPackerImage imageDownloadBin;
	/**
	 * Current stage, 0 to 4; it passes 4 only on the call that returns true, after which every
	 * later call returns false.
	 */
	private byte step;
	private byte roleid;
	private short hp;
	private AnimiActor ap;
	private BattleFighter role;
	private UIWeatherTextTip weatherTip;
	private CameraChecker check;
	private DownloadAnimiInfo downAnimiInfo;
	
	public WeatherAddHPTask(Packet p){
		roleid = p.decodeByte();
		hp = p.decodeShort();
		downAnimiInfo = new DownloadAnimiInfo((byte)10, "7.ani2");
		DoingManager.getInstance().put(downAnimiInfo);
		imageDownloadBin = new DownloadPackerImage((byte)10, "7");
		DoingManager.getInstance().put(imageDownloadBin);
	}
	
	@Override
	public boolean doTask(){
		boolean result = false;
		if(step==0){
			if( imageDownloadBin.isDownloaded()&&downAnimiInfo.isDownloaded())
			{
				weatherTip = new UIWeatherTextTip((short)7);
				UIEffets.getInstance().add(weatherTip);
				step++;
			}
		}else if(step==1){
			if(weatherTip.isOver()){
				role = BattleRoles.getInstance().getByMapID(roleid);
				role.getMap().moveCamera(role);
				check = new CameraChecker(500);
				step++;
			}
		}else if(step==2){
			if(check.check()){
				ap = AnimiActor.create(downAnimiInfo.getAnimi());
				UIPlayerAnimiActor se = new UIPlayerAnimiActor(role, ap, 0, false, false);
				UIEffets.getInstance().add(se);
				step++;
			}
		}else if(step==3){
			// This is an equality test, so the cure is added only on a call that sees exactly the
			// third-to-last frame; with 20 frames that is frame 17.
			if(ap.getCurrentFrame() + 3 == ap.getCurrentFrameCount())
			{
				role.getRoleEffects().add(new RoleCureEffect(role, hp));
				step++;
			}
		}else if(step==4){
			if(BattleRoles.getInstance().hasEffect()==false){
				step++;
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public int getMonitorFlag(){
		return 2;
	}
	
	@Override
	public void destroy(){
		if(imageDownloadBin!=null){
			imageDownloadBin.destroy();
			imageDownloadBin = null;
		}
	}
}
