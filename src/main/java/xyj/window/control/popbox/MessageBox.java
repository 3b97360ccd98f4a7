/*
 * Modal confirm dialog. The private init loads images, sizes the box to its background, puts the
 * message in a one-item ListView, and adds buttons to a ButtonLayer that reports presses back
 * through eventCallback. A press plays a sound and forwards event 0 with BTN_OK or event 1 with
 * BTN_CANCEL to the caller's callback, then closes the box. isAgree must be stored before init
 * runs, because loadRes reads it to choose agree/refuse art over confirm/cancel art.
 */
package xyj.window.control.popbox;

import android.service.picPick.AndroidAppStart;
import android.view.KeyEvent;

import com.qq.engine.action.Action;
import com.qq.engine.action.ease.EaseBackInOut;
import com.qq.engine.action.ease.EaseOut;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.ActionSynchronous;
import com.qq.engine.action.interval.FadeTo;
import com.qq.engine.action.interval.ScaleTo;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.commonui.res.CommonImages;
import xyj.resource.ImagesUtil;
import xyj.service.SoundManager;
import xyj.window.WaitingShow;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;

/**
 * 通用对话框。提供确定、取消按钮。
 */
public class MessageBox extends PopBox implements IEventCallback, IListItem {

	
	/**
	 * These flags are also the values a ButtonSprite reports back through eventCallback.
	 */
	public static final byte BTN_CANCEL = -2;
	public static final byte BTN_OK = -1;
	public static final byte BTN_NULL = 0;

	public static final byte BTN_NULL_CANCEL = BTN_NULL;
	public static final byte BTN_NULL_NULL = 2;
	public static final byte BTN_OK_CANCEL = 1;

	protected ButtonLayer btnLayer;

	protected boolean focus;

	// / 背景图片。
	protected Image imgBg;
	// / 确定按钮背景图片。
	protected Image imgBtnOK1;
	// / 确定按钮按下时的背景图片。
	protected Image imgBtnOK2;
	// / 取消按钮背景图片。
	protected Image imgBtnCancel1;
	// / 取消按钮按下时的背景图片。
	protected Image imgBtnCancel2;
	// / 确定按钮图片。
	protected Image imgOK1;
	protected Image imgOK2;

	// / 取消按钮图片。
	protected Image imgCancel1;
	protected Image imgCancel2;

	protected ImagePacker imgBtns;
	protected CommonImages commonImages;

	/**
	 * DEFAULT_FONT is an instance field, so the static factories read it through the box they just
	 * created.
	 */
	protected GFont DEFAULT_FONT = GFont.create(25, 15851929);
	private GFont font;
	private String message;
	private boolean isAgree;
	private boolean isOne;

	private MessageBox() {

	}

	/**
	 * 创建只有一个按钮的提示框。
	 */
	public static MessageBox createTip(String text) {
		MessageBox mb = new MessageBox();
		// A non-null left flag with BTN_NULL on the right gives a single centred button.
		mb.init(text, BTN_CANCEL, BTN_NULL, mb.DEFAULT_FONT,false);
		return mb;
	}

	public static MessageBox createQuery(String text, GFont font) {
		MessageBox mb = new MessageBox();
		mb.init(text, BTN_OK, BTN_CANCEL, font,false);
		return mb;
	}

	public static MessageBox createQuery(String text) {
		MessageBox mb = new MessageBox();
		mb.init(text, BTN_OK, BTN_CANCEL, mb.DEFAULT_FONT, false);

		return mb;
	}
	public static MessageBox createQuery(String text,boolean isAgree) {
		MessageBox mb = new MessageBox();
		mb.init(text, BTN_OK, BTN_CANCEL, mb.DEFAULT_FONT,isAgree);

		return mb;
	}

	@Override
	protected void init() {
		super.init();
		focus = true;
		loadRes();
	}

	private void loadRes() {
		commonImages = CommonImages.getInstance();
		imgBtns = ImagesUtil.createImagePacker(loaderManager, "images/item/messagebox_tips");
		imgBtnOK1 = commonImages.imgBtnOrange01_1;
		imgBtnOK2 = commonImages.imgBtnOrange02_2;
		imgBtnCancel1 = commonImages.imgBtnBlue01_01;
		imgBtnCancel2 = commonImages.imgBtnBlue01_02;
		// Agree/refuse art comes from the messagebox_tips packer loaded through loaderManager;
		// otherwise the common game button text images are used.
		if(isAgree){
			imgOK1 = imgBtns.getImage("messagebox_btn_agree_01.png");
			imgOK2 = imgBtns.getImage("messagebox_btn_agree_02.png");
			imgCancel1 = imgBtns.getImage("messagebox_btn_refuse_01.png");
			imgCancel2 = imgBtns.getImage("messagebox_btn_refuse_02.png");
		}else{
			imgOK1 = commonImages.imgGameBtns.getImage("game_text_confirm_up.png");
			imgOK2 = commonImages.imgGameBtns.getImage("game_text_confirm_over.png");
			imgCancel1 = commonImages.imgGameBtns.getImage("game_text_cancel_up.png");
			imgCancel2 = commonImages.imgGameBtns.getImage("game_text_cancel_over.png");
		}
		imgBg = CommonImages.imgCommons.getImage("game_tip.png");
		this.setNoShadow(true);
	}

	@Override
	public boolean onKeyUp(int key) {
		// Back quits the game only while the waiting overlay is showing. The result is the box's
		// visibility, so a visible box reports the key as handled.
		if (key == KeyEvent.KEYCODE_BACK) {
			if (WaitingShow.isShowing) {
				AndroidAppStart.getInstance().quitGame();
			}
		}
		return visible;
	}

