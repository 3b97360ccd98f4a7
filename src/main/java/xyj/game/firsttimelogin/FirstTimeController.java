/*
 * Screen controller shown while the first-login data is being fetched. It shows a FirstTimeView,
 * and once it enters, it registers with NetSystem for timeout notifications. On a timeout it
 * clears the waiting indicator and shows a tip box that calls back into this controller. An event
 * code of 1 returns to the login view.
 */
package xyj.game.firsttimelogin;

import com.qq.engine.scene.Layer;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.GameController;
import xyj.net.INetTimeOut;
import xyj.net.NetSystem;
import xyj.window.ActivityController;
import xyj.window.WaitingShow;
import xyj.window.control.popbox.MessageBox;

/**
 * 正在领取初始信息的控制器
 *
 */
public class FirstTimeController extends ActivityController implements IEventCallback, INetTimeOut {

	/**
	 * 创建方法
	 * @return
	 */
	public static Layer create() {
		// Returns the same initialized controller as create_2(), typed as a Layer.
		return create_2();
	}
	public static FirstTimeController create_2() {
		FirstTimeController ftc = new FirstTimeController();
		ftc.init();
		return ftc;
	}
	
	@Override
	public void init() {
		super.init();
		
		// Reuses the view when one already exists, so calling init again does not build a second
		// view.
		if(firstTimeView == null) {
			firstTimeView = FirstTimeView.create_2();
		}
		
		show(firstTimeView);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		
		// 注册到网络系统，接受网络超时消息处理
		NetSystem.registerNetTimeOut(this);
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Any other event code is ignored.
		if(result.event == 1) {
			// 返回到登陆页面
			GameController.getInstance().returnLoginView();
		}
	}
	
	@Override
	public boolean timeOut() {
		// Returns false when nothing is currently shown, so no tip is raised in that case.
		boolean timeOuted = false;
		Debug.i(getClass().getSimpleName(), "  timeOut");
		if(current != null) {
			// 清除等待信息
			WaitingShow.clean();
			
			mb = MessageBox.createTip(NetSystem.getTimeDesc());
			mb.setIEventCallback(this);
			show(mb);
			
			timeOuted = true;
		}
		return timeOuted;
	}
	
	// 正在领取新手信息页面
	private FirstTimeView firstTimeView;
	// 提示框
	private MessageBox mb;
	

	@Override
	public void clean() {
		super.clean();
		
		firstTimeView = null;
		mb = null;
	}
	
}
