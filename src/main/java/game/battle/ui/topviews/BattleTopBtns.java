/*
 * Holds the battle's overlay buttons for chat, quick-chat shortcuts and auto-battle. The buttons
 * live in one ButtonLayer that reports presses to eventCallback() with values 1 to 4. The shortcut
 * popup reports back through the same callback, and the chosen phrase is sent through a ChatSender
 * on channel 4. Each update() shows either the open-chat or close-chat button to match the chat
 * view's shared open flag. Events pass to the children only while this layer is visible.
 */
package game.battle.ui.topviews;

import com.qq.engine.drawing.PointF;
import com.qq.engine.events.Event;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;

import game.battle.BattleRes;
import game.battle.BattleScene;
import game.battle.fighter.HeroRole;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.square.chat.battle.BattleChatView;
import xyj.game.square.chat.sender.ChatSender;
import xyj.game.square.chat.shortcut.ShortcutPopbox;
import xyj.net.handler.HandlerManage;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.ScaleButton;
import xyj.window.control.lable.NumbersLable;

public class BattleTopBtns extends Layer implements IEventCallback {
	private BattleScene mBattleScene;

	private ButtonLayer btnLayer;
	private Button openChatViewBtn;
	private Button closeChatViewBtn;
	private Button trusteeshipBtn;

	/**
	 * Built once per layer with its channel fixed at 4; it sends shortcut phrases.
	 */
	private ChatSender mChatSender;
	/**
	 * Holds the open shortcut popup; eventCallback() uses it to tell the popup's reports from the
	 * buttons' and clears it after the popup answers.
	 */
	private ShortcutPopbox mShortPopbox;

	public static BattleTopBtns create(BattleScene battleScene) {
		BattleTopBtns bt = new BattleTopBtns();
		bt.init(battleScene);
		return bt;
	}

	protected void init(BattleScene battleScene) {
		super.init();
		mBattleScene = battleScene;

		btnLayer = ButtonLayer.create(this);
		addChild(btnLayer);

		mChatSender = new ChatSender();
		mChatSender.setChannel((byte) 4);

		ButtonSprite btn = ButtonSprite
				.create(BattleRes.imgBattleChatBtn1,
						BattleRes.imgBattleChatBtn2, 1);
		// These buttons are placed from this.size.width, so they sit at a fixed distance from the
		// layer's right edge.
		btn.setPosition(this.size.width - btn.getWidth() - 10, 140);
		btnLayer.addButton(btn);

		// Both chat-view buttons sit at (0, 0) and overlap; update() keeps exactly one of them
		// visible.
		openChatViewBtn = ButtonSprite.create(BattleRes.imgBattleChatBtn21,
				BattleRes.imgBattleChatBtn22, 2);
		openChatViewBtn.setPosition(0, 0);
		btnLayer.addButton(openChatViewBtn);

		closeChatViewBtn = ButtonSprite.create(BattleRes.imgBattleChatBtn31,
				BattleRes.imgBattleChatBtn32, 3);
		closeChatViewBtn.setPosition(0, 0);
		closeChatViewBtn.setVisible(false);
		btnLayer.addButton(closeChatViewBtn);

		trusteeshipBtn = ScaleButton.createBtn(
				Sprite.create(BattleRes.imgTrusteeship01), 4);
		trusteeshipBtn.setPosition(this.size.width - trusteeshipBtn.getWidth()
				- 6, 290);
		// The counter background and number share the point (50, button height + 4) below the
		// button. Tags 5 and 10 identify them among the button's children.
		float cx = 50;
		float cy = trusteeshipBtn.getHeight() + 4;
		Sprite sp = Sprite.create(BattleRes.imgTrusteeshipNumBg);
		sp.setPosition(cx, cy);
		sp.setTag(5);
		trusteeshipBtn.addChild(sp, -2);

		NumbersLable nl = NumbersLable.create(BattleRes.imgTrusteeshipNum, 0,
				1, PointF.create(cx, cy), 15);
		nl.setAnchor(96);
		nl.setTag(10);
		trusteeshipBtn.addChild(nl, -1);

		btnLayer.addButton(trusteeshipBtn);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == btnLayer) {
				if (result.value == 1) {
					// Value 1 opens the shortcut popup and keeps a reference to it, so its answer
					// can be recognised as the sender.
					mShortPopbox = ShortcutPopbox.create(800, 160, 350, 320,
							this, (byte) 1);
					mBattleScene.show(mShortPopbox, false);
				} else if (result.value == 2) {
					// Value 2 shows the chat view only when it is not already open, so repeated
					// presses do not stack views.
					if (!BattleChatView.isOpen) {
						mBattleScene.show(BattleChatView.createDefault());
					}
				} else if (result.value == 3) {
				} else if (result.value == 4) {
					// Value 4 sends a request only when a hero exists with uses left. It asks for
					// type 0 when auto-battle is off and type 1 when it is on, so each press
					// requests a switch.
					HeroRole hero = HeroRole.getInstance();
					if (hero != null && hero.getTrusteeshipCount() > 0) {
						byte type = (byte) (!hero.isTrusteeship() ? 0 : 1);
						HandlerManage.getPveHandler().reqTrusteeship(type);
					}
				}
			} else if (sender == mShortPopbox) {
				int index = result.value;
				// A negative index sends nothing; in every case the popup reference is cleared, so
				// later events from it no longer match.
				if (index > -1) {
					mChatSender.send(mShortPopbox.getSelectShortcut(index),
							false);
				}
				mShortPopbox = null;
			}
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// This runs every frame, so the buttons track the chat view however it was opened or
		// closed.
		openChatViewBtn.setVisible(!BattleChatView.isOpen);
		closeChatViewBtn.setVisible(BattleChatView.isOpen);
	}

	@Override
	public void handle(Event event) {
		if (this.visible) {
			super.handle(event);
		}
	}

	public Button getTrusteeshipBtn() {
		return trusteeshipBtn;
	}

	/**
	 * Only the field is replaced; the new button is not added to btnLayer.
	 */
	public void setTrusteeshipBtn(Button trusteeshipBtn) {
		this.trusteeshipBtn = trusteeshipBtn;
	}

}
