/*
 * Routes role-related server packets, chosen by the low byte of the packet type, to private
 * response parsers, and builds and sends the matching request packets. Most request/response pairs
 * share one pattern. The response stores an option byte, an error or message string and a decoded
 * payload in public fields, then sets an Enable flag last. Callers poll that flag and then read
 * the other fields. Every paged people list appends into the single peopleVoList and overwrites
 * the shared sumPage, sum, pageIndex and count fields, so a caller must run clear() before
 * starting a new list. Several pairs show WaitingShow on request and cancel it on response.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.net.socket.WriteThread;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.citysuqare.PeopleVo;
import xyj.data.citysuqare.RDetData;
import xyj.data.item.ItemValue;
import xyj.data.rank.RankPeoples;
import xyj.data.rank.RankRewardDatas;
import xyj.data.rank.RankVos;
import xyj.data.rank.exchange.ExchangeItemValue;
import xyj.data.rank.exchange.ExchangeVos;
import xyj.data.role.HeroData;
import xyj.data.role.RolePropertyIntros;
import xyj.game.GameController;
import xyj.game.square.chat.shortcut.ShortcutInputList;
import xyj.net.NetSystem;
import xyj.resource.avatar.AvatarArray;
import xyj.service.TalkingDataServerBase;
import xyj.service.channel.ChannelServer;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

/**
 * Holds both the parsed responses and the request builders for the role packet family. Its state
 * is read directly by UI code through public fields.
 */
public class RoleHandler extends Handler {// 角色包

    // ===========================================================================
    public int pageIndex = 0;
    /**
     * Paging totals shared by the friends, blacklist, server, sociaty, all-role, nearby and search
     * lists. Whichever response arrived last decides their values, and failure branches reset them
     * to 0.
     */
    public int sum, sumPage;
    /**
     * Single accumulator for every people-list response. Parsers only append to it and never empty
     * it, so entries from earlier pages or other lists remain until clear() runs.
     */
    public ArrayList<PeopleVo> peopleVoList = new ArrayList<PeopleVo>();

    // ===========================================================================
    public RoleHandler(int pk) {
        super(pk);
    }

    public void parse(Packet in) {// 解释包

        // Masking keeps only the low eight bits as a value from 0 to 255. This lets case labels
        // above 127, such as 164, 242 and 255, match even if the type comes back as a signed byte.
        int pst = (in.getType() & 0xFF);
        switch (pst) {
            case 80:// 创建接收//
                resCreate(in);
                break;
            case 21:// 角色登陆
                resRoleLogin(in);
                break;
            case 23:
                resRoleProperty(in);
                break;
            case 35:// 好友列表
                resFriendsList(in);
                break;
            case 164:// 升级
                resLevelup(in);
                break;
            case 37:// 好友列表详情接收
                resFriendsDetail(in);
                break;
            case 39:// 勾搭
                resMakeFriends(in);
                break;
            case 41:// 服务列表
                resServerList(in);
                break;
            case 49:// 删除好友
                resDeleteFriends(in);
                break;
            case 51:// 添加黑名单包
                resAddBlackList(in);
                break;
            case 53:// 黑名单列表
                resBlackList(in);
                break;
            case 55:// 删除黑名单好友
                resDeleteFromBlackList(in);
                break;
            case 57:// 短输入字符串
                resShortInputStr(in);
                break;
            case 65:// 重设快捷输入字符串
                resResetShortInput(in);
                break;
            case 67: // 查找角色
                resSearchRole(in);
                break;
            case 69:// 聊天道具信息
                resChatPropsInfo(in);
                break;
            case 72:// 随机名称
                resRandomName(in);
                break;
            case 82:
                // 世界其他角色列表
                resAllRoleList(in);
                break;
            case 84:
                // 关系
                resRelation(in);
                break;
            case 86:
                // 设置信息
                resUpdateSetting(in);
                break;
            case 255:// 其他地方上线 掉线
                resLoginAgain(in);
                break;
            case 170:
                // 主动更新角色属性
                resUpadteProperty(in);
                break;
            case 98:// 附近玩家列表
                resNearbyPlayers(in);
                break;
            case 100:// 驻地玩家列表
                resSelfSociatyList(in);
                break;
            case 102:// lbs推荐列表
                resLbsRecommend(in);
                break;
            case 114:// 返回排行榜
                resRoleRank(in);
                break;
            case 116:// 返回排行榜领奖的人
                resRoleRankPeoples(in);
                break;
            case 118:// 返回排行榜上的玩家是否有奖励
                resRoleRankRewards(in);
                break;
            case 120:// 返回领取vip排行榜奖励
                resRoleAwardRank(in);
                break;
            case 122:// 排行兑换列表
                resRoleRankExchangeList(in);
                break;
            case 124://兑换物品
                resRoleRankExchangeItem(in);
                break;
            case 128://请求是否显示
                resGetBtnState(in);
                break;
            case 129://更新是否显示
                updateBtnState(in);
                break;
            case 242:// 上传图片
                resUploadAvatar(in);
                break;
            case 244:// 下载图片
                resDownLoadAvatar(in);
                break;
            case 25:// 显示时装
                resFashionDraw(in);
                break;
            // Unknown types are ignored silently, and no Enable flag changes.
            default:
                break;

        }
    }

