/*
 * Loads a battle map's binary description and its layer images, reports download progress, and
 * draws the layers with parallax scrolling. The constructor queues the map file and image packs
 * for download. Once they have downloaded, read() parses the layers and the init methods prepare
 * them. In each frame, draw() renders the solid and broken layers and marks their pixels in the
 * stencil buffer. drawBackground() then fills only the unmarked pixels with background layers and
 * the eclipse animation, and drawEnd() turns stencil testing off; doing() advances the darkening
 * overlay and the eclipse animation.
 */
package game.battle.map;

import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.FadeOut;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.shape.Shapers;
import game.battle.ui.ViewControll;

import java.io.DataInputStream;

import xyj.data.set.SettingData;
import xyj.game.resource.RiShiRes;
import xyj.resource.animi.AnimiActor;
import xyj.resource.download.DownloadBin;
import xyj.resource.download.DownloadBins;
import xyj.resource.download.DownloadPackerImage;
import xyj.service.DoingManager;
import xyj.window.control.lable.MaskLable;

public class MapView{

	/** 地图原始宽度*/
	public short width;
	/**地图原始高度*/
	public short height;
	/**地图所有层*/
	public MapLayer[] layers;
	/**
	 * Number of layers that read() actually kept; layers can be longer, so the loops stop here
	 * rather than at layers.length.
	 */
	private byte layerCount;
	/**被破坏层*/
	public MapLayerSolid layerBroken;
	
	/**
	 * 实体层
	 */
	public MapLayerSolid layerSolid;
	
	/**
	 * Static, so every instance checks, frees and recycles the image packs queued by the most
	 * recent constructor.
	 */
	private static DownloadPackerImage[] jsonDownload;

	/**
	 * 地图存在背景层，则忽略System Setting中背景层的设定 
	 */
	private boolean hasBackground;
	// 地图移动时候的位移差
	public int middleLayerVX;
	public int middleLayerVY;

	/**
	 * 地图资源文件
	 */
	public String fileName;
	
	/**
	 * 地图描述.
	 */
	public String showName;
	/**
	 * 日食动画
	 */
	public static AnimiActor RISHI;
	
	/**
	 * Eclipse anchor in map coordinates; drawBackground offsets it by the map centre and the
	 * scroll to place the animation.
	 */
	public static int eclipseX;
	public static int eclipseY;

	private MaskLable bloodBg;
	
	/**
	 * Alpha of the full-screen overlay, which doing() raises by 40 per call while the overlay is
	 * enabled.
	 */
	private int backgroundAlpha;
	
	private boolean backgroundAlphaEnable;
	
	/**
	 * 所属战斗地图
	 */
	private BaseMap battleMap;
	public DownloadBin db;

	public MapView(BaseMap battleMap, String fileName, String showName, String[] resNames) {
		this.battleMap = battleMap;
		this.fileName = fileName;
		this.showName = showName;
		// Queues the map description file; read() can parse it only once isDownloadedMap() is
		// true.
		db = DownloadBins.createDownloadBin(true, (byte) 2, fileName);
		DoingManager.getInstance().put(db);
		// Clears any eclipse left from a previous map, so isEclipse() starts out false.
		RISHI = null;
		RiShiRes.destroy();
		/** 创建json资源 */
		jsonDownload = new DownloadPackerImage[resNames.length];
		for (int i = 0; i < jsonDownload.length; i++) {
			jsonDownload[i] = new DownloadPackerImage((byte) 2, resNames[i]);
			DoingManager.getInstance().put(jsonDownload[i]);
		}
	}
	
	/**
	 * 是否日食中
	 * @return
	 */
	public static boolean isEclipse() {
		return RISHI != null;
	}
	
	public boolean isDownloadedMap() {
		return db.isDownloaded();
	}
	
