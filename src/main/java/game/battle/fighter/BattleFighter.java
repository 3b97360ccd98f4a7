/*
 * Base class for one fighter on the battle map. Each frame `doing(dt)` advances that frame's
 * state: the queued dialogs, the trailing HP value, the animations, the buffs, the skill-icon
 * countdown and the trusteeship animation. Drawing is split into `draw` for the body, `drawUpper`
 * for the overlays above and below the body, and `drawTopOffFullScreen` for the anger effect.
 * Before drawing, `toScreen` must turn the map position `dwX`/`dwY` into the screen position
 * `visibleX`/`visibleY`. Subclasses supply stats through the abstract getters, fill the empty hook
 * methods, and must assign `roleAnimi` before the first `doing` or `draw`, because both use it
 * unchecked.
 */
package game.battle.fighter;

import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.utils.Debug;

import game.battle.BattleRes;
import game.battle.action.IAction;
import game.battle.attack.skill.EquipedSkills;
import game.battle.fighter.dialog.RoleDialog;
import game.battle.fighter.effect.RoleTopEffectsControl;
import game.battle.map.BaseMap;

import java.util.ArrayList;

import xyj.data.role.HeroData;
import xyj.data.role.avatar.SmallAvatar;
import xyj.data.room.GamePlayerVo;
import xyj.game.commonui.BattleStrings;
import xyj.game.resource.roleanimi.FighterAnimi;
import xyj.game.resource.show.RoleShowAnimi;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiActor;
import xyj.utils.GameUtils;

public abstract class BattleFighter extends Fighter
{
    /**
     * Prefix for every Debug log message written by this class.
     */
    private static final String TAG = "BattleRole.";

    /**
     * Map given at construction and returned by getMap; this class only stores it.
     */
    protected BaseMap map;
    
    /**
     * Drawn by drawEffect only while non-null.
     */
    protected AngerTopEffect angerEffect;
    
    /**
     * Rotation in degrees, used by body drawing, the trusteeship overlay position, the hit test
     * and getCenter.
     */
    protected int angle;
    
    /**
     * Stays null when the constructor is called with initRoleMotion false and init is never
     * called; moveTo then writes the position directly.
     */
    protected FighterMoving roleMotion;
    
    protected FighterAnimi roleAnimi;
    
    /**
     * Advanced with the frame time in doing and drawn only while the fighter is alive.
     */
    private TriggerSkillTips triggerSkillTips;
    
    protected PassiveTip passiveTip;
    
    /**
     * True while the skill-selection animation plays; doing clears it once the animation reaches
     * its last frame or the fighter is dead.
     */
    private boolean selectSkill;
    
    private AnimiActor selectSkillPlayer;
    
    /**
     * FIFO queue of pending dialogs; doing moves the head into dialog only when no dialog is
     * showing.
     */
    private ArrayList<RoleDialog> dialogs;
    
    /**
     * Dialog currently shown; the next queued one starts only after this is set back to null.
     */
    protected RoleDialog dialog;
    
    // 己方的回合标志
    private AnimiActor apYourturnArrow;
    
    // 敌方的回合标志
    private AnimiActor apYourturnArrowOther;
    
    /**
     * Looping tombstone animation drawn in place of the body once deadOver is true.
     */
    private AnimiActor animiMubeiPlayer;
    
    private boolean deadOver;
    
    protected StateBuff stateBuff;
    
    // 抖动的坐标
    protected short shockX, shockY;
    
    // 抖动次数
    protected byte shockTimes;
    
    private boolean dead;
    
    protected boolean hide;
    
    protected boolean visible;
    
    /**
     * Opacity from 0 to 255, passed to the body, trusteeship and skill-selection drawing; starts
     * fully opaque.
     */
    protected int alpha;
    
    private boolean notHurted;
    
    private boolean notDamage;
    
    protected RoleTopEffectsControl roleEffects;
    
    /**
     * Frame countdown for the skill icon; initSkillEffect sets it to 20, doing lowers it only down
     * to 1, and clearSkillEffect zeroes it.
     */
    private int skillEffectDick;
    
    protected byte skillEffectType;
    
