/*
 * Sends payment, VIP and gift-pack requests and decodes their replies. parse picks a reply method
 * from the low type byte. Replies set public fields and Enable flags, hand their bodies to the
 * shared VipData or FristPayDatas singletons, or queue the server text in MessageManager.
 * reqVipLibao and reqOrderSerial show the WaitingShow indicator, and it stays up until the type 2
 * or type 0 reply cancels it.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import xyj.data.pay.FristPayDatas;
import xyj.data.role.vip.VipData;
import xyj.service.TalkingDataServerBase;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

/**
 * 支付处理
 * 
 * 
 */
public class PayHandler extends Handler {

    public PayHandler(int protocolType) {
        super(protocolType);
    }

    public void parse(Packet in) {
        // The mask turns the type byte into 0 to 255, which is why case 255 for a successful
        // charge can match at all.
        int pst = in.getType() & 0xff;
        switch (pst) {
        case 2:
            resVipLibao(in);
            break;
        case 4:
            resAwardLibao(in);
            break;
        case 6:
            resFristPay(in);
            break;
        case 8:
            resQQPay(in);
            break;
        case 25:
            resRecharge(in);
            break;
        case 33:
            resChargeFailed(in);
            break;
        case 255:
            resChargeSuccess(in);
            break;
        case 0:
            resOrderSerial(in);
            break;
        }
    }

    /**
     * Request type codes. Each of these replies comes back one type higher, as the cases in parse
     * show.
     */
    private static final int VipLibao = 1;
    private static final int AwardLibao = 3;
    private static final int FristPayAward = 5;
    private static final int ChargePro = 24;
    private static final int QQPay = 7;

    /** ============vip礼包================= **/
    public boolean vipLibaoEnable;

    public void reqVipLibao() {
        // The flag is lowered before sending, so a poller sees true only once the new reply has
        // arrived.
        vipLibaoEnable = false;
        Packet p = new Packet(VipLibao);
        send(p);
        WaitingShow.show();
    }

    private void resVipLibao(Packet p) {
        vipLibaoEnable = true;
        VipData.getInstance().libao.parse(p);
        WaitingShow.cancel();
    }

    /** ============每日礼包================= **/
    public boolean awardLibaoEnable;
    public byte awardLibaoOption;

    public void reqAwardLibao(byte libaoType) {
        Packet p = new Packet(AwardLibao);
        p.setOption(libaoType);
        send(p);
    }

    private void resAwardLibao(Packet p) {
        awardLibaoEnable = true;
        awardLibaoOption = p.getOption();
        // The body is read in a fixed order: a boolean for the daily pack, a byte count, then a
        // message string. Reordering these reads would misparse the rest of the packet.
        VipData.getInstance().libao.dayLibao = p.decodeBoolean();
        VipData.getInstance().libao.tuhaoLibaoCount = p.decodeByte();
        Debug.i(this.getClass().getSimpleName(), "resAwardLibao = tuhaocount=",
                VipData.getInstance().libao.tuhaoLibaoCount);
        MessageManager.getInstance().addMessageItem(
                new MessageItemString(p.decodeString()));
    }

    /** ============充值================= **/
    public boolean rechargeEnable;
    public byte rechargeOption;

    public void reqRecharge() {
        Packet p = new Packet(ChargePro);
        send(p);
    }

    private void resRecharge(Packet p) {
        rechargeOption = p.getOption();
        MessageManager.getInstance().addMessageItem(
                new MessageItemString(p.decodeString()));
        rechargeEnable = true;
    }

    public boolean chargeFailEnable;
    public byte chargeFailOption;
    public int chargeFailCode;

    private void resChargeFailed(Packet p) {
        chargeFailOption = p.getOption();
        // The int code is decoded before the text, matching the order in the body.
        chargeFailCode = p.decodeInt();
        MessageManager.getInstance().addMessageItem(
                new MessageItemString(p.decodeString()));
        chargeFailEnable = true;
    }

    public boolean chargeSuccessEnable;

    private void resChargeSuccess(Packet p) {
        // Java evaluates arguments left to right, so the int is decoded before the string.
        TalkingDataServerBase.getInstance().resChargeSuccess(p.decodeInt(),
                p.decodeString());
        chargeSuccessEnable = true;
    }

    /** ============订单流水================= **/
    public boolean orderSerialEnable;
    public String orderSerial;

    public void reqOrderSerial() {
        // No packet is sent here. The method only clears the old serial and shows the indicator
        // until a type 0 reply fills orderSerial.
        orderSerial = "";
        WaitingShow.show();
    }

    private void resOrderSerial(Packet p) {
        orderSerial = p.decodeString();
        orderSerialEnable = true;
        WaitingShow.cancel();
    }

    /** ============首充礼包================= **/
    public void reqFristPay(byte type) {
        Packet p = new Packet(FristPayAward);
        p.enter(type);
        send(p);
    }

    public void resFristPay(Packet p) {
        // FristPayDatas consumes its fields first. For option 2 the message string is read after
        // them.
        FristPayDatas.getInstance().parse(p);
        if (p.getOption() == 2) {
            MessageManager.getInstance().addMessageItem(
                    new MessageItemString(p.decodeString()));
        }
    }

    /** =============QQ支付=============== **/
    public boolean QQPayEnable;
    public String QQPayTokenUrl = "";
    public byte QQPayOption;

    public void reqQQPay(Packet p) {
        // Reuses the packet the caller built and only overwrites its type with QQPay (7).
        p.setType(QQPay);
        send(p);
        Debug.i(this.getClass().getSimpleName(), "  reqQQPay");
    }

    private void resQQPay(Packet p) {
        QQPayEnable = true;
        QQPayOption = p.getOption();
        // The token text is cleared on every reply and filled only on option 0, so an earlier
        // token never survives a failed reply.
        QQPayTokenUrl = "";
        if (QQPayOption == 0) {
            QQPayTokenUrl = p.decodeString();
        }
        Debug.i(this.getClass().getSimpleName(), "  resQQPay QQPayOption=",
                QQPayOption, "  QQPayTokenUrl=", QQPayTokenUrl);
    }

}
// 3,每日礼包请求
// 1,vip礼包请求
// 5首充礼包领取
