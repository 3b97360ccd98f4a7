/*
 * Keeps a singleton queue of avatar downloads: put appends an entry and sends its request, and
 * each reply given to parse is applied to the oldest entry, which is dropped once finished, so
 * replies must come back in the order the requests were sent.
 */
package xyj.resource.avatar;

import com.qq.engine.utils.Debug;

import java.util.ArrayList;

public class AvatarArray {
	private static AvatarArray instance;

	private ArrayList<AvatarDownloadBin> list = new ArrayList<AvatarDownloadBin>();

	public static AvatarArray getInstance() {
		if (instance == null) {
			instance = new AvatarArray();
		}
		return instance;
	}

	private AvatarArray() {
	}

	public void put(AvatarDownloadBin av) {
		this.list.add(av);
		av.init();
		Debug.i("AvatarArray  av.id=" + av.getRid());
	}

	public void parse(boolean success, byte[] bytes) {
		if (this.list.size() > 0) {
			this.list.get(0).parse(success, bytes);
			doing();
		}
	}

	public void doing() {
		if (this.list.size() > 0) {
			AvatarDownloadBin av = this.list.get(0);
			if (av.isDownloadOver()) {
				this.list.remove(0);
			}
		}
	}

	public AvatarDownloadBin getAvatar(int id, byte imgIndex) {
		AvatarDownloadBin av;
		for (int i = 0; i < this.list.size(); i++) {
			av = this.list.get(i);
			// Linear search; the first entry matching both role id and image index wins.
			if (av.roleId == id && av.imgIndex == imgIndex) {
				return av;
			}
		}
		return null;
	}

	public void cleanAll() {
		this.list.clear();
	}

}
