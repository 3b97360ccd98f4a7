/*
 * Base for a projectile skill that flies from a start point with a velocity, moving pixel by pixel
 * each frame and stopping at the first thing it hits. doingMove starts the flight sound once and
 * spawns trail effects. It then calls movePixel, which steps along the frame's velocity while
 * checkBlock tests elements, weather shapes, terrain and fighters. Finally afterMove applies
 * gravity and wind or, after a hit, runs prepareBomb. Weather shapes can reflect the shell off a
 * mirror, or attach lightning, fire, moon or typhoon effects that later change the blast or the
 * path. Trail actors sit both in this object's list and in the shared UI effects layer, so
 * clearTails removes them from both.
 */
package game.battle.attack.skill.base;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.attack.skill.Skill;
import game.battle.attack.skill.player.ThunderSkill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.shape.Shaper;
import game.battle.shape.Shapers;
import game.battle.ui.toplayer.UIBulletTailAnimi;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;
import game.data.SkillAttach;

import java.util.ArrayList;

import xyj.data.room.GameFactor;
import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;
import xyj.service.SoundManager;

public abstract class BombSkill extends Skill {

    protected boolean checkElementBlock;// 是否可以检测此次攻击在碰到元素时会被挡住
    protected boolean checkWeatherBlock;// 是否可以检测此次攻击在碰到镜子或者天气时会被反射
    /**
     * Passed to the weather collision check to choose whether mirrors are tested; it is read only
     * while checkWeatherBlock is true.
     */
    protected boolean checkMirrorBlock;
    /**
     * Passed to the weather collision check to choose whether typhoons are tested; it is read only
     * while checkWeatherBlock is true.
     */
    protected boolean checkTyphoonBlock;
    protected boolean checkMapBlock;// 是否可以检测此次攻击在碰到地图时会被挡住
    protected boolean checkRoleBlock;// 是否可以检测此次攻击在碰到攻击角色时会被挡住

    protected short ag;// 重力加速度，正数往下掉，负数则往上飞
    protected int vx;// 横向初速度
    protected int vy;// 纵向初速度
    /**
     * vx scaled by BattleView.windAmplify. Wind is added to this value and vx is rebuilt from it
     * by integer division, so wind smaller than one amplify step still builds up over frames.
     * Example: if windAmplify were 10, vx 5 gives 50, and wind 3 per frame gives 53, 56, 59, 62,
     * so vx stays 5, 5, 5 and then becomes 6.
     */
    protected int vxAmplify;

    /** 炮弹是否受外力干预 */
    protected boolean intervene;

    /** 轨迹尾巴是否开启 */
    protected boolean tailEnable;

    /** 轨迹尾巴的生成点X */
    protected int tailX;
    /** 轨迹尾巴的生成点Y */
    protected int tailY;
    /** 轨迹尾巴列表 */
    private ArrayList<UIPlayerAnimiActor> tails;

    /** 炮弹动画图片 */
    protected static ImagePacker imgBomb;
    /** 炮弹效果图片 */
    protected static ImagePacker imgBombEffect;
    /**
     * Drawn by drawBomb and stepped by doingAnimiBomb, neither of which checks it for null.
     */
    protected AnimiActor animiBomb;
    /**
     * Template from which appendTail creates each trail actor.
     */
    protected AnimiInfo animiTail;

    /** 炮弹是否可见 */
    protected boolean bombVisible;
    /** 是否产生尾巴 */
    private boolean generateTail;
    /** 是否受风设定的影响 */
    protected boolean checkWind;

    /**
     * Makes the first moveCamera call shake the map instead of following the shell.
     */
    private boolean fireViberate;

    /**
     * Limits doViberate to a single shake per shell.
     */
    private boolean viberate;

    protected static final byte BLOCK_TYPE_NO = 0;// Default type, it don't block.

    protected static final byte BLOCK_TYPE_YES = 1;// It blocks, some effect will set.

    protected static final byte BLOCK_TYPE_REVERSE = 2;// It reverse, some effect will set.

    private BattleFighter bombRole;// 炸到到的角色

