/*
 * Builds a scene layer from a binary ".ui" layout resource and the image packers of a
 * UEImagePacker. Parsing reads the draw orders, the size, the image URLs, an optional background,
 * a table of module clip rectangles, and then the image, rect, tile, text and button widgets, in
 * that fixed order. After parsing, ueInit turns every widget into a node, hands it to the init
 * callback, and adds it at the order recorded for its key. Lookup helpers find widgets by key, and
 * addLayer regroups widgets into tab or button layers. Button events from the internal ButtonLayer
 * are passed on to an optional external callback, with this layer as the sender.
 */
package xyj.window.uieditor;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.utils.Debug;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import loader.GLImageLoaderManager;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.resource.ResLoader;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.TabLayer;
import xyj.window.uieditor.widget.ButtonWidget;
import xyj.window.uieditor.widget.ImageWidget;
import xyj.window.uieditor.widget.RectWidget;
import xyj.window.uieditor.widget.TextWidget;
import xyj.window.uieditor.widget.TileWidget;
import xyj.window.uieditor.widget.UEWidget;

public class UIEditor extends Layer implements IEventCallback {
	
	public static final int BTN_TAG=1000;		// 如果UI有button,添加一个buttonLayer,tag为BTN_TAG
	private ButtonLayer btnLayer=null;			// 存在button时，这里保存btnLayer.
	
	private boolean hasBgImg;					//存在背景图
	private String  bgImgUrl;					//背景图原始url
	private Image 	imgBg;						//背景图
	private Node 	bgNode;						//背景nod
	public static final int BG_ORDER=-10000;	//背景图------层次
	
	private String uiName;
	public short width;
	public short height;
	public short moduleCount;
	public ArrayList<UEWidget> widgets;
	public short widgetCount;
	public UEModule[] modules;
	private Image[] imgs;
	private String[] imgUrl;
	
	private ImagePacker[] srcImgs;
	private byte imgCount;
	private IUIWidgetInit uiWidgetInit;
	private UEImagePacker imageSource;
	/**
	 * Maps each widget key to its draw order, which is the key's 1-based position in the order
	 * list at the start of the file.
	 */
	private Map<Short, Integer> wiOrders;
	private boolean hasBtn;
	private IEventCallback eventCallback;
	/**
	 * Static and shared by all instances; initData overwrites it before any URL is read, and
	 * readImageUrl strips it from the front of each URL.
	 */
	private static String IMAGE_URL_PRE="";

	/**
	 * game bundle resource
	 * @param uiname
	 */
	public static UIEditor create(String uiname, IUIWidgetInit uiWidgetInit){
		// Passes a null loader manager to UEImagePacker.create, so clean later recycles the
		// packers and images itself.
		return UIEditor.create(null, uiname, uiWidgetInit);
	}

	public static UIEditor create(GLImageLoaderManager loaderManager ,String uiname, IUIWidgetInit uiWidgetInit){
		return UIEditor.create(UEImagePacker.create(loaderManager,uiname),uiWidgetInit);
	}

	/**
	 * game bundle resource
	 * @param uiname
	 */
	public static UIEditor create(String uiname){
		return UIEditor.create(uiname, new IUIWidgetInit() {
			@Override
			public void UIWidgetInit(UEWidget widget) {
				
			}
		});
	}

	public static UIEditor create(GLImageLoaderManager loaderManager,String uiname){
		return UIEditor.create(UEImagePacker.create(loaderManager,uiname), new IUIWidgetInit() {
    		@Override
    		public void UIWidgetInit(UEWidget widget) {
    		}
    	});
	}

	/**
	 * game bundle resource
	 * @param imgSource
	 */
	public static UIEditor create(UEImagePacker imgSource){
		return UIEditor.create(imgSource, new IUIWidgetInit() {
			@Override
			public void UIWidgetInit(UEWidget widget) {
				
			}
		});
	}
	
	/**
	 * game bundle resource
	 * @param imgSource
	 */
	public static UIEditor create(UEImagePacker imgSource,IUIWidgetInit uiWidgetInit){
		// The editor is fully parsed and its nodes built before it is returned; there is no
		// separate load step for callers.
		UIEditor ue=new UIEditor();
		ue.init(imgSource, imgSource.getUeName(),uiWidgetInit);
		return ue;
	}
	
	/**
	 * The order matters: srcImgs must be set before readUe, because both initImages and button
	 * parsing resolve image names from it. readUe must then finish before initWithUI, because
	 * ueInit reads widgets, imgs and wiOrders.
	 */
	protected void init(UEImagePacker imageSource,String uiname,IUIWidgetInit uiWidgetInit){
		super.init();
		this.uiName=uiname;
		this.imageSource=imageSource;
		this.srcImgs=imageSource.getImgs();
		System.currentTimeMillis();
		readUe();
		initWithUI(uiWidgetInit);
	}
	
