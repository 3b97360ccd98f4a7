/*
 * A projectile that flies like a normal bomb skill but, once it reaches its bomb state, launches a
 * set of guided BombSkills instead of acting as a single blast. On the first bomb tick it places
 * each guided ball 480 units above the impact point at a horizontal offset. It aims each ball back
 * at that point with a speed whose larger component is 128, configures wind, camera, tail and
 * attachment, and starts the first ball. After that it starts one more ball every third tick; when
 * all have started it destroys itself. setGuided must be called before the ball reaches its bomb
 * state. If the flight ends without a bomb, every guided ball is started and destroyed at once.
 */
package game.battle.attack.skill.player;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.utils.Debug;

import game.battle.attack.Mode.AttackMode;
import game.battle.attack.skill.base.BombSkill;
import game.battle.attack.skill.bomb.DamageModule;
import game.battle.fighter.PlayerRole;
import game.data.SkillAttach;

import xyj.resource.ImagesUtil;
import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;

// 追踪火球
public class LaserBall extends BombSkill {
    /**
     * Phase of the bomb sequence: 0 sets up all guided balls and starts the first, 1 starts the
     * rest on a three-tick rhythm, and 2 means every ball has been released.
     */
    private int bombStep;
    /**
     * Index into guided of the next ball to start; it reaches guided.length when all are released.
     */
    private int nextGuidedIndex;
    /**
     * Tick counter between releases in phase 1, reset to 0 after each release.
     */
    private int dick;
    /**
     * Guided balls supplied by setGuided; the count must match the offsets chosen for skillType in
     * doingBomb.
     */
    private BombSkill[] guided;

    /**
     * Shared static guide-ball resources, loaded lazily by initGuideBall and also reused by
     * SplitGuideSkill.
     */
    public static AnimiInfo animiGuideball = null;
    public static ImagePacker imgGuideball = null;

    public LaserBall(byte skillType, AttackMode attack,
                     PlayerRole role,
                     int mapX, int mapY, byte strength, int angle) {
        super(role,
                skillType,
                attack.getAttackType(),
                role.getImgBombHole().retain(),
                role.getImgBombVein().retain(),
                mapX, mapY, strength, angle);
        this.attack = attack;
        this.skillDamage = new DamageModule(role, this, 1.0f);
        this.canBomb = false;
        tailEnable = false;
        // 当前需要用到的仍然是guideball的资源
        initGuideBall();
        // initGuideBall must run before this line, otherwise both static resources would still be
        // null here.
        animiBomb = AnimiActor.create(animiGuideball, imgGuideball);
        Debug.d("GuideBall......");
    }

    /**
     * Loads the guide ball's image pack and animation once, on the first call.
     */
    public static void initGuideBall() {
        // Only the image pack is tested, because both fields are always assigned together.
        if (imgGuideball == null) {
            imgGuideball = ImagesUtil.createImagePacker(null, "animi/battle_guideball");
            animiGuideball = AnimiInfo.create("animi/battle_guideball");
        }
    }

    public void doing() {
        if (!isOver()) {
            doingBomb();
            doingTails();
        }
    }

