/*
 * On init, copies the hero's level, copper, shengwang and gold from HeroData into fields.
 * Subclasses therefore read values captured at that moment, not live ones.
 */
package xyj.game.square.pet;

import xyj.data.role.HeroData;
import xyj.window.Activity;
import xyj.window.uieditor.UIEditor;

public class PetBaseActivity extends Activity {
	public UIEditor ue;
	
	public int stHeroCopper = 0;//角色当前的金币
	public short stHeroLevel=0;
	public int stHeroShenwang=0;
	public int stHeroGold=0;
	
	@Override
	protected void init() {
		super.init();
		/**角色当前等级*/
		stHeroLevel = HeroData.getInstance().level;
		stHeroCopper = HeroData.getInstance().copper;
		stHeroShenwang = HeroData.getInstance().shengwang;
		stHeroGold = HeroData.getInstance().gold;
	}
}
