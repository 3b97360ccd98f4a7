/*
 * Holds one game item decoded from a server packet, plus the category codes that classify it. The
 * packet constructor reads fields in a fixed order, and several fields are present only for
 * certain categories. So ptype and subtype must be decoded before the predicates isCanDress,
 * isWeapon, isCanStrength and isCanInlay are consulted to decide what to read next. The item's
 * icon is a DownloadImage built from imgIndex; weapons get a suffix derived from their strength
 * level, and updateIcon rebuilds it. getEquipInlayInfos turns InlayData holes plus the hero's
 * current level and VIP level into colour-tagged display text, which it also caches in
 * equipInlayInfos.
 */
package xyj.data.item;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;

import xyj.data.role.EquipData;
import xyj.data.role.HeroData;
import xyj.resource.Strings;
import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

public class ItemBase {
    /**
     * These ptype codes share one byte space with the MAIN_TYPE_* codes (1 to 4), and getLevelType
     * switches over both sets together.
     */
    public static final byte ITEM_FUNCTION      = 5;  //功能道具&卷轴
    public static final byte ITEM_TASK          = 6;  //任务道具
    public static final byte ITEM_GIFT          = 7;  //乌龙珠开的，其他宝箱返回的道具
    public static final byte ITEM_OTHER         = 8;  //其他(如播报定义为礼品，但开启后会识别为具体的物品)

    /**
     * These values match the hole indices that getEquipInlayInfos works with: hole 0 supplies the
     * strength-level line, and holes 4 to 7 carry the level or VIP gates spelled out in the
     * comments below.
     */
    public static final short INLAY_0 = 0;            //装备强化等级
    public static final short INLAY_1 = 1;            //灵石1
    public static final short INLAY_2 = 2;            //灵石2
    public static final short INLAY_3 = 3;            //灵石3
    public static final short INLAY_4 = 4;            //10级开
    public static final short INLAY_5 = 5;            //20级开
    public static final short INLAY_6 = 6;            //15级开
    public static final short INLAY_7 = 7;            //VIP1级开
    public static final short INLAY_8 = 8;

    public static final short XINGZUO_BAIYANG		= 0;//白羊座
    public static final short XINGZUO_JINJIU 		= 1;//金牛座
    public static final short XINGZUO_SHUANGZI 		= 2;//双子座
    public static final short XINGZUO_JUXIE 		= 3;//巨蟹座
    public static final short XINGZUO_SHIZI 		= 4;//狮子座
    public static final short XINGZUO_CHUNV 		= 5;//处女座
    public static final short XINGZUO_TIANPING 		= 6;//天平座
    public static final short XINGZUO_TIANXIE 		= 7;//天蝎座
    public static final short XINGZUO_SHESHOU 		= 8;//射手座
    public static final short XINGZUO_MOJIE 		= 9;//摩蝎座
    public static final short XINGZUO_SHUIPING 		= 10;//水瓶座
    public static final short XINGZUO_SHUANGYU 		= 11;//双鱼座
    public static final short XINGZUO_ARUISI 		= 12;
    public static final short XINGZUO_BOSAIDONG		= 13;
    public static final short XINGZUO_HADISI 		= 14;
    public static final short XINGZUO_YADIANNAN 	= 15;


    

    //物品主分类
    public static final byte MAIN_TYPE_FRAGMENT = 1;  // 装备碎片
    public static final byte MAIN_TYPE_EQUIP    = 2;  // 装备
    public static final byte MAIN_SHIELD_EQUIP  = 3;  // 附属装备
    public static final byte MAIN_TYPE_STRENGTH = 4;  // 强化道具

    //物品子分类
    //功能道具
    public static final byte FUNCTION_HUOLI   = 3;     //精力

    //体力和战魂
    public static final byte TILI    = 6;
    public static final byte ZHANHUN = 5;
    
