/*
 * Shows the equipment of the hero held in HeroData instead of taking role data. init registers the
 * panel with EquipedItems and HeroData so that later changes refresh it, takes the fight value,
 * then calls initWith on the shared item array. createRoleShow is overridden because roleData
 * stays null here. clean unregisters from all three listener lists after the base cleanup.
 */
package xyj.game.role.show;

import com.qq.engine.scene.Layer;

import xyj.data.item.EquipedItems;
import xyj.data.item.ItemsArray;
import xyj.data.item.update.IEquipUpdate;
import xyj.data.role.HeroData;
import xyj.data.role.IHeroDelegate;
import xyj.data.role.TProperty;
import xyj.game.resource.show.IEquipChange;

public class EquipShowSelf extends EquipShow implements IEquipUpdate,IHeroDelegate,IEquipChange {

	public static Layer create() {
		return create_2();
	}
	public static EquipShowSelf create_2() {
		EquipShowSelf ess = new EquipShowSelf();
		ess.init();
		return ess;
	}
	protected void init() {
		super.init();
		EquipedItems.getInstance().addEquipUpdate(this);
		EquipedItems.getInstance().addChangeUpdate(this);
		HeroData.getInstance().addDelegate(this);
		
		// This must be set before initWith, because initRoleShow writes this field into the label.
		fighting = HeroData.getInstance().fighting;
		
		initWith(EquipedItems.getInstance(), HeroData.getInstance().equip);
	}
	@Override
	protected void createRoleShow() {
		if (roleShow != null)
			roleShow.removeSelf();
		roleShow = RoleShowSelf.create_2();
		roleShow.updateRoleVipLevel(HeroData.getInstance().vipLevel);
	}
	public void clean() {
		super.clean();
		EquipedItems.getInstance().removeEquipUpdate(this);
		EquipedItems.getInstance().removeChangeUpdate(this);
		HeroData.getInstance().removeDelegate(this);
	}
	public void equipUpdate(ItemsArray ia) {
		equipItems = ia;
		initEquipBtns();
	}
	public void reqEquipUpdatePos(byte pos) {
		if (roleShow != null) {
			roleShow.updatePos(pos);
		}
	}
	@Override
	public void heroPropertyUpdata(int propertyType) {
		// propertyType is a bit mask. Each flag is tested on its own, so a single update can
		// refresh the fight value, the level and the vip level together.
		if ((TProperty.FIGHT.POS & propertyType)==TProperty.FIGHT.POS) {
			updateFightLable(HeroData.getInstance().fighting);
		}
		if ((TProperty.LEVEL.POS & propertyType)==TProperty.LEVEL.POS) {
			updateLevel(HeroData.getInstance().level);
		}
		if ((TProperty.VIP.POS & propertyType)==TProperty.VIP.POS) {
			updateVipLevel(HeroData.getInstance().vipLevel);
		}
	}

	

}