    /**
     * When non-null, this animation replaces the skill-icon countdown both in doing and in
     * drawUpper.
     */
    private AnimiActor apSkillEffect;
    
    // 不需要绘制自身,仅绘画光环动画
    private boolean notDraw;
    
    private boolean byHit;
    
    private boolean vsSelected;
    
    protected SmallAvatar smallAvatar;
    
    protected long lastWalkTime;
    
    /**
     * HP value shown by the bar; doingHp moves it toward getHp over several frames.
     */
    protected int drawHp;
    
    /**
     * Frame counter for the HP bar flash; the flash plays only while it is below
     * HP_ANIMI_INDEX_MAX.
     */
    protected int hpAnimiIndex;
    
    /**
     * Chooses the heal layering of the HP bar instead of the damage layering in drawHPBar.
     */
    protected boolean animiAddHp;
    
    protected boolean enemy;
    
    // 显示正在等待服务器发过来的指令
    protected boolean standControlToServer;
    
    protected byte[] waitAnimiFlag;
    
    /**
     * Remaining interpolation steps for drawHp; 0 means no slide is in progress.
     */
    private byte drawHpDick;
    
    private AnimiActor animiTrusteeship;
    
    // 是否正在托管
    protected boolean isTrusteeship;
    
    /**
     * Length in frames of the HP bar flash.
     */
    protected static int HP_ANIMI_INDEX_MAX = 16;
    
    /**
     * Builds the helper objects every fighter needs; initRoleMotion decides whether a
     * FighterMoving is created now or only the map position is stored.
     */
    public BattleFighter(BaseMap map, int x, int y, boolean initRoleMotion)
    {
        this.map = map;
        triggerSkillTips = new TriggerSkillTips();
        passiveTip = new PassiveTip(this);
        dialogs = new ArrayList<RoleDialog>();
        
        apYourturnArrow = AnimiActor.create(BattleRes.animiYourturnarrow);
        apYourturnArrow.setDuration(2);
        apYourturnArrowOther = AnimiActor.create(BattleRes.animiYourturnarrowOther);
        apYourturnArrowOther.setDuration(2);
        
        animiMubeiPlayer = AnimiActor.create(BattleRes.animiRoleMuPei);
        animiMubeiPlayer.setDuration(2);
        
        stateBuff = new StateBuff(this);
        
        visible = true;
        alpha = 255;
        
        roleEffects = new RoleTopEffectsControl(this);
        
        if (initRoleMotion)
        {
            init(x, y);
        }
        else
        {
            dwX = x;
            dwY = y;
        }
        
        // Starts far above HP_ANIMI_INDEX_MAX and above 8, so no flash plays at first and any HP
        // change slides at once.
        hpAnimiIndex = 2000;
    }
    
    /**
     * Stores the position and replaces any existing FighterMoving with a new one built at that
     * point.
     */
    public void init(int x, int y)
    {
        dwX = x;
        dwY = y;
        roleMotion = new FighterMoving(this, x, y);
        roleMotion.init();
    }
    
    /**
     * Starts a shake that drawRoleAnimi uses up one step per drawn frame; shockStep is not reset
     * here, so the alternation and damping continue from the previous shake.
     */
    public void shock(short x, short y, byte times)
    {
        shockX = x;
        shockY = y;
        shockTimes = times;
    }
    
    public abstract int getHp();
    
    public abstract int getHpMax();
    
    public abstract String getName();
    
    public abstract byte getMapID();
    
    public abstract int getAnger();
    
    public abstract int getAngerMax();
    
    public abstract byte getTeamID();
    
    public abstract int getID();
    
    public abstract void setHp(int hp);
    
    public abstract void setAnger(short anger);
    
    public abstract int getWidth();
    
    public abstract int getHeight();
    
    public abstract GamePlayerVo getPlayer();
    
    /**
     * Empty static hook; it holds no static state to release.
     */
    public static void clean()
    {
    }
    
