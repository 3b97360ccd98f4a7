/*
 * Builds a popup that describes an item, with rows laid out top to bottom in a child layer. The
 * rows are the name with its strengthening level, level and bind state, gender, equip type,
 * description, inlay text and a meltable marker. init creates the resources and the layer, then
 * calls setItem. setItem runs the initBtnFlag hook, maps the flags to button positions through
 * TipBox.initFlag and rebuilds the layer. Layout ends by sizing the box and calling
 * initWithBoxSkin, which adds the buttons and the background. Subclasses set leftTipFlag and
 * rightTipFlag either before init or inside initBtnFlag.
 */
package xyj.game.popbox;

import com.calterel.teendukybansung.R;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.data.item.ItemBase;
import xyj.data.item.ItemValue;
import xyj.game.popbox.skin.BoxCommonRes;
import xyj.game.popbox.skin.BoxSkin;
import xyj.game.popbox.skin.CommonBoxSkin;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.control.button.Button;
import xyj.window.control.lable.MultiTextLable;

public class ItemTipBox extends TipBox {
	/**
	 * Slot codes passed to BoxSkin.getPosition and getAnchorByPosition. ANAY is the slot used for
	 * the skin's tip button 1 when the skin supplies one.
	 */
	public static final byte BOX_LOCATION_LEFT = 1;
	public static final byte BOX_LOCATION_CENTER = 2;
	public static final byte BOX_LOCATION_RIGHT = 3;
	public static final byte BOX_LOCATION_ANAY = 4;
	
	protected ItemValue item;
	protected Layer itemLayer;
	protected BoxCommonRes res;
	
	/**
	 * The laid-out content height is raised to at least this value before the final 10 px is
	 * added.
	 */
	protected int minHeight = 350;
	protected int width = 400;
	/**
	 * A value of -1 means unset. The first layout copies width here, so repeated layouts start
	 * from the same width instead of adding the extra width again.
	 */
	private int baseWidth = -1;
	
	/**
	 * When true, the inlay section shows the other-view inlay text instead of the normal one.
	 */
	protected boolean otherView;
	
	protected String levelText = Strings.getString(R.string.window_level);
	protected String bindText = Strings.getString(R.string.window_bind);
	protected String unbindText = Strings.getString(R.string.window_unbind);
	protected String[] levelType = Strings.getStringArray(R.array.window_levelp_type);
	
	public static ItemTipBox create(BoxSkin boxSkin, ItemValue iv) {
		return create(boxSkin, iv,false);
	}
	
	public static ItemTipBox create(BoxSkin boxSkin, ItemValue iv,boolean other) {
		ItemTipBox itb = new ItemTipBox();
		itb.init(boxSkin, iv,other);
		return itb;
	}
	
	public static ItemTipBox create(ItemValue iv) {
		ItemTipBox itb = new ItemTipBox();
		itb.init(iv,false);
		return itb;
	}
	
	/**
	 * Uses a common skin created from this box's own loader manager.
	 */
	protected void init(ItemValue iv,boolean other) {
		init(CommonBoxSkin.create(loaderManager), iv,other);
	}
	
	/**
	 * setItem has to run last, because layout needs res and itemLayer, which are created here.
	 */
	protected void init(BoxSkin boxSkin, ItemValue iv,boolean other) {
		super.init(boxSkin);
		otherView = other;
		res = new BoxCommonRes(loaderManager);
		itemLayer = Layer.create();
		itemLayer.setPosition(3, 12);
		addChild(itemLayer);
		
		setItem(iv);
	}
	
	public ItemValue getItem() {
		return item;
	}
	
	/**
	 * Order matters here. Flags must be computed before initFlag turns them into positions, and
	 * both must be done before layout, since layout widens the box for two buttons and
	 * initWithBoxSkin places them.
	 */
	public void setItem(ItemValue item) {
		this.item = item;
		initBtnFlag();
		initFlag(leftTipFlag, rightTipFlag);
		initItemLayer();
	}
	
	/**
	 * Hook for subclasses to set the two tip flags. The base version leaves them as they are.
	 */
	protected void initBtnFlag() {
	}

