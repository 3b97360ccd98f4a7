/*
 * Tracks the strip of ground a fighter stands on as a list of map pixels ordered by x, with a
 * center point that is also the fighter's drawing position. Initializing or syncing seeds the list
 * with the center. Padding then walks outward one column at a time, stepping up or down at most
 * PIXEL_Y_MAX pixels, until the next column would leave a 21-pixel radius around the center or
 * meets a wall. Falling, sliding and moving left or right edit the points and reassign the center
 * to another list element, and trimming then drops points outside the radius. Terrain queries go
 * through the role's map, so a role must be set before initializing or moving.
 */
package game.battle.fighter;

import com.qq.engine.drawing.Point;
import com.qq.engine.utils.Debug;

import game.data.PositionData;

import java.util.ArrayList;

public class FighterMoving {

    /**
     * Vertical tolerance in pixels: the most a padded column may climb or drop from its neighbour,
     * and how far edge points may sink below a grounded point while falling.
     */
    public static final byte PIXEL_Y_MAX = 6;
    /**
     * Squared radius of 21 pixels, compared against squared distances so no square root is needed.
     */
    public static final int HALF_WIDTH_SQUARE = 21 * 21;
    public static final int WIDTH = 36;

    private BattleFighter role;

    /**
     * Kept ordered left to right: padding inserts columns left of the center at index 0 and
     * appends columns right of it.
     */
    private ArrayList<Point> points = new ArrayList<Point>();

    /**
     * This object is itself stored in points, so changing its x and y in init or sync moves that
     * list entry too. Movement instead replaces this reference with another list element.
     */
    private Point center = new Point();

    public FighterMoving(BattleFighter fighter, int x, int y) {
        Debug.v("RoleMotion.RoleMotion");
        this.role = fighter;
        this.center.x = x;
        this.center.y = y;
    }

    /**
     * Rebuilds the strip around the current center, padding the left side fully before the right.
     */
    public void init() {
        Debug.v("RoleMotion.init1");
        this.points.clear();
        this.points.add(this.center);
        padderLeft(false);
        padderRight(false);
    }

    public void init(int mapx, int mapy) {
        Debug.v("RoleMotion.init2");
        this.center.x = mapx;
        this.center.y = mapy;
        this.points.clear();
        this.points.add(this.center);
        padderLeft(false);
        padderRight(false);
    }

    public void setRole(BattleFighter role) {
        this.role = role;
    }

    /**
     * Leaves only the center, without padding, so averageAngle returns 0 until the strip is padded
     * again.
     */
    public void addCenter() {
        Debug.v("RoleMotion.addCenter");
        this.points.clear();
        this.points.add(this.center);
    }

