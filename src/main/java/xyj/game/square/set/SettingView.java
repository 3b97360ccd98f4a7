/*
 * Settings popup built from a UI-editor layout. init creates the editor, which hands each widget
 * to UIWidgetInit; that method adds backgrounds and stores the two volume slider buttons. Click
 * events reach eventCallback, which toggles the flags and quality or runs navigation. The touch
 * handlers drag the sliders, and setVolume moves the button, sets the fill and writes the volume
 * to the SettingData singleton. onExit saves a full snapshot of the fields.
 */
package xyj.game.square.set;

import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;

import xyj.XYJLauncher;
import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.set.SettingData;
import xyj.game.GameController;
import xyj.welcome.WelcomeController;
import xyj.window.control.button.Button;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class SettingView extends PopBox implements IEventCallback, IUIWidgetInit {

	/**
	 * Widget keys in the UI layout; the order of qualityKey matches the indices that setQualtiy
	 * computes.
	 */
	private static final short musicOpenKey = 19;
	private static final short shockKey = 21;
	private static final short picDownloadKey = 22;
	private static final short qualityKey[] = { 20, 23, 24 };

	/**
	 * Values of touchType that tell which slider a drag moves.
	 */
	private static final byte TOUCH_BG = 1;
	private static final byte TOUCH_GAME = 2;
	private static final short bgMusicKey = 9;
	private static final short bgGameMusicKey = 10;
	private static final short bgMusicBtnKey = 11;
	private static final short gameMusicBtnKey = 12;

	private UIEditor ue;
	private SettingRes res;

	private boolean musicOpen;
	private boolean shockOpen;
	private boolean picDownload;
	private byte quality;
	private Sprite spMusic;
	private Sprite spGameMusic;
	private Button bgMusicBtn;
	private Button gameMusicBtn;
	private float bgMusicPer;
	private float gameMusicPer;
	/**
	 * Slider track geometry shared by both sliders: the pixel x of the track start and its usable
	 * length.
	 */
	private int moveStartX;
	private int moveLength;

	private Point touchPoint;
	private boolean touching;
	private byte touchType;
	
	private boolean isHasGotoLoginBtn;
	private short[] gotoLoginBtns = {33, 40};

	public static Layer create() {
		return create_2();
	}

	public static SettingView create_2() {
		SettingView sv = new SettingView();
		sv.init();
		return sv;
	}

	@Override
	protected void init() {
		super.init();
		res = new SettingRes(loaderManager);

		touchPoint = Point.zeroPoint();
		
		// The slider setup below reads bgMusicBtn, which only UIWidgetInit stores, so the widgets
		// must be initialised by this point.
		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);

		UEWidget widget = ue.getWidget(bgMusicKey);
		spMusic = (Sprite) widget.layer;
		// The track starts 25 pixels in from the module x minus half the button width, and its
		// length is the widget width minus 25 on each side; for example, width 300 gives
		// moveLength 250.
		moveStartX = (int) (widget.module.x - bgMusicBtn.getWidth() / 2.0f) + 25;
		moveLength = widget.getRect().w - 50;

		widget = ue.getWidget(bgGameMusicKey);
		spGameMusic = (Sprite) widget.layer;
		
		setHasGotoLoginBtn(true);
		
		// Must come after the track geometry is set, because setVolume positions the buttons from
		// moveStartX and moveLength.
		initSettingData();
	}

	private void initSettingData() {
		SettingData sd = SettingData.getInstance();
		setMusicOpen(sd.musicOpen);
		setShockOpen(sd.shockOpen);
		setQualtiy(sd.quality);
		setPicDownload(sd.picDownload);
		// Stored volumes run from 0 to 100 and become fractions here; for example, 60 gives 0.6.
		setVolume(sd.bgMusicVolume * 1.0f / 100, TOUCH_BG);
		setVolume(sd.gameMusicVolume * 1.0f / 100, TOUCH_GAME);
	}

	private void setMusicOpen(boolean open) {
		musicOpen = open;
		// The music widget is shown while music is off, whereas the shock and download widgets are
		// shown while their option is on.
		ue.getWidget(musicOpenKey).layer.setVisible(!open);
		// Only the music flag is written to SettingData at once; the other flags reach it through
		// save.
		SettingData.getInstance().setMusicOpen(open);
	}

	private void setShockOpen(boolean open) {
		shockOpen = open;
		ue.getWidget(shockKey).layer.setVisible(open);
	}

	private void setPicDownload(boolean download) {
		picDownload = download;
		ue.getWidget(picDownloadKey).layer.setVisible(download);
	}

	/**
	 * Quality 30, 20 and 10 map to index 0, 1 and 2, and any other value keeps index 0. Only the
	 * widget at that index stays visible.
	 */
	private void setQualtiy(byte qualtiy) {
		quality = qualtiy;
		int index = 0;
		if (qualtiy == 30) {
			index = 0;
		} else if (qualtiy == 20) {
			index = 1;
		} else if (qualtiy == 10) {
			index = 2;
		}
		for (int i = 0; i < qualityKey.length; i++) {
			ue.getWidget(qualityKey[i]).layer.setVisible(i == index);
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		final Rectangle rect = widget.getRect();
		final Node node = widget.layer;
		BoxesLable bl;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(res.imgBox01, new RectangleF(0, 0, rect.w, rect.h));
			node.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			node.addChild(bl);
			break;
		case 3:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			break;
		case 4:
			BarLable bar = BarLable.create(res.imgBar, rect.w);
			widget.layer.addChild(bar);
			break;
		case bgMusicBtnKey:
			bgMusicBtn = (Button) node;
			break;
		case gameMusicBtnKey:
			gameMusicBtn = (Button) node;
			break;
		}
	}

	@Override
	public boolean onTouchBegan(int x, int y) {
		touchPoint.x = x;
		touchPoint.y = y;
		if (RectangleF.isIn(x, y, bgMusicBtn.getWorldRect())) {
			touching = true;
			touchType = TOUCH_BG;
		} else if (RectangleF.isIn(x, y, gameMusicBtn.getWorldRect())) {
			touching = true;
			touchType = TOUCH_GAME;
		}
		return super.onTouchBegan(x, y);
	}

	/**
	 * Turns a pixel delta into a fraction of the track and clamps it to 0..1; for example,
	 * moveLength 250, a fraction of 0.4 and a movex of 50 give (100 + 50) / 250 = 0.6.
	 */
	private void moveVolume(byte type, int movex) {
		if (type == TOUCH_BG) {
			float off = moveLength * bgMusicPer + movex;
			bgMusicPer = off / moveLength;
			if (bgMusicPer < 0) {
				bgMusicPer = 0;
			}
			if (bgMusicPer > 1) {
				bgMusicPer = 1;
			}
			setVolume(bgMusicPer, type);
		} else if (type == TOUCH_GAME) {
			float off = moveLength * gameMusicPer + movex;
			gameMusicPer = off / moveLength;
			if (gameMusicPer < 0) {
				gameMusicPer = 0;
			}
			if (gameMusicPer > 1) {
				gameMusicPer = 1;
			}
			setVolume(gameMusicPer, type);
		}
	}

	/**
	 * The button goes to moveStartX + per × moveLength, and the fill ratio adds the 25 pixel inset
	 * over the sprite width. The volume is stored as per × 100 cast to a byte, so 0.999 becomes
	 * 99.
	 */
	private void setVolume(float per, int type) {
		if (type == TOUCH_BG) {
			bgMusicPer = per;
			float off = moveLength * bgMusicPer;
			bgMusicBtn.setPositionX(moveStartX + off);
			float sPer = ((25 + off) / spMusic.getWidth());
			spMusic.setPerx(sPer);
			SettingData.getInstance().setBgMusicVolume((byte) (bgMusicPer * 100));
		} else if (type == TOUCH_GAME) {
			gameMusicPer = per;
			float off = moveLength * gameMusicPer;
			gameMusicBtn.setPositionX(moveStartX + off);
			float sPer = ((25 + off) / spGameMusic.getWidth());
			spGameMusic.setPerx(sPer);
			SettingData.getInstance().setGameMusicVolume((byte) (gameMusicPer * 100));
		}
	}

	@Override
	public void onTouchEnded(int x, int y) {
		super.onTouchEnded(x, y);
		touching = false;
	}

	@Override
	public void onTouchInterrupted() {
		super.onTouchInterrupted();
		touching = false;
	}

	@Override
	public void onTouchMoved(int x, int y) {
		if (touching) {
			// The delta is taken from the previous move event, not from the touch start, which is
			// why the point is updated on every move.
			int off = x - touchPoint.x;
			moveVolume(touchType, off);
		}
		touchPoint.x = x;
		touchPoint.y = y;
		super.onTouchMoved(x, y);
	}

	private void save() {
		// A fresh SettingData holds the snapshot, which the singleton's save receives.
		SettingData sd = new SettingData();
		sd.musicOpen = musicOpen;
		sd.shockOpen = shockOpen;
		sd.picDownload = picDownload;
		sd.quality = quality;
		sd.bgMusicVolume = (byte) (bgMusicPer * 100);
		sd.gameMusicVolume = (byte) (gameMusicPer * 100);
		SettingData.getInstance().save(sd);
	}

	@Override
	public void onExit() {
		super.onExit();
		// Settings are persisted each time the popup exits, whichever way it was closed.
		save();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// event 0: click
		if (result.event == 0 && sender == ue) {
			int key = result.value;
			switch (key) {
			case 13:
				setMusicOpen(!musicOpen);
				break;
			case 15:
				setShockOpen(!shockOpen);
				break;
			case 16:
				setPicDownload(!picDownload);
				break;
			case 14:
				setQualtiy((byte) 30);
				break;
			case 17:
				setQualtiy((byte) 20);
				break;
			case 18:
				setQualtiy((byte) 10);
				break;
			case 33:
				// The return to login is skipped when there is no controller or when the welcome
				// screen owns the popup.
				if (controller != null && !(controller instanceof WelcomeController)) {
					GameController.getInstance().returnLoginView();
				}
				break;
			case 32:
				XYJLauncher.getInstance().quitGame();
				break;
			case 25:
				back();
				break;
			}
		}

	}

	public boolean isHasGotoLoginBtn() {
		return isHasGotoLoginBtn;
	}

	public void setHasGotoLoginBtn(boolean isHasGotoLoginBtn) {
		this.isHasGotoLoginBtn = isHasGotoLoginBtn;
		
		// Keys 33 and 40 are shown or hidden together; this needs the editor to exist already,
		// which is why init calls it after creating ue.
		for(int key : gotoLoginBtns) {
			UEWidget wi = ue.getWidget(key);
			wi.layer.setVisible(isHasGotoLoginBtn);
		}
	}
}
