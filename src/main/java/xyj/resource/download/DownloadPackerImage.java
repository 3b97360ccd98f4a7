/*
 * Fetches a packed image as a name.png and name.json pair and turns the JSON into an ImagePacker.
 * download() is a polled step. Each call advances the PNG download, and the JSON phase starts only
 * once the PNG is done. That phase first tries local storage, then falls back to a second
 * download. As an IDoing, doing() repeats the step and isDoingOver() reports the downloaded flag.
 */
package xyj.resource.download;

import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.net.ResInfo;
import com.qq.engine.utils.Debug;

import xyj.resource.ResLoader;
import xyj.service.IDoing;

/***
 * 下载
 * name.json
 * name.png
 *
 */
public class DownloadPackerImage extends DownloadBase implements  IDoing{
	public static final String EXTENDSION_IMAGE_NAME = ".png";
	public static final String EXTENDSION_JSON_NAME = ".json";
	private ImagePacker imgJson;
	private boolean imgDownloadOk;
	private DownloadBin imageDownloadBin;
	private DownloadBin jsonDownloadBin;
	/**
	 * Defaults rmsStore to true, so a stored ImageJSON is looked up before any JSON download.
	 */
	public DownloadPackerImage(byte rmsID,String name){
		this(true,rmsID,name);
	}

	public DownloadPackerImage(boolean rmsStore,byte rmsID,String name){
		this.rmsStore = rmsStore;
		this.rmsID = rmsID;
		this.downloadName = name;
		this.downloadKey = ResLoader.getKey(rmsID, name+EXTENDSION_JSON_NAME);
        this.downloaded = false;
        this.downloading = false;
        // The PNG bin always gets true as its first argument, whatever rmsStore is. The first
        // download() call runs before the constructor returns.
        imageDownloadBin = DownloadBins.createDownloadBin(true, rmsID,downloadName+EXTENDSION_IMAGE_NAME,downloadName + EXTENDSION_IMAGE_NAME + "x");
		download();
	}


	@Override
	public void downloadCallback(ResInfo resInfo) {

	}

	@Override
	public void doing() {
		download();
	}

	@Override
	public boolean isDoingOver() {
		return downloaded;
	}

    @Override
	public void download(){
		if(downloaded){
			return;
		}
		if(imageDownloadBin != null){
			imageDownloadBin.download();
		}
		// Once the PNG bin finishes, it is dropped from the DownloadBins registry and nulled, so
		// later calls rely on imgDownloadOk alone.
		if(imageDownloadBin != null && imageDownloadBin.isDownloaded()){
			DownloadBins.getInstance().remove(imageDownloadBin);
			imageDownloadBin = null;
			imgDownloadOk = true;
		}
		if(imgDownloadOk){
			//json的下载
			downloading = true;
			// The first call of the JSON phase only creates the bin; that bin's download() is
			// first driven on the next call.
			if(jsonDownloadBin == null){
				if(rmsStore){
					imgJson = ResLoader.getImageJSON(rmsID, downloadName);
					if(imgJson != null){
						downloaded = true;
						downloading = false;
						return;
					}
				}
				Debug.d("DownloadPackerImage.download:name = ",downloadName,",rmsid = ",rmsID);
				jsonDownloadBin = DownloadBins.createDownloadBin(true, rmsID,downloadName+EXTENDSION_JSON_NAME,downloadName+EXTENDSION_JSON_NAME);
			}else{
				jsonDownloadBin.download();
				// downloaded turns true even if parse() left imgJson null, so getImg() can still
				// return null after completion.
				if(jsonDownloadBin.isDownloaded()){
					parse();
					if(jsonDownloadBin != null){
						DownloadBins.getInstance().remove(jsonDownloadBin);
						jsonDownloadBin = null;
					}
					downloaded = true;
					downloading = false;
				}
			}
		}
	}
	private void parse(){
		Debug.d("DownloadImageJSON.parse:resid = ",rmsID,",",downloadKey);
		try{
			imgJson = ResLoader.getImageJSON(rmsID, downloadName);
		}catch(Exception e){
			Debug.initError(e, false);
			Debug.e("DownloadImage.parse:"+downloadKey+"下载错误");
		}
	}
	public ImagePacker getImg() {
		return imgJson;
	}

	public void destroy(){
		if(imgJson != null){
			imgJson.recycle();
			imgJson = null;
		}
		if(imageDownloadBin != null){
			DownloadBins.getInstance().remove(imageDownloadBin);
			imageDownloadBin = null;
		}
		if(jsonDownloadBin != null){
			DownloadBins.getInstance().remove(jsonDownloadBin);
			jsonDownloadBin = null;
		}
	}

}
