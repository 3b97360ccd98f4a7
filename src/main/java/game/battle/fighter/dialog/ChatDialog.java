/*
 * Shows a speech bubble above a fighter for about two seconds. The constructor wraps the message
 * into lines and computes a text rectangle and a border padded by 20 pixels, both relative to the
 * fighter. RoleDialog.doing() drives doingDialog(), and draw() offsets everything by the fighter's
 * visible position.
 */
package game.battle.fighter.dialog;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.BattleRes;
import game.battle.BattleView;
import game.battle.fighter.BattleFighter;

import xyj.utils.GameUtils;
import xyj.utils.styles.Styles;

public class ChatDialog extends RoleDialog {
    private int step;
    private Styles mt;
    private Rectangle rect;
    private Rectangle border;

    public ChatDialog(BattleFighter role, String msg) {
        super(role, false);
        Debug.d("ChatDialog...msg = " + msg);

        int linewidth = 300;
        this.mt = Styles.parse(msg, GFont.create(25), linewidth);
        int linecount = this.mt.getLineCount();
        // A single line shrinks the box to the measured text width, with a minimum of 150. For
        // example, a 90-pixel line gives a 150-wide box.
        if (linecount == 1) {
            int strwidth = this.mt.getLineLength(0, GFont.create(25));
            linewidth = Math.max(150, strwidth);
        }
        // Height is reserved for at least two lines, so one-line messages still get a two-line
        // box.
        if (linecount < 2) {
            linecount = 2;
        }
        int linesheight = linecount * this.lineHeight;
        // The negative y puts the box above the fighter: its own height, plus 60, plus the
        // fighter's height.
        this.rect = new Rectangle(0, -linesheight - 60 - role.getHeight(), linewidth, linesheight);
        // If the box would end within 30 pixels of the map's right edge, x shifts left so it ends
        // exactly there.
        if (this.rect.x + role.getDrawX() + this.rect.w > BattleView.getInstance().getMap().getMapWidth() - 30) {
            this.rect.x = (BattleView.getInstance().getMap().getMapWidth() - 30 - role.getDrawX() - this.rect.w);
        }
        this.border = new Rectangle(this.rect.x - 20, this.rect.y - 20, this.rect.w + 40, this.rect.h + 40);
    }

    /**
     * Step 0 stamps the start on the first tick. Step 1 waits past 2000 ms, then sets over and
     * detaches itself from the fighter directly.
     */
    protected void doingDialog() {
        if (this.step == 0) {
            this.time = System.currentTimeMillis();
            this.step += 1;
        } else if ((this.step == 1) &&
                (System.currentTimeMillis() - this.time > 2000L)) {
            this.over = true;
            this.role.setDialog(null);
        }
    }

    public void draw(Graphics g) {
        int sx = this.role.getVisibleX();
        int sy = this.role.getVisibleY();
        draw(g, BattleRes.imgDialogBox, CORNERS, LINES, this.border.x + sx, this.border.y + sy, this.border.w, this.border.h, 255);

        g.drawFillImage(BattleRes.imgDialogBox, this.border.x + sx + 30, this.border.y + sy + 20, this.border.w - 60, this.border.h - 40, 89.0F, 98.0F, 16.0F, 16.0F);

        // The tail x starts at the fighter's x (0) and is clamped to between 30 pixels from the
        // border's left and 60 from its right.
        int tx = 0;
        if (tx < this.border.x + 30)
            tx = this.border.x + 30;
        else if (tx > this.border.x + this.border.w - 60) {
            tx = this.border.x + this.border.w - 60;
        }
        // Transform 0 applies when the border's centre lies right of the fighter's x; otherwise
        // transform 2 is used.
        int trans = this.border.x + this.border.w / 2 > 0 ? 0 : 2;

        g.drawTransImage(BattleRes.imgDialogBox, tx + sx, this.border.y + sy + this.border.h - 1, 19.0F, 114.0F, 48.0F, 16.0F, 10, trans);

        this.mt.draw(g, this.rect.x + sx, this.rect.y + sy, GameUtils.MEDIUM_FONT_HEIGHT, 0);
    }
}