    /**
     * Raised on each moving frame and reset to 0 when a trail is spawned; with a threshold of 1, a
     * trail is attempted on every moving frame.
     */
    private byte tailDick;

    protected float moveMod = 1.0f;

    /**
     * Gravity saved on entering a typhoon and restored when the shell leaves it after its second
     * turn.
     */
    private short oldAg;

    /**
     * Wind flag saved on entering a typhoon and restored together with oldAg.
     */
    private boolean oldCheckWind;

    private int moveModDick;

    private int targetMovex, targetMovey;

    /**
     * Counts the turns at typhoon edges: 0 on entry, 1 after the first turn (shell and trail
     * hidden), 2 after the second (shown again). Only at 2 can doingMove end the typhoon effect.
     */
    private byte typhoonStep;

    /**
     * Places the shell at map point (sx, sy) with every block check on, standard gravity and wind
     * off. vx and vy stay 0 until a subclass or another constructor sets them.
     */
    public BombSkill(BattleFighter role, byte type, byte attackType,
            Image bombHole, Image bombVein, int sx, int sy) {
        super(role, type, attackType);
        imgBombHole = bombHole;
        imgBombVein = bombVein;
        this.drawX = sx;
        this.drawY = sy;
        this.checkElementBlock = true;
        this.checkWeatherBlock = true;
        this.checkMirrorBlock = true;
        this.checkTyphoonBlock = true;
        this.checkMapBlock = true;
        this.checkRoleBlock = true;
        this.ag = GameFactor.CONST_G;
        this.intervene = true;
        bombVisible = true;
        generateTail = true;
        tails = new ArrayList<UIPlayerAnimiActor>();

        checkWind = false;
        moveMod = 1.0f;
    }

    public BombSkill(BattleFighter role, byte type, byte attackType, int sx,
            int sy, byte vel, int angle) {
        this(role, type, attackType, null, null, sx, sy, vel, angle);
    }

    /**
     * 构造方法
     * 
     * @param angle
     *            :角度
     * @param vel
     *            :速度的百分比
     */
    public BombSkill(BattleFighter role, byte type, byte attackType,
            Image bombHole, Image bombVein, int sx, int sy, byte vel, int angle) {
        this(role, type, attackType, bombHole, bombVein, sx, sy);
        // Turns a percentage of the maximum launch speed and an angle into integer velocity parts.
        // Example: if CONST_BOMB_VMAX were 40, vel 50 and angle 0 give vt 20, vx 20, vy 0, facing
        // right.
        double angleRate = Math.toRadians(angle);

        int vt = GameFactor.CONST_BOMB_VMAX * vel / 100;

        // Passing true turns wind on for this shell and seeds vxAmplify from the new vx.
        setVx((int) (vt * Math.cos(angleRate)), true);
        vy = (int) (vt * Math.sin(angleRate));
        // Direction 1 means right only for positive vx; a shot straight up or down counts as
        // facing left.
        setDirect(vx > 0 ? (byte) 1 : (byte) 0);
        Debug.d("BombSkill....mapX = " + sx + ",mapY = " + sy);
    }

    @Override
    public void moveCamera() {
        // The first call shakes the map against the launch velocity; later calls let the map
        // follow this shell.
        if (!fireViberate) {
            fireViberate = true;
            BattleView.getInstance().getMap().setViberateShort(-vx, -vy);
        } else {
            BattleView.getInstance().getMap().moveCamera(this);
        }
    }

    /**
     * 初始化尾巴的位置
     */
    public void initTail() {
        tailX = drawX;
        tailY = drawY;
    }

    /**
     * 产生震动
     * 
     * @param v
     *            : true vx*2,vy*2.false vx,vy
     */
    public void doViberate(boolean v) {

        // Only an exploded shell shakes the map, and only once. The shake uses the velocity at the
        // moment of impact, doubled when v is true.
        if (isBomb() && !viberate) {
            int mod = v ? 2 : 1;

            BattleView.getInstance().getMap()
                    .setViberate(vx * mod, vy * mod);
            viberate = true;
        }
    }

