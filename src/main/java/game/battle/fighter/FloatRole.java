/*
 * Wraps a GamePlayerVo as a battle fighter, reading its id, team, hp, anger, size and name from
 * that object and writing hp and anger back into it. It starts hidden and marked dead when hp is
 * not above zero, ignores drop actions, and loads a head image only when the player shows blood.
 */
package game.battle.fighter;

import com.qq.engine.graphics.Graphics;

import game.battle.action.IAction;
import game.battle.action.fighter.ActionDropFighter;
import game.battle.action.fighter.ActionWaiting;
import game.battle.map.BaseMap;

import xyj.data.room.GamePlayerVo;
import xyj.game.resource.roleanimi.MonsterAnimi;
import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

public class FloatRole extends BattleFighter {
    protected GamePlayerVo player;
    /** 头像 */
    private DownloadImage diHead;

    public FloatRole(BaseMap map, GamePlayerVo player) {
        super(map, player.x, player.y, false);
        this.player = player;
        this.visible = !player.hide;

        roleAnimi = new MonsterAnimi(player);
        mAction = new ActionWaiting(this);

        this.setAngle(player.angle);

        if (getHp() <= 0) {
            this.setDead(true);
            this.setDeadOver(true);
            this.setVisible(false);
        }
    }

    @Override
    public void init(int mapX, int mapY) {
        // Sets the draw position directly without calling the base init.
        dwX = mapX;
        dwY = mapY;
    }

    @Override
    public int getID() {
        return player.rid;
    }

    @Override
    public void setAction(IAction action) {
        // Drop actions are discarded so this role stays where it was placed, while every other
        // action goes to the base class.
        if (action instanceof ActionDropFighter) {
            return;
        }
        super.setAction(action);
    }

    @Override
    public byte getTeamID() {
        return player.teamID;
    }

    @Override
    public int getHp() {
        return player.hp;
    }

    @Override
    public void setHp(int hp) {
        // Both flags are computed before the old hp is overwritten. Going from 100 to 80 sets
        // animiAddHp false and hpAnimiIndex 0; setting the same hp sets hpAnimiIndex to 2000.
        animiAddHp = player.hp < hp;
        hpAnimiIndex = player.hp == hp ? 2000 : 0;
        player.hp = hp;
    }

    @Override
    public int getHpMax() {
        return player.hpMax;
    }

    @Override
    public String getName() {
        return player.name;
    }

    @Override
    public int getAnger() {
        return player.anger;
    }

    @Override
    public int getAngerMax() {
        return player.angerMax;
    }

    @Override
    public void setAnger(short anger) {
        player.anger = anger;
    }

    @Override
    public GamePlayerVo getPlayer() {
        return player;
    }

    @Override
    public int getWidth() {
        return player.width;
    }

    @Override
    public int getHeight() {
        return player.height;
    }

    @Override
    public byte getMapID() {
        return player.mapID;
    }

    @Override
    public void destroy() {
        if (diHead != null) {
            diHead.destroy();
            diHead = null;
        }
    }

    @Override
    public void drawHead(Graphics g, int x, int y) {
        if (diHead != null) {
            g.drawImage(diHead.getImg(), x, y);
        }
    }

    @Override
    public void initDownload() {
        // The head image is requested only when blood is shown, named by the head id, and handed
        // to the shared manager to fetch.
        if (player != null && player.showBlood) {
            diHead = new DownloadImage((byte) 5, player.headID
                    + ".png");
            DoingManager.getInstance().put(diHead);
        }
    }

    @Override
    public boolean isDownloaded() {
        // When blood is not shown, no image is needed, so the role reports itself ready.
        if (player != null && player.showBlood) {
            return diHead.isDownloaded();
        }
        return true;
    }
}
