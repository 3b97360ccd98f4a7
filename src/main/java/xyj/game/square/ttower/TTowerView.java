/*
 * Runs the tower screen: init loads resources, lays out the UI editor with two button groups,
 * registers as a hero delegate and asks the server for beast data and unsaved jilian results.
 * Server replies are not handled in callbacks; update polls flags on the TowerHandler each frame,
 * clears them, and on option 0 refreshes the buttons or opens a BatchJilianView. UIWidgetInit
 * creates the labels, clip layer and animations that the refresh and experience code later write
 * to. eventCallback routes button presses, TowerAnimi steps and the view's own refresh request,
 * and clean removes the delegate added in init.
 */
package xyj.game.square.ttower;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.lianhun.FiveVo;
import xyj.data.lianhun.FiveVos;
import xyj.data.lianhun.PropertyType;
import xyj.data.lianhun.ShenShouVo;
import xyj.data.lianhun.ShenShouVos;
import xyj.data.role.HeroData;
import xyj.data.role.IHeroDelegate;
import xyj.data.role.TProperty;
import xyj.game.square.ttower.jilian.BatchJilianView;
import xyj.game.square.ttower.jilian.JilianView;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.TowerHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiSprite;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.scroll.ClipLayer;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class TTowerView extends Activity implements IEventCallback, IHeroDelegate, IUIWidgetInit {
	/**
	 * Each row is a widget key pair passed to getButtonLayer; the row order gives the button flag,
	 * which is used as the index into shenShouVos.vos.
	 */
	private static short[][] shenShouUEKeys = {
		{ 12, 23 },
		{ 13, 24 },
		{ 14, 25 },
		{ 15, 26 },
		{ 16, 27 },
		{ 17, 28 } };
	/**
	 * Five rows for the five-dimension buttons; a press's result.value indexes fiveVos.vos and
	 * also picks which side the popup opens on.
	 */
	private static short[][] fiveUEKeys = { { 18, 29 }, { 19, 30 },
		{ 20, 31 }, { 21, 32 }, { 22, 33 } };

	private Sprite spShuibo;

	private TextLable expLable;
	private TextLable expMaxLable;

	private Sprite animiBg;
	private AnimiSprite animiTX;
	private AnimiSprite animiAdd;
	private AnimiSprite animiShenji;

	private TextLable zhanhunLable;
	private TextLable shenshiLable;
	private ClipLayer clipLayer;

	private BatchJilianView mBatchJilianView;

	private JilianView mJilianView;
	private ShenShouVos shenShouVos;
	private TTowerRes res;

	private TowerHandler towerHandler;
	// 五维
	private FiveVos fiveVos;
	private MultiTextLable slFivePros;
	private TextLable tlFiveLevel;

	private UIEditor ue;

	private ButtonLayer shenShouBtns;
	private ButtonLayer fiveBtns;

	private TowerAnimi mTowerAnimi;

	public static Layer create() {
		return create_2();
	}

	/**
	 * The loader polls loading() for progress while load() builds and initialises the view.
	 */
	public static Activity create_2() {
		return LoadActivity.create(new ILoading() {
			TTowerView mv = null;

			@Override
			public float loading() {
				return mv.getLoadProgress();
			}

			@Override
			public Activity load() {
				mv = new TTowerView();
				mv.init();
				return mv;
			}
		});
	}

	@Override
	protected void init() {
		super.init();

		PropertyType.reqVos();
		res = new TTowerRes(loaderManager);
		towerHandler = HandlerManage.getTowerHandler();
		shenShouVos = ShenShouVos.getInstance();
		fiveVos = FiveVos.getInstance();

		Sprite bg = Sprite.create(res.bg);
		bg.setScale(size.width / bg.getWidth(), size.height / bg.getHeight());
		bg.setPosition(size.width / 2f, size.height / 2f);
		addChild(bg);

		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		ue.setPosition(size.width / 2f - ue.getSize().width / 2f, size.height
				/ 2f - ue.getSize().height / 2f);
		addChild(ue);

		// Both groups report presses to this view with their own layer as sender, which is how
		// eventCallback tells them apart.
		shenShouBtns = ue.getButtonLayer(shenShouUEKeys, this);
		ue.addChild(shenShouBtns);
		fiveBtns = ue.getButtonLayer(fiveUEKeys, this);
		ue.addChild(fiveBtns);

		mTowerAnimi = new TowerAnimi(this);

		// Removed again in clean; heroPropertyUpdata writes to labels that UIWidgetInit keeps.
		HeroData.getInstance().addDelegate(this);

		// 向服务器请求神兽数据
		reqShenShowDatas();
		// 向服务器请求未保存的祭炼数据
		reqUnsaveData();
	}

	private void reqUnsaveData() {
		towerHandler.reqUnsaveJilian();
		// The waiting indicator stays up until update sees unsaveJilianEnable, whatever its option
		// value.
		WaitingShow.show();
	}

	private void reqShenShowDatas() {
		towerHandler.reqShenShouDatas();
	}

	private void initShenShouBtns() {
		for (int i = 0; i < shenShouVos.vos.length; i++) {
			ShenShouVo vo = shenShouVos.vos[i];
			// Text from an earlier refresh carries tag 1000 and is removed first, so repeated
			// refreshes do not stack labels; a locked beast is drawn at half brightness.
			Node node = shenShouBtns.getButtonByFlag(i);
			// 移除文本
			node.removeChildByTag(1000);
			// 解锁设置彩色，
			node.setColor(vo.unlock ? new Color(1f, 1f, 1f, 1f) : new Color(
					0.5f, 0.5f, 0.5f, 1.0f));

			if (vo.proString.length() > 0) {// 如果有属性，则显示属性
				MultiTextLable ml = MultiTextLable.create(vo.proString, 1, 145,
						GFont.create(Region.isCN() ? 25 : 18, 0xFFFFFF));
				ml.setAnchor(40);
				ml.setTag(1000);
				ml.setPosition(122, node.getHeight() / 2f);
				node.addChild(ml);
			}

			// 等级
			node = node.getChildByTag(0);
			// node now refers to the button's child tagged 0; the tier icon is chosen with level -
			// 1, so level 1 uses the first of the three icons.
			if (vo.level > 0) {
				ue.removeChildByTag(2);
				Sprite icon = Sprite
						.create(TTowerRes.shenshouLevelIcons[vo.level - 1]);
				icon.setTag(2);
				icon.setPosition(node.getWidth() / 2f, node.getHeight() / 2f);
				node.addChild(icon, -1);
			}
		}
	}

	private void initFiveBtns() { // 五维
		for (int i = 0; i < fiveVos.vos.length; i++) {
			FiveVo vo = fiveVos.vos[i];

			Node node = fiveBtns.getButtonByFlag(i);

			// Child 0 is hidden on every button and shown again only for locked ones, where it
			// carries the unlock message.
			node.getChildByTag(0).setVisible(false);

			node.setColor(vo.unlock ? new Color(1f, 1f, 1f, 1f) : new Color(
					0.5f, 0.5f, 0.5f, 1.0f));

			if (!vo.unlock) {
				Node ch = node.getChildByTag(0);
				ch.setVisible(true);

				// Tag 10 marks an unlock message already added, so later refreshes reuse it
				// instead of adding another.
				if (ch.getChildByTag(10) == null) {
					TextLable tl = TextLable
							.create(vo.unlockMsg, GFont.create(25, 0xDDDD99));
					tl.setPosition(ch.getWidth() / 2f, ch.getHeight() / 2f);
					tl.setTag(10);
					ch.addChild(tl);
				}

			}
		}

		// tlFiveLevel and slFivePros exist only after UIWidgetInit has handled key 38.
		tlFiveLevel.setText(Strings.format(R.string.tower_tip1,
				FiveVos.changeToJIE(fiveVos.level),
				FiveVos.changeToJI(fiveVos.level)));

		slFivePros.setText(fiveVos.proString);
	}

	private void updateFiveExp() {
		// per is the filled share, and the 1f factor keeps the division in floating point: drawExp
		// 30 of targetMaxExp 120 gives 0.25, so sy = 0.75 × background height and the clip layer
		// is cut to a quarter of it; spShuibo and the add effect move to y = sy and animiTX shifts
		// by the same amount.
		float per = mTowerAnimi.drawExp * 1f / mTowerAnimi.targetMaxExp;
		// When the add effect is hidden, draw restarts its current action at frame 0 and it is
		// shown; update hides it again after its last frame once adding is off.
		if (!animiAdd.isVisible()) {
			animiAdd.draw((byte) animiAdd.getCurrentAction(), 0);
			animiAdd.setVisible(true);
		}
		float sy = animiBg.getHeight() * (1f - per);
		clipLayer.setContentSize(animiBg.getWidth(), animiBg.getHeight() * per);

		animiTX.setPositionY(animiBg.getHeight() / 2f - sy);
		animiBg.setPery(-per);
		animiAdd.setPositionY(sy);
		expLable.setText(new StringBuilder().append(mTowerAnimi.drawExp)
				.toString());

		spShuibo.setPositionY(sy);
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		mTowerAnimi.update(dt);

		// While TowerAnimi is upgrading, the level-up animation's last frame hides it and advances
		// the sequence with doNext.
		if (mTowerAnimi.upgrade && animiShenji.isLastFrame()) {
			animiShenji.setVisible(false);
			mTowerAnimi.doNext();
		}

		if (!mTowerAnimi.adding && animiAdd.isLastFrame()) {
			animiAdd.setVisible(false);
		}

		// The handler sets these flags and they are cleared here before use, so each server reply
		// is applied once; any option other than 0 leaves the screen unchanged.
		if (towerHandler.shenShouDatasEnable) {
			towerHandler.shenShouDatasEnable = false;
			if (towerHandler.shenShouDatasOption == 0) {
				initFiveBtns();
				initShenShouBtns();
				mTowerAnimi.setCurrentExp(fiveVos.curExp, fiveVos.maxExp);
			}
		}

		if (towerHandler.unsaveJilianEnable) {
			towerHandler.unsaveJilianEnable = false;
			if (towerHandler.unsaveJilianOption == 0) {
				// shenshouIndex from the handler is reduced by one before the lookup in
				// ShenShouVos.
				ShenShouVo vo = ShenShouVos.getInstance().getShenShou(
						towerHandler.shenshouIndex - 1);
				mBatchJilianView = BatchJilianView.create(vo, this);
				mBatchJilianView.resBatchJilianOk();
				show(mBatchJilianView);
			}
			// Cancelled for every unsave reply, matching the show in reqUnsaveData.
			WaitingShow.cancel();
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == ue) {
				switch (result.value) {
				case 37:
					ViewJump.getInstance().jumpView(14);
					break;
				case 45: // close
					back();
					break;
				}
			} else if (sender == shenShouBtns) {
				// A flag of -1 or past the loaded vos is ignored, as is any press while vos is
				// still null before the first reply.
				if (result.value > -1 && shenShouVos.vos != null
						&& result.value < shenShouVos.vos.length) {
					ShenShouVo vo = shenShouVos.vos[result.value];
					if (vo.unlock) {
						mJilianView = JilianView.create(vo, this);
						show(mJilianView);
					} else {
						// A locked beast shows its proString as a message instead of opening the
						// jilian view.
						MessageManager.getInstance().addMessageItem(
								new MessageItemString(vo.proString));
					}
				}

			} else if (sender == fiveBtns) {
				if (result.value > -1 && fiveVos.vos != null
						&& result.value < fiveVos.vos.length) {

					float sx = 0;
					float sy = 0;

					Node node = fiveBtns.getButtonByFlag(result.value);

					if (node != null) {
						FivePopbox popbox = FivePopbox.create(
								fiveVos.vos[result.value], fiveVos.level);
						// Buttons 0 to 2 put the popup 5 pixels to the right of the button and 3
						// and 4 put it 5 pixels to the left using the popup's width; vertically it
						// aligns tops, subtracts half the popup height from the button's y, or
						// aligns bottoms. E.g. a node at x 100 and width 80 gives case 0 an sx of
						// 185.
						switch (result.value) {
						case 0: // 右上
							sx = node.getPositionX() + node.getWidth() + 5;
							sy = node.getPositionY();
							break;
						case 1: // 右
							sx = (node.getPositionX() + node.getWidth() + 5);
							sy = (node.getPositionY() - popbox.getHeight() / 2f);
							break;
						case 2: // 右下
							sx = (node.getPositionX() + node.getWidth() + 5);
							sy = (node.getPositionY() + node.getHeight() - popbox
									.getHeight());
							break;
						case 3: // 左下
							sx = (node.getPositionX() - 5 - popbox.getWidth());
							sy = (node.getPositionY() + node.getHeight() - popbox
									.getHeight());
							break;
						case 4: // 左
							sx = (node.getPositionX() - 5 - popbox.getWidth());
							sy = (node.getPositionY() - popbox.getHeight() / 2f);
							break;
						}
						popbox.setPosition(sx, sy);
						show(popbox);
					}
				}
			} else if (sender == this) {
				// The view naming itself as sender triggers a fresh beast-data request; the reply
				// is applied later in update.
				reqShenShowDatas();
			} else if (sender == mTowerAnimi) {
				// TowerAnimi steps: 1 redraws the fill, 2 updates the max text, 3 restarts the
				// level-up animation from frame 0 using the add effect's current action.
				if (result.value == 1) {
					updateFiveExp();
				} else if (result.value == 2) {
					expMaxLable.setText("/" + mTowerAnimi.drawMaxExp);
				} else if (result.value == 3) {
					animiShenji.setCurrentFrame(0);
					animiShenji
							.draw(animiAdd.getCurrentAction(),
									0);
					animiShenji.setVisible(true);
				}
			}
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		Node node = widget.layer;
		// 按widget的key来区别
		BoxesLable bl;
		// Keys 0, 1, 2, 4 and 5 get frame boxes sized to the widget rect, and key 36 gets a bar of
		// the rect's width.
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(res.imgBox04, new RectangleF(0f, 0f, rect.w,
					rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0f, 0f, rect.w,
					rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0f, 0f, rect.w,
					rect.h));
			widget.layer.addChild(bl);
			break;
		case 4:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0f, 0f, rect.w,
					rect.h));
			widget.layer.addChild(bl);
			break;
		case 5:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0f, 0f, rect.w,
					rect.h));
			widget.layer.addChild(bl);
			break;
		case 36:
			BarLable bar = BarLable.create(res.imgBox13, rect.w);
			widget.layer.addChild(bar);
			break;
		case 38: // 五维属性

			tlFiveLevel = TextLable.create("", GFont.create(
					Region.isCN() ? 27 : 20, 0xFFFF99));
			tlFiveLevel.setAnchor(18);
			tlFiveLevel.setPosition(rect.w - 20, 18);
			widget.layer.addChild(tlFiveLevel);

			slFivePros = MultiTextLable.create("", 0, 500, GFont.create(
					Region.isCN() ? 25 : 15, 0x22DD24));
			slFivePros.setPosition(0, 50);
			widget.layer.addChild(slFivePros);
			break;
		case 39: // 战魂
			// The widget layers for keys 39 and 40 are TextLables themselves; keeping them lets
			// heroPropertyUpdata refresh the counts later.
			zhanhunLable = (TextLable) widget.layer;
			zhanhunLable.setText(new StringBuilder().append(
					HeroData.getInstance().zhanhun).toString());
			break;
		case 40: // 神石
			shenshiLable = (TextLable) widget.layer;
			shenshiLable.setText(new StringBuilder().append(
					HeroData.getInstance().shenshi).toString());
			break;
		case 46:
			// Widget 46 holds the experience gauge: water surface, hidden level-up animation, a
			// clip layer with the looping fill effect, the hidden add effect, and the current and
			// max texts.
			spShuibo = Sprite.create(res.imgShuibo);
			spShuibo.setPosition(rect.w / 2, 0);
			node.addChild(spShuibo);

			animiShenji = AnimiSprite.create(res.animiinfoLianhun);
			animiShenji.setPosition(rect.w / 2, rect.h / 2);
			animiShenji.setDuration(2);
			animiShenji.start(false);
			animiShenji.setVisible(false);
			node.addChild(animiShenji);

			// updateFiveExp changes this clip layer's content height to show the fill level.
			clipLayer = ClipLayer.create_2();
			clipLayer.setContentSize(SizeF.create(rect.w, rect.h));
			clipLayer.setPosition(rect.w / 2, rect.h);
			clipLayer.setAnchor(68);

			animiTX = AnimiSprite.create(res.animiinfoLianhun);
			animiTX.setPosition(rect.w / 2, rect.h / 2);
			animiTX.setCurrentAction(2);
			animiTX.start();
			clipLayer.addChild(animiTX);
			node.addChild(clipLayer);

			animiAdd = AnimiSprite.create(res.animiinfoLianhun);
			animiAdd.setPosition(rect.w / 2, rect.h / 2);
			animiAdd.setDuration(2);
			animiAdd.setCurrentAction(1);
			animiAdd.start();
			animiAdd.setVisible(false);
			node.addChild(animiAdd);

			// Both labels share one position and differ only in anchor; updateFiveExp sets the
			// first and TowerAnimi step 2 sets the second.
			expLable = TextLable.create("0", GFont.create(25, 0xFFFF99));
			expLable.setAnchor(48);
			expLable.setPosition(rect.w / 2 - 10, rect.h / 2);
			node.addChild(expLable);

			expMaxLable = TextLable.create("/0", GFont.create(25, 0xFFFF99));
			expMaxLable.setAnchor(40);
			expMaxLable.setPosition(rect.w / 2 - 10, rect.h / 2);
			node.addChild(expMaxLable);

			// The widget's own layer is the background sprite whose height scales the fill in
			// updateFiveExp.
			animiBg = (Sprite) node;
			break;
		}
	}

	@Override
	public void heroPropertyUpdata(int propertyType) {
		// propertyType is a bit set; each label is refreshed only when all of its POS bits are
		// present.
		if ((TProperty.SHENSHI.POS & propertyType) == TProperty.SHENSHI.POS) {
			shenshiLable.setText(new StringBuilder().append(
					HeroData.getInstance().shenshi).toString());
		}

		if ((TProperty.ZHANHUN.POS & propertyType) == TProperty.ZHANHUN.POS) {
			zhanhunLable.setText(new StringBuilder().append(
					HeroData.getInstance().zhanhun).toString());
		}
	}

	@Override
	public void clean() {
		super.clean();
		// Undoes the addDelegate from init, so HeroData no longer calls into this view after it is
		// cleaned.
		HeroData.getInstance().removeDelegate(this);
	}

}
