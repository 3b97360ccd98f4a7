/*
 * Builds mail requests and decodes the server's mail replies into public fields for the UI to
 * poll. parse picks a reply method from the packet's low type byte. Each reply method stores the
 * option byte, text or decoded records, then raises a matching Enable flag; this class never
 * lowers those flags. Inbox and outbox lists grow across replies until clean empties them and
 * restores the first-request state that governs the unread tip. Several replies arrive on the
 * request type plus one, for example 3 for the inbox request and 4 for its reply.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.item.ItemValue;
import xyj.data.mail.MailData;
import xyj.data.mail.MailListData;

/**
 * 邮件管理
 * 
 * 
 */
public class MailHandler extends Handler {

    /**
     * Option byte of the latest new-mail notice. It is static, so it is shared by every handler
     * instance, and it is only overwritten, never reset here, not even by clean.
     */
    public static byte newMailOption;

    public MailHandler(int protocolType) {
        super(protocolType);
    }

    public void parse(Packet in) {
        // Masking with 0xff makes type bytes above 127 compare as 128 to 255 instead of negative
        // values. Types with no case are ignored silently.
        int pst = in.getType() & 0xff;
        switch (pst) {
        case SendMail:
            resSendMail(in);
            break;
        case MailListInfo:
            resMailList(in);
            break;
        case MailInfo:
            resMailInfo(in);
            break;
        case DeleSingle:
            resDeleSingleMail(in);
            break;
        case GetAccess:
            resGetSingleAccess(in);
            break;
        case DeleAll:
            resDeleAllMail(in);
            break;
        case PreSendList:
            resPreSendList(in);
            break;
        case ReadMail:
            resReadMail(in);
            break;
        case AccessInfo:
            resAccessInfo(in);
            break;
        case SendExMail:
            resSendAgain(in);
            break;
        // Types 33 and 35 are matched as literals. 35 goes to resGetAllAccess, one above the
        // GetAllAccess type (34) that reqGetAllAccess sends.
        case 33:
            resReceivedNewMail(in);
            break;
        case 35:
            resGetAllAccess(in);
            break;
        case DelOldMail:
            resDelOldMail(in);
            break;

        case PoundageInfo:
            resPoundageInfo(in);
            break;
        }
    }

    /** ----------------- 发送邮件 ----------------------- **/
    public boolean sendMailEnable;
    public byte sendMailOption;
    public String sendMailStr;

    /**
     * Only option 0 re-arms needSendEnable. Every option carries a text, which is stored before
     * sendMailEnable is raised.
     */
    private void resSendMail(Packet p) {
        sendMailOption = p.getOption();
        if (sendMailOption == 0) {
            needSendEnable = true;
        }
        sendMailStr = p.decodeString();
        sendMailEnable = true;
    }

    public void reqSendMail(int receiveId, String recieveName, String title,
            String content, byte attachType, byte payTyte, int money,
            short itemKey, byte Count) {
        Debug.i(this, "  receiveId=" + receiveId, " recieveName=" + recieveName,
                " title=" + title, " content=" + content, " attachType="
                        + attachType, " paytype=" + payTyte, "  money=" + money,
                "  itemKEY=" + itemKey, " count=" + Count);
        Packet p = new Packet(1);
        // A receiveId of -1 switches to addressing by name: the packet then carries type byte 2
        // and the name instead of type byte 1 and the int id.
        if (receiveId != -1) {
            byte receiveType = 1;
            p.enter(receiveType);
            p.enter(receiveId);
        } else {
            byte receiveType = 2;
            p.enter(receiveType);
            p.enter(recieveName);
        }
        p.enter(title);
        p.enter(content);
        // attachType 1 writes only the type byte, 2 adds item key and count, and 3 adds pay type
        // and money before key and count. Any other value writes no attachment section, and
        // payTyte and money are sent only for type 3.
        switch (attachType) {
        case 1:
            p.enter(attachType);
            break;
        case 2:
            p.enter(attachType);
            p.enter(itemKey);
            p.enter(Count);
            break;
        case 3:
            p.enter(attachType);
            p.enter(payTyte);
            p.enter(money);
            p.enter(itemKey);
            p.enter(Count);
            break;
        }
        send(p);
    }

