/*
 * Shows a popup where the player enters a guild name and sees the level and the two costs needed
 * to create a guild. UIEditor builds the layout and calls back into UIWidgetInit to fill in the
 * widgets; init then swaps the two cost widgets for coloured multi-line labels. Pressing create
 * sends the typed name through the shared SociatyHandler. update polls that handler's flags each
 * frame and closes the panel when creation succeeds or a join or leave notice reports option 0.
 */
package xyj.game.square.guild;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.SociatyHandler;
import xyj.resource.Strings;
import xyj.utils.styles.Styles;
import xyj.window.androidUI.TextLengthFilter;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 帮会创建面板
 * 
 */
public class GuildBuildView extends PopBox implements IEventCallback,
		IUIWidgetInit {

	/** 货币 */
	private String[] money;

	/** ui编辑器 */
	private UIEditor ue;
	/** 文本编辑 */
	private EditTextLable et;

	/** 创建帮会所需等级 */
	private TextLable tlLevel;
	/** 铜钱开销 ，银币开销 */
	private MultiTextLable mlCostTong, mlCostYing;

	private GuildRes guildRes;

	private SociatyHandler guildHandler;

	/** 临时存储玩家想要创建的帮会名，用以来确认是否成功 */
	private String guildName;

	/**
	 * 帮会创建面板
	 * 
	 * @param guildRes
	 *            帮会资源合集
	 */
	public static GuildBuildView create(GuildRes guildRes) {
		GuildBuildView sv = new GuildBuildView();
		sv.init(guildRes);
		return sv;
	}

	protected void init(GuildRes guildRes) {
		super.init();
		money = Strings.getStringArray(R.array.user_money);

		guildHandler = HandlerManage.getSociatyHandler();
		// Cleared on open so that only a create reply or a join or leave notice arriving while this
		// panel is shown can close it in update.
		guildHandler.receiveInOrOutGuildNoticeEnable = false;
		guildHandler.createGuildEnable = false;

		this.guildRes = guildRes;

		ue = UIEditor.create(guildRes.ueRes_guild_build(), this);
		ue.setEventCallback(this);
		// Centres the editor in the popup, e.g. a popup 800 wide with an editor 400 wide gives x =
		// 400 - 200 = 200.
		ue.setPosition(size.width / 2 - ue.getSize().width / 2, size.height / 2
				- ue.getSize().height / 2);
		this.addChild(ue);

		// 原开销控件由多行文本替代
		ue.removeWidget(11);
		ue.removeWidget(13);
		// mlCostTong and mlCostYing are assigned only in UIWidgetInit keys 11 and 13, so this
		// relies on those widgets having been set up through the callback given to UIEditor.create
		// above.
		ue.addChild(mlCostTong);
		ue.addChild(mlCostYing);
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// Option 0 is the success case: the name kept in eventCallback is copied to HeroData
		// before closing. Any other option only clears the flag, so the panel stays open and waits
		// for the next reply.
		if (guildHandler.createGuildEnable) {
			if (guildHandler.createGuildOption == 0) {
				HeroData.getInstance().guildName = guildName;
				this.back();
			} else {
				guildHandler.createGuildEnable = false;
			}
		}
		// 加入、退出帮会权限修改
		if (guildHandler.receiveInOrOutGuildNoticeEnable) {
			// The flag is consumed before the option is checked, so each notice is handled once
			// whether or not it closes the panel.
			guildHandler.receiveInOrOutGuildNoticeEnable = false;
			if (guildHandler.receiveInOrOutGuildNoticeOption == 0) {
				this.back();
			}
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			int value = result.value;
			if (value > -1) {
				if (sender == ue) {
					switch (value) {
					/** 创建 */
					case 2:
						// The name is kept in a field because the server reply is only seen later
						// in update. An empty or null name sends no request and shows a tip
						// instead.
						guildName = et.getText();
						if (guildName != null && guildName.length() > 0) {
							guildHandler.reqCreateGuild(guildName);
						} else {
							MessageManager.getInstance().addMessageItem(
									new MessageItemString(Strings
											.getString(R.string.guild_build_tip)));
						}
						break;
					/** 关闭、取消 */
					case 8:
					// Keys 8 and 16 both just close the panel without sending anything.
					case 16:
						this.back();
						break;
					}
				}

			}
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(guildRes.imgBox04, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
			/** 面板 */
		case 1:
			bl = BoxesLable.create(guildRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
			/** 帮会名输入 */
		case 5:
			// The input is inset 5 px on each side, so its width is the widget width minus 10.
			// TextLengthFilter is given 8 for this field.
			et = EditTextLable.create(new Rectangle(5, -3, rect.w - 10,
					rect.h - 10));
			et.setTextSize(25);
			et.setTextColor(16777113);
			et.setSingleLine();
			et.addTextChangedListener(new TextLengthFilter(et, 8));
			// 输入法动作：完成
			et.setImeOptions(6);
			widget.layer.addChild(et);
			break;
			/** 所需等级 */
		case 7:
			tlLevel = (TextLable) widget.layer;
			tlLevel.setText(HeroData.CREATE_DUILD_LEVEL
					+ Strings.getString(R.string.user_level0));
			break;
			/** 铜钱开销 */
		case 11:
			((TextLable) widget.layer).setText("");
			StringBuilder sb = new StringBuilder();
			// The copper cost, taken from index 1, gets one colour when it exceeds the hero's
			// copper and another otherwise. For example, a cost of 5000 with 3000 copper takes the
			// first colour. The label is 20 px wider than the widget.
			sb.append(Styles.getColorString(
					guildHandler.createGuildAllowCost[1] > HeroData
							.getInstance().copper ? 16711680
							: 16776960,
					guildHandler.createGuildAllowCost[1] + "")).append(
					money[3]);
			mlCostTong = MultiTextLable.create(sb.toString(), 0, rect.w + 20,
					GFont.create(25, 16776960));
			mlCostTong.setAnchor(40);
			// Placed at the widget's left edge and at its vertical middle.
			mlCostTong.setPosition(rect.x, rect.y + rect.h / 2);
			break;
			/** 银币开销 */
		case 13:
			((TextLable) widget.layer).setText("");
			sb = new StringBuilder();
			// Same as the copper label, but it uses index 0 of the cost array and compares it with
			// the hero's silver.
			sb.append(Styles.getColorString(
					guildHandler.createGuildAllowCost[0] > HeroData
							.getInstance().silver ? 16711680
							: 16776960,
					guildHandler.createGuildAllowCost[0] + "")).append(
					money[2]);
			mlCostYing = MultiTextLable.create(sb.toString(), 0, rect.w + 20,
					GFont.create(25, 16776960));
			mlCostYing.setAnchor(40);
			mlCostYing.setPosition(rect.x, rect.y + rect.h / 2);
			break;
			/** 按钮框 */
		case 14:
			bl = BoxesLable.create(guildRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// et exists only if the layout has widget key 5, so the edit box follows the panel's pause
		// and resume state.
		et.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		et.onPause();
	}

	@Override
	public void clean() {
		super.clean();
	}
}
