/*
 * Plays a falling stone hit sent by the server. The constructor reads a camera position and id and
 * damage pairs for each target, then queues a download of the stone animation. doTask advances one
 * step per call as its conditions are met, and destroy releases the download.
 */
package game.battle.monitor.waiting;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.CameraChecker;
import game.battle.action.shape.ActionFadeShaper;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.effect.RoleDamageEffect;
import game.battle.fighter.effect.RoleTopEffect;
import game.battle.shape.Shaper;
import game.battle.shape.Shapers;
import game.battle.task.Task;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;

import xyj.resource.animi.AnimiActor;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.service.DoingManager;

/**
 * 落石任务
 */
public class DownStoneTask extends Task {

    private byte step;
    private short mapX;           //镜头移动到的X位置
    private short mapY;            //镜头移动到的Y位置
    private byte targetCount;             //被命中的对象数
    private int[] targetRolesID;            //命中目标的ID
    private int[] targetDamages;            //命中目标的伤害
    private AnimiActor apstone;
    private UIPlayerAnimiActor se;
    private CameraChecker check;
    private DownloadAnimiInfo downloadAnimiInfo;

    public DownStoneTask(Packet p) {
        this.mapX = p.decodeShort();
        this.mapY = p.decodeShort();
        this.targetCount = p.decodeByte();
        // Both arrays are sized by the count byte; for each target, an int id is read and then an
        // int value, in that order.
        this.targetRolesID = new int[this.targetCount];
        this.targetDamages = new int[this.targetCount];
        for (int i = 0; i < this.targetCount; i++) {
            this.targetRolesID[i] = p.decodeInt();
            this.targetDamages[i] = p.decodeInt();
        }
        this.downloadAnimiInfo = new DownloadAnimiInfo((byte) 8, "luoshi.ani2");
        DoingManager.getInstance().put(this.downloadAnimiInfo);
    }

    /**
     * Steps: move camera, wait for camera and download, fade the shaper and play the stone
     * animation where the camera went, apply damage near the animation's end, wait for effects,
     * then wait until roles can break.
     */
    @Override
    public boolean doTask() {
        boolean result = true;
        Debug.d("StoneSkillTask.doTask....step = ", step);
        if (this.step == 0) {
            BattleView.getInstance().getMap().moveCamera(mapX, mapY, (byte) -1);
            // The checker is created right after the camera move so that step 1 can wait on it.
            this.check = new CameraChecker(600);
            this.step++;
        } else if (this.step == 1) {
            // Both the camera check and the download must be done, because the animation is built
            // from the downloaded file.
            if (this.check.check() && this.downloadAnimiInfo.isDownloaded()) {
                Shaper shaper = Shapers.getInstance().getRole(-1);
                shaper.setAction(new ActionFadeShaper(shaper, false, true));
                this.apstone = AnimiActor.create(this.downloadAnimiInfo.getAnimi());
                this.se = new UIPlayerAnimiActor(mapX, mapY, this.apstone, 0, false);
                UIEffets.getInstance().add(this.se);
                this.step++;
            }
        } else if (this.step == 2) {
            // Damage fires when exactly four frames remain; with a 20 frame animation, that is
            // frame 16.
            if ((this.apstone.getCurrentFrame() + 4) == this.apstone.getCurrentFrameCount()) {
                for (int i = 0; i < this.targetCount; i++) {
                    int roleid = this.targetRolesID[i];
                    BattleFighter br = BattleRoles.getInstance().get(roleid);
                    // Every hit target is set fainted and hurt before its damage effect is queued.
                    br.getStateBuff().setFaint(true);
                    br.getStateBuff().setHurt();
                    // The packet value is subtracted from the role's current hp to get the number
                    // shown; for example, hp 500 and a value of 380 give 120.
                    int damage = br.getHp() - this.targetDamages[i];
                    RoleTopEffect rd = RoleDamageEffect.create(br, damage);
                    br.getRoleEffects().add(rd);
                }
                this.step++;
            }
        } else if (this.step == 3) {
            // checkDead runs only after the stone animation and all role effects finish, so deaths
            // come after the damage figures.
            if (this.se.isOver() && !BattleRoles.getInstance().hasEffect()) {
                BattleRoles.getInstance().checkDead();
                this.step++;
            }
        } else if (this.step == 4) {
            // Returns true once roles can break; the step then moves past 4, so any later call
            // returns false.
            if (BattleRoles.getInstance().canBreak()) {
                this.step++;
                return result;
            }
        }
        return false;
    }

    @Override
    public int getMonitorFlag() {
        return 2;
    }

    @Override
    public void destroy() {
        // The null check and reset make repeated destroy calls do nothing further.
        if (this.downloadAnimiInfo != null) {
            this.downloadAnimiInfo.destroy();
            this.downloadAnimiInfo = null;
        }
    }
}
