/*
 * Knockout screen for the world-boss activity, shown behind a loading activity. In create_2,
 * load() constructs the view and runs init. init creates the resources, a list view and the
 * "ui/peerless_knockout" editor layout, centred in the activity. The editor receives this view
 * both as widget initialiser and as event callback. UIWidgetInit fills keyed widgets with boxes,
 * and eventCallback handles the start and exit buttons.
 */
package xyj.game.role.competition;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class CompetitionKnockoutView extends Activity implements
		IEventCallback, IListItem,
		IUIWidgetInit {
	public static Layer create() {
		return create_2();
	}

	public static Activity create_2() {
		LoadActivity la = LoadActivity.create(new ILoading() {
			// loading() reads lv, so it relies on load() having already assigned it.
			CompetitionKnockoutView lv = null;

			@Override
			public float loading() {
				return lv.getLoadProgress();
			}

			@Override
			public Activity load() {
				lv = new CompetitionKnockoutView();
				lv.init();
				return lv;
			}
		});
		return la;
	}

	private CompetitionKnockoutRes res;
	private ListView listView;
	private UIEditor ue;

	@Override
	protected void init() {
		super.init();
		// res is created before the editor because the widget callback in UIWidgetInit reads
		// res.boxes.
		res = new CompetitionKnockoutRes(loaderManager);

		listView = ListView.create(SizeF.create(524, 370), 0, this, this);
		listView.setPosition(14, 28);
		listView.setBarVisible(false);

		// UIEditor
		ue = UIEditor.create(loaderManager, "ui/peerless_knockout", this);
		ue.setEventCallback(this);
		// Centres the layout. For example, an activity 800 wide with a layout 560 wide gives x =
		// 400 - 280 = 120, and y is computed the same way.
		ue.setPosition(size.width / 2 - ue.getSize().width / 2, size.height / 2
				- ue.getSize().height / 2);
		addChild(ue);
	}

	private void initTabButton() {
	}


	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		// Key 0 gets box type 8, key 1 type 9, and keys 2 to 4 type 10. Each box fills the
		// widget's rect from the local origin, and any other key gets no box.
		switch (widget.key) {
		case 0:
			bl = res.boxes.createBox((byte) 8, 0, 0, rect.w, rect.h);
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = res.boxes.createBox((byte) 9, 0, 0, rect.w, rect.h);
			widget.layer.addChild(bl);
			break;
		case 2:
			bl = res.boxes.createBox((byte) 10, 0, 0, rect.w, rect.h);
			widget.layer.addChild(bl);
			break;
		case 3:
			bl = res.boxes.createBox((byte) 10, 0, 0, rect.w, rect.h);
			widget.layer.addChild(bl);
			break;
		case 4:
			bl = res.boxes.createBox((byte) 10, 0, 0, rect.w, rect.h);
			widget.layer.addChild(bl);
			break;
		}
	}

	@Override
	public Node listItem(int index) {
		return null;
	}

	@Override
	public void clean() {
		super.clean();
	}

	@Override
	public void update(float dt) {
		super.update(dt);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 coming from the editor is handled. Value 14 (start) shows a "not within the
		// match time" message, and value 15 (exit) leaves through back().
		if (result.event == 0 &&
				sender == ue) {
			switch (result.value) {
			case 14:
				// 开始
				MessageManager.getInstance()
				.addMessageItem(new MessageItemString("不在比赛时间范围内"));

				break;
			case 15:
				// 退出
				back();
				break;
			default:
				break;
			}
		}
	}

}