    /**
     * Runs once per frame; the action runs before the dialog, HP and animation updates.
     */
    public void doing(float dt)
    {
        if (mAction != null)
        {
            mAction.doing();
        }
        
        // Promotes at most one queued dialog per frame.
        if (dialogs.size() > 0 && dialog == null)
        {
            setDialog(dialogs.get(0));
            dialogs.remove(0);
        }
        
        // Updates the trailing HP value before the animations advance.
        doingHp();
        
        roleAnimi.doing();
        
        stateBuff.doing();
        
        roleEffects.doing();
        
        if (dialog != null)
        {
            dialog.doing();
        }
        
        if (selectSkill)
        {
            if (!isDead())
            {
                // When the animation finishes, the actor is dropped so drawUpper no longer shows
                // it.
                if (selectSkillPlayer.isLast())
                {
                    selectSkill = false;
                    selectSkillPlayer = null;
                }
                else
                {
                    selectSkillPlayer.next(false);
                }
            }
            else
            {
                // A dead fighter stops the animation without releasing the actor; initSelectSkill
                // creates a new one anyway.
                selectSkill = false;
            }
        }
        triggerSkillTips.doing(dt);
        
        if (deadOver)
        {
            // Loops the tombstone animation once the death sequence has finished.
            animiMubeiPlayer.next(true);
        }
        
        // 怒气满
        doingAngerFull();
        
        // 技能效果
        if (apSkillEffect != null)
        {
            // A running skill animation takes precedence; otherwise the icon countdown continues.
            apSkillEffect.next(false);
        }
        else
        {
            // The countdown stops at 1, which keeps the icon showing until clearSkillEffect and
            // lets doneSkillEffect report completion.
            if (skillEffectDick > 1)
            {
                skillEffectDick--;
            }
        }
        passiveTip.doing();
        
        // 托管特效绘制
        if (isTrusteeship())
        {
            // The trusteeship animation is created on first use and then reused; it is kept when
            // trusteeship ends.
            if (animiTrusteeship == null)
            {
                animiTrusteeship = AnimiActor.create(BattleRes.animiinfoTrusteeship);
                animiTrusteeship.setDuration(2);
            }
            animiTrusteeship.next(true);
        }
    }
    
    /**
     * Slides drawHp toward getHp in up to 10 integer steps; each step divides the remaining gap by
     * the steps left, so the last step closes the gap exactly.
     */
    private void doingHp()
    {
        hpAnimiIndex++;
        // Example: drawHp 100 and hp 50 sets 10 steps; the first step is (50-100)/10 = -5, giving
        // 95 with 9 left, the next is -45/9 = -5, and so on down to 50.
        if (drawHp != getHp() && drawHpDick == 0)
        {
            drawHpDick = 10;
        }
        // After setHpAnimiIndex(0) the slide waits until the counter passes 8, so the bar holds
        // for about eight frames before moving.
        if (drawHpDick > 0 && hpAnimiIndex > 8)
        {
            int shp = (getHp() - drawHp) / drawHpDick;
            drawHp += shp;
            drawHpDick--;
        }
    }
    
    /**
     * 怒气满
     */
    protected void doingAngerFull()
    {
    }
    
    /**
     * Draws nothing while hidden and only the tombstone after death; a true result from
     * stateBuff.draw skips the body and the upper buff layer.
     */
    public void draw(Graphics g)
    {
        if (!hide)
        {
            if (deadOver)
            {
                animiMubeiPlayer.draw(g, visibleX, visibleY);
            }
            else
            {
                if (stateBuff.draw(g))
                {
                    return;
                }
                
                // Layers are drawn back to front: anger glow, charge background, body, charge
                // foreground, then buff overlay.
                drawAngerFull(g);
                
                drawXuLiBg(g);
                
                drawRoleAnimi(g);
                
                drawXuLiUpper(g);
                
                stateBuff.drawUpper(g);
            }
        }
    }
    
    protected void drawXuLiBg(Graphics g)
    {
    }
    
    protected void drawXuLiUpper(Graphics g)
    {
    }
    
