/*
 * Callback that is handed the parsed files when a download reply arrives.
 */
package com.qq.engine.net;

/**
 * Receives the files of a download request (LoginHandler.reqDownloadFiles).
 */
public interface IDownloadCallback {

	void downloadCallback(ResInfo resInfo);
}