    /**
     * 增加尾巴
     * 
     * @param dx
     *            角色的方向X
     * @param dy
     *            角色的方向y
     */
    private void appendTail(int dx, int dy, AnimiInfo ai) {
        // Does nothing while generateTail is off, as during the hidden pass through a typhoon.
        if (generateTail) {
            // 产生一个尾巴效果
            AnimiActor tempap = AnimiActor.create(ai);
            tempap.setDuration(2);
            // The trail is placed halfway along the last movement and rotated to the flight angle,
            // with the velocity negated for a left-facing shell, as drawBomb does.
            UIBulletTailAnimi se = new UIBulletTailAnimi(tailX + dx / 2,
                    tailY + dy / 2, tempap, 0,
                    direct == 0);
            int angle = direct == 1 ? (int) Math
                    .toDegrees(Math.atan2(vy, vx)) : (int) Math
                    .toDegrees(Math.atan2(-vy, -vx));
            se.setAngle(true, angle);
            UIEffets.getInstance().add(se);

            // Kept here as well as in UIEffets, so doingTails can drag it and clearTails can
            // remove it.
            this.tails.add(se);
        }
    }

    /** 飞行音效是否已播放 */
    private boolean soundmove;

    /**
     * Per-frame movement: the sound once, an optional trail, the pixel walk, typhoon handling,
     * then afterMove. Nothing moves while canMove is false.
     */
    protected final void doingMove() {
        // soundmove ensures the flight sound starts only once per shell.
        if (soundEnable && !soundmove) {
            soundmove = true;
            SoundManager.getInstance().playEffect(
                    SoundManager.ID_BATTLE_BOMB_FLY);
        }

        if (canMove) {
            if (tailEnable) {// 添加尾巴效果
                tailDick++;
                if (tailDick >= 1) {
                    // A trail is spawned only after the shell has left the last spawn point, and
                    // the spawn point then jumps to the current position.
                    int dx = drawX - tailX;
                    int dy = drawY - tailY;
                    if (dx != 0 || dy != 0) {
                        tailDick = 0;
                        appendTail(dx, dy, animiTail);

                        tailX = drawX;
                        tailY = drawY;
                    }
                }

            }
            movePixel();

            // Inside a typhoon, horizontal speed grows by 3 per frame in the current direction.
            if (this.attachType == SkillAttach.TYPHOON) {
                if (vx > 0) {
                    vx += 3;
                } else {
                    vx -= 3;
                }
                // After the second turn, leaving the area on the far side restores the saved
                // gravity and wind and allows outside influence again. setVx reseeds vxAmplify
                // from the speed the typhoon has raised.
                if (typhoonStep == 2
                        && ((vx > 0 && drawX > (attachX + attachW)) || (vx < 0 && drawX < attachX))) {
                    setVx(vx, oldCheckWind);
                    ag = oldAg;
                    intervene = true;
                    attachType = SkillAttach.NONE;
                    Debug.d("BombSkill.doingMove:out typhoon: mapX = ",
                            drawX, ",mapY = ", drawY);
                }
            }

            afterMove();
        }
    }

