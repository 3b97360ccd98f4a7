/*
 * Task that introduces a weather shaper described by the packet. The first step creates the shaper
 * hidden, adds it to the shaper list and shows a weather tip keyed by its image ID. Once the tip
 * ends and the shaper is downloaded, any kind other than image 5 is initialised, made visible, and
 * the task ends at once. Image 5 instead moves the camera to a fixed eclipse point and reveals the
 * shaper after the camera check passes. It then waits for the RISHI action index to reach 1 and
 * ends just over 200 ms later.
 */
package game.battle.monitor.waiting;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.CameraChecker;
import game.battle.map.MapView;
import game.battle.shape.Shaper;
import game.battle.shape.Shapers;
import game.battle.task.Task;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIWeatherTextTip;

import xyj.data.room.ShaperDao;
import xyj.game.commonui.BattleStrings;
import xyj.resource.Strings;

public class WeatherTask extends Task {
	private int step;
	private ShaperDao vo;
	private Shaper erole;
	private UIWeatherTextTip effect;
	private long time;
	private CameraChecker check;
	
	public WeatherTask(Packet p){
		vo = new ShaperDao(p);
		Debug.d("WeatherTask...x = ",vo.x,",y=",vo.y);
	}
	
	@Override
	public boolean doTask(){
		// result is never changed from true, so every branch that returns result ends the task;
		// only the fall-through at the end returns false.
		boolean result = true;
		if(step==0){
			// The null checks let step 0 run across many calls while creating the shaper and tip
			// only once.
			if(erole==null){
				erole = Shaper.createShaper(vo);
				erole.setVisible(false);
				Shapers.getInstance().getShapers().add(erole);				
			}
			if(effect==null){
				effect = new UIWeatherTextTip(erole.getShaper().imgid);
				
				StringBuffer sb = new StringBuffer();
				switch(erole.getShaper().imgid){
				case 1:
					sb.append(Strings.getString(BattleStrings.android_id_battle_mirrortask));
					break;
				case 2:
					sb.append(Strings.getString(BattleStrings.android_id_battle_thundertask));
					break;
				case 3:
					sb.append(Strings.getString(BattleStrings.android_id_battle_firetask));
					break;
				case 4:
					sb.append(Strings.getString(BattleStrings.android_id_battle_moontask));
					break;
				case 5:
					sb.append(Strings.getString(BattleStrings.android_id_battle_eclipsetask));
					break;
				case 8:
					sb.append(Strings.getString(BattleStrings.android_id_battle_typhoontask));
					break;
				case 9:
					sb.append(Strings.getString(BattleStrings.android_id_battle_blackholetask));
					break;
				}
				UIEffets.getInstance().add(effect);
			}else if(effect.isOver()&&erole.isDownloaded()){
				if(erole.getShaper().imgid!=5){
					erole.init();		
					erole.setVisible(true);
					return result;
				}else{
					// Example: a map 1200 wide and 900 high puts the eclipse point at 600, 300.
					MapView.eclipseX = BattleView.getInstance().getMap().getMapWidth()/2;
					MapView.eclipseY = BattleView.getInstance().getMap().getMapHeight()/3;
					BattleView.getInstance().getMap().moveCamera(MapView.eclipseX, MapView.eclipseY, (byte)-1);
					check = new CameraChecker(500);
					step++;
				}
			}
		}else if(step==1){
			if(check.check()){
				erole.init();		
				erole.setVisible(true);
				
				step++;
			}
		}else if(step==2){
			if(MapView.RISHI.getCurrentActionIndex()==1){
				time = System.currentTimeMillis();
				step++;
			}
		}else if(step==3){
			// Finishes only when strictly more than 200 ms have passed since the call that first
			// saw action index 1.
			if(System.currentTimeMillis()-time>200){
				return result; 
			}		
		}
		return false;
	}
	
	@Override
	public int getMonitorFlag(){
		return 2;
	}
}