    /**
     * Resets only the list and pageIndex. sum, sumPage and count keep their last values until the
     * next list response overwrites them.
     */
    public void clear() {
        peopleVoList.clear();
        pageIndex = 0;
    }

    // ===========================================================================

    private void resLoginAgain(Packet in) {
        // Only flags NetSystem.timeOption; no field of this handler changes and no Enable flag is
        // set.
        NetSystem.timeOption = 1;
        Debug.w("RoleHandler.resLoginAgain...");
    }

    /**
     * State for the role-creation reply. createOption picks which of firstRoleId or createError is
     * valid.
     */
    public byte createOption;

    public String createError;

    public boolean createEnable = false;

    public int firstRoleId;

    /**
     * Option 0 reads the new role id and option 1 reads an error string. Any other option decodes
     * nothing. createEnable is set in every case, so a poller must check createOption before
     * trusting either value, which may still hold data from an earlier attempt.
     */
    private void resCreate(Packet p) {
        createOption = p.getOption();
        if (createOption == 0) {

            firstRoleId = p.getId();

        } else if (createOption == 1) {

            createError = p.decodeString();

        }
        createEnable = true;

    }

    /**
     * //第一次创建请求 //参数：昵称 性别
     */
    public void reqCreate(int uId, String name, byte gender) {

        Packet p = new Packet(17);
        // The user id is registered with WriteThread before the packet is sent. The body is the
        // name followed by the gender byte, and the server reads them in that order.
        WriteThread.setHeroID(uId);
        p.enter(name);
        p.enter(gender);
        send(p);

    }

    // ============================角色登陆状态==========================================================================
    public byte roleLoginOption;

    public String roleLoginError;

    public boolean roleLoginEnable = false;

    /**
     * Options 0 and 2 are handled identically: they load hero data from the packet, then notify
     * analytics and the channel SDK. Option 1 stores an error. Any other value only sets the flag.
     */
    private void resRoleLogin(Packet p) {

        roleLoginOption = p.getOption();
        if (roleLoginOption == 0) {// 登陆成功

            HeroData.getInstance().setData(p);
            TalkingDataServerBase.getInstance().loginGameServerSuccess();
            ChannelServer.channel.onLoginGameServerSuccess();

        } else if (roleLoginOption == 1) {// 登陆失败

            roleLoginError = p.decodeString();

        } else if (roleLoginOption == 2) {// 登陆成功

            HeroData.getInstance().setData(p);
            TalkingDataServerBase.getInstance().loginGameServerSuccess();
            ChannelServer.channel.onLoginGameServerSuccess();

        }
        Debug.e("RoleHandler  resRoleLogin resRoleLogin=" + roleLoginOption);
        roleLoginEnable = true;

    }

