/*
 * Hero animation built from equipment layers drawn over a skeleton actor that picks the action and
 * frame. The constructor queues one HeroAnimiPosUpdate per slot through DoingManager, and each
 * task later calls updatePos, which creates that slot's layer actor and marks the slot ready.
 * Until every slot is ready and its images are loaded, draw shows a loading image, and doing polls
 * isDownloaded. After that, drawHero stacks the weapon, the body or fashion layers and the pet
 * using the skeleton's current action and frame. loadEquip records the keys already requested, so
 * only changed slots are fetched again.
 */
package xyj.game.resource.roleanimi;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.utils.Debug;

import xyj.data.role.EquipData;
import xyj.resource.ImagesUtil;
import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;
import xyj.service.DoingManager;

public class HeroAnimi extends FighterAnimi
{
	/**
	 * One layer per equipment slot: 0 and 2 are body layers, 1 is the weapon, 3 is fashion and 4
	 * is the pet. isDownloaded checks only slots 0 to 4.
	 */
	protected AnimiActor[] animis = new AnimiActor[6];
	protected boolean[] downloadeds = new boolean[6];
	protected boolean throwOrFire;
	public byte gender;
	public EquipData equip;
	private EquipData loadEquip;
	private Image imgLoading;
	private boolean downloaded;

	public HeroAnimi(byte gender, byte flag, EquipData equip, boolean throwOrFire)
	{
		this.gender = gender;
		this.flag = -1;
		this.throwOrFire = throwOrFire;
		this.equip = equip;
		// loadEquip holds the keys already requested per slot; checkBeforeUpdate compares the keys
		// seeded here in slots 0 and 2 against equip's keys for those slots.
		this.loadEquip = new EquipData();
		imgLoading = ImagesUtil.createImage("images/role/role_loading_bg_2.png");
		loadEquip.setEquipKey((byte)0, "yifu");
		loadEquip.setEquipKey((byte)2, "maozi");
		// Must run before drawing because it creates the skeleton player. flag was reset to -1
		// just above, so any flag other than -1 applies its action here.
		setFlag(flag);
		// Requests slots 3, 0, 2, 1 and 4 in turn; a slot that needs no fetch is marked ready at
		// once.
		requestUpdatePos((byte)3);
		requestUpdatePos((byte)0);
		requestUpdatePos((byte)2);
		requestUpdatePos((byte)1);
		requestUpdatePos((byte)4);

		Debug.d("HeroAnimi...." + equip.keys[2]);
	}

	public void requestUpdatePos(byte equipType)
	{
		boolean canUpdate = checkBeforeUpdate(equipType);
		Debug.i("HeroAnimi requestUpdatePos download=" + canUpdate + "  equipType=" + equipType);
		if(canUpdate)
		{
			String key = equip.getEquipKey(equipType, gender);
			Debug.i("HeroAnimi requestUpdatePos key=" + key);
			// The task's constructor marks this slot not ready, or completes it immediately with
			// no layer when the key is empty.
			DoingManager.getInstance().put(new HeroAnimiPosUpdate(this, equipType, key, equip.weaponFront));
		}
		else
		{
			downloadeds[equipType] = true;
		}
	}

	private boolean checkBeforeUpdate(byte equipType)
	{
		boolean download = false;
		String key = equip.getEquipKey(equipType, gender);
		String key2 = loadEquip.getEquipKey(equipType, gender);
		// 更新位置对应key值没有变动 直接返回
		if(!key.equals(key2))
		{
			// Example: with fashion shown, a changed key in slot 0 returns false, so the slot is
			// marked ready, keeps its old layer and its stored key stays unchanged.
			download = true;
			// With fashion shown, slots 0 and 2 are hidden by slot 3 and are not fetched; without
			// fashion, slot 3 is skipped instead. The new key is stored only when the slot is fetched.
			if(equip.isCanShowFashion())
			{
				//装备时装显示与否   
				if(equipType == 0 || equipType == 2)
				{
					download = false;
				}
			}
			else
			{
				// 不显示时装时不下载时装
				if(equipType == 3)
				{
					download = false;
				}
			}
			if(download)
			{
				loadEquip.setEquipKey(equipType, key);
			}
		}
		return download;
	}

