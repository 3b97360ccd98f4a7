/*
 * Represents one battle map element built from ShaperDao data. createShaper picks a subclass by
 * shaperType and imgid, and the constructor queues image or animation downloads through
 * DoingManager. Once isDownloaded is true, init assembles the AnimiActor from the downloaded
 * packers. Each frame, doing advances any action and the animation, toScreen turns map coordinates
 * into screen coordinates, and draw renders at them. getPixel answers the point tests that Shapers
 * uses for collisions.
 */
package game.battle.shape;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.utils.Debug;

import game.battle.fighter.Fighter;
import game.battle.shape.weather.ShaperFire;
import game.battle.shape.weather.ShaperMoon;
import game.battle.shape.weather.ShaperRiShi;
import game.battle.shape.weather.ShaperThunder;

import xyj.data.room.ShaperDao;
import xyj.resource.animi.AnimiActor;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadImage;
import xyj.resource.download.DownloadPackerImage;
import xyj.service.DoingManager;
import xyj.utils.UIUtil;

/**
 * 单个元素，有自己的图片。如展示的图片
 */
public class Shaper extends Fighter{

	protected ShaperDao mShaper;
	private int dick;
	protected DownloadImage downImage;
	
	protected DownloadPackerImage[] dis;
	protected DownloadAnimiInfo da;
	protected ImagePacker[] animiPackers;
	protected AnimiActor aa;
	
	protected Image drawImage;
	
	public String name;
	protected int angle;
	protected boolean visible;
	
	/**
	 * Passed to the animation draw. It starts at 255, and Shapers sets it to 0 or 255 before
	 * starting fade actions.
	 */
	private int alpha;
	private long time;//隔段时间闪一次用
	
	/**
	 * Type 8 with imgid 2 to 5 gets its own subclass and type 9 gets MiddleLayerElement. Every
	 * other combination, including type 8 with another imgid, becomes a plain Shaper.
	 */
	public static Shaper createShaper(ShaperDao elmant){
		if(elmant.shaperType == 8){
			if(elmant.imgid == 2){
				return new ShaperThunder(elmant);
			}else if(elmant.imgid == 3){
				return new ShaperFire(elmant);
			}else if(elmant.imgid == 4){
				return new ShaperMoon(elmant);
			}else if(elmant.imgid == 5){
				return new ShaperRiShi(elmant);
			}
		}else if(elmant.shaperType == 9){
			return new MiddleLayerElement(elmant);
		}
		
		return new Shaper(elmant);
	}
	
	/**
	 * Queues no downloads itself. When a packer image is given, the packer array has one slot,
	 * which init may fill later.
	 */
	public Shaper(ShaperDao element,DownloadPackerImage downPackerImage,DownloadAnimiInfo animiInfo){
		this.mShaper = element;
		
		dwX = element.x;
		dwY = element.y;
		visible = element.visible;
		
		if(downPackerImage!=null){
			this.dis=new DownloadPackerImage[]{downPackerImage};
			this.animiPackers=new ImagePacker[1];
		}
		this.da=animiInfo;
		alpha = 255;
		this.time = System.currentTimeMillis();
		Debug.d("Shaper...id = "+element.id+",type="+element.shaperType+",splashtime="+element.gapTime+"  ");
	}
	
	protected Shaper(ShaperDao element) {
		this(element,null,null);
		
		// Runs after the delegated constructor, so mShaper is already set when loadRes reads the
		// image names.
		loadRes();
	}

	/**
	 * An animation queues one packer download per image name, plus one animation file named after
	 * the first name. A still image queues a single png of the first name. Nothing is queued when
	 * canDraw is false.
	 */
	protected void loadRes(){
		if(mShaper.canDraw){
			if(mShaper.isAnimi){
				this.animiPackers=new ImagePacker[mShaper.imgName.length];
				this.dis=new DownloadPackerImage[mShaper.imgName.length];
				for(int i=0;i<mShaper.imgName.length;i++){
					Debug.v("Shaper.download  dis = "+mShaper.imgName[i]);
					this.dis[i]=new DownloadPackerImage((byte) 10, mShaper.imgName[i]+"");
					DoingManager.getInstance().put(dis[i]);
				}
				this.da=new DownloadAnimiInfo((byte) 10, mShaper.imgName[0]+".ani2",false);
				DoingManager.getInstance().put(da);
			}else{
				downImage = new DownloadImage((byte) 7, mShaper.imgName[0]+".png");
				DoingManager.getInstance().put(downImage);
			}			
		}
	}
	
	/**
	 * Call only after isDownloaded returns true, because this reads images and animation data from
	 * the download objects.
	 */
	public void init(){
		if(mShaper.isAnimi && mShaper.canDraw){
			for(int i=0;i<this.animiPackers.length;i++){
				this.animiPackers[i]=dis[i].getImg();
			}
			this.aa=AnimiActor.create(this.da.getAnimi());
			this.aa.setImages(this.animiPackers);
			this.aa.setDuration(2);
		}
	}
	
	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
	