    //装备碎片
    public static final byte FRAGMENT_WEAPON      = 5;  //武器
    public static final byte FRAGMENT_RING        = 6;  //戒指
    public static final byte FRAGMENT_NECKLACE    = 4;  //项链
    public static final byte FRAGMENT_HELMET      = 9;  //头盔
    public static final byte FRAGMENT_CLOTHES     = 7;  //衣服
    public static final byte FRAGMENT_CLOAK		  = 8;	//披风

    //装备
    public static final byte EQUIP_WEAPON        = 1;  // 武器
    public static final byte EQUIP_HELMET        = 2;  // 头盔
    public static final byte EQUIP_CLOTHES       = 3;  // 衣服
    public static final byte EQUIP_NECKLACE      = 4;  // 项链
    public static final byte EQUIP_RING          = 5;  // 戒指
    public static final byte EQUIP_TESHU = 7; // 特殊位
    public static final byte EQUIP_CLOAK = 8; // 披风
    public static final byte EQUIP_HALO = 9; // 光环
    public static final byte EQUIP_FASHION_DRESS = 6; //时装

    //装备品质
    public static final byte EQUIP_QUALITY_FIRST   = 1;
    public static final byte EQUIP_QUALITY_SECOND  = 2;
    public static final byte EQUIP_QUALITY_THIRD   = 3;
    public static final byte EQUIP_QUALITY_FOURTH  = 4;
    public static final byte EQUIP_QUALITY_FIFTH   = 5;

    //灵石子分类
    public static final byte STONE_STRENGTH      = 1;  /* 强化石 */
    public static final byte STONE_INLAY         = 2;  /* 镶嵌石 */
    public static final byte STONE_APPEND        = 3;  /* 附加石 */
    public static final byte STONE_PUNCH         = 4;  /* 冲孔石 */
    public static final byte STONE_LUCKY         = 88;  /* 幸运石 */
    public static final byte STONE_MAGIC         = 5;  /* 魔眼神石 */
    public static final byte STONE_DUJIN         = 6;  /* 锁神石 */
    public static final byte STONE_SOUL          = 7;  /* 魂晶 */


    /**
     * A separate numbering from the STONE_* subtypes above, so value 1 here is not STONE_STRENGTH.
     */
    public static final byte STONE_APPEND_ATTACK = 1;  /* 攻击附加石 */
    public static final byte STONE_APPEND_DEFENSE= 2;  /* 防御附加石 */
    public static final byte STONE_APPEND_QUICK  = 3;  /* 速度附加石 */
    public static final byte STONE_APPEND_LUCK   = 4;  /* 吉运附加石 */

    //金币购买
    public static final byte PAY_GOLD   = 1;
    public static final byte PAY_YINBI  = 2;
    public static final byte PAY_TONGBI = 3;
    public static final byte PAY_SHENGWANG = 4;

    //盾牌类别
    public static final int SHIELD_EQUIP_TIANSHI = 1; //天使盾
    public static final int SHIELD_EQUIP_DUNPAI = 2; //盾牌

    //购买类型
    public static final byte BUY_TYPE_NUM = 0;//按个数购买
    public static final byte BUY_TYPE_WEEK = 1;//周
    public static final byte BUY_TYPE_MONTH = 2;//月
    public static final byte BUY_TYPE_FOREVER = 3;//永久
    public static final byte BUY_TYPE_YEAR = 4;//年

    /**
     * The two caps give 12 or 15 as the highest strengthening level; the selection between them is
     * not made in this class.
     */
    public static final byte STRENGTH_MAX_LEVEL = 12;//最大强化等级
    public static final byte STRENGTH_MAX_LEVEL2 = 15;//第二种最大强化等级
    public static final byte APPEND_MAX_LEVEL = 5; //最大附加等级

    public static final byte SEAL_HOLD_LEVEL_1 = 10; //封印开放等级
    public static final byte SEAL_HOLD_LEVEL_2 = 20; //封印开放等级
    
