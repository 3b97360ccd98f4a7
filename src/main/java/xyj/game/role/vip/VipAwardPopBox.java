/*
 * Shows one gift pack, picked by a type code, in a popup and lets the player claim it.
 * UIWidgetInit fills the layout's widgets by key. The claim button calls the pay handler and shows
 * a waiting indicator, and update polls the handler's flag each frame to react to the reply.
 * Whether an award exists sets the popup height, the background height and the buttons'
 * visibility.
 */
package xyj.game.role.vip;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.view.Screen;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.vip.VipLibao;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PayHandler;
import xyj.utils.styles.Styles;
import xyj.window.WaitingShow;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class VipAwardPopBox extends PopBox implements IListItem, IUIWidgetInit {
	private VipLibao libao;
	private byte libaoType;
	private Styles libaoInfoTexts;
	private ListView mListView;
	private VipAwardRes res;
	private UIEditor ue;

	/**
	 * Value the layout reports for the claim button; eventCallback compares result.value with it.
	 */
	private final short awardKey = 3;
	
	private PayHandler payHandler;
	private boolean isHasAward;
	private TextLable awardCountLable;

	public static VipAwardPopBox create(VipAwardRes res, VipLibao libao, byte libaoType, IEventCallback callback){
		VipAwardPopBox vip = new VipAwardPopBox();
		vip.init(res, libao, libaoType, callback);
		return vip;
	}
	protected void init(VipAwardRes res, VipLibao libao, byte libaoType, IEventCallback callback){
		super.init();

		payHandler = HandlerManage.getPayHandler();
		
		this.libao = libao;
		this.libaoType = libaoType;
		this.res = res;
		this.eventCallback = callback;
		// Set before the editor is created with this as its widget initializer, since widget setup
		// reads it to hide the buttons and shorten the background.
		isHasAward = libao.isHasAward(libaoType);
		
		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);
		// Without an award the popup is 60 shorter, e.g. a 400-high layout gives 340, matching the
		// background trimmed under widget key 5.
		setContentSize(ue.getSize().width, ue.getSize().height - (isHasAward ? 0 : 60));
		
		setPosition(Screen.HALF_SW - size.width / 2.0f, Screen.HALF_SH - size.height / 2.0f);
	}
	/**
	 * Maps a pack type to an icon index: 1 gives 2, 2 gives 3, 4 gives 1, and any other type falls
	 * back to 0.
	 */
	private int getLibaoIndex(byte libaoType){
		int i = 0;
		switch (libaoType) {
		case 1:
			i = 2;
			break;
		case 2:
			i = 3;
			break;
		case 4:
			i = 1;
			break;
		}
		return i;
	}
	

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		Node node = widget.layer;
		switch (widget.key) {
		case 0: {
			int index = getLibaoIndex(libaoType);

			Sprite spLibao = Sprite.create(res.libaoIcons[index]);
			spLibao.setPosition(rect.w / 2, rect.h / 2);
			node.addChild(spLibao);

			spLibao = Sprite.create(res.libaoTextIcons[index]);
			spLibao.setPosition(rect.w / 2, 85 + spLibao.getHeight() / 2);
			node.addChild(spLibao);
			
			boolean tuhao = libao.isTuhao(libaoType);
			// The count label exists only for this kind of pack; update reaches it only under the
			// same isTuhao check.
			if(tuhao){
				awardCountLable = TextLable.create(String.valueOf(libao.tuhaoLibaoCount), GFont.create(27, 16777113));
				awardCountLable.setPosition(rect.w + 10, rect.h - 40);
				node.addChild(awardCountLable);
			}
		}
			break;

		case 1: {
			libaoInfoTexts = Styles.parse(libao.getLibaoInfoText(libaoType), GFont.create(25, 15851929), rect.w - 20);
			// One list row per wrapped line; listItem builds row i from the same parsed text.
			mListView = ListView.create(SizeF.create(rect.w - 10, rect.h - 20), libaoInfoTexts.getLineCount(), this, this);
			mListView.setPosition(10, 10);
			node.addChild(mListView);
		}
			break;

		case 3:case 2: {
			// Both claim buttons are hidden when there is no award, and grayed when the pack
			// cannot be claimed yet.
			node.setVisible(isHasAward);
			if(isHasAward){
				boolean b = libao.isCanAward(libaoType);
				node.setGray(!b);
			}
		}
			break;
			
		case 5: {
			int sh = rect.h - (isHasAward ? 0 : 60);
			BoxesLable bl = BoxesLable.create(res.imgBox06, new RectangleF(0, 0, rect.w, sh));
			node.addChild(bl);
		}
			break;
		}
	}

	@Override
	public Node listItem(int i) {
		TextLable tl = TextLable.create(libaoInfoTexts.getPartText(i), GFont.create(25, 15851929));
		tl.setAnchor(10);
		tl.setBold(true);
		return tl;
	}
	@Override
	public void update(float dt) {
		super.update(dt);
		
		if(payHandler.awardLibaoEnable){
			// Cleared at once so each raised flag is handled in only one frame.
			payHandler.awardLibaoEnable = false;
			
			// 领取成功啦
			
			WaitingShow.cancel();
			
			boolean tuhao = libao.isTuhao(libaoType);
			// While this kind of pack still has a count left, the popup stays open and shows it;
			// otherwise the owner gets event 0 and the box closes.
			if(tuhao && libao.tuhaoLibaoCount > 0){
				awardCountLable.setText(String.valueOf(libao.tuhaoLibaoCount));
			}else{
				if(eventCallback != null)
					eventCallback.eventCallback(new EventResult(0), eventCallback);
				closeBox();
			}
		}
	}
	
	private void awardLibao(){ // 领取
		payHandler.reqAwardLibao(libaoType);
		WaitingShow.show();
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		if (result.event == 0 && sender == ue) {
			if (result.value == 4) {
				closeBox();
			} else if (result.value == awardKey) {
				awardLibao();
			}
		}
	}

}