    private void doingBomb() {
        if (isBomb()) {
            if (bombStep == 0) {
                for (int i = 0; i < guided.length; i++) {
                    BombSkill bs = guided[i];
                    // skillType 2 uses three guided balls at offsets -60, 0 and +60 around the
                    // impact x.
                    if (skillType == 2) {
                        if (i == 0) {
                            bs.setMapX(drawX - 60);
                        } else if (i == 1) {
                            bs.setMapX(drawX);
                        } else if (i == 2) {
                            bs.setMapX(drawX + 60);
                        }
                        bs.setMapY(drawY - 480);
                        int tvx = drawX - bs.getDarwX();
                        int tvy = drawY - bs.getDrawY();
                        // Scales the aim vector so its larger component becomes 128: for a ball at
                        // drawX - 60 and 480 above, tvx = 60 and tvy = 480, so vscale = 3.75 and
                        // the velocity becomes (16, 128).
                        double vscale = Math.max(Math.abs(tvx), Math.abs(tvy)) / 128f;
                        tvx = (int) (tvx / vscale);
                        tvy = (int) (tvy / vscale);

                        // Rotates the outer balls' velocities by 1 degree (-1 for index 0, +1 for
                        // index 2) at the same length, so they spread slightly while the middle
                        // ball keeps the exact aim.
                        double r = Math.sqrt(tvx * tvx + tvy * tvy);
                        double ra = Math.atan2(tvy, tvx);

                        if (i == 0) {
                            ra -= Math.toRadians(1);
                            tvx = (int) (Math.cos(ra) * r);
                            tvy = (int) (Math.sin(ra) * r);
                        } else if (i == 2) {
                            ra += Math.toRadians(1);
                            tvx = (int) (Math.cos(ra) * r);
                            tvy = (int) (Math.sin(ra) * r);
                        }

                        bs.setVx(tvx, true);
                        bs.setVy(tvy);

                        Debug.d("LaseBall....ball1");
                    } else if (skillType == 3) {
                        if (i == 0) {
                            bs.setMapX(drawX - 60);
                        } else if (i == 1) {
                            bs.setMapX(drawX);
                        } else if (i == 2) {
                            bs.setMapX(drawX + 60);
                        } else if (i == 3) {
                            bs.setMapX(drawX + 30);
                        } else if (i == 4) {
                            bs.setMapX(drawX - 30);
                        }
                        bs.setMapY(drawY - 480);
                        int tvx = drawX - bs.getDarwX();
                        int tvy = drawY - bs.getDrawY();
                        float vscale = Math.max(Math.abs(tvx), Math.abs(tvy)) / 128f;
                        tvx = (int) (tvx / vscale);
                        tvy = (int) (tvy / vscale);
                        bs.setVx(tvx, true);
                        bs.setVy(tvy);

                        Debug.d("LaserBall....ball2" + "  x=" + bs.getDarwX() + ",y=" + bs.getDrawY());
                    }

                    // Guided balls ignore wind and do not pull the camera; the enclosing skill
                    // decides which of them may move it.
                    bs.setCheckWind(false);
                    bs.initTail();
                    bs.setCanMoveCamera(false);

                    // The parent's attachment is copied to each ball, except a TYPHOON attachment.
                    if (attachType != SkillAttach.TYPHOON) {
                        bs.setAttachType(attachType, attachX, attachY, attachW, attachH);
                    }
                }

                // The first ball starts on the same tick as the setup; the others follow in phase
                // 1.
                guided[nextGuidedIndex++].setStart(true);
                dick = 0;

                bombStep++;
            } else if (bombStep == 1) {
                dick++;
                // Releases one ball every third tick: with three balls, ball 0 starts at setup,
                // ball 1 three ticks later, and ball 2 three ticks after that, which then ends the
                // sequence.
                if (dick == 3) {
                    Debug.d("LaseBall...guideindex = ", nextGuidedIndex);
                    guided[nextGuidedIndex++].setStart(true);
                    dick = 0;

                    // Moving to phase 2 stops any further release, and destroy() marks this ball
                    // as finished.
                    if (nextGuidedIndex >= guided.length) {
                        bombStep++;
                        destroy();
                    }
                }
            }
        } else {
            doingAnimiBomb();
            doingMove();

            // Tails are cleared on the tick the flight turns into a bomb, so no trail is left at
            // the impact point.
            if (isBomb()) {
                this.clearTails();
            }

            // The flight ended without a bomb, so no launch will happen; the guided balls are
            // started and destroyed so that none is left pending.
            if (isOver() && !isBomb()) {
                for (int i = 0; i < guided.length; i++) {
                    guided[i].setStart(true);
                    guided[i].destroy();
                }
            }
        }
    }

    public void draw(Graphics g) {
        if (!isOver()) {
            drawBomb(g);
        }
    }

    public boolean isDownloaded() {
        return true;
    }

    /**
     * Starting every guided ball here means that, whichever way this ball ends, none of them stays
     * unstarted.
     */
    public void destroy() {
        super.destroy();

        for (int i = 0; i < guided.length; i++) {
            guided[i].setStart(true);
        }
    }

    public void setGuided(BombSkill[] guided) {
        this.guided = guided;
    }

    /**
     * The camera follows this ball only while it is still flying.
     */
    public void moveCamera() {
        if (!isBomb()) {
            super.moveCamera();
        }
    }
}
