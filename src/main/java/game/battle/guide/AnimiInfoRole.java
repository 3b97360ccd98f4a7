/*
 * Places an animation sprite at fixed map coordinates inside its own layer, rotated by the given
 * angle, so guide markers can sit in the battle scene. The doing and draw overrides do nothing;
 * whoever visits the layer draws it.
 */
package game.battle.guide;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;

import game.battle.fighter.Fighter;

import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;

public class AnimiInfoRole extends Fighter{
	public Layer layer = Layer.create();
	protected int angle;
	private AnimiSprite as;
	public int width,height;
	public AnimiInfoRole(AnimiInfo animi,int angle,int mapx,int mapy,int width , int height) {
		this.angle=angle;
		this.dwX=mapx;
		this.dwY=mapy;
		this.width = width;
		this.height = height;
		layer.setRotation(angle);
		this.as=AnimiSprite.create(animi);
		this.as.setDuration(2);
		this.as.start();
		layer.addChild(this.as);
	}
	public void setFrame(int index){
		as.setCurrentFrame(index);
	}
	
	
	@Override
	public void doing(float dt) {
	}
	@Override
	public void draw(Graphics g) {
	}
	public void draw(Graphics g, int screen_x, int y, int angle) {
	}
	
	/**
	 * Subtracts the camera offset from the map position. Example: map x 700 with offset 500 puts
	 * the layer at screen x 200.
	 */
	public void toScreen(int offx,int offy){
		this.visibleX=dwX-offx;
		this.visibleY=dwY-offy;
		layer.setPosition(this.visibleX, this.visibleY);
	}
	
}