    /**
     * Not decoded by the packet constructor; it is filled only through setMaxCount.
     */
    protected byte maxCount;        //最多的叠加数量
    protected String desc;          //物品描述
    protected short imgIndex;        //物品图片
    protected short id;              //物品id
    public short count;               //数量
    protected String name;          //物品的名称
    protected short key;             //物品的key，唯一标识
    protected byte ptype;           //物品大类别：灵石，宝石，装备，碎片
    protected byte subtype;         //灵石，装备的小类别
    protected boolean bind;
    protected boolean isMelting;    //是否破裂，0 未破裂，1 破裂
    protected boolean isTimeLimit;  //是否限时，0 永久，1 限时
    protected int timeRemain;       //剩余时间
    /**
     * Decoded only for items where isCanDress is true and left null otherwise; getEquipKey appends
     * the weapon strength suffix when it returns this.
     */
    protected String equipKey;      //装备保存在图片，值在后面加一个0,1,2表示强化次数
    protected byte strengthLevel;   //装备的强化等级
    protected InlayData inlayData;  //镶嵌信息
    protected byte quality;
    /**
     * Replaced by updateIcon and setImgIndex; the packet constructor always leaves it non-null.
     */
    public DownloadImage di;
    protected boolean isFragment;
    protected byte level;           //物品等级
    /**
     * The packet constructor allocates three zeroed slots, and actual prices arrive only through
     * setPrices.
     */
    protected int[] prices;//购买价格
    protected int money;

    //装备显示相关
    public byte weaponFront;      //武器是否盖人
    protected byte minAngle;        //装备方向
    protected byte maxAngle;
    protected byte equipGender;     //性别
    protected byte honorLevelDemand; //声望级别需求
    protected String honorNameDemand;//声望称号需求
    protected boolean isNewhandEquip;
    protected boolean isUse;
    protected boolean isBeingUse;

    /**
     * Not assigned by this class's constructors or setters.
     */
    protected ShieldData shieldData;//盾牌属性
    
    /**
     * Groups ptype into four level types: 0 for fragments, task and other items; 1 for equipment
     * and shield equipment; 2 for strengthening items; 3 for function and gift items. An unknown
     * ptype falls to the default branch and also yields 0. For example, ptype 3 gives 1 and ptype
     * 7 gives 3.
     */
    public byte getLevelType() {
        byte type = 0;
        switch (ptype) {
        case MAIN_TYPE_FRAGMENT:
        case ITEM_TASK:
        case ITEM_OTHER:
            type = 0;
            break;
        case MAIN_TYPE_EQUIP:
        case MAIN_SHIELD_EQUIP:
            type = 1;
            break;
        case MAIN_TYPE_STRENGTH:
            type = 2;
            break;
        case ITEM_FUNCTION:
        case ITEM_GIFT:
            type = 3;
            break;
        default:
            break;
        }

        return type;
    }
    
    public ItemBase() {}
    
