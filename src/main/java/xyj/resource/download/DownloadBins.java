/*
 * A singleton registry that shares DownloadBin objects by download key, so callers asking for the
 * same file get one bin and one request; it holds at most MAX_COUNT entries and drops the one at
 * index 0 to make room.
 */
package xyj.resource.download;

import com.qq.engine.utils.collections.VectorHash;

import xyj.resource.ResLoader;

public class DownloadBins {

	private static int MAX_COUNT = 100;
	private static int MAX_WEIGHT = 2 * 1024 * 1024;// 2M

	private VectorHash vs;// key=downloadKey,value=DownloadBin;

	private static DownloadBins instance;

	public static DownloadBins getInstance() {
		if (instance == null) {
			instance = new DownloadBins();
		}
		return instance;
	}

	private DownloadBins() {
		vs = new VectorHash(MAX_COUNT);
	}

	public static DownloadBin createDownloadBin(boolean rmsStore, byte rmsID,
			String fileName) {
		return createDownloadBin(rmsStore, rmsID, fileName, fileName);
	}

	/**
	 * The key comes from rmsID and downloadName only, so a later call with another storeName gets
	 * the bin made by the first call.
	 */
	public static DownloadBin createDownloadBin(boolean rmsStore, byte rmsID,
			String downloadName, String storeName) {
		DownloadBin db;
		String downloadkey = ResLoader.getKey(rmsID, downloadName);
		if (getInstance().containsKey(downloadkey)) {
			db = getInstance().getByKey(downloadkey);
		} else {
			db = new DownloadBin(rmsStore, rmsID, downloadName, storeName);
			getInstance().put(db);
		}
		return db;
	}

	public void put(DownloadBin db) {
		if (!vs.containsKey(db.downloadKey)) {
			if (vs.size() >= MAX_COUNT) {
				trim();
			}
			vs.put(db.downloadKey, db);
		}
	}

	private void trim() {
		vs.remove(0);
	}

	public void clearNotDownloaded() {
		DownloadBin db;
		// Goes from the last index down so removals do not shift entries yet to be visited; every
		// entry is removed.
		for (int i = vs.size() - 1; i >= 0; i--) {
			db = (DownloadBin) vs.getByIndex(i);
			vs.remove(i);
		}
	}

	public void remove(DownloadBin db) {
		if (vs.containsKey(db.getDownloadKey())) {
			vs.remove(db.getDownloadKey());
		}
	}

	public DownloadBin getByKey(String key) {
		return (DownloadBin) vs.getByKey(key);
	}

	public boolean containsKey(String key) {
		return vs.containsKey(key);
	}

	public int getSize() {
		return vs.size();
	}

	public int getWeights() {
		int count = 0;
		return count;
	}
}