    /**
     * //发送登陆信息 //参数：RoleId
     */
    public void reqRoleLogin(int rId) {

        Packet p = new Packet(18);
        // The role id goes both to WriteThread and into the packet body.
        WriteThread.setHeroID(rId);
        p.enter(rId);
        send(p);
        Debug.i("RoleHandler.reqRoleLogin: roleid = ", rId);
    }


    // //好友列表请求//
    // 参数：页码
    public byte friendsListOption;

    public boolean friendsListEnable = false;

    public String friendsListError;

    /**
     * Signed byte shared by all list parsers and by resSearchRole's reset. It holds the entry
     * count of the last page, so one page reports at most 127 entries.
     */
    public byte count;

    /**
     * Layout on success: total pages, total count, current page index and entry count, followed by
     * that many PeopleVo records read in sequence. A negative count skips the loop. On failure the
     * counters drop to 0 but earlier entries stay in peopleVoList.
     */
    private void resFriendsList(Packet p) {
        friendsListOption = p.getOption();
        if (friendsListOption == 0) {

            sumPage = p.decodeInt();
            sum = p.decodeInt();
            pageIndex = p.decodeInt();
            count = p.decodeByte();
            for (int i = 0; i < count; i++) {

                peopleVoList.add(new PeopleVo(p));

            }
        } else if (friendsListOption == 1) {
            sumPage = 0;
            sum = 0;
            pageIndex = 0;
            count = 0;
            friendsListError = p.decodeString();

        }
        friendsListEnable = true;

    }

    /**
     * Variant that also sets the header option. The overload below leaves the option at whatever
     * Packet defaults to.
     */
    public void reqFriendsList(int pageIndex, byte option) {
        Packet p = new Packet(34);
        p.setOption(option);
        p.enter(pageIndex);
        send(p);

    }

    /**
     * //好友列表请求//参数：页码
     */

    public void reqFriendsList(int pageIndex) {

        Packet p = new Packet(34);

        p.enter(pageIndex);
        send(p);

    }

    // //好友列表详情请求//
    // //参数：RoleId

    public byte friendsDetailOption;

    public boolean friendsDetailEnable = false;

    public String friendsDetailError;

    public RDetData rDetData;

    /**
     * On success rDetData is replaced by a fresh parse. On failure the previous detail object is
     * kept alongside the new error string.
     */
    private void resFriendsDetail(Packet p) {

        friendsDetailOption = p.getOption();
        if (friendsDetailOption == 0) {
            rDetData = new RDetData(p);

        } else if (friendsDetailOption == 1) {
            friendsDetailError = p.decodeString();
        }
        friendsDetailEnable = true;

    }

    /**
     * //好友列表详情请求 //参数：RoleId
     */
    public void reqFriendsDetail(int rId) {

        Packet p = new Packet(36);
        p.enter(rId);
        Debug.w("requst for detail info rId=" + rId);
        send(p);

    }

    /**
     * =========================================================================
     * // 搭讪
     */
    public byte makeFriendsOption;

    public boolean makeFriendsEnable = false;

    /**
     * The returned string is shown as a message for every option, so the UI learns the result from
     * the text, not from makeFriendsOption.
     */
    private void resMakeFriends(Packet p) {
        makeFriendsOption = p.getOption();
        String msg = p.decodeString();
        MessageItemString mi = new MessageItemString(msg);
        MessageManager.getInstance().addMessageItem(mi);
        makeFriendsEnable = true;
    }

    /**
     * //勾搭 //参数：RoleId
     */
    public void reqMakeFriends(int rId) {

        Packet p = new Packet(38);
        p.enter(rId);
        send(p);

    }

    // =========================================================================
    // 黑名单列表请求//参数：Page

    public byte blackListOption;

    /**
     * Note the spelling blackLlistEnable when polling this flag. It is set for every option.
     */
    public boolean blackLlistEnable = false;

    public String blackListError;

    public short blackListRoleCount;