    /**
     * Draws the body at the screen position plus the current shake offset, at the subclass scale,
     * facing and rotation.
     */
    protected void drawRoleAnimi(Graphics g)
    {
        int sx = visibleX;
        int sy = visibleY;
        // 抖动
        if (shockTimes > 0)
        {
            // The shake moves along x on even steps and along y on odd steps, never both in one
            // frame.
            if (shockStep % 2 == 0)
            {
                sx += shockX;
            }
            else
            {
                sy += shockY;
            }
            
            // 逐渐还原
            shockStep++;
            // Integer damping: with shockX 10 and step 1 the offset drops by 10/3 = 3 to 7, then
            // by 7/4 = 1 to 6; it stops shrinking once the offset is smaller than shockStep + 2.
            shockX -= shockX / (shockStep + 2);
            shockY -= shockY / (shockStep + 2);
            
            shockTimes--;
        }
        // Scale applies only to this draw and is set back to 1.0 right after, so later uses of the
        // same player are unscaled.
        roleAnimi.getPlayer().setScale(getScale());
        roleAnimi.draw(g, sx, sy, direct, angle, alpha);
        
        roleAnimi.getPlayer().setScale(1.0f);
    }
    
    protected int shockStep;
    
    /**
     * Only the anger effect is drawn here, through drawTopOffFullScreen.
     */
    protected void drawEffect(Graphics g)
    {
        if (angerEffect != null)
        {
            angerEffect.draw(g);
        }
    }
    
    public void drawTopOffFullScreen(Graphics g)
    {
        drawEffect(g);
    }
    
    public void drawBack(Graphics g)
    {
    }
    
    /**
     * Stacks overlays upward from the top of the head: buff icons first, then the turn arrow, then
     * alive-only effects; roleEffects are drawn even when notDraw is set.
     */
    public void drawUpper(Graphics g)
    {
        if (!isNotDraw())
        {
            int topy = visibleY - getHeight();
            
            // 绘制state_buff
            if (stateBuff.getBuffs().size() > 0)
            {
                // Each buff image raises the stack by its height plus a 5-pixel gap, after an
                // initial 15-pixel gap.
                topy -= 15;
                for (RoleBuff buff : stateBuff.getBuffs())
                {
                    Image imgbuff = buff.image;
                    if (imgbuff != null)
                    {
                        topy -= imgbuff.getHeight() + 5;
                        g.drawImage(imgbuff, visibleX, topy, 0.0f, 0.0f, imgbuff.getWidth(), imgbuff.getHeight(), 0x42);
                    }
                }
            }
            
            // 绘制你的回合特效（需要在属性图标的上面）
            if (BattleRoles.getInstance().isDrawYourturn()
                    && getID() == BattleRoles.getInstance().getCurrentPlayerID())
            {
                // The turn arrow sits 50 pixels above whatever the buff icons used, and its
                // variant depends on isEnemy.
                topy -= 50;
                if (!isEnemy())
                {
                    apYourturnArrow.next(true);
                    apYourturnArrow.draw(g, visibleX, topy);
                }
                else
                {
                    apYourturnArrowOther.next(true);
                    apYourturnArrowOther.draw(g, visibleX, topy);
                }
            }
            
            if (!isDead())
            {
                // 绘制托管状态
                if (isTrusteeship())
                {
                    // Places the trusteeship mark height+30 along the fighter's up direction
                    // rotated by angle; at angle 0 that is (visibleX+10, visibleY-height-30), and
                    // at 90 it moves right to visibleX+10+height+30 at body height.
                    float sh = getHeight() + 30;
                    int radios = -angle;
                    int sx = (int) (sh * Math.sin(Math.toRadians(radios)));
                    int sy = (int) (sh * Math.cos(Math.toRadians(radios)));
                    if (animiTrusteeship != null)
                    {
                        animiTrusteeship.draw(g, visibleX + 10 - sx, visibleY - sy, false, angle, alpha);
                    }
                }
                
                if (selectSkill)
                {
                    selectSkillPlayer.draw(g, visibleX, visibleY - 30, direct == 0, angle, alpha);
                }
                
                triggerSkillTips.draw(g);
                
                // 技能效果
                if (apSkillEffect != null)
                {
                    // The skill animation is drawn 115 pixels above the head.
                    int ty = visibleY - getHeight() - 115;
                    apSkillEffect.draw(g, visibleX, ty);
                }
                else
                {
                    // Blinks the icon by hiding it when the countdown is a multiple of 3 (18, 15,
                    // … 3) and keeps it steady at the resting value 1.
                    if (skillEffectDick > 0 && (skillEffectDick % 3 != 0 || skillEffectDick == 1))
                    {
                        Image drawImage = null;
                        if (skillEffectType == 1)
                        {
                            drawImage = BattleRes.imgWeaponPlus;
                        }
                        else if (skillEffectType == 4)
                        {
                            // 此类型不显示图标
                        }
                        else if (skillEffectType == 5)
                        {
                            // The power option is 1-based; 0 or any value past the image array
                            // gives no icon.
                            int index = EquipedSkills.getInstance().getPowerOption() - 1;
                            if (index < BattleRes.imgPower.length && index > -1)
                            {
                                drawImage = BattleRes.imgPower[index];
                            }
                        }
                        else if (skillEffectType == 6)
                        {
                            drawImage = BattleRes.imgHp;
                        }
                        else if (skillEffectType == 3)
                        {
                            drawImage = BattleRes.imgButtonFly;
                        }
                        if (drawImage != null)
                        {
                            // The icon is drawn over the skillBtn1 background at the same anchor.
                            int ty = visibleY - getHeight() - 150 + drawImage.getHeight() / 2;
                            g.drawImage(BattleRes.skillBtn1, visibleX, ty, 0x60);
                            g.drawImage(drawImage, visibleX, ty, 0x60);
                        }
                    }
                }
            }
            
            // 绘制血条
            if (getPlayer() == null || getPlayer().playerType != 3)
            {
                // playerType 为 3 时不绘制血槽
                if (!getName().equals(""))
                {
                    // 如果没有角色名,不绘制血条
                    drawHPBar(g);
                }
            }
        }
        // Top effects are drawn in every case, including when notDraw is set.
        roleEffects.draw(g);
    }
    
