/*
 * Collects mail list entries picked for a batch action, building a semicolon-terminated id string
 * while counting entries with attachments and entries with paid attachments.
 */
package xyj.game.role.email.emaillist;

import java.util.ArrayList;

import xyj.data.mail.MailListData;

public class EmailAccessDatas {
    public ArrayList<MailListData> mailList = new ArrayList<MailListData>();
    public int hasAccessMailCount;
    public int needPayMailCount;
    public String mailIds = "";

    public void add(MailListData md) {
        // Every id gets a trailing semicolon, so adding mails 5 then 9 gives "5;9;".
        mailIds = mailIds + md.mailId + ";";

        if (md.hasAccessory == 1) {
            hasAccessMailCount++;
        }
        // 包含付费附件
        if (md.needpay == 1 && md.hasAccessory == 1) {
            needPayMailCount++;
        }
        EmailAccessDatas.this.mailList.add(md);
    }
}
