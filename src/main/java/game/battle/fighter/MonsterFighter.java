/*
 * Represents a monster fighter, every stat of which lives in its GamePlayerVo: getters read those
 * fields and setters write back into the same object. The constructor places it from the vo's
 * coordinates and sets up its animation, waiting action, angle and visibility. A fighter that
 * starts with hp at or below 0 is marked dead, finished dying, and hidden. The head image is
 * downloaded only when showBlood is set, and isDownloaded reports ready without it otherwise.
 * Monsters supply no bomb-hole or bomb-vein images.
 */
package game.battle.fighter;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.utils.Debug;

import game.battle.action.fighter.ActionWaiting;
import game.battle.map.BaseMap;

import xyj.data.room.GamePlayerVo;
import xyj.game.resource.roleanimi.MonsterAnimi;
import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

public class MonsterFighter extends BattleFighter
{
	private DownloadImage diHead;
	private float scale = 1;
	protected GamePlayerVo player;

	public MonsterFighter(BaseMap map, GamePlayerVo player)
	{
		super(map, player.x, player.y, true);

		this.player = player;
		scale = player.scale;
		visible = !player.hide;

		roleAnimi = new MonsterAnimi(player);
		mAction = new ActionWaiting(this);
		this.setAngle(player.angle);

		// drawHp begins at the current hp, so no change is animated at spawn.
		drawHp = getHp();
		if(getHp() <= 0)
		{
			this.setDead(true);
			this.setDeadOver(true);
			setVisible(false);
		}

		Debug.d("MonsterRole....name = " + getName() + ",pt = " + getPlayer().playerType);
	}

	@Override
	public int getID()
	{
		return player.rid;
	}

	@Override
	public byte getTeamID()
	{
		return player.teamID;
	}

	@Override
	public int getHp()
	{
		return player.hp;
	}

	@Override
	public void setHp(int hp)
	{
		// The add-HP animation flag is set only when hp rises. hpAnimiIndex becomes 2000 when hp
		// is unchanged and 0 when it changes.
		animiAddHp = (player.hp < hp);
		hpAnimiIndex = ((player.hp == hp) ? 2000 : 0);
		player.hp = hp;
	}

	@Override
	public int getHpMax()
	{
		return player.hpMax;
	}

	@Override
	public String getName()
	{
		return player.name;
	}

	@Override
	public int getAnger()
	{
		return player.anger;
	}

	@Override
	public int getAngerMax()
	{
		return player.angerMax;
	}

	@Override
	public void setAnger(short anger)
	{
		player.anger = anger;
	}

	@Override
	public GamePlayerVo getPlayer()
	{
		return player;
	}

	@Override
	public int getWidth()
	{
		return player.width;
	}

	@Override
	public int getHeight()
	{
		return player.height;
	}

	@Override
	public byte getMapID()
	{
		return player.mapID;
	}

	@Override
	public void destroy()
	{
		super.destroy();
		if(diHead != null)
		{
			diHead.destroy();
			diHead = null;
		}
	}

	@Override
	public float getScale()
	{
		return scale;
	}

	@Override
	public void setScale(float scale)
	{
		this.scale = scale;
		Debug.d("MonsterRole.setScale scale= ", scale);
	}

	@Override
	public void initDownload()
	{
		Debug.d("MonsterRole.initDownload:showBlood = ", player.showBlood);
		// The head download is queued with DoingManager, and isDownloaded polls it later.
		if(player.showBlood)
		{
			diHead = new DownloadImage((byte) 5, player.headID + ".png");
			DoingManager.getInstance().put(diHead);
		}
	}

	@Override
	public boolean isDownloaded()
	{
		return !player.showBlood || diHead.isDownloaded();
	}

	@Override
	public Image getImgBombHole()
	{
		return null;
	}

	@Override
	public Image getImgBombVein()
	{
		return null;
	}

	/**
	 * Call this only when showBlood is set, since diHead is created only in that case.
	 */
	@Override
	public void drawHead(Graphics g, int x, int y)
	{
		g.push();
		g.drawImage(diHead.getImg(), x, y);
		g.pop();
	}
}