    /**
     * The test is strict: dx 21, dy 0 gives 441, which is not greater than 441, so it returns
     * false; dx 21, dy 1 gives 442, which returns true.
     */
    public static boolean greaterThan(int x1, int y1, int x2, int y2,
            int square) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        return (dx * dx + dy * dy) > square;
    }

    public Point getCenter() {
        return this.center;
    }

    public ArrayList<Point> getPoints() {
        return points;
    }

    /**
     * 下落
     */
    public boolean dropDown() {
        // Lowers points by one pixel per call and returns true if any moved. With no grounded
        // point, every point with free space beneath falls. Otherwise edge points fall only while
        // less than PIXEL_Y_MAX below the nearest grounded point. With ry 50, a point at y 55
        // drops to 56 and a point at 56 stays.
        boolean success = false;
        int firstleftblock = getFirstLeftBlock();
        int i;
        Point p;
        if (firstleftblock == -1) {
            for (i = 0; i < this.points.size(); i++) {
                p = this.points.get(i);
                if (!role.getMap().isBlock(p.x, p.y + 1)) {
                    p.y += 1;
                    success = true;
                }
            }
        } else {
            // A grounded point was found from the left, so the scan from the right also finds one
            // and cannot return -1 here.
            int firstrightblock = getFirstRightBlock();
            int ry = points.get(firstleftblock).y;

            for (i = 0; i < firstleftblock; i++) {
                p = this.points.get(i);
                if (p.y < ry + PIXEL_Y_MAX
                        && !role.getMap().isBlock(p.x, p.y + 1)) {
                    p.y += 1;
                    success = true;
                }
            }

            Point templp = this.points.get(firstleftblock);

            // Points between the two grounded points are limited by the first one. If that point
            // itself lies inside a block, they may sink to less than PIXEL_Y_MAX below it;
            // otherwise they may not sink below it at all.
            for (i = firstleftblock + 1; i < firstrightblock; i++) {
                p = this.points.get(i);
                if (role.getMap().isBlock(templp.x, templp.y)) {
                    if (p.y + 1 < templp.y + PIXEL_Y_MAX
                            && !role.getMap().isBlock(p.x, p.y + 1)) {
                        p.y += 1;
                        success = true;
                    }
                } else {
                    if (p.y < templp.y && !role.getMap().isBlock(p.x, p.y + 1)) {
                        p.y += 1;
                        success = true;
                    }
                }
            }

            ry = points.get(firstrightblock).y;
            for (i = firstrightblock + 1; i < this.points.size(); i++) {
                p = this.points.get(i);
                if (p.y < ry + PIXEL_Y_MAX
                        && !role.getMap().isBlock(p.x, p.y + 1)) {
                    p.y += 1;
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Returns the index of the leftmost point with a block directly beneath it, or -1 if no point
     * is supported.
     */
    private int getFirstLeftBlock() {
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            if (role.getMap().isBlock(p.x, p.y + 1)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Mirror of getFirstLeftBlock: returns the rightmost supported point, or -1.
     */
    private int getFirstRightBlock() {
        for (int i = points.size() - 1; i >= 0; i--) {
            Point p = points.get(i);
            if (role.getMap().isBlock(p.x, p.y + 1)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the slope from the first to the last point in whole degrees, truncated toward zero.
     * Example: (80,50) to (120,60) gives atan(0.25), about 14.04 degrees, so 14. Because y grows
     * downward, a positive angle means the right end is lower.
     */
    public int averageAngle() {
        int i = 0;
        if (points.size() != 1) {
            Point p1 = this.points.get(0);
            Point p2 = this.points.get(points.size() - 1);

            double atan = (double) (p2.y - p1.y) / (double) (p2.x - p1.x);
            double pi = Math.atan(atan);
            i = (int) Math.toDegrees(pi);
        }

        return i;
    }

    /**
     * Call after any step that moves or reassigns the center, so drawing follows the strip.
     */
    public void updateRoleByCenter() {
        this.role.setDrawX(this.center.x);
        this.role.setDrawY(this.center.y);
    }

    public boolean trim() {
        // Both sides are computed before they are combined, so the right side is trimmed even when
        // the left side already was.
        boolean lefttrim = trimLeft();
        boolean righttrim = trimRight();
        return lefttrim || righttrim;
    }

    private boolean trimRight() {
        boolean righttrim = false;
        int cindex = this.points.indexOf(center);
        // The cut begins at the first point outside the radius, and everything beyond it is
        // removed even if later points lie closer again.
        for (int i = cindex + 1; i < this.points.size(); i++) {
            Point p = this.points.get(i);
            if (greaterThan(p.x, p.y, center.x, center.y, HALF_WIDTH_SQUARE)) {
                removeRange(i, this.points.size() - 1);
                righttrim = true;
                break;
            }
        }
        return righttrim;
    }

    private boolean trimLeft() {
        boolean lefttrim = false;
        int cindex = this.points.indexOf(this.center);
        for (int i = cindex - 1; i >= 0; i--) {
            Point p = this.points.get(i);
            if (greaterThan(p.x, p.y, center.x, center.y, HALF_WIDTH_SQUARE)) {
                removeRange(0, i);
                lefttrim = true;
                break;
            }
        }
        return lefttrim;
    }

    /**
     * A column is accepted only if both y - 6 and y + 6 at that column lie within the radius, so
     * padding stops short of the edge wherever a full vertical step could leave it.
     */
    private boolean checkPadderPoint(int x, int y) {
        return !greaterThan(x, y - PIXEL_Y_MAX, center.x, center.y,
                HALF_WIDTH_SQUARE)
                && !greaterThan(x, y + PIXEL_Y_MAX, center.x, center.y,
                        HALF_WIDTH_SQUARE);
    }

    /**
     * Adds column x next to a neighbour at height y, at the front if it lies left of the center
     * and at the end otherwise. Returns whether a point was added.
     */
    private boolean padderPoint(int x, int y, boolean blockneighbor) {
        boolean added = false;
        if (blockneighbor) {
            // When the neighbour stands on ground, the scan runs from 6 pixels above y down to 6
            // below it and stops at the first free pixel with a block beneath it. If every pixel
            // down to y + 6 is free, the point is placed at y, since probeY - i equals y at that
            // moment. A block hit first ends the padding.
            int i = -PIXEL_Y_MAX;
            int probeY = y - PIXEL_Y_MAX;
            while (i <= PIXEL_Y_MAX) {
                if (!role.getMap().isBlock(x, probeY)) {
                    if (role.getMap().isBlock(x, probeY + 1)) {
                        Point p = new Point(x, probeY);
                        if (x > center.x) {
                            this.points.add(p);
                        } else {
                            this.points.add(0, p);
                        }
                        return true;
                    }
                    if (i == PIXEL_Y_MAX) {
                        Point p = new Point(x, probeY - i);
                        if (x > center.x) {
                            this.points.add(p);
                        } else {
                            this.points.add(0, p);
                        }
                        return true;
                    }
                    probeY++;
                    i++;
                } else
                    break;
            }
        } else {
            // When the neighbour hangs in air, the column is scanned upward from y to y - 6 for
            // the first free pixel. If all seven pixels are blocked, nothing is added and padding
            // stops.
            for (int i = 0; i <= PIXEL_Y_MAX; i++) {
                if (!role.getMap().isBlock(x, y - i)) {
                    Point p = new Point(x, y - i);
                    if (x > center.x) {
                        this.points.add(p);
                    } else {
                        this.points.add(0, p);
                    }
                    added = true;
                    break;
                }
            }
        }
        return added;
    }

    /**
     * Both bounds are inclusive. Removing from the high end first keeps the lower indices valid.
     */
    private void removeRange(int from, int to) {
        for (int i = to; i >= from; i--) {
            this.points.remove(i);
        }
    }

    /**
     * Returns true when padding stopped because the next column would leave the radius, and false
     * when a column could not be placed because of a wall.
     */
    public boolean padderLeft(boolean showdetail) {
        boolean success;
        do {
            // Each pass extends from the newest leftmost point.
            Point left = this.points.get(0);
            boolean blockneighbor = this.role.getMap().isBlock(left.x,
                    left.y + 1);
            if (!checkPadderPoint(left.x - 1, left.y)) {
                return true;
            }
            success = padderPoint(left.x - 1, left.y, blockneighbor);
        } while (success);
        return false;
    }

    public boolean padderRight(boolean showdetail) {
        boolean success;
        do {
            Point right = this.points.get(this.points.size() - 1);
            boolean blockneighbor = this.role.getMap().isBlock(right.x,
                    right.y + 1);
            if (!checkPadderPoint(right.x + 1, right.y)) {
                return true;
            }
            success = padderPoint(right.x + 1, right.y, blockneighbor);
        } while (success);
        return false;
    }

    /**
     * 下坡滑动
     */
    public boolean slide() {
        // Moves the strip downhill toward its unsupported side. If every grounded point lies right
        // of the center, the grounded point and everything right of it are cut and the center
        // moves left; the mirror case cuts the left side. Returns false when nothing is supported
        // or support exists at or on both sides of the center.
        boolean slid = false;
        int firstleftindex = getFirstLeftBlock();
        if (firstleftindex != -1) {
            int centerindex = this.points.indexOf(this.center);
            if (firstleftindex > centerindex) {
                removeRange(firstleftindex, this.points.size() - 1);

                Point last = this.points.get(this.points.size() - 1);
                int oldindex = this.points.indexOf(this.center);
                // Walks left from the center until a point lies more than 21 from the new last
                // point, and puts the center one point further left. If the walk reaches index 0,
                // the leftmost point becomes the center.
                for (int i = oldindex - 1; i >= 0; i--) {
                    Point p = this.points.get(i);
                    if (i == 0) {
                        this.center = p;
                        break;
                    }
                    if (greaterThan(last.x, last.y, p.x, p.y,
                            HALF_WIDTH_SQUARE)) {
                        this.center = this.points.get(i - 1);
                        break;
                    }
                }
                slid = true;
            } else {
                int firstrightindex = getFirstRightBlock();
                if (firstrightindex < centerindex) {
                    removeRange(0, firstrightindex);
                    Point first = this.points.get(0);
                    int oldindex = this.points.indexOf(this.center);
                    // Mirror of the left case: the center moves right past the first point more
                    // than 21 from the new first point, or to the last point if none is.
                    for (int i = oldindex + 1; i < this.points.size(); i++) {
                        Point p = this.points.get(i);
                        if (greaterThan(first.x, first.y, p.x, p.y,
                                HALF_WIDTH_SQUARE)) {
                            this.center = this.points.get(i - 1);
                            break;
                        }
                        if (i == this.points.size() - 1) {
                            this.center = p;
                        }
                    }
                    slid = true;
                }
            }
        }
        return slid;
    }

    public void moveLeft(int v, int destX, boolean showdetail) {
        int oldcenterx = center.x;
        int centerindex = this.points.indexOf(this.center);
        Point p;
        for (int i = centerindex - 1; i >= 0; i--) {
            p = this.points.get(i);
            // A destX of -1 means no target column. Otherwise reaching that column moves the
            // center there at once.
            if (destX != -1 && p.x == destX) {
                this.center = this.points.get(i);
                break;
            }
            // Stops at the first point farther than v from the center and more than 2 columns
            // away, and keeps the point just right of it. With v 3, a flat strip and the center at
            // x 100: x 96 is 4 away, so the center becomes x 97.
            if (greaterThan(p.x, p.y, center.x, center.y, v * v)
                    && Math.abs(p.x - center.x) > 2) {
                this.center = this.points.get(i + 1);
                break;
            }
        }

        boolean padder = padderLeft(showdetail);
        if (showdetail && Debug.SCREEN_PRINT) {
            Debug.d("RoleMotion.moveLeft:padder = ", padder);
        }
        // If a wall blocked padding, the center is pulled back right, to just before the first
        // point that is over 21 from the leftmost point or right of the old center x.
        if (!padder) {
            centerindex = this.points.indexOf(this.center);
            p = this.points.get(0);
            for (int i = centerindex + 1; i < this.points.size(); i++) {
                Point ip = this.points.get(i);

                if (greaterThan(p.x, p.y, ip.x, ip.y, HALF_WIDTH_SQUARE)
                        || ip.x > oldcenterx) {
                    this.center = this.points.get(i - 1);
                    break;
                }
            }
        }
        // Drops points more than 21 right of the new center.
        trimRight();
    }

    public void moveRight(int v, int destX, boolean showdetail) {
        int oldcenterx = center.x;
        int centerindex = this.points.indexOf(this.center);
        Point p;
        // Mirror of moveLeft. The scan stops one point before the last.
        for (int i = centerindex + 1; i < this.points.size() - 1; i++) {
            p = this.points.get(i);
            if (destX != -1 && p.x == destX) {
                this.center = this.points.get(i);
                break;
            }
            if (greaterThan(p.x, p.y, center.x, center.y, v * v)
                    && Math.abs(p.x - center.x) > 2) {
                this.center = this.points.get(i - 1);
                break;
            }
        }

        boolean padder = padderRight(showdetail);
        if (showdetail && Debug.SCREEN_PRINT) {
            Debug.d("RoleMotion.moveLeft:padder = ", padder);
        }
        if (!padder) {
            centerindex = this.points.indexOf(this.center);
            p = this.points.get(this.points.size() - 1);
            for (int i = centerindex - 1; i >= 0; i--) {
                Point ip = this.points.get(i);

                if (greaterThan(p.x, p.y, ip.x, ip.y, HALF_WIDTH_SQUARE)
                        || ip.x < oldcenterx) {
                    this.center = this.points.get(i + 1);
                    break;
                }
            }
        }
        trimLeft();
    }

    public Point getFirst() {
        return this.points.get(0);
    }

    public Point getLast() {
        return this.points.get(this.points.size() - 1);
    }

    /**
     * True if the pixel under the center is solid, or if supported points lie on both sides of the
     * center so it is bridged.
     */
    public boolean isBottomBlock() {
        if (!role.getMap().isBlock(center.x, center.y + 1)) {
            int flb = getFirstLeftBlock();
            if (flb != -1) {
                Point flbp = points.get(flb);
                if (flbp.x < center.x) {
                    int frb = getFirstRightBlock();
                    if (frb != -1) {
                        Point frbp = points.get(frb);
                        if (frbp.x > center.x) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 同步点
     * 
     * @param pd
     */
    public void syncPositionData(PositionData pd) {
        // Rebuilds the strip from received position data. The center keeps its identity and only
        // its coordinates change.
        Debug.v("RoleMotion.sync....");
        this.points.clear();
        this.center.x = pd.x;
        this.center.y = pd.y;

        // Without detail, only the two end points and the center are kept, with no padding.
        if (!pd.detail) {
            this.points.add(this.center);
            this.points.add(0, new Point(pd.leftX, pd.leftY));
            this.points.add(new Point(pd.rightX, pd.rightY));
        } else {
            int lasty = pd.leftY;
            int pindex = 0;
            // Each column's y is the previous y plus the next revise delta. Example: leftY 50 and
            // deltas 0, 1, -1 give 50, 51, 50. The center column uses the center point and its own
            // y, but still consumes a delta.
            for (int i = pd.leftX; i <= pd.rightX; i++) {
                int ry = lasty + pd.revise.get(pindex++);

                if (i == center.x) {
                    points.add(center);
                    lasty = center.y;
                } else {
                    points.add(new Point(i, ry));
                    lasty = ry;
                }
            }
        }
    }

    public int getY(int x, int y) {
        // Scans down from 70 pixels above y and returns the row just above the first block, or -1
        // if the column is empty down to the map height.
        for (int i = y - 70; i < role.getMap().getMapHeight(); i++) {
            if (role.getMap().isBlock(x, i)) {
                return i - 1;
            }
        }
        return -1;
    }
}