    /** ================= 收件列表 ======================= **/

    public boolean mailListEnable;
    public byte mailListOption;
    public String mailListStr;
    /**
     * Holds the record count of the latest list reply, not the size of receiveListDatas, which
     * keeps growing across replies.
     */
    public int rMailCount; // 收件数目
    public ArrayList<MailListData> receiveListDatas = new ArrayList<MailListData>();
    /**
     * Set when the first full list, or any prepended batch, holds a record whose read flag is 0.
     */
    public boolean tipReadMail;
    public boolean isFristReq = true;

    /**
     * Option 0 carries only a text. Option 1 appends records to the end. Option 2 inserts each
     * record at index 0, so a batch A,B ends up as B,A ahead of the older mail.
     */
    private void resMailList(Packet p) {
        mailListOption = p.getOption();
        if (mailListOption == 0) {
            mailListStr = p.decodeString();
        } else if (mailListOption == 1) {
            rMailCount = p.decodeInt();
            // Only the first option-1 reply recomputes the tip: it is cleared, then set again if
            // any record is unread. Later option-1 replies leave it unchanged.
            if (isFristReq) {
                tipReadMail = false;
            }
            for (int i = 0; i < rMailCount; i++) {
                MailListData data = new MailListData(p);
                if (isFristReq && data.read == 0) {
                    tipReadMail = true;

                }
                receiveListDatas.add(data);
            }
            if (isFristReq) {
                isFristReq = false;
            }
        } else if (mailListOption == 2) {
            rMailCount = p.decodeInt();
            Debug.w("rMailCount:" + rMailCount);
            for (int i = 0; i < rMailCount; i++) {
                MailListData data = new MailListData(p);
                // Unlike option 1, option 2 sets the tip on every call, whatever the value of
                // isFristReq.
                if(data.read == 0){
                    tipReadMail = true;
                }
                receiveListDatas.add(0, data);
                
            }

        }
        mailListEnable = true;
    }

    public void reqMailList() {
        Packet p = new Packet(3);
        send(p);
    }

    /** ================= 邮件信息 ======================= **/
    public boolean mailInfoEnable;
    public byte mailInfoOption;
    public String mailInfoStr;
    public MailData mailData;
    /**
     * -1 means no mail is pending or the last request failed. reqMailInfo sets the id before
     * sending, and option 1 of resMailInfo puts it back to -1.
     */
    public int mailDataId = -1; // 邮件ID

    /**
     * Option 0 destroys the previous mailData before decoding the new one. Option 1 leaves
     * mailData as it was and stores only the failure text.
     */
    public void resMailInfo(Packet p) {
        mailInfoOption = p.getOption();
        if (mailInfoOption == 0) {
            if (mailData != null) {
                mailData.destroy();
                mailData = null;
            }
            mailData = new MailData(p);
        } else if (mailInfoOption == 1) {
            mailInfoStr = p.decodeString();
            mailDataId = -1;
        }
        mailInfoEnable = true;
        Debug.i(this, "  resMailInfo mailInfoOption=" + mailInfoOption);
    }

    /**
     * 请求邮件信息 option ： 0 收件 1 系统 2 发件
     * **/
    public void reqMailInfo(int mailId, byte emailType) {
        // The id is recorded before the reply arrives, so the coming mailData can be matched to
        // it. The mail kind travels in the option byte, not in the body.
        mailDataId = mailId;
        Packet p = new Packet(5);
        p.setOption(emailType);
        p.enter(mailId);
        send(p);
        Debug.i(this, "====reqMailInfo  mailID=" + mailId, "  option=" + emailType);
    }

    /** ================= 单个删除 ======================= **/
    public boolean deleSingleMailEnable;
    public byte deleSingleMailOption;
    public String deleSingleMailStr;

    private void resDeleSingleMail(Packet p) {
        deleSingleMailOption = p.getOption();
        deleSingleMailStr = p.decodeString();
        deleSingleMailEnable = true;
    }