    /**
     * Draws the name plate, the two-layer HP bar and the level; getHpMax must be non-zero because
     * both widths divide by it.
     */
    protected void drawHPBar(Graphics g)
    {
        g.drawImage(BattleRes.imgNameBg, visibleX, visibleY + 11, 0x42);
        g.setTextSize(23);
        // 是否敌人
        g.drawString(getName(), visibleX, visibleY + 12, enemy ? 0xf0ff : 0xffec4c, 0x42);
        
        int bloodx = visibleX - 24;
        int bloody = visibleY + GameUtils.MEDIUM_FONT_HEIGHT - 15;
        
        // Bar widths scale HP to 104 pixels; for example 300 of 1200 gives 26.
        int bloodwidth = getHp() * 104 / getHpMax();
        int bloodDrawWidth = getDrawHp() * 104 / getHpMax();
        if (getDrawHp() > 0)
        {
            // Keeps a 2-pixel sliver while any trailing HP remains; for example drawHp 5 of 1200
            // would otherwise round to 0.
            bloodDrawWidth = Math.max(bloodDrawWidth, 2);
        }
        
        // The flash toggles every 4 frames and shows on odd quarters, counter values 4–7 and
        // 12–15, within the 16-frame window.
        int animiIndex = hpAnimiIndex / 4;
        if (hpAnimiIndex < HP_ANIMI_INDEX_MAX)
        {
            if (animiIndex % 2 == 1 && bloodDrawWidth > 0)
            {
                g.drawImage(BattleRes.imgBattleHPAnimiBg, bloodx - 5, bloody - 5);
            }
        }
        g.drawImage(BattleRes.imgHP01Bg, bloodx, bloody);
        float barHeight = BattleRes.imgHP01.getHeight();
        
        // The translate is wrapped in push/pop so the bar offset does not leak into later drawing.
        g.push();
        g.translate(bloodx + 1, BattleRes.imgHP01Bg.getHeight() + bloody - 1);
        // When healing, the new HP width is drawn behind and the trailing bar grows into it; when
        // damaged, the trailing width is drawn behind and the current bar in front, so the lost
        // part shrinks away.
        if (animiAddHp)
        {
            if (hpAnimiIndex < HP_ANIMI_INDEX_MAX)
            {
                g.drawImage(BattleRes.imgBattleHPIco3, 0.0f, 0.0f, 0.0f, 0.0f, bloodwidth, barHeight, 0xc);
            }
            g.drawImage(BattleRes.imgHP01, 0.0f, 0.0f, 0.0f, 0.0f, bloodDrawWidth, barHeight, 0xc);
        }
        else
        {
            if (hpAnimiIndex < HP_ANIMI_INDEX_MAX && animiIndex % 2 == 1)
            {
                g.drawImage(BattleRes.imgBattleHPIco1, 0.0f, 0.0f, 0.0f, 0.0f, bloodDrawWidth, barHeight, 0xc);
            }
            else
            {
                g.drawImage(BattleRes.imgBattleHPIco2, 0.0f, 0.0f, 0.0f, 0.0f, bloodDrawWidth, barHeight, 0xc);
            }
            g.drawImage(BattleRes.imgHP01, 0.0f, 0.0f, 0.0f, 0.0f, bloodwidth, barHeight, 0xc);
        }
        g.pop();
        
        // The level sits 30 pixels below for the player's own fighter and 20 for everyone else.
        int sy = visibleY + 30;
        if (getID() != HeroData.getInstance().id)
        {
            sy = visibleY + 20;
        }
        drawLevel(g, bloodx - 28, sy);
        // Restores the medium text size after the name was drawn at size 23.
        g.setTextSizeMedium();
    }
    
