/*
 * Loads an animation definition from a .ani2 stream through ResLoader and binds its images. The
 * binary is read in order: image names, a module table of image-file index and rectangle, frames
 * as lists of placed modules, then actions as lists of frame indices. After parsing,
 * initImagePackers looks up each image name in the given ImagePackers, and initImages gives every
 * frame module its image, updating loadFinsih. AnimiActor checks loadFinsih before building
 * frames, and recycle releases the packers and images.
 */
package xyj.resource.animi;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.utils.Debug;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;

import xyj.resource.ImagesUtil;
import xyj.resource.ResLoader;

public class AnimiInfo {

	public short actionCount;
	public short frameCount;
	public short[][] actionFrameID;
	public short moduleCount;
	/** 纹理大图文件索引 */
	public byte[] moduleFileID;
	/** 模块矩形区域（模块坐标，大小 ）*/
	public short[][] moduleRect;

	/** 文件数 */
	public byte imgNum;
	/** 每个文件对应的图片名 */
	public String[] imgNames;
	/** 大图集合 */
	public ImagePacker[] imgSources;
	/** 每个大图实例化后的image,注意顺序要与大图资源顺序一致 */
	public Image[] imgLists;
	/** 帧 的集合 */
	public AnimiModule[][] animiModules;

	public static final String ANIMI_SUF = ".ani2";

	public String key;

	public String name;
	
	private boolean cleanByAnimiSprite = true; 
	/** 是否允许插值 */
	public boolean intersertEnable;

	public static AnimiInfo create(String binname) {
		// Builds one packer from ImagesUtil under the same binname and loads with store type 0.
		return create(binname, new ImagePacker[] { ImagesUtil.createImagePacker(null, binname) });
	}
	
	/**
	 * Takes the last path segment, e.g. "role/hero" gives "hero".
	 */
	private static String animiName(String binname){
		String[] strs = binname.split(File.separator);
		return strs.length > 0? strs[strs.length-1]:"";
	}
	
	/**
	 * 创建动画对象
	 * @param binname
	 * @param imgs
	 * @return
	 */
	public static AnimiInfo create(String binname, ImagePacker[] imgs) {
		return create(binname, (byte) 0, imgs);
	}

	public static AnimiInfo create(String binname, byte storeType, ImagePacker[] imgs) {
		AnimiInfo animi = new AnimiInfo();
		animi.name = binname;
		animi.init(ResLoader.getResourceAsStream(binname + ANIMI_SUF, storeType), imgs);
		return animi;
	}
	
	/**
	 * 从sd卡创建动画对象，包括图片资源
	 * @param name
	 * @return
	 */
	public static AnimiInfo createFromSdcard(String name){
		return createFromSdcard(name, true);
	}
	
	/**
	 * 从sd卡创建动画对象
	 * @param name
	 * @param createImage 创建动画的时候是否创建图片
	 * @return
	 */
	public static AnimiInfo createFromSdcard(String name, boolean createImage){
		AnimiInfo ani = new AnimiInfo();
		ani.initFromSdcard(name, createImage);
		return ani;
	}
	
	private void initFromSdcard(String name, boolean createImage){
		this.name = name;
		// Store type 1 selects the source the doc comment above calls the SD card; the packer,
		// when createImage is true, uses it too.
		InputStream is = ResLoader.getResourceAsStream(name + ANIMI_SUF, (byte) 1);
		if (createImage){
			ImagePacker ip = ImagesUtil.createImagePacker(null, name, (byte) 1);
			this.init(is, new ImagePacker[]{ip});
		}else{
			// With no packers the definition is still parsed, but modules stay without images and
			// loadFinsih stays false until initImagePackers is called.
			this.init(is, null);
		}
	}
	
	

	private void init(InputStream inputstream, ImagePacker[] imgs) {
		// A null stream leaves every table null and every count 0.
		if (inputstream == null) {
			Debug.e("AnimiInfo intt error inputstream == null  name=",name);
			return;
		}
		DataInputStream ds = null;
		try {
			ds = new DataInputStream(inputstream);
			// Images are bound only after the whole definition parses; a parse exception skips
			// binding and is only logged.
			init(ds);
			initImagePackers(imgs);
			ds.close();
		} catch (Exception ioexception) {
			ioexception.printStackTrace();
			Debug.initError(ioexception, false);
		} finally {
			if (ds != null) {
				try {
					ds.close();
				} catch (Exception e) {

				}
			}
		}
	}