    public void reqDeleSingleMail(int mailId) {
        Packet p = new Packet(7);
        p.enter(mailId);
        send(p);
    }

    /** ================= 单个提取附件 ======================= **/
    public boolean getSingleAccessEnable;
    public byte getSingleAccessOption;
    public String getSingleAccessStr;

    private void resGetSingleAccess(Packet p) {
        getSingleAccessOption = p.getOption();
        getSingleAccessStr = p.decodeString();
        getSingleAccessEnable = true;
    }

    /**
     * 单个提取邮件附件 type 有两种 0 与 1 0 为物品，1为其他货币
     * */
    public void reqGetSingleAccess(int mailId, Short key, byte emailType) {
        // The key is unboxed only when emailType is 0. For other types a null key causes no error,
        // because it is never read.
        Packet p = new Packet(9);
        p.setOption(emailType);
        p.enter(mailId);
        if (emailType == 0) {
            p.enter(key.shortValue());
        }
        send(p);
    }

    /** ================= 读邮件 ======================= **/
    public boolean readMailEnable;
    public byte readMailOpiton;
    public String readMailStr;

    private void resReadMail(Packet p) {
        readMailOpiton = p.getOption();
        readMailStr = p.decodeString();
        readMailEnable = true;
    }

    public void reqReadMail(String strId) {
        Packet p = new Packet(21);
        p.enter(strId);
        send(p);
    }

    /** ================= 全部删除 ======================= **/
    public boolean deleAllMailEnable;
    public byte deleAllMailOption;
    public String deleAllMailStr;

    private void resDeleAllMail(Packet p) {
        deleAllMailOption = p.getOption();
        deleAllMailStr = p.decodeString();
        deleAllMailEnable = true;
        Debug.i(this, " resDeleAllMail  deleAllMailOption=" + deleAllMailOption);
    }

    public void reqDeleAllMail(String strId, byte option) {
        Packet p = new Packet(17);
        p.setOption(option);
        p.enter(strId);
        send(p);
        Debug.i(this, " reqDeleAllMail  strid=" + strId, "  option=" + option);
    }

    /** ================= 查看物品 ======================= **/
    public boolean accessInfoEnable;
    public byte accessInfoOption;
    public ItemValue itemValue;

    /**
     * Only option 0 carries an item. On any other option itemValue keeps the previous item, so
     * callers should check accessInfoOption before reading it.
     */
    private void resAccessInfo(Packet p) {
        accessInfoOption = p.getOption();
        if (accessInfoOption == 0) {
            if (itemValue != null) {
                itemValue = null;
            }
            itemValue = new ItemValue(p);
        }
        accessInfoEnable = true;
        Debug.i(this, " resAccessInfo  accessInfoOption=" + accessInfoOption);
    }

    public void reqAccessInfo(int mailId, byte emailType, short index) {
        Packet p = new Packet(23);
        p.setOption(emailType);
        p.enter(mailId);
        // The short index is written after the mail id, in the same order the fields are entered.
        p.enter(index);
        send(p);
        Debug.i(this, " resAccessInfo  mailId=" + mailId, "  emailType=", emailType,
                "  index=" + index);
    }

    /** ====================队列预览===================== **/
    public boolean preSendListEnable;
    public byte preSendListOption;
    public String preSendListStr;
    public ArrayList<MailListData> sendListDatas = new ArrayList<MailListData>();
    /**
     * Holds the count from the latest outbox reply only, not the total held in sendListDatas.
     */
    public int sMailCount;

    /**
     * Uses the same option scheme as resMailList (0 is text, 1 appends, 2 prepends in reverse
     * order) but tracks no unread state.
     */
    private void resPreSendList(Packet p) {
        preSendListOption = p.getOption();
        if (preSendListOption == 0) {
            preSendListStr = p.decodeString();
        } else if (preSendListOption == 1) {
            sMailCount = p.decodeInt();
            for (int i = 0; i < sMailCount; i++) {
                sendListDatas.add(new MailListData(p));
            }
        } else if (preSendListOption == 2) {
            sMailCount = p.decodeInt();
            for (int i = 0; i < sMailCount; i++) {
                sendListDatas.add(0, new MailListData(p));
            }
        }
        preSendListEnable = true;
    }

