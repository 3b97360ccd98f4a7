/*
 * Base class for one fired battle skill: it holds the state flags (start, bomb, over), a world
 * position on the map, the owning fighter and the battle map. Subclasses must supply draw and
 * doing, which run once per loop, and move the skill through drawX/drawY or setMapX/setMapY.
 * toScreen turns the world position into the screen position used for drawing. bombHole reports
 * the blast point to the battle handler and, in hole mode, cuts the hole and vein images into the
 * map, only once per skill. destroy ends the skill and frees the two bomb images.
 */
package game.battle.attack.skill;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.utils.Debug;

import game.battle.attack.Mode.AttackMode;
import game.battle.attack.damage.DamageData;
import game.battle.attack.skill.bomb.DamageModule;
import game.battle.fighter.BattleFighter;
import game.battle.map.BattleMapControl;
import game.battle.monitor.play.RoleAttackPlayMonitor;
import game.data.SkillAttach;

import xyj.game.GameController;
import xyj.game.resource.FireRes;
import xyj.game.resource.MoonRes;
import xyj.game.resource.ThunderRes;
import xyj.net.handler.HandlerManage;
import xyj.resource.animi.AnimiActor;

/**
 * 技能(体现、爆炸、技能的逻辑) 移动、爆炸、伤害的逻辑在外面的子类扩展
 * 
 */
public abstract class Skill {
    // 技能状态
    private boolean start;
    /**
     * Becomes true only in destroy; isOver reports it so callers can drop the finished skill.
     */
    private boolean over;
    /**
     * Set by setBomb and never cleared in this class.
     */
    private boolean bomb;
    private boolean autoGuide;
    // 代表地图变量: 爆炸、移动的坐标，原始地图的坐标

    protected int drawX;
    protected int drawY;

    protected AttackMode attack;
    /**
     * Screen coordinates, valid only after toScreen has run with the current map offset;
     * drawAttach draws at this point.
     */
    protected int visibleX;
    protected int visibleY; // 屏幕坐标

    protected boolean visible = true;
    protected boolean canMoveCamera;
    protected boolean syncRolesAtOnce;

    protected DamageModule skillDamage;
    protected DamageData damage; // 角色伤害值

    protected BattleFighter role; // 拥有者
    protected BattleMapControl map; // 地理地图

    /**是否向后射*/
    private boolean backShot;
    /**
     * Must be set before bombHole runs in hole mode, because its width and height are read to
     * centre the hole on the blast point.
     */
    protected Image imgBombHole; // 爆炸图片
    protected Image imgBombVein;
    /**
     * Guard read and set only by bombHole, so the sync request and the map cut happen at most once
     * per skill.
     */
    protected boolean doneBombHole;

    protected byte skillType; // Skill类型
    protected byte attackType; // 公招类型
    protected boolean gravity; // 是否受重力影响
    protected boolean soundEnable; // 是否有声音
    /**
     * Defaults to 0 until setDirect is called.
     */
    protected byte direct; // 值为Graphics.LEFT 或 RIGHT

    private String tag;
    protected SkillAttach attachType = SkillAttach.NONE;
    /**
     * Holds -999 until setAttachType supplies the attach rectangle.
     */
    protected int attachX = -999;
    protected int attachY = -999;
    protected int attachW;
    protected int attachH;

    protected boolean canMove = true;
    protected boolean canBomb = true;
    /** 在新手引导战斗中，是否可以开始爆炸（动画表现） */
    protected boolean canBeginBomb = true;

    /**
     * The map is fetched from the battle that is running now, so a skill can only be built while a
     * battle exists; gravity, sound and camera following start switched on.
     */
    public Skill(BattleFighter role, byte skillType, byte attackType) {
        this.role = role;
        this.map = GameController.getInstance().getBattle().getMap();
        this.canMoveCamera = true;

        this.skillType = skillType;
        this.attackType = attackType;
        this.gravity = true;
        this.soundEnable = true;
    }

    public boolean isOver() {
        return over;
    }

    /**
     * @return 返回移动世界坐标
     */
    public int getDarwX() {
    	return drawX;
    }

    /**
     * @return 返回移动世界坐标
     */
    public int getDrawY() {
    	return drawY;
    }

    /**
     * 转换当前屏坐标数据
     * 
     * @param mapOffX
     * @param mapOffY
     */
    public void toScreen(int mapOffX, int mapOffY) {
        // Example: drawX 500 with mapOffX 320 gives visibleX 180; it must run again whenever the
        // skill or the camera moves.
        visibleX = drawX - mapOffX;
        visibleY = drawY - mapOffY;
    }

    /**
     * 获取移动方向
     * 
     * @return 朝向
     */
    public byte getDirect() {
    	return direct;
    }

    public void setDirect(byte direct) {
        this.direct = direct;
    }

