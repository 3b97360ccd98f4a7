/*
 * Decodes the server's PvE packets and builds the matching PvE requests. parse keeps the low eight
 * bits of the packet type and routes each code to a response method. Battle events mostly wrap the
 * packet in task objects and append them to the shared Tasks queue, so they play in arrival order.
 * Menu replies (reward goods, pass choice, trustee and huoli info) decode into public fields and
 * then set an Enable flag for screens to poll. The private option field carries each trustee
 * request's option over to its reply, which reads a different packet layout depending on it.
 */
package xyj.net.handler;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import game.battle.monitor.other.BossDispatchTask;
import game.battle.monitor.other.PrepareAttackTask;
import game.battle.monitor.other.RoleArriveTask;
import game.battle.monitor.other.RoleAttackTask;
import game.battle.monitor.waiting.DownStoneTask;
import game.battle.shape.ElementRelationship;
import game.battle.task.AssistantTask;
import game.battle.task.BattleTask;
import game.battle.task.ChangeControlTask;
import game.battle.task.ChangeWaitActionTask;
import game.battle.task.CheckRole;
import game.battle.task.DialogTask;
import game.battle.task.ElementAnimiActionTask;
import game.battle.task.ElementDoActionDisappearTask;
import game.battle.task.ElementNotice;
import game.battle.task.InvokeFlag;
import game.battle.task.InvokeRole;
import game.battle.task.RemoveRoleTask;
import game.battle.task.ResetHp;
import game.battle.task.RoleReborn;
import game.battle.task.Tasks;
import game.battle.task.TransformTask;
import game.battle.task.TrusteeshipTask;
import game.data.WorldBossData;

import xyj.data.duplicate.MainlandDatas;
import xyj.data.item.ItemValue;
import xyj.data.role.HeroData;
import xyj.data.room.CollisionElementRelationship;
import xyj.game.room.trustee.HuoliView;
import xyj.game.room.trustee.TrusteeView;
import xyj.resource.Strings;
import xyj.utils.styles.Styles;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

public class PveHandler extends Handler {


    /**
     * Reward list for a pass: reqGoods clears goods and goodsEnable, and resGoods fills the array
     * and sets the flag again.
     */
    public byte goodsOption;
    public ItemValue[] goods;
    public boolean goodsEnable;

    /**
     * Reply to reqPassChoose: difficulty, pass id and room seat count, valid once passChooseEnable
     * is true.
     */
    public byte passChooseDif;
    public short passChooseId;
    public boolean passChooseEnable;

    public byte roomSeats;

    /**
     * The one-time values are the decoded time value multiplied by 60; the Done and Cur values are
     * decoded times less a fixed offset.
     */
    public int trusteeTimeOne, huoliTimeOne;
    public int trusteeTimeDone;
    public int trusteeTimeCur;
    public int trusteeCountMax;
    public int trusteeCountCur;

    public int huoliTimeDone;
    public int huoliTimeCur;
    /**
     * 剩余免费的托管次数
     */
    public int trusteeCountRemain;
    public int huoliCountRemain;
    /**
     * 单位元宝
     */
    public int trusteeGold;
    public int huoliGold;
    /**
     * 0正常 1出错
     */
    public byte trusteeInfoOption;
    public String trusteeInfoError;
    public boolean trusteeInfoEnable;
    /**
     * Set by resTrusteeHuifu; two separate flags let two readers each consume the same reply.
     */
    public boolean trusteeHuifuEnable, trusteeHuifuEnable2;
    public String trusteeHuifuError;
    public byte trusteeHuifuOption;
    /**
     * Indexes 2 and 3 hold strings sent by the server as they are.
     */
    public String[] trusteeDesc = new String[5];//index0 描述 1是免费次数 4是时间

