/*
 * Layer showing a character: a RoleShowAnimi figure raised 90 units, with a level label, a VIP
 * label and a name label stacked above it. create builds everything through init, which takes the
 * level from its argument and starts the VIP level at 0. setName, updateRoleLevel and
 * updateRoleVipLevel later change those labels, and hide a label when its value is empty or not
 * positive. Fashion, position and animation checks are passed on to the figure and its equipment
 * data.
 */
package xyj.game.resource.show;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.TextLable;

import xyj.data.role.EquipData;
import xyj.game.commonui.RoleLevelLable;
import xyj.game.commonui.VipLevel;

public class RoleShow extends Layer {

	protected RoleLevelLable mLevelLable;
	protected TextLable nameLable;
	protected RoleShowAnimi hea;
	protected boolean roleChangePlaying;
	protected VipLevel vipLevelLable;
	protected int roleLevel;
	protected int vipLevel;

	/**
	 * Level 0 leaves the level label hidden.
	 */
	public static RoleShow create(byte gender, EquipData equipData) {
		return create(gender, equipData, 0);
	}

	public static RoleShow create(byte gender, EquipData equipData, int roleLevel) {
		RoleShow rs = new RoleShow();
		rs.init(gender, equipData, roleLevel);
		return rs;
	}

	/**
	 * Every label is created here, so the setters below must not run before init.
	 */
	protected void init(byte gender, EquipData equipData, int roleLevel) {
		super.init();
		hea = RoleShowAnimi.create(gender, RoleShowAnimi.FLAG_WAIT, equipData);
		hea.setPositionY(-90);
		addChild(hea);
		
		mLevelLable = RoleLevelLable.create(0);
		mLevelLable.setPosition(-80, -160);
		addChild(mLevelLable);
		// Must follow the assignment of mLevelLable, because updateRoleLevel dereferences it.
		updateRoleLevel(roleLevel);
		
		vipLevelLable = VipLevel.create(0, (byte) 2);
		vipLevelLable.setPosition(-80, -120);
		addChild(vipLevelLable);
		updateRoleVipLevel(0);

		// The name starts empty; setName shows or hides it later.
		nameLable = TextLable.create("", GFont.create(25, 16777113));
		nameLable.setPosition(0, -190);
		addChild(nameLable);
	}

	public void setName(final String name){
		// A null or empty name only hides the label, so its previous text stays set.
		if(name == null || name.length() == 0){
			nameLable.setVisible(false);
		}else {
			nameLable.setText(name);
			nameLable.setVisible(true);
		}
	}
	
	public void updateRoleLevel(int roleLevel){
		this.roleLevel = roleLevel;
		mLevelLable.initLevel(roleLevel);
		// Level 0 or below hides the label; level 5 shows "5".
		mLevelLable.setVisible(roleLevel > 0);
	}
	
	public void updateRoleVipLevel(int vipLevel){
		this.vipLevel = vipLevel;
		vipLevelLable.initWidthLevel(vipLevel);
		vipLevelLable.setVisible(vipLevel > 0);
	}

	public void onEnter() {
		super.onEnter();
	}

	public void drawProperty(Graphics g, int centerX, int topY) {

	}

	public float getScale() {
		return 1.f;
	}

	public void initEquipShow(int strLv, int arLv) {
		
	}

	public void setScale(float scale) {
		
	}

	public EquipData getEquipData() {
		return hea.equip;
	}

	/**
	 * With changeFashion true, the figure reloads only if the draw flag actually flips. With
	 * false, changeFashion reloads directly and leaves the flag unchanged.
	 */
	public void setShowFashion(boolean showFashion, boolean changeFashion) {
		if (changeFashion) {
			hea.setFashionDressDraw(showFashion);
		}else {
			hea.changeFashion(showFashion);
		}
		
	}
	
	public void updatePos(byte equipType) {
		hea.requestUpdatePos(equipType);
	}

	public void playChangeEquipAni() {
		roleChangePlaying = true;
	}

	/**
	 * Keys 0 and 2 (clothes and headgear slots) are refused while a fashion exists and is drawn.
	 * Key 3 is allowed only while fashion is drawn. Any other key is allowed. For example, with
	 * fashion drawn, key 0 gives false and key 3 gives true.
	 */
	public boolean isCanPlayAni(byte key) {
		boolean result = true;

		switch (key) {
		case 0:
		case 2:
			if (hea.getEquip().hasFashion() && hea.getEquip().drawFashionDress) {
				result = false;
			}
			break;
		case 3:
			result = hea.getEquip().drawFashionDress;
			break;
		}

		return result;
	}

	public void update(float dt) {
		super.update(dt);
	}

	public void visit(Graphics g) {
		super.visit(g);
	}

	public void clean() {
		super.clean();
	}

	public RoleShowAnimi getHea() {
		return hea;
	}

	public void setHea(RoleShowAnimi hea) {
		this.hea = hea;
	}

	public RoleLevelLable getmLevelLable() {
		return mLevelLable;
	}

	public void setmLevelLable(RoleLevelLable mLevelLable) {
		this.mLevelLable = mLevelLable;
	}

	public TextLable getNameLable() {
		return nameLable;
	}

	public void setNameLable(TextLable nameLable) {
		this.nameLable = nameLable;
	}
}