    /**
     * Skill结束后只调用一次
     */
    public void destroy() {
        // Sets over first, then recycles each bomb image and nulls it, so a second call leaves the
        // images alone.
        over = true;

        if (imgBombHole != null) {
            imgBombHole.recycle();
            imgBombHole = null;
        }
        if (imgBombVein != null) {
            imgBombVein.recycle();
            imgBombVein = null;
        }
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    /** 爆炸时调用 */
    public void setBomb() {
        // Only raises the flag and logs the position; the map cut itself is done by bombHole.
        bomb = true;
        Debug.d("Skill.setBomb: mapX = ", drawX, ", mapY = ", drawY, ", ",
                getClass().getName());
    }

    public byte getSkillType() {
        return skillType;
    }

    public byte getAttackType() {
        return attackType;
    }

    public boolean isGravity() {
        return gravity;
    }

    public void setXY() {
        // 移动：内部实现完成
    }

    public void moveCamera() {

    }

    /**
     * 绘制技能
     */
    public abstract void draw(Graphics g);

    /**
     * 逻辑处理.每次循环调用一次
     */
    public abstract void doing();

    public boolean isCanMoveCamera() {
        return canMoveCamera;
    }

    public void setCanMoveCamera(boolean canMoveCamera) {
        this.canMoveCamera = canMoveCamera;
    }

    public boolean isBomb() {
        return bomb;
    }

    public int getVisibleX() {
        return visibleX;
    }

    public int getVisibleY() {
        return visibleY;
    }

    /**
     * Every skill returns the same shared monitor instance.
     */
    public RoleAttackPlayMonitor getMonitor() {
        return RoleAttackPlayMonitor.getInstance();
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setMapX(int mapX) {
        this.drawX = mapX;
    }

    public void setMapY(int mapY) {
        this.drawY = mapY;
    }

    public DamageModule getSkillDamage() {
        return skillDamage;
    }

    public void setSkillDamage(DamageModule skillDamage) {
        this.skillDamage = skillDamage;
    }

    public boolean isAutoGuide() {
        return autoGuide;
    }

    public void setAutoGuide(boolean autoGuide) {
        this.autoGuide = autoGuide;
    }

    public abstract boolean isDownloaded();

    /**
     * Sends the blast point to the server even when the map is not in hole mode. In hole mode both
     * images are centred on (mx, my): a 60-pixel-wide hole at mx 300 is drawn from x 270. The
     * skill is taken off the map's hole list between the hole cut and the vein cut.
     */
    public final void bombHole(int mx, int my) {
        if (!doneBombHole) {
            doneBombHole = true; // 此处尽量防止发两次
            HandlerManage.getBattleHandler().reqSyncBomb(mx, my);
            Debug.d("Skill.bombHole: mx = ", mx, ", my = ", my, ", ",
                    getClass().getName());
            Debug.w("Skill.bombHole x,y = " + mx + "," + my + ",roleid = "
                    + ((role == null) ? "null" : role.getID()));

            if (map.isHoleMode()) {
                map.bombHole(imgBombHole, mx - imgBombHole.getWidth() / 2, my
                        - imgBombHole.getHeight() / 2);
                map.removeHoleSkill(this);
                map.bombVein(imgBombVein, mx - imgBombVein.getWidth() / 2, my
                        - imgBombVein.getHeight() / 2);
            }
        }
    }

    public DamageData getDamage() {
        return damage;
    }

    public void setDamage(DamageData damage) {
        this.damage = damage;
    }

    public BattleMapControl getMap() {
        return map;
    }

    public boolean isBackShot() {
        return backShot;
    }

    public void setBackShot(boolean backShot) {
        this.backShot = backShot;
    }

    /**
     * 是否可以揪人
     * 
     * @return
     */
    public boolean canTriggerAttack() {
        // Returns true by default; subclasses can override it to stop the skill from setting off
        // attacks.
        return true;
    }

    public Image getImgBombHole() {
        return imgBombHole;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private AnimiActor apAttach;

    /**
     * apAttach is created only by setAttachType for THUNDER, FIRE or MOON, so call this only after
     * one of those was set; each draw also moves the tail animation one frame on.
     */
    protected void drawAttach(Graphics g, boolean mirror, int degree) {
        apAttach.draw(g, visibleX, visibleY, mirror, degree);
        apAttach.nextFrame();
    }

    public boolean canEmotion() {
        return true;
    }

    /**
     * Stores the attach rectangle for every type, but creates a tail animation only for the three
     * element types; any other type keeps the previous apAttach.
     */
    public void setAttachType(SkillAttach attachType, int attachX, int attachY,
            int attachW, int attachH) {
        this.attachType = attachType;
        this.attachX = attachX;
        this.attachY = attachY;
        this.attachW = attachW;
        this.attachH = attachH;
        
        // set animi
        if (attachType == SkillAttach.THUNDER) {
            apAttach = AnimiActor.create(ThunderRes.daTail.getAnimi());
        } else if (attachType == SkillAttach.FIRE) {
            apAttach = AnimiActor.create(FireRes.daTail.getAnimi());
            Debug.d("Skill.setAttachType...fire");
        } else if (attachType == SkillAttach.MOON) {
            apAttach = AnimiActor.create(MoonRes.daTail.getAnimi());
            Debug.d("Skill.setAttachType...moon");
        }
    }

    public AttackMode getAttack() {
        return attack;
    }

    public boolean isCanBeginBomb() {
        return canBeginBomb;
    }

    public void setCanBeginBomb(boolean canBeginBomb) {
        this.canBeginBomb = canBeginBomb;
    }

}
