/*
 * Loads one map layer from a downloaded binary file and, for non-background layers, a second
 * downloaded file of packed per-pixel bits used for collision. The constructor starts both
 * downloads. Once isDownloadedLayer reports true, read parses sizes, image names, modules and
 * widgets, then unpacks the bit file. initImages must follow read because it resolves the names
 * into images and hands them to modules and widgets. bomb clears collision cells, getPixel queries
 * them, and recycle releases images and downloads.
 */
package game.battle.map;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.utils.Debug;

import java.io.DataInputStream;

import xyj.resource.download.DownloadBin;
import xyj.resource.download.DownloadBins;
import xyj.service.DoingManager;
import xyj.utils.GameUtils;

public class LayerVo {
	private DownloadBin db;
	private DownloadBin pixelsDb;

	public String fileName;
	public MapModule[] modules;
	public MapModule[] widgets;
	public short moduleCount;
	public short widgetCount;

	private byte dimgCount;
	public String[] imgNames;
	/**
	 * 单位为像素
	 */
	public short width;
	/**
	 * 单位为像素
	 */
	public short height;

	private Image[] imgs;
	
	public byte[][] pixelsData;// 用于判断该位置是否有像素点，0为没有，1为有。
	/**
	 * Packed rows of the layer most recently passed through readyPixels, shared by every instance
	 * and read by the static hit; each byte holds eight horizontal pixels.
	 */
	private static byte[][] layerBits;

	protected boolean hasPixelsData;
	
	/**
	 * Both downloads are registered with DoingManager here, so a layer starts loading as soon as
	 * it is built; the pixel file name is the layer file name plus ".png".
	 */
	public LayerVo(String fileName,boolean hasPixelsData) {
		this.fileName = fileName;
		db = DownloadBins.createDownloadBin(true, (byte) 2, fileName);
		DoingManager.getInstance().put(db);
		this.hasPixelsData = hasPixelsData;
		if(hasPixelsData){
			pixelsDb = DownloadBins.createDownloadBin(true, (byte) 20, fileName + ".png");
			DoingManager.getInstance().put(pixelsDb);
		}
		Debug.d("LayerVo.read:LayerVo filename = "+fileName);
	}
	
	public boolean isDownloadedLayer(){
		// With no pixel data only the main file must finish; otherwise both must.
		return db.isDownloaded() && ((hasPixelsData && pixelsDb.isDownloaded()) || (!hasPixelsData));
	}

	/**
	 * Each name is looked up in every JSON download in order and the first non-null image wins; a
	 * name found nowhere leaves a null entry, which modules and widgets using that index then
	 * carry. imgNames is cleared below, so this runs once, after read.
	 */
	public void initImages() {
		imgs = new Image[dimgCount];
		for(int i = 0; i < dimgCount; i++) {
			int length = MapView.getJsonDownload().length;
			for (int j = 0; j < length; j++) {
				Image img = MapView.getJsonDownload()[j].getImg().getImage(imgNames[i]);
				if (img != null) {
					imgs[i] = img;
					break;
				}
			}
		}
		imgNames = null;
		for(int i = 0; i < moduleCount ; i++ ) {
			modules[i].img =  imgs[modules[i].imgindex];
		}
		for(int i = 0; i < widgetCount ; i++ ) {
			widgets[i].img =   imgs[widgets[i].imgindex];
		}
	}
	
	public void readyPixels(){
		byte buf[] = GameUtils.inputstreamToBytes(pixelsDb.getFileData());
		// The file is taken as height rows of equal length: 2000 bytes with height 400 gives 5
		// bytes per row, enough for 40 pixel columns.
		int len = buf.length / height;
		byte[][] tempBits = new byte[height][len];
		for(int i = 0; i < tempBits.length; i++) {
			for(int j= 0; j < len; j++) {
				tempBits[i][j] = buf[i * len + j];
			}
		}
		layerBits = tempBits;
		pixelsData = getLayer(tempBits, width);
	}
	