    /**
     * 绘制等级
     * 
     * @param g
     * @param centerx
     * @param topy
     */
    protected void drawLevel(Graphics g, int centerx, int topy)
    {
    }
    
    /**
     * 怒气满
     */
    protected void drawAngerFull(Graphics g)
    {
    }
    
    /**
     * Logs a warning when no motion exists but still returns null, so callers must check.
     */
    public FighterMoving getFighterMoving()
    {
        if (roleMotion == null)
        {
            Debug.w(TAG + "getRoleMotion: it is null.....");
        }
        return roleMotion;
    }
    
    public void setRoleMotion(FighterMoving mot)
    {
        roleMotion = mot;
    }
    
    /**
     * With motion, the move goes through FighterMoving so its centre-based update sets the
     * position; without motion, the map position is set directly.
     */
    public void moveTo(int x, int y)
    {
        if (roleMotion != null)
        {
            roleMotion.init(x, y);
            roleMotion.updateRoleByCenter();
        }
        else
        {
            dwX = x;
            dwY = y;
        }
    }
    
    public BaseMap getMap()
    {
        return map;
    }
    
    public int getAngle()
    {
        return angle;
    }
    
    public void setAngle(int angle)
    {
        this.angle = angle;
    }
    
    /**
     * Must run before drawing each frame so that visible coordinates follow the camera offset.
     */
    public void toScreen(int offx, int offy)
    {
        visibleX = dwX - offx;
        visibleY = dwY - offy;
    }
    
    /**
     * Rotates the point by -angle into the fighter's own frame and tests it against a box spanning
     * width/2 on each side of the feet and height upward; fighters without a player are never hit.
     */
    public boolean isAttacked(int x, int y)
    {
        if (getPlayer() == null)
        {
            return false;
        }
        
        int dx = x - dwX;
        int dy = y - dwY;
        double ra = Math.atan2(dy, dx) - Math.toRadians(angle);
        double distance = Math.sqrt(dx * dx + dy * dy);
        // Example at angle 0 with width 40 and height 60: a point 10 right of and 30 above the
        // feet maps to (10, -30), which is inside the box.
        int nx = (int) (Math.cos(ra) * distance);
        int ny = (int) (Math.sin(ra) * distance);
        if (Rectangle.isIn(nx, ny, -getWidth() / 2, -getHeight(), getWidth(), getHeight()))
        {
            Debug.i(TAG + "isAttacked:it is attacked x,y = " + dwX + "," + dwY, " width=" + getWidth(), "  height="
                    + getHeight());
            return true;
        }
        return false;
    }
    
    public String getNickName()
    {
        // The local player's fighter gets the localized word for "you"; others get their name in
        // brackets.
        return this == HeroRole.getInstance() ? Strings.getString(BattleStrings.android_id_battle_you) : "[" + getName()
                + "]";
    }
    
