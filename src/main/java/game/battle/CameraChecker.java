/*
 * Polled by check until the camera wait ends. First it waits until the map reports its target on
 * screen, or until timeout milliseconds have passed since construction. Then, if a dialog was
 * given, it shows that dialog on the role and keeps waiting until the dialog is gone or over.
 */
package game.battle;

import game.battle.fighter.BattleFighter;
import game.battle.fighter.dialog.RoleDialog;
import game.battle.map.BattleMapControl;

/**
 * 镜头检查
 *
 */
public class CameraChecker {
	private int timeout;	
	private BattleMapControl map;
	private boolean showDialog;	
	private BattleFighter role;
	private RoleDialog dialog;
	private long time;
	
	
	/**
	 * Passes no role or dialog, so check returns true as soon as the first phase ends.
	 */
	public CameraChecker(int timeout) {
		this(timeout,null,null);
	}
	
	
	public CameraChecker(int timeout, BattleFighter role, RoleDialog dialog) {
		time = System.currentTimeMillis();
		map = BattleView.getInstance().getMap();
		this.timeout = timeout;
		this.dialog = dialog;
		this.role = role;
	}




	/**
	 * 检查镜头对象是否在屏幕内
	 * 在：true
	 * 不在:false
	 * @return
	 */
	public boolean check(){
		if(showDialog){
			if(role.getDialog() == null || role.getDialog().isOver()){
				return true;
			}	
		}else{
			if(map.targetIsInScreen() || System.currentTimeMillis() - time > timeout){
				if(dialog == null){
					return true;
				}else{
					role.setDialog(dialog);
					showDialog = true;	
				}
				
			}		
			
		}
		
		return false;
	}	
}