	private void init(DataInputStream ds) throws Exception {
		if (ds != null) {
			// Starts the layout: a byte image count, then one UTF name per image, read with
			// DataInputStream's big-endian rules.
			imgNum = ds.readByte();
			
			imgNames = new String[imgNum];
			for (int i = 0; i < imgNames.length; i++) {
				imgNames[i] = ds.readUTF();
			}

			moduleCount = ds.readShort();
			moduleFileID = new byte[moduleCount];
			// Each rectangle is four shorts: position then size, per the field comment.
			moduleRect = new short[moduleCount][4];
			for (int i = 0; i < moduleCount; i++) {
				moduleFileID[i] = ds.readByte();
				moduleRect[i][0] = ds.readShort();
				moduleRect[i][1] = ds.readShort();
				moduleRect[i][2] = ds.readShort();
				moduleRect[i][3] = ds.readShort();
			}

			frameCount = ds.readShort();
			animiModules = new AnimiModule[frameCount][];
			for (int i = 0; i < frameCount; i++) {
				// This local shadows the field: it is this frame's module count, not the module
				// table size.
				short moduleCount = ds.readShort();
				animiModules[i] = new AnimiModule[moduleCount];

				for (int j = 0; j < moduleCount; j++) {
					animiModules[i][j] = new AnimiModule();
					animiModules[i][j].frameModuleID = ds.readShort();
					animiModules[i][j].x = ds.readShort();
					animiModules[i][j].y = ds.readShort();

					animiModules[i][j].transRotate = ds.readShort();

					// Scales are stored in tenths: raw 15 becomes 1.5 and raw 10 becomes 1.0.
					animiModules[i][j].scaleX = (ds.readShort() / 10f);
					animiModules[i][j].scaleY = (ds.readShort() / 10f);

					animiModules[i][j].angle = ds.readShort();

					// Clip and image index are looked up through frameModuleID, so each placement
					// must name an entry below the module table size.
					animiModules[i][j].clip = new RectangleF(moduleRect[animiModules[i][j].frameModuleID][0],
							moduleRect[animiModules[i][j].frameModuleID][1], moduleRect[animiModules[i][j].frameModuleID][2],
							moduleRect[animiModules[i][j].frameModuleID][3]);

					animiModules[i][j].imageIndex = moduleFileID[animiModules[i][j].frameModuleID];

					// Called last, once position, scale, angle and transRotate are all read.
					animiModules[i][j].translateRotate();
				}
			}
			actionCount = ds.readShort();
			actionFrameID = new short[actionCount][];
			for (int i = 0; i < actionCount; i++) {
				// Each action lists frame ids into animiModules; AnimiActor uses them as indices
				// into its frame array.
				short frameCount = ds.readShort();

				actionFrameID[i] = new short[frameCount];
				for (int j = 0; j < frameCount; j++) {
					actionFrameID[i][j] = ds.readShort();
				}
			}

		} else {
			Debug.e("AnimiSprite intt error ds == null");
		}
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 初始化图片集合
	 * @param imgSources
	 */
	public void initImagePackers(ImagePacker[] imgSources) {
		// Null keeps any previously bound packers and images.
		if (imgSources == null)
			return;
		this.imgSources = imgSources;

		// imgLists follows imgNames order, so each module's imageIndex indexes it directly.
		imgLists = new Image[imgNum];
		for (int i = 0; i < imgLists.length; i++) {
			imgLists[i] = getImageFromSouces(imgNames[i]);
			if (imgLists[i] == null) {
				Debug.e(this.getClass().getSimpleName(), "  initImage error  name=", imgNames[i],"  animi=",key);
			}
		}
		initImages(imgLists);
	}

	private Image getImageFromSouces(String name) {
		if (imgSources != null) {
			// Packers are searched in order, and the first one holding the name wins.
			for (int i = 0; i < imgSources.length; i++) {
				if (imgSources[i] != null) {
					Image img = imgSources[i].getImage(name);
					if (img != null) {
						return img;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 为每个模块设置对应的图片
	 * @param imgList
	 */
	public void initImages(Image[] imgList) {
		for (int i = 0; i < frameCount; i++) {
			for (int j = 0; j < animiModules[i].length; j++) {
				// Each module takes the image at its imageIndex, and loadFinsih is recomputed from
				// whether that image is non-null.
				animiModules[i][j].moduleImage = imgList[animiModules[i][j].imageIndex];
				loadFinsih = (animiModules[i][j].moduleImage != null);
				if (!loadFinsih)
					break;
			}
		}
	}

	public int getActionFrameCount(int action) {
		return actionFrameID[action].length;
	}

	public byte getImgNum() {
		return imgNum;
	}

	private boolean loadFinsih;

	public boolean isLoadFinsih() {
		return loadFinsih;
	}

	public void setLoadFinsih(boolean loadFinsih) {
		this.loadFinsih = loadFinsih;
	}

	/**
	 * 图片资源是否准备好
	 * @return
	 */
	public boolean imgLoadOk() {
		// True only when every non-null packer with a source image reports done after
		// checkLoadDone; no packers gives false, and an empty array gives true.
		if (imgSources != null) {
			for (int i = 0; i < imgSources.length; i++) {
				if (imgSources[i] != null && imgSources[i].getSourceImage() != null) {
					Image img = imgSources[i].getSourceImage();
					img.checkLoadDone();
					if (!img.isLoadDone()) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	public void recycle() {
		if (imgSources != null) {
			for (int i = 0; i < imgSources.length; i++) {
				imgSources[i].recycle();
			}
			// Nulling the fields makes imgLoadOk return false afterwards and lets later recycle
			// calls skip these loops.
			imgSources = null;
		}
		if (imgLists != null) {
			for (int i = 0; i < imgLists.length; i++) {
				if (imgLists[i] != null) {
					imgLists[i].recycle();
				}
			}
			imgLists = null;
		}

	}

	public boolean isCleanByAnimiSprite() {
		return cleanByAnimiSprite;
	}

	public void setCleanByAnimiSprite(boolean cleanByAnimiSprite) {
		this.cleanByAnimiSprite = cleanByAnimiSprite;
	}

}
