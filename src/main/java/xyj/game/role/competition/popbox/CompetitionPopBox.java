/*
 * Base popup for the competition screens, built from a shared UI layout whose widget callback adds
 * the framed backgrounds, the title strip, a content layer and the bottom buttons by key. init
 * creates the editor first and then calls initContentLayer and initBottomBtn, so subclasses fill
 * contentLayer and button1 after the layout has assigned them. Clicks from the editor call back on
 * key 3 and pass either bottom button key to bottomBtnCallback, which subclasses override. The
 * second button starts hidden.
 */
package xyj.game.role.competition.popbox;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;

import xyj.common.EventResult;
import xyj.game.role.competition.CompetitionCommonRes;
import xyj.window.control.button.Button;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class CompetitionPopBox extends PopBox implements IUIWidgetInit {

	public static Layer create() {
		CompetitionPopBox cb = CompetitionPopBox.createPopBox();
		return cb;
	}

	/**
	 * These values are both widget keys in UIWidgetInit and click values in eventCallback.
	 */
	protected final int BOTTOM_BTN_FLAG_1 = 4; // 底部按钮1
	protected final int BOTTOM_BTN_FLAG_2 = 6; // 底部按钮2

	protected UIEditor ue;

	/** 自定义标题 **/
	protected Node title;
	/** 自定义内容层 **/
	protected Node contentLayer;
	/** 自定义底部按钮栏 **/
	protected Button button1;
	protected Button button2;

	/**
	 * Gives a popup with no title, an empty content area and no button handling other than the
	 * back key.
	 */
	public static CompetitionPopBox createPopBox() {
		CompetitionPopBox cp = new CompetitionPopBox();

		cp.init();
		return cp;
	}

	@Override
	protected void init() {
		super.init();
		ue = UIEditor.create(CompetitionCommonRes.ueRes, this);
		ue.setEventCallback(this);
		this.addChild(ue);

		// These hooks use contentLayer and button1, so the widget callbacks for keys 2 and 4 must
		// have run while the editor was being created.
		initContentLayer();
		initBottomBtn();
	}

	/**
	 * 初始化内部的东西
	 */
	protected void initContentLayer() {

	}

	/**
	 * 底部按钮栏 初始化
	 */
	protected void initBottomBtn() {

	}

	/**
	 * 底部按钮栏 回调
	 * 
	 * @param callbackValue
	 *            被点击按钮的键值
	 */
	protected void bottomBtnCallback(int callbackValue) {

	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		Node node = widget.layer;

		BoxesLable bl;
		switch (widget.key) {
		case 0: // 窗口背景和标题
			// Each backdrop is a stretchable box sized to its widget rectangle.
			bl = BoxesLable.create(CompetitionCommonRes.imgBox04, new RectangleF(0, 0, rect.w,
					rect.h));

			node.addChild(bl);

			Sprite spTitle = Sprite.create(CompetitionCommonRes.imgTitleBg);
			// The strip sits 3 pixels below the top edge, and the subclass title is centred inside
			// it.
			spTitle.setPosition(rect.w / 2, spTitle.getHeight() / 2 + 3);
			// title is set by subclasses before init; without it only the background is shown.
			if (title != null) {
				title.setPosition(spTitle.getWidth() / 2, spTitle.getHeight() / 2);
				spTitle.addChild(title);
			}
			node.addChild(spTitle);
			break;
		case 1:
			bl = BoxesLable.create(CompetitionCommonRes.imgBox02, new RectangleF(0, 0, rect.w,
					rect.h));

			node.addChild(bl);
			break;
		case 2: // 内容区域
			bl = BoxesLable.create(CompetitionCommonRes.imgBox03, new RectangleF(0, 0, rect.w,
					rect.h));

			node.addChild(bl);
			// The content layer matches the content widget's size, and subclasses lay out their
			// content inside it.
			contentLayer = Layer.create();
			contentLayer.setContentSize(rect.w, rect.h);
			node.addChild(contentLayer);
			break;
		case 4: // 按钮1
			button1 = (Button) node;
			break;
		case 5:
			BarLable blable = BarLable.create(CompetitionCommonRes.imgBoxBar01, rect.w);
			node.addChild(blable);
			break;
		case 6: // 按钮2
			button2 = (Button) node;
			// The second bottom button is hidden by default.
			button2.setVisible(false);
			break;
		}

	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		// Only event 0 with a non-negative value coming from this popup's own editor is handled
		// here; anything else goes only to the base handler.
		if (result.event == 0) {
			if (result.value > -1) {
				if (sender == ue) {
					switch (result.value) {
					case 3: // 返回
						this.back();

						break;
					case BOTTOM_BTN_FLAG_1:
					case BOTTOM_BTN_FLAG_2:

						bottomBtnCallback(result.value);

						break;

					}
				}

			}
		}
	}
}
