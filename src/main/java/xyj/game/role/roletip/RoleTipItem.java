/*
 * Shows one role tip as a bottom-box item built from a RoleTipVo. init starts loading the tips
 * image pack, builds the editor layout and hides the item, while UIWidgetInit fills each widget
 * slot by key from the tip data. update then runs a three-step state: wait for images and show,
 * count down once per second, then close. Button events from the editor can end the item early and
 * may jump to a view or send a purchase request. tipVo.handled is the flag shared with popOver and
 * RoleTipManager.
 */
package xyj.game.role.roletip;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import loader.GLImageLoaderManager;

import xyj.common.EventResult;
import xyj.data.role.RoleTipVo;
import xyj.data.role.RoleTipVos;
import xyj.game.commonui.bottombox.BottomBoxItem;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.utils.styles.lable.StylesLable;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UEImagePacker;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class RoleTipItem extends BottomBoxItem implements IUIWidgetInit {
	public int countDown;
	private long lastUpdateTime;
	private int step;

	private RoleTipVo tipVo;

	public GLImageLoaderManager loaderManager;
	public UEImagePacker imgPaBottomBoxRes;
	public Image[] imgPaBottomBoxIcons;
	private UIEditor ue;

	private boolean handle;

	private Sprite titleIcon;
	private StylesLable msgLable;
	private TextLable titleLable;
	private TextLable countdownLable;

	public static RoleTipItem create(RoleTipVo tipVo) {
		RoleTipItem rt = new RoleTipItem();
		rt.init(tipVo);
		return rt;
	}

	protected void init(RoleTipVo tipVo) {
		super.init();
		this.tipVo = tipVo;
		// countDown is in seconds, since update lowers it by one per elapsed second.
		countDown = tipVo.countdownTime;
		loaderManager = new GLImageLoaderManager();
		imgPaBottomBoxRes = UEImagePacker.create(loaderManager, "ui/tips");
		// The order of these six images fixes what tipVo.iconIndex means in widget key 3, so
		// iconIndex must be 0 to 5.
		imgPaBottomBoxIcons = new Image[6];
		imgPaBottomBoxIcons[0] = imgPaBottomBoxRes.getImage("tips_icon_cz.png");
		imgPaBottomBoxIcons[1] = imgPaBottomBoxRes.getImage("tips_icon_jn.png");
		imgPaBottomBoxIcons[2] = imgPaBottomBoxRes.getImage("tips_icon_lb.png");
		imgPaBottomBoxIcons[3] = imgPaBottomBoxRes.getImage("tips_icon_qh.png");
		imgPaBottomBoxIcons[4] = imgPaBottomBoxRes.getImage("tips_icon_tb.png");
		imgPaBottomBoxIcons[5] = imgPaBottomBoxRes.getImage("tips_icon_tl.png");
		// This item is passed as the widget initializer, so titleLable and countdownLable, which
		// update relies on, are made in UIWidgetInit.
		ue = UIEditor.create(imgPaBottomBoxRes, this);
		ue.setEventCallback(this);
		addChild(ue);
		setContentSize(ue.getSize());
		// The item stays hidden until step 0 in update sees all images loaded.
		setVisible(false);
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		if (step == 0) {
			// 加载图片资源
			if (loaderManager.getLoadProgress() >= 1f) {
				// Starting the clock only after loading keeps load time out of the countdown.
				lastUpdateTime = System.currentTimeMillis();
				step++;
				setVisible(true);
			}
		} else if (step == 1) {
			// handled may be set from outside, for example by another item's confirm action, and
			// that ends this item too.
			if (tipVo.handled) {
				step++;
			} else if (countDown > 0) {
				// lastUpdateTime is reset to now rather than advanced by 1000, so a 1500 ms frame
				// gap still lowers the count by just one.
				if (System.currentTimeMillis() - lastUpdateTime > 1000L) {
					countDown--;
					lastUpdateTime = System.currentTimeMillis();
					countdownLable.setText("[" + countDown + "]");
				}
			} else {
				step++;
			}
		} else if (step == 2) {
			// The finished item is removed here with cancel set to true.
			itemOverCallback(true);
		}

	}

	private void itemOverCallback(boolean cancel) {
		tipVo.handled = true;
		// Only a confirm action passes false and calls RoleTipVos.handleAll; a close button or
		// timeout affects this tip alone.
		if (!cancel) {
			RoleTipVos.getInstance().handleAll();
		}
		removeItem();
		removeSelf();
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		Node node = widget.layer;
		switch (widget.key) {
		case 1:
			// Keys 1 and 6 are toggled in opposite ways by isJump, so only one of the two panels
			// shows.
			node.setVisible(tipVo.isJump);
			break;
		case 3:
			titleIcon = Sprite.create(imgPaBottomBoxIcons[tipVo.iconIndex]);
			titleIcon.setPosition(rect.w / 2, rect.h / 2);
			node.addChild(titleIcon);
			break;
		case 4:
			msgLable = StylesLable.create(tipVo.msg, GFont.create(GFont.create(25, 0xff9933)), rect.w, 26);
			node.addChild(msgLable);
			break;
		case 5:
			titleLable = TextLable.create(tipVo.title, GFont.create(25, 0xffff99));
			titleLable.setPosition(rect.w / 2, rect.h / 2);
			countdownLable = TextLable.create("[" + countDown + "]", GFont.create(25, 0xff0000));
			// The countdown sits 2 pixels right of the title text, centred on its height, as a
			// child that moves with the title.
			countdownLable.setAnchor(40);
			countdownLable.setPosition(titleLable.getWidth() + 2.0f, titleLable.getHeight() / 2.0f);
			titleLable.addChild(countdownLable);
			node.addChild(titleLable);
			break;
		case 6:
			node.setVisible(!tipVo.isJump);
			break;
		}
	}

	@Override
	public boolean popOver() {
		return tipVo.handled;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		// Only event 0 from this item's own editor counts: value 2 closes, value 1 confirms and
		// jumps, value 6 confirms and buys.
		if (result.event == 0 && sender == ue) {
			if (result.value == 2) {
				itemOverCallback(true);
			} else if (result.value == 1) {
				itemOverCallback(false);
				byte flag = tipVo.viewFlag;
				// When viewFlag is -1, a jump still happens, with flag -1, but only for tipType 3.
				if (flag != -1) {
					// 跳转
					ViewJump.getInstance().jumpView(flag);
				} else {
					if (tipVo.tipType == 3) {
						ViewJump.getInstance().jumpView(flag);
					}
				}
			} else if (result.value == 6) {
				itemOverCallback(false);
				// tipType 4 requests a stamina purchase and type 5 a horn purchase, while other
				// types only close the tip.
				if (tipVo.tipType == 4) {
					HandlerManage.getItemHandler().reqTiliBuy();
				} else if (tipVo.tipType == 5) {
					HandlerManage.getAttachHandler().reqBuyLaba();
				}
			}
		}
	}

	@Override
	public void clean() {
		super.clean();
		// Setting the manager to null lets a repeated clean call skip recycling.
		if (loaderManager != null) {
			loaderManager.recycle();
			loaderManager = null;
		}
	}
}