	public void updatePos(byte pos, String keypos, AnimiInfo ainfo)
	{
		updatePos(pos, keypos, ainfo, equip.weaponFront, true);
	}

	/**
	 * 英雄动画纹理下载完毕之后  ...设置到相应的位置  
	 * @param pos  装备请求的位置
	 * @param keypos  装备请求位置对应的key 
	 * @param ainfo  对应的动画纹理
	 * @param weaponFront  装备位置全职业对应标志
	 * @param isDownload  装备是否得到服务器正常的回馈
	 */
	public void updatePos(byte pos, String keypos, AnimiInfo ainfo, byte weaponFront, boolean isDownload)
	{
		// The key is recorded even when isDownload is false, so the same key is not requested
		// again.
		loadEquip.keys[pos] = keypos;
		if(isDownload)
		{
			if(animis[pos] != null)
			{
				//如果之前pos位置的人物有显示并且已经下载过并接口对象实例化过，对之前对应的资源进行回收
				animis[pos].getAnimiInfo().recycle();
			}
			// The previous layer's data is recycled before being replaced. A null ainfo, as for an
			// empty key, leaves the slot empty, and drawing then skips it.
			animis[pos] = null;
			if(ainfo != null)// 设置pos位置星斗有动画资源
			{
				ainfo.setCleanByAnimiSprite(false);
				int offx = 0;
				int offy = 0;
				// Body and fashion layers (0, 2, 3) are shifted by -46 and -18; weapon and pet
				// layers get no offset.
				if(pos == 0 || pos == 3 || pos == 2)
				{
					offx = -100 + 54;
					offy = -18;
				}
				animis[pos] = AnimiActor.create(ainfo, null, offx, offy);
			}
		}
		downloadeds[pos] = true;
		loadEquip.weaponFront = weaponFront;
	}

	/**
	 * 设置英雄人物动作
	 * @param flag
	 */
	public void setFlag(byte flag)
	{
		if(player == null)
		{
			// The skeleton is created once, chosen by gender 0 versus any other value; later calls
			// only change its action.
			player = HeroAnimiPlayer.create_2(AnimiInfo.create("animi/heroshow/" + (gender == 0 ? "male_h" : "female_h"), null));
		}
		if(this.flag != flag)
		{
			this.flag = flag;
			int action = getRealAction(flag);
			player.setCurrentAction(action);
			setDuration();
		}
	}

	@Override
	public int getRealAction(byte flag)
	{
		int action = -1;
		switch(flag)
		{
			case FighterAnimi.FLAG_WAIT:
			case FighterAnimi.FLAG_MOVE_ATTACK:
			case FighterAnimi.FLAG_MISS:
				action = 0;
				break;
			case FighterAnimi.FLAG_WAIT1:
				action = 1;
				break;
			case FighterAnimi.FLAG_HURT:
				action = 2;
				break;
			case FighterAnimi.FLAG_WALK:
				action = 3;
				break;
			case FighterAnimi.FLAG_ATTACK_LONG:
				action = throwOrFire ? 4 : 5;
				break;
		}
		return action;
	}

	@Override
	public void init()
	{

	}

	/**
	 * 判断动画数据是否下载完毕
	 * @return true/false
	 */
	public boolean isDownloaded()
	{
		// Slots 0 to 4 must all have reported, and any layer present must have finished loading
		// its images; an empty slot counts as ready.
		for(int i = 0; i < 5; i++)
		{
			if(downloadeds[i] == false || animis[i] != null && animis[i].getAnimiInfo().imgLoadOk() == false)
				return false;
		}
		return true;
	}

	public EquipData getEquip()
	{
		return equip;
	}

