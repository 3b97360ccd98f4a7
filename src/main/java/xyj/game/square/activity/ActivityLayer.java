/*
 * Draws one activity card for the slide list: a join button near the bottom and an invisible
 * description hit area over the icon. Both carry flags derived from the card index. A card whose
 * id is 0 gets no controls. download places the icon, either from the loaded image pack or through
 * a downloading label while the image is missing.
 */
package xyj.game.square.activity;

import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;

import xyj.data.activity.ActivityVo;
import xyj.game.commonui.DownloadImageLable;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;

/**
 * 活动项
 */
public class ActivityLayer extends Layer {

    private ActivityVo activity;

    private ActivityRes res;

    private DownloadImageLable dil;

    private Sprite sprite;

    public static ActivityLayer create(SizeF size, ActivityVo activity,
            ActivityRes res, int index) {
        ActivityLayer al = new ActivityLayer();
        al.init(size, activity, res, index);
        return al;
    }

    private void init(SizeF size, ActivityVo activity, ActivityRes res,
            int index) {
        super.init();
        setContentSize(size);
        this.activity = activity;
        this.res = res;
        // Each flag packs the card index and the action. Card 3 gets 6 for join and 7 for the
        // description area, and ActivityView splits these back with /2 and %2.
        if (activity.id != 0) {
            // 参与按钮
            ButtonSprite sb = res.getButtonSprite(index * 2);
            sb.setAnchor(96);
            sb.setPosition(size.width / 2, size.height - 40);
            addChild(sb, 5);
            // 图片1，详情
            Button buttonDesc = new Button();
            buttonDesc.setContentSize(224, 313);
            buttonDesc.setAnchor(66);
            buttonDesc.setPosition(size.width / 2, 15);
            buttonDesc.setFlag(index * 2 + 1);
            addChild(buttonDesc);
            // A closed activity is tinted to half brightness but keeps its buttons.
            if (!activity.open) {
                setColor(new Color(0.5f, 0.5f, 0.5f, 1.0f));
            }
        }
    }

    public void download() {
        // 添加图标
        Image img = res.ueRes.getImage(activity.imgName);
        // While the image is missing, one download label is kept and refreshed on later calls.
        // Once the image is found, any earlier sprite is removed, so only one icon sprite remains.
        if (img == null) {
            if (dil == null) {
                dil = DownloadImageLable.create(activity.di);
                dil.setAnchor(66);
                dil.setPosition(size.width / 2, 15);
                addChild(dil);
            } else {
                dil.updateIcon(activity.di);
            }
        } else {
            if (sprite != null) {
                sprite.removeSelf();
            }
            sprite = Sprite.create(img);
            sprite.setAnchor(66);
            sprite.setPosition(size.width / 2, 15);
            addChild(sprite);
        }
    }

}
