/*
 * Applies a server notice of whose turn it is. doTask waits until roles are initialised, no
 * effects are playing and every role can do other things. It then skips a dead player, or a player
 * in a finished game. Otherwise it records the current player, moves the camera, builds a
 * RoundInfo from the packet and shows a turn tip. For the hero it also copies the option flags
 * into EquipedSkills. Finally it ends the current monitor and sets the static round count and send
 * flag.
 */
package game.battle.monitor.waiting;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.attack.skill.EquipedSkills;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.fighter.PlayerRole;
import game.battle.task.Task;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIHeadTextTip;
import game.data.RoundInfo;

import java.util.ArrayList;

import xyj.game.GameController;
import xyj.game.commonui.BattleStrings;
import xyj.resource.Strings;
import xyj.service.SoundManager;

/**
 * 当前轮到谁攻击
 */
public class CurrentPlayerTask extends Task {

    /**
     * 记录当前是第几轮
     */
    public static short CURRENT_ROUND_COUNT = 1;
    /**
     * Static and shared; it is set true when the current player is the hero or has player type -1,
     * and false otherwise.
     */
    public static boolean SEND_TO_SERVER = false;
    private int currentplayer;
    private short roundNoticeCount;
    private Packet p;

    public CurrentPlayerTask(int currentplayer, short roundNoticeCount, Packet p) {
        this.currentplayer = currentplayer;
        this.roundNoticeCount = roundNoticeCount;
        this.p = p;
        Debug.d("CurrentPlayerTask......rid = ", currentplayer);
    }

    @Override
    public boolean doTask() {
        // Starts false, so any early return while waiting reports the task as unfinished.
        boolean result = false;
        BattleRoles broles = BattleRoles.getInstance();
        Debug.d("CurrentPlayerTask......rid = ", currentplayer);
        if (broles.isInit() && !broles.hasEffect()) {
            Debug.d("CurrentPlayerTask......doTask");
            ArrayList<BattleFighter> roles = broles.getRoles();
            for (BattleFighter br : roles) {
                if (!br.getAction().canDoOther()) {
                    return result;
                }
            }
            BattleFighter cp = broles.get(currentplayer);
            // Returns true without applying the turn when the player is dead, or when the game is
            // over, unless the player has type -1.
            if (cp.isDeadOver() || (broles.gameOver() && (cp.getPlayer() == null || cp.getPlayer().playerType != -1))) {
                Debug.d("CurrentPlayerTask.doing:skip rid = ", currentplayer);
                return true;
            }
            Debug.d("CurrentPlayerTask.doing:now it is rid = ", currentplayer);
            broles.setCurrentPlayerID(currentplayer);
            // The turn sound plays only for the hero; for any other player the panel is hidden
            // instead.
            if (currentplayer == HeroRole.getInstance().getID()) {
                // 自己的回合才提示
                SoundManager.getInstance().playSound(SoundManager.ID_BATTLE_YOUR_TURN, false);
            } else {
                BattleView.getInstance().setShowPanel(false);
            }
            if (currentplayer != -1) {
                BattleFighter br = BattleRoles.getInstance().get(currentplayer);
                Debug.d("CurrentPlayerTask.doing:now it is rName = ", br.getName());
                br.getMap().moveCamera(br);
                boolean isPlayer = br instanceof PlayerRole;
                RoundInfo ri = new RoundInfo(isPlayer, this.p);
                BattleView.getInstance().setRoundInfo(ri);
                UIEffets.getInstance().add(new UIHeadTextTip(Strings.format(BattleStrings.android_id_battle_youraction, new Object[]{br.getNickName()})), true);
            }
            // Reads the RoundInfo stored in the block above, so this block must stay after it.
            if (currentplayer == HeroRole.getInstance().getID()) {
                RoundInfo ri = BattleView.getInstance().getRoundInfo();
                EquipedSkills es = EquipedSkills.getInstance();
                es.setFlyEnable(ri.flyEnable);
                es.setPowerOption(ri.powerOption);
                es.setHpEnable(ri.hpEnable);
                es.setAddEnable(ri.addEnable);
            }
            GameController.getInstance().getBattle().getMonitor().setOver(true);
            // The round count changes only when the turn is applied, not when it is skipped.
            CURRENT_ROUND_COUNT = roundNoticeCount;
            BattleView.getInstance().getMap().updateSmallMap();
            if (cp instanceof HeroRole) {
                SEND_TO_SERVER = true;
            } else if (cp.getPlayer() != null && cp.getPlayer().playerType == -1) {
                SEND_TO_SERVER = true;
            } else {
                SEND_TO_SERVER = false;
            }
            result = true;
        }
        return result;
    }

    @Override
    public int getMonitorFlag() {
        return 2;
    }
}
