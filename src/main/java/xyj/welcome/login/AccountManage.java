/*
 * Keeps one shared list of the accounts used to log in, plus a remember-password flag, and stores
 * both per account type through ResSetting. init must run first: it records the type in the static
 * curType, replaces the list and reads the stored record. The record holds a boolean flag, a byte
 * count, then account and password strings in pairs, and readData and writeData use that same
 * order. loginSuccess moves the account given to setCurLoginVo to the front of the list and saves
 * it, so index 0 holds the latest login.
 */
package xyj.welcome.login;

import com.qq.engine.net.StreamIO;

import java.util.ArrayList;

import xyj.data.welcome.AccountVo;
import xyj.resource.ResSetting;

/**
 * 登录账号管理
 * 
 * 
 */
public class AccountManage {
    private static AccountManage instance;
    public static int curType;
    private ArrayList<AccountVo> accountList;
    private boolean isPassRemember;
    private AccountVo curLoginVo;

    public static AccountManage getInstance() {
        if (instance == null) {
            instance = new AccountManage();
        }
        return instance;
    }

    public void init(int flag) {
        curType = flag;
        accountList = new ArrayList<AccountVo>();
        readData();
    }

    private void readData() {
        StreamIO io = ResSetting.getInstance().readAccount(curType);
        try {
            // If decoding throws part way through, the catch keeps the entries already added, so
            // the list can hold fewer than count.
            isPassRemember = io.decodeBoolean();
            byte count = io.decodeByte();
            for (int i = 0; i < count; i++) {
                AccountVo av = new AccountVo();
                av.account = io.decodeString();
                av.pass = io.decodeString();
                accountList.add(av);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void writeData() {
        StreamIO io = new StreamIO();
        io.enter(isPassRemember);
        // The size is written as a single byte, matching the decodeByte that readData uses for the
        // count.
        io.enter((byte) accountList.size());
        for (int i = 0; i < accountList.size(); i++) {
            io.enter(accountList.get(i).account);
            io.enter(accountList.get(i).pass);
        }
        ResSetting.getInstance().writeAccount(io, curType);
    }

    public AccountVo getFristAccount() {
        // Returns the most recently saved login, or AccountVo.defaultAccount() when nothing is
        // stored.
        return accountList.size() > 0 ? accountList.get(0) : AccountVo.defaultAccount();
    }

    /**
     * 记录用户名和密码
     */
    public void loginSuccess() {
        if (curLoginVo == null || curLoginVo.account == null || curLoginVo.account.length() <= 0) {
            return;
        }

        // Removes the first entry with the same account so it is listed only once; for example, a
        // list of [b, a] with a login as a becomes [a, b].
        for (int i = 0; i < accountList.size(); i++) {
            AccountVo temp = accountList.get(i);
            if (temp.account.equals(curLoginVo.account)) {
                accountList.remove(temp);
                break;
            }
        }
        if (!isPassRemember) {
            // Blanks the password on the caller's own object before it is stored, so no password
            // is saved while remembering is off.
            curLoginVo.pass = "";
        }
        accountList.add(0, curLoginVo);
        writeData();
    }

    /**
     * @param curLoginVo the curLoginVo to set
     */
    public void setCurLoginVo(AccountVo curLoginVo) {
        this.curLoginVo = curLoginVo;
    }

    /**
     * @return the isPassRemember
     */
    public boolean isPassRemember() {
        return isPassRemember;
    }

    /**
     * @param isPassRemember the isPassRemember to set
     */
    public void setPassRemember(boolean isPassRemember) {
        this.isPassRemember = isPassRemember;
    }

    /**
     * @return the accountList
     */
    public ArrayList<AccountVo> getAccountList() {
        return accountList;
    }
}
