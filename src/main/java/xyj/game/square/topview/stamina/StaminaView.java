/*
 * Stamina bar and counter built from the spirit editor layout. It fills the bar and text from the
 * hero's stamina data. It registers as a hero delegate so stamina changes refresh the display, and
 * it unregisters in clean. Button event 0 with value 2 opens the buy popup beside widget 2 through
 * the current controller.
 */
package xyj.game.square.topview.stamina;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.data.role.IHeroDelegate;
import xyj.data.role.TProperty;
import xyj.game.GameController;
import xyj.window.Controller;
import xyj.window.uieditor.UIEditor;

public class StaminaView extends Layer implements IEventCallback,
		IHeroDelegate {
	private GameController gameController;
	private UIEditor ue;
	private TextLable tiliLable;
	private Sprite spExp;

	public static Layer create() {
		return StaminaView.create_2();
	}

	public static StaminaView create_2() {
		StaminaView sv = new StaminaView();
		sv.init();
		return sv;
	}

	@Override
	protected void init() {
		super.init();

		ue = UIEditor.create("ui/spirit");
		ue.setEventCallback(this);
		addChild(ue);

		// Widget 1 is the fill bar and widget 3 is the count text. Both casts assume that layout.
		spExp = (Sprite) ue.getWidget(1).layer;
		tiliLable = (TextLable) ue.getWidget(3).layer;

		gameController = GameController.getInstance();

		updateValue();

		HeroData.getInstance().addDelegate(this);
	}

	private void updateValue() {
		spExp.setPerx(calcExpPer());
		// The denominator is the larger value, so 130 stamina with a maximum of 100 shows
		// "130/130".
		int max = HeroData.getInstance().tili > HeroData.getInstance().tiliMax ? HeroData
				.getInstance().tili : HeroData.getInstance().tiliMax;
		tiliLable.setText("" + HeroData.getInstance().tili + "/" + max);
	}

	private float calcExpPer() {
		// For example, 50 of 100 gives 0.5. It exceeds 1 when stamina passes the maximum, and a
		// maximum of 0 yields a non-finite float rather than an exception.
		return HeroData.getInstance().tili * 1f / HeroData.getInstance().tiliMax;
	}

	@Override
	public void clean() {
		super.clean();
		// Pairs with addDelegate in init so the hero data stops calling back into a removed view.
		HeroData.getInstance().removeDelegate(this);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == ue)
			if (result.event == 0 && result.value == 2) {
				Controller con = gameController.getCurrentController();
				if (con != null) {
					Rectangle rect = ue.getWidget(2).getRect();
					StaminaActivity sa = StaminaActivity.create_2();
					// The popup sits 10 pixels right of widget 2 and 10 pixels from the top.
					// Nothing is shown when there is no current controller.
					sa.setPosition(rect.x + rect.w + 10, 10);
					con.show(sa);
				}
			}
	}

	public void heroPropertyUpdata(int type) {
		// Only stamina changes refresh the bar. Other property types are ignored.
		if (type == TProperty.TILI.POS) {
			updateValue();
		}
	}
}
