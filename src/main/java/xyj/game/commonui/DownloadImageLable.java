/*
 * Sprite whose image comes from a DownloadImage. If the image is ready it is shown at once;
 * otherwise the image is queued with DoingManager and update() polls each frame until the work is
 * over. Replacing the image or cleaning the sprite destroys the DownloadImage it currently holds.
 */
package xyj.game.commonui;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;

import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

/**
 * Sprite that shows a downloaded image once it is available
 */
public class DownloadImageLable extends Sprite {

	private DownloadImage di;
	private boolean downloading;
	
	public static DownloadImageLable create(DownloadImage di){
		DownloadImageLable ii = new DownloadImageLable();
		ii.init(di);
		return ii;
	}
	
	protected void init(DownloadImage di){
		super.init();
		
		setAnchor(96);
		
		this.di = di;
		
		download();
	}
	
	/**
	 * A null image leaves the sprite empty and downloading false, so update() never polls for it.
	 */
	private void download() {
		if(di!=null){
			if(!di.isDownloaded()){
				DoingManager.getInstance().put(di);
				downloading=true;
			}else{
				downloadOver();
			}
		}
	}

	private void downloadOver() {
		// A finished download with no image leaves the sprite as it was; otherwise the sprite
		// takes the full image as its frame.
		Image img = di.getImg();
		if(img!=null){
			initWithImage(img, new RectangleF(0, 0, img.getWidth(), img.getHeight()));
		}
	}
	
	@Override
	public void update(float dt){
		super.update(dt);
		// The check runs every frame until the queued item reports that its work is over, and then
		// the flag stops further polling.
		if(downloading){
			if(di==null){
				downloading=false;
			}else if(di.isDoingOver()){
				downloadOver();
				downloading=false;
			}
		}
	}
	
	public void updateIcon(DownloadImage di){
		// The old image is destroyed before the new one is stored, and the sprite keeps showing
		// the old frame until the new download completes.
		if(this.di!=null){
			this.di.destroy();
		}
		this.di = di;
		
		download();
	}
	
	@Override
	public void clean() {
		super.clean();
		if(di!=null){
			di.destroy();
			di=null;
		}
	}

}