	/**
	 * Returns null when the resource is missing; readUe then parses nothing, widgetCount stays 0,
	 * and ueInit adds no widgets.
	 */
	private DataInputStream loadUIFile(){
		InputStream inputStream= ResLoader.getResourceAsStream(uiName+".ui"); 
		DataInputStream ds=null;
		if(inputStream==null){
			Debug.e("UIEditor create error not find ui name="+uiName);
		}else{
			ds=new DataInputStream(inputStream);
		}
		return ds;
	}
	
	public void initWithUI(IUIWidgetInit uiWidgetInit){
		this.uiWidgetInit=uiWidgetInit;
		ueInit();
	}
	
	/**
	 * Searches the packers in array order, and the first packer that knows the name wins; returns
	 * null when none does or when no packers were supplied.
	 */
	public Image getImagesBySrcImages(String imgName){
		if(srcImgs!=null){
			for (int j = 0; j < srcImgs.length; j++) {
				Image img=srcImgs[j].getImage(imgName);
				if(img!=null){
					return img;
				}
			}
		}
		return null;
	}
	
	/**
	 * When any button was parsed, every widget, not only the buttons, is placed under btnLayer,
	 * which reports to this editor. btnLayer itself is added last with the default order.
	 */
	private void ueInit() {
		if (hasBtn) {
			btnLayer = ButtonLayer.create(this);
			btnLayer.setTag(BTN_TAG);
		}
		for (int i = 0; i < widgetCount; i++) {
			UEWidget wi = widgets.get(i);
			// Only the array length is checked here, so an index beyond the loaded images would
			// throw.
			if (wi.getImageIndex() > -1 && imgs.length > 0) {
				wi.setImage(imgs[wi.getImageIndex()]);
			}
			// inti Widget layer
			wi.initNode();
			// The callback sees each widget after initNode has built its layer and before that
			// layer is attached.
			if (uiWidgetInit != null) {
				uiWidgetInit.UIWidgetInit(wi);
			}
			if (hasBtn) {
				// A key missing from the order table makes get return null, and intValue then
				// throws NullPointerException.
				btnLayer.addChild(wi.layer, wiOrders.get(wi.key).intValue());
			} else {
				addChild(wi.layer, wiOrders.get(wi.key).intValue());
			}
		}
		if (hasBtn) {
			addChild(btnLayer);
		}
	}
	
