/*
 * A single callback that receives a ResInfo when a resource download reports back.
 */
package xyj.resource.download;

import com.qq.engine.net.ResInfo;

public interface IResCallback {
	void downloadCallback(ResInfo resInfo);
}