    /**
     * Walks from the current point to that point plus the velocity, one pixel at a time: one unit
     * along the axis with the larger gap and the integer share along the other. Each pixel is
     * checked for blocks. Example: vx 5, vy 2 from (0,0) visits (1,0), (2,0), (3,0), (4,1), (5,2),
     * because y moves only once the two gaps are equal.
     */
    protected void movePixel() {
        int desx = vx + drawX;
        int desy = vy + drawY;

        while (drawX != desx || drawY != desy) {
            int difxAbs = Math.abs(desx - drawX);
            int difyAbs = Math.abs(desy - drawY);

            int difx = drawX;
            int dify = drawY;

            if (difxAbs > difyAbs) {
                difx += (desx - drawX) / (difxAbs);
                dify += (desy - drawY) / (difxAbs);
            } else {
                dify += (desy - drawY) / (difyAbs);
                difx += (desx - drawX) / (difyAbs);
            }

            drawX = difx;
            drawY = dify;

            int mx = drawX;
            int my = drawY;

            byte result = checkBlock(mx, my);

            if (result == BLOCK_TYPE_YES) {// 表示无法继续前进。下面做相关的处理
                setBomb();
                // Breaking here leaves the shell on the blocking pixel, which is the position
                // prepareBomb and the hole use.
                break;
            } else if (result == BLOCK_TYPE_REVERSE) {// 表示第一次镜子的话就已经返回了弹头，第二次如果是镜子无法返回
                break;
            } else if (attachType == SkillAttach.TYPHOON && typhoonStep < 2
                    && ((vx > 0 && drawX > attachX + attachW) || vx < 0
                            && drawX < attachX)) {
                // Crossing the typhoon edge in the direction of travel turns the shell around. The
                // first turn hides the shell and its trail, the second shows them again, and the
                // walk ends for this frame.
                vx = -vx;
                typhoonStep += 1;
                if (typhoonStep == 1) {
                    generateTail = false;
                    bombVisible = false;
                } else {
                    generateTail = true;
                    bombVisible = true;
                }
                break;
            }

        }
    }

    /** 在弹头移动完后，所要做的事件 */
    protected void afterMove() {
        // Until the shell has exploded, each frame applies acceleration and then the bounds check;
        // after that, the explosion work runs instead.
        if (!isBomb()) {
            accelerate();

            checkBoundary();
        } else {// 如果已经爆炸
            prepareBomb();
        }
    }

    /** 检测边界，超过这个边界，则返回true */
    protected boolean checkBoundary() {
        // The shell is discarded once it is more than 100 pixels past the left or right edge or
        // below the bottom. There is no top limit, so a high arc can leave the map and fall back.
        if (drawX < -100 || drawX > map.getMapWidth() + 100
                || drawY > map.getMapHeight() + 100) {
            if (soundEnable) {
                SoundManager.getInstance().stopEffect(
                        SoundManager.ID_BATTLE_BOMB_FLY);
            }
            destroy();
            return true;
        }
        return false;
    }

    /*** 准备爆炸的相关的事件 */
    protected void prepareBomb() {
        // Shown again so that a shell hidden by a typhoon pass is visible at the blast.
        generateTail = true;
        bombVisible = true;
        // 是否在地图上产生陷坑
        if (canBomb) {
            map.addHoleSkill(this);
        }

        if (attachType == SkillAttach.THUNDER) {
            // A lightning attachment adds a ThunderSkill at the blast point, facing the shell's
            // way, straight to the shared battle skill list, so that list must not be null here.
            ThunderSkill attachskill = new ThunderSkill(role, drawX, drawY);
            attachskill.setDirect(direct);
            BattleSkills.getInstance().getSkillList().add(attachskill);
        } else if (attachType == SkillAttach.FIRE) {

            // Fire raises the attachment damage multiplier by a quarter, e.g. 1.0 becomes 1.25.
            skillDamage.setAttachMulti(skillDamage.getAttachMulti() * 1.25f);
        }

        if (soundEnable) {
            SoundManager.getInstance().stopEffect(
                    SoundManager.ID_BATTLE_BOMB_FLY);
        }
    }

    public void clearTails() {

        // Each trail is removed from this list and from the UI effects layer, then tailEnable is
        // cleared so no new trails are made.
        for (int i = tails.size() - 1; i >= 0; i--) {
            UIPlayerAnimiActor se = tails.get(i);
            tails.remove(se);
            UIEffets.getInstance().remove(se);
        }

        tailEnable = false;
    }

