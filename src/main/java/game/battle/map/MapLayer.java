/*
 * Base for scene nodes that draw one map layer. create parses a layer header from a stream, builds
 * a background or solid subclass and sizes it to the game screen; createLayer then starts loading
 * its LayerVo. Subclasses turn the loaded layer into sprites in initBitmaps and release it in
 * recycle.
 */
package game.battle.map;

import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import java.io.DataInputStream;

public abstract class MapLayer extends Node {  

	public static final byte V_MAX = 10;
	public static final byte TYPE_BACKGROUND = 0x0; // 背景 
	public static final byte TYPE_SOLID = 0X1; // 固态
	public static final byte TYPE_BROKEN = 0X2; // 矿洞
	public byte mapType;
	protected short mapVX;
	protected short mapVY;
	public short mapOffY;
	protected boolean moveY;
	public String fileName;

	public LayerVo layer;
	protected Sprite[] layerSprites;
	
	public static MapLayer create(DataInputStream in) throws Exception {
		String fileName = in.readUTF();
		short mapVX = in.readShort();
		short mapVY = in.readShort();
		short mapOffY = in.readShort();
		Debug.d("MapLayer.create:mapOffY = "+mapOffY);
		boolean moveY = in.readBoolean();
		byte type = in.readByte();
		MapLayer ml = null;
		// Only type 0 yields a background; solid, broken and any other value all yield
		// MapLayerSolid.
		if (type == TYPE_BACKGROUND) {
			ml = new MapLayerBackground();
		} else {
			ml = new MapLayerSolid();
		}
		ml.fileName = fileName;
		ml.mapVX = mapVX;
		ml.mapVY = mapVY;
		ml.mapOffY = mapOffY;
		ml.moveY = moveY;
		ml.mapType = type;
		ml.init();
		return ml;
	}
	
	@Override
	protected void init() {
		super.init();
		setContentSize(Screen.GAME_W, Screen.GAME_H);
	}
	
	public void createLayer(){
		// Every non-background layer asks for collision pixel data.
		layer = new LayerVo(fileName, mapType != TYPE_BACKGROUND);
	}
	
	public boolean isDownloadMaplayerData(){
		return true;
	}
	
	public void readLayerData(){
	}
	
	public abstract void initBitmaps();

	protected abstract void initSprites();

	public abstract void recycle();

}