    public String getDestName(boolean self)
    {
        // The self flag overrides both cases with the localized reflexive word.
        return self ? Strings.getString(BattleStrings.android_id_battle_himself) : this == HeroRole.getInstance() ? Strings
                .getString(BattleStrings.android_id_battle_you) : "[" + getName() + "]";
    }
    
    public boolean isMe()
    {
        return this == HeroRole.getInstance();
    }
    
    public boolean isEnemy()
    {
        return enemy;
    }
    
    public void setEnemy(boolean enemy)
    {
        this.enemy = enemy;
    }
    
    public RoleTopEffectsControl getRoleEffects()
    {
        return roleEffects;
    }
    
    public FighterAnimi getRoleAnimi()
    {
        return roleAnimi;
    }
    
    public boolean isDead()
    {
        return dead;
    }
    
    /**
     * Only marks the state and logs; the tombstone appears only after setDeadOver(true).
     */
    public void setDead(boolean dead)
    {
        this.dead = dead;
        if (this.dead)
        {
            Debug.d(TAG + "setDead: name = ", getName());
        }
    }
    
    public boolean isVisible()
    {
        return visible;
    }
    
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
    
    public boolean showVS()
    {
        // Requires the fighter to be visible, to have a player, and for that player's showBlood to
        // be set.
        return isVisible() && getPlayer() != null && getPlayer().showBlood;
    }
    
    /**
     * Restarts the skill-selection animation from a fresh actor each call.
     */
    public void initSelectSkill()
    {
        selectSkillPlayer = AnimiActor.create(BattleRes.animiSelectSkill);
        selectSkillPlayer.setDuration(3);
        selectSkill = true;
    }
    
    public RoleDialog getDialog()
    {
        return dialog;
    }
    
    public void addDialog(RoleDialog dialog)
    {
        dialogs.add(dialog);
    }
    
    public void setDialog(RoleDialog dialog)
    {
        this.dialog = dialog;
    }
    
    public boolean isDeadOver()
    {
        return deadOver;
    }
    
    public void setDeadOver(boolean deadOver)
    {
        this.deadOver = deadOver;
    }
    
    /**
     * Releases the buff resources and the small avatar; the avatar reference is cleared so a
     * second call skips it.
     */
    public void destroy()
    {
        stateBuff.destroy();
        if (smallAvatar != null)
        {
            smallAvatar.destroy();
            smallAvatar = null;
        }
    }
    
    public StateBuff getStateBuff()
    {
        return stateBuff;
    }
    
    public boolean isNotHurted()
    {
        return notHurted;
    }
    
    public void setNotHurted(boolean notHurted)
    {
        this.notHurted = notHurted;
    }
    
    public boolean isHide()
    {
        return hide;
    }
    
    public void setHide(boolean hide)
    {
        this.hide = hide;
    }
    
    public int getAlpha()
    {
        return alpha;
    }
    
    public void setAlpha(int alpha)
    {
        this.alpha = alpha;
    }
    
    /**
     * Invisible fighters ignore new actions.
     */
    public void setAction(IAction command)
    {
        if (visible)
        {
            super.setAction(command);
        }
    }
    
    public Point getCenter()
    {
        // Returns the offset, not the absolute position, from the feet to the mid-body, rotated by
        // angle: (0, -h/2) at 0 degrees and (h/2, 0) at 90.
        double radians = Math.toRadians(getAngle());
        int halfheight = getHeight() / 2;
        int bx = (int) (halfheight * Math.sin(radians));
        int by = (int) (-halfheight * Math.cos(radians));
        return new Point(bx, by);
    }
    
    // ---------------------------------------- Tip: 怒气特效相关 --------------------------------------
    
    /**
     * 获得比例
     */
    public float getScale()
    {
        // Base fighters are unscaled; setScale is a no-op here.
        return 1.0f;
    }
    
    public void setScale(float f)
    {
    }
    
    public int getDrawHp()
    {
        return drawHp;
    }
    
    public void setDrawHp(int drawHp)
    {
        this.drawHp = drawHp;
    }
    
    public AngerTopEffect getAngerEffect()
    {
        return angerEffect;
    }
    
    public void setAngerEffect(AngerTopEffect angerEffect)
    {
        this.angerEffect = angerEffect;
    }
    