    protected void doingTails() {

        // At most one expired trail is dropped per call, from the oldest end of the list.
        if (tails.size() > 0 && tails.get(0).isOver()) {
            tails.remove(0);
        }

        int nextx = drawX;
        int nexty = drawY;

        // From the newest trail back to the oldest, each trail moves toward the one ahead of it
        // (the newest toward the shell) by 1/2, 1/3, 1/4 and so on of the gap, so older pieces lag
        // further. Example: shell at x 100 and newest trail at 80 moves it 10 to 90; the next at
        // 70 moves (90-70)/3 = 6 to 76.
        int tempv = 2;
        for (int i = tails.size() - 1; i >= 0; i--) {
            UIPlayerAnimiActor se = tails.get(i);
            int difx = (nextx - se.getDrawX()) / tempv;
            int dify = (nexty - se.getY()) / tempv;

            int angle = direct == 1 ? (int) Math
                    .toDegrees(Math.atan2(vy, vx)) : (int) Math
                    .toDegrees(Math.atan2(-vy, -vx));
            se.setAngle(true, angle);

            se.setDrawX(se.getDrawX() + difx);
            se.setDrawY(se.getY() + dify);

            nextx = se.getDrawX();
            nexty = se.getY();
            tempv++;
        }
    }

    /**
     * 受引力和风力影响加速
     */
    protected void accelerate() {
        // vy grows by ag each frame while gravity is on, so a negative ag, as in a typhoon, makes
        // the shell rise.
        if (gravity) {
            vy += ag;
        }

        // Wind is added to the scaled value and vx is rebuilt from it, so vx changes only when the
        // total crosses an amplify step.
        if (checkWind) {
            vxAmplify += BattleView.getWindFactor();
            vx = vxAmplify / BattleView.windAmplify;
        }
    }

    /**
     * 地图上的阻挡物体，和这两类同时分别放一个方法来检查
     * 
     * @param mx
     *            当前炸弹的坐标
     * @param my
     *            当前炸弹的坐标
     * @return 0:未被阻挡,1:无法再进行移动,2:被反射
     */
    protected byte checkBlock(int mx, int my) {
        // Checks run in a fixed order and the first hit wins: elements, weather, terrain, then
        // fighters. A fighter hit is reported only on a pixel without terrain.
        if (checkElementBlock) {
            Shaper erole = Shapers.getInstance().checkBombCollision(this, role,
                    mx, my);

            if (erole != null) {// 碰到了障碍物，完成撞击，停止移动
                if (soundEnable) {
                    SoundManager.getInstance().playEffect(
                            SoundManager.ID_BATTLE_ITEM);
                }
                canMoveCamera = false;
                // The attack's hooks run only for a shell that can explode and has an attack
                // attached.
                if (canBomb && attack != null) {
                    attack.blockedElement();
                }
                return BLOCK_TYPE_YES;
            }
        }

        if (checkWeatherBlock) {
            // 检测镜子、风等的碰撞
            byte result = checkWeatherBlock(mx, my);
            // Only a mirror gives a non-zero result here. Lightning, fire, moon and typhoon just
            // change state and let terrain and fighters be checked on the same pixel.
            if (result != BLOCK_TYPE_NO) {
                return result;
            }
        }

        if (checkMapBlock && checkMapBlock(mx, my)) {
            Debug.d("BombSkill.checkBlock:map");
            return BLOCK_TYPE_YES;
        } else if (checkRoleBlock && checkRoleBlock(mx, my)) {
            return BLOCK_TYPE_YES;
        }

        return BLOCK_TYPE_NO;
    }

