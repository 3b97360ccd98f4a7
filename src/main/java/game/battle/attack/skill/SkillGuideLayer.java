/*
 * Layer holding the flying-guide animation; the factory runs init so the sprite is attached, and
 * showFlyGuide or hideFlyGuide switch it while flyGuideShow records the current state.
 */
package game.battle.attack.skill;

import com.qq.engine.scene.Layer;

import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;

public class SkillGuideLayer extends Layer {
    private AnimiSprite flyGuideAnimi;
    public boolean flyGuideShow;
    
    /**
     * Gives the same object as create_2, only typed as a plain Layer.
     */
    public static Layer create() {
        return create_2();
    }
    
    public static SkillGuideLayer create_2() {
        SkillGuideLayer sgl = new SkillGuideLayer();
        sgl.init();
        return sgl;
    }
    
    @Override
    protected void init() {
        super.init();
        
        // fly
        flyGuideAnimi = AnimiSprite.create(AnimiInfo.create("animi/battle/feixing"));
        addChild(flyGuideAnimi);
    }
    
    /**
     * Starting the animation also shows the sprite again after hideFlyGuide.
     */
    public void showFlyGuide() {
        flyGuideAnimi.start();
        this.flyGuideShow = true;
    }
    
    public void hideFlyGuide() {
        flyGuideAnimi.stop();
        // Stopping alone would leave the sprite on screen, so it is also hidden.
        flyGuideAnimi.setVisible(false);
        this.flyGuideShow = false;
    }
}
