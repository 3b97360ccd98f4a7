/*
 * A role figure bound to the hero in HeroData. create_2 takes the gender, equipment and level from
 * it, init adds the hero's name and subscribes to EquipedItems change notices, and clean
 * unsubscribes after the base cleanup.
 */
package xyj.game.role.show;

import com.qq.engine.scene.Layer;
import com.qq.engine.utils.Debug;

import xyj.data.item.EquipedItems;
import xyj.data.role.EquipData;
import xyj.data.role.HeroData;
import xyj.data.role.IHeroDelegate;
import xyj.game.resource.show.IEquipChange;
import xyj.game.resource.show.RoleShow;

public class RoleShowSelf extends RoleShow implements IHeroDelegate,IEquipChange{
	public static Layer create(){
		return create_2();
	}
	public static RoleShowSelf create_2(){
		RoleShowSelf rsf = new RoleShowSelf();
		rsf.init(HeroData.getInstance().gender,HeroData.getInstance().equip,HeroData.getInstance().level);
		return rsf;
	}
	protected void init(byte gender, EquipData equipData,int roleLevel) {
		super.init(gender, equipData,roleLevel);
		setName(HeroData.getInstance().name);
		EquipedItems.getInstance().addChangeUpdate(this);
	}
	@Override
	public void reqEquipUpdatePos(byte pos) {
		Debug.i(getClass().getSimpleName() ,"  reqEquipUpdatePos");
		updatePos(pos);
	}
	@Override
	public void clean() {
		super.clean();
		EquipedItems.getInstance().removeChangeUpdate(this);
	}
	@Override
	public void heroPropertyUpdata(int propertyType) {

	}
	
}
