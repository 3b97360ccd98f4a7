/*
 * Loading screen shown while switching game controllers: it builds the target controller up front,
 * reports combined progress, and attaches the controller through GameController.initFlag when
 * change is called.
 */
package xyj.game;

import xyj.window.Activity;
import xyj.window.Controller;
import xyj.window.ILoading;
import xyj.window.LoadActivity;

/***
 * 切换游戏控制器时的加载界面
 *
 */
public class GameControllerLoaderActivity extends LoadActivity implements
		ILoading {

	private Controller con;

	private byte newflag;
	private boolean isNotBattle;

	public static GameControllerLoaderActivity create(byte newflag) {
		GameControllerLoaderActivity rla = new GameControllerLoaderActivity();
		rla.init(newflag);
		return rla;
	}

	protected void init(byte newflag) {
		super.init(this);
		this.newflag = newflag;
		// Battle, first-time and battle-loading targets skip the non-battle resources; every other
		// flag loads them and counts them in the progress.
		isNotBattle = newflag != GameController.FLAG_BATTLE && newflag != GameController.FLAG_FIRSTIN && newflag != GameController.FLAG_BATTLE_LOADING;

		if (isNotBattle) {
			// 加载非战斗资源
			NotBattleRes.load();
		}
		con = GameController.getInstance().createController(newflag);
	}

	@Override
	public float loading() {
		// With no controller, loading counts as finished; otherwise a non-battle switch averages
		// both parts, so 0.4 and 0.8 give 0.6.
		return con == null ? 1f : 
				isNotBattle ? 
				con.getLoaderProgress() * 0.5f + NotBattleRes.getLoaderProgress() * 0.5f 
				: con.getLoaderProgress();
	}
	
	@Override
	public Activity load() {
		return null;
	}

	@Override
	public void change() {
		// Nothing is attached when createController returned null for the flag.
		if(con != null) {
			GameController.getInstance().initFlag(newflag);
		}
	}
	
	@Override
	public void clean() {
		super.clean();
		con = null;
	}
}