    /**
     * Same wire layout and failure reset as resFriendsList, writing into the same shared list and
     * counters.
     */
    private void resBlackList(Packet p) {

        blackListOption = p.getOption();
        if (blackListOption == 0) {

            sumPage = p.decodeInt();
            sum = p.decodeInt();
            pageIndex = p.decodeInt();
            count = p.decodeByte();

            for (int i = 0; i < count; i++) {

                peopleVoList.add(new PeopleVo(p));

            }
        } else if (blackListOption == 1) {

            sumPage = 0;
            sum = 0;
            pageIndex = 0;
            count = 0;
            blackListError = p.decodeString();

        }
        blackLlistEnable = true;

    }

    /**
     * //黑名单列表请求 // 参数：Page
     */
    public void reqBlackList(int pageIndex) {

        Packet p = new Packet(52);
        p.enter(pageIndex);
        send(p);

    }

    // =========================================================================
    // //请求服务器列表//参数：page
    public byte serverListOption;

    public boolean serverListEnable = false;

    public String serverListError;

    /**
     * Same paged layout as the friends and blacklist replies.
     */
    public void resServerList(Packet p) {
        serverListOption = p.getOption();
        if (serverListOption == 0) {

            sumPage = p.decodeInt();
            sum = p.decodeInt();
            pageIndex = p.decodeInt();
            count = p.decodeByte();

            for (int i = 0; i < count; i++) {
                peopleVoList.add(new PeopleVo(p));
            }
        } else if (serverListOption == 1) {

            sumPage = 0;
            sum = 0;
            pageIndex = 0;
            count = 0;
            serverListError = p.decodeString();

        }
        serverListEnable = true;

    }

    public void reqServerList(int pageIndex, byte type) {

        Packet p = new Packet(40);
        p.setOption(type);
        p.enter(pageIndex);
        send(p);

    }

    // 删除好友
    public byte deleteFriendsOption;

    public String deleteFriendsString;

    public boolean deleteFriendsEnable;

    /**
     * Cancels the waiting indicator shown by reqDeleteFriends. The string is decoded and shown
     * regardless of the option.
     */
    private void resDeleteFriends(Packet p) {

        deleteFriendsOption = p.getOption();
        deleteFriendsString = p.decodeString();

        MessageManager.getInstance().addMessageItem(
                new MessageItemString(deleteFriendsString));
        WaitingShow.cancel();
        deleteFriendsEnable = true;
    }

    public void reqDeleteFriends(int rId) {

        Packet p = new Packet(48);
        p.enter(rId);
        send(p);
        WaitingShow.show();

    }

    // =========================================================================
    // //添加黑名单
    public byte addToBlackOption;

    public boolean addToBlackEnable = false;

    public String addToBlackString;

    private void resAddBlackList(Packet p) {

        addToBlackOption = p.getOption();
        addToBlackString = p.decodeString();
        MessageItemString mi = new MessageItemString(addToBlackString);
        MessageManager.getInstance().addMessageItem(mi);
        addToBlackEnable = true;

    }

    public void reqAddBlackList(int rId) {

        Packet p = new Packet(50);
        p.enter(rId);
        send(p);

    }

    // ================================================删除黑名单好友=======================================================
    public byte deleteFromBlackOption;

    public boolean deleteFromBlackEnable = false;

    public String deleteFromBlackString;

    /**
     * Closes the WaitingShow opened by reqDeleteFromBlackList, whatever the option.
     */
    private void resDeleteFromBlackList(Packet p) {

        deleteFromBlackOption = p.getOption();
        deleteFromBlackString = p.decodeString();
        MessageManager.getInstance().addMessageItem(
                new MessageItemString(deleteFromBlackString));
        WaitingShow.cancel();
        deleteFromBlackEnable = true;

    }

    /**
     * //删除黑名单好友
     */
    public void reqDeleteFromBlackList(int rId) {

        Packet p = new Packet(54);
        p.enter(rId);
        send(p);
        WaitingShow.show();
    }


    // ===========================================短输入字符串======================================================================
    public byte shortInputStrOption;

    public boolean shortInputStrEnable = false;

