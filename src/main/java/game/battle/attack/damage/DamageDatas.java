/*
 * Holds one shared list of pending DamageData and an over flag for the whole process. The list and
 * flag outlive any single use, so init must reset them before a new round. getDamage finds the
 * entry for a target by its map ID.
 */
package game.battle.attack.damage;

import java.util.ArrayList;
import java.util.Iterator;

public class DamageDatas {

	private static DamageDatas instance;
	private boolean over;
	private ArrayList<DamageData> damages = new ArrayList<DamageData>();
	
	private DamageDatas(){
		
	}
	
	/**
	 * The single instance is created on the first call.
	 */
	public static DamageDatas getInstance(){
		if(instance == null){
			instance = new DamageDatas();
		}
		return instance;
	}
	
	public void init(){
		over = false;
		damages.clear();
	}
	
	/**
	 * Returns the live list; DamageUitls adds entries to it directly.
	 */
	public ArrayList<DamageData> getDamages(){
		return damages;
	}
	
	public void setOver(boolean over){
		this.over = over;
	}
	
	public boolean isOver(){
		return over;
	}
	
	/**
	 * Returns the first match in insertion order, or null if no entry targets that map ID.
	 */
	public DamageData getDamage(byte destid){
		DamageData di = null;
		for(Iterator<DamageData> iterator = damages.iterator(); iterator.hasNext();){
			di = iterator.next();
			if(di.dest.getMapID() == destid){
				return di;
			}
		}
		return null;
	}
}
