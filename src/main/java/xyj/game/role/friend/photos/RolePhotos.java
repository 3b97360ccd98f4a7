/*
 * Shows a player's photos as pages of a SlideTab, one AvatarLayer per slot, built from AvatarData.
 * The local player always gets three slots, and anyone else gets one per entry in avatar.imgState.
 * update lets one more layer try a setting-checked download each frame, and changing pages
 * triggers the same download for the new page. Taps lead to an upload request (sent to the
 * callback as UPLOAD_PIC) on the player's own photos and to an unchecked download on anyone
 * else's. setPhoto and recycleImageByIndex keep the layers and avatar.imgState in step.
 */
package xyj.game.role.friend.photos;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.data.role.avatar.AvatarData;
import xyj.resource.avatar.AvatarDownloadBin;
import xyj.window.control.button.Button;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.slidetab.IOnSlideTabChangeListener;
import xyj.window.control.scroll.slidetab.SlideTab;

/**
 * 玩家照片层
 */

public class RolePhotos extends Layer implements IEventCallback, IListItem,
		IOnSlideTabChangeListener {
	/**
	 * Event code sent to the callback when the player taps one of their own slots; the event value
	 * carries the slot index.
	 */
	public static final byte UPLOAD_PIC = 100;

	/** 滑动列表 */
	private SlideTab mSlideTab;

	/** 监听器 */
	private IEventCallback callback;

	/** 当前的照片编号 */
	private int currentPhotoIndex;
	/** 照片数据 */
	private AvatarData avatar;
	/** 照片层组 */
	private ArrayList<AvatarLayer> layers;
	/** 下载工作进度 */
	private int downloadIndex;

	public static RolePhotos create(SizeF size, AvatarData avatar) {
		RolePhotos rp = new RolePhotos();
		rp.init(size, avatar);
		return rp;
	}

	protected void init(SizeF size, AvatarData avatar) {
		super.init();

		this.avatar = avatar;
		this.setContentSize(size);
		// Stays -1 until the first page change is reported.
		currentPhotoIndex = -1;

		int count = 0;
		// Own photos always get three slots; for another player a null avatar gives zero slots, so
		// createAvatarLayer is never reached with a null avatar.
		if (isSelf()) {
			count = 3;
		} else {
			if (avatar != null) {
				count = avatar.imgState.length;
			}
		}

		layers = new ArrayList<AvatarLayer>();
		for (int i = 0; i < count; i++) {
			AvatarLayer al = createAvatarLayer(i);
			layers.add(al);
		}

		// This object is passed both as the source of pages, served by listItem, and as the event
		// target, so taps arrive in eventCallback with the tab as sender.
		mSlideTab = SlideTab.create_4(size, count, this, this, 1);
		mSlideTab.setOnSlideTabChangeListener(this);

		this.addChild(mSlideTab);
	}

	@Override
	public Node listItem(int index) {
		return layers.get(index);
	}

	/**
	 * Each layer gets its own download bin keyed by avatar id and slot index, plus a button
	 * created with that index and sized to cover the whole layer.
	 */
	private AvatarLayer createAvatarLayer(int index) {
		AvatarLayer al = AvatarLayer.create(size, new AvatarDownloadBin(
				avatar.id, (byte) index), isSelf(), avatar.imgState[index]);

		Button btn = Button.create(index);
		btn.setContentSize(al.getSize());
		al.addChild(btn);
		return al;
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		// Checks one layer per frame, starting at index 0; with three slots the automatic pass
		// ends after three frames.
		if (downloadIndex < layers.size()) {
			layers.get(downloadIndex).download(true);
			downloadIndex++;
		}
	}

	/**
	 * 是否为自己的照片
	 * 
	 * @return
	 */
	private boolean isSelf() {
		// A null avatar counts as someone else's.
		return avatar != null && avatar.id == HeroData.getInstance().id;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Event 0 from the slide tab is a tap whose value is the page index; negative indexes are
		// ignored.
		if (result.event == 0) {
			if (sender == mSlideTab) {
				/** 点击了头像层 */
				int index = result.value;
				if (index > -1) {
					if (isSelf()) {
						upload(index);
					} else {
						downloadPic(index);
					}
				}
			}
		}
	}

	/**
	 * 下载图片
	 * 
	 * @param index
	 */
	private void downloadPic(int index) {
		// Indexes past the last layer are ignored; download(false) bypasses the picture-download
		// setting because the user asked explicitly.
		if (index < layers.size()) {
			AvatarLayer al = layers.get(index);

			if (al.getImg() == null) {
				al.download(false);
			}
		}
	}

	/**
	 * 上传
	 */
	private void upload(int index) {
		if (callback != null) {
			callback.eventCallback(new EventResult(UPLOAD_PIC, index), this);
		}
	}

	/**
	 * 滑动改变
	 * 
	 * @param photoIndex
	 */
	private void changeCallback(int photoIndex) {
		currentPhotoIndex = photoIndex;

		if (callback != null) {
			callback.eventCallback(new EventResult(0, currentPhotoIndex), this);
		}
	}

	@Override
	public void onSlideTabChangeListener(int beforeIndex, int afterIndex) {
		// The newly shown page first tries a setting-checked download, then the change is reported
		// to the callback as event 0.
		Node node = mSlideTab.getListItem(afterIndex);
		if (node != null) {
			((AvatarLayer) node).download(true);
		}
		changeCallback(afterIndex);
	}

	public int getCurrentPhotoIndex() {
		return currentPhotoIndex;
	}

	public void setCurrentPhotoIndex(int currentPhotoIndex) {
		this.currentPhotoIndex = currentPhotoIndex;
	}

	public IEventCallback getCallback() {
		return callback;
	}

	public void setCallback(IEventCallback callback) {
		this.callback = callback;
	}

	/**
	 * 设置图片
	 * 
	 * @param index
	 * @param img
	 */
	public void setPhoto(int index, Image img) {
		// After updating the layer, the result is mirrored into avatar.imgState as 1 for an image
		// and 2 for none.
		Node node = mSlideTab.getListItem(index);
		if (node != null) {
			AvatarLayer al = (AvatarLayer) node;
			al.setAvatarImage(img);
			avatar.imgState[index] = img == null ? (byte) 2 : (byte) 1;
		}
	}

	/**
	 * Empties the slot and records it as having no image (2) in the shared avatar data.
	 */
	public void recycleImageByIndex(int photoIndex) {
		Node node = mSlideTab.getListItem(photoIndex);
		if (node != null) {
			AvatarLayer al = (AvatarLayer) node;
			al.setEmpty();
			avatar.imgState[photoIndex] = 2;
		}
	}

}