	private void init(String text, byte flagLeft, byte flagRight, GFont font, boolean isAgree) {
		this.isAgree = isAgree;
		// init must run first because it loads imgBg, which sets the box size below.
		init();
		this.setCanCloseOutBounds(false);
		// The position comes from the size init left, before the box is resized to the background.
		this.setPosition(size.width / 2f, size.height / 2f);
		this.setContentSize(imgBg.getWidth(), imgBg.getHeight());
		this.setAnchor(96);
		Sprite spBg = Sprite.create(imgBg);
		spBg.setPosition(size.width / 2f, size.height / 2f);
		this.addChild(spBg);

		this.font = font;
		message = text;
		// The text area is 70 narrower and 150 shorter than the background, offset to (40, 70).
		// For example, a 500x300 background gives a 430x150 view. listItem wraps text at the same
		// width.
		listView = ListView.create(SizeF.create(size.width - 70, size.height - 150), 1, this, null);
		listView.setHasScrollBar(false);
		listView.setPosition(40, 70);
		addChild(listView);
		btnLayer = ButtonLayer.create(this);
		btnLayer.setContentSize(size);
		ButtonSprite bs;
		// With two buttons, OK sits at three quarters of the width and cancel at one quarter, both
		// 45 above the bottom.
		if (flagLeft != BTN_NULL && flagRight != BTN_NULL) {
			bs = getButtonSprite(imgOK1, imgOK2, BTN_OK, true);
			bs.setPosition(size.width * 3f / 4f, size.height - 45);
			bs.setAnchor(96);
			bs.setPlayEffectEnable(false);
			btnLayer.addButton(bs);

			bs = getButtonSprite(imgCancel1, imgCancel2, BTN_CANCEL, false);
			bs.setPosition(size.width / 4f, size.height - 45);
			bs.setAnchor(96);
			bs.setPlayEffectEnable(false);
			btnLayer.addButton(bs);

		} else if (flagLeft != BTN_NULL) {
			// The single button uses OK art but reports BTN_CANCEL. isOne makes that press play
			// the OK sound.
			bs = getButtonSprite(imgOK1, imgOK2, BTN_CANCEL, true);
			bs.setPosition(size.width / 2f, size.height - 45);
			bs.setAnchor(96);
			bs.setPlayEffectEnable(false);
			btnLayer.addButton(bs);
			isOne = true;

		}
		addChild(btnLayer);
		SoundManager.getInstance().playEffect(SoundManager.ID_MESSAGE_BOX_POP);
	}

	private ButtonSprite getButtonSprite(Image normalImage,
			Image selectedImage, int flag, boolean isOK) {
		// Centres the label image on a background sprite, once for the normal state and once for
		// the pressed state.
		Sprite sp1 = Sprite.create(isOK ? imgBtnOK1 : imgBtnCancel1);
		Sprite sp2 = Sprite.create(isOK ? imgBtnOK2 : imgBtnCancel2);

		Sprite sp3 = Sprite.create(normalImage);
		Sprite sp4 = Sprite.create(selectedImage);

		sp3.setPosition(sp1.getWidth() / 2f, sp1.getHeight() / 2f);
		sp4.setPosition(sp2.getWidth() / 2f, sp2.getHeight() / 2f);

		sp1.addChild(sp3);
		sp2.addChild(sp4);

		return ButtonSprite.create(sp1, sp2, flag);
	}

	@Override
	public Action transitionsShow(float dt) {
		// The box starts at 0.6 scale and eases up to full size, then onResume is called by name.
		setScale(0.6f, 0.6f);
		return ActionSequence.create(EaseBackInOut.create(ScaleTo.create(dt, 1.0f, 1.0f), 1.0f / dt), CallbackAction.create(this, "onResume"));
	}

	@Override
	public Action transitionsBack(float dt) {
		// Fades to alpha 102 while growing to 1.2 scale; destroy is called by name only after the
		// scale finishes.
		ActionSynchronous actions = ActionSynchronous.create(
				EaseOut.create(FadeTo.create(dt, 102), 1.0f / dt),
				ActionSequence.create(EaseOut.create(ScaleTo.create(dt, 1.2f, 1.2f), 1.0f / dt), CallbackAction.create(this, "destroy")));
		return actions;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Event 0 is a button press. The box closes even when no callback is set.
		if (result.event == 0) {
			if (eventCallback != null) {
				if (result.value == BTN_OK) {
					SoundManager.getInstance().playEffect(SoundManager.ID_MESSAGE_BOX_OK);
					eventCallback.eventCallback(new EventResult(0, BTN_OK), this);
				} else if (result.value == BTN_CANCEL) {
					if(isOne){
						SoundManager.getInstance().playEffect(SoundManager.ID_MESSAGE_BOX_OK);
					}else{
						SoundManager.getInstance().playEffect(SoundManager.ID_MESSAGE_BOX_CANCEL);
					}
					eventCallback.eventCallback(new EventResult(1, BTN_CANCEL), this);
				}
			}

			closeBox();
		}
	}

	private ListView listView;

	@Override
	public Node listItem(int index) {
		Layer layer = new Layer();
		MultiTextLable mtl = MultiTextLable.create(message, 0, (int) (size.width - 70), font);
		mtl.setPosition(0, 0);
		layer.setContentSize(mtl.getWidth(), mtl.getHeight());
		layer.addChild(mtl);
		return layer;
	}
}
