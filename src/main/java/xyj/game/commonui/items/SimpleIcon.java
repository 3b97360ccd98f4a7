/*
 * Shows a downloaded image above the shared item-button background, which is added at z-order -1
 * so it draws behind the image.
 */
package xyj.game.commonui.items;

import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;

import xyj.game.commonui.DownloadImageLable;
import xyj.game.commonui.res.CommonImages;
import xyj.resource.download.DownloadImage;

public class SimpleIcon extends Layer {

  private Sprite spBackground;
  private DownloadImageLable diImage;

  public static SimpleIcon create(DownloadImage di) {
    SimpleIcon si = new SimpleIcon();
    si.init(di);
    return si;
  }

  protected void init(DownloadImage di) {
    super.init();

    spBackground = Sprite.create(CommonImages.getInstance().imgBtnItem1);
    addChild(spBackground, -1);

    diImage = DownloadImageLable.create(di);
    addChild(diImage);
  }

}
