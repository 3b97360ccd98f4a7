package xyj.window.control.scroll.downloadmore;

/**
 * Gets more items for a scroll list and reports when the load has finished.
 */
public interface IDownloadMore {
	/**
	 * 下载更多 
	 */
	void downloadMore();

	/**
	 * 下载是否完成
	 * @return true 下载结束 false下载未结束
	 */
	boolean downloadOver();
}