	/**
	 * 画宠物
	 * @param g
	 * @param x 
	 * @param y 
	 * @param direct
	 * @param angle
	 */
	protected void drawPet(Graphics g, int x, int y, byte direct, int angle)
	{
		if(animis[4] != null && petShow)
		{
			// The pet's frame advances on each draw call, so its animation speed follows the draw
			// rate rather than doing.
			animis[4].nextFrame();
			// The pet sits 45 to the right when facing 0, 45 to the left otherwise, and 70 above
			// y.
			animis[4]
					.draw(g, x + (direct == 0 ? 45 : -45), y - 70, direct == 0, angle);
		}
	}

	@Override
	public void draw(Graphics g, AnimiActor tempplayer, int x, int y, byte direct, int angle, int alpha)
	{
		y -= 4;
		int aindex = tempplayer.getCurrentActionIndex();
		int findex = tempplayer.getCurrentFrame();
		// downloaded is only set by doing, so a hero that is never ticked keeps showing the
		// loading image.
		if(downloaded)
		{
			drawHero(g, tempplayer, x, y, direct, angle, alpha, aindex, findex);
		}
		else
		{
			g.push();
			g.rotate(angle, x, y);
			g.drawImage(imgLoading, x, y + 10, 68);
			g.pop();
		}
	}

	private void drawHero(Graphics g, AnimiActor tempplayer, int x, int y, byte direct, int angle, int alpha,
			int aindex, int findex)
	{
		// Bit n of weaponFront, where n is the real action of the current flag, puts the weapon
		// after the body. Example: walk maps to action 3, so weaponFront 8 (bit 3 set) draws the
		// weapon in front while walking.
		boolean weaponfront = ((equip.weaponFront >> getRealAction(flag)) & 0x1) != 0;
		if(weaponfront == false && animis[1] != null)
		{
			int wIndex = aindex;
			// When the weapon is drawn behind, the skeleton's action 5 is drawn from the weapon
			// layer's action 4.
			if(aindex == 5)
			{
				wIndex = 4;
			}
			animis[1].drawFrame(g, wIndex, findex, x, y, direct == 0, angle,
					alpha);
		}
		// Fashion replaces body layers 0 and 2 when it is enabled and loaded. Each body or fashion
		// layer copies the skeleton's scale before drawing.
		if(equip.drawFashionDress && animis[3] != null)
		{
			animis[3].setScale(tempplayer.getScale());
			animis[3].drawFrame(g, aindex, findex, x, y, direct == 0,
					angle, alpha);
		}
		else
		{
			if(animis[0] != null)
			{
				animis[0].setScale(tempplayer.getScale());
				animis[0].drawFrame(g, aindex, findex, x, y, direct == 0, angle,
						alpha);
			}
			if(animis[2] != null)
			{
				animis[2].setScale(tempplayer.getScale());
				animis[2].drawFrame(g, aindex, findex, x, y, direct == 0, angle, alpha);
			}
		}

		if(weaponfront && animis[1] != null)
		{
			animis[1].drawFrame(g, aindex, findex, x, y, direct == 0, angle,
					alpha);
		}
		drawPet(g, x, y, direct, angle);
	}

	public void destroy()
	{
		// Recycles the animation data of every slot that holds a layer.
		for(int i = 0; i < animis.length; i++)
		{
			if(animis[i] != null)
			{
				animis[i].getAnimiInfo().recycle();
			}
		}
		if(imgLoading != null)
		{
			imgLoading.recycle();
			imgLoading = null;
		}
		Debug.d("HeroAnimi.destroy");
	}

	@Override
	public void doing()
	{
		super.doing();
		// Latches to true once every slot is ready, so it is not polled again afterwards.
		if(!downloaded)
			downloaded = isDownloaded();
	}

	@Override
	public int getCountdownAttackFrame()
	{
		// Returns 3 for the throw/fire variant and 5 otherwise.
		return throwOrFire ? 3 : 5;
	}

	protected void setDuration()
	{
		player.setDuration(1);
	}

}