    /**
     * The read order must match the server exactly, since every conditional read shifts the rest.
     * A weapon (ptype 2, subtype 1) consumes equipKey, weaponFront, strengthLevel, inlay data and
     * the time-type byte, while a task item consumes none of these.
     */
    public ItemBase(Packet in) {
        this.id = in.decodeShort();
        this.count = in.decodeShort();
        this.key = in.decodeShort();
        this.ptype = in.decodeByte();
        this.name = in.decodeString();
        this.imgIndex = in.decodeShort();
        this.subtype = in.decodeByte();
        // Relies on ptype and subtype, which were decoded a few lines above.
        if (this.isCanDress()) {
            this.equipKey = in.decodeString();
        }

        this.bind = in.decodeBoolean();
        this.isMelting = in.decodeBoolean();
        this.quality = in.decodeByte();
        this.level = in.decodeByte();

        this.equipGender = in.decodeByte();//性别
        this.honorLevelDemand = in.decodeByte(); //声望级别需求
        // The title string is sent only when the required level is positive; otherwise
        // honorNameDemand stays null.
        if (this.honorLevelDemand > 0) {
            this.honorNameDemand = in.decodeString();//声望称号需求
        }
        this.minAngle = in.decodeByte();//方向
        this.maxAngle = in.decodeByte();
        this.money = in.decodeInt();
        if (this.isWeapon()) {
            weaponFront = in.decodeByte();
        }
        
        // Strengthenable gear carries its current level. For strengthening stones and STONE_DUJIN
        // (getStoneType 0 or 1), the byte already decoded into equipGender is copied as
        // canStrengthMaxLevel, and no extra byte is read.
        if (this.isCanStrength()) {
            this.strengthLevel = in.decodeByte();
        } else if (this.getStoneType() == 0 
                || this.getStoneType() == 1) {
            this.canStrengthMaxLevel = this.equipGender;
        }
        
        // inlayData stays null for non-inlayable items; both inlay-text builders guard on
        // isCanInlay before touching it.
        if (this.isCanInlay()) {
            inlayData = new InlayData();
            this.inlayData.parse(in);
        }
        // Weapons go through updateIcon so the suffix uses strengthLevel, which is why this runs
        // after strengthLevel is decoded; only that path registers the image with DoingManager.
        if (ptype == ItemBase.MAIN_TYPE_EQUIP && subtype == ItemBase.EQUIP_WEAPON) { //武器
            this.updateIcon();
        }else {
            this.di = new DownloadImage(true, (byte) 1, imgIndex + ".png");
        }
        // Read for every item type, unlike the conditional fields above.
        equipInfos = in.decodeString();
        prices = new int[3];
        // A type byte follows for equipment and shield equipment: 2 means permanent, and any other
        // value is time-limited and followed by the remaining-time int. Type 6 marks novice
        // equipment and clears isTimeLimit afterwards. Its time int has still been consumed, so
        // type 6 reads byte, int and then clears the flag.
        if (ptype == ItemBase.MAIN_TYPE_EQUIP || ptype == ItemBase.MAIN_SHIELD_EQUIP) {
            byte type = in.decodeByte();
            this.isTimeLimit = (type != 2);
            if (this.isTimeLimit) {
                this.timeRemain = in.decodeInt();
            }
            this.isNewhandEquip = (type == 6);
            if (this.isNewhandEquip) {
                this.isTimeLimit = false;
            }
        }
        
        // Called after ptype and subtype are final, so isFragment reflects the decoded category.
        this.checkIsFragment();
        
        // Last field of the item record; any reader of the packet continues right after it.
        this.isUse = in.decodeBoolean();
    }
    
    /**
     * Rebuilds the icon filename from imgIndex plus, for weapons, the suffix for the current
     * strengthLevel, so call it after changing the strength level. The old image is destroyed only
     * if it finished downloading; otherwise its reference is simply replaced.
     */
    public void updateIcon() {
        if (this.di != null && this.di.isDownloaded()) {
            this.di.destroy();
            this.di = null;
        }
        
        //更新图片
        String suffix = "";
        if (this.isWeapon()) {
            suffix = EquipData.getSuffix(this.strengthLevel);
        }
        this.di = new DownloadImage(true, (byte) 1, imgIndex + suffix +".png");
        DoingManager.getInstance().put(di);
    }
    
    /**
     * 是否碎片
     */
    private void checkIsFragment() {
        // True only for ptype MAIN_TYPE_FRAGMENT with one of the six listed fragment subtypes; a
        // fragment ptype with any other subtype gives false.
        if (ptype == ItemBase.MAIN_TYPE_FRAGMENT && (subtype == ItemBase.FRAGMENT_CLOAK
                || subtype == ItemBase.FRAGMENT_CLOTHES || subtype == ItemBase.FRAGMENT_HELMET
                || subtype == ItemBase.FRAGMENT_NECKLACE || subtype == ItemBase.FRAGMENT_RING
                || subtype == ItemBase.FRAGMENT_WEAPON)) {
            isFragment = true;
        }else {
            isFragment = false;
        }

    }
    
    /**
     * 物品是否精力
     * 
     * @return
     */
    public boolean isHUOLI() {
        // True only for a function item whose subtype is FUNCTION_HUOLI (3).
        return ptype == ItemBase.ITEM_FUNCTION && subtype == ItemBase.FUNCTION_HUOLI;
    }
    
