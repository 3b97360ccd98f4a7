/*
 * Sends requests and decodes replies for TowerIn levels, challenge and pickup, and for shenshou
 * data, property types, activation, jilian cost, jilian, saving, unsaved results, upgrade and last
 * locks. parse routes each reply by its packet type cast to a signed byte. Replies store their
 * option and decoded values in public fields, and most set an ...Enable flag for other code to
 * read. Failures usually push the server's string to MessageManager. Requests that show
 * WaitingShow have replies that cancel it. reqJilian records the shenshou and locks that resJilian
 * uses to save a single result, and jilianPros and isBatchJilian are shared by resJilian and
 * resUnsaveJilian.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.lianhun.AddPro;
import xyj.data.lianhun.PropertyType;
import xyj.data.lianhun.ShenShouVo;
import xyj.data.lianhun.ShenShouVos;
import xyj.game.square.towerin.TowerInPickupVo;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

public class TowerHandler extends Handler {

	/**
	 * The caller's value is stored by reqJilian, then resJilian and resUnsaveJilian overwrite it
	 * with whether more than one result set arrived.
	 */
	public boolean isBatchJilian;
	public int curExp;
	public int maxExp;

	public TowerHandler(int type) {
		super(type);
	}

	@Override
	public void parse(final Packet p) {
		// All case values are below 128, so the byte cast matches them directly; types with no
		// case are ignored.
		byte st = (byte) p.getType();
		switch (st) {

		case 2:
			resShenShowDatas(p);
			break;

		case 18:
			resJilian(p);
			break;

		case 16:
			resJilianCost(p);
			break;

		case 20:
			resShenshouUpgrade(p);
			break;

		case 22:
			resTowerInLevel(p);
			break;

		case 24:
			resActivePro(p);
			break;

		case 8:
			resTowerInPickup(p);
			break;

		case 4:
			resTowerInChallenge(p);
			break;

		case 32:
			resTowerPropertyTpyes(p);
			break;
			
		case 34:
			resSaveProperty(p);
			break;
			
		case 36:
			resUnsaveJilian(p);
			break;

		case 38:
			resLastestLock(p);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 副本信息，活动信息
     * byte option; 
     *   0:success; 
     *   String name; //怪物名字
     *   TowerInPickupVo vo; //翻牌信息
     *   byte pickupCountRemain; //剩余翻牌次数
     *   int pickupCost; //剩余次数大于0时才有
     *   short level; //当前挑战关卡
     *   1:error; 
     *   String error; 
     *   2:Sync pickupCount; 
     *   byte pickupCountRemain; 
     *   int pickupCost;
     *   
	 */
	public byte towerInLevelOption;
	public String towerInLevelError;
	public boolean towerInLevelEnable;
	
	public String monsterName;
	public TowerInPickupVo pickup; // 可能的翻牌奖励
	/** 剩余的翻牌次数 */
	public byte pickUpCountRemain; 
	public int pickupCost; // 翻牌的花费
	/** 当前挑战的关卡 */
	public short tiaozhanLevel; 
	
	/** 请求进入副本信息和活动信息(进入传送阵界面) */
	public void reqTowerInLevel() {
		Packet p = new Packet(21);
		send(p);
		WaitingShow.show();
	}

	/**
	 * On option 0 the order is name, pickup record, remaining count, cost and then level. Cost is
	 * present only when the count is above 0, so a count of 0 makes the next field read the short
	 * level. Option 2 only resyncs the count and cost. When the count is 0, pickupCost keeps its
	 * previous value.
	 */
	private void resTowerInLevel(final Packet p) {
		this.towerInLevelOption = p.getOption();
		if (this.towerInLevelOption == 0) {
			// success
			this.monsterName = p.decodeString();
			this.pickup = new TowerInPickupVo(p);
			this.pickUpCountRemain = p.decodeByte();
			if (this.pickUpCountRemain > 0) {
				this.pickupCost = p.decodeInt();
			}
			this.tiaozhanLevel = p.decodeShort();
		} else if (this.towerInLevelOption == 1) {
			// error
			this.towerInLevelError = p.decodeString();
			MessageManager.getInstance().addMessageItem(new MessageItemString(this.towerInLevelError));
		} else if (this.towerInLevelOption == 2) {
			this.pickUpCountRemain = p.decodeByte();
			if (this.pickUpCountRemain > 0) {
				this.pickupCost = p.decodeInt();
			}
		}
		// Cancelled for every option, matching the show in reqTowerInLevel.
		WaitingShow.cancel();
		this.towerInLevelEnable = true;
	}

	/**
	 * 挑战，返回提示
     * String tip;
	 */
	public void reqTowerInChallenge() {
		Packet p = new Packet(3);
		send(p);
		WaitingShow.show();
	}

	/**
	 * The reply to type 3 has no option read; its tip is always shown.
	 */
	private void resTowerInChallenge(final Packet p) {
		String tip = p.decodeString();
		
		MessageManager.getInstance().addMessageItem(new MessageItemString(tip));
		WaitingShow.cancel();
	}

	/** 翻牌用的道具*/
	public ArrayList<TowerInPickupVo> pickupList = new ArrayList<TowerInPickupVo>();
	public byte towerInPickupOption;
	public String towerInPickupError;
	public boolean towerInPickupEnable;

	/**
     * 翻牌
     * byte option;
     * 0:success;　
     *    short countPickups;
     *    TowerInPickupVo[countPickups] pickups;　//翻牌返回的列表
     *    byte pickupCountRemain;
     *    int pickupCost; //剩余次数大于0时才有
     * 1:error
     *   String errMsg;
	 */
	public void reqTowerInPickup() {
		Packet p = new Packet(7);
		send(p);
		WaitingShow.show();
	}

	private void resTowerInPickup(final Packet p) {
		// Cleared before the option is read, so a failed pickup leaves the list empty.
		this.pickupList.clear();
		this.towerInPickupOption = p.getOption();
		if (this.towerInPickupOption == 0) {
			// Each TowerInPickupVo consumes its own fields from p, so the records must be read in
			// order before the remaining count.
			short count = p.decodeShort();
			for (int i = 0; i < count; i++) {
				TowerInPickupVo vo = new TowerInPickupVo(p);
				this.pickupList.add(vo);
			}
			this.pickUpCountRemain = p.decodeByte();
			if (this.pickUpCountRemain > 0) {
				this.pickupCost = p.decodeInt();
			}
		} else if (this.towerInPickupOption == 1) {
			this.towerInPickupError = p.decodeString();
			MessageManager.getInstance().addMessageItem(new MessageItemString(this.towerInPickupError));
		}
		
		WaitingShow.cancel();
		this.towerInPickupEnable = true;
	}

	/**
	 * 请求神兽数据
	 */
	public void reqShenShouDatas() {
		Packet p = new Packet(1);
		send(p);
	}
	
	public byte shenShouDatasOption;
	public boolean shenShouDatasEnable;
	/**
	 * The flag is set before the option is checked; only option 0 has ShenShouVos parse the body.
	 */
	private void resShenShowDatas(final Packet p) {
		this.shenShouDatasEnable = true;
		this.shenShouDatasOption = p.getOption();
		if (this.shenShouDatasOption == 0) {
			// 神兽数据
			ShenShouVos.getInstance().parse(p);
		}
		Debug.i(this.getClass().getSimpleName(), "                                                                                                                                                                                                                                                                                                                                                                        option =", p.getOption());
	}

	public void reqTowerPropertyTpyes() {
		Packet p = new Packet(25);
		send(p);
	}
	
	/**
	 * Sets no flag. Option 0 fills PropertyType through its static parse, option 1 shows the
	 * message, and other options are ignored.
	 */
	private void resTowerPropertyTpyes(final Packet p) {
		if (p.getOption() == 0) {
			// 全部的连魂属性
			PropertyType.parse(p);
		} else if (p.getOption() == 1) {
			MessageManager.getInstance().addMessageItem(new MessageItemString(p.decodeString()));
		}
	}
	
	/**0:success,  其他:error*/
	public byte activeProOption;
	public boolean activeProEnable;
	/**激活的属性*/
	public AddPro activePro;
    /**
     * Both ints are narrowed to bytes on the wire, so values outside -128..127 wrap.
     */
    public void reqActivePro(int shenshou, int proIndex) {
    	Packet p = new Packet(23);
    	p.enter((byte)shenshou);
    	p.enter((byte)proIndex);
    	send(p);
    }
    
    private void resActivePro(final Packet p) {
    	this.activeProEnable = true;
    	this.activeProOption = p.getOption();
    	if (this.activeProOption == 0) {
    		// Created once and then reused; each success overwrites its fields, so code holding
    		// this reference sees the new values.
    		if (this.activePro == null) {
    			activePro = new AddPro();
    		}
    		this.activePro.active = true;
    		this.activePro.type = p.decodeByte();
    		this.activePro.value = p.decodeInt();
    		this.activePro.quality = p.decodeByte();
		} else {
			MessageManager.getInstance().addMessageItem(new MessageItemString(p.decodeString()));
		}
    }
	
	public byte jilianCostOption;
	public boolean jilianCostEnable;
	public int costZhanhun;
	public int costTongbi;
	public int costJinbi;
	/**
	 * The body layout is the batch flag, the shenshou and then one boolean per lock, the same as
	 * reqJilian except for type 9 instead of 17.
	 */
	public void reqJilianCost(byte shenshou, final boolean[] locks, boolean isBatchJilian) {
		Packet p = new Packet(9);
		p.enter(isBatchJilian);
		p.enter(shenshou);
		for (boolean lock : locks) {
			p.enter(lock);
		}
		send(p);
		Debug.i(getClass().getSimpleName(), " reqJilianCost  shenshou=", shenshou, "  isBatchJilian=", isBatchJilian);
	}
	
	/**
	 * On success the three costs arrive as ints in the order zhanhun, tongbi, jinbi.
	 */
	private void resJilianCost(final Packet p) {
		this.jilianCostEnable =true;
		this.jilianCostOption = p.getOption();
		if (this.jilianCostOption == 0) {
			this.costZhanhun = p.decodeInt();
			this.costTongbi = p.decodeInt();
			this.costJinbi = p.decodeInt();
		} else {
			MessageManager.getInstance().addMessageItem(new MessageItemString(p.decodeString()));
		}
		Debug.i(getClass().getSimpleName(), " resJilianCost  jilianCostOption=", jilianCostOption);
	}
	
	// 连魂界面会用到的数据
	/** 0 success, 其他 error */
	public byte jilianOption;
	public boolean jilianEnable; 
	public ArrayList<AddPro[]> jilianPros = new ArrayList<AddPro[]>();
	/** 最佳的金色属性 */
	public byte bestJinsePro;
	public byte jilianIndex;
	public boolean[] locks;
	public byte defaultSelectIndex; // 默认选中的属性
	public boolean isHasJinSe; // 本次是否有金色品质属性
	public void reqJilian(byte shenshou, final boolean[] locks, boolean isBatchJilian) {
		// Stored so that resJilian can save a single result against this shenshou and these locks.
		this.jilianIndex = shenshou;
		this.locks = locks;
		this.isBatchJilian = isBatchJilian; 
		Packet p = new Packet(17);
		p.enter(isBatchJilian);
		p.enter(shenshou);
		for (boolean lock : locks) {
			p.enter(lock);
		}
		send(p);
		Debug.i(getClass().getSimpleName(), " reqJilian  shenshou=",shenshou);
	}
	
	// byte 连魂次数, 每次: byte 属性数量, 每条属性: byte 类型, int 数值, byte 品质
	// 之后: byte defaultSelectIndex, boolean isHasJinSe, byte bestJinsePro
	private void resJilian(final Packet p) {
		this.jilianEnable = true;
		this.jilianOption = p.getOption();
		if (this.jilianOption == 0) {
			// Cleared only on success, so a failure keeps the previous results.
			this.jilianPros.clear();
			byte count = p.decodeByte();
			for (int i = 0; i < count; i++) {
				byte pCount = p.decodeByte();
				AddPro[] pros = new AddPro[pCount];
				for (int j = 0; j < pCount; j++) {
					pros[j] = new AddPro();
					pros[j].type = p.decodeByte();
					pros[j].value = p.decodeInt();
					pros[j].quality = p.decodeByte();
				}
				this.jilianPros.add(pros);
			}
			
			this.defaultSelectIndex = p.decodeByte();
			this.isHasJinSe = p.decodeBoolean();
			this.bestJinsePro = p.decodeByte();
			
			// For example, two result sets make isBatchJilian true and save nothing here. One set
			// is saved at once at position jilianIndex - 1, so shenshou 2 is saved at 1.
			isBatchJilian = count > 1;
			if (count == 1) {
				// 单次的连魂直接保存结果
				ShenShouVos.getInstance().save(this.jilianPros.get(0), jilianIndex - 1, this.locks);
			}
		} else {
			MessageManager.getInstance().addMessageItem(new MessageItemString(p.decodeString()));
		}
		Debug.i(getClass().getSimpleName(), " resJilian  jilianOption=", this.jilianOption);
	}
	

    // 保存神兽连魂
    public byte savePropertyOption;
    public boolean savePropertyEnable;
    /**
     * Sends the shenshou and the index of the chosen result; the reply records only its option.
     */
    public void reqSaveProperty(byte shenshou, byte index) {
    	Packet p = new Packet(33);
    	p.enter(shenshou);
    	p.enter(index);
    	send(p);
    	Debug.i(getClass().getSimpleName(), "  reqSaveProperty  shenshou=",shenshou, " index=",index);
    }
    
    private void resSaveProperty(final Packet p) {
    	this.savePropertyEnable = true;
    	this.savePropertyOption = p.getOption();
    }


    public byte unsaveJilianOption;
    public boolean unsaveJilianEnable;
    public byte shenshouIndex;
    public boolean unsavelocks[] = new boolean[3];

    public void reqUnsaveJilian() {
        Packet p = new Packet(35);
        send(p);
    }

    /**
     * Reads the result count, the shenshou index and three lock booleans, stored negated in
     * unsavelocks. pCount counts the decoded true values. For example, true, false, true gives
     * unsavelocks false, true, false and pCount 2, so each result set holds two properties.
     * Failure shows no message and leaves jilianPros as it was.
     */
    private void resUnsaveJilian(final Packet p) {
        this.unsaveJilianEnable = true;
        this.unsaveJilianOption = p.getOption();
        Debug.i(getClass().getSimpleName(), " resUnsaveJilian  unsaveJilianOption=", unsaveJilianOption);
        if (this.unsaveJilianOption == 0) {
            byte count = p.decodeByte();
            this.shenshouIndex = p.decodeByte();
            // 未锁定的属性个数
            int pCount = 0;

            // The loop bound is unsavelocks.length, so the body must carry exactly three booleans
            // here.
            for (int i = 0; i < unsavelocks.length; i++) {
                this.unsavelocks[i] = !p.decodeBoolean();
                if (!this.unsavelocks[i]) {
                    ++pCount;
                }
            }

            this.jilianPros.clear();
            for (int i = 0; i < count; i++) {
                AddPro[] pros = new AddPro[pCount];
                for (int j = 0; j < pCount; j++) {
                    pros[j] = new AddPro();
                    pros[j].type = p.decodeByte();
                    pros[j].value = p.decodeInt();
                    pros[j].quality = p.decodeByte();
                }
                this.jilianPros.add(pros);
            }

            isBatchJilian = count > 1;
        }
    }
	
    public String shenshouUpgradeQueryMsg;
    public ShenShouVo upgradeShenshou;
    
    public byte shenshouUpgradeOption;
    public boolean shenshouUpgradeEnable;
    /**请求升阶 */
    public void reqShenshouUpgrade(byte shenshou, byte type/*0-查询，1-升**/) {
    	// The mode travels in the option byte, not the body.
    	Packet p = new Packet(19);
    	p.setOption(type);
    	p.enter(shenshou);
    	send(p);
    }
    
    /**
     * Option 0 stores a query text. Option 1 decodes a new ShenShouVo and applies it with
     * ShenShouVos' towerLevel. Any other option shows the server's string.
     */
    private void resShenshouUpgrade(final Packet in) {
    	this.shenshouUpgradeEnable = true;
    	this.shenshouUpgradeOption = in.getOption();
    	Debug.i(getClass().getSimpleName(), "  resShenshouUpgrade  shenshouUpgradeOption=", shenshouUpgradeOption);
    	if (this.shenshouUpgradeOption == 0) {
    		this.shenshouUpgradeQueryMsg = in.decodeString();
		}else if (this.shenshouUpgradeOption == 1) {
			// Callers set upgradeShenshou before upgrading; when it is null the new data is
			// neither decoded nor applied.
			if (this.upgradeShenshou != null) {
				this.upgradeShenshou.init(ShenShouVos.getInstance().towerLevel, new ShenShouVo(in));
			}
		} else {
			MessageManager.getInstance().addMessageItem(new MessageItemString(in.decodeString()));
		}
    }
    
    /**上次的锁定情况*/
    public byte lastestLockOption;
    public boolean lastestLockEnable;
    /**上次的锁定记录*/
    public boolean[] lockRecord;
    
    /**
     * Sends the shenshou index as a byte; the reply arrives as type 38.
     */
    public void reqLastestLock(byte index) {
    	Packet p = new Packet(37);
    	p.enter(index);
    	send(p);
    }
    
    
    private void resLastestLock(final Packet in) {
    	this.lastestLockEnable = true;
    	this.lastestLockOption = in.getOption();
		if (this.lastestLockOption == 0) {
			// 固定3个锁
			lockRecord = new boolean[3];
			for (int i = 0; i < lockRecord.length; i++) {
				lockRecord[i] = in.decodeBoolean();
				Debug.i(getClass().getSimpleName(), "  lockRecord i=", i, " lock=", lockRecord[i]);
			}
		}
    }
}