    /**
     * The local count is separate from the count field. Each entry is added under whatever
     * p.getOption() returns, together with the next decoded string. Entries are appended to
     * ShortcutInputList without clearing it first.
     */
    private void resShortInputStr(Packet p) {

        shortInputStrOption = p.getOption();

        int count = p.decodeByte();
        for (int i = 0; i < count; i++) {
            ShortcutInputList.getInstance().add(p.getOption(),
                    p.decodeString());
        }
        shortInputStrEnable = true;

    }

    /**
     * //短输入字符串
     */
    public void reqShortInputStr(byte type) {

        Packet p = new Packet(56);
        // The category travels in the header option, and the request has no body.
        p.setOption(type);
        send(p);

    }

    // ===========================重设快捷输入

    public byte resetShortInputOption;

    public boolean resetShortInputEnable = false;

    private void resResetShortInput(Packet p) {

        resetShortInputOption = p.getOption();
        MessageManager.getInstance().addMessageItem(
                new MessageItemString(p.decodeString()));
        resetShortInputEnable = true;

    }

    public void reqResetShortInput(byte index, String str) {

        Packet p = new Packet(64);
        // Body order is the slot index byte, then the replacement text.
        p.enter(index);
        p.enter(str);
        send(p);

    }

    // =========================================================================
    // ///查找角色////////////////////////////////////文本框输入字符
    public byte searchRoleOption;

    public String searchRoleString;

    public boolean searchRoleEnable = false;

    /**
     * Success carries an int entry count with no paging header. Failure reads no error string. The
     * counters are zeroed only when peopleVoList ends up empty. Because the list is not cleared
     * here, leftover entries from an earlier list keep the old counters.
     */
    private void resSearchRole(Packet p) {

        searchRoleOption = p.getOption();
        int tempSum;
        if (searchRoleOption == 0) {
            tempSum = p.decodeInt();
            for (int i = 0; i < tempSum; i++) {
                peopleVoList.add(new PeopleVo(p));
            }

        }

        if (peopleVoList.size() == 0) {
            sumPage = 0;
            sum = 0;
            pageIndex = 0;
            count = 0;
        }

        searchRoleEnable = true;
    }

    public void reqSearchRole(byte index, String roleName) {

        Packet p = new Packet(66);
        p.enter(index);
        p.enter(roleName);

        send(p);

    }

    // ====================================================================================
    public byte chatPropsInfoOption;

    public boolean chatPropsInfoEnable;

    public ItemValue itemValue;

    public String chatPropsInfoStr;

    private void resChatPropsInfo(Packet p) {
        chatPropsInfoOption = p.getOption();
        // On success the previous ItemValue is dropped and replaced. On failure the old ItemValue
        // stays and only chatPropsInfoStr changes.
        if (chatPropsInfoOption == 0) {
            if (itemValue != null) {
                itemValue = null;
            }
            itemValue = new ItemValue(p);
        } else if (chatPropsInfoOption == 1) {
            chatPropsInfoStr = p.decodeString();
        }
        chatPropsInfoEnable = true;
    }

    /**
     * //请求聊天道具信息
     */
    public void reqChatPropsInfo(int roleId, short key) {

        Packet p = new Packet(68);
        // Body order: owner role id as int, then item key as short.
        p.enter(roleId);
        p.enter(key);
        send(p);

    }

    // ==================================================主动更新角色属性=================================
    private void resUpadteProperty(Packet p) {

        // Hands the whole packet to HeroData; no flag is set for this server-pushed update.
        HeroData.getInstance().updateProperty(p);
    }

    // =============================================================================
    public boolean randomNameEnable = false;

    public byte randomNameOption;

    public String randomNameError;

    public String randomName;

    public void reqRandomName(byte gender) {

        Packet p = new Packet(71);
        p.enter(gender);
        send(p);

        // Shown after sending and cancelled in resRandomName.
        WaitingShow.show();

    }

    /**
     * The name string is decoded whatever the option. The Enable flag is raised after WaitingShow
     * is cancelled.
     */
    private void resRandomName(Packet p) {

        WaitingShow.cancel();
        randomNameOption = p.getOption();
        randomName = p.decodeString();
        randomNameEnable = true;

    }

    public void reqGetTickets() {

        Packet p = new Packet(161);
        send(p);

    }

