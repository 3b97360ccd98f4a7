/*
 * Abstract entry point for picking an image from the photo album or the camera. Each constructed
 * subclass registers itself as the static instance that getInstance returns. It holds a callback
 * for the picked bytes, the pick type (PICK_PHOTO or PICK_CAMERA) and a success flag.
 */
package xyj.service.uploadpic;

/**
 * 图片上传调用接口
 */
public abstract class QQPicPickService {

    /**
     * 上传图片类型 -- 相册
     */
    public final static byte PICK_PHOTO  = 1;

    /**
     * 上传图片类型 -- 相机
     */
    public final static byte PICK_CAMERA = 2;

    protected IPickPicCallback callback;

    protected static QQPicPickService instance;

    public static String SDCARD_PATH = "";

    public QQPicPickService() {
        // The most recently constructed service wins, and getInstance returns null until one
        // exists.
        instance = this;
    }

    public static QQPicPickService getInstance() {
        return instance;
    }

    public IPickPicCallback getCallback() {
        return callback;
    }

    public void setCallback(IPickPicCallback callback) {
        this.callback = callback;
    }

    /**
     * 从相册上传
     */
    public abstract void pickPicFromPhoto();

    /**
     * 从相机上传
     */
    public abstract void pickPicFromCamera();

}
