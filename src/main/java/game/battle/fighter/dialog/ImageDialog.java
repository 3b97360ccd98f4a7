/*
 * Shows an image in a bubble above a fighter, sized to the image plus 20 pixels of border on each
 * side. doingDialog() marks it over on its first tick more than 10 ms after the first tick. It
 * re-stamps time at that moment so that RoleDialog.doing() holds it a further 700 ms.
 */
package game.battle.fighter.dialog;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;

import game.battle.BattleRes;
import game.battle.fighter.BattleFighter;

public class ImageDialog extends RoleDialog {
    private boolean initTime;
    private Image img;
    private Rectangle rect;
    private Rectangle border;

    public ImageDialog(BattleFighter role, boolean block, Image img) {
        super(role, block);

        this.img = img;

        // It sits above the fighter like the text bubbles, but no right-edge clamping is applied.
        this.rect = new Rectangle(0, -img.getHeight() - 60 - role.getHeight(), img.getWidth(), img.getHeight());
        this.border = new Rectangle(this.rect.x - 20, this.rect.y - 20, this.rect.w + 40, this.rect.h + 40);
    }

    protected void doingDialog() {
        if (!this.initTime) {
            this.time = System.currentTimeMillis();
            this.initTime = true;
        } else if (System.currentTimeMillis() - this.time > 10L) {
            this.time = System.currentTimeMillis();
            this.over = true;
        }
    }

    public void draw(Graphics g) {
        int sx = this.role.getVisibleX();
        int sy = this.role.getVisibleY();
        draw(g, BattleRes.imgDialogBox, CORNERS, LINES, this.border.x + sx, this.border.y + sy, this.border.w, this.border.h, 255);

        g.drawFillImage(BattleRes.imgDialogBox, this.border.x + sx + 30, this.border.y + sy + 20, this.border.w - 60, this.border.h - 40, 89.0F, 98.0F, 16.0F, 16.0F);

        // The tail stays at a fixed 30 pixels from the border's left and is untransformed, unlike
        // the clamped tail of the text bubbles.
        g.drawImage(BattleRes.imgDialogBox, this.border.x + sx + 30, this.border.y + sy + this.border.h - 1, 19.0F, 114.0F, 48.0F, 16.0F);

        g.drawImage(this.img, this.rect.x + sx, this.rect.y + sy);
    }
}
