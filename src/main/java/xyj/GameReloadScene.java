/*
 * Scene shown while GL resources reload: init centres a text label, and each frame update rewrites
 * it with the pending count from GLAsyncResourceLoaderHelper. Once the helper reports empty, it
 * asks GameDriver to close the reloading scene. Build it through create or create_2 so that init
 * runs.
 */
package xyj;

import com.qq.engine.GameDriver;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Scene;
import com.qq.engine.scene.TextLable;

import loader.glloader.GLAsyncResourceLoaderHelper;

public class GameReloadScene extends Scene {

	private boolean pop;
	private TextLable loadText;
	
	public static Scene create() {
		return create_2();
	}
	
	public static GameReloadScene create_2(){
		GameReloadScene grs = new GameReloadScene();
		grs.init();
		return grs;
	}
	
	protected void init() {
		super.init();
		this.loadText = TextLable.create("疯狂加载中...", GFont.create(27, 0xFFFFFF));
		this.loadText.setPosition(size.width/2.0f, size.height/2.0f);
		this.loadText.setAsyn(false);
		this.addChild(loadText);
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		int curCount = GLAsyncResourceLoaderHelper.getInstance().getLoaderResCount();
		loadText.setText("疯狂加载中...("+curCount+")");
		boolean empty = GLAsyncResourceLoaderHelper.getInstance().isEmpty();
		// update keeps running after closing is requested, so pop makes closeReloadingScene fire
		// only once.
		if(empty && !pop){
			pop = true;
		     GameDriver.getInstance().closeReloadingScene();
		}
	}
}
