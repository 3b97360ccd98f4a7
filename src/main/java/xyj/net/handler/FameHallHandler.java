/*
 * Handles the hall-of-fame screens: the player's own rank, the role, guild and local leaderboards,
 * a hero ranking list, challenges and the challenge list. parse dispatches on types 0, 2, 4, 6, 8,
 * 10 and 21, and requests go out on types 1, 3, 5, 7, 9 and 20. The three leaderboard replies
 * share resLeaderboardDatas, which writes into leaderboardListDatas and the count fields. A
 * successful challenge reply also queues two image downloads with DoingManager.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.halloffame.HallChallData;
import xyj.data.halloffame.RoleBattleData;
import xyj.data.halloffame.RoleChallengeData;
import xyj.data.leaderboard.LeaderboardListData;
import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

public class FameHallHandler extends Handler {

    public boolean selfLeaderboardEnable;
    public  int selfRank;
    public  byte leaderboardType;
    public  int leaderboardVaule;
    public  String updateTimeText;//更新时间

    public boolean roleRankingListEnable;
    public boolean sociatyRankingListEnable;
    public boolean localRankingListEnable;
    public boolean isFrist;
    public  int totalCount;//排行榜一共多少条数据
    public  short currentCount;//当前数据条数
    public ArrayList<LeaderboardListData> leaderboardListDatas = new ArrayList<LeaderboardListData>();

    public boolean heroRankingListEnable;
    public ArrayList<RoleChallengeData> challDatas = new ArrayList<RoleChallengeData>();

    public boolean challengeEnable;
    public byte challengeOption;
    public String challengeStr;
    public RoleBattleData battleData;

    public DownloadImage diLeft;
    public DownloadImage diRight;

    public boolean challListEnable;
    public byte surplusCount;
    public short winCount;
    public byte addCount;
    public int ranking;
    public ArrayList<HallChallData> challListData = new ArrayList<HallChallData>();

    public FameHallHandler(int max) {
        super(max);
    }

    public void parse(Packet in) {
        // The mask keeps the type in 0–255. Any type without a case is ignored.
        int pst = (in.getType()) & 0xFF;
        switch (pst) {
            case 0:
                resSelfInfo(in);
                break;
            case 2:
                resRoleRankingList(in);
                break;
            case 4:
                resSociatyRankingList(in);
                break;
            case 6:
                resLocalRankingList(in);
                break;
            case 8:
                resHeroRankingList(in);
                break;
            case 10:
                resChallenge(in);
                break;
            case 21:
                resChallList(in);
                break;
        }
    }

    private void resSelfInfo(Packet p) {
        // The header ID is read as the player's own rank and the option as the leaderboard type.
        // The body holds the value as an int, followed by the update-time text.
        this.selfRank = p.getId();
        this.leaderboardType = p.getOption();
        this.leaderboardVaule = p.decodeInt();
        this.updateTimeText = p.decodeString();
        this.selfLeaderboardEnable = true;
    }

    /**
     * Entries are cleared only when isFrist is true; otherwise they are appended to what earlier
     * pages left. The header ID becomes the total and the option becomes the number of entries in
     * this reply. For example, a reply with ID 50 and option 10 sets totalCount to 50 and adds 10
     * entries.
     */
    private void resLeaderboardDatas(Packet p, boolean isRole) {
        if (isFrist) {
            this.leaderboardListDatas.clear();
            this.currentCount = 0;
            this.totalCount = 0;
        }
        totalCount = p.getId();
        currentCount = p.getOption();
        // The option byte is stored in a short, so the loop runs that many times and each entry is
        // read by the LeaderboardListData constructor.
        for (int i = 0; i < this.currentCount; i++) {
            LeaderboardListData ld = new LeaderboardListData(p, isRole);
            leaderboardListDatas.add(ld);
        }
        Debug.i(this.getClass().getSimpleName(), "  resleaderboard datas totalCount=", totalCount, "  currentCount=", currentCount);
    }

    private void resRoleRankingList(Packet p) {
        this.roleRankingListEnable = true;
        resLeaderboardDatas(p, true);
    }

    /**
     * 请求角色排行
     */
    public void reqRoleRankingList(byte beginIndex, byte type) {
        Packet p = new Packet(1);
        // The type goes in the option byte and the start index in the body. The guild request on
        // type 3 uses the same layout.
        p.setOption(type);
        p.enter(beginIndex);
        send(p);
    }


    private void resSociatyRankingList(Packet p) {
        sociatyRankingListEnable = true;
        resLeaderboardDatas(p, false);
    }

    /**
     * 请求联盟战斗力排行
     */
    public void reqSociatyRankingList(byte beginIndex, byte type) {
        Packet p = new Packet(3);
        p.setOption(type);
        p.enter(beginIndex);
        send(p);
    }

    private void resLocalRankingList(Packet p) {
        // Unlike the role and guild replies, the flag is set after the entries have been read, not
        // before.
        this.resLeaderboardDatas(p, true);
        this.localRankingListEnable = true;
    }

    /**
     * 请求本地战力排行
     */
    public void reqLocalRankingList(byte beginIndex,byte type, byte option) {
        // The body carries the extra option first and the start index second.
        Packet p = new Packet(5);
        p.setOption(type);
        p.enter(option);
        p.enter(beginIndex);
        send(p);
    }

    private void resHeroRankingList(Packet p) {
        totalCount = p.getId();
        currentCount = p.getOption();
        // Each reply's entries are added to challDatas, which this method does not clear.
        for(int i=0; i<this.currentCount; i++){
            RoleChallengeData rcd = new RoleChallengeData(p);
            this.challDatas.add(rcd);
        }
        this.heroRankingListEnable = true;
    }

    /**
     *  startRanking 是起始排名
     */
    public void reqHeroRankingList(byte option, byte startRanking){
        Packet p = new Packet(7);
        p.setOption(option);
        p.enter(startRanking);
        send(p);
    }

    private void resChallenge(Packet p) {
        this.challengeOption = p.getOption();
        // On option 0 the body is a battle record, and both side images are queued for download.
        // On any other option the body is a message string.
        if(this.challengeOption == 0){
            this.battleData = new RoleBattleData(p);
            this.diLeft = new DownloadImage(true, (byte)2, "pvp_l.png");
            DoingManager.getInstance().put(this.diLeft);
            this.diRight = new DownloadImage(true, (byte)2, "pvp_r.png");
            DoingManager.getInstance().put(this.diRight);
        } else {
            this.challengeStr = p.decodeString();
        }
        this.challengeEnable = true;
    }

    public void reqChallenge(int roleid, byte option){
        Packet p = new Packet(9);
        p.setOption(option);
        p.enter(roleid);
        send(p);
    }

    private void resChallList(Packet p) {
        this.ranking = p.getId();
        this.surplusCount = p.getOption();
        this.winCount = p.decodeShort();
        this.addCount = p.decodeByte();
        // Each entry's ranking is counted back from the header ranking. For example, ranking 10
        // with addCount 3 gives the entries 7, 8 and 9.
        for(int i=0; i<this.addCount; i++) {
            HallChallData tempData = new HallChallData(p);
            tempData.ranking = this.ranking - this.addCount + i;
            this.challListData.add(tempData);
        }
        this.challListEnable = true;
    }

    public void reqChallList(){
        Packet p = new Packet(20);
        send(p);
    }
}