    /**
     * Shared by the trustee and huoli texts: indexes 0 to 3 match view types 1 to 4, 4 is the
     * remaining-count label, 5 the count format, and 6 and 7 the trustee and huoli time formats.
     */
    private String[] trusteeTips = Strings
            .getStringArray(R.array.trustee_info_tips);
    /**
     * Same layout as trusteeDesc, but index 4 is formatted with trusteeTips[7] and the hero's
     * tiliMax.
     */
    public String[] huoliDesc = new String[5];
    public String trusteeTip;
    public boolean trusteeCDEnable;
    public int trusteeCD;
    /**
     * Written by reqTrusteeInfo and reqTrusteeHuifu, read by their replies, so a reply is decoded
     * using whichever of the two requests was sent last.
     */
    private byte option;
    public boolean battleWorldBossEnable;
    /**
     * Built from packet 242, whose arrival also sets battleWorldBossEnable.
     */
    public WorldBossData bossData;

    public PveHandler(int type) {
        super(type);
    }

    @Override
    public void parse(Packet in) {


        // The mask keeps the low eight bits, so codes above 127, such as 242, compare as positive
        // values; codes with no case are ignored.
        int type = in.getType() & 0xff;
        switch (type) {
            case 0:
                resAssistantBorn(in);
                break;
            case 32:
                resBattleTask(in);
                break;
            case 2:
                resDialog(in);
                break;
            case 4:
                resBossDispatch(in);
                break;
            case 1:
                resArrive(in);
                break;

            case 3:
                resNpcAttack(in);
                break;
            case 37:
                resBossStone(in);
                break;
            case 40:
                resCrow(in);//飞鸦攻击
                break;
            case 18:
                resQuakeAttackFromAction(in); //地震攻击
                break;
            case 8:
                resBounceAttack(in);
                break;
            case 17:
                resPassData(in);
                break;

            case 21:
                resFinishPass(in);
                break;
            case 24:
                resMoveSkill(in);
                break;

            case 27:
                resGoods(in);
                break;
            case 29:
                resPassChoose(in);
                break;

            case 23:
                resRoleReborn(in);
                break;

            case 25:
                resElementNotice(in);
                break;
            case 33:
                // Tasks built only from the packet's id and option, with no body decoded here.
                Tasks.getInstance().add(new CheckRole(in.getId(), in.getOption()));//角色检查(出现,消失)
                break;
            case 34:
                Tasks.getInstance().add(new InvokeRole(in));
                break;
            case 35:
                Tasks.getInstance().add(new InvokeFlag(in.getId(), in.getOption()));
                break;
            //		无条件变身
            case 36:
                Tasks.getInstance().add(new TransformTask(in));
                break;
            case 38:
                Tasks.getInstance().add(new DownStoneTask(in));
                break;
            //		控制角色权客户端端恢复协议
            case 43:
                resChangeControl(in);
                break;
            case 41:
                Tasks.getInstance().add(new ChangeWaitActionTask(in));
                break;
            case 42:
                Tasks.getInstance().add(new ResetHp(in));
                break;
            case 48:
                resTargetPointsSkill(in); //添加目标点技能
                break;
            case 49:
                resReviveRoleSkill(in); //添加死亡复活技能
                break;
            case 50://元素关系添加
                resCollisionElementRelationship(in);
                break;
            case 51://道具在玩家身上的动画
                resElementAnimiActionInvoke(in);
                break;
            case 53://下雨道具动画执行
                resElementAnimiActionInvoke2(in);
                break;
            case 242:
                resBattleWorldBoss(in);
                break;


            case 56://托管信息返回
                resTrusteeInfo(in);
                break;
            case 64://托管恢复
                resTrusteeHuifu(in);
                break;
            case 68://托管结束（取消托管）
                resTrusteeshipTask(in);
                break;

            case 69:
                resTiliMax(in);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the hero's maximum, which resTrusteeInfo later puts into huoliDesc[4], so that text
     * uses the last value received before it.
     */
    private void resTiliMax(Packet in) {
        HeroData.getInstance().tiliMax = in.decodeInt();
    }

    /**
     * Option 1 asks for the trustee block as well as the huoli block; the waiting indicator stays
     * up until resTrusteeInfo cancels it.
     */
    public void reqTrusteeInfo(byte option) {
        this.option = option;
        Packet p = new Packet(55);
        p.setOption(option);
        send(p);
        WaitingShow.show();
    }

    private void resTrusteeInfo(Packet in) {
        trusteeInfoOption = in.getOption();
        if (trusteeInfoOption == 0) {
            int time;
            // The same offset is taken from both times, so their difference is kept: 1395200600
            // becomes 600.
            huoliTimeDone = in.decodeInt() - 1395200000;
            huoliTimeCur = in.decodeInt() - 1395200000;
            HuoliView.type = in.decodeByte();
            // Only type 3 carries an extra int (the gold price), so the switch also decides how
            // many bytes are read; a type outside 1 to 4 leaves huoliDesc[0] unchanged and reads
            // nothing more.
            switch (HuoliView.type) {
                case 1:
                    huoliDesc[0] = trusteeTips[0];
                    break;
                case 2:
                    huoliDesc[0] = trusteeTips[1];
                    break;
                case 3:
                    huoliGold = in.decodeInt();
                    huoliDesc[0] = String.format(trusteeTips[2], huoliGold);
                    break;
                case 4:
                    huoliDesc[0] = trusteeTips[3];
                    break;
            }
            // Read after the type-specific fields; field order must match the server's layout
            // exactly.
            huoliCountRemain = in.decodeInt();
            // A remaining count of 0 is drawn in 0x999999, any other count in 0x0DC5F3.
            huoliDesc[1] = trusteeTips[4]
                    + Styles.getColorString(huoliCountRemain == 0 ? 0x999999 : 0x0DC5F3,
                    String.format(trusteeTips[5], huoliCountRemain));
            huoliDesc[2] = in.decodeString();
            huoliDesc[3] = in.decodeString();
            time = in.decodeInt();
            // Time and the hero's tiliMax fill the two placeholders of trusteeTips[7].
            huoliDesc[4] = String.format(trusteeTips[7], time,
                    HeroData.getInstance().tiliMax);
            // A decoded time of 5 gives huoliTimeOne = 300.
            huoliTimeOne = time * 60;
            // Uses the option saved by reqTrusteeInfo; with option 0 the packet ends after the
            // huoli block and no trustee field is touched.
            if (option == 1) {
                trusteeCountCur = in.decodeInt();
                trusteeCountMax = in.decodeInt();
                trusteeTimeDone = in.decodeInt() - 1395200000;
                trusteeTimeCur = in.decodeInt() - 1395200000;
                TrusteeView.type = in.decodeByte();
                switch (TrusteeView.type) {
                    case 1:
                        trusteeDesc[0] = trusteeTips[0];
                        break;
                    case 2:
                        trusteeDesc[0] = trusteeTips[1];
                        break;
                    case 3:
                        trusteeGold = in.decodeInt();
                        trusteeDesc[0] = String.format(trusteeTips[2], trusteeGold);
                        break;
                    case 4:
                        trusteeDesc[0] = trusteeTips[3];
                        break;
                }
                trusteeCountRemain = in.decodeInt();
                trusteeDesc[1] = trusteeTips[4]
                        + Styles.getColorString(trusteeCountRemain == 0 ? 0x999999 : 0x0DC5F3,
                        String.format(trusteeTips[5], trusteeCountRemain));
                trusteeDesc[2] = in.decodeString();
                trusteeDesc[3] = in.decodeString();
                time = in.decodeInt();
                // Unlike the huoli text, this format takes trusteeCountMax, which was decoded just
                // above.
                trusteeDesc[4] = String.format(trusteeTips[6], time,
                        trusteeCountMax);
                trusteeTimeOne = time * 60;
                trusteeTip = in.decodeString();
            }
        } else if (trusteeInfoOption == 1) {
            trusteeInfoError = in.decodeString();
            MessageManager.getInstance().addMessageItem(new MessageItemString(trusteeInfoError));
        }
        // Runs for every status, so the waiting indicator always closes and trusteeInfoEnable is
        // set even after an error.
        WaitingShow.cancel();
        this.trusteeInfoEnable = true;
    }

    public void reqTrusteeHuifu(byte option) {
        this.option = option;
        Packet p = new Packet(57);
        p.setOption(option);
        send(p);
        WaitingShow.show();
    }

    /**
     * The option saved by reqTrusteeHuifu selects which panel the reply refreshes: 0 updates the
     * trustee texts and TrusteeView.type, 1 the huoli texts and HuoliView.type.
     */
    private void resTrusteeHuifu(Packet in) {
        // Status 0 means the body starts with the refreshed view data; with any other status the
        // body holds only the closing message.
        trusteeHuifuOption = in.getOption();
        if (trusteeHuifuOption == 0) {
            if (option == 0) {
                TrusteeView.type = in.decodeByte();
                switch (TrusteeView.type) {
                    case 1:
                        trusteeDesc[0] = trusteeTips[0];
                        break;
                    case 2:
                        trusteeDesc[0] = trusteeTips[1];
                        break;
                    case 3:
                        trusteeGold = in.decodeInt();
                        trusteeDesc[0] = String.format(trusteeTips[2], trusteeGold);
                        break;
                    case 4:
                        trusteeDesc[0] = trusteeTips[3];
                        break;
                }
                trusteeCountRemain = in.decodeInt();
                trusteeDesc[1] = trusteeTips[4]
                        + Styles.getColorString(trusteeCountRemain == 0 ? 0x999999 : 0x0DC5F3,
                        String.format(trusteeTips[5], trusteeCountRemain));
                // Resets the current count to the maximum last decoded by resTrusteeInfo with
                // option 1.
                trusteeCountCur = trusteeCountMax;
            } else if (option == 1) {
                HuoliView.type = in.decodeByte();
                switch (HuoliView.type) {
                    case 1:
                        huoliDesc[0] = trusteeTips[0];
                        break;
                    case 2:
                        huoliDesc[0] = trusteeTips[1];
                        break;
                    case 3:
                        huoliGold = in.decodeInt();
                        huoliDesc[0] = String.format(trusteeTips[2], huoliGold);
                        break;
                    case 4:
                        huoliDesc[0] = trusteeTips[3];
                        break;
                }
                huoliCountRemain = in.decodeInt();
                huoliDesc[1] = trusteeTips[4]
                        + Styles.getColorString(huoliCountRemain == 0 ? 0x999999 : 0x0DC5F3,
                        String.format(trusteeTips[5], huoliCountRemain));
            }
        }
        // Decoded and shown whatever the status and option, so every reply ends with this string.
        trusteeHuifuError = in.decodeString();
        MessageManager.getInstance().addMessageItem(new MessageItemString(trusteeHuifuError));
        WaitingShow.cancel();
        this.trusteeHuifuEnable = true;
        this.trusteeHuifuEnable2 = true;
    }

    public void reqOpenBox() {
        send(new Packet(30));
    }

    /**
     * The flag is set before the boss data is decoded; WorldBossData reads the rest of the packet.
     */
    private void resBattleWorldBoss(Packet in) {
        this.battleWorldBossEnable = true;
        this.bossData = new WorldBossData(in);
        Debug.i("PveHandler  resBattleWorldBoss");
    }

    private void resBattleTask(Packet in) {
        Tasks.getInstance().add(new BattleTask(in));
    }

    private void resElementNotice(Packet in) {
        Tasks.getInstance().add(new ElementNotice(in));
    }

    /**
     * Like the other attack replies, a PrepareAttackTask built from the packet gets the
     * RoleAttackTask and a kind byte (4 here), and both are queued prepare-first so the attack
     * runs after its preparation.
     */
    private void resMoveSkill(Packet in) {
        int id = in.getId();
        Debug.d("PveHandler.resMoveSkill id = " + id);
        RoleAttackTask attackTask = new RoleAttackTask();
        PrepareAttackTask prepareTask = new PrepareAttackTask(in, attackTask, (byte) 4);
        Tasks.getInstance().add(prepareTask);
        Tasks.getInstance().add(attackTask);
    }


    private void resRoleReborn(Packet in) {
        Tasks.getInstance().add(new RoleReborn(in));
    }


    /**
     * 地震攻击
     *
     * @param in
     */
    private void resQuakeAttackFromAction(Packet in) {
        // Same prepare-then-attack pair as resMoveSkill, with kind 12.
        Debug.d("PveHandler.resQuakeAttack");
        RoleAttackTask attackTask = new RoleAttackTask();
        PrepareAttackTask prepareTask = new PrepareAttackTask(in, attackTask, (byte) 12);
        Tasks.getInstance().add(prepareTask);
        Tasks.getInstance().add(attackTask);

    }

    private void resAssistantBorn(Packet in) {
        // The role id comes from the packet header; name, x and y follow in the body in that
        // order.
        int rid = in.getId();
        String name = in.decodeString();
        short x = in.decodeShort();
        short y = in.decodeShort();
        AssistantTask task = new AssistantTask(rid, name, x, y);
        Tasks.getInstance().add(task);
    }


    /**
     * 弹起攻击
     *
     * @param in
     */
    private void resBounceAttack(Packet in) {
        // Prepare-then-attack pair with kind 3.
        Debug.d("PveHandler.resBounceAttack");
        RoleAttackTask attackTask = new RoleAttackTask();
        PrepareAttackTask prepareTask = new PrepareAttackTask(in, attackTask, (byte) 3);
        Tasks.getInstance().add(prepareTask);
        Tasks.getInstance().add(attackTask);
    }


    /**
     * 飞鸦攻击
     *
     * @param in
     */
    private void resCrow(Packet in) {
        // Prepare-then-attack pair with kind 9.
        Debug.d("PveHandler.resCrow");
        RoleAttackTask attackTask = new RoleAttackTask();
        PrepareAttackTask prepareTask = new PrepareAttackTask(in, attackTask, (byte) 9);
        Tasks.getInstance().add(prepareTask);
        Tasks.getInstance().add(attackTask);
    }

    /**
     * boss战石虎
     *
     * @param in
     */
    private void resBossStone(Packet in) {
        // Prepare-then-attack pair with kind 7.
        Debug.d("PveHandler.resBossStone");
        RoleAttackTask attackTask = new RoleAttackTask();
        PrepareAttackTask prepareTask = new PrepareAttackTask(in, attackTask, (byte) 7);
        Tasks.getInstance().add(prepareTask);
        Tasks.getInstance().add(attackTask);
    }

    private void resBossDispatch(Packet in) {
        BossDispatchTask task = new BossDispatchTask(in);
        Tasks.getInstance().add(task);
    }

    private void resNpcAttack(Packet in) {
        Debug.d("PveHandler.resNpcAttack");

        // Prepare-then-attack pair with kind 5.
        RoleAttackTask attackTask = new RoleAttackTask();
        PrepareAttackTask prepareTask = new PrepareAttackTask(in, attackTask, (byte) 5);
        Tasks.getInstance().add(prepareTask);
        Tasks.getInstance().add(attackTask);
    }

    private void resDialog(Packet in) {
        int roleid = in.getId();
        Debug.d("PveHandler.resDialog roleid=" + roleid);

        // Queued first so that, when option is 1, the RemoveRoleTask for the same role runs only
        // after the dialog.
        Tasks.getInstance().add(new DialogTask(roleid, in));
        if (in.getOption() == 1) {//代表对话以后需要清除
            Tasks.getInstance().add(new RemoveRoleTask(roleid));
        }
    }

    private void resArrive(Packet in) {
        Debug.d("PveHandler.resArrive");
        Tasks.getInstance().add(new RoleArriveTask(in));
    }

    private void resPassData(Packet in) {
        // MainlandDatas decodes the whole packet body.
        MainlandDatas.getInstance().parsePass(in);
    }

    public void reqDupRoomList(int dupId, int passID, int roomId) {
        // Drops every queued battle task before asking for the room list.
        Tasks.getInstance().clear();
        Packet p = new Packet(19);
        // dupId is narrowed to a byte and passID to a short, so values outside those ranges wrap:
        // a dupId of 300 goes out as 44.
        p.setOption((byte) (dupId));
        p.enter((short) passID);
        send(p);
    }


    private void resFinishPass(Packet in) {
        Debug.d("PveHandler.resFnishPass");
        MainlandDatas.getInstance().openPass(in);
    }

    public void reqGuideOver() {
        send(new Packet(22));
    }

    public void reqGoods(int passId, byte dif) {
        // Cleared before sending so a caller polling goodsEnable sees false, with goods null,
        // until resGoods runs.
        goodsEnable = false;
        Packet p = new Packet(26);
        p.setOption(dif);
        p.enter(passId);
        Debug.i("PveHandler  dif=" + dif
                + "  passId="
                + passId);
        goods = null;
        send(p);
    }

    private void resGoods(Packet in) {
        // The element count is the packet option; each ItemValue decodes its own part of the body
        // in turn, and a count of 0 gives an empty array with goodsEnable still set.
        int count = in.getOption();
        goods = new ItemValue[count];
        for (int i = 0; i < count; i++) {
            goods[i] = new ItemValue(in);
        }
        goodsEnable = true;
    }

    public void reqPassChoose(int passId, byte dif) {
        // Same request layout as reqGoods (difficulty in the option, pass id as an int), with the
        // flag cleared until resPassChoose replies.
        passChooseEnable = false;
        Packet p = new Packet(28);
        p.setOption(dif);
        p.enter(passId);
        send(p);
        Debug.d("reqPassChoose  =passId" + passId + ";   passChooseDif=" + dif);
    }

    private void resPassChoose(Packet in) {
        // Difficulty comes from the option, then a short pass id and a byte seat count are read in
        // that order.
        passChooseDif = in.getOption();
        passChooseId = in.decodeShort();
        roomSeats = in.decodeByte();
        passChooseEnable = true;
        Debug.d("PveHandler.resPassChoose" + passChooseId + ";   passChooseDif="
                + passChooseDif);
    }

    private void resChangeControl(Packet in) {
        Tasks.getInstance().add(new ChangeControlTask(in));
        Debug.d("PveHandler.resChangeControl");
    }

    /**
     * 目标点技能
     *
     * @param in
     */
    private void resTargetPointsSkill(Packet in) {
        Debug.d("PveHandler.resTargetPointsSkill");
        RoleAttackTask attackTask = new RoleAttackTask();
        // Prepare-then-attack pair with kind 10.
        PrepareAttackTask prepareTask = new PrepareAttackTask(in, attackTask, (byte) 10);
        Tasks.getInstance().add(prepareTask);
        Tasks.getInstance().add(attackTask);

    }

    private void resReviveRoleSkill(Packet in) {
        Debug.d("PveHandler.resReviveRoleSkill");
        RoleAttackTask attackTask = new RoleAttackTask();
        // Prepare-then-attack pair with kind 11.
        PrepareAttackTask prepareTask = new PrepareAttackTask(in, attackTask, (byte) 11);
        Tasks.getInstance().add(prepareTask);
        Tasks.getInstance().add(attackTask);
    }

    public void reqBattleWorldBoss(int bossId) {
        // Packet 241 is sent with no body; the boss id is only logged, and the reply arrives as
        // code 242.
        Packet p = new Packet(241);
        send(p);
        Debug.d("PveHandler  reqBattleWorldBoss  bossId=" + bossId);
    }

    /**
     * 元素关系添加
     *
     * @param in
     */
    private void resCollisionElementRelationship(Packet in) {
        // The new relationship goes straight to the ElementRelationship singleton rather than the
        // task queue, so it takes effect as soon as the packet is parsed.
        CollisionElementRelationship change = new CollisionElementRelationship(in);
        ElementRelationship.getInstance().addCollisionElementRelationship(change);
    }

    /**
     * 道具在玩家身上的动画
     */
    private void resElementAnimiActionInvoke(Packet in) {
        // A static entry point handles this packet instead of a task queued here.
        ElementAnimiActionTask.doElementAnimiActionTask(in);
    }

    /**
     * 下大雨时动画
     */
    private void resElementAnimiActionInvoke2(Packet in) {
        // Queued like other battle tasks, so the rain animation waits for earlier tasks.
        ElementDoActionDisappearTask allElemTask = new ElementDoActionDisappearTask(in);
        Tasks.getInstance().add(allElemTask);
    }

    /**
     * 战斗结束之后下发托管(取消托管)
     */
    private void resTrusteeshipTask(Packet in) {
        // The type is read as an int and passed unchanged to the queued TrusteeshipTask.
        int type = in.decodeInt();

        TrusteeshipTask trusteeshipTask = new TrusteeshipTask(type);
        Tasks.getInstance().add(trusteeshipTask);
    }

    /**
     * The type is written as the packet's single body value; no reply is awaited and no waiting
     * indicator is shown.
     */
    public void reqTrusteeship(byte type) {
        Packet p = new Packet(65);
        p.enter(type);
        send(p);
    }


}
