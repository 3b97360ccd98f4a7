/*
 * Builds the boss battle's UI layer from the "ui/boss" editor layout at ORDER_UI, and routes that
 * layout's events back here, where an event 0 with value 34 opens the battle menu on the current
 * WorldBossView.
 */
package game.battle.boss;

import com.qq.engine.scene.Layer;

import game.battle.ui.BattleMenuView;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 控制Boss战的UI元件
 */
public class WorldBossUI extends Layer implements IEventCallback, IUIWidgetInit{
	
	private WorldBossRes res;
	private UIEditor ue;
	
	public static Layer create(){
		return create_2();
	}

	/**
	 * @return instance
	 */
	public static WorldBossUI create_2() {
		WorldBossUI wbu = new WorldBossUI();
		wbu.init();
		return wbu;
	}
	
	protected void init() {
		super.init();
		setZOrder(WorldBossView.ORDER_UI);
		// Reads the static resource slot, so a WorldBossRes must already be constructed before
		// create_2; WorldBossView does this at step 9 just before creating the UI.
		res = WorldBossRes.getInstance();
		ue = UIEditor.create("ui/boss", this);
		this.addChild(ue);
		ue.setEventCallback(this);
	}


	@Override
	public void eventCallback(EventResult result, Object sender) {
		switch (result.event) {
		case 0:
			// Only events raised by this layout are handled; other senders fall through.
			if (sender == ue) {
				switch (result.value) {
				case 34:
					// 关闭按钮：弹出战斗菜单
					BattleMenuView.show(WorldBossView.getInstance());
					break;

				default:
					break;
				}
			}
			break;

		default:
			break;
		}
	}

	public void UIWidgetInit(UEWidget widget) {
		widget.getRect();
	}
}
