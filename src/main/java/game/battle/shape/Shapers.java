/*
 * Holds every map element of a battle in a singleton list, drives them each frame and resolves
 * hits against them. Callers add elements and then run toScreen, doing, drawBackground and draw on
 * the whole list. checkBombCollision and checkWeatherCollision test a point against visible
 * elements from the last added to the first and react by shaperType. setElementType applies state
 * changes by element id, while clear and remove destroy elements as they leave the list.
 */
package game.battle.shape;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.action.shape.ActionDropShaper;
import game.battle.action.shape.ActionFadeShaper;
import game.battle.action.shape.ActionInvokeShaper;
import game.battle.attack.skill.base.BattleSkills;
import game.battle.attack.skill.base.BombSkill;
import game.battle.attack.skill.player.ElementSkill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.RoleBuff;
import game.battle.fighter.effect.RoleDamageEffect;
import game.battle.fighter.effect.RoleTopEffect;
import game.battle.ui.toplayer.UIAttackHere;
import game.battle.ui.toplayer.UIEffets;

import java.util.ArrayList;

import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadImage;
import xyj.service.SoundManager;

/**
 * 元素合集
 */
public class Shapers {

	private static Shapers instance;
	
	public static DownloadAnimiInfo da;
	public static DownloadImage di;
	
	private ArrayList<Shaper> shapers;
	
	public static Shapers getInstance(){
		if(instance == null)	
			instance = new Shapers();
		return instance;
	}
	
	private Shapers(){
		shapers =  new ArrayList<Shaper>();
	}
	
	public ArrayList<Shaper> getShapers(){
		return shapers;
	}
	
	public void add(Shaper er){
		shapers.add(er);
	}
	
	public void toScreen(int mapoffX, int mapoffY) {
		for(Shaper role:shapers){
			role.toScreen(mapoffX, mapoffY);
		}
	}
	
	public void doing(float delta){
		for(int i=shapers.size()-1;i>=0;i--){
			Shaper role = shapers.get(i);
			role.doing(delta);
		}
	}

	/**
	 * Draws only visible elements of types 0, 8 and 9, while draw handles every other type, so
	 * each visible element is drawn by exactly one of the two.
	 */
	public void drawBackground(Graphics g){
		for(Shaper role:shapers){	
			if(role.isVisible()){
				switch (role.getShaper().shaperType) {
				case 0:
				case 8:
				case 9:
					role.draw(g);
					break;
				default:
					break;
				}
			}
		}
	}

	public void draw(Graphics g){
		for(Shaper role:shapers){
			if(role.isVisible()){
				switch (role.getShaper().shaperType) {
				case 0:
				case 8:
				case 9:
					continue;
				default:
					role.draw(g);
					break;
				}
			}
		}
	}
	
	/**
	 * False as soon as any element's action reports that it cannot do other things. An empty list
	 * gives true.
	 */
	public boolean canBreak(){
		boolean result = true;
		for(Shaper role:shapers){
			if(role.getAction() != null && !role.getAction().canDoOther()){
				result = false;				
				break;
			}
		}
		return result;
	}

	/**
	 * Destroys each element before emptying the list; the singleton itself stays.
	 */
	public void clear(){
		for(Shaper role:shapers){
			role.destroy();
		}
		shapers.clear();		
	}
	