	/**
	 * Runs after initData has filled imgUrl; a name that no packer resolves leaves a null entry in
	 * imgs.
	 */
	private void initImages(){
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = getImagesBySrcImages(imgUrl[i]);
		}
		//背景图
		if(hasBgImg){
			imgBg=getImagesBySrcImages(bgImgUrl);
			bgNode=Sprite.create(imgBg);
			// Centres the background using the content size set in initData; BG_ORDER keeps it
			// below the widgets, whose orders start at 1.
			bgNode.setPosition(size.width/2.0F, size.height/2.0F);
			addChild(bgNode, BG_ORDER);
		}
	}
	
	public ButtonLayer getBtnLayer(){
		return btnLayer;
	}

	/**
	 * Widgets are cleaned in reverse list order. Packers and images are recycled only when the
	 * image source has no loader manager.
	 */
	@Override
	public void clean() {
		super.clean();
		for (int i = widgets.size()-1; i >-1; i--) {
			widgets.get(i).clean();
		}
		widgets=null;
		if(imageSource.getLoaderManager()==null){
			if (srcImgs != null) {
				for (int i = 0; i < srcImgs.length; i++) {
					if(srcImgs[i]!=null){
						srcImgs[i].recycle();
					}
				}
				srcImgs = null;
			}
			for (int i = 0; i < imgCount; i++) {
				if (imgs != null && imgs[i] != null) {
					imgs[i].recycle();
				}
			}
			imgs = null;
		}
		
	}
	
	/**
	 * Reads a signed 16-bit byte count followed by that many UTF-8 bytes.
	 */
	private String readString(DataInputStream dis) {
		String str = "";
		try {
			short count = dis.readShort();
			// A negative length throws here. The buffer is filled completely before decoding.
			// On IOException the empty string is returned and parsing continues.
			byte[] bytes = new byte[count];
			dis.readFully(bytes);
			str = new String(bytes, 0, bytes.length, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	private String readImageUrl(DataInputStream dis){
		String url = readString(dis);
		for (int i = 0; i < url.length(); i++) {
			url = url.replace("\\", File.separator );
		}
		url=File.separator+url;
		if(url.startsWith(IMAGE_URL_PRE)){
			url=url.substring(IMAGE_URL_PRE.length());
		}
		return url;
	}
	
	/**
	 * Drops the first three characters and parses the rest as hex; "#FFFF0000" gives "FF0000",
	 * which is 16711680. A shorter or non-hex string throws, and readUe catches it.
	 */
	private int readColor(DataInputStream dis) {
		int co = Integer.parseInt(readString(dis).substring(3), 16);
		return co;
	}
	
	/**
	 * Any exception stops parsing where it happened; fields read up to that point keep their
	 * values. The stream is closed in every case.
	 */
	public void readUe() {
		DataInputStream dis = loadUIFile();
		if(dis==null)return;
		try {
			initData(dis);
			initImages();
		} catch (Exception e) {
			e.printStackTrace();
			Debug.initError(e, false);
		}finally{
			try {
				if (dis != null) {
	                dis.close();
	            }
			} catch (Exception e) {
				e.printStackTrace();
				Debug.initError(e, false);
			}
		}
	}

	/**
	 * The file has no tags or section lengths, so each read must match the writer's field order
	 * and width exactly, or every later value shifts.
	 */
	private void initData(DataInputStream dis) throws Exception {
		hasBtn = false;
		// Must be set before the first readImageUrl call below.
		IMAGE_URL_PRE="/assets/xiyou/";
		// reat order
		wiOrders = new HashMap<Short, Integer>();
		short count = dis.readShort();
		for (int i = 0; i < count; i++) {
			short key = dis.readShort();
			// A duplicated key keeps its last position; for example, keys 7, 9, 7 give 7→3 and
			// 9→2.
			wiOrders.put(key, i + 1);
		}
		
		//reat width height
		width = dis.readShort();
		height = dis.readShort();
		// Must come before initImages, which centres the background using this size.
		setContentSize(width, height);

		//reat img
		imgCount = dis.readByte();
		imgs = new Image[imgCount];
		Debug.d(this,"  img imgCount ="+imgCount);
		imgUrl = new String[imgCount];
		for (int i = 0; i < imgCount; i++) {
			imgUrl[i] = readImageUrl(dis);
		}
		
		//reat bgimg
		this.hasBgImg=false;
		this.hasBgImg = dis.readBoolean();
		if(hasBgImg){
			this.bgImgUrl = readImageUrl(dis);
		}
		
		//reat modle
		moduleCount = dis.readShort();
		modules = new UEModule[moduleCount];
		for (int i = 0; i < moduleCount; i++) {
			modules[i] = new UEModule();
			modules[i].imgindex = dis.readByte();
			modules[i].clip=new RectangleF();
			modules[i].clip.x = dis.readShort();
			modules[i].clip.y = dis.readShort();
			modules[i].clip.width = dis.readShort();
			modules[i].clip.height = dis.readShort();
		}

		//reat widgets
		widgetCount = dis.readShort();
		widgets = new ArrayList<UEWidget>();

		for (int i = 0; i < widgetCount; i++) {
			// Type 0 is read as an image, 1 as a rect and 2 as a tile; any other value reads only
			// the type and key and adds no widget.
			byte widgettype = dis.readByte();
			short key = dis.readShort();
			if (widgettype == 0) {
				ImageWidget im =new ImageWidget();
				im.module=new com.qq.engine.graphics.image.Module();
				im.key = key;
				im.module.x = dis.readShort();
				im.module.y = dis.readShort();
				byte scale = dis.readByte();
				// The scale is stored in tenths: a byte of 15 gives 1.5f, and 10 gives 1.0f.
				float fscale = scale / (float) 10;
				im.module.scaleX = fscale;
				im.module.scaleY = fscale;
				im.module.angle = dis.readShort();
				short moduleindex = dis.readShort();
				im.imgindex = modules[moduleindex].imgindex;
				im.module.clip=new RectangleF();
				// The clip values are copied into a new rectangle, so a widget never shares a
				// RectangleF with the module table.
				im.module.clip.x = modules[moduleindex].clip.x;
				im.module.clip.y = modules[moduleindex].clip.y;
				im.module.clip.width = modules[moduleindex].clip.width;
				im.module.clip.height = modules[moduleindex].clip.height;
				im.module.transRotate = dis.readShort();
				im.module.translateRotate();
				widgets.add(im);
			} else if (widgettype == 1) {
				RectWidget rw =new RectWidget();
				rw.module=new com.qq.engine.graphics.image.Module();
				rw.key = key;
				rw.module.clip=new RectangleF();
				rw.module.x = dis.readShort();
				rw.module.y = dis.readShort();
				// The rect's clip origin is its own position; only the width and height are read
				// separately.
				rw.module.clip.x=rw.module.x;
				rw.module.clip.y=rw.module.y;
				rw.module.clip.width = dis.readShort();
				rw.module.clip.height = dis.readShort();
				widgets.add(rw);
			} else if (widgettype == 2) {
				TileWidget tw =new TileWidget();
				tw.key = key;
				short x = dis.readShort();
				short y = dis.readShort();
				short moduleindex = dis.readShort();
				tw.module= new com.qq.engine.graphics.image.Module();
				tw.module.clip=new RectangleF();
				tw.module.clip.x = modules[moduleindex].clip.x;
				tw.module.clip.y = modules[moduleindex].clip.y;
				tw.module.clip.width = modules[moduleindex].clip.width;
				tw.module.clip.height= modules[moduleindex].clip.height;
				tw.imgindex = modules[moduleindex].imgindex;
				tw.module.x = x;
				tw.module.y = y;
				tw.module.transRotate = dis.readShort();
				tw.tileXSize = dis.readShort();
				tw.tileYSize = dis.readShort();
				widgets.add(tw);
			}
		}
		//reat textlable
		short textLableCount = dis.readShort();
		for (int i = 0; i < textLableCount; i++) {
			TextWidget tw =new TextWidget();
			tw.key = dis.readShort();
			tw.text = readString(dis);
			tw.textSize = dis.readByte();
			tw.color = readColor(dis);
			tw.x = dis.readShort();
			tw.y = dis.readShort();
			String bold = readString(dis);
			// bold is true only for the exact string "Bold".
			tw.bold = bold != null ? bold.equals("Bold") : false;
			widgets.add(tw);
		}

		//reat button
		short butCount = dis.readShort();
		// This flag decides in ueInit whether all widgets go under a ButtonLayer.
		hasBtn = butCount > 0 ? true : false;
		for (int i = 0; i < butCount; i++) {
			ButtonWidget bw =new ButtonWidget();
			bw.key = dis.readShort();
			bw.x = dis.readShort();
			bw.y = dis.readShort();
			bw.text = readString(dis);
			bw.textSize = dis.readByte();
			bw.color = readColor(dis);
			// alignment flags: 64 horizontal center, 32 vertical default
			bw.halign = 64;
			bw.valign = 32;
			// "Left" gives 8 and "Right" gives 16, and anything else keeps 64; "Top" gives 2 and
			// "Bottom" gives 4, and anything else keeps 32.
			String halgin = readString(dis);
			String valgin = readString(dis);
			if (halgin != null) {
				if (halgin.equals("Left")) {
					bw.halign = 8;
				} else if (halgin.equals("Right")) {
					bw.halign = 16;
				}
			}
			if (valgin != null) {
				if (valgin.equals("Top")) {
					bw.valign = 2;
				} else if (valgin.equals("Bottom")) {
					bw.valign = 4;
				}
			}
			String bold = readString(dis);
			bw.bold = bold != null ? bold.equals("Bold") : false;
			bw.imgNormalUrl = readImageUrl(dis);
			bw.imgSelectUrl = readImageUrl(dis);
			// Button images are resolved from the packers during parsing, not through imgs, so
			// they do not depend on initImages.
			bw.imgNormal=getImagesBySrcImages(bw.imgNormalUrl);
			bw.imgSelected=getImagesBySrcImages(bw.imgSelectUrl);
			widgets.add(bw);
		}
		// The count now includes labels and buttons; for example, 3 typed widgets, 2 labels and 1
		// button give 6, and ueInit loops over all of them.
		widgetCount = (short) widgets.size();
	}
	
	/**
	 * 根据图片标签获取多次使用的图片
	 * @param key
	 * @return
	 */
	public ImageWidget getImageWidget(int key){
		// Keys can repeat across widget types, so both the key and the class must match; the first
		// match in list order is returned.
		for (int i = 0; i < widgets.size(); i++) {
			if(widgets.get(i).key==key&&widgets.get(i) instanceof ImageWidget){
				return (ImageWidget) widgets.get(i);
			}
		}
		return null;
	}
	
	/**
	 * 获取块选框
	 * @param key
	 * @return
	 */
	public RectWidget getRectWidget(int key){
		for (int i = 0; i < widgets.size(); i++) {
			if(widgets.get(i).key==key&&widgets.get(i) instanceof RectWidget){
				return (RectWidget) widgets.get(i);
			}
		}
		return null;
		
	}
	
	/**
	 * 根据图片标签获取多次使用的Layer
	 * @param key
	 * @return
	 */
	public UEWidget getWidget(int key){
		for (int i = 0; i < widgets.size(); i++) {
			if(widgets.get(i).key==key){
				return widgets.get(i);
			}
		}
		return null;
	}
	
	/**
	 * 根据图片标签删除
	 * @param key
	 * @return
	 */
	public boolean removeWidget(int key){
		// Removes only the first widget with the key, detaching its layer from whichever parent
		// holds it.
		boolean isf=false;
		for (int i = 0; i < widgets.size(); i++) {
			UEWidget wi=widgets.get(i);
			if(wi.key==key){
				if(wi.layer!=null){
					wi.layer.removeSelf(false);
				}
				widgets.remove(i);
				isf=true;
				break;
			}
		}
		return isf;
	}
	
	/**
	 * 获取node块（有别与直接引用的那一块，因为他会出现嵌套的关系）
	 * @Des:给出widget的标签，返回node
	 * @param key
	 * @return
	 */
	public Node getCopyWidgetLayer(int key){
		// Returns a freshly created node from createNode rather than the widget's attached layer,
		// so it can be placed elsewhere without moving the original.
		UEWidget wi=getWidget(key);
		if(wi!=null){
			Node node=wi.createNode();
			return node;
		}else{
			return null;
		}
	}

	public IEventCallback getEventCallback() {
		return eventCallback;
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
	
	
	/**
	 * 获取带button的TabLayer 
	 * ps tab标签从上到下依次是0..1..2..........
	 * @param tabkeys  LabelModule: labletag_tab1,labletag_tab2,labletag_tab3  int[3][]
	 * @param callback 
	 * @return
	 *
	 */
	public TabLayer getTabLayer(short[][] tabkeys,IEventCallback callback){
		// The first tab is selected before the layer is returned.
		TabLayer tabLayer=TabLayer.create_2(callback);
		addLayer(tabLayer, tabkeys);
		tabLayer.setSelectBtn(0);
		return tabLayer;
	}
	
	/**
	 * 获取带button的ButtonLayer 
	 * @param btnkeys  LabelModule: lablemodule_normal,lablemodule_down  int[2][]
	 * @param callback
	 * @return
	 *
	 */
	public ButtonLayer getButtonLayer(short[][] btnkeys,IEventCallback callback){
		ButtonLayer btnLayer=ButtonLayer.create(callback);
		 addLayer(btnLayer, btnkeys);
		return btnLayer;
	}
	
	/**
	 * Each row of keys becomes one node. The first widget's layer is the root, and each later
	 * widget is re-parented under it, positioned relative to the root's rect. All of them leave
	 * the widget list. A key with no widget makes getWidget return null, and wi.key then throws.
	 */
	public void addLayer(Node fromNode,short[][] lablekeys){
		for (int i = 0; i < lablekeys.length; i++) {
			short[] keys=lablekeys[i];
			Node node=null;
			float sx=0,sy=0;
			for (int j = 0; j < keys.length; j++) {
				UEWidget wi=getWidget(keys[j]);
				removeWidget(wi.key);
				if(j==0){
					node=wi.layer;
					node.setTag(0);
					sx=wi.getRect().x;
					sy=wi.getRect().y;
				}else{
					if(node!=null){
						// For example, a root rect at (100,50) and a child at (120,60) give a
						// child position of (20,10).
						float x=wi.getRect().x-sx;
						float y=wi.getRect().y-sy;
						wi.layer.setPosition(x, y);
						// Child tags start at 0 for the second key, so the first child shares tag
						// 0 with the root.
						wi.layer.setTag(j-1);
						node.addChild(wi.layer);
					}
				}
		    }
			if(node!=null){
				if(node instanceof Button){
					Button btn=(Button) node;
					// A button root is flagged with its row index, which gives tabs their 0, 1, 2
					// order.
					btn.setFlag(i);
				}
				fromNode.addChild(node);
			}
	    }
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from the internal btnLayer is passed on, re-wrapped with the same value and
		// with this editor as the sender.
		if(sender==btnLayer && result.event==0){
			//buttonLayer
			if(eventCallback!=null){
				eventCallback.eventCallback(new EventResult(0, result.value), this);
			}
		}
	}
	
	public Node getBgNode() {
		return bgNode;
	}

	public void setBgNode(Node bgNode) {
		this.bgNode = bgNode;
	}
	
}
