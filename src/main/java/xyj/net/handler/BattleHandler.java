/*
 * Turns incoming battle packets into client actions and builds the outgoing battle and challenge
 * requests. parse masks the packet type to 0–255 and switches on it. Most replies become Task
 * objects added to the shared Tasks queue, so effects play back in arrival order. The rest are
 * stored in public fields, each paired with an ...Enable flag that is set to true once its reply
 * has been read; nothing in this class sets the flags back. Loading progress and offline notices
 * update the player list held by the room handler. The req... methods write their arguments into a
 * Packet in a fixed order and send it.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import game.battle.BattleScene;
import game.battle.BattleView;
import game.battle.attack.skill.base.SkillResDownloadInfo;
import game.battle.boss.task.BossDamageTask;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.monitor.other.CancelOther;
import game.battle.monitor.other.PrepareAttackTask;
import game.battle.monitor.other.RoleAttackTask;
import game.battle.monitor.other.SyncPositionTask;
import game.battle.monitor.other.SyncSelectSkill;
import game.battle.monitor.play.DamageShowTask;
import game.battle.monitor.play.DoDamageTask;
import game.battle.monitor.response.RolePlusHpTask;
import game.battle.monitor.waiting.CurrentPlayerTask;
import game.battle.monitor.waiting.DoubleShotTask;
import game.battle.monitor.waiting.PlayerChangePositionTask;
import game.battle.monitor.waiting.PropChange;
import game.battle.monitor.waiting.WeatherAddHPTask;
import game.battle.monitor.waiting.WeatherMeteoriteTask;
import game.battle.monitor.waiting.WeatherTask;
import game.battle.monitor.waiting.WindTask;
import game.battle.task.BuffNotice;
import game.battle.task.CameraTask;
import game.battle.task.CheckDead;
import game.battle.task.DeadActionTask;
import game.battle.task.ElementTask;
import game.battle.task.EquipedSkillTask;
import game.battle.task.GameOverTask;
import game.battle.task.StateTask;
import game.battle.task.StudySkillTask;
import game.battle.task.Task;
import game.battle.task.Tasks;
import game.battle.task.WaitTask;
import game.data.PositionData;

import java.util.ArrayList;

import xyj.data.challenge.ChallengeDatas;
import xyj.data.challenge.ChallengeRole;
import xyj.data.room.GamePlayerVo;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

public class BattleHandler extends Handler {
    public boolean cureShow;
    public byte cureType;
    //********************************************************************
    //SkillResDownloadInfo download resource skill
    public boolean skillResEnable;
    public byte skillResOption;
    public SkillResDownloadInfo[] skillRes;
    public String[] skillResNames;
    //当前玩家回合
    public boolean roundNoticeEnable;
    public int roundNoticePlayerID;
    //挑战
    public boolean challengeDatasEnable;
    public byte challengeDatasOption;
    public boolean challengeRoleEnable;
    public byte challengeRoleOption;
    public boolean challengeRankEnable;
    public boolean challengeBuyCountEnable;
    public byte challengeBuyCountOption;
    public short challengeCount;
    public int challengePrice;
    public boolean challengeAwardEnable;
    public byte challengeAwardOption;
    public int challengeAwardNextTime;

    /**
     * Filled by resChallenageRanks, which clears the list first, so it holds only the entries from
     * the latest rank reply.
     */
    public ArrayList<ChallengeRole> rankRoles = new ArrayList<ChallengeRole>();

    public BattleHandler(int max) {
        super(max);
    }

    @Override
    public void parse(Packet in) {
        // Only the low 8 bits are kept, so a signed type byte such as -14 is matched as case 242.
        int pst = (in.getType()) & 0xFF;
        switch (pst) {
            case 2:
                resMoveNotice(in);
                break;
            case 8:
                resSendBombNotice(in);
                break;
            case 24: //timeout
                resTimeout(in);
                break;
            case 242: //game round changed
                resRoundNotice(in);
                break;
            case 243:
                resDamageNotice(in);
                break;
            case 255: //game over
                resGameOver(in);
                break;
            case 249:
                resElementNotice(in);
                break;
            case 248:
                resAddState(in);
                break;
            case 246:
                resRemoveState(in);
                break;
            case 247:
                resDeadNotice(in);
                break;
            case 254:
                resCamera(in);
                break;
            case 40:
                // The task is given the whole packet and reads the body itself. The same holds for
                // the other cases that pass in straight to a task constructor.
                Tasks.getInstance().add(new DeadActionTask(in));
                break;
            case 208:
                Tasks.getInstance().add(new StudySkillTask(in));
                break;
            case 225:
                resEquipedSkillsNotice(in);
                break;
            case 226:
                resWait(in);
                break;
            case 228:
                Tasks.getInstance().add(new DoubleShotTask(in));
                break;
            case 227:
                Tasks.getInstance().add(new DamageShowTask(in));
                break;
            case 224:
                resSkillRes(in);
                break;
            case 250:
                resBuffNotice(in);
                break;
            case 16:
                resLoadPercent(in);
                break;
            case 234:
                resLoadOffline(in);
                break;
            case 33:
                Tasks.getInstance().add(new WeatherTask(in));
                break;
            case 34:
                // Only options 6 and 7 of type 34 queue a task; any other option is dropped
                // without reading the body.
                if (in.getOption() == 6)
                    Tasks.getInstance().add(new WeatherMeteoriteTask(in));
                else if (in.getOption() == 7)
                    Tasks.getInstance().add(new WeatherAddHPTask(in));
                break;
            case 32:
                Tasks.getInstance().add(new WindTask(in));
                break;
            case 35:
                Tasks.getInstance().add(new PlayerChangePositionTask(in));
                break;
            case 36:
                Tasks.getInstance().add(new RolePlusHpTask(in));
                break;
            case 251:
                Tasks.getInstance().add(new PropChange(in));
                break;

            //挑战
            case 98: // 返回挑战题信息
                resChallengeDatas(in);
                break;
            case 100:   // 返回挑战角色
                resChanllengerRole(in);
                break;
            case 102:   // 返回挑战排行信息
                resChallenageRanks(in);
                break;
            case 104:   // 返回购买挑战次数
                resBuyChallengeCount(in);
                break;
            case 106:   // 返回挑战奖励信息
                resAwardChallenge(in);
                break;
            case 245:
                resSelectSkill(in);
            default:
                break;
        }
    }

    /**
     * The action travels in the option byte and the role map ID is the only body field.
     */
    public void reqDeadAction(byte action, byte rolemapid) {
        Packet p = new Packet(39);
        p.setOption(action);
        p.enter(rolemapid);
        send(p);
    }

    private void resWait(Packet in) {
        // The body is one int, which becomes the length of a WaitTask. Because it is queued, the
        // pause happens in order with the other queued tasks.
        int wait = in.decodeInt();
        Tasks.getInstance().add(new WaitTask(wait));
    }

    private void resCamera(Packet in) {
        // For this packet the header ID is a role ID; the camera task receives whatever
        // BattleRoles returns for it.
        int rid = in.getId();
        BattleFighter role = BattleRoles.getInstance().get(rid);
        Tasks.getInstance().add(new CameraTask(role));
    }


    //******************** Load Percent Respond *****
    private void resLoadPercent(Packet p) {
        // The header ID carries the role and the option byte carries the percent. Only the first
        // player in the room list with a matching rid is updated, and an unknown rid changes
        // nothing.
        int rid = p.getId();
        byte percent = p.getOption();
        for (GamePlayerVo gpv : HandlerManage.getRoomHandler().gamePlayerInfos) {
            if (gpv.rid == rid) {
                gpv.loadPercent = percent;
                break;
            }
        }
    }

    /**
     * Marks the first matching player as offline. An rid that is not in the room list is ignored.
     */
    private void resLoadOffline(Packet p) {
        int rid = p.getId();
        for (GamePlayerVo gpv : HandlerManage.getRoomHandler().gamePlayerInfos) {
            if (gpv.rid == rid) {
                gpv.offline = true;
                break;
            }
        }
    }

    //*************** Request Load Percent**********
    public void reqLoadPercent(byte percent) {
        // The progress is sent in the option byte and the packet has no body.
        Packet p = new Packet(9);
        p.setOption(percent);
        send(p);
    }

    /**
     * 请求退出
     */
    public void reqFlyOut() {
        // Type 25 with no option or body.
        Packet p = new Packet(25);
        send(p);
    }

    //*************** Exit*******************
    public void reqExit() {
        // Type 238 with no option or body.
        Packet p = new Packet(238);
        send(p);
    }

    private void resEquipedSkillsNotice(Packet in) {
        Tasks.getInstance().add(new EquipedSkillTask(in));
    }

    private void resBuffNotice(Packet in) {
        int roleid = in.getId();
        // The option byte is turned into a boolean: option 1 gives true and any other value gives
        // false. One body byte follows it.
        Tasks.getInstance().add(new BuffNotice(roleid, in.getOption() == 1, in.decodeByte()));
    }

    private void resSkillRes(Packet in) {
        // The option byte is the number of entries to read. Each entry is an animation name, a
        // count byte, and then that many image names.
        this.skillResOption = in.getOption();
        this.skillRes = new SkillResDownloadInfo[this.skillResOption + 1];
        for (int i = 0; i < this.skillResOption; i++) {
            skillRes[i] = new SkillResDownloadInfo();
            this.skillRes[i].aniName = in.decodeString();
            // This per-entry count decides how many names go into pngNames[0..count-1] before the
            // next entry starts.
            byte count = in.decodeByte();
            for (int j = 0; j < count; j++) {
                this.skillRes[i].pngNames[j] = in.decodeString();
            }
        }
        // The flag is raised only after the loop, so a reader that checks it sees every entry
        // already filled in.
        skillResEnable = true;
    }

    private void resAddState(Packet in) {
        byte option = in.getOption();
        int roleid = in.getId();
        Task task = new StateTask(roleid, option, true);
        // state 40 takes effect immediately
        if (option == 40) {
            Tasks.getInstance().addDoNowTask(task);
        } else {
            Tasks.getInstance().add(task);
        }
        Debug.d("BattleHandler.resAddState option = " + option);
    }

    /**
     * 地宫元素通知
     *
     * @param in
     */
    private void resElementNotice(Packet in) {
        // The header ID names the element and the option is its status. The body holds the x and y
        // coordinates as two shorts, read in that order.
        int elementid = in.getId();
        byte status = in.getOption();
        short x = in.decodeShort();
        short y = in.decodeShort();
        ElementTask task = new ElementTask(elementid, status, x, y);
        Tasks.getInstance().add(task);
    }

    private void resRemoveState(Packet in) {
        byte option = in.getOption();
        int roleid = in.getId();
        Task task = new StateTask(roleid, option, false);
        // Uses the same rule for option 40 as resAddState, but passes false so that the state is
        // removed.
        if (option == 40) {
            Tasks.getInstance().addDoNowTask(task);
        } else {
            Tasks.getInstance().add(task);
        }
        Debug.d("BattleHandler.resRemoveState option = " + option);
    }

    private void resGameOver(Packet in) {
        Debug.d("BattleHandler.game over....option = " + in.getOption());
        // Option 0 queues a game-over task with true and option 2 queues one with false. Option 1
        // does not end the game; it starts the timeout view with false. Any other option does
        // nothing.
        if (in.getOption() == 0) {
            Tasks.getInstance().add(new GameOverTask(in, true));
        } else if (in.getOption() == 1) {
            BattleView.getInstance().initTimeout(false);
        } else if (in.getOption() == 2) {
            Tasks.getInstance().add(new GameOverTask(in, false));
        }
    }

    private void resDeadNotice(Packet in) {
        Debug.d("BattleHandler.resDeadNotice");
        Task task = new CheckDead();
        Tasks.getInstance().add(task);
    }

    private void resDamageNotice(Packet in) {
        Debug.d("BattleHandler.resDamageNotice");
        // In battle type 3 the damage body is handed to BossDamageTask; in every other type it
        // goes to DoDamageTask.
        if (BattleScene.getBattleType() == 3)
            Tasks.getInstance().add(new BossDamageTask(in));
        else
            Tasks.getInstance().add(new DoDamageTask(in));
    }

    private void resSendBombNotice(Packet in) {
        Debug.d("BattleHandler.resSendBombNotice roleid = " + in.getId());
        RoleAttackTask an = new RoleAttackTask();
        // The prepare task is given a reference to the attack task, and it is queued first so that
        // it runs before the attack.
        PrepareAttackTask prepare = new PrepareAttackTask(in, an, (byte) 0);
        Tasks.getInstance().add(prepare);
        Tasks.getInstance().add(an);
    }

    private void resRoundNotice(Packet in) {
        // The header ID is the player whose round begins. A short round count follows in the body.
        roundNoticePlayerID = in.getId();
        Debug.e("BattleHandler.resRoundNotice:next round playerid = " + roundNoticePlayerID);
        short roundNoticeCount = in.decodeShort();
        // The packet itself is passed on, so CurrentPlayerTask reads whatever follows the round
        // count.
        Task t = new CurrentPlayerTask(roundNoticePlayerID, roundNoticeCount, in);
        Tasks.getInstance().add(t);
        roundNoticeEnable = true;
    }

    private void resTimeout(Packet in) {
        int roleid = in.getId();
        Debug.e("BattleHandler.resTimeout:roleid = " + roleid);
        // If the timed-out role is the local hero, the timeout view starts at once with true. For
        // any other role a CancelOther task is queued instead.
        if (roleid == HeroRole.getInstance().getID())
            BattleView.getInstance().initTimeout(true);
        else {
            Task t = new CancelOther(roleid);
            Tasks.getInstance().add(t);
        }
    }

    // Get Status & Position from server
    private void resMoveNotice(Packet p) {
        // The packet is handed unread to the task, which decodes the position and status itself.
        Task t = new SyncPositionTask(p);
        Tasks.getInstance().add(t);
    }

    /**
     * 本地请求移动
     *
     * @param roleMapID
     * @param forward
     * @param positions
     */
    public void reqMove(byte roleMapID, boolean forward, ArrayList<PositionData> positions) {
        Packet p = new Packet(1);
        // The packet layout is: option 1 for forward or 0 otherwise, then the role map ID, then a
        // count byte, then each position in list order.
        p.setOption((byte) ((forward) ? 1 : 0));
        p.enter(roleMapID);
        // The count is written as a single byte, so the list size has to fit in a byte for the
        // receiver to read the same number of positions.
        p.enter((byte) positions.size());
        for (PositionData pd : positions) {
            pd.enter(p);
            Debug.w("BattleHandler.reqMove: x,y = " + pd.x + "," + pd.y);
        }
        send(p);
    }

    public void reqTimeout() {
        Debug.d("BattleHandler:send time out");
        Packet p = new Packet(23);
        send(p);
    }

    //********************************************************************
    public void reqSendBomb(byte option, byte direct, short bombx, short bomby, byte strength, short angle, boolean backShot) {
        Debug.d("BattleHandler:reqSendBomb x = " + bombx + ",y = " + bomby);
        // The body order is bomb x, bomb y, strength, angle, direction flag, back-shot flag. The
        // option byte carries the caller's option.
        Packet p = new Packet(7);
        p.setOption(option);
        p.enter(bombx);
        p.enter(bomby);
        p.enter(strength);
        p.enter(angle);
        // The direction is sent as a boolean that is true only when direct equals 1.
        p.enter(direct == 1);
        p.enter(backShot);
        send(p);
    }

    public void reqSyncPosition() {
    }

    public void reqSyncBomb(int bombx, int bomby) {
    }

    public void reqSelectSkill(int roleid, byte skillid, String skillname) {
        // The skill ID is written twice: once as the option byte and once in the body, after the
        // role ID.
        Packet p = new Packet(244);
        p.setOption(skillid);
        p.enter(roleid);
        p.enter(skillid);
        p.enter(skillname);
        send(p);
        Debug.d("BattleHandler.reqSelectSkill: skillid x = ", skillid);
    }

    private void resSelectSkill(Packet p) {
        // Reads the same body layout that reqSelectSkill writes: an int role ID, a byte skill ID
        // and a name string.
        int roleid = p.decodeInt();
        byte skillid = p.decodeByte();
        String skillname = p.decodeString();
        Tasks.getInstance().add(new SyncSelectSkill(roleid, skillid, skillname));
    }

    /**
     * 请求挑战题信息
     */
    public void reqChallengeDatas() {
        Packet p = new Packet(97);
        send(p);
    }

    /**
     * 返回挑战题信息
     */
    private void resChallengeDatas(Packet p) {
        // The flag is set whatever the option is. The challenge data is parsed only when the
        // option is 0.
        challengeDatasEnable = true;
        challengeDatasOption = p.getOption();
        if (challengeDatasOption == 0) {
            ChallengeDatas.getInstance().parse(p);
        }
    }

    /**
     * 请求挑战角色
     */
    public void reqChallengeRole(int roleId) {
        Packet p = new Packet(99);
        p.enter(roleId);
        send(p);
        Debug.i(this.getClass().getSimpleName(), "reqChallengeRole roleId=", roleId);
    }

    /**
     * 返回挑战角色，非0时显示消息
     *
     * @param p
     */
    private void resChanllengerRole(Packet p) {
        challengeRoleEnable = true;
        challengeRoleOption = p.getOption();
        String msg = p.decodeString();
        // The message string is decoded on every reply, but it is shown only when the option is
        // nonzero. Options 1, 2 and any other value all add the same message.
        if (challengeRoleOption != 0) {
            if (challengeRoleOption == 1) {
                MessageManager.getInstance().addMessageItem(new MessageItemString(msg));
            } else if (challengeRoleOption == 2) {
                MessageManager.getInstance().addMessageItem(new MessageItemString(msg));
            } else {
                MessageManager.getInstance().addMessageItem(new MessageItemString(msg));
            }
        }
        Debug.i(this.getClass().getSimpleName(), "resChanllengerRole challengeRoleOption=", challengeRoleOption);
    }

    /**
     * 请求挑战排行信息
     */
    public void reqChallenageRanks() {
        Packet p = new Packet(101);
        send(p);
    }

    /**
     * @param
     * @describe 返回挑战排行信息
     * @return void
     */
    private void resChallenageRanks(Packet p) {
        challengeRankEnable = true;
        rankRoles.clear();
        // The option byte is the number of ranked roles. Each role is read as an int ID, a name
        // string, a short level and an int fighting value.
        byte count = p.getOption();
        for (int i = 0; i < count; i++) {
            ChallengeRole role = new ChallengeRole();
            role.roleId = p.decodeInt();
            role.name = p.decodeString();
            role.level = p.decodeShort();
            role.fighting = p.decodeInt();
            rankRoles.add(role);
        }
    }

    /**
     * 请求购买挑战次数
     */
    public void reqBuyChallengeCount(byte type) {
        Packet p = new Packet(103);
        // The purchase type travels in the option byte, with no body.
        p.setOption(type);
        send(p);
        Debug.i(this.getClass().getSimpleName(), "reqBuyChallengeCount type=", type);
    }

    /**
     * 购买后返回挑战次数
     */
    private void resBuyChallengeCount(Packet p) {
        challengeBuyCountEnable = true;
        challengeBuyCountOption = p.getOption();
        // The count comes first in every reply. After it, option 0 carries an int price and any
        // other option carries a message string.
        challengeCount = p.decodeShort();
        if (challengeBuyCountOption == 0) {
            challengePrice = p.decodeInt();
        } else {
            MessageManager.getInstance().addMessageItem(
                    new MessageItemString(p.decodeString()));
        }
        Debug.i(this.getClass().getSimpleName(), "resBuyChallengeCount challengeBuyCountOption=", challengeBuyCountOption, "  challengeCount=", challengeCount);
    }

    /**
     * 领取挑战奖励
     */
    public void reqAwardChallenge() {
        Packet p = new Packet(105);
        send(p);
    }

    /**
     * @param
     * @describe 返回领取挑战奖励返回信息
     * @return void
     */
    private void resAwardChallenge(Packet p) {
        challengeAwardEnable = true;
        challengeAwardOption = p.getOption();
        // The message comes before the next-award time in the body. It is decoded and shown first
        // for every option, and the int is read only when the option is 0.
        MessageManager.getInstance().addMessageItem(new MessageItemString(p.decodeString()));
        if (challengeAwardOption == 0) {
            challengeAwardNextTime = p.decodeInt();
        }
    }
}
