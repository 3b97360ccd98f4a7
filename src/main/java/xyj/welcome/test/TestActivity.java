/*
 * Builds a stress scene for the animation system: a battle background behind five hundred animated
 * sprites that are all started at once and attached to this activity, plus five hundred animation
 * actors made from the same five resources. The static factories construct and initialize in one
 * step. The per-frame update, draw and event hooks only defer to the base class or do nothing.
 */
package xyj.welcome.test;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.scene.Layer;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.commonui.BattleViewBg;
import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.window.Activity;

public class TestActivity extends Activity implements IEventCallback {
	
	/**
	 * Returns the same initialized instance as create_2, typed as a plain Layer for callers that
	 * only need a scene node.
	 */
	public static Layer create(){
		return create_2();
	}
	
	public static TestActivity create_2(){
		
		TestActivity ta = new TestActivity();
		// init must run before the instance is used, since it builds every child node.
		ta.init();
		return ta;
	}

	
	
   public ImagePacker gameBtns;
   
   
   private AnimiActor[] rolePlayers;
   private AnimiActor[] particlePlayers;
   private AnimiActor[] jianPlayers;
   private AnimiActor[] bombPlayers;
   private AnimiActor[] bombPlayers2;
   private AnimiSprite[] roleSprites;
   private AnimiSprite[] particleSprites;
   private AnimiSprite[] jianSprites;
   private AnimiSprite[] bombSprites;
   private AnimiSprite[] bombSprites2;
   private Image[] imgs;
   
   
	@Override
	public void init() {
		super.init();
		
		BattleViewBg bg = BattleViewBg.create_2();
		// The negative z-order keeps the background drawn beneath the sprites, which are added
		// later with the default order.
		bg.setZOrder(-1);
		addChild(bg);
		// Each of the ten arrays holds one hundred entries, and both loops below run to the length
		// of rolePlayers, so all the arrays must keep the same size.
		rolePlayers = new AnimiActor[100];
		particlePlayers = new AnimiActor[100];
		jianPlayers = new AnimiActor[100];
		bombPlayers = new AnimiActor[100];
		bombPlayers2 = new AnimiActor[100];
		roleSprites = new AnimiSprite[100];
		particleSprites = new AnimiSprite[100];
		jianSprites = new AnimiSprite[100];
		bombSprites = new AnimiSprite[100];
		bombSprites2 = new AnimiSprite[100];
		// Actors are created for each index and kept only in the arrays; they are not added as
		// children here.
		for(int i=0;i<rolePlayers.length;i++){
			//创建动画
			rolePlayers[i] = AnimiActor.create(AnimiInfo.create("animi/taozhuang1"));
			particlePlayers[i] = AnimiActor.create(AnimiInfo.create("animi/particle"));
			jianPlayers[i] = AnimiActor.create(AnimiInfo.create("animi/tx_jian01_a"));
			bombPlayers[i] = AnimiActor.create(AnimiInfo.create("animi/jianexplosion01"));
			bombPlayers2[i] = AnimiActor.create(AnimiInfo.create("animi/jianexplosion02"));
		}
		
		for(int i=0;i<rolePlayers.length;i++){
			roleSprites[i] = AnimiSprite.create(AnimiInfo.create("animi/taozhuang1"));
			// Sprite i sits at x = i*5, y = 100, with rotation i*3 and scale i*0.05. For example,
			// i = 20 gives x = 100, rotation 60 and scale 1.0, while i = 0 has scale 0. All five
			// sprite kinds at one index get the same transform, so they overlap.
			roleSprites[i].setPosition(i*5, 100);
			roleSprites[i].setRotation(i*3);
			roleSprites[i].setScale(i*0.05F, i*0.05F);
			roleSprites[i].start();
			addChild(roleSprites[i]);
			
			particleSprites[i] = AnimiSprite.create(AnimiInfo.create("animi/particle"));
			particleSprites[i].setPosition(i*5, 100);
			particleSprites[i].setRotation(i*3);
			particleSprites[i].setScale(i*0.05F, i*0.05F);
			particleSprites[i].start();
			addChild(particleSprites[i]);
			
			jianSprites[i] = AnimiSprite.create(AnimiInfo.create("animi/tx_jian01_a"));
			jianSprites[i].setPosition(i*5, 100);
			jianSprites[i].setRotation(i*3);
			jianSprites[i].setScale(i*0.05F, i*0.05F);
			jianSprites[i].start();
			addChild(jianSprites[i]);
			
			bombSprites[i] = AnimiSprite.create(AnimiInfo.create("animi/jianexplosion01"));
			bombSprites[i].setPosition(i*5, 100);
			bombSprites[i].setRotation(i*3);
			bombSprites[i].setScale(i*0.05F, i*0.05F);
			bombSprites[i].start();
			addChild(bombSprites[i]);
			
			bombSprites2[i] = AnimiSprite.create(AnimiInfo.create("animi/jianexplosion02"));
			bombSprites2[i].setPosition(i*5, 100);
			bombSprites2[i].setRotation(i*3);
			bombSprites2[i].setScale(i*0.05F, i*0.05F);
			bombSprites2[i].start();
			addChild(bombSprites2[i]);
		}
		
	}
	
	
	@Override
	public void update(float dt) {
		super.update(dt);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
	}

}