	/**
	 * destroy is called even when the element was not in the list.
	 */
	public void remove(Shaper erole){
		shapers.remove(erole);
		erole.destroy();
	}
		
		
	/**
	 * 判断炮弹是否与某元素发生碰撞
	 * @param skill	用于禁止镜头移动
	 * @param br	受影响的角色
	 */
	public Shaper checkBombCollision(BombSkill skill,BattleFighter br,int x,int y){
		// Later-added elements are tested first. The first visible hit of type 2, 3, 4 or 7 is
		// returned. Types 5 and 6 apply their effect, hide the element and let the scan continue,
		// and other types are passed over. Null means nothing stopped the scan.
		for(int i=shapers.size()-1;i>=0;i--){
			Shaper role = shapers.get(i);
			if(role.isVisible()){//不可见时不可以碰
				int pixel = role.getPixel(x, y);
				if(pixel != 0){
					switch(role.getShaper().shaperType) {
					case 2://单个碰触型
						// With type 0, a later hit on this element falls to the default case, and
						// drawBackground draws it from then on.
						role.getShaper().shaperType = 0;
						role.setAction(new ActionDropShaper(role));
						
						return role;
					case 3://浮空型
						
						role.setAction(new ActionFadeShaper(role,false));
						
						return role;
					case 4://轮番任务攻击型
						// The hit element is returned whether or not a partner is found.
						Shaper shaper = ElementRelationship.getInstance().getPlayHurtRole(role, this);
						if(shaper != null){
							shaper.setAction(new ActionInvokeShaper(shaper,1));
						}
						return role;
					case 5://许愿池
						br.getStateBuff().addBuff(new RoleBuff(br,(byte) 0));
						role.setVisible(false);
						SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_ITEM);
						Debug.d("Elements.check: aplus30");
						break;
					case 6:
						// Integer division truncates, so 1234 max HP gives 123 damage.
						int damagevalue = br.getHpMax()/10;
						RoleTopEffect rd = RoleDamageEffect.create(br,damagevalue);
						br.getRoleEffects().add(rd);
						role.setVisible(false);
						SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_ITEM);
						break;
					case 7:
						skill.setCanMoveCamera(false);
						role.setVisible(false);
						// The skill starts at the element's centre and uses the element's
						// downloaded still image.
						ElementSkill es = new ElementSkill(role.downImage.getImg(), br, role.getDrawX()+role.getShaper().w/2, role.getY()+role.getShaper().h/2);
						es.setStart(true);
						BattleSkills.getInstance().getSkillList().add(es);
						
						return role;
					default:   
					}
				}
			}
			
		}
		return null;
	}

	/**
	 * Returns the last-added visible type-8 element hit at the point. Imgid 10 or 1 counts only
	 * with checkMirror, imgid 8 only with checkTyphoon, and any other imgid always counts. A
	 * skipped element lets the scan continue.
	 */
	public Shaper checkWeatherCollision(BombSkill skill,BattleFighter br,int x,int y,boolean checkMirror,boolean checkTyphoon){
		for(int i=shapers.size()-1;i>=0;i--){
			Shaper role = shapers.get(i);
			if(role.isVisible()){//不可见时不可以碰
				int pixel = role.getPixel(x, y);
				if(pixel != 0){
					switch(role.getShaper().shaperType) {
					case 8://天气范围,光撞上去的碰撞
						if(role.getShaper().imgid == 10 || role.getShaper().imgid == 1){
							if(checkMirror){
								return role;
							}
						}else if(role.getShaper().imgid == 8){
							if(checkTyphoon){
								return role;
							}
						}else{
							return role;
						}
						break;
					default:   
					}
				}
			}
			
		}
		return null;
	}
	
	/**
	 * @param elementid	元素代码
	 * @param status	改变的状态
	 */
	public void setElementType(int elementid,byte status,short x,short y){
		// Only the first element with the id is changed. Statuses 0 and 1 set both the drawn and
		// the stored position, make it visible and set type 0 or 1. Status 2 resets alpha to 255
		// and starts ActionFadeShaper with false. Status 3 moves it, shows it at alpha 0 and
		// starts ActionFadeShaper with true. Status 4 adds a UIAttackHere marker, and other
		// statuses change nothing.
		for(Shaper role:shapers){
			if(role.getShaper().id == elementid){
				Debug.d("Elements.setElementType: status = "+status+",x="+x+",y="+y);
				if(status == 0){
					role.setDrawX(x);
					role.setDrawY(y);
					role.getShaper().x = x;
					role.getShaper().y = y;
					role.getShaper().shaperType = 0;
					role.visible = true;
				}else if(status == 1){
					role.setDrawX(x);
					role.setDrawY(y);
					role.getShaper().x = x;
					role.getShaper().y = y;
					role.getShaper().shaperType = 1;
					role.visible = true;
				}else if(status == 2){
						role.setAlpha(255);
						role.setAction(new ActionFadeShaper(role,false));
				}else if(status == 3){
					role.setDrawX(x);
					role.setDrawY(y);
					role.getShaper().x = x;
					role.getShaper().y = y;
					role.visible = true;
					role.setAlpha(0);
					role.setAction(new ActionFadeShaper(role,true));
				}else if(status == 4){
					UIEffets.getInstance().add(new UIAttackHere(role));
				}
				break;
			}
		}
	}


	/**
	 * Linear search: returns the first element with the id, or null.
	 */
	public Shaper getRole(int elementid) {
		Shaper shaper = null;
		for(Shaper role:shapers){
			if(role.getShaper().id == elementid){
				return role;
			}
		}
		return shaper;
	}
	
}