	protected boolean imagesDownload(){
		for(int i=0;i<this.dis.length;i++){
			if(!this.dis[i].isDownloaded()) return false;
		}
		return true;
	}

	/**
	 * Elements that cannot be drawn count as downloaded at once.
	 */
	public boolean isDownloaded() {
		boolean finished = true;
		if(mShaper.canDraw){
			if(mShaper.isAnimi)
				finished = this.da.isDownloaded() && imagesDownload();
			else
				finished = downImage.isDoingOver();
		}
		return finished;
	}

	@Override
	public void doing(float delta) {
		// action
		if(mAction!=null){
			mAction.doing();
			
		}if(aa!=null){			
			// With a positive gapTime, when aa.isLast() is true the actor alternates between
			// actions. Action 0 keeps advancing until more than gapTime seconds have passed since
			// the last switch, then action 1 is set; the next time action 1 ends, action 0 is set
			// again. For example, gapTime 3 lets action 1 start at most about once every 3
			// seconds.
			if(mShaper.gapTime > 0 && aa.isLast()){
				//指定的时间后,播放后面的动画,并不循环播放
				if(aa.getCurrentActionIndex() == 0){//说明闪了一次
					if(System.currentTimeMillis()-time > mShaper.gapTime*1000){
						time = System.currentTimeMillis();
						aa.setCurrentAction(1);
					}else{
						aa.next(true);
					}
				}else{
					aa.setCurrentAction(0);
				}
			}else{
				aa.next(true);
			}
		}
		if(mShaper.shaperType == 2){
			dick = (dick+1)%6;//N个连续的画，画一下不画一下
		}

	}
	
	/**
	 * Screen position is the map position minus the offset; for example, dwX 500 with offset 320
	 * gives visibleX 180.
	 */
	public void toScreen(int mapOffX,int mapOffY){
		visibleX = dwX-mapOffX;
		visibleY = dwY-mapOffY;
	}
	public void setAngle(int angle){
		this.angle=angle;
	}
	
	/**
	 * Animations draw at the screen position with the current alpha. Still images are rotated by
	 * angle about their bottom centre and drawn 3 pixels lower, so the name is centred under that
	 * bottom centre rather than at the top-left.
	 */
	@Override
	public void draw(Graphics g) {
		if(!mShaper.canDraw) return;//有些元素不需要画
			Image imgTemp;
			int px = visibleX;
			int py = visibleY;
			
			if(mShaper.isAnimi){
				aa.draw(g,visibleX,visibleY ,false,0,alpha);
			}else{
				if(mShaper.shaperType == 2){//每6帧有一帧不画
					if(dick == 0){
						return;
					}
				}else if(mShaper.shaperType == 4){//此类型不画图片
					return;
				}
				g.push();
				g.rotate(angle,visibleX+mShaper.w/2,visibleY+mShaper.h);
				imgTemp= downImage.getImg();
				g.drawImage(imgTemp, visibleX, visibleY+3, 0f, 0f, mShaper.w, mShaper.h);
				g.pop();
	
				px +=mShaper.w/2;
				py +=mShaper.h;
			}
			
			if(name != null){//姓名
				UIUtil.drawTraceString(g, name, 1, px, py+6, 16777215, 0, 66);
			}
	}

	public void destroy() {
		Debug.i("ElementRole  destroy");
		if(this.aa!=null){
			this.aa.getAnimiInfo().recycle();
			this.aa=null;
			this.dis=null;
		}
		if(this.downImage!=null){
			this.downImage.destroy();
			this.downImage=null;
		}
	}

	public ShaperDao getShaper(){
		return mShaper;
	}
	
	/**
	 * Returns nonzero where the point hits the element. The listed type-8 animations hit on any y
	 * inside their x span, inclusive at both ends: dwX 100 with w 50 hits for px 100 to 150. Type
	 * 8 with imgid 5 never hits, and other animations use their bounding box. Still images return
	 * their own pixel value, so pixels whose value is 0 miss.
	 */
	public int getPixel(int px,int py){
		if(mShaper.isAnimi){
			if(mShaper.shaperType == 8){
				switch (mShaper.imgid) {
				case 2:	//雷
				case 3:	//火
				case 4:	//月
				case 8:	//台风
				case 10://镜
					if(px>=dwX && px<=dwX+mShaper.w){
						return 1;
					}
					return 0;
				case 5://日	
					return 0;
				}				
			}
			if(Rectangle.isIn(px, py, dwX, dwY, mShaper.w, mShaper.h)){
				return 1;
			}
		}else{
			int tx = px-dwX;
			int ty = py-dwY;
			if(tx>=0 && ty>=0 && tx<mShaper.w && ty<mShaper.h){
				int pixel = downImage.getImg().getPixel(tx, ty);
				if(pixel != 0){
					return pixel;
				}
			}
		}
		return 0;
	}

	public boolean isVisible(){
		return visible;
	}

	public void setVisible(boolean visible){
		this.visible = visible;
	}
	public AnimiActor getAnimiActor(){
		return aa;
	}

	public void setAp(AnimiActor ap){
		this.aa=ap;
	}
	
	public int getElementId(){
		return mShaper.id;
	}
}
