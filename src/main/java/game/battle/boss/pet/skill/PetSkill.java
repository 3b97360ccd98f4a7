/*
 * One pet projectile. It flies along a parabola from the pet toward a random point near the boss,
 * testing for fighters and map blocks, and then plays a bomb. PetSkillLayer drives it by calling
 * update every frame once the skill is started, and sets the layer that the bomb is added to.
 * Finally the layer destroys the skill after it reports over. The step field sequences the phases
 * after impact: it spawns the bomb, then waits for it to finish.
 */
package game.battle.boss.pet.skill;

import com.qq.engine.drawing.PointF;
import com.qq.engine.scene.Sprite;

import game.battle.boss.WorldBossView;
import game.battle.boss.map.WorldBossMap;
import game.battle.boss.pet.Parabola;
import game.battle.boss.pet.PetAttack;
import game.battle.boss.pet.PetRole;
import game.battle.boss.pet.skill.bomb.PetBomb;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;

import xyj.utils.GameUtils;

public class PetSkill {

    private int mapx;
    private int mapy;
    
    private boolean over;
    private PetBomb petBomb;
    private PetSkillLayer petLayer;
    private boolean start;
    private int step;
    private PetRole petRole;  // 攻击者
    private BattleFighter attackRole; // 攻击目标
    
    private PointF attackPoint;
    private Sprite wuqi;
    
    private WorldBossMap map;
    private Parabola parabola;  // 抛物线
    private boolean checkBlock;
    
    private int vx;
    private PetAttack attack;
    
    /**
     * The aim point is the target's draw X plus a random 0 to 150 pixels, at the target's Y. The
     * projectile starts 10 pixels right of and 20 above the pet. vx, a random 10 to 20, is the
     * horizontal distance covered per update.
     */
    public PetSkill(PetRole petRole,BattleFighter attackRole){
        this.petRole = petRole;
        this.attackRole = attackRole;
        attackPoint = PointF.create(attackRole.getDrawX(), attackRole.getY());
        attackPoint.x += (float)GameUtils.getRnd(0, 150);
        this.wuqi = Sprite.create(petRole.getWuqi());
        wuqi.setRotation(45);
        // The weapon stays hidden until the first flight step has positioned and rotated it.
        wuqi.setVisible(false);
        this.map = WorldBossView.getInstance().getMap();
        setMapx(petRole.getMapX()+10);
        setMapy(petRole.getMapY()-20);
        this.parabola = new Parabola(petRole.getPosition(),attackPoint,0.0f,1.0f);
        this.checkBlock = false;
        this.vx = GameUtils.getRnd(10,20);
        this.attack = new PetAttack(petRole);
    }

    public void doing(){
        
    }

    public boolean isDownloaded() {
        
        return false;
    }

    public void update(float dt) {
        
        if(!over ){
            if(start ){
                if(this.checkBlock == false){
                    // Every integer x between the current position and the next one is tested, so
                    // fast steps cannot skip over a thin block. For example, mapx 100 with vx 15
                    // samples x 100 to 115 and stops at the first hit.
                    int cx = this.mapx;
                    int sx = cx + vx;
                    int sy = (int)parabola.getCurrentPoint(sx);
                    for(;cx<=sx;cx++){
                        int cy = (int)parabola.getCurrentPoint(cx);
                        boolean block = checkBlock(cx,cy);
                        if(block){
                            sx = cx;
                            sy = cy;
                            this.checkBlock =block;
                            break;
                        }
                    }
                    // The Y difference is taken as old minus new because screen Y grows downward,
                    // so a rising shot gives a positive angle. The sprite is then turned by
                    // -(90+angle), which gives -90 for level flight.
                    float angle = (float)Math.toDegrees(Math.atan2(this.mapy - sy, sx - this.mapx));
                    wuqi.setRotation(-(90+angle));
                    this.setMapx(sx);
                    this.setMapy(sy);
                    if(wuqi.isVisible() == false){
                        wuqi.setVisible(true);
                    }
                    return;
                } else {
                    // petLayer must have been set by PetSkillLayer.add before impact, or adding
                    // the bomb fails.
                    if(step == 0 ){
                        wuqi.setVisible(false);
                        petBomb = PetBomb.create(petRole);
                        petLayer.addChild(petBomb);
                        float angle = wuqi.getRotation();
                        // The bomb point is 30 pixels ahead along the weapon's rotation. For
                        // example, a rotation of -45 gives a tangent of -1, which places the bomb
                        // at mapy+30.
                        float sy = (float)Math.tan(angle*Math.PI/180);
                        petBomb.bomb(mapx+30, mapy-30*sy);
                        step++;
                    } else if(step == 1){
                            // Setting over lets PetSkillLayer destroy this skill and remove it on
                            // its next update.
                            if(petBomb.isOver()){
                                petBomb.removeSelf();
                                step++;
                                this.over= true;
                            }
                    }
                }
            }
        }
       
    }
    
    public int getMapx() {
        return mapx;
    }

    public void setMapx(int mapx) {
        this.mapx = mapx;
        wuqi.setPositionX(mapx);
    }

    public int getMapy() {
        return mapy;
    }

    public void setMapy(int mapy) {
        this.mapy = mapy;
        wuqi.setPositionY(mapy);
    }

    public void destroy(){
        wuqi.removeSelf(); 
    }

    /**
     * Fighters are checked before the map, so a hit fighter is recorded in PetAttack even where
     * the terrain is also blocked.
     */
    private boolean checkBlock(int x,int y){
        boolean block =  this.checkRoleBlock(x,y);
        if(block == false){
            block = this.checkMapBlock(x, y);
        }
        return block;
    }
    

    private boolean checkRoleBlock(int x,int y){
        BattleFighter temprole = BattleRoles.getInstance().checkAttacked(x, y);
        if(temprole != null){
            this.attack.attack(temprole); 
            return true;
        }
        return false;
    }
    
    protected boolean checkMapBlock(int mapx,int mapy){
        return this.map.isBlock(mapx, mapy);
        
    }
    
    public boolean isOver() {
        return over;
    }

    public void setOver(boolean over) {
        this.over = over;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public PetAttack getAttack() {
        return attack;
    }

    public void setAttack(PetAttack attack) {
        this.attack = attack;
    }

    public Sprite getWuqi() {
        return wuqi;
    }
    
    
    public PetSkillLayer getPetLayer() {
        return petLayer;
    }

    public void setPetLayer(PetSkillLayer petLayer) {
        this.petLayer = petLayer;
    }

}
