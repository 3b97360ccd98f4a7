/*
 * Splash activity that shows a company logo and then an animated logo before replacing itself with
 * VersionCheck's next activity. If the channel has no company, update does that replacement at
 * once on its first frame. Otherwise onEnter builds a mask, a region- and channel-dependent logo
 * sprite, an optional second logo tagged 1000 and the logo animation, then hides the whole layer.
 * update then steps through its states. Step 0 waits for loading, then fades the logo and calls
 * logo1Over. Step 1 creates an Imei once. Step 2 waits for the animation's last frame, then fades
 * it and calls logo2Over.
 */
package xyj.welcome;

import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.DelayAction;
import com.qq.engine.action.interval.FadeOut;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.view.Screen;

import xyj.game.commonui.res.CommonImages;
import xyj.region.Region;
import xyj.resource.ImagesUtil;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.service.channel.ChannelServer;
import xyj.utils.Imei;
import xyj.welcome.login.VersionCheck;
import xyj.window.Activity;
import xyj.window.control.lable.MaskLable;

public class Splash extends Activity {
	/**
	 * Drives update's state machine; each state moves on by incrementing it exactly once.
	 */
	private int step;
	
	private Sprite logoLeDuSp;
	private Image imgLogoLeDu;
	private Image imgQQLogo;
	private AnimiSprite animiSprite;
	
	public static Layer create(){
		return create_2();
	}
	public static Splash create_2(){
		Splash sp= new Splash();
		sp.init();
		return sp;
	}
	public void init(){
		super.init();
		// WelcomeController.timeOut reads isLogin, so after this the timeout box appears only when
		// the connection failed to open.
		WelcomeController.isLogin=true;
		CommonImages.loadCommons();
	}
	@Override
	public void onEnter() {
		super.onEnter();
		setContentSize(Screen.GAME_W, Screen.GAME_H);
		//渠道控制
		if(ChannelServer.channel.isHasCompany()){
			MaskLable maskLable = MaskLable.create(0, 0, size.width,size.height, 0);
			addChild(maskLable);
			 if (Region.isTL()) {
				 //泰国
					imgLogoLeDu = ImagesUtil.createImage(loaderManager, "images/logo_ledu.png");
			 }else if(Region.isVN()){
				 //越南
				 imgLogoLeDu = ImagesUtil.createImage(loaderManager, "images/logo_ledu.jpg");
			 }else{
				 // Channel 1004 gets an alternate logo file. Channel 0 also loads a second image
				 // that is placed at the bottom edge.
				 if(ChannelServer.getRealChannelID() == 1004){
					 imgLogoLeDu = ImagesUtil.createImage(loaderManager, "images/logo_ledu2.png"); 
				 }else{
					 imgLogoLeDu = ImagesUtil.createImage(loaderManager, "images/logo_ledu.png");
				 }
				 if(ChannelServer.getRealChannelID() == 0){
					 imgQQLogo = ImagesUtil.createImage(loaderManager, "images/qq_logo.png");
				 }
			 }
			 logoLeDuSp = Sprite.create(imgLogoLeDu);
			 logoLeDuSp.setPosition(width/2, height/2);
			 logoLeDuSp.setVisible(false);
			 this.addChild(logoLeDuSp);
			 if(imgQQLogo != null){
				 Sprite sp = Sprite.create(imgQQLogo);
				 sp.setPosition(width/2,height);
				 sp.setAnchor(68);
				 // Tag 1000 lets update find this sprite again through getChildByTag.
				 sp.setTag(1000);
				 sp.setVisible(true);
				 addChild(sp);
			 }
			 
			 animiSprite = AnimiSprite.create(AnimiInfo.create("animi/welcome/logo"));
			 animiSprite.setPosition(size.width/2f, size.height/2f);
			 animiSprite.setDuration(2);
			 animiSprite.setVisible(false);
			 addChild(animiSprite);
				
				// The layer stays hidden until update sees every image loaded, so nothing
				// half-loaded is drawn.
				this.setVisible(false);
		}
	}
	@Override
	public void back() {
	}
	@Override
	public void update(float dt) {
		if(!ChannelServer.channel.isHasCompany()){
			if(step == 0){
				WelcomeController.getInstance().replace(VersionCheck.getNextActivity(), false);
				step++;
			}
			return;
		}
		
		if (step==0) {
			if(getLoadProgress()>=1f){
				step++;
				Node node = this.getChildByTag(1000);
				if(node != null){
					node.setVisible(true);
				}
				logoLeDuSp.setVisible(true);
				// CallbackAction calls the method by its name string, so renaming logo1Over breaks
				// the sequence without a compile error.
				logoLeDuSp.runAction(
						ActionSequence.create(
						DelayAction.create_2(1f),
						FadeOut.create_2(1f),
						CallbackAction.create(this, "logo1Over")));
				this.setVisible(true);
			}
		} else if(step == 1) {
			// Step 1 runs exactly once, on the frame after the first logo starts.
			new Imei("",(byte)3);
			step++;
		}else if(step == 2 && animiSprite.isLastFrame()){
			step++;
			animiSprite.runAction(
					ActionSequence.create(
					DelayAction.create_2(0.5f),
					FadeOut.create_2(0.5f),
					CallbackAction.create(this, "logo2Over")));
		}
	}
	
	public void logo1Over(){
		logoLeDuSp.setVisible(false);
		animiSprite.setVisible(true);
		animiSprite.start(false);
	}
	
	/**
	 * Reached by name through the second CallbackAction, like logo1Over.
	 */
	public void logo2Over(){
		WelcomeController.getInstance().replace(VersionCheck.getNextActivity(), false);
	}
	
}
