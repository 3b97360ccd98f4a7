/*
 * Reward-draw screen driven by fields on the shared ItemHandler. init lays out the UI-editor
 * pages, starts the idle animation and sends a first request with option 0; UIWidgetInit captures
 * the buttons and labels by widget key. update polls itemHandler.wealthEnable and then refreshes
 * the labels through initDate, or closes the screen when wealthOption is 3. A press on key 22 goes
 * through getWealth option 1, which checks gold, may ask for confirmation, then plays the draw
 * animation and sends the request. The playing flag blocks more presses until the second animation
 * reaches its last frame.
 */
package xyj.game.role.wealth;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.game.commonui.property.HeroPropertyUIFactory;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.utils.styles.Styles;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 招财界面
 * 
 */
public class WealthView extends Activity implements IEventCallback,
		IUIWidgetInit {

	/**
	 * Shared handler whose wealth* fields hold the draw state; this view reads them and clears
	 * wealthEnable after each refresh.
	 */
	private ItemHandler itemHandler;

	private WealthRes wealthInRes;

	private UIEditor ue;

	/**
	 * button, spButton and the labels below are assigned only in UIWidgetInit, by widget key.
	 */
	private ButtonSprite button;

	private Sprite spButton;

	private TextLable tlTip;// 提示

	private TextLable tlCopper;// 铜币

	private TextLable tlCount;// 次数

	private HeroPropertyUIFactory mHeroPropertyUIFactory;

	/**
	 * Built for widget 26 when Region.isCN() and for widget 18 otherwise, so its size and font
	 * depend on region; init adds it to ue rather than to a widget layer.
	 */
	private MultiTextLable mtlGold;// 金币

	/**
	 * Both sprites load the same animation: playerAni1 loops action 0 while idle and action 1
	 * during a draw, while playerAni2 runs action 2 and is hidden by the idle state.
	 */
	private AnimiSprite playerAni1;
	private AnimiSprite playerAni2;

	/**
	 * True from the moment a draw starts until playerAni2 reaches its last frame; while true,
	 * getWealth option 1 returns without doing anything.
	 */
	private boolean playing;

	/**
	 * Kept so eventCallback can recognise the confirmation box's answer by comparing the target.
	 */
	private MessageBox mb;

	/**
	 * Index 0 formats the coloured gold cost, 1 formats the copper amount, 2 is shown when the
	 * hero lacks gold, and 3 replaces the gold text when the cost is 0.
	 */
	private String[] tips;

	public static Layer create() {
		return create_2();
	}

	public static Activity create_2() {
		// LoadActivity calls load to build the view and polls loading for progress; loading
		// dereferences view, so it depends on load having run first.
		return LoadActivity.create(new ILoading() {
			WealthView view = null;

			@Override
			public float loading() {
				return view.getLoadProgress();
			}

			@Override
			public Activity load() {
				view = new WealthView();
				view.init();
				return view;
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		itemHandler = HandlerManage.getItemHandler();
		wealthInRes = new WealthRes(loaderManager);
		tips = Strings.getStringArray(R.array.wealth_tips);
		mHeroPropertyUIFactory = HeroPropertyUIFactory
				.create();
		mHeroPropertyUIFactory.createGoldLayer();
		mHeroPropertyUIFactory.createTongBiLayer();
		ue = UIEditor.create(wealthInRes.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);
		ue.addChild(mtlGold);

		playerAni1 = AnimiSprite.create(AnimiInfo.create("animi/citysquare/tx_ui_zhaocaijinbao"));
		playerAni1.setPosition(ue.getWidth() / 2.0F, ue.getHeight() / 2.0F);
		playerAni1.setDuration(2);
		playerAni1.setVisible(true);
		ue.addChild(playerAni1);

		playerAni2 = AnimiSprite.create(AnimiInfo.create("animi/citysquare/tx_ui_zhaocaijinbao"));
		playerAni2.setPosition(ue.getWidth() / 2.0F, ue.getHeight() / 2.0F);
		playerAni2.setCurrentAction(2);
		playerAni2.setDuration(2);
		playerAni2.setVisible(false);
		ue.addChild(playerAni2);

		playAnimi(true);

		// Option 0 sends the request at once, skipping the gray-button, gold and confirmation
		// checks that option 1 applies.
		getWealth((byte) 0, false);
	}

	private void playAnimi(boolean first) {
		if (first) {
			playing = false;
			playerAni2.setVisible(false);
			playerAni1.setCurrentAction(0);
			playerAni1.start(true);
		} else {
			playing = true;
			playerAni1.setCurrentAction(1);
			playerAni1.start(true);
			playerAni2.start(false);
		}
	}

	/**
	 * first is true only for wealthOption 0, which fills all labels; any other option blanks them
	 * and grays both buttons. Example: wealthCount 2 and wealthGold 0 give count "2", gold text
	 * tips[3], an empty tip and active buttons; with wealthCount 0 the tip shows wealthError and
	 * the buttons turn gray.
	 */
	private void initDate(boolean first) {

		tlCount.setText(first ? (itemHandler.wealthCount + "") : "0");
		mtlGold.setText(!first ? "" : (itemHandler.wealthGold == 0 ? tips[3]
				: String.format(tips[0],
						Styles.getColorString(0xFFCC33, (itemHandler.wealthGold + "")))));
		tlCopper.setText(first ? String
				.format(tips[1], itemHandler.wealthCopper) : "");

		tlTip.setText(first ? (itemHandler.wealthCount == 0 ? itemHandler.wealthError	: "") : "");

		// The gray state set here is what getWealth reads through button.isGray() to refuse a
		// draw.
		button.setGray(!first || itemHandler.wealthCount <= 0);
		spButton.setGray(!first || itemHandler.wealthCount <= 0);
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		if (itemHandler.wealthEnable) {
			// Clearing the flag makes each raised flag cause exactly one refresh or close.
			itemHandler.wealthEnable = false;
			if (itemHandler.wealthOption == 3) {
				back();
			} else {
				initDate(itemHandler.wealthOption == 0);
			}
		}
		if(playing)
		{
			// Going back to idle clears playing, which lets the button work again.
			if(playerAni2.isLastFrame())
			{
				playAnimi(true);
			}
		}
	}

	/**
	 * Only options 0 and 1 act. toast true means the user has already confirmed the query box, so
	 * the confirmation step is skipped.
	 */
	private void getWealth(byte option, boolean toast) {
		if (option == 0 || option == 1) {
			if (option == 0) {
				itemHandler.reqWealth(option);
			} else {

				if (button.isGray() || playing)
					return;

				// A cost of 0 skips both the gold check and the confirmation. Example: a cost of
				// 50 with 30 hero gold shows tips[2] and sends nothing; with 80 gold the query box
				// appears, and confirming calls back with toast true, which animates and sends.
				if (itemHandler.wealthGold > 0) {
					if (itemHandler.wealthGold > HeroData.getInstance().gold) {
						MessageManager.getInstance().addMessageItem(
								new MessageItemString(tips[2]));
						return;
					}
					if (!toast) {
						mb = MessageBox.createQuery(String.format(tips[0],Styles.getColorString(0xFFCC33, (itemHandler.wealthGold + ""))));
						mb.setIEventCallback(this);
						show(mb);
						
						return;
					}
				}
				// The animation starts before the request, so playing is already true while the
				// reply is pending.
				playAnimi(false);
				itemHandler.reqWealth(option);
			}
		}
	}

	@Override
	public void eventCallback(EventResult res, Object target) {
		// Event 0 with a value of 0 or more is a widget press on ue (21 leaves the screen, 22 is
		// the draw button); value -1 from mb is the confirmation.
		if (res.event == 0) {
			if (res.value > -1) {
				if (target == ue) {
					switch (res.value) {
					case 21:// 取消
						back();
						break;
					case 22:
						getWealth((byte) 1, false);
						break;
					}
				}
			} else if (target == mb) {
				// -1 为确认
				if (res.value == -1) {
					getWealth((byte) 1, true);
				}
			}
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;

		switch (widget.key) {

		case 22:

			button = (ButtonSprite) widget.layer;
			break;

		case 23:
			spButton = (Sprite) widget.layer;
			break;

		case 28:
			tlCount = (TextLable) widget.layer;
			tlCount.setAnchor(96);
			tlCount.setPosition(rect.x + (rect.w / 2) + 2, rect.y
					+ (rect.h / 2));
			tlCount.setText("");
			break;
		// Widget 26's own layer is hidden; on CN only, mtlGold takes its place, centred on its
		// rect.
		case 26:
			widget.layer.setVisible(false);
			if (Region.isCN()) {
				mtlGold = MultiTextLable.create("", 0, rect.w + 40, GFont
						.create(24, 0xF1E199));
				mtlGold.setAnchor(96);
				mtlGold.setPosition(rect.x + (rect.w / 2), rect.y
						+ (rect.h / 2) + 1);
				mtlGold.setTextSize(25);
				mtlGold.setTextBold(true);
			}
			break;
		case 27:// 铜币
			tlCopper = (TextLable) widget.layer;
			tlCopper.setAnchor(96);
			tlCopper.setPosition(rect.x + (rect.w / 2), rect.y + (rect.h / 2)
					+ 1);
			tlCopper.setText("");
			tlCopper.setTextSize(25);
			tlCopper.setBold(true);
			tlCopper.setStroke(false);
			break;

		// Outside CN, mtlGold is sized from widget 18's rect and placed 23 px below its top;
		// widgets 18 and 19 both get the box background stretched to their rect.
		case 18:
			if (!Region.isCN()) {
				mtlGold = MultiTextLable.create("", 0, rect.w + 20, GFont
						.create(16, 0xF1E199));
				mtlGold.setAnchor(96);
				mtlGold.setPosition(rect.x + (rect.w / 2), rect.y + 23);
				mtlGold.setTextBold(true);
			}
			bl = BoxesLable.create(wealthInRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 19:
			bl = BoxesLable.create(wealthInRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 24:
			tlTip = TextLable.create("", GFont.create(25, 0xF1E199));
			tlTip.setAnchor(48);
			tlTip.setPosition(rect.w / 2, rect.h + 23);
			widget.layer.addChild(tlTip);
			break;
		case 31: {
			// Moves the factory's gold label into this widget's layer; the factory is released in
			// clean.
			TextLable goldLabel = mHeroPropertyUIFactory.goldLable;
			goldLabel.setAnchor(40);
			goldLabel.setPosition(rect.w + 2, rect.h / 2 + 3);
			widget.layer.addChild(goldLabel);
			break;
		}

		case 32: {
			TextLable tongBiLabel = mHeroPropertyUIFactory.tongBiLable;
			tongBiLabel.setAnchor(40);
			tongBiLabel.setPosition(rect.w + 2, rect.h / 2);
			widget.layer.addChild(tongBiLabel);
			break;
		}
		}
	}

	@Override
	public void clean() {
		// The factory is cleaned and dropped before the base class cleans up the rest of the view.
		mHeroPropertyUIFactory.clean();
		mHeroPropertyUIFactory = null;
		super.clean();
	}
}
