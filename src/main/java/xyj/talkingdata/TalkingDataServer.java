/*
 * Forwards game events to the TalkingData game analytics SDK. init registers the Android activity
 * with the real channel ID as the channel string, and onPause and onResume pass lifecycle changes
 * through. The account methods fetch the TDGAAccount for the inherited uid and set its type, level
 * or game server. The charge methods report virtual-currency orders, and tasks and dungeons are
 * both reported as TDGAMission begin, complete and fail events.
 */
package xyj.talkingdata;

import com.qq.engine.GameDriver;
import com.qq.engine.utils.Debug;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import xyj.config.XConfig;
import xyj.data.role.HeroData;
import xyj.service.TalkingDataServerBase;
import xyj.service.channel.ChannelServer;

/**
 * talkingDataServer
 */
public class TalkingDataServer extends TalkingDataServerBase {

    public TalkingDataServer() {
        // Stores itself in the inherited instance field on construction.
        instance = this;
    }

    @Override
    public void init() {
        // The channel ID is sent as a decimal string, for example "4001", or "0" when no channel
        // is set.
        TalkingDataGA.init(GameDriver.ANDROID_ACTIVITY, "YOUR_TALKINGDATA_APP_ID", ChannelServer.getRealChannelID() + "");
        Debug.i(this.getClass().getSimpleName(), "  init");
    }

    @Override
    public void onPause() {
        TalkingDataGA.onPause(GameDriver.ANDROID_ACTIVITY);
        Debug.i(this.getClass().getSimpleName(), "  onPause");
    }

    @Override
    public void onResume() {
        TalkingDataGA.onResume(GameDriver.ANDROID_ACTIVITY);
        Debug.i(this.getClass().getSimpleName(), "  onResume");
    }

    private TDGAAccount getAccount() {
        // Binds the SDK account to uid on every call; each caller skips its update when this
        // returns null.
        return TDGAAccount.setAccount(uid);
    }

    @Override
    protected void setAccountType() {
        int cID = ChannelServer.getRealChannelID();
        TDGAAccount.AccountType type = TDGAAccount.AccountType.ANONYMOUS;
        // Channel IDs 1 and 1002 map to REGISTERED, 1003 to ND91 and 1004 to TYPE1; any other ID,
        // including 0, stays ANONYMOUS.
        switch (cID) {
            case 1:
            case 1002:
                type = TDGAAccount.AccountType.REGISTERED;
                break;
            case 1003:
                type = TDGAAccount.AccountType.ND91;
                break;
            case 1004:
                type = TDGAAccount.AccountType.TYPE1;
                break;

        }
        TDGAAccount account = getAccount();
        if (null != account)
            account.setAccountType(type);
        Debug.i(this.getClass().getSimpleName(), "  setAccountType");
    }

    @Override
    protected void setLevel(int level) {
        TDGAAccount account = getAccount();
        if (null != account)
            account.setLevel(level);
    }

    @Override
    public void loginGameServerSuccess() {
        TDGAAccount account = getAccount();
        if (null != account) {
            account.setLevel(HeroData.getInstance().level);
            // The server is reported as "SID_" plus its ID, for example "SID_5" for server 5.
            account.setGameServer("SID_" + XConfig.current_server_id);
        }
    }

    @Override
    public void upgrade() {
        TDGAAccount account = getAccount();
        if (null != account)
            account.setLevel(HeroData.getInstance().level);
    }

    @Override
    public void onChargeRequest(String orderID, String name, double amount, String currentType, double virtualMoney) {
        // Requires ChannelServer.channel to be set, because its getPayType supplies the payment
        // type.
        TDGAVirtualCurrency.onChargeRequest(orderID, name, amount, currentType, virtualMoney,
                                            ChannelServer.channel.getPayType());
        Debug.i(this.getClass().getSimpleName(), "  virtualMoney = ", virtualMoney);
    }

    @Override
    public void onChargeSuccess(String orderID) {
        TDGAVirtualCurrency.onChargeSuccess(orderID);
        Debug.i(this.getClass().getSimpleName(), "  orderID = ", orderID);
    }

    @Override
    public void resChargeSuccess(int virtualMoney, String orderID) {
        // Both the amount and the virtual amount are virtualMoney divided by 100, so 1000 gives
        // 10.0 CNY and 10.0. The request is reported first and then marked successful under the
        // same order ID.
        onChargeRequest(orderID, "10元宝", ((double)virtualMoney) / 100, "CNY",
                        ((double)virtualMoney) / 100);
        onChargeSuccess(orderID);
    }

    @Override
    public void onBeginTask(String taskId) {
        TDGAMission.onBegin(taskId);
    }

    @Override
    public void onCompletedTask(String taskId) {
        TDGAMission.onCompleted(taskId);
    }

    @Override
    public void onFailedTask(String taskId, String cause) {
        TDGAMission.onFailed(taskId, cause);
        Debug.i(this.getClass().getSimpleName(), "  onFailedTask = ", taskId, " cause=", cause);
    }

    @Override
    public void onBeginDup(String dupId) {
        // Dungeons go through the same TDGAMission calls as tasks, so only the ID tells them
        // apart.
        TDGAMission.onBegin(dupId);
        Debug.i(this.getClass().getSimpleName(), "  onBeginDup = ", dupId);
    }

    @Override
    public void onCompletedDup(String dupId) {
        TDGAMission.onCompleted(dupId);
        Debug.i(this.getClass().getSimpleName(), "  onCompletedDup = ", dupId);
    }

    @Override
    public void onFailedDup(String dupId, String cause) {
        TDGAMission.onFailed(dupId, cause);
        Debug.i(this.getClass().getSimpleName(), "  onFailedDup = ", dupId, "  cause=", cause);
    }

}