    /**
     * 是否发生天气的碰撞
     * 
     * @param mx
     *            当前炸弹的坐标
     * @param my
     *            当前炸弹的坐标
     * @return 0表示没有被反射，2表示碰到镜子，炸弹的整个方向已改变
     */
    private byte checkWeatherBlock(int mx, int my) {
        // The image id of the shape that was hit picks the weather effect; ids not listed leave
        // the shell unchanged.
        Shaper erole = Shapers.getInstance().checkWeatherCollision(this, role,
                mx, my, checkMirrorBlock, checkTyphoonBlock);

        if (erole != null) {// 碰到了障碍物，完成撞击，停止移动
            switch (erole.getShaper().imgid) {
            // 镜子
            case 1:
            case 10:
                if (soundEnable) {
                    SoundManager.getInstance().playEffect(
                            SoundManager.ID_WEATHER_MIRROR);
                }
                // 更改方向
                blockMirror(erole);
                // Reseeding vxAmplify from the reflected vx keeps the next wind step from
                // rebuilding vx with its old sign.
                vxAmplify = vx * BattleView.windAmplify;
                Debug.d("BombSkill.checkMirrorBlock:vx = ", vx, ", vy = ", vy,
                        ",vxAmplify=", vxAmplify);
                setBackShot(true);
                afterBlockMirror();
                return BLOCK_TYPE_REVERSE;
                // 闪电
            case 2:
                // Lightning attaches only to a shell that has no attachment yet.
                if (attachType == SkillAttach.NONE) {
                    if (soundEnable) {
                        SoundManager.getInstance().playEffect(
                                SoundManager.ID_WEATHER_LIGHT);
                    }
                    this.setAttachType(SkillAttach.THUNDER, erole.getDrawX(),
                            erole.getY(), erole.getShaper().w,
                            erole.getShaper().h);
                }
                break;
            // 火焰
            case 3:
                if (attachType == SkillAttach.NONE) {
                    if (soundEnable) {
                        SoundManager.getInstance().playEffect(
                                SoundManager.ID_WEATHER_FIRE);
                    }
                    this.setAttachType(SkillAttach.FIRE, erole.getDrawX(),
                            erole.getY(), erole.getShaper().w,
                            erole.getShaper().h);
                } else if (attachType == SkillAttach.FIRE) {
                    // Passing through a different fire shape attaches to it again and stores its
                    // area; the same shape is ignored. Moon follows the same rule.
                    if (erole.getDrawX() != attachX || erole.getY() != attachY) {
                        if (soundEnable) {
                            SoundManager.getInstance().playEffect(
                                    SoundManager.ID_WEATHER_FIRE);
                        }
                        this.setAttachType(SkillAttach.FIRE, erole.getDrawX(),
                                erole.getY(), erole.getShaper().w,
                                erole.getShaper().h);
                    }
                }
                break;
            // 月亮
            case 4:
                if (attachType == SkillAttach.NONE) {
                    if (soundEnable) {
                        SoundManager.getInstance().playEffect(
                                SoundManager.ID_WEATHER_FIRE);
                    }
                    this.setAttachType(SkillAttach.MOON, erole.getDrawX(),
                            erole.getY(), erole.getShaper().w,
                            erole.getShaper().h);
                } else if (attachType == SkillAttach.MOON) {
                    if (erole.getDrawX() != attachX || erole.getY() != attachY) {
                        if (soundEnable) {
                            SoundManager.getInstance().playEffect(
                                    SoundManager.ID_WEATHER_FIRE);
                        }
                        this.setAttachType(SkillAttach.MOON, erole.getDrawX(),
                                erole.getY(), erole.getShaper().w,
                                erole.getShaper().h);
                    }
                }
                break;
            // 台风
            case 8:
                // Entering a typhoon saves gravity and the wind flag, then makes the shell rise
                // with ag -3, ignore wind and refuse outside influence. typhoonStep 0 starts the
                // two-turn sequence.
                if (attachType != SkillAttach.TYPHOON) {
                    if (soundEnable) {
                        SoundManager.getInstance().playEffect(
                                SoundManager.ID_WEATHER_FIRE);
                    }
                    this.setAttachType(SkillAttach.TYPHOON, erole.getDrawX(),
                            erole.getY(), erole.getShaper().w,
                            erole.getShaper().h);
                    oldAg = ag;
                    ag = -3;
                    oldCheckWind = checkWind;
                    this.checkWind = false;
                    typhoonStep = 0;
                    this.intervene = false;
                    Debug.d("BombSkill.checkWeatherBlock:in typhoon: mx = ",
                            mx, ",my = ", my);
                }
                break;
            }
        }

        // Every case except the mirror returns 0 (BLOCK_TYPE_NO), so the shell keeps moving.
        return 0;
    }

