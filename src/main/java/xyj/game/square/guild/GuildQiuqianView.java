/*
 * Runs a pop-up for drawing lots from two pools (type 1 and type 2), showing the drawn lot with
 * its rewards and filing each result into a row of small icons. UIEditor.create calls back
 * UIWidgetInit, which stores the labels, the animation, the result holder and the slot geometry
 * that init then uses. A press sends a request through the shared SociatyHandler; update polls its
 * flags each frame, plays the animation, and at its last frame showQian copies the server's counts
 * and lot into the activity and flies a copy to the next slot.
 */
package xyj.game.square.guild;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.IntervalAction;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.ActionSynchronous;
import com.qq.engine.action.interval.DelayAction;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.action.interval.ScaleTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.guild.GuildActivityValue;
import xyj.data.role.HeroData;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.SociatyHandler;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.utils.styles.Styles;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class GuildQiuqianView extends PopBox implements IEventCallback, IUIWidgetInit {

	private Sprite qiuqianBg;
	private Sprite qiuqianResult;
	private TextLable tlName;
	private MultiTextLable mtl;
	private TextLable tl1;
	private TextLable tl2;
	private TextLable tl3;
	private TextLable tl4;
	private TextLable tl5;
	private TextLable tl6;
	private GuildActivityValue activity;
	private GuildRes guildRes;
	private UIEditor ue;
	private SociatyHandler guildHandler;
	/**
	 * Cleared when a request is sent; button presses are ignored until the server answers with
	 * option 1 or the result flight reaches setButtonEnable.
	 */
	private boolean enable = true;
	/**
	 * Set by update when the server answers with option 0; while true, update watches playerAni
	 * for its last frame.
	 */
	private boolean playing;
	private MessageBox mb;
	private byte type;
	/**
	 * Set once both remaining counts reach zero, so onExit asks the handler to reload the activity
	 * list.
	 */
	private boolean refresh;
	private String[] money;
	private String[] award;
	/**
	 * Start point of the flying copy, in the same coordinates as the slots, over where qiuqianBg
	 * sits.
	 */
	private PointF position1;
	/**
	 * Centre of the last filled result slot; each new result advances it by fLength before placing
	 * its icon.
	 */
	private PointF position2;
	private float fLength;
	private AnimiSprite playerAni;

	public static GuildQiuqianView create(GuildRes guildRes, GuildActivityValue activity) {
		GuildQiuqianView v = new GuildQiuqianView();
		// The labels and geometry used by init are filled in during UIEditor.create, so the view
		// must be built through this factory before any of them is touched.
		v.init(guildRes, activity);
		return v;
	}

	protected void init(GuildRes guildRes, GuildActivityValue activity) {
		super.init();
		this.guildHandler = HandlerManage.getSociatyHandler();
		money = Strings.getStringArray(R.array.user_money);
		award = Strings.getStringArray(R.array.guild_qiuqian_award);
		this.guildRes = guildRes;
		this.activity = activity;
		// The argument call also loads the lot images into guildRes, which UIWidgetInit needs for
		// qiuqianBg while the editor is built.
		ue = UIEditor.create(guildRes.ueRes_guild_qiuqian(), this);
		ue.setEventCallback(this);
		ue.setPosition(size.width / 2.0f - ue.getSize().width / 2.0f, size.height / 2.0f - ue.getSize().height / 2.0f);
		this.addChild(ue);
		// 删除widget
		ue.removeWidget(15);
		ue.removeWidget(16);
		ue.removeWidget(17);
		// Both calls run after UIEditor.create because tl1 to tl6, position2 and fLength are
		// assigned only inside UIWidgetInit.
		initData();
		initQiandaoResult();
	}

	private void initQiandaoResult() {
		// Results are packed from the front, so the first zero ends the scan; each stored lot
		// takes the next slot, leaving position2 on the last one used so move continues from
		// there.
		for (int i = 0; i < activity.qiuqianResult.length; i++) {
			if (activity.qiuqianResult[i] != 0) {
				qiuqianResult = Sprite.create(guildRes.qiuqianBg);
				// 计算
				position2.x += fLength;
				qiuqianResult.setPosition(position2);
				Sprite sp = getQianSprite(activity.qiuqianResult[i]);
				if (sp != null) {
					sp.setPosition(qiuqianResult.getWidth() / 2.0f, qiuqianResult.getHeight() / 2.0f + 5);
					qiuqianResult.addChild(sp);
				}
				qiuqianResult.setScale(0.3f, 0.3f);
				this.addChild(qiuqianResult);
			} else {
				break;
			}
		}
	}

	private void initData() {
		tl1.setText(Strings.format(R.string.guild_qiuqian_count, activity.qiuqianCountTB));
		// A count of zero blanks the cost text rather than showing a price nobody can pay.
		if (activity.qiuqianCountTB == 0) {
			tl2.setText("");
		} else {
			tl2.setText(activity.qiuqianCostTB + money[3]);
		}
		// Below the required VIP level, tl3 shows the unlock message and tl4 keeps whatever text
		// it had.
		if (activity.vipOpenLevel > HeroData.getInstance().vipLevel) {
			tl3.setText("vip" + Strings.format(R.string.user_level_open, activity.vipOpenLevel));
		} else {
			tl3.setText(Strings.format(R.string.guild_qiuqian_count, activity.qiuqianCountJB));
			if (activity.qiuqianCountJB == 0) {
				tl4.setText("");
			} else {
				tl4.setText(activity.qiuqianCostJB + money[1]);
			}
		}
		tl5.setText(Strings.format(R.string.guild_shengwang1, activity.shengwang1));
		tl6.setText(Strings.format(R.string.guild_shengwang2, activity.shengwang2));
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// The handler flag is consumed here so each server reply is acted on once; option 0 starts
		// the result animation and option 1 only re-enables the buttons.
		if (guildHandler.operateActivityEnable) {
			guildHandler.operateActivityEnable = false;
			if (guildHandler.operateActivityOption == 0) {
				playing = true;
			} else if (guildHandler.operateActivityOption == 1) {
				enable = true;
			}
		}
		if (playing) {
			if (playerAni.isLastFrame()) {
				playing = false;
				// Only handler replies with activityId 2 produce a lot display here.
				if (guildHandler.activityId == 2) {
					showQian();
				}
			}
		}
	}

	private void showQian() {
		// Only the pool that was drawn from is updated from the handler, so the other pool's count
		// and cost stay as they were.
		if (type == 1) {
			activity.qiuqianCountTB = guildHandler.qiuqianCountTB;
			activity.qiuqianCostTB = guildHandler.qiuqianCostTB;
		} else if (type == 2) {
			activity.qiuqianCountJB = guildHandler.qiuqianCountJB;
			activity.qiuqianCostJB = guildHandler.qiuqianCostJB;
		}
		if (activity.qiuqianCountTB + activity.qiuqianCountJB == 0) {
			refresh = true;
		}
		// 找到第一个空位记录本次结果
		int index = 0;
		// If no slot is zero, index stays 0 and the lot is written to the first slot.
		for (int i = 0; i < activity.qiuqianResult.length; i++) {
			if (activity.qiuqianResult[i] == 0) {
				index = i;
				break;
			}
		}
		activity.qiuqianResult[index] = guildHandler.qiuqianType;
		initData();
		qiuqianBg.removeAll();
		Sprite sp = getQianSprite(guildHandler.qiuqianType);
		if (sp != null) {
			sp.setPosition(qiuqianBg.getWidth() / 2.0f, qiuqianBg.getHeight() / 2.0f + 5);
			qiuqianBg.addChild(sp);
			qiuqianBg.setVisible(true);
		}
		StringBuilder sb = new StringBuilder(Strings.getString(R.string.guild_qiuqian_award_got));
		boolean first = true;
		// Award amounts are matched to award names by position and only positive amounts are
		// listed; for amounts {0, 30, 5} the text becomes the header, award[1]30, then "/m",
		// spaces and award[2]5.
		for (int i = 0; i < guildHandler.qiuqianAward.length; i++) {
			if (guildHandler.qiuqianAward[i] > 0) {
				if (first) {
					first = false;
					sb.append(award[i]).append(guildHandler.qiuqianAward[i]);
				} else {
					sb.append("/m").append("           ").append(award[i]).append(guildHandler.qiuqianAward[i]);
				}
			}
		}
		tlName.setText(Strings.format(R.string.task_bracket, guildHandler.qiuqianName));
		mtl.setText(sb.toString());
		move();
	}

	/**
	 * Types 1 to 4 each map to one lot image; any other value gives null, and every caller then
	 * skips adding an icon.
	 */
	private Sprite getQianSprite(byte quianType) {
		Sprite sp = null;
		switch (quianType) {
		case 1:
			sp = Sprite.create(guildRes.qiuqianShang);
			break;
		case 2:
			sp = Sprite.create(guildRes.qiuqianJi);
			break;
		case 3:
			sp = Sprite.create(guildRes.qiuqianPing);
			break;
		case 4:
			sp = Sprite.create(guildRes.qiuqianXia);
			break;
		}
		return sp;
	}

	private void move() {
		// A new sprite is made for each result because the one flown to a slot stays there as that
		// slot's icon.
		qiuqianResult = Sprite.create(guildRes.qiuqianBg);// 重新new一个标签
		qiuqianResult.setPosition(position1);
		Sprite sp = getQianSprite(guildHandler.qiuqianType);
		if (sp != null) {
			sp.setPosition(qiuqianResult.getWidth() / 2.0f, qiuqianResult.getHeight() / 2.0f + 5);
			qiuqianResult.addChild(sp);
		}
		this.addChild(qiuqianResult);
		qiuqianBg.setVisible(false);
		// The slot is reserved before the action starts, so the target passed to MoveTo is the
		// next free slot.
		position2.x += fLength;
		// After a 0.5 s pause the copy moves and grows to half size over 0.8 s, shrinks to 0.3 to
		// match restored icons, and finally re-enables the buttons.
		IntervalAction action = ActionSequence.create(DelayAction.create_2(0.5f),
				ActionSynchronous.create(MoveTo.create(0.8f, position2), ScaleTo.create(0.8f, 0.5f, 0.5f),
						CallbackAction.create(this, "stopAnimi")), ScaleTo.create(0.1f, 0.3f, 0.3f),
				CallbackAction.create(this, "setButtonEnable"));
		qiuqianResult.runAction(action);
	}

	// 状态停止
	public void stopAnimi() {
		// Called by its name string from move, so renaming it breaks that callback.
		playerAni.draw(0, 0);
		playerAni.stop();
	}

	// 按钮设为可点
	public void setButtonEnable() {
		// A message left by the handler is shown only after the flight ends, then cleared so it
		// appears once.
		if (guildHandler.hadGotShengwang) {
			guildHandler.hadGotShengwang = false;
			MessageManager.getInstance().addMessageItem(new MessageItemString(guildHandler.operateActivityError));
		}
		// Also called by name from move; this is where buttons come back after a successful draw.
		enable = true;
	}

	private void operateActivity(boolean check) {
		boolean canOperate = false;
		// Type 1 is sent at once; type 2 first asks for confirmation, and a count of zero in
		// either pool does nothing.
		if (type == 1) {
			// 剩余签到次数
			if (activity.qiuqianCountTB > 0) {
				canOperate = true;
			}
		} else if (type == 2) {
			// 剩余签到次数
			if (activity.qiuqianCountJB > 0) {
				// check is true only when coming back from the confirmation box, which avoids
				// asking again.
				if (check) {
					canOperate = true;
				} else {
					mb = MessageBox.createQuery(Strings.format(R.string.guild_qiuqian_tip,
							Styles.getColorString(0xFF9933, activity.qiuqianCostJB + money[1])));
					mb.setIEventCallback(this);
					this.show(mb);
				}
			}
		}
		if (canOperate) {
			// The previous result is cleared and the animation restarted before the reply arrives;
			// update later turns the reply into showQian.
			guildHandler.reqOperateActivity(activity.id, type);
			tlName.setText("");
			mtl.setText("");
			qiuqianBg.setVisible(false);
			qiuqianBg.removeAll();
			playerAni.start(false);
			enable = false;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			// Non-negative values come from the editor's buttons, negative ones from the
			// confirmation box.
			if (result.value > -1) {
				if (sender == ue) {
					switch (result.value) {
					case 4:// 关闭
						this.back();
						break;
					case 6:// 天宫签到
					case 7:// 极乐签到
						if (enable) {
							// Maps button keys to pool types: 6 gives type 1 and 7 gives type 2.
							type = (byte) (result.value - 5);
							operateActivity(false);
						}
						break;
					}
				}
			} else {
				if (sender == mb) {
					if (result.value == -1) {// 点击了确定按钮
						operateActivity(true);
					}
					// The box reference is dropped on any answer, so a later callback from it is
					// ignored.
					mb = null;
				}
			}
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		switch (widget.key) {
		case 0:// bl_bg
		{
			BoxesLable bl = BoxesLable.create(guildRes.imgBox04, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
		}
			break;
		case 1:
		{
			BoxesLable bl = BoxesLable.create(guildRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
		}
			break;
		case 2:// 块2
		{
			BoxesLable bl = BoxesLable.create(guildRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);

			// 签到人
			playerAni = AnimiSprite.create(AnimiInfo.create("animi/citysquare/tx_ui_chouqian"));
			playerAni.setDuration(2);
			// Fixed offsets are relative to this widget's layer.
			playerAni.setPosition(100, 135);
			playerAni.setVisible(true);
			widget.layer.addChild(playerAni);

			// 标签默认放在签到人下
			qiuqianBg = Sprite.create(guildRes.qiuqianBg);
			qiuqianBg.setVisible(false);
			qiuqianBg.setPosition(292, 148);
			widget.layer.addChild(qiuqianBg);

			// Repeats qiuqianBg's local offset plus the widget origin, so the flying copy starts
			// exactly over the large lot.
			position1 = PointF.create(rect.x + 292, rect.y + 148);
		}
			break;
		case 3:// 起点
		{
			BoxesLable bl = BoxesLable.create(guildRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
		}
			break;
		case 5:// 块3
		{
			BoxesLable bl = BoxesLable.create(guildRes.imgBox05, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
		}
			break;
		case 8:// 分隔线
		{
			BarLable blable = BarLable.create(guildRes.imgBox11, rect.w);
			widget.layer.addChild(blable);
		}
			break;
		case 18:// 天宫签到次数
			tl1 = (TextLable) widget.layer;
			tl1.setText("");
			break;
		case 19:// 极乐签到次数
			tl3 = (TextLable) widget.layer;
			tl3.setText("");
			break;
		case 20:// 天宫签到信息
			tl2 = (TextLable) widget.layer;
			tl2.setText("");
			break;
		case 21:// 极乐签到信息
			tl4 = (TextLable) widget.layer;
			tl4.setText("");
			break;
		case 22:// 活跃点
			tl5 = (TextLable) widget.layer;
			tl5.setText("");
			break;
		case 23:// 声望
			tl6 = (TextLable) widget.layer;
			tl6.setText("");
			break;
		case 24:
		{
			BarLable blable = BarLable.create(guildRes.imgBox11, rect.w);
			widget.layer.addChild(blable);
		}
			break;
		case 25:// 获奖信息
		{
			BoxesLable bl = BoxesLable.create(guildRes.imgBox05, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);

			tlName = TextLable.create("", GFont.create(25, 0x33CC33));
			tlName.setAnchor(10);
			tlName.setPosition(10f, 3f);
			widget.layer.addChild(tlName);

			mtl = MultiTextLable.create("", 0, rect.w - 10, GFont.create(25, 0xF1E199));
			mtl.setPosition(10f, tlName.getHeight() + 3);
			widget.layer.addChild(mtl);

			// Splits the award box's inner width (10 units of padding each side) into six slot
			// widths; a width of 620 gives 100.
			fLength = (rect.w - 20) / 6;
			// Starts half a slot left of the first centre, so the first advance lands on slot 1;
			// with rect.x 0 and width 620 it starts at -40 and moves to 60.
			position2 = PointF.create(rect.x - fLength / 2 + 10, rect.y + rect.h - 20);
		}
			break;
		}
	}

	@Override
	public void clean() {
		super.clean();
	}

	@Override
	public void onExit() {
		// Runs before the parent exit so the list is flagged for reload while this view is still
		// attached.
		if (refresh) {
			guildHandler.activityListEnable = true;
			guildHandler.activityListOption = 0;
		}
		super.onExit();
	}
}
