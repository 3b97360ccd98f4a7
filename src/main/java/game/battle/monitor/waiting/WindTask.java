/*
 * Task that sets the battle wind factor from the packet's option byte and always finishes in one
 * call, playing the wind sound when the wind's sign crosses zero.
 */
package game.battle.monitor.waiting;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.task.Task;

import xyj.service.SoundManager;

/**风力变换*/

public class WindTask extends Task {
	private Packet p;
	
	public WindTask(Packet p){
		this.p = p;
	}

	@Override
	public boolean doTask() {
		final byte oldwf = BattleView.getWindFactor();
		final byte newwf = p.getOption();
		
		// The old value is read before this setter so the sign test can compare it; 3 to -2 or 0
		// to -1 plays the sound, -1 to 0 does not.
		BattleView.setWindFactor(newwf);
		// 风向改变时播放风声
		if((oldwf>=0&&newwf<0)||(oldwf<=0&&newwf>0)){
			SoundManager.getInstance().playSound(SoundManager.ID_BATTLE_WIND, false);
		}
		Debug.d("WindTask.doTask:wind = "+newwf);
		return true;
	}
	
	@Override
	public int getMonitorFlag() {
		return 2;
	}
	
}
