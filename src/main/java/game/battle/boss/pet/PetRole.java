/*
 * A battle pet drawn as a scene layer. Creating it queues three downloads: the body animation, the
 * bomb animation and the weapon image. Callers poll isDownloaded and then call initRes, which
 * builds the animation child and weapon sprite and starts a StandCommand. After that, every update
 * frame runs the current IAction's doing, and commands swap each other through setCommand. Map
 * coordinates are mirrored into the layer position, while screen coordinates are only refreshed by
 * toScreen.
 */
package game.battle.boss.pet;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;

import game.battle.action.IAction;
import game.battle.boss.pet.command.StandCommand;
import game.battle.map.BaseMap;
import game.data.PetRoleVo;

import xyj.game.resource.roleanimi.PetAnimi;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

public class PetRole extends Layer {
    
    protected int angle;
    protected DownloadAnimiInfo bombDa;
    protected IAction command;
    protected DownloadAnimiInfo da;
    protected byte direct;
    protected BaseMap map;
    protected int mapX;
    protected int mapY;
    protected PetAnimi petAnimi;
    protected PetRoleVo petVo;
    protected int screenX;
    protected int screenY;
    protected Image wuqi;
    
    protected DownloadImage wuqiDi;
    
    private Sprite wuqiSp;
    
    public static PetRole create(PetRoleVo petVo, BaseMap map) {
        PetRole pr = new PetRole();
        pr.init(petVo, map);
        return pr;
    }
    
    /**
     * The three downloads use download keys 2, 5 and 3 of the pet data. Each is handed to
     * DoingManager so it can proceed in the background while the caller polls isDownloaded.
     */
    protected void init(PetRoleVo petVo, BaseMap map){
        super.init();
        this.petVo = petVo;
        this.map = map;
        da = new DownloadAnimiInfo((byte)19, petVo.getDownloadKey(2)+".ani2");
        DoingManager.getInstance().put(da);
        bombDa = new DownloadAnimiInfo((byte)19, petVo.getDownloadKey(5)+".ani2");
        DoingManager.getInstance().put(bombDa);
        this.wuqiDi = new DownloadImage((byte)19, petVo.getDownloadKey(3)+".png");
        DoingManager.getInstance().put(wuqiDi);
    }
    
    public boolean isDownloaded() {
        return da.isDownloaded() && wuqiDi.isDownloaded() && bombDa.isDownloaded();
    }

    /**
     * Call this only after isDownloaded is true, since it reads every downloaded resource. It must
     * also run before setDirect or any command, because those dereference petAnimi. The
     * StandCommand is created last because its constructor reads petAnimi.
     */
    public void initRes() {
        AnimiInfo ai = da.getAnimi();
        ai.setCleanByAnimiSprite(false);
        AnimiSprite as = AnimiSprite.create(ai);
        petAnimi = PetAnimi.create(as);
        addChild(petAnimi);
        wuqi = this.wuqiDi.getImg();
        wuqiSp = Sprite.create(this.wuqiDi.getImg());
        this.setCommand(new StandCommand(this));
        
        // The bomb animation info is recycled explicitly in clean() rather than left to a sprite.
        bombDa.getAnimi().setCleanByAnimiSprite(false);
    }
    
    public AnimiInfo getBombAnimi(){
        return bombDa.getAnimi();
    }
    
    @Override
    public void update(float dt) {
        super.update(dt);
        // Until initRes sets the first command, updates only advance the layer itself.
        if(this.command!=null){
            this.command.doing();
        }
    }
    
    public int getMapX() {
        return this.mapX;
    }

    public void setMapX(int x) {
        this.mapX = x;
        this.setPositionX(x);
    }

    public int getMapY() {
        return this.mapY;
    }

    public void setMapY(int y) {
        this.mapY = y;
        this.setPositionY(y);
    }

    public int getVisibleX() {
        return this.screenX;
    }

    public int getVisibleY() {
        return this.screenY;
    }

    public byte getDirect() {
        return this.direct;
    }

    /**
     * Only the sign of the animation's X scale changes, so any magnitude is kept. For example, a
     * scale of 1.5 becomes -1.5 for direct 0 and 1.5 for any other value.
     */
    public void setDirect(byte direct) {
        this.direct = direct;
        float sc = petAnimi.getScaleX();
        sc = Math.abs(sc)*(direct==0?-1:1);
        petAnimi.setScaleX(sc);
    }

    public IAction getCommand() {
        return this.command;
    }

    /**
     * The screen position is the map position minus the camera offset. For example, mapX 300 with
     * rx 100 gives screenX 200.
     */
    public void toScreen(int rx, int ry) {
        this.screenX = mapX-rx;
        this.screenY = mapY-ry;
    }
    
    
    /**
     * The outgoing command is cleaned before the new one is stored and initialised. Commands call
     * this from inside their own doing, so the old command's code keeps running after the swap in
     * that same call.
     */
    public void setCommand(IAction command) {
        if(this.command!=null){
            this.command.clean();
        }
        this.command = command;
        if(command!=null){
            command.init();
        }
    }
    
    public PetAnimi getPetAnimi() {
        return petAnimi;
    }
    public void setPetAnimi(PetAnimi petAnimi) {
        this.petAnimi = petAnimi;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public Sprite getWuQiImage() {
        return wuqiSp;
    }

    public Image getWuqi() {
        return wuqi;
    }

    public void setWuqi(Image wuqi) {
        this.wuqi = wuqi;
    }

    public BaseMap getMap() {
        return map;
    }

    public void setMap(BaseMap map) {
        this.map = map;
    }
    
    /**
     * bombDa is non-null once init has run, and its animation is recycled here because initRes
     * disabled cleanup of it by the sprite.
     */
    @Override
    public void clean(){
        super.clean();
        if(bombDa != null) {
            bombDa.getAnimi().recycle();
        }
       
    }

   
       
    
}
