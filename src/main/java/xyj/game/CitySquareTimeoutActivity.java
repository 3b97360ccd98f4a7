/*
 * Timeout screen over the city square: cancelling returns to the login screen, going back to the
 * square just closes this screen, and cleaning it also clears the square's timeout state.
 */
package xyj.game;

import com.qq.engine.scene.Layer;

import xyj.game.square.CitySquare;
import xyj.window.TimeoutActivity;

/***
 * 广场超时界面
 */
public class CitySquareTimeoutActivity extends TimeoutActivity {

	public static Layer create() {

		return create_2();

	}

	public static CitySquareTimeoutActivity create_2() {

		CitySquareTimeoutActivity cta = new CitySquareTimeoutActivity();
		cta.init();
		return cta;
	}

	@Override
	protected void doCancel() {
		GameController.getInstance().returnLoginView();
	}

	@Override
	protected void gotoCitySquare() {
		destroy();
	}


	@Override
	public void clean() {
		super.clean();

		// 清理广场的超时状态
		if (CitySquare.getInstance() != null){
			CitySquare.getInstance().cleanTimeOut();
		}

	}

}
