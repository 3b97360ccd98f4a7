/*
 * Shows a typewriter speech bubble above a fighter, using the same layout as the chat bubble.
 * doingDialog() reveals one more wrapped character per tick, each with a dialog sound. Once all
 * characters show, it sets over and stamps time so RoleDialog holds the bubble 700 ms more. draw()
 * passes the current count to drawInCount, so only revealed characters appear.
 */
package game.battle.fighter.dialog;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.BattleRes;
import game.battle.BattleView;
import game.battle.fighter.BattleFighter;

import xyj.service.SoundManager;
import xyj.utils.GameUtils;
import xyj.utils.styles.Styles;

public class TextDialog extends RoleDialog {
    private String msg;
    private Styles mt;
    private int mtCharCount;
    private Rectangle rect;
    private Rectangle border;

    /**
     * Text dialogs block by default.
     */
    public TextDialog(BattleFighter role, String msg) {
        this(role, true, msg);
    }

    public TextDialog(BattleFighter role, boolean block, String msg) {
        super(role, block);

        this.msg = msg;
        Debug.d("TextDialog...msg = " + msg);

        int linewidth = 300;
        this.mt = Styles.parse(msg, GFont.create(25), linewidth);
        // Total characters across the wrapped lines; the reveal ends when charCount reaches this.
        this.mtCharCount = this.mt.getLinesCharCount();
        int linecount = this.mt.getLineCount();

        // A one-line message shrinks the box to its width, but never below 150; the height below
        // is still reserved for two lines.
        if (linecount == 1) {
            int strwidth = this.mt.getLineLength(0, GFont.create(25));
            linewidth = Math.max(150, strwidth);
        }
        if (linecount < 2) {
            linecount = 2;
        }
        int linesheight = linecount * this.lineHeight;
        this.rect = new Rectangle(0, -linesheight - 60 - role.getHeight(), linewidth, linesheight);
        // The box is pulled left so it ends 30 pixels inside the map's right edge.
        if (this.rect.x + role.getDrawX() + this.rect.w > BattleView.getInstance().getMap().getMapWidth() - 30) {
            this.rect.x = (BattleView.getInstance().getMap().getMapWidth() - 30 - role.getDrawX() - this.rect.w);
        }
        this.border = new Rectangle(this.rect.x - 20, this.rect.y - 20, this.rect.w + 40, this.rect.h + 40);
    }

    /**
     * An empty message gives a total of 0, so the first tick finishes it.
     */
    protected void doingDialog() {
        if (this.charCount == this.mtCharCount) {
            this.over = true;
            this.time = System.currentTimeMillis();
        } else {
            this.speedLimit += 1;
            // speedLimit goes from 0 to 1, and 1 / 2 is 0 in integer division, so this branch runs
            // and resets it on every tick. For example, 40 characters reveal over 40 ticks and the
            // 41st sets over.
            if (this.speedLimit / 2 == 0) {
                this.charCount += 1;

                SoundManager.getInstance().playEffect(SoundManager.ID_GAME_DIALOG, false);
                this.speedLimit = 0;
            }
        }
    }

    public void draw(Graphics g) {
        int sx = this.role.getVisibleX();
        int sy = this.role.getVisibleY();
        draw(g, BattleRes.imgDialogBox, CORNERS, LINES, this.border.x + sx, this.border.y + sy, this.border.w, this.border.h, 255);

        g.drawFillImage(BattleRes.imgDialogBox, this.border.x + sx + 30, this.border.y + sy + 20, this.border.w - 60, this.border.h - 40, 89.0F, 98.0F, 16.0F, 16.0F);

        // The tail is clamped into the border, from 30 pixels off the left to 60 off the right;
        // the transform below depends on which side of the fighter the centre lies.
        int tx = 0;
        if (tx < this.border.x + 30)
            tx = this.border.x + 30;
        else if (tx > this.border.x + this.border.w - 60) {
            tx = this.border.x + this.border.w - 60;
        }
        int trans = this.border.x + this.border.w / 2 > 0 ? 0 : 2;

        g.drawTransImage(BattleRes.imgDialogBox, tx + sx, this.border.y + sy + this.border.h - 1, 19.0F, 114.0F, 48.0F, 16.0F, 10, trans);

        this.mt.drawInCount(g, this.rect.x + sx, this.rect.y + sy, GameUtils.MEDIUM_FONT_HEIGHT, 0, this.charCount);
    }
}