    public void reqPreSendList() {
        Packet p = new Packet(19);
        send(p);
    }

    /** ====================重复发送===================== **/
    public boolean sendAgainEnable;
    public String sendAgainStr;

    /**
     * This reply carries no option field that is read here, only a text.
     */
    private void resSendAgain(Packet p) {
        sendAgainStr = p.decodeString();
        sendAgainEnable = true;
    }

    public void reqSendAgain(int mailId) {
        Packet p = new Packet(25);
        p.enter(mailId);
        send(p);
    }

    /** ====================收到新邮件===================== **/
    private void resReceivedNewMail(Packet p) {
        // No Enable flag is raised, so callers read the static newMailOption directly.
        newMailOption = p.getOption();
    }

    /** ====================一键提取附件===================== **/
    public boolean getAllAccessEnable;
    public byte getAllAccessOption;
    public String getAllAccessStr;

    private void resGetAllAccess(Packet p) {
        getAllAccessOption = p.getOption();
        getAllAccessStr = p.decodeString();
        getAllAccessEnable = true;
    }

    public void reqGetAllAccess(String mailIds) {
        Packet p = new Packet(GetAllAccess);
        p.enter(mailIds);
        send(p);
    }

    /**
     * Empties both lists and restores isFristReq, so the next option-1 inbox reply recomputes
     * tipReadMail. Result flags, mailData, itemValue and the static newMailOption are left
     * untouched.
     */
    public void clean() {
        receiveListDatas.clear();
        sendListDatas.clear();
        mailDataId = -1;
        isFristReq = true;
        tipReadMail = false;
    }

    /**
     * Starts at 15 until a type-38 reply overwrites it with that reply's option byte.
     */
    public byte poundage = 15;
    public boolean delOldMailEnable;

    /**
     * The count byte and that many int ids are decoded first. Option 0 then removes from the
     * inbox, and any other option removes from the outbox. Ids with no match are skipped; for
     * example, ids [5,9] against inbox ids 9,7 leave only 7.
     */
    private void resDelOldMail(Packet p) {
        int deleId[];
        byte deleteCount = p.decodeByte();
        deleId = p.decodeInts(deleteCount);
        if (p.getOption() == 0) {
            for (int i = 0; i < deleteCount; i++) {
                for (int j = 0; j < receiveListDatas.size(); j++) {
                    if (deleId[i] == receiveListDatas.get(j).mailId) {
                        receiveListDatas.remove(j);
                        // Stopping after the first match removes at most one record per id. It
                        // also keeps the loop from running on after remove has shifted the later
                        // indices down.
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < deleteCount; i++) {
                for (int j = 0; j < sendListDatas.size(); j++) {
                    if (deleId[i] == sendListDatas.get(j).mailId) {
                        sendListDatas.remove(j);
                        break;
                    }
                }
            }
        }
        delOldMailEnable = true;
    }

    /** ============邮件手续费============= **/
    protected String money;

    public void reqPoundageInfo() {
        // Type 37 asks for the fee, and the reply comes back as type 38 (PoundageInfo).
        Packet p = new Packet(37);
        send(p);
    }

    private void resPoundageInfo(Packet p) {
        poundage = p.getOption();
    }

    /**
     * Reply type codes matched in parse. GetAllAccess also serves as the request type in
     * reqGetAllAccess.
     */
    public static final int MailListInfo = 4;
    public static final int MailInfo = 6;
    public static final int DeleSingle = 8;
    public static final int GetAccess = 16;
    public static final int DeleAll = 18;
    public static final int PreSendList = 20;
    public static final int SendMail = 2;
    public static final int ReadMail = 22;
    public static final int AccessInfo = 24;
    public static final int GetAllAccess = 34;
    public static final int SendExMail = 32;

    /**
     * Starts true. This class only ever sets it to true again, on a send reply with option 0.
     */
    public boolean needSendEnable = true;

    private static final int DelOldMail = 36;
    private static final int PoundageInfo = 38;
}