    /**
     * //请求世界中其他线路的角色列表
     */
    public void reqAllRoleList(int pageIndex, byte option) {

        Packet p = new Packet(81);
        p.setOption(option);
        p.enter(pageIndex);
        send(p);

    }

    /**
     * //请求自己驻地的角色列表
     */
    public void reqSelfScoiatyList(int pageIndex) {

        Packet p = new Packet(99);
        p.enter(pageIndex);
        send(p);

    }

    /**
     * //请求自己驻地的角色列表
     */
    public void reqSelfScoiatyList(int pageIndex, byte type) {

        // Same request as the one-argument form, plus a list type in the header option.
        Packet p = new Packet(99);
        p.setOption(type);
        p.enter(pageIndex);
        send(p);

    }

    // ====驻地玩家列表
    public byte selfSociatyListOption;

    public boolean selfSociatyListEnable;

    public String selfSociatyListString;

    /**
     * This layout has no total count: it is total pages, current page and entry count. On success
     * sum keeps whatever an earlier list left there.
     */
    private void resSelfSociatyList(Packet p) {

        selfSociatyListOption = p.getOption();

        if (selfSociatyListOption == 0) {
            sumPage = p.decodeInt(); // 总页数
            pageIndex = p.decodeInt(); // 当前页数
            count = p.decodeByte();
            for (int i = 0; i < count; i++) {

                peopleVoList.add(new PeopleVo(p));

            }

        } else if (selfSociatyListOption == 1) {
            sumPage = 0;
            sum = 0;
            pageIndex = 0;
            count = 0;
            selfSociatyListString = p.decodeString();

        }

        Debug.i("RoleHandler.   selfSociatyListOption="
                + selfSociatyListOption);
        selfSociatyListEnable = true;

    }

    /**
     * 世界其他角色列表
     */
    public byte allRoleOption;

    public boolean allRoleEnable;

    public String allRoleStr;

    /**
     * Same three-field header as the sociaty list, so sum is also left untouched on success.
     */
    private void resAllRoleList(Packet p) {

        allRoleOption = p.getOption();
        if (allRoleOption == 0) {

            sumPage = p.decodeInt(); // 总页数
            pageIndex = p.decodeInt(); // 当前页数
            count = p.decodeByte();
            for (int i = 0; i < count; i++) {
                peopleVoList.add(new PeopleVo(p));
            }

        } else if (allRoleOption == 1) {

            sumPage = 0;
            sum = 0;
            pageIndex = 0;
            count = 0;
            allRoleStr = p.decodeString();

        }
        allRoleEnable = true;

    }


    // =====
    public byte nearbyPlayersOption;

    public boolean nearbyPlayersEnable;

    public String nearbyPlayersStr;

    public void reqNearbyPlayers(byte option) {

        Packet p = new Packet(97);
        p.setOption(option);
        send(p);

    }

    /**
     * Success sends only an entry count with no paging data, and uses the two-argument PeopleVo
     * constructor with 1. The paging counters are reset only on failure.
     */
    private void resNearbyPlayers(Packet p) {

        nearbyPlayersOption = p.getOption();
        if (nearbyPlayersOption == 0) {

            count = p.decodeByte();
            for (int i = 0; i < count; i++) {
                peopleVoList.add(new PeopleVo(p, (byte) 1));
            }

        } else if (nearbyPlayersOption == 1) {

            sumPage = 0;
            sum = 0;
            pageIndex = 0;
            count = 0;
            nearbyPlayersStr = p.decodeString();

        }
        nearbyPlayersEnable = true;
    }

    // =============================================
    private void resRelation(Packet p) {

        relationEnable = true;
    }

    public boolean relationEnable;

    public void reqRelation(int id) {

        Packet p = new Packet(83);
        p.enter(id);
        send(p);

    }

    public void reqRoleProperty() {
        Packet p = new Packet(22);
        send(p);
    }

    private void resRoleProperty(Packet in) {
        RolePropertyIntros.getInstance().parse(in);
    }

    /**
     * 头像上传
     */
    public boolean uploadAvatarEnable;

