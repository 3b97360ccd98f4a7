/*
 * Keeps one collision relationship table in a lazily created singleton and looks up which element
 * a triggered element should set off. The table is set by addCollisionElementRelationship and read
 * by getPlayHurtRole. clean drops both the table and the singleton, so the next getInstance builds
 * an empty one.
 */
package game.battle.shape;

import xyj.data.room.CollisionElementRelationship;

/**
 * 碰撞元素关系表，用于查找被触发的元素
 */
public class ElementRelationship {

	private static ElementRelationship instance;
	
	public CollisionElementRelationship mCollisionElementRelationship;
	
	public static ElementRelationship getInstance(){
		if(instance == null){
			instance = new ElementRelationship();
		}
		return instance;
	}
	
	private ElementRelationship(){
		
	}
	
	public void addCollisionElementRelationship(CollisionElementRelationship ship){
		mCollisionElementRelationship = ship;
	}
	
	public Shaper getPlayHurtRole(Shaper er,Shapers elements){
		Shaper shaper = null;
		if(mCollisionElementRelationship == null) return shaper;
		int size = mCollisionElementRelationship.elementIds.length;
		for(int i=0;i<size;i++){
			short[] ids = mCollisionElementRelationship.elementIds[i];
			// Each row pairs the triggering element id at index 0 with the target id at index 1.
			// The first matching row wins.
			if(ids[0] == er.getElementId()){
				return elements.getRole(ids[1]);
			}
		}
		return shaper;
	}
	
	public void clean(){
		mCollisionElementRelationship = null;
		instance = null;
	}
}
