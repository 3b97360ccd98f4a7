/*
 * The guide ball released by a split. It reuses LaserBall's guide-ball animation, passes null hole
 * and vein images, and ignores element blocking so it can pass through the ground. It starts with
 * the given velocity but stays in place for 6 ticks, then moves each tick; isGuide becomes true
 * once that pause is over. afterMove accelerates it while it flies. It destroys the ball when the
 * ball leaves the map's left, right or bottom edge, or when it reaches its bomb state; in both
 * cases the fly sound is stopped if sound is enabled.
 */
package game.battle.attack.skill.player;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.attack.Mode.AttackMode;
import game.battle.attack.skill.base.BombSkill;
import game.battle.fighter.BattleFighter;

import xyj.resource.animi.AnimiActor;
import xyj.service.SoundManager;

public class SplitGuideSkill extends BombSkill {
    /**
     * Ticks left before the ball starts moving; doing counts it down to 0.
     */
    private byte duration;

    public SplitGuideSkill(BattleFighter role, byte skillType,
                           AttackMode attack, int mapX, int mapY, int vx, int vy) {
        super(role, skillType, attack.getAttackType(), null, null, mapX, mapY);
        this.attack = attack;

        // 不检测元素触壁 - 穿过地表
        checkElementBlock = false;

        // The shared resources must be loaded before the actor is created from them.
        LaserBall.initGuideBall();
        animiBomb = AnimiActor.create(LaserBall.animiGuideball,
                LaserBall.imgGuideball);
        setVx(vx, true);
        this.vy = vy;

        // 停留6帧
        this.duration = 6;

        Debug.d("SplitGuideSkill.....mapX = ", mapX, ",mapY=", mapY, ",vx=", vx, ",vy=", vy);
    }

    public boolean isGuide() {
        return duration == 0;
    }

    public void doing() {
        if (!isOver()) {
            if (duration > 0) {
                --duration;
            } else {
                doingMove();
                Debug.d("SplitGuideSkill.doing:mapX = ", drawX, ",mapY=", drawY, ",vx=", vx, ",vy=", vy);
            }
        }
    }

    @Override
    protected void afterMove() {
        if (!isBomb()) {
            accelerate();
            // 消除在不可见处爆炸的情况
            if (drawX < 0 || drawX > map.getMapWidth()
                    || drawY > map.getMapHeight()) {
                if (soundEnable) {
                    SoundManager.getInstance().stopEffect(SoundManager.ID_BATTLE_BOMB_FLY);
                }
                destroy();
            }
        } else {
            if (soundEnable) {
                SoundManager.getInstance().stopEffect(SoundManager.ID_BATTLE_BOMB_FLY);
            }
            destroy();
        }
    }

    public boolean isDownloaded() {
        return true;
    }

    @Override
    public void draw(Graphics g) {
        drawBomb(g);
    }
}
