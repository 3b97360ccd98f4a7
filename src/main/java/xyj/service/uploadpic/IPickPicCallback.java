package xyj.service.uploadpic;

/**
 * 上传图片回调函数
 */
public interface IPickPicCallback {
    /**
     * 上传图片回调
     * 
     * @param data 图片数据
     * @param pickType 图片类型
     * @param isSuccess 图片获取是否成功
     */
    void pickPicCallback(byte[] data, int pickType, boolean isSuccess);
}