    /**
     * 是否可穿戴
     * @return 是否可穿戴
     */
    public boolean isCanDress() {
        // Covers weapon, helmet, clothes and fashion dress, but not necklace, ring or cloak. This
        // differs from isCanStrength, which includes the cloak and excludes fashion.
        return ptype == ItemBase.MAIN_TYPE_EQUIP 
                && (subtype == ItemBase.EQUIP_WEAPON
                    || subtype == ItemBase.EQUIP_HELMET
                    || subtype == ItemBase.EQUIP_CLOTHES
                    || subtype == ItemBase.EQUIP_FASHION_DRESS);
                    
    }
    
    public short getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public byte getPtype() {
        return ptype;
    }

    public byte getSubtype() {
        return subtype;
    }

    public boolean isBind() {
        return bind;
    }

    public byte getStrengthLevel() {
        return strengthLevel;
    }

    /**
     * Set by the packet constructor only for strengthening and STONE_DUJIN stones; for other items
     * it stays 0 unless setCanStrengthMaxLevel is called.
     */
    protected byte canStrengthMaxLevel;
    public byte getCanStrengthMaxLevel() {
        return canStrengthMaxLevel;
    }

    public void setCanStrengthMaxLevel(byte canStrengthMaxLevel) {
        this.canStrengthMaxLevel = canStrengthMaxLevel;
    }

    public InlayData getInlayData() {
        return inlayData;
    }

    public short getCount() {
        return count;
    }

    public void setCount(short count) {
        this.count = count;
    }

