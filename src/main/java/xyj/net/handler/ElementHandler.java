/*
 * Sends element-skill requests and stores their replies in public fields for other code to read.
 * Requests go out on types 1, 3, 5 and 7, and parse handles replies on types 2, 4, 6 and 8. Each
 * reply sets its own ...Enable flag after it has been fully read. A successful upgrade reply also
 * overwrites the hero's gold.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.elementskill.EBaseData;
import xyj.data.elementskill.SkillData;
import xyj.data.role.HeroData;

public class ElementHandler extends Handler {

    public boolean baseInfoEnable;
    public int elementCount;
    public ArrayList<EBaseData> eBaseDatas = new ArrayList<>();

    public boolean detailInfoEnable;
    public String eName = "";
    public byte curLevel;
    public int curReiki;
    public int totalReiki;
    public int remainTime;
    public int eCount;

    public boolean openEnable;
    public byte openOption;
    public String openStr;

    public boolean upshiftEnable;
    public byte upshiftOption;
    public String upshiftStr;

    public ArrayList<SkillData> skillDatas = new ArrayList<>();

    public ElementHandler(int max) {
        super(max);
    }

    public void parse(Packet in) {
        // The type is masked to 0–255. Types other than 2, 4, 6 and 8 are ignored.
        switch (in.getType() & 0xFF) {

            case 2:
                resBaseInfo(in);
                break;
            case 4:
                resDetailInfo(in);
                break;
            case 6:
                resOpenNewSkill(in);
                break;
            case 8:
                resUpShift(in);
                break;

        }

    }

    private void resBaseInfo(Packet p) {
        // An int count comes first. The list is cleared and then refilled with that many entries,
        // each read by the EBaseData constructor.
        this.elementCount = p.decodeInt();
        this.eBaseDatas.clear();
        for (int i = 0; i < this.elementCount; i++) {
            EBaseData ebd = new EBaseData(p);
            this.eBaseDatas.add(ebd);
        }
        this.baseInfoEnable = true;
    }

    public void reqBaseInfo() {
        Packet p = new Packet(1);
        send(p);
    }

    private void resDetailInfo(Packet p) {
        eName = p.decodeString();
        curLevel = p.decodeByte();
        curReiki = p.decodeInt();
        totalReiki = p.decodeInt();
        remainTime = p.decodeInt();

        Debug.w("remainTime:" + remainTime);
        this.eCount = p.decodeInt();
        this.skillDatas.clear();

        // skillDatas is cleared before refilling, so the list length equals eCount.
        for (int i = 0; i < eCount; i++) {
            SkillData sd = new SkillData(p);
            this.skillDatas.add(sd);
        }
        this.detailInfoEnable = true;
    }

    public void reqDetailInfo(byte num) {
        Packet p = new Packet(3);
        p.enter(num);
        send(p);
    }

    private void resOpenNewSkill(Packet p) {
        // The option and the message are always read. Only option 0 is followed by an int, which
        // replaces curReiki.
        this.openOption = p.getOption();
        this.openStr = p.decodeString();
        if (this.openOption == 0) {
            curReiki = p.decodeInt();
        }
        this.openEnable = true;
    }

    public void openNewSkill(byte num) {
        Packet p = new Packet(5);
        p.enter(num);
        send(p);
    }

    public void reqUpShift(byte index) {
        Packet p = new Packet(7);
        p.enter(index);
        send(p);
    }

    private void resUpShift(Packet p) {
        this.upshiftOption = p.getOption();

        this.upshiftStr = p.decodeString();
        // On option 0 the int after the message becomes the hero's gold; on any other option the
        // body ends after the message.
        if (this.upshiftOption == 0) {
            HeroData.getInstance().gold = p.decodeInt();
        }
        this.upshiftEnable = true;
    }
}