    /** 镜子发生反射所带来的影响 */
    protected void blockMirror(Shaper erole) {

        // Reverses horizontal speed, puts the shell 2 pixels clear of the mirror on the side it
        // came from, and keeps at least 10 of horizontal speed. Example: vx 4 hitting from the
        // left becomes -10, placed at mirror x minus 2, facing left.
        if (vx > 0) {
            vx = -vx;
            drawX = erole.getDrawX() - 2;
            if (vx > -10) {
                vx = -10;
            }
            direct = 0;
        } else {
            vx = -vx;
            drawX = erole.getDrawX() + erole.getShaper().w + 2;
            if (vx < 10) {
                vx = 10;
            }
            direct = 1;
        }
    }

    /**
     * 返回是否碰到了敌人
     */
    protected boolean checkRoleBlock(int mapx, int mapy) {
        // Stores the fighter at this pixel for getBombRole. For a shell that can explode, the
        // attack is told of the hit with the shell's position and direction.
        BattleFighter temprole = BattleRoles.getInstance().checkAttacked(mapx,
                mapy);

        if (temprole != null) {
            Debug.d("BombSkill.checkBlock role angle =",
                    temprole.getAngle());
            bombRole = temprole;
            if (canBomb && attack != null) {
                attack.attackedRole(drawX, drawY, getDirect());
            }
            return true;
        }

        return false;
    }

    public static void load() {
    }

    public static void clean() {
        // Both packs are released together, keyed on imgBomb alone.
        if (imgBomb != null) {
            imgBomb.recycle();
            imgBomb = null;

            imgBombEffect.recycle();
            imgBombEffect = null;
        }

    }

    protected void doingAnimiBomb() {
        animiBomb.next(true);
    }

    /**
     * Keeps vxAmplify in step with the new speed, so later wind steps start from it.
     */
    public void setVx(int vx, boolean checkWind) {
        this.vx = vx;
        this.checkWind = checkWind;
        vxAmplify = BattleView.windAmplify * vx;
    }

    public void setVy(int vy) {
        this.vy = vy;
    }

    protected void drawBomb(Graphics g) {
        // The image is rotated to the flight angle. A left-facing shell is drawn flipped with the
        // angle from the negated velocity, so vx -5, vy 0 gives 0 degrees rather than 180. Typhoon
        // draws no overlay; other attachments draw one on top.
        if (bombVisible) {
            // 显示图像。角度需要进行计算得出
            if (direct == 1) {
                int angle = (int) Math.toDegrees(Math.atan2(vy, vx));
                animiBomb.draw(g, visibleX, visibleY, false, angle);

                if (attachType != SkillAttach.NONE
                        && attachType != SkillAttach.TYPHOON) {
                    drawAttach(g, false, angle);
                }

            } else {
                int angle = (int) Math.toDegrees(Math.atan2(-vy, -vx));
                animiBomb.draw(g, visibleX, visibleY, true, angle);

                if (attachType != SkillAttach.NONE
                        && attachType != SkillAttach.TYPHOON) {
                    drawAttach(g, true, angle);
                }
            }
        }
    }

    public void setCheckWind(boolean checkWind) {
        this.checkWind = checkWind;
    }

    public int getVxAmplify() {
        return vxAmplify;
    }

    public int getVx() {
        return vx;
    }

    /**
     * Unlike the two-argument form, this leaves vxAmplify unchanged, so with wind on the next
     * accelerate rebuilds vx from the old scaled value.
     */
    public void setVx(int vx) {
        this.vx = vx;
    }

    public int getVy() {
        return vy;
    }

    public BattleFighter getBombRole() {
        return bombRole;
    }

    protected void afterBlockMirror() {

    }

    public void setCheckWeatherBlock(boolean checkWeatherBlock) {
        this.checkWeatherBlock = checkWeatherBlock;
    }

    protected boolean checkMapBlock(int mapx, int mapy) {
        // Terrain at the pixel stops the shell, stops camera following and, for a shell that can
        // explode, tells the attack the shell was blocked.
        if (map.isBlock(mapx, mapy)) {
            canMoveCamera = false;
            if (this.canBomb && attack != null) {
                attack.blockedElement();
            }
            return true;
        }

        return false;
    }
}