    public String uploadAvatarStr;

    public byte uploadAvatarOption;

    public int uploadAvatarIndex;

    public String downloadAvatarStr;

    public void reqUploadAvatar(byte[] bytes, byte format, int index) {
        long time = System.currentTimeMillis();
        Packet p = new Packet(241);
        // The image format rides in the header option. The slot index is cast to a byte, so 300
        // would become 44. The byte length as an int precedes the raw bytes.
        p.setOption(format);
        p.enter((byte) index);
        p.enter(bytes.length);
        p.enter(bytes);
        send(p);
        // The logged time covers only building the packet and the send call, not the server reply.
        Debug.i("RoleHandler reqUploadAvatar  length="
                + bytes.length + "format=" + format + "  index=" + index, " time=", (System.currentTimeMillis() - time));
    }

    /**
     * The string comes before the index in every reply. The index is present only for option 0;
     * otherwise uploadAvatarIndex keeps its previous value, which is then logged.
     */
    private void resUploadAvatar(Packet in) {
        uploadAvatarOption = in.getOption();

        uploadAvatarStr = in.decodeString();
        if (uploadAvatarOption == 0) {
            uploadAvatarIndex = in.decodeInt();
        }
        uploadAvatarEnable = true;
        Debug.i("RoleHandler resUploadAvatar  uploadAvatarOption=" + uploadAvatarOption
                        + "  uploadAvatarIndex=" + uploadAvatarIndex
        );
    }

    /**
     * 头像下载 参数：ID:头像拥有者ID  byte:imgIndex
     */
    public void reqDownLoadAvatar(int id, byte imgIndex) {
        Packet p = new Packet(243);
        p.setOption(imgIndex);
        p.enter(id);
        Debug.i("RoleHandler reqDownLoadAvatar  id="
                + id + "  imgIndex=" + imgIndex);
        send(p);
    }

    /**
     * Reads an int length, then that many bytes. The first argument tells AvatarArray whether any
     * image data arrived; a length of 0 gives false with an empty array.
     */
    private void resDownLoadAvatar(Packet in) {
        int length = in.decodeInt();
        byte[] picBytes = in.decodeBytes(length);
        AvatarArray.getInstance()
                .parse(picBytes.length > 0, picBytes);
        Debug.i("RoleHandler resUploadAvatar  resDownLoadAvatar  length="
                + length);
    }

    public void reqUpdatePosition(int x, int y) {

        Packet p = new Packet(245);
        Debug.i("RoleHandler reqUpdatePosition x="
                + x + " y=" + y);
        // Coordinates are written as two ints, x first.
        p.enter(x);
        p.enter(y);
        send(p);
    }

    /**
     * LBS推荐
     */
    public void reqLbsRecommend() {
        Packet p = new Packet(101);
        send(p);
        Debug.i("RoleHandler reqLbsRecommend");
    }

    public boolean lbsRecommendEnable;

    public byte lbsRecommendOption;

    /**
     * The payload is not read, and the option is forced to 0 on every reply.
     */
    private void resLbsRecommend(Packet in) {

        lbsRecommendEnable = true;
        lbsRecommendOption = 0;
    }

    /**
     * 显示时装
     */
    public void reqFashionDraw(boolean isDraw) {
        Packet p = new Packet(24);
        // true is sent as option 1 and false as 0, with no body.
        p.setOption((byte) (isDraw ? 1 : 0));
        send(p);
        Debug.i("RoleHandler 显示时装  isDraw=" + isDraw);
    }

    private void resFashionDraw(Packet in) {
        Debug.i("RoleHandler resFashionDraw  option=" + in.getOption());
        // Only calls getFlag and discards its result; no field here changes.
        GameController.getInstance().getFlag();
    }

    /**
     * 设置信息
     */
    public boolean updateSettingEnable;

    public void updateSettingInfo() {
        Packet p = new Packet(85);
    }

    private void resUpdateSetting(Packet p) {
        updateSettingEnable = true;
    }

    public void reqGuideOver(byte index) {
        Debug.i("RoleHandler reqGuideOver index=" + index);
    }