    public byte getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(byte maxCount) {
        this.maxCount = maxCount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public short getImgIndex() {
        return imgIndex;
    }

    /**
     * Unlike updateIcon, this destroys the old image whatever its download state, builds the name
     * without a weapon suffix and does not register the new image with DoingManager.
     */
    public void setImgIndex(short imgIndex) {
        this.imgIndex = imgIndex;

        if (this.di != null) {
            this.di.destroy();
            this.di = null;
        }

        //更新图片
        this.di = new DownloadImage(true, (byte) 1,
                imgIndex + ".png");
    }

    public byte getQuality() {
        return quality;
    }

    public void setQuality(byte quality) {
        this.quality = quality;
    }

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    protected String equipInfos;//显示用
    
    public String getEquipInfos() {
        return equipInfos;
    }

    public void setEquipInfos(String equipInfos) {
        this.equipInfos = equipInfos;
    }
    
    public DownloadImage getDi() {
        return di;
    }

    public void setDi(DownloadImage di) {
        this.di = di;
    }

    public void setKey(short key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPtype(byte ptype) {
        this.ptype = ptype;
    }

    public void setSubtype(byte subtype) {
        this.subtype = subtype;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public void setStrengthLevel(byte strengthLevel) {
        this.strengthLevel = strengthLevel;
    }

    public short getId() {
        return id;
    }

    /**
     * For weapons the returned key changes with strengthLevel, because the suffix is computed on
     * each call rather than stored.
     */
    public String getEquipKey() {
        if (this.isWeapon()) {
            return equipKey+EquipData.getSuffix(this.strengthLevel);
        }
        return equipKey;
    }

    public void setTimeLimit(boolean isTimeLimit) {
        this.isTimeLimit = isTimeLimit;
    }

    public boolean isTimeLimit() {
        return isTimeLimit;
    }

    public int[] getPrices() {
        return prices;
    }

    public void setPrices(int[] prices) {
        this.prices = prices;
    }

    public int getTimeRemain() {
        return timeRemain;
    }

    public void setTimeRemain(int timeRemain) {
        this.timeRemain = timeRemain;
    }

    public void setId(short id) {
        this.id = id;
    }

    public void setEquipKey(String equipKey) {
        this.equipKey = equipKey;
    }

    public void setInlayData(InlayData inlayData) {
        this.inlayData = inlayData;
    }

    public boolean isMelting() {
        return isMelting;
    }

    public void setMelting(boolean isMelting) {
        this.isMelting = isMelting;
    }

    public boolean isFragment() {
        return isFragment;
    }

    public void setFragment(boolean isFragment) {
        this.isFragment = isFragment;
    }

    public byte getWeaponFront() {
        return weaponFront;
    }

    public void setWeaponFront(byte weaponFront) {
        this.weaponFront = weaponFront;
    }

    public byte getMaxAngle() {
        return maxAngle;
    }

    public void setMaxAngle(byte maxAngle) {
        this.maxAngle = maxAngle;
    }

    public byte getMinAngle() {
        return minAngle;
    }

    public void setMinAngle(byte minAngle) {
        this.minAngle = minAngle;
    }

    public byte getEquipGender() {
        return equipGender;
    }

    public void setEquipGender(byte equipGender) {
        this.equipGender = equipGender;
    }
    
    protected String equipInlayInfos;//镶嵌信息
    
   
    /**
     * Lists hole 0's property text first and then the text of every hole whose hasSarah is set. It
     * ignores hero level, VIP and the open state, and returns an empty string for non-inlayable
     * items.
     */
    public String getEquipInlayInfosOther() {
        StringBuffer sb = new StringBuffer("");
        
        if (isCanInlay()) {
            //强化等级
            InlayData.HoleData hd = inlayData.getHoleDatas()[0];           
             sb.append(hd.proStr);
            
            //灵石
            for (int i = 0; i < inlayData.getHoleDatas().length; i++) {
                hd = inlayData.getHoleDatas()[i];
                
                if(hd.hasSarah){
                    sb.append(hd.proStr);
                }
            }               
        }
        
        return sb.toString();
    }
    
    /**
     * Always starts with hole 0's text, skips holes 1 to 3 and walks holes from 4 up. A hole that
     * is open and filled adds its own text; otherwise slots 4 to 7 add tip lines based on hero
     * level or VIP. For example, at level 12 and VIP 0 with holes 4 to 7 empty, hole 4 adds an
     * open tip, holes 5 and 6 add nothing, and hole 7 adds the locked tip.
     */
    public String getEquipInlayInfos() {
        StringBuffer sb = new StringBuffer("");
        int level = HeroData.getInstance().level;
        int vipLevel = HeroData.getInstance().vipLevel;
        
        // Indexes 0 to 3 are used: tips[0] is a format string filled with the hole's level,
        // tips[1] follows open-slot lines and tips[3] follows the locked VIP slot line.
        String[] tips = Strings.getStringArray(R.array.smithy_smithy_hole_tips);
        
        // Padding placed between the coloured label and the trailing tip; the wider shift2 goes
        // after the shorter tips[2] label.
        String shift1 = "    ";
        String shift2 = "          ";
        if (isCanInlay()) {
            //强化等级
            InlayData.HoleData hd = inlayData.getHoleDatas()[0];           
             sb.append(hd.proStr);
            
            for (int i = 4; i < inlayData.getHoleDatas().length; i++) {
                hd = inlayData.getHoleDatas()[i];
                
                if (hd.isOpen(i) && hd.hasSarah) {
                    sb.append(hd.proStr);
                    
                }else {
                    /**
                     * 10级开放
                     */
                    if (i == 4) {
                        // The gate is hero level 10 or higher; below it, hole 4 contributes
                        // nothing at all.
                        if (level >= 10 ) {
                            //已开放
                            sb.append("/m").append("<COL=0xf1e199|").append(String.format(tips[0], hd.level)).append(">").append(shift1).append(tips[1]);
                        }
                        
                    /**
                     * 20级开放
                     */
                    }else if(i == 5) {
                        // Gated at level 20, unlike hole 6 at 15, which matches the INLAY_5 and
                        // INLAY_6 notes.
                        if (level >= 20 ) {
                            //已开放
                            sb.append("/m").append("<COL=0xf1e199|").append(String.format(tips[0], hd.level)).append(">").append(shift1).append(tips[1]);
                        }
                        
                    /**
                     * 15级开放
                     */
                    }else if(i == 6){
                        // Hole 6 uses the fixed label tips[2] instead of formatting the hole level
                        // as holes 4 and 5 do.
                        if (level >= 15 ) {
                            //已开放
                            sb.append("/m").append("<COL=0xf1e199|").append(tips[2]).append(">").append(shift2).append(tips[1]);
                        }
                        
                    /**
                     * VIP等级开放
                     */
                    }else if(i == 7){
                        // This is the only slot that also writes a line when its gate is not met,
                        // ending in tips[3] instead of tips[1].
                        if (vipLevel >= 1 ) {
                            //已开放
                            sb.append("/m").append("<COL=0xf1e199|").append(tips[2]).append(">").append(shift2).append(tips[1]);
                        }else {
                            //未开放
                            sb.append("/m").append("<COL=0xf1e199|").append(tips[2]).append(">").append(shift2).append(tips[3]);
                        }
                        
                    }
                    
                }                
            }
        }           
            // Caching the result here overwrites any value given through setEquipInlayInfos.
            equipInlayInfos = sb.toString();
        
        return equipInlayInfos;
    }
    
    public void setEquipInlayInfos(String equipInlayInfos) {
        this.equipInlayInfos = equipInlayInfos;
    }
    
    public byte getHonorLevelDemand() {
        return honorLevelDemand;
    }

    public void setHonorLevelDemand(byte honorLevelDemand) {
        this.honorLevelDemand = honorLevelDemand;
    }

    public String getHonorNameDemand() {
        return honorNameDemand;
    }

    public void setHonorNameDemand(String honorNameDemand) {
        this.honorNameDemand = honorNameDemand;
    }

    public boolean isUse() {
        return isUse;
    }

    public void setUse(boolean isUse) {
        this.isUse = isUse;
    }

    public boolean isBeingUse() {
        return isBeingUse;
    }

    public void setBeingUse(boolean isBeingUse) {
        this.isBeingUse = isBeingUse;
    }
    
    public ShieldData getShieldData() {
        return this.shieldData;
    }

    /**
     * 物品是否可以强化
     * 
     * @return 是否可以强化
     */
    public boolean isCanStrength() {
        // Any shield equipment qualifies regardless of subtype; for regular equipment only weapon,
        // helmet, clothes and cloak do.
        return ptype == ItemBase.MAIN_TYPE_EQUIP 
                && (subtype == ItemBase.EQUIP_WEAPON
                    || subtype == ItemBase.EQUIP_HELMET
                    || subtype == ItemBase.EQUIP_CLOTHES
                    || subtype == ItemBase.EQUIP_CLOAK)
                || ptype == ItemBase.MAIN_SHIELD_EQUIP;
    }
    
    /**
     * Returns -1 for every item that is not a strengthening or STONE_DUJIN stone; the packet
     * constructor tests for 0 or 1.
     */
    public byte getStoneType() {
        byte type = -1;
        
        if (this.ptype == MAIN_TYPE_STRENGTH) {
            if (this.subtype == STONE_STRENGTH) {
                type = 0;
            }else if (this.subtype == STONE_DUJIN) {
                type = 1;
            }
        }
        
        return type;
        
    }
    
    /**
     * 是否可镶嵌
     * @return 是否可镶嵌
     */
    public boolean isCanInlay() {
        // Uses the same conditions as isCanStrength, so the packet constructor parses inlay data
        // exactly for items that also carry a strength level.
        return ptype == ItemBase.MAIN_TYPE_EQUIP 
                && (subtype == ItemBase.EQUIP_WEAPON
                    || subtype == ItemBase.EQUIP_HELMET    
                    || subtype == ItemBase.EQUIP_CLOTHES
                    || subtype == ItemBase.EQUIP_CLOAK)
                || ptype == ItemBase.MAIN_SHIELD_EQUIP;
    }
    
    /**
     * 是否是武器
     * @return 是否是武器
     */
    public boolean isWeapon() {
        // Both updateIcon and getEquipKey use this test to decide whether the strength suffix is
        // applied.
        return ptype == ItemBase.MAIN_TYPE_EQUIP 
                && subtype == ItemBase.EQUIP_WEAPON;
    }

    /**
     * Always reports false in this class, including for MAIN_SHIELD_EQUIP items; ptype is what
     * identifies those here.
     */
    public boolean isShield() {
        return false;
    }
}