	protected void initItemLayer() {
		float height = 0;
		float sx = 10;
		
		int gap = 2;
		int color = 0xFF9933;
		int anchorLT = 10;
		int anchorLV = 40;
		
		String name;
		// True only when both flags name a button.
		boolean twoBtn = (leftTipFlag != TipFlag.FLAG_NULL && rightTipFlag != TipFlag.FLAG_NULL);
		
		// Width starts from the base width on every call. Outside CN it adds 180, in CN with two
		// buttons it adds 100, for example 400 becomes 500.
		if(baseWidth < 0) {
			baseWidth = width;
		}
		width = baseWidth;
		if(!Region.isCN()) {
			width += 180;
		}else if(twoBtn) {
			width += 100;
		}
		
		ItemBase ib = item.getItemBase();
		// Clearing the old rows lets setItem be called again on the same box.
		itemLayer.removeAll();
		
		// For example, the name "Sword" with strength level 3 shows as "Sword +3".
		if (ib.getStrengthLevel() > 0) {
			name = ib.getName() + " +" + ib.getStrengthLevel();
		} else {
			name = ib.getName();
		}
		TextLable tl = TextLable.create(name, item.getQualityColor()[0]);
		tl.setTextSize(27);
		tl.setAnchor(anchorLT);
		tl.setPosition(sx, height);
		itemLayer.addChild(tl);
		height += tl.getSize().height + 5;
		
		// The prefix is looked up in levelType by the item's level type, so that index has to be
		// inside the array.
		tl = TextLable.create(levelType[ib.getLevelType()] + levelText + ib.getLevel(), color);
		tl.setAnchor(anchorLT);
		tl.setPosition(sx, height);
		itemLayer.addChild(tl);
		// h is the level row's height. It is used to center the bind label vertically on that row
		// at width - 100.
		float h = tl.getHeight();
		
		tl = TextLable.create(ib.isBind() ? bindText : unbindText, color);
		tl.setTextSize(25);
		tl.setPosition(width - 100, height + h / 2);
		itemLayer.addChild(tl);
		
		height += gap + h;
		
		if(item.isHasGender()) {
			tl = TextLable.create(item.getItemBase().getEquipGender() == 1 ? Strings.getString(R.string.window_sexman) : Strings.getString(R.string.window_sexwoman), color);
			tl.setAnchor(anchorLT);
			tl.setPosition(sx, height);
			itemLayer.addChild(tl);
			
			h = tl.getHeight();
		
			height += gap + h;
		}
		
		// The strip's height h sets the row height that the type label and icon are centered on.
		Sprite sp = Sprite.create(res.imgProBg);
		sp.setAnchor(anchorLT);
		sp.setPosition(0, height);
		h = sp.getSize().height;
		itemLayer.addChild(sp);
		
		tl = TextLable.create("[" + ItemValue.getEquipTypeText(ib.getPtype(), ib.getSubtype()) + "]", color);
		tl.setPosition(width - 100, height + h / 2);
		itemLayer.addChild(tl);
		
		// Equippable items show a different section icon from other items.
		sp = Sprite.create(item.isCanEquip() ? res.imgBasePro: res.imgItemPro);
		sp.setAnchor(anchorLV);
		sp.setPosition(0, height + h / 2);
		itemLayer.addChild(sp);
		
		height += gap + h;
		MultiTextLable mtLable;
		// The description is added only when non-empty. It wraps at width - 20 and uses a smaller
		// text size outside CN.
		if(ib.getEquipInfos().length() > 0) {
			mtLable = MultiTextLable.create(ib.getEquipInfos(), 1, width - 20);
			if(!Region.isCN()) {
				mtLable.setTextSize(23);
			}
			mtLable.setPosition(sx, height);
			itemLayer.addChild(mtLable);
			height += mtLable.getSize().height + gap;
		}
		
		
		// The inlay section is a header strip and icon followed by white wrapped text, 10 px
		// narrower than the description.
		if(ib.isCanInlay()) {
			sp = Sprite.create(res.imgProBg);
			sp.setAnchor(anchorLT);
			sp.setPosition(0, height);
			h = sp.getSize().height;
			itemLayer.addChild(sp);
			
			sp = Sprite.create(res.imgInlayPro);
			sp.setAnchor(anchorLV);
			sp.setPosition(0, height + h / 2);
			itemLayer.addChild(sp);
			
			height += gap + h;
			
			mtLable = MultiTextLable.create(otherView ? ib.getEquipInlayInfosOther() : ib.getEquipInlayInfos(), 0, width - 30);
			if(!Region.isCN()) {
				mtLable.setTextSize(23);
			}
			mtLable.setTextColor(0xFFFFFF);
			mtLable.setPosition(sx, height);
			itemLayer.addChild(mtLable);
			
			height += mtLable.getSize().height + gap;
			
		}
		
		item.isCanMagic();
		float isx = 0;
		
		item.isCanStrength();
		
		// Meltable items get a marker row whose height adds to the total.
		if(item.isCanMel()) {
			sp = Sprite.create(res.imgCanMel);
			sp.setAnchor(anchorLV);
			h = sp.getSize().height;
			sp.setPosition(sx + isx, height + h / 2);
			itemLayer.addChild(sp);
			
			height += gap + h;
		}
		
		
		// For example, a laid-out height of 300 becomes max(300, 350) + 10 = 360, and 400 becomes
		// 410.
		height = Math.max(height, minHeight) + 10;
		
		itemLayer.setContentSize(width, height);
		setContentSize(width, height);
		addChild(itemLayer);
		initWithBoxSkin(boxSkin);
	}
	
	
	/**
	 * Returns the button only when tipFlag matches one of the two current flags. For any other
	 * value, including FLAG_NULL, it returns null.
	 */
	public Button getFlagBtn(int tipFlag) {
		int flag = TipFlag.FLAG_NULL;
		if(leftTipFlag == tipFlag) {
			flag =  leftTipFlag;
		}else if(rightTipFlag == tipFlag) {
			flag = rightTipFlag;
		}
		
		return flag != TipFlag.FLAG_NULL ? btnLayer.getButtonByFlag(flag) : null;
	}
	
	@Override
	public void clean() {
		// Releases the images held by BoxCommonRes after the parent's cleanup.
		super.clean();
		res.recycle();
	}
}