    private void resGetBtnState(Packet p) {
    }

    private void updateBtnState(Packet p) {
    }


    // Vip排行
    public boolean roleRankEnable;

    /**
     * Clears roleRankEnable first, then sends only while RankVos has not marked its data as
     * requested. resRoleRank sets that mark, so after the first reply later calls send nothing and
     * leave the flag false.
     */
    public void reqRoleRank() {
        roleRankEnable = false;
        if (!RankVos.getInstance().isReq) {
            Packet p = new Packet(113);
            send(p);
        }
    }

    private void resRoleRank(Packet p) {
        roleRankEnable = true;
        // The mark is set before parsing, so it holds even if parse fails partway.
        RankVos.getInstance().isReq = true;
        RankVos.getInstance().parse(p);
    }

    public boolean roleRankPeoplesEnable;

    public void reqRoleRankPeoples() {
        roleRankPeoplesEnable = false;
        Packet p = new Packet(115);
        send(p);
    }

    private void resRoleRankPeoples(Packet p) {
        roleRankPeoplesEnable = true;
        RankPeoples.getInstance().parse(p);
    }

    public boolean roleRankRewardsEnable;

    public void reqRoleRankRewards() {
        roleRankRewardsEnable = false;
        Packet p = new Packet(117);
        send(p);
    }

    private void resRoleRankRewards(Packet p) {
        roleRankRewardsEnable = true;
        // pasre is the method name as RankRewardDatas defines it.
        RankRewardDatas.getInstance().pasre(p);

    }

    public boolean roleAwardRankEnable;

    public byte roleAwardRankOption;

    public void reqRoleAwardRank() {
        roleAwardRankEnable = false;
        Packet p = new Packet(119);
        send(p);

        WaitingShow.show();
    }

    private void resRoleAwardRank(Packet p) {

        WaitingShow.cancel();

        roleAwardRankEnable = true;
        // The option is stored, but the decoded string is shown whatever its value.
        roleAwardRankOption = p.getOption();
        MessageItemString miStr = new MessageItemString(p.decodeString());
        MessageManager.getInstance().addMessageItem(miStr);
    }

    public boolean roleRankExchangeListEnable;

    public void reqRoleRankExchangeList() {
        roleRankExchangeListEnable = false;
        Packet p = new Packet(121);
        send(p);
        WaitingShow.show();
    }

    private void resRoleRankExchangeList(Packet p) {
        WaitingShow.cancel();
        roleRankExchangeListEnable = true;
        ExchangeVos.getInstance().parse(p);

    }

    public boolean roleRankExchangeItemEnable;

    /**
     * The exchange entry's rankLevel travels in the header option. The body is the entry index,
     * then the quantity byte.
     */
    public void reqRoleRankExchangeItem(ExchangeItemValue ev, byte count) {
        roleRankExchangeItemEnable = false;
        Packet p = new Packet(123);
        p.setOption(ev.rankLevel);
        p.enter(ev.index);
        p.enter(count);
        send(p);

        WaitingShow.show();
    }

    private void resRoleRankExchangeItem(Packet p) {
        WaitingShow.cancel();
        roleRankExchangeItemEnable = true;
        MessageItemString miStr = new MessageItemString(p.decodeString());
        MessageManager.getInstance().addMessageItem(miStr);
    }

    public boolean roleLevelupEnable;

    public String[] levelupStrings;

    public void reqLevelup() {
        Packet p = new Packet(163);
        send(p);
        // The old strings and the flag are reset after sending, so a reply handled in between
        // would have its results overwritten.
        levelupStrings = new String[0];
        roleLevelupEnable = false;
        WaitingShow.show();
    }

    private void resLevelup(Packet p) {

        WaitingShow.cancel();

        roleLevelupEnable = true;
        // The count is a signed byte, so at most 127 level-up lines are read, each as one decoded
        // string.
        byte count = p.decodeByte();
        levelupStrings = new String[count];
        for (int i = 0; i < count; i++) {
            levelupStrings[i] = p.decodeString();
        }
    }
}