	public boolean isDownloadedLayer() {
		for (int i = 0; i < layerCount; i++) {
			if (!layers[i].layer.isDownloadedLayer()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Scales the count of downloaded layers to length; for example, 3 of 4 layers with length 100
	 * gives 75. read() must have kept at least one layer, or the integer division throws.
	 */
	public int getDownloadedLayerPercent(int length) {
		int count = 0;
		for (int i = 0; i < layerCount; i++) {
			if (layers[i].layer.isDownloadedLayer()) {
				count++;
			}
		}
		return (count * length) / layerCount;
	}

	public boolean isDownloadedImage() {

		for (int i = 0; i < jsonDownload.length; i++) {
			if (!jsonDownload[i].isDownloaded()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Same scaling for the image packs; an empty resNames array makes total zero, and the division
	 * throws.
	 */
	public int getDownloadedImagePercent(int length) {
		int count = 0;
		int total = jsonDownload.length;
		for (int i = 0; i < total; i++) {
			if (jsonDownload[i].isDownloaded()) {
				count++;
			}
		}
		return (count * length) / total;
	}

	public void initImages() {
		for (int i = 0; i < layerCount; i++) {
			layers[i].layer.initImages();
		}
	}

	public void initBitmaps() {
		for (int i = 0; i < layerCount; i++) {
			layers[i].initBitmaps();
		}
		// Layer bitmaps are built first, and only then are the source pixels of the image packs
		// released.
		recycleJSONImagePixels();
	}

	public void initLayers() {
		for (int i = 0; i < layerCount; i++) {
			layers[i].layer.read();
			Debug.d("MapDesc.initLayers:layer filename = " + layers[i].layer.fileName);
		}
	}

	public void recycle() {
		// Each array and download is nulled after release, so a second call does nothing more.
		if (layers != null) {
			for (int i = 0; i < layerCount; i++) {
				if (layers[i] != null) {
					layers[i].recycle();
					layers[i] = null;
				}
			}
			layers = null;
		}
		if (jsonDownload != null) {
			for (int i = 0; i < jsonDownload.length; i++) {
				if (jsonDownload[i] != null) {
					jsonDownload[i].destroy();
				}
			}
			jsonDownload = null;
		}
		if (db != null) {
			DownloadBins.getInstance().remove(db);
			db = null;
		}
	}

	public void read() {
		long time = System.currentTimeMillis();
		DataInputStream dis = null;
		try {
			// Reset so that a map with no kept background layer gets the black fill in
			// drawBackground.
			hasBackground = false;
			dis = new DataInputStream(db.getFileData());

			// 名字
			dis.readUTF();
			// 地图宽高
			width = dis.readShort();
			height = dis.readShort();

			// 图层总数量
			byte count = dis.readByte();
			// Sized for every layer in the file, though only kept layers fill it, from index 0 up.
			layers = new MapLayer[count];

			for (int i = 0; i < count; i++) {

				/** 地图图层的数据结构处理 */
				MapLayer layer = MapLayer.create(dis);
				
				// Type 0 is a background layer, kept by quality: the first one is kept unless
				// quality is 10, and later ones only at quality 30. Types 1 and 2 are always kept,
				// and any other type is read and dropped.
				if (layer.mapType == 0) {
					boolean canAdd = false;
					if (i == 0) {
						if (SettingData.getInstance().quality != 10) {
							canAdd = true;
						}
					} else {
						if (SettingData.getInstance().quality == 30) {
							canAdd = true;
						}
					}
					// Taken from every background layer, kept or not, so the last one read wins.
					middleLayerVX = layer.mapVX;
					middleLayerVY = layer.mapVY;
					if (canAdd) {
						hasBackground = true;
						layers[layerCount++] = layer;
						layer.createLayer();
						ViewControll.getInstance().addChild(layer);
					}
				} else if(layer.mapType == 2){
					layerBroken = (MapLayerSolid) layer;
					layers[layerCount++] = layer;
					layer.createLayer();
					ViewControll.getInstance().addChild(layer);
				}else if (layer.mapType == 1) {
					layerSolid = (MapLayerSolid) layer;
					layers[layerCount++] = layer;
					layer.createLayer();
					ViewControll.getInstance().addChild(layer);
				}
				Debug.d("MapDesc.read:layer mapType = " + layer.mapType);
			}

			// Only logged; drawing continues with whatever layers were kept.
			if (layerSolid == null && layerBroken == null) {
				Debug.e("MapDesc.....the layer it is null  showname = ", showName);
			}

			dis.close();
		} catch (Exception e) {
			// Errors are reported, not thrown, which leaves any layers parsed before the failure
			// in place.
			e.printStackTrace();
			Debug.initError(e, false);
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e2) {
					Debug.initError(e2, false);
				}
			}
		}
		Debug.e(this, " map read time=====", System.currentTimeMillis() - time);
	}

	public void drawEnd(Graphics g) {
		// Turns off the stencil test that draw() enabled.
		g.glDisable(2960);
	}

	public void draw(Graphics g, int realMapOffX, int realMapOffY) {
		Graphics.renderBatch();
		// An alpha test with a not-equal-zero function passes only pixels whose alpha is above
		// zero, so fully transparent pixels never mark the stencil.
		g.glEnable(3008);
		g.glAlphaFunc(517, 0.0F);

		// The stencil is cleared to 0; each drawn pixel of a solid or broken layer then gets 1
		// through the always-pass function and the replace operation.
		g.glClearStencil(0);
		g.glClear(1024);
		g.glStencilFunc(519, 1, 0xFF);

		g.glStencilOp(7680, 7680, 7681);
		g.glEnable(2960);

		for (int i = 0; i < layerCount; i++) {
			if (layers[i].mapType == 0) {
				continue;
			}
			// Foreground layers scroll one to one with the map horizontally and take their
			// vertical position from their own mapOffY.
			int sx = -realMapOffX;
			int sy = layers[i].mapOffY - realMapOffY;
			layers[i].setPosition(sx, sy);
			layers[i].visit(g);
		}
		Graphics.renderBatch();
		g.glDisable(3008);
	}
	
	public void paintElementsBackground(Graphics g, Shapers elements){
		elements.drawBackground(g);
	}

	public void drawBackground(Graphics g, int realMapOffX, int realMapOffY) {
		Graphics.renderBatch();
		// Draws only where the stencil is not 1, so backgrounds appear behind foreground pixels
		// without overdrawing them; draw() must run first in the frame.
		g.glStencilFunc(517, 1, 0xFF);

		g.glStencilOp(7680, 7680, 7680);
		if (!hasBackground) {
			// 如果背景方式采用setting里的设置，显示黑色背景
			g.fillRect(0f, 0f, Screen.GAME_W, Screen.GAME_H, 0);
		}
		for (int i = 0; i < layerCount; i++) {
			if (layers[i].mapType == 0) {
				// Parallax in tenths: mapVX 5 with an offset of 200 gives sx = -100, so the layer
				// moves at half the map's speed. With moveY false, the layer keeps its fixed
				// vertical offset.
				int sx = -(layers[i].mapVX * realMapOffX) / 10;
				int sy = layers[i].mapOffY;
				if (layers[i].moveY) {
					sy -= (layers[i].mapVY * realMapOffY) / 10;
				}
				layers[i].setPosition(sx, sy);
				layers[i].visit(g);
			}
		}
		
		if(RISHI != null){
			// The horizontal offset is divided by 10 for a slow drift, while the vertical offset
			// is applied in full.
			int rx = eclipseX - battleMap.getMapWidth() / 2 - battleMap.getMapOffX();
			int ry = eclipseY - battleMap.getMapHeight() / 3 - battleMap.getMapOffY();
			RISHI.draw(g, Screen.HALF_SW + (rx / 10), Screen.GAME_H / 3 + ry);
		}
	}
	
	/**
	 * 绘制地图顶层的背景遮罩和受击红色遮罩
	 * 
	 * @param g
	 */
	public void drawMapTop(Graphics g) {
		// Darkens the whole screen with backgroundAlpha, which doing() keeps raising.
		if (backgroundAlphaEnable) {
			Graphics.renderBatch();
			g.fillRect(0f,0f,Screen.GAME_W,Screen.GAME_H,backgroundAlpha,0);
		}
		drawHurtBlood(g);
		Graphics.renderBatch();
	}
	
	/**
	 * 主角受击后全屏红色
	 * @param g
	 */
	private void drawHurtBlood(Graphics g) {
		if (bloodBg != null) {
			Graphics.renderBatch();
			bloodBg.visit(g);
		}
	}
	
	/**
	 * 主角受击，显示全屏红色遮罩
	 */
	public void drawHurtBlood() {
		// Removes any running mask first, so repeated hits restart the fade instead of stacking
		// masks.
		if (bloodBg != null) {
			bloodBg.removeSelf();
			bloodBg = null;
		}
		bloodBg = MaskLable.create(0f, 0f, Screen.GAME_W, Screen.GAME_H, 127, 16711680);
		// Fades over 0.2 seconds, then calls hurtBloodDrawOver, passed by name as a string, to
		// detach and drop the mask.
		bloodBg.runAction(ActionSequence.create(
				FadeOut.create_2(0.2f), 
				CallbackAction.create(this, "hurtBloodDrawOver")));
		ViewControll.getInstance().addChild(bloodBg);
	}
	
	public void hurtBloodDrawOver() {
		if (bloodBg != null) {
			bloodBg.removeSelf();
			bloodBg = null;
		}
	}
	
	public void setBackgroundAlphaEnable(boolean backgroundAlphaEnable) {
		this.backgroundAlphaEnable = backgroundAlphaEnable;
		if (this.backgroundAlphaEnable) {
			// Enabling restarts the fade-in from fully transparent; disabling keeps the last
			// alpha.
			backgroundAlpha = 0;
		}
	}
	
	public boolean isBackgroundAlphaEnable() {
		return backgroundAlphaEnable;
	}
	
	public boolean isBackgroundAlphaOver() {
		// The alpha steps through 0, 40, ... 160, 200, so this becomes true after five doing()
		// calls while enabled.
		return backgroundAlpha >= 190;
	}
	
	public void doing() {
		// Stops once the alpha reaches 190, so it settles at 200.
		if (backgroundAlphaEnable && backgroundAlpha < 190) {
			backgroundAlpha += 40;
		}
		
		if (RISHI != null) {
			// At the last frame of action 0 the animation switches to action 1, and at the last
			// frame of action 2 it is cleared and its resources freed. Otherwise the frame
			// advances, so this method never leaves action 1.
			if ((RISHI.getCurrentActionIndex() == 0 && RISHI.isLast()) ) {
				RISHI.setCurrentAction(1);
			}else if (RISHI.getCurrentActionIndex() == 2 && RISHI.isLast()) {
				RISHI = null;
				RiShiRes.destroy();
			}else {
				RISHI.nextFrame();
			}
		}
	}

	/**
	 * @return the jsonDownload
	 */
	public static DownloadPackerImage[] getJsonDownload() {
		return jsonDownload;
	}

	/**
	 * 释放JSON下载的图片
	 */
	public static void recycleJSONImagePixels() {
		// Frees only the pixel data of each pack's source texture.
		for (int i = 0; i < jsonDownload.length; i++) {
			jsonDownload[i].getImg().getSourceImage().recycleTexturePixels();
		}
	}
}
