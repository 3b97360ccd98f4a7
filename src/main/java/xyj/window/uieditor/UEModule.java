package xyj.window.uieditor;

import com.qq.engine.graphics.image.Module;

/**
 * 用于描述Module的格式 (对应描述文件中的Module信息部分)
 */
public class UEModule extends Module {
    /** 圖片索引 */
    public byte imgindex;
}
