/*
 * Builds one VIP level page from the vip_welfare_item layout: a box background, a level badge and
 * the level's intro text in a scroll area. Each created item writes its width to the static WIDTH,
 * which the privilege view reads to place its slide tab.
 */
package xyj.game.role.vip;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import loader.GLImageLoaderManager;

import xyj.game.commonui.VipLevel;
import xyj.resource.Boxes;
import xyj.utils.styles.lable.StylesLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.scroll.ScrollLayer;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class VipIntroItem extends Layer implements IUIWidgetInit {
	private int vipLevel;
	private String vipIntro;
	private UIEditor ue;
	private ScrollLayer mScrollLayer;
	private Image imgBox03;
	
	/**
	 * Shared by all instances; holds the width of the most recently created item, or 0 before any
	 * is created.
	 */
	public static float WIDTH = 0;
	
	public static VipIntroItem create(GLImageLoaderManager loaderManager, int vipLevel, String vipIntro){
		VipIntroItem vi = new VipIntroItem();
		vi.init(vipLevel, vipIntro, loaderManager);
		return vi;
	}
	protected void init(int vipLevel, String vipIntro, GLImageLoaderManager loaderManager){
		super.init();
		
		this.vipLevel = vipLevel;
		this.vipIntro = vipIntro;
		
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
				
		ue = UIEditor.create(loaderManager, "ui/vip_welfare_item", this);
		ue.setPosition(2, 0);
		addChild(ue);
		// The layout sits 2 in from the left, so 4 is added to leave the same margin on both
		// sides.
		setContentSize(ue.getWidth() + 4, ue.getHeight());
		
		WIDTH = width;
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		Node node = widget.layer;
		switch (widget.key) {
		case 0: {
			BoxesLable bl = BoxesLable.create(imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			node.addChild(bl);
		}
			break;

		case 5: {
			VipLevel vl = VipLevel.create(vipLevel);
			vl.setPosition(rect.w / 2, rect.h / 2);
			node.addChild(vl);
		}
			break;

		case 6: {
			mScrollLayer = ScrollLayer.create(SizeF.create(rect.w, rect.h), 2);
			GFont font = GFont.create(25, 15851929);
			font.setBold(true);
			Debug.i(getClass().getSimpleName(), " vipIntro="+vipIntro);
			StylesLable sl = StylesLable.create(vipIntro+" ", font, rect.w, 30); 
			mScrollLayer.addScrollChild(sl);
			// The touch area matches the label size so the scroll range covers the whole text.
			mScrollLayer.setTouchContentSize(sl.getSize());
			node.addChild(mScrollLayer);
		}
			break;

		}
	}
}