    public long getLastWalkTime()
    {
        return lastWalkTime;
    }
    
    public void setLastWalkTime(long lastWalkTime)
    {
        this.lastWalkTime = lastWalkTime;
    }
    
    /**
     * Types 5 and every other type except 6 start a 20-frame icon countdown; type 6 keeps the
     * previous counter.
     */
    public void initSkillEffect(byte attackType)
    {
        skillEffectType = attackType;
        if (attackType == 5)
        {
            skillEffectDick = 20;
        }
        else if (attackType != 6)
        {
            skillEffectDick = 20;
        }
    }
    
    /**
     * 各自的下载资源
     */
    public void initDownload()
    {
    }
    
    public boolean isDownloaded()
    {
        return true;
    }
    
    /**
     * 得到炸洞资源
     */
    public Image getImgBombHole()
    {
        // No bomb-hole image at this level.
        return null;
    }
    
    /**
     * 得到鲜血资源
     */
    public Image getImgBombVein()
    {
        return null;
    }
    
    public void clearSkillEffect()
    {
        // Zeroing the counter hides the icon at once, because drawUpper needs a positive counter.
        skillEffectDick = 0;
        apSkillEffect = null;
    }
    
    /**
     * True when the skill animation is on its last frame, or, without one, when the countdown has
     * reached 1 or 0.
     */
    public boolean doneSkillEffect()
    {
        boolean result = true;
        if (apSkillEffect != null)
        {
            result = apSkillEffect.isLast();
        }
        else
        {
            if (skillEffectDick > 1)
            {
                result = false;
            }
        }
        return result;
    }
    
    public PassiveTip getPassiveTip()
    {
        return passiveTip;
    }
    
    public void drawHead(Graphics g, int x, int y)
    {
    }
    
    /**
     * 被击中
     */
    public boolean isByHit()
    {
        return byHit;
    }
    
    public void setByHit(boolean bHit)
    {
        byHit = bHit;
    }
    
    public boolean isVsSelected()
    {
        return vsSelected;
    }
    
    public void setVsSelected(boolean b)
    {
        vsSelected = b;
    }
    
    public SmallAvatar getSmallAvatar()
    {
        return smallAvatar;
    }
    
    public void initSmallAvatar()
    {
    }
    
    public TriggerSkillTips getTriggerSkillTips()
    {
        return triggerSkillTips;
    }
    
    public boolean isWaitingForControlByServer()
    {
        return standControlToServer;
    }
    
    /**
     * Also forwards the flag to roleAnimi, so roleAnimi must already be assigned.
     */
    public void setStandControlToServer(boolean standControlToServer)
    {
        this.standControlToServer = standControlToServer;
        roleAnimi.setWaitControlToServer(this.standControlToServer);
    }
    
    public byte[] getWaitActionFlags()
    {
        return waitAnimiFlag;
    }
    
    public void setWaitAnimiFlag(byte[] actionFlags)
    {
        waitAnimiFlag = actionFlags;
    }
    
    public boolean isNotDamage()
    {
        return notDamage;
    }
    
    public void setNotDamage(boolean notDamage)
    {
        this.notDamage = notDamage;
    }
    
    public RoleShowAnimi getRoleShowAnimi()
    {
        return null;
    }
    
    public void initShifaAnimiPlayer(AnimiActor ap)
    {
    }
    
    public AnimiActor getShifaPlayer()
    {
        return null;
    }
    
    public int getHpAnimiIndex()
    {
        return hpAnimiIndex;
    }
    
    public void setHpAnimiIndex(int hpAnimiIndex)
    {
        this.hpAnimiIndex = hpAnimiIndex;
    }
    
    public boolean isNotDraw()
    {
        return notDraw;
    }
    
    public void setNotDraw(boolean notDraw)
    {
        this.notDraw = notDraw;
    }
    
    public boolean isTrusteeship()
    {
        return isTrusteeship;
    }
    
    /**
     * Only the flag is stored; doing creates and advances the trusteeship animation while the flag
     * is set.
     */
    public void setTrusteeship(boolean isTrusteeship)
    {
        this.isTrusteeship = isTrusteeship;
    }
}