	/**
	 * Each cell of bombPixels above zero clears the matching collision cell, with (x, y) as the
	 * layer position of bombPixels[0][0]; cells outside the layer are skipped, so with x = -2 the
	 * first two columns do nothing.
	 */
	public void bomb(int x,int y,byte[][] bombPixels) {
		for (int j = 0; j < bombPixels.length; j++) {
			for (int k = 0; k < bombPixels[j].length; k++) {
				if (bombPixels[j][k] > 0 
						&& j + y >= 0 && j + y < pixelsData.length
						&& k + x >= 0 && k + x < pixelsData[j + y].length
								){
					pixelsData[j+y][k+x] = 0;
				}
			}
		}
	}
	public int getPixel(int x,int y){
		// Layers without pixel data report 0 everywhere; otherwise x and y must lie inside width
		// and height.
		return hasPixelsData ? pixelsData[y][x] : 0 ;
	}
	/**
	 * Unpacks bits least significant first: column j comes from byte j >> 3, bit j % 8, so column
	 * 10 reads bit 2 of byte 1. Null input gives null.
	 */
	public static byte[][] getLayer(byte[][] layerBits, int width) {
		if(layerBits != null) {
			int height = layerBits.length;
			byte[][] tempLayerBits = new byte[height][width];
			for(int i = 0; i < height; i++) {
				for(int j = 0; j < width; j++) {
					tempLayerBits[i][j] = (byte)((layerBits[i][j >> 3] >> (j % 8)) & 0x01);
				}
			}
			return tempLayerBits;
		}
		return null;
	}
	
	public static boolean hit(int x,int y) {
        // Reads the same bit as getLayer, but from the static packed rows.
        return ((layerBits[y][x >> 3] >> (x % 8)) & 1) == 1;
	}
	
	public void read() {
		DataInputStream in = null;
		try {
			in = new DataInputStream(db.getFileData());

			// Stream layout, big-endian as DataInputStream reads it: width, height, image name
			// count and names, then modules, then widgets.
			width = in.readShort();
			height = in.readShort();
			dimgCount = in.readByte();
			imgNames = new String[dimgCount];
			for (int i = 0; i < imgNames.length; i++) {
				imgNames[i] = in.readUTF();
			}
			moduleCount = in.readShort();
			modules = new MapModule[moduleCount];
			for (int i = 0; i < moduleCount; i++) {
				modules[i] = new MapModule();
				modules[i].imgindex = in.readByte();
				modules[i].clip = new RectangleF();
				modules[i].clip.x = in.readShort();
				modules[i].clip.y = in.readShort();
				modules[i].clip.width = in.readShort();
				modules[i].clip.height = in.readShort();
			}
			widgetCount = in.readShort();
			widgets = new MapModule[widgetCount];
			for (int i = 0; i < widgetCount; i++) {
				widgets[i] = new MapModule();
				widgets[i].x = in.readShort();
				widgets[i].y = in.readShort();
				byte scale = in.readByte();
				// Scale is stored in tenths, so a byte of 15 becomes 1.5 on both axes.
				float fscale = scale / 10.0f;
				widgets[i].scaleX = widgets[i].scaleY = fscale ;
				widgets[i].angle = in.readShort();
				// A widget copies image index and clip from the module it points at, so all
				// modules must be read before any widget.
				short moduleindex = in.readShort();
				widgets[i].moduleIndex = moduleindex;
				widgets[i].imgindex = modules[moduleindex].imgindex;
				widgets[i].clip = new RectangleF();
				widgets[i].clip.x =  modules[moduleindex].clip.x;
				widgets[i].clip.y =  modules[moduleindex].clip.y;
				widgets[i].clip.width = modules[moduleindex].clip.width;
				widgets[i].clip.height =  modules[moduleindex].clip.height;
				widgets[i].transRotate = in.readShort();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Debug.initError(e, false);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
					Debug.initError(e, false);
				}
		}
		//读取图层数据
		if(hasPixelsData){
			readyPixels();
		}
	}

	/**
	 * Releases the resolved images, drops the unpacked pixels and removes both downloads from
	 * DownloadBins.
	 */
	public void recycle() {
		for (int i = 0; i < dimgCount; i++) {
			if (imgs != null && imgs[i] != null) {
				imgs[i].recycle();
			}
		}
		imgs = null;
		pixelsData = null;
		if (db != null) {
			DownloadBins.getInstance().remove(db);
			db = null;
		}
		if (pixelsDb != null) {
			DownloadBins.getInstance().remove(pixelsDb);
			pixelsDb = null;
		}
	}
}
