/*
 * Base for bubbles attached to a fighter. doing() runs the subclass's doingDialog() until it sets
 * over. It then waits until more than 700 ms have passed since time, sets timeout, and on later
 * calls removes itself from the fighter unless showForever is set. isOver() needs both flags. The
 * draw helper paints a nine-slice frame from one image using the CORNERS and LINES source
 * rectangles.
 */
package game.battle.fighter.dialog;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;

import game.battle.fighter.BattleFighter;

import xyj.utils.GameUtils;

public abstract class RoleDialog {
    /**
     * Source rectangles {x, y, w, h} for the top-left, top-right, bottom-left and bottom-right
     * corners, indexed 0 to 3 by draw().
     */
    public static final int[][] CORNERS = {
            {
                    6, 5, 36, 32
            }, {
            48, 5, 36, 32
    }, {
            6, 43, 36, 32
    }, {
            48, 43, 36, 32
    }
    };
    /**
     * Source rectangles {x, y, w, h} for the top, bottom, left and right edges, which draw() tiles
     * between the corners.
     */
    public static final int[][] LINES = {
            {
                    129, 8, 34, 32
            }, {
            129, 85, 34, 32
    }, {
            89, 46, 34, 32
    }, {
            171, 46, 34, 32
    }
    };
    protected int charCount;
    protected boolean over;
    private boolean showForever;
    protected int speedLimit;
    protected boolean timeout;
    protected BattleFighter role;
    protected boolean block;
    protected long time;
    protected int lineHeight;

    protected RoleDialog(BattleFighter role, boolean block) {
        this.role = role;
        this.block = block;
        this.time = System.currentTimeMillis();
        this.lineHeight = GameUtils.MEDIUM_FONT_HEIGHT;
    }

    /**
     * The 700 ms hold is measured from whatever time last held, so a subclass that finishes should
     * stamp time when it sets over.
     */
    public void doing() {
        if (this.over) {
            if (!this.timeout) {
                if (System.currentTimeMillis() - this.time > 700L)
                    this.timeout = true;
            } else {
                if (this.showForever) {
                    return;
                }
                // With showForever set, the dialog stays attached after timeout and this branch
                // returns early on every call.
                this.role.setDialog(null);
            }
        } else {
            doingDialog();
        }
    }

    protected abstract void doingDialog();

    public void setShowForever(boolean showForever) {
        this.showForever = showForever;
    }

    /**
     * True only once the post-finish hold has elapsed, not merely when the content is done.
     */
    public boolean isOver() {
        return (this.over) && (this.timeout);
    }

    public boolean isBlock() {
        return this.block;
    }

    public abstract void draw(Graphics g);

    /**
     * Alpha is pushed and popped so the caller's alpha survives. Corners are anchored at the four
     * box corners with flags 10, 18, 12 and 20. Edges tile in the gaps, so w and h should be at
     * least the two corner sizes summed.
     */
    public void draw(Graphics g, Image img, int[][] corner, int[][] line, int x, int y, int w, int h, int alpha) {
        g.pushAlpha();
        g.setAlpha(alpha);

        g.drawImage(img, x, y, corner[0][0], corner[0][1], corner[0][2], corner[0][3], 10);
        g.drawImage(img, x + w, y, corner[1][0], corner[1][1], corner[1][2], corner[1][3], 18);
        g.drawImage(img, x, y + h, corner[2][0], corner[2][1], corner[2][2], corner[2][3], 12);
        g.drawImage(img, x + w, y + h, corner[3][0], corner[3][1], corner[3][2], corner[3][3], 20);

        // For example, with 36-wide corners and w = 340, the top edge tiles 268 pixels starting at
        // x + 36.
        g.drawFillImage(img, corner[0][2] + x, y, w - corner[0][2] - corner[1][2], line[0][3], line[0][0], line[0][1], line[0][2], line[0][3]);

        g.drawFillImage(img, corner[2][2] + x, y + h - line[1][3], w - corner[2][2] - corner[3][2], line[1][3], line[1][0], line[1][1], line[1][2], line[1][3]);

        g.drawFillImage(img, x, corner[0][3] + y, line[2][2], h - corner[0][3] - corner[2][3], line[2][0], line[2][1], line[2][2], line[2][3]);

        g.drawFillImage(img, x + w - line[3][2], corner[1][3] + y, line[3][2], h - corner[1][3] - corner[3][3], line[3][0], line[3][1], line[3][2], line[3][3]);

        g.popAlpha();
    }
}
