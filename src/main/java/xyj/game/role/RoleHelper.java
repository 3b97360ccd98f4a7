/*
 * Lazily created singleton that sends role actions to the server: add friend, show equipment,
 * blacklist and kick. Each request method first clears the matching enable flag on the role or
 * room handler, then sends the request. Per the class comment, results are handled only when the
 * server replies, which sets the flag again.
 */
package xyj.game.role;

import xyj.data.role.HeroData;
import xyj.net.handler.HandlerManage;

/**
 * 角色的命令处理者
 * 
 * 
 */
public class RoleHelper {

    // 都作为被动命令, 即都由服务器返回一条数据再做处理

    private static RoleHelper instance;

    /**
     * Not synchronized; two threads calling this at once could each build an instance.
     */
    public static RoleHelper getInstance() {
        if (instance == null) {
            instance = new RoleHelper();
        }
        return instance;
    }

    public int roleId;// 当前操作目标的角色id

    /**
     * roleId starts as the hero's own id, read from HeroData when the singleton is first built.
     */
    private RoleHelper() {
        roleId = HeroData.getInstance().id;
    }

    /**
     * The flag is cleared before the request, so a reply is only acted on after this call.
     */
    public void reqAddFriend(int roleId) {
        HandlerManage.getRoleHandler().makeFriendsEnable = false;
        HandlerManage.getRoleHandler().reqMakeFriends(roleId);
    }

    public void reqShowEquip(int roleId) {
        HandlerManage.getRoleHandler().friendsDetailEnable = false;
        HandlerManage.getRoleHandler().reqFriendsDetail(roleId);
    }

    public void reqChat(int roleId) {
    }

    public void reqAddBlacklist(int roleId) {
        HandlerManage.getRoleHandler().addToBlackEnable = false;
        HandlerManage.getRoleHandler().reqAddBlackList(roleId);
    }

    public void reqKick(int roleId) {
        HandlerManage.getRoomHandler().kickHandlerEnable = false;
        HandlerManage.getRoomHandler().reqKickRoom(roleId);
    }
}
